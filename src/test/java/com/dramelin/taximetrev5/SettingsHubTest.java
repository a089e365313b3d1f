/*
 * Opens the settings hub before each test and clicks its headers, checking which preference
 * fragment is shown or which editor activity is started. The second test turns the auto-tariff
 * preference on and off through the advanced fragment's list and compares every stored schedule
 * row before and after. Schedule rows are read as "dayType start-end tariff" strings, in the order
 * the database returns them.
 */
package com.dramelin.taximetrev5;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings hub: headers to the preference fragments and editors; the auto-tariff switch. */
@RunWith(RobolectricTestRunner.class)
public class SettingsHubTest {
    /**
     * Rebuilt by openHub before each test, so header clicks always start from a fresh hub.
     */
    private SettingsActivity settings;

    @Before
    public void openHub() {
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /** Clicks header i of the hub's list, as a touch on it does. */
    private void clickHeader(int i) {
        ListView list = settings.getListView();
        // The child view, position and id are all passed as i, and idling runs the fragment change
        // or activity start that the click posts.
        list.performItemClick(list.getChildAt(i), i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment shownFragment() {
        List<Fragment> shown = settings.getFragmentManager().getFragments();
        // The most recently added fragment is taken as the one on screen.
        return shown.get(shown.size() - 1);
    }

    private static List<String> scheduleRows() {
        List<String> rows = new ArrayList<>();
        for (AllDayTable r : new DataBaseFare(RuntimeEnvironment.getApplication()).getAllBaseAllDayType()) {
            rows.add(r.getDayType() + " " + r.getTime_start() + "-" + r.getTime_end() + " " + r.getDayTypeTrafficId());
        }
        return rows;
    }

    @Test
    public void headersLeadToTheFragmentsAndTheEditorScreens() {
        // Seven headers: two preference fragments followed by five editor screens.
        assertEquals(7, settings.getListAdapter().getCount());
        clickHeader(0);
        assertTrue(shownFragment() instanceof SettingsActivity.GeneralPreferenceFragment);
        clickHeader(1);
        assertTrue(shownFragment() instanceof SettingsActivity.AdvancedSettingFragment);
        // Neither fragment header starts an activity.
        assertNull(shadowOf(settings).getNextStartedActivity());
        Class<?>[] editors = {BaseFareActivity.class, ExtraActivity.class, WeekDayActivity.class,
                HolidayActivity.class, AllDayActivity.class};
        for (int i = 0; i < editors.length; i++) {
            // Headers 2 to 6 open the editors in the order of the array above.
            clickHeader(i + 2);
            Intent next = shadowOf(settings).getNextStartedActivity();
            assertEquals(editors[i].getName(), next.getComponent().getClassName());
        }
        // The hub refuses to host the password fragment.
        assertFalse(settings.isValidFragment(Fragment_password.class.getName()));
    }

    @Test
    public void switchingAutoTariffOnRebuildsTheScheduleAndOffLeavesIt() {
        DataBaseFare db = new DataBaseFare(RuntimeEnvironment.getApplication());
        // Seven weekday entries, six using Std and one using WE1.
        String[] types = {"Std", "Std", "Std", "Std", "Std", "WE1", "Std"};
        for (String t : types) db.addWeekDayType(new WeekDayTable("day", t));
        db.addBaseHoliday(new HolidayTable(25, 12, "H2"));
        db.addBaseAllDayType(new AllDayTable("Std", 6, 22, 1));
        // Std 6-22 and WE2 0-24 both start on tariff 1, so the rebuild shows up as changed rows.
        db.addBaseAllDayType(new AllDayTable("WE2", 0, 24, 1));

        clickHeader(1);
        ListView prefs = shownFragment().getView().findViewById(android.R.id.list);
        // The first entry of the advanced list toggles key_tariff_auto, here from off to on.
        prefs.performItemClick(prefs.getChildAt(0), 0, 0);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("key_tariff_auto", false));
        // Turning it on replaces every row with one 0-24 tariff-0 row for each day type in use:
        // Std, then WE1, then holiday H2; the old Std 6-22 row and the unused WE2 row are gone.
        assertEquals("[Std 0-24 0, WE1 0-24 0, H2 0-24 0]", scheduleRows().toString());

        db.addBaseAllDayType(new AllDayTable("Std", 22, 24, 1));
        // Clicking the same entry again turns the preference back off.
        prefs.performItemClick(prefs.getChildAt(0), 0, 0);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("key_tariff_auto", false));
        // Turning it off rebuilds nothing, so the Std 22-24 row added in between is still there.
        assertEquals("[Std 0-24 0, WE1 0-24 0, H2 0-24 0, Std 22-24 1]", scheduleRows().toString());
    }
}
