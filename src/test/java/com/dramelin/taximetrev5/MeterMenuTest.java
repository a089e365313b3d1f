/*
 * Robolectric tests of the manual meter's menu, its history toggle, the settings password flow,
 * and invoice printing. A custom shadow replaces PrintManager.print to capture the job name and
 * adapter; the print test then inspects the adapter and lays it out through its own callback. The
 * meter is reached through MainActivity, so it starts with the same intent and seeded tariffs as a
 * real launch. Dialogs are found as the latest one shown, and the main looper is idled after each
 * press so its handler has run before results are checked.
 */
package com.dramelin.taximetrev5;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.CancellationSignal;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Meter menu, history toggle, password and invoice printing on the manual meter. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MeterMenuTest.RecordingPrintManager.class)
public class MeterMenuTest {
    /** Robolectric's PrintManager.print returns null and records nothing: record the call here. */
    @Implements(PrintManager.class)
    public static class RecordingPrintManager {
        /**
         * Static so the test can read what the shadow received; setUp resets both fields so no
         * earlier test's job carries over.
         */
        static String jobName;
        static PrintDocumentAdapter adapter;

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            jobName = name;
            adapter = documentAdapter;
            return null;
        }
    }

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        RecordingPrintManager.jobName = null;
        RecordingPrintManager.adapter = null;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Starts the app as it is started: MainActivity seeds the tariffs and opens the manual meter. */
    private ActivityMode_m1 meter() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity's started activity, which is the manual meter when no preference is set.
        Intent next = shadowOf(main).getNextStartedActivity();
        // Built from that intent, so anything MainActivity put in it reaches the meter.
        return Robolectric.buildActivity(ActivityMode_m1.class, next).setup().get();
    }

    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    private static void fix(Activity a, double lat, double lon, long timeMs, float speed) {
        Location l = new Location("gps");
        // Speed is always set here, so a speed of 0 reports a standing vehicle even when the
        // position moves.
        l.setLatitude(lat); l.setLongitude(lon); l.setTime(timeMs); l.setSpeed(speed);
        shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        idle();
    }

    /**
     * Every dialog these tests read is an AlertDialog.
     */
    private static AlertDialog latestDialog() { return (AlertDialog) ShadowDialog.getLatestDialog(); }

    /**
     * Idle after the press so the button's handler finishes, including any dialog it opens again.
     */
    private static void click(AlertDialog d, int which) { d.getButton(which).performClick(); idle(); }

    private static Intent nextStarted() { return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); }

    @Test
    public void invoicePrintButtonPrintsInvoiceLinesAndAdapterLaysOutOnePage() {
        ActivityMode_m1 m = meter();
        fix(m, 0, 0, 0, 0);
        m.findViewById(R.id.Button1m).performClick();          // start
        fix(m, 0, 0, 1_000, 0);                                // trip origin
        fix(m, 0.001, 0, 61_000, 0);                           // 60 s at speed 0: time charge 0.20
        m.findViewById(R.id.Button1m).performClick();          // stop: invoice
        AlertDialog invoice = latestDialog();
        // The invoice's positive button is Print.
        assertEquals("Print", invoice.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        click(invoice, AlertDialog.BUTTON_POSITIVE);
        // Printing dismisses the invoice.
        assertFalse(invoice.isShowing());
        assertEquals("PrintShop", RecordingPrintManager.jobName);
        MyPrintDocumentAdapter adapter = (MyPrintDocumentAdapter) RecordingPrintManager.adapter;
        // The adapter holds the invoice as one string per printed line in text_para.
        String[] lines = ReflectionHelpers.getField(adapter, "text_para");
        assertEquals("Invoice", lines[0]);
        // Entries 7 and 10 carry the latitudes of the first and last fix.
        assertEquals("Lat: 0.000000", lines[7]);
        assertEquals("Lat: 0.001000", lines[10]);
        assertEquals("1.70 $", lines[13]);
        // 1.70 + 0.00 + 0.20 = 1.90: with speed 0 reported, the 0.001 deg move earns no distance
        // charge, and the 60 s earn 0.20.
        assertEquals("0.00 $", lines[15]);
        assertEquals("0.20 $", lines[17]);
        assertEquals("1.90 $", lines[19]);
        assertEquals("7.00 $", lines[21]);                      // minimum fare of tariff A
        assertEquals("7.00 $", lines[26]);
        // Entry 32 ends with the applied tariff's name.
        assertTrue(lines[32].endsWith(": A"));

        PrintAttributes a4 = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("r", "r", 300, 300))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
        Layout layout = new Layout();
        // Null old attributes, as on a first layout, so the adapter must report the layout as
        // changed.
        adapter.onLayout(null, a4, new CancellationSignal(), layout, null);
        assertTrue(layout.changed);
        assertEquals(1, layout.info.getPageCount());
        assertEquals(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT, layout.info.getContentType());
        assertTrue(layout.info.getName(), layout.info.getName().matches("INVOICE_\\d{14}"));
        Layout wide = new Layout();
        // Switching from portrait A4 to landscape must still fit on one page without failing.
        adapter.onLayout(a4, new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4.asLandscape())
                .setResolution(a4.getResolution()).setMinMargins(a4.getMinMargins()).build(),
                new CancellationSignal(), wide, null);
        assertNull(wide.failure);
        assertEquals(1, wide.info.getPageCount()); // landscape too

        CancellationSignal cancelled = new CancellationSignal();
        cancelled.cancel();
        Layout none = new Layout();
        // A signal cancelled before layout must end in onLayoutCancelled, with no info and no
        // failure.
        adapter.onLayout(a4, a4, cancelled, none, null);
        assertTrue(none.cancelled);
        assertNull(none.failure);
        assertNull(none.info);
    }

    /**
     * Records which of the three layout outcomes the adapter reported, and with what values.
     */
    private static class Layout extends PrintDocumentAdapter.LayoutResultCallback {
        PrintDocumentInfo info;
        boolean changed, cancelled;
        String failure;
        @Override public void onLayoutFinished(PrintDocumentInfo i, boolean c) { info = i; changed = c; }
        @Override public void onLayoutFailed(CharSequence error) { failure = String.valueOf(error); }
        @Override public void onLayoutCancelled() { cancelled = true; }
    }

    @Test
    public void historyToggleHidesAndShowsStoredTrips() {
        ActivityMode_m1 m = meter();
        ImageView toggle = m.findViewById(R.id.id_DLUL_history);
        TextView history = m.findViewById(R.id.allHistory);
        // With no stored trip, the history text says so and the toggle shows ic_ui_history.
        assertEquals("No trip in the history", history.getText().toString());
        assertEquals(R.drawable.ic_ui_history, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        // The trip is stored after setup, so only the second toggle, which reloads, shows it.
        new DataBaseFare(app).addHistory(new HistoryTable("day1", 1500, 125, 0, 8.5, 8.5));

        // The first click hides the history and swaps in the ic_dl_history icon.
        toggle.performClick();
        assertEquals("", history.getText().toString());
        assertEquals(R.drawable.ic_dl_history, shadowOf(toggle.getDrawable()).getCreatedFromResId());

        // The second click reloads from the database: 125 s shows as 00: 02: 05, with spaces,
        // unlike HistoryActivity's format.
        toggle.performClick();
        assertTrue(history.getText().toString().contains("day1:"));
        assertTrue(history.getText().toString().contains("D:1.500Km; T:00: 02: 05 ; TOTAL:8.50 $."));
        assertEquals(R.drawable.ic_ui_history, shadowOf(toggle.getDrawable()).getCreatedFromResId());
    }

    /** Settings on the General page, as its header opens it. */
    private SettingsActivity generalSettings() {
        // EXTRA_SHOW_FRAGMENT together with EXTRA_NO_HEADERS opens the General page directly,
        // without the header list.
        Intent i = new Intent(app, SettingsActivity.class)
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, SettingsActivity.GeneralPreferenceFragment.class.getName())
                .putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true);
        return Robolectric.buildActivity(SettingsActivity.class, i).setup().get();
    }

    /** Ticks the "password enabled" checkbox through the preference list and returns the dialog it opens. */
    private AlertDialog enablePassword(SettingsActivity s) {
        // The General page is taken as the first fragment the fragment manager holds.
        PreferenceFragment f = (PreferenceFragment) s.getFragmentManager().getFragments().get(0);
        ListView list = f.getView().findViewById(android.R.id.list);
        // The preference's order is used as its position in the list.
        int pos = f.getPreferenceScreen().findPreference("key_Passwordenabled").getOrder();
        // An item click goes through the preference's own click handling, so the box toggles and
        // listeners are told, as with a tap.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        idle();
        // The tick is saved at once, before any password is set.
        assertTrue(prefs.getBoolean("key_Passwordenabled", false));
        return latestDialog();
    }

    private AlertDialog setPassword(AlertDialog d, String pw, String retyped) {
        ((EditText) d.findViewById(R.id.id_edit_newPassword)).setText(pw);
        ((EditText) d.findViewById(R.id.id_Redit_newPassword)).setText(retyped);
        // Returns the newest dialog: a fresh one when the input is refused, the same one when it
        // is accepted.
        click(d, AlertDialog.BUTTON_POSITIVE);
        return latestDialog();
    }

    @Test
    public void newPasswordRefusedWhenShortOrNotRetypedThenStored() {
        AlertDialog d = enablePassword(generalSettings());
        assertEquals("Set", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // A 3-character password and a mismatched retype are refused alike.
        for (String[] bad : new String[][] {{"abc", "abc"}, {"abcd", "abce"}}) {
            AlertDialog again = setPassword(d, bad[0], bad[1]);
            // A refusal puts up a new dialog, shows the toast and stores no password.
            assertNotSame(bad[1], d, again);
            assertTrue(bad[1], again.isShowing());
            assertEquals("Enter a new password of at least 4 characters, twice", ShadowToast.getTextOfLatestToast());
            assertFalse(prefs.contains("key_password"));
            // Continue with the new dialog, since it is the one now showing.
            d = again;
        }
        // Accepted input opens no new dialog, closes this one and stores the password.
        assertSame(d, setPassword(d, "abcd", "abcd"));
        assertFalse(d.isShowing());
        assertEquals("abcd", prefs.getString("key_password", null));
    }

    @Test
    public void cancellingNewPasswordTurnsPasswordOffAndClosesSettings() {
        SettingsActivity s = generalSettings();
        // Cancelling the new-password dialog turns password protection off and closes Settings.
        click(enablePassword(s), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(prefs.getBoolean("key_Passwordenabled", true));
        assertTrue(s.isFinishing());
    }

    @Test
    public void meterSettingsOpenOnlyForTheRightPassword() {
        // commit() stores protection on and the password abcd before the meter starts.
        prefs.edit().putBoolean("key_Passwordenabled", true).putString("key_password", "abcd").commit();
        ActivityMode_m1 m = meter();
        for (String typed : new String[] {"abce", "abcd"}) {
            // With protection on, the settings item asks for the password in a dialog.
            shadowOf(m).clickMenuItem(R.id.id_settings);
            AlertDialog d = latestDialog();
            ((EditText) d.findViewById(R.id.id_password)).setText(typed);
            click(d, AlertDialog.BUTTON_POSITIVE);
        }
        // Only the wrong try shows a toast; the right one starts Settings exactly once and
        // finishes the meter.
        assertEquals("Incorrect password", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        Intent settings = nextStarted();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertNull(nextStarted());
        assertTrue(m.isFinishing());
    }

    @Test
    public void meterMenuOpensHelpSettingsAndHistory() {
        ActivityMode_m1 m = meter();
        // Help starts a view intent for its page and leaves the meter open.
        shadowOf(m).clickMenuItem(R.id.id_help);
        Intent help = nextStarted();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals("https://help.example/", help.getDataString());
        assertFalse(m.isFinishing());

        shadowOf(m).clickMenuItem(R.id.id_settings);           // password off: no dialog
        Intent settings = nextStarted();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // Settings must build from the forwarded intent.
        assertNotNull(Robolectric.buildActivity(SettingsActivity.class, settings).setup().get());

        shadowOf(m).clickMenuItem(R.id.id_history);
        Intent history = nextStarted();
        assertEquals(HistoryActivity.class.getName(), history.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(HistoryActivity.class, history).setup().get());
        // Unlike Help, the later menu items leave the meter finishing.
        assertTrue(m.isFinishing());
    }
}
