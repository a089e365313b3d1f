/*
 * Robolectric tests of the manual taximeter screen ActivityMode_m1, driven by simulated GPS fixes
 * on the equator so that longitude alone sets the distance. Most tests seed tariffs with open(),
 * build the screen, press Start, and feed fixes through the shadow LocationManager. They then
 * press the same button to stop and read the invoice dialog and the single stored history row.
 * Helpers idle the main looper after each fix or click so posted work has run before assertions.
 * The first test goes through MainActivity instead, to check seeding and the choice between the
 * manual and the automatic meter.
 */
package com.dramelin.taximetrev5;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Manual meter. Fixes lie on the equator, where 0.001438 deg of longitude is 160.08 m (160 m),
 * 0.000387 deg is 43.08 m, 0.02156 deg is 2400.05 m. Tariff A: 0.20 per 80 m = 0.0025/m and
 * 0.20 per 60 s; tariff B: 0.30 per 80 m.
 */
@RunWith(RobolectricTestRunner.class)
public class ManualMeterTest {
    /**
     * Longitude step worth 160 m at latitude 0, which is two 80 m distance units.
     */
    private static final double M160 = 0.001438;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so tests can drive later lifecycle steps (pause, stop, restart, destroy) after setup.
     */
    private ActivityController<ActivityMode_m1> controller;
    private ActivityMode_m1 meter;

    @Before
    public void grant() {
        // Both location permissions are granted up front; the permission test revokes fine access
        // before opening the screen.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void startSeedsOnceAndOpensMeterChosenByPreference() {
        // With no preference set, MainActivity opens the manual meter.
        assertEquals(ActivityMode_m1.class.getName(), launchMain().getComponent().getClassName());
        // A second launch must not seed again: the checks below still find seven weekdays and
        // exactly two tariffs.
        launchMain();
        DataBaseFare db = new DataBaseFare(app);
        StringBuilder days = new StringBuilder();
        for (WeekDayTable d : db.getAllBaseWeekDayType()) days.append(d.getWeekDay()).append(d.getDayType()).append(',');
        assertEquals("MondayStd,TuesdayStd,WednesdayStd,ThursdayStd,FridayStd,SaturdayStd,SundayStd,", days.toString());
        List<BaseFare> t = db.getAllBasefare();
        assertEquals(2, t.size());
        // Tariff A, then tariff B, as MainActivity seeds them.
        assertEquals("1.7 0.2/80 0.2/60 4.8 7.0", fare(t.get(0)));
        assertEquals("2.55 0.3/80 0.3/60 4.8 10.5", fare(t.get(1)));
        // commit() writes synchronously, so the next launch reads the automatic flag.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_tariff_auto", true).commit();
        assertEquals(ActivityMode_a1.class.getName(), launchMain().getComponent().getClassName());
    }

    @Test
    public void manualTripChargesSlowByTimeFastByDistanceAndStoresMinimumFare() {
        open(false);
        // Start with no fix yet is refused with a toast, and the total stays at zero.
        click(R.id.Button1m);
        assertEquals("No GPS signal", ShadowToast.getTextOfLatestToast());
        assertEquals("0.00 $", text(R.id.id_prix_total1m));
        fix(0, 0);
        // Once a fix exists, Start shows tariff A's flagfall of 1.70.
        click(R.id.Button1m);
        assertEquals("1.70 $", text(R.id.id_prix_total1m));
        fix(0, 1000);        // origin
        fix(0, 121000);      // 0 m in 120 s: slow, 0.40 by time
        fix(M160, 131000);   // 160 m in 10 s = 57.6 km/h: fast, 0.40 by distance
        // 1.70 flagfall + 0.40 by time + 0.40 by distance = 2.50.
        assertEquals("2.50 $", text(R.id.id_prix_total1m));
        // Shown time counts the whole 130 s, not only the part charged by time.
        assertEquals("D 0.160 Km   T 00: 02: 10", text(R.id.id_info_total1m));
        AlertDialog invoice = stop();
        assertEquals("0.40 $", text(invoice, R.id.id_chargeDT));
        assertEquals("0.40 $", text(invoice, R.id.id_chargeTT));
        // The 2.50 subtotal is under tariff A's 7.00 minimum, so the total is raised to it and the
        // label says so.
        assertEquals("Subtotal(minimum fare)", text(invoice, R.id.id_subtotal2));
        assertEquals("7.00 $", text(invoice, R.id.id_TOTALT));
        // Stopping resets the shown total.
        assertEquals("0.00 $", text(R.id.id_prix_total1m));
        // The stored row keeps the computed subtotal 2.50 beside the charged total 7.00.
        assertHistory(160, 130, 0, 2.50, 7.00);
    }

    @Test
    public void fareAboveMinimumIsChargedAsComputed() {
        open(false);
        startTrip();
        // 2400 / 80 = 30 units × 0.20 = 6.00, plus 1.70 flagfall = 7.70, which is above the 7.00
        // minimum.
        fix(0.02156, 101000); // 2400 m in 100 s: 6.00 by distance
        AlertDialog invoice = stop();
        assertEquals("Subtotal", text(invoice, R.id.id_subtotal2));
        assertEquals("7.70 $", text(invoice, R.id.id_TOTALT));
        assertHistory(2400, 100, 0, 7.70, 7.70);
    }

    @Test
    public void tariffChangeDuringTripOpensSegmentAtItsOwnTariff() {
        open(true);
        startTrip();
        fix(0, 121000);       // A: 120 s = 0.40
        // Wheel value 1 selects tariff B mid-trip; the slow time already counted stays at A's
        // rate.
        pickInDialog(R.id.id_tariff_id1m, R.id.id_picker_trafficId, 1);
        assertEquals("B", text(R.id.id_tariff_idV1m));
        fix(M160, 131000);    // B: 160 m = 0.60
        // 1.70 (A's flagfall, kept) + 0.40 + 0.60 = 2.70.
        assertEquals("2.70 $", text(R.id.id_prix_total1m));
        AlertDialog invoice = stop();
        assertEquals("Tariffs applied: A, B", text(invoice, R.id.id_tarifaplique));
        // Only the B leg moved fast enough to be charged by distance.
        assertEquals("0.60 $", text(invoice, R.id.id_chargeDT));
        assertEquals("10.50 $", text(invoice, R.id.id_TOTALT)); // minimum of B
        assertHistory(160, 130, 0, 2.70, 10.50);
    }

    @Test
    public void tariffChosenIdleStartsTripAndReselectionAddsNoSegment() {
        open(true);
        fix(0, 0);
        // After B is chosen while idle, Start shows B's flagfall of 2.55.
        pickInDialog(R.id.id_tariff_id1m, R.id.id_picker_trafficId, 1);
        click(R.id.Button1m);
        assertEquals("2.55 $", text(R.id.id_prix_total1m));
        fix(0, 1000);
        // Choosing B again while on B adds no segment; switching to A does, which gives "B, A"
        // below.
        pickInDialog(R.id.id_tariff_id1m, R.id.id_picker_trafficId, 1);
        pickInDialog(R.id.id_tariff_id1m, R.id.id_picker_trafficId, 0);
        fix(M160, 11000);     // A: 160 m = 0.40
        AlertDialog invoice = stop();
        assertEquals("Tariffs applied: B, A", text(invoice, R.id.id_tarifaplique));
        assertEquals("2.55 $", text(invoice, R.id.id_FlagfallT));
        assertEquals("7.00 $", text(invoice, R.id.id_TOTALT)); // minimum of the last segment (A)
        // Subtotal 2.55 + 0.40 = 2.95; the time is 10 s, counted from the origin fix at 1 s.
        assertHistory(160, 10, 0, 2.95, 7.00);
    }

    @Test
    public void extraIsAddedToShownTotalInvoiceAndHistory() {
        open(false);
        // The extra is added after the screen is built, yet the extra dialog still offers it.
        new DataBaseFare(app).addBaseExtra(new ExtraTableTariff(1.5, "Luggage"));
        startTrip();
        // Wheel value 1 selects the stored extra, Luggage.
        pickInDialog(R.id.id_extraApp1m, R.id.id_picker_extraId, 1);
        assertEquals("1.50 $", text(R.id.id_extra_idV1m));
        // The shown total already includes the extra: 1.70 + 1.50 = 3.20.
        assertEquals("3.20 $", text(R.id.id_prix_total1m));
        AlertDialog invoice = stop();
        assertEquals("Extra: Luggage", text(invoice, R.id.id_extraBookingFeee));
        assertEquals("1.50 $", text(invoice, R.id.id_extraBookingFeeeT));
        // The extra is added after the minimum is applied: 7.00 + 1.50 = 8.50, while the stored
        // subtotal stays 1.70.
        assertEquals("8.50 $", text(invoice, R.id.id_TOTALT));
        assertHistory(0, 0, 1.5, 1.70, 8.50);
    }

    @Test
    public void turnedWheelThenCancelKeepsShownTariffAndExtra() {
        open(true);
        DataBaseFare db = new DataBaseFare(app);
        db.addBaseExtra(new ExtraTableTariff(2.5, "Luggage"));
        db.addBaseExtra(new ExtraTableTariff(1.0, "Airport"));
        pickInDialog(R.id.id_extraApp1m, R.id.id_picker_extraId, 1);
        // Turning the wheel to Airport and cancelling must leave Luggage chosen; the next call
        // likewise cancels a turn to tariff B.
        pickInDialog(R.id.id_extraApp1m, R.id.id_picker_extraId, 2, AlertDialog.BUTTON_NEGATIVE);
        pickInDialog(R.id.id_tariff_id1m, R.id.id_picker_trafficId, 1, AlertDialog.BUTTON_NEGATIVE);
        startTrip();
        fix(0, 61000);        // A: 60 s standing = 0.20
        // 1.70 + 0.20 + 2.50 for Luggage = 4.40, which shows both cancels kept tariff A and
        // Luggage.
        assertEquals("4.40 $", text(R.id.id_prix_total1m));
        AlertDialog invoice = stop();
        assertEquals("Tariffs applied: A", text(invoice, R.id.id_tarifaplique));
        assertEquals("Extra: Luggage", text(invoice, R.id.id_extraBookingFeee));
        // 7.00 minimum + 2.50 extra = 9.50.
        assertEquals("9.50 $", text(invoice, R.id.id_TOTALT));
        assertHistory(0, 60, 2.5, 1.90, 9.50);
    }

    @Test
    public void tariffAndExtraButtonsRefuseWithoutChoices() {
        open(false);
        // With one tariff and no extras, each button only shows a toast with its string resource.
        click(R.id.id_tariff_id1m);
        assertEquals(app.getString(R.string.notariffid), ShadowToast.getTextOfLatestToast());
        click(R.id.id_extraApp1m);
        assertEquals(app.getString(R.string.nomoreextraid), ShadowToast.getTextOfLatestToast());
        assertEquals("A", text(R.id.id_tariff_idV1m));
    }

    @Test
    public void fixAcceptedOnlyAboveTwoMetresOrTwoSecondsAndSkippedFixesAccumulate() {
        open(false);
        startTrip();
        fix(0.00002, 3000);          // 2 m in 2 s: skipped
        // The skipped fix does not move the reference point, so the next fix is measured from the
        // origin.
        assertEquals("D 0.000 Km   T 00: 00: 00", text(R.id.id_info_total1m));
        fix(0.00004, 5000);          // 4 m in 4 s from origin: 1 m/s slow, time +4
        assertEquals("D 0.004 Km   T 00: 00: 04", text(R.id.id_info_total1m));
        fix(0.00007, 5500, 10f);     // 3 m in 0 s at 10 m/s: fast, distance +3
        fix(0.00007, 8500);          // 0 m in 3 s: slow, time +3
        assertEquals("D 0.007 Km   T 00: 00: 07", text(R.id.id_info_total1m));
        fix(0.0001, 9000);           // 3 m in 0 s, no speed: taken over 1 s, 3 m/s fast, distance +3
        stop();
        // Every accepted leg adds distance (4 + 3 + 3 = 10 m), but only fast legs are charged by
        // distance (6 m) and only slow legs by time (7 s). Charges are pro rata, not whole 80 m or
        // 60 s units.
        assertHistory(10, 7, 0, 1.7 + 0.2 * 6 / 80 + 0.2 * 7 / 60, 7.00);
    }

    @Test
    public void speedComesFromGetSpeedElseWholeMetresOverWholeSeconds() {
        open(false);
        startTrip();
        // A reported speed overrides the speed worked out from distance and time.
        fix(M160, 31000, 1f);            // 160 m in 30 s, but 1 m/s reported: time 30 s
        fix(2 * M160, 231000, 10f);      // 160 m in 200 s, but 10 m/s reported: distance 160 m
        fix(2 * M160 + 0.000387, 261000); // 43 m in 30 s = 1.43 m/s, whole 1 m/s = 3.6 km/h: time 30 s
        AlertDialog invoice = stop();
        // The distance charge comes from the fast 160 m leg only: 2 × 0.20.
        assertEquals("0.40 $", text(invoice, R.id.id_chargeDT));
        // The time charge comes from the two slow legs, 30 + 30 = 60 s, which is 0.20.
        assertEquals("0.20 $", text(invoice, R.id.id_chargeTT));
        // Totals cover all legs: 160 + 160 + 43 = 363 m and 30 + 200 + 30 = 260 s. The subtotal
        // 1.70 + 0.40 + 0.20 = 2.30 is under the 7.00 minimum.
        assertHistory(363, 260, 0, 2.30, 7.00);
    }

    @Test
    public void gpsCountsAsLostAfterSixTicksOrDisabledProvider() {
        open(false);
        fix(0, 0);
        // 2.5 s after the fix, the signal still counts as present.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(R.drawable.ic_gps_fixed, gpsIcon());
        // By 3 s with no new fix, the signal counts as lost and the icon switches.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(R.drawable.ic_gps_error, gpsIcon());
        click(R.id.Button1m);
        assertEquals("No GPS signal", ShadowToast.getTextOfLatestToast());
        // A new fix restores the signal at once.
        fix(0, 4000);
        assertEquals(R.drawable.ic_gps_fixed, gpsIcon());
        // Disabling the provider marks the signal lost without waiting for the timeout.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        idle();
        assertEquals(R.drawable.ic_gps_error, gpsIcon());
        click(R.id.Button1m);
        // Two toasts in all, one for each refused Start.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("0.00 $", text(R.id.id_prix_total1m));
    }

    @Test
    public void gpsIsAskedForFineAccessFollowsTheGrantAndStopsWithTheScreen() {
        // Only coarse access stays granted, so the meter asks for fine access in a dialog instead
        // of listening.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION); // approximate only
        open(false);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Taximeter need to allow access to GPS", shadowOf(ask).getMessage());
        // No update listener is registered while fine access is missing.
        assertTrue(shadowOf(locationManager()).getLocationUpdateListeners().isEmpty());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The permission callback is called by hand after the grant, which lets the meter start
        // listening.
        meter.onRequestPermissionsResult(123, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        fix(0, 0);
        assertEquals(R.drawable.ic_gps_fixed, gpsIcon());
        // Destroying the screen must unregister its location listener.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(locationManager()).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void choosingAutomaticTariffClosesTheManualMeterAtItsNextStart() {
        open(false);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_tariff_auto", true).commit();
        // Restarting the screen checks the preference again; with the automatic tariff on, the
        // manual meter finishes itself.
        controller.pause().stop().restart().resume();
        assertTrue(meter.isFinishing());
    }

    // ---- helpers ----

    private Intent launchMain() {
        // MainActivity forwards to a meter screen during setup; the intent it started shows which
        // one.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent first = shadowOf(main).getNextStartedActivity();
        assertNull(shadowOf(main).getNextStartedActivity()); // one meter screen, not two
        return first;
    }

    private static String fare(BaseFare f) {
        // Prints flagfall, distance fee/metres, time fee/seconds, the speed field and the minimum
        // fare.
        return f.getprixDepard() + " " + f.gettarifD() + "/" + f.getDistance() + " " + f.getTarifT() + "/"
                + f.getduration() + " " + f.getspeed() + " " + f.getminFare();
    }

    private void open(boolean twoTariffs) {
        DataBaseFare db = new DataBaseFare(app);
        // Tariffs are stored before the screen is built. Tariff A is always added; tariff B only
        // when asked for.
        db.addbasefare(new BaseFare(1.7d, 0.2d, 80, 0.2d, 60, 4.8d, 7d));
        if (twoTariffs) db.addbasefare(new BaseFare(2.55d, 0.3d, 80, 0.3d, 60, 4.8d, 10.5d));
        controller = Robolectric.buildActivity(ActivityMode_m1.class).setup();
        meter = controller.get();
        // Runs work posted during setup before the test continues.
        idle();
    }

    /** A fix, Start, and the origin fix at 1 s, lon 0. */
    private void startTrip() {
        fix(0, 0);
        click(R.id.Button1m);
        // Later fixes measure time from this 1000 ms point, so a fix at 121000 ms is 120 s into
        // the trip.
        fix(0, 1000);
    }

    private void fix(double lon, long ms) {
        fix(lon, ms, null);
    }

    private void fix(double lon, long ms, Float speed) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        // Latitude 0 puts every fix on the equator, so the header's longitude-to-metre values
        // hold.
        l.setLatitude(0);
        l.setLongitude(lon);
        l.setTime(ms);
        // Speed is set only when given; otherwise the fix reports no speed and the meter works it
        // out from distance and time.
        if (speed != null) l.setSpeed(speed);
        shadowOf(locationManager()).simulateLocation(l);
        // Idle so the meter has handled the fix before the next assertion.
        idle();
    }

    private LocationManager locationManager() {
        return (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
    }

    private void pickInDialog(int button, int pickerId, int value) {
        pickInDialog(button, pickerId, value, AlertDialog.BUTTON_POSITIVE);
    }

    /** Turns the dialog's wheel to value as a user does (listeners told), then presses which. */
    private void pickInDialog(int button, int pickerId, int value, int which) {
        click(button);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        NumberPicker p = d.findViewById(pickerId);
        // NumberPicker.setValue does not notify the change listener; the hidden setValueInternal
        // with notify set to true does, as a finger turn would.
        ReflectionHelpers.callInstanceMethod(p, "setValueInternal",
                ClassParameter.from(int.class, value), ClassParameter.from(boolean.class, true));
        d.getButton(which).performClick();
        idle();
    }

    private AlertDialog stop() {
        click(R.id.Button1m);
        // After stopping, the invoice is the newest dialog.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void assertHistory(int metres, int seconds, double extra, double subtotal, double total) {
        List<HistoryTable> h = new DataBaseFare(app).getAllHistory();
        // Exactly one trip must be stored, so each test ends with a single stop.
        assertEquals(1, h.size());
        assertEquals(metres, h.get(0).getHtotale_distance());
        assertEquals(seconds, h.get(0).getHtotale_time());
        // Money amounts are doubles, so they are compared with a 1e-9 tolerance.
        assertEquals(extra, h.get(0).getHextra(), 1e-9);
        assertEquals(subtotal, h.get(0).getHsubtotal(), 1e-9);
        assertEquals(total, h.get(0).getHtotal(), 1e-9);
    }

    private int gpsIcon() {
        ImageView v = meter.findViewById(R.id.id_gps_statusB);
        // Tells which drawable resource the status icon was last set from.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private void click(int id) {
        meter.findViewById(id).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) meter.findViewById(id)).getText().toString();
    }

    private static String text(AlertDialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs the tasks due on the main looper without advancing the clock, which is why the
        // timeout checks use idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
