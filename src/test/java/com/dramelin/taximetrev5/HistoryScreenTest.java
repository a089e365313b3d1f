/*
 * Robolectric tests of HistoryActivity. Each test stores trips straight into DataBaseFare, builds
 * the screen, and reads its TextViews by id. One test checks each trip line and the summed summary
 * fields. The other clears the history with the clear button, then checks the database, the shown
 * texts, and that only a second clear of an already empty history shows a toast.
 */
package com.dramelin.taximetrev5;

import android.app.Application;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** History screen (HistoryActivity): stored trips, their sums, and clearing. */
@RunWith(RobolectricTestRunner.class)
public class HistoryScreenTest {
    /**
     * The same application context backs DataBaseFare here and in the screen, so trips stored
     * through it are what the screen lists.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void showsStoredTripsAndTheirSums() {
        // Trips are stored before the screen is built, because the screen is not refreshed before
        // the assertions read it.
        seedTwoTrips();
        HistoryActivity h = open();
        String list = text(h, R.id.allHistory);
        // Distance is stored in metres and shown in km with three decimals, so 1500 appears as
        // 1.500Km; 3725 s appears as 01:02:05.
        assertTrue(list, list.contains("2024-01-05 10:00:\nD:1.500Km; T:01:02:05; Extra:1.00 $; S:10.50 $ ; TOTAL:11.50 $."));
        assertTrue(list, list.contains("2024-01-06 12:30:\nD:2.250Km; T:00:10:00; Extra:0.50 $; S:7.00 $ ; TOTAL:7.50 $."));
        // From and To are the labels of the first and last stored trip.
        assertEquals("Summary:\nFrom:2024-01-05 10:00\nTo     :2024-01-06 12:30", text(h, R.id.id_date_start_end));
        // Sums of both trips: 1500 + 2250 m = 3.750Km, 3725 + 600 = 4325 s shown as 01:12:05,
        // extras 1.00 + 0.50 = 1.50, subtotals 10.50 + 7.00 = 17.50, totals 11.50 + 7.50 = 19.00.
        assertEquals("Distance:3.750Km", text(h, R.id.id_total_distance));
        assertEquals("Duration:01:12:05", text(h, R.id.id_total_Time));
        assertEquals("Extra:1.50 $", text(h, R.id.id_total_extra));
        assertEquals("Subtotal:17.50 $", text(h, R.id.id_total_subtotal));
        assertEquals("TOTAL:19.00 $", text(h, R.id.id_total));
    }

    @Test
    public void clearAllEmptiesHistoryAndClearingAgainToasts() {
        seedTwoTrips();
        HistoryActivity h = open();
        h.findViewById(R.id.id_clear).performClick();
        assertEquals(0, new DataBaseFare(app).getHistoryCount());
        // Clearing a history that has trips shows no toast.
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals("No trip in the history", text(h, R.id.allHistory));
        // The emptied total is formatted with no space before $, unlike the filled total.
        assertEquals("TOTAL:0.00$", text(h, R.id.id_total));
        h.findViewById(R.id.id_clear).performClick();
        assertEquals("No trip in the history", ShadowToast.getTextOfLatestToast());
    }

    private void seedTwoTrips() {
        DataBaseFare db = new DataBaseFare(app);
        // Arguments are label, metres, seconds, extra, subtotal and total, as the texts asserted
        // above confirm.
        db.addHistory(new HistoryTable("2024-01-05 10:00", 1500, 3725, 1.00, 10.50, 11.50));
        db.addHistory(new HistoryTable("2024-01-06 12:30", 2250, 600, 0.50, 7.00, 7.50));
    }

    private static HistoryActivity open() {
        // setup() runs create, start and resume, so the views are filled before they are read.
        return Robolectric.buildActivity(HistoryActivity.class).setup().get();
    }

    private static String text(HistoryActivity h, int id) {
        return ((TextView) h.findViewById(id)).getText().toString();
    }
}
