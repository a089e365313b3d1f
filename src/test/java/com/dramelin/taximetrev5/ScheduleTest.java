/*
 * Drives the hourly schedule editor (AllDayActivity) against a real DataBaseFare and checks both
 * the screen and the stored rows. Each test seeds tariffs and weekday day types, opens the
 * activity, and clicks per-hour buttons that are found by building their resource names. It reads
 * the 24 hour slots back as one string of tariff letters, where tariff 0 shows as "A" and tariff 1
 * as "B". Stored rows are reduced to "start-end:tariff" strings for one day type.
 */
package com.dramelin.taximetrev5;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Hourly schedule editor (AllDayActivity): stepping, saving as ranges, reloading, defaults, day types, summary. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {
    /**
     * Every DataBaseFare in these tests is built on this application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void stepSaveAsRangesAndReload() {
        seed(2, "Std");
        AllDayActivity a = open();
        assertEquals("Std", ((TextView) a.findViewById(R.id.id_titreDayTrafficId)).getText().toString());
        assertEquals(repeat("A", 24), slots(a));
        // This moves hours 6 to 21 from A to B, so the next plus on hour 6 has no third tariff to
        // reach.
        for (int h = 6; h < 22; h++) click(a, "id_plus", h);
        click(a, "id_plus", 6);
        assertEquals("No more tariffs", ShadowToast.getTextOfLatestToast());
        click(a, "id_moin", 0);
        assertEquals("This is the first tariff", ShadowToast.getTextOfLatestToast());
        click(a, "id_moin", 21);
        click(a, "id_plus", 21);
        String shown = repeat("A", 6) + repeat("B", 16) + "AA";
        assertEquals(shown, slots(a));
        a.findViewById(R.id.id_savedt).performClick();
        // Runs of equal slots merge into one row with an exclusive end: six A hours become 0-6,
        // sixteen B hours 6-22, and the last two A hours 22-24.
        assertEquals(Arrays.asList("0-6:0", "6-22:1", "22-24:0"), rows("Std"));
        // A freshly opened activity loads the saved rows back into the same slot letters.
        assertEquals(shown, slots(open()));
    }

    @Test
    public void lastHourAloneIsSavedThenDefaultsResetTheDay() {
        seed(2, "Std");
        AllDayActivity a = open();
        click(a, "id_plus", 23);
        a.findViewById(R.id.id_savedt).performClick();
        // A run of one hour still gets its own row, 23-24.
        assertEquals(Arrays.asList("0-23:0", "23-24:1"), rows("Std"));
        LabelledButtons.click(a, "Defaults");
        assertEquals(Arrays.asList("0-24:0"), rows("Std"));
        assertEquals(repeat("A", 24), slots(a));
    }

    @Test
    public void nextAndPreviousStepThroughUsedDayTypesOnly() {
        seed(2, "Std", "WE1");
        DataBaseFare db = new DataBaseFare(app);
        db.addBaseHoliday(new HolidayTable(25, 12, "H1"));
        db.addBaseAllDayType(new AllDayTable("WE2", 0, 24, 1));
        AllDayActivity a = open();
        // The WE2 row was inserted, but no weekday or holiday uses WE2, and after opening no row
        // for it is left.
        assertTrue(rows("WE2").isEmpty());
        a.findViewById(R.id.id_previousdt).performClick();
        assertEquals("This is the first day type", ShadowToast.getTextOfLatestToast());
        // At the first day type, previous shows a toast and keeps the title unchanged.
        assertEquals("Std", title(a));
        a.findViewById(R.id.id_nextdt).performClick();
        assertEquals("WE1", title(a));
        click(a, "id_plus", 0);
        a.findViewById(R.id.id_savedt).performClick();
        assertEquals(Arrays.asList("0-1:1", "1-24:0"), rows("WE1"));
        // Saving writes rows only for the shown day type: Std was never edited and keeps its
        // single full-day tariff-0 row.
        assertEquals(Arrays.asList("0-24:0"), rows("Std"));
        a.findViewById(R.id.id_nextdt).performClick();
        // Day types run through the weekday types in seed order and then the holidays.
        assertEquals("H1", title(a));
        assertEquals(repeat("A", 24), slots(a));
        a.findViewById(R.id.id_nextdt).performClick();
        assertEquals("This is the last day type", ShadowToast.getTextOfLatestToast());
        assertEquals("H1", title(a));
        a.findViewById(R.id.id_previousdt).performClick();
        assertEquals("WE1", title(a));
        // Coming back to WE1 shows the slots that were saved for it, with hour 0 on B.
        assertEquals("B" + repeat("A", 23), slots(a));
    }

    @Test
    public void summaryDialogListsTariffsAndRanges() {
        seed(2, "Std");
        AllDayActivity a = open();
        click(a, "id_plus", 23);
        a.findViewById(R.id.id_savedt).performClick();
        a.findViewById(R.id.id_infoToast).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("All data", shadowOf(dialog).getTitle().toString());
        String text = ((TextView) dialog.findViewById(R.id.id_affichinfo)).getText().toString();
        assertTrue(text, text.contains("Tariffs:2."));
        // Each tariff line joins the seven BaseFare values seeded below, in constructor order.
        assertTrue(text, text.contains("Id:A ; 1.7 $; 0.2 $ ; 80m ; 0.2 $ ; 60s ; 4.8 km/h Minimum fare: 7.0."));
        assertTrue(text, text.contains("Id:B ; 2.55 $; 0.3 $ ; 80m ; 0.3 $ ; 60s ; 4.8 km/h Minimum fare: 10.5."));
        assertTrue(text, text.contains("Hourly schedule:2."));
        assertTrue(text, text.contains("Day :Std ; Start:0 ; To:23 ; Tariff: A."));
        assertTrue(text, text.contains("Day :Std ; Start:23 ; To:24 ; Tariff: B."));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the dismissal run before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void oneTariffSendsUserToTariffScreen() {
        seed(1, "Std");
        AllDayActivity a = open();
        // With a single tariff the editor cannot offer a choice, so it redirects to the tariff
        // screen and closes itself.
        assertEquals("Only one tariff is stored: add a second one first", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(BaseFareActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    /**
     * The first tariff is always stored and the second only when tariffs is above 1; weekday i is
     * named "Day"+i and gets weekdayTypes[i].
     */
    private void seed(int tariffs, String... weekdayTypes) {
        DataBaseFare db = new DataBaseFare(app);
        db.addbasefare(new BaseFare(1.7d, 0.2d, 80, 0.2d, 60, 4.8d, 7d));
        if (tariffs > 1) db.addbasefare(new BaseFare(2.55d, 0.3d, 80, 0.3d, 60, 4.8d, 10.5d));
        for (int i = 0; i < weekdayTypes.length; i++) db.addWeekDayType(new WeekDayTable("Day" + i, weekdayTypes[i]));
    }

    private static AllDayActivity open() {
        // setup() takes the activity through create, start and resume, so its views and data are
        // loaded.
        return Robolectric.buildActivity(AllDayActivity.class).setup().get();
    }

    private static void click(AllDayActivity a, String prefix, int hour) {
        // The hour is padded to two digits, so "id_plus" with hour 6 clicks the view id_plus06.
        a.findViewById(id(prefix + String.format("%02d", hour))).performClick();
    }

    private static int id(String name) {
        try {
            // The id is looked up by field name on R.id; a name with no field fails the test with
            // that name.
            return R.id.class.getField(name).getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(name, e);
        }
    }

    private static String slots(AllDayActivity a) {
        StringBuilder s = new StringBuilder();
        for (int h = 0; h < 24; h++) s.append(((TextView) a.findViewById(id(String.format("id_trafficId%02d", h)))).getText());
        return s.toString();
    }

    private static String title(AllDayActivity a) {
        return ((TextView) a.findViewById(R.id.id_titreDayTrafficId)).getText().toString();
    }

    private List<String> rows(String dayType) {
        List<String> out = new ArrayList<>();
        for (AllDayTable r : new DataBaseFare(app).getAllBaseAllDayType()) {
            // Rows keep the order getAllBaseAllDayType returns them in, for example "6-22:1".
            if (r.getDayType().equals(dayType)) out.add(r.getTime_start() + "-" + r.getTime_end() + ":" + r.getDayTypeTrafficId());
        }
        return out;
    }

    private static String repeat(String s, int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(s);
        return b.toString();
    }
}
