/*
 * Robolectric tests of the tariff editor and the extras editor, checked against the rows in the
 * fare database. FARE lists the tariff fields in BaseFare constructor order, so fill writes a
 * tariff as its seven constructor values. fares and extras render stored rows as strings, with
 * doubles as Java prints them, so 10 becomes 10.0. Buttons without ids are found by their label
 * from the string resources. The tests cover adding, browsing, editing, deleting, input checks and
 * the table limits.
 */
package com.dramelin.taximetrev5;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 11 and 12: the tariff editor (BaseFareActivity) and the extras editor (ExtraActivity). */
@RunWith(RobolectricTestRunner.class)
public class FareEditorsTest {
    /**
     * Same order as the constructor and as fares(): flag fall, distance rate, metres, time rate,
     * seconds, speed, minimum fare.
     */
    private static final int[] FARE = {R.id.id_flag, R.id.id_tarifperdistance, R.id.id_distance,
            R.id.id_tarfpertime, R.id.id_time, R.id.id_speed, R.id.id_minimumfare};
    private static final int[] EXTRA = {R.id.id_Extra_value, R.id.id_Extra_t};
    private final DataBaseFare db = new DataBaseFare(RuntimeEnvironment.getApplication());

    private void seedAB() {
        db.addbasefare(new BaseFare(1.70, 0.20, 80, 0.20, 60, 4.8, 7.00));
        db.addbasefare(new BaseFare(2.55, 0.30, 80, 0.30, 60, 4.8, 10.50));
    }

    private List<String> fares() {
        List<String> out = new ArrayList<>();
        for (BaseFare f : db.getAllBasefare()) {
            // Distance and duration print without .0; the other fields print as doubles.
            out.add(f.getprixDepard() + "/" + f.gettarifD() + "/" + f.getDistance() + "/" + f.getTarifT()
                    + "/" + f.getduration() + "/" + f.getspeed() + "/" + f.getminFare());
        }
        return out;
    }

    private List<String> extras() {
        List<String> out = new ArrayList<>();
        for (ExtraTableTariff e : db.getAllBaseExtra()) out.add(e.getTariffExtra() + " " + e.getInfoExtra());
        return out;
    }

    private static void fill(Activity a, int[] ids, String... values) {
        for (int i = 0; i < ids.length; i++) ((EditText) a.findViewById(ids[i])).setText(values[i]);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int textRes) {
        // The label comes from the string resource, so the click follows the button's current
        // text.
        LabelledButtons.click(a, a.getString(textRes));
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast().toString();
    }

    @Test
    public void tariffEditorAddsBrowsesEditsAndDeletes() {
        seedAB();
        BaseFareActivity a = Robolectric.buildActivity(BaseFareActivity.class).setup().get();
        // With two tariffs stored, the editor opens on the blank slot after them, letter C.
        assertEquals("C", text(a, R.id.id_id));
        fill(a, FARE, "3", "0.5", "100", "0.4", "30", "10", "");
        a.findViewById(R.id.id_add2).performClick();
        assertEquals("3.0/0.5/100/0.4/30/10.0/0.0", fares().get(2)); // blank minimum fare is 0
        // Adding moves on to the next blank slot, D, with cleared fields.
        assertEquals("D", text(a, R.id.id_id));
        assertEquals("", text(a, R.id.id_flag));

        // Two steps back from D land on B, whose values fill the fields and turn the button into
        // Save.
        click(a, R.string.previous);
        click(a, R.string.previous);
        assertEquals("B", text(a, R.id.id_id));
        assertEquals("2.55", text(a, R.id.id_flag));
        assertEquals("10.5", text(a, R.id.id_minimumfare));
        assertEquals("Save", text(a, R.id.id_add2));
        fill(a, new int[]{R.id.id_minimumfare}, "12");
        a.findViewById(R.id.id_add2).performClick();
        assertEquals("2.55/0.3/80/0.3/60/4.8/12.0", fares().get(1));
        // Saving an edit replaces B in place, so the count stays 3.
        assertEquals(3, fares().size());

        // Deleting B shifts the later tariff down to position 1, and the editor shows the blank
        // slot after the last tariff, now C.
        a.findViewById(R.id.id_del2).performClick();
        assertEquals(2, fares().size());
        assertEquals("3.0/0.5/100/0.4/30/10.0/0.0", fares().get(1));
        assertEquals("C", text(a, R.id.id_id));
        click(a, R.string.previous); // the later tariff now carries letter B
        assertEquals("B", text(a, R.id.id_id));
        assertEquals("3.0", text(a, R.id.id_flag));
    }

    @Test
    public void tariffBrowsingStopsAtBothEndsAndSaveOnAnEmptyTableAdds() {
        BaseFareActivity a = Robolectric.buildActivity(BaseFareActivity.class).setup().get();
        assertEquals("A", text(a, R.id.id_id));
        // On an empty table the first slot is A, and Previous stops there with a toast.
        click(a, R.string.previous);
        assertEquals("This is the first tariff", toast());
        assertEquals("Save", text(a, R.id.id_add2));
        fill(a, FARE, "1.7", "0.2", "80", "0.2", "60", "4.8", "7");
        // The button reads Save on the blank slot of an empty table, yet it adds a row.
        a.findViewById(R.id.id_add2).performClick();
        assertEquals(1, fares().size());

        // Next past the last tariff warns and shows the blank slot B.
        click(a, R.string.next);
        assertEquals("No more tariffs", toast());
        assertEquals("B", text(a, R.id.id_id));
        a.findViewById(R.id.id_del2).performClick(); // blank slot: nothing to delete
        assertEquals(1, fares().size());
    }

    @Test
    public void tariffListShowsEveryStoredTariff() {
        seedAB();
        BaseFareActivity a = Robolectric.buildActivity(BaseFareActivity.class).setup().get();
        click(a, R.string.list_all);
        // The list dialog gives the tariff count and one line per tariff, with its letter.
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        String t = ((TextView) d.findViewById(R.id.id_affichinfo)).getText().toString();
        assertTrue(t, t.contains("Tariffs:2. \n"));
        assertTrue(t, t.contains("Id:A ; 1.7 $; 0.2 $ ; 80m ; 0.2 $ ; 60s ; 4.8 km/h Minimum fare: 7.0. \n"));
        assertTrue(t, t.contains("Id:B ; 2.55 $; 0.3 $ ; 80m ; 0.3 $ ; 60s ; 4.8 km/h Minimum fare: 10.5. \n"));
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Running the main looper's pending work lets the dismissal finish before the dialog is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());
    }

    @Test
    public void tariffEditorRefusesBlankRequiredFieldsAndDuplicates() {
        seedAB();
        BaseFareActivity a = Robolectric.buildActivity(BaseFareActivity.class).setup().get();
        fill(a, FARE, "", "0.2", "", "0.2", "60", "4.8", "7");
        a.findViewById(R.id.id_add2).performClick();
        // Each blank required field adds its own line to the message, and nothing is stored.
        assertEquals("Please fill in: \n \nFlag fall: ? \nDistance rate(x/?) \n", toast());
        assertEquals(2, fares().size());

        fill(a, FARE, "1.70", "0.20", "80", "0.2", "60", "4.80", "7.00"); // tariff A again
        // Values are compared as numbers, so 1.70 matches the stored 1.7.
        a.findViewById(R.id.id_add2).performClick();
        assertEquals("This record exists already", toast());
        assertEquals(2, fares().size());
        fill(a, FARE, "1.70", "0.20", "80", "0.2", "60", "4.80", "7.50"); // differs in minimum fare only
        a.findViewById(R.id.id_add2).performClick();
        assertEquals(3, fares().size());
        fill(a, FARE, ".", "0.20", "80", "0.2", "60", "4.80", "-");          // no number
        a.findViewById(R.id.id_add2).performClick();
        // Values that are not numbers give only the message header.
        assertEquals("Please fill in: \n \n", toast());
        assertEquals(3, fares().size());
    }

    @Test
    public void tariffEditsAreStillSavedOnceTwentySixTariffsExist() {
        // 26 tariffs use every letter from A to Z, so no blank slot is left.
        for (int i = 1; i <= 26; i++) db.addbasefare(new BaseFare(i, 0.2, 80, 0.2, 60, 4.8, 7));
        BaseFareActivity a = Robolectric.buildActivity(BaseFareActivity.class).setup().get();
        assertEquals("Z", text(a, R.id.id_id));
        // The editor opens on Z in Save mode, and saving edits Z without adding a 27th row.
        assertEquals("Save", text(a, R.id.id_add2));
        fill(a, new int[]{R.id.id_minimumfare}, "9");
        a.findViewById(R.id.id_add2).performClick();
        assertEquals("26.0/0.2/80/0.2/60/4.8/9.0", fares().get(25));
        assertEquals(26, fares().size());
    }

    @Test
    public void extrasEditorAddsEditsAndDeletes() {
        ExtraActivity e = Robolectric.buildActivity(ExtraActivity.class).setup().get();
        // Extras get numeric ids from 0. After the add, the editor shows the blank slot 1 with
        // cleared fields.
        fill(e, EXTRA, "2.5", "Luggage");
        e.findViewById(R.id.id_add2E).performClick();
        assertEquals("[2.5 Luggage]", extras().toString());
        assertTrue(text(e, R.id.affichdataE).contains("Extra Id:0 ;Value= 2.5 $: Luggage; \n"));
        assertEquals("1", text(e, R.id.id_idE));
        assertEquals("", text(e, R.id.id_Extra_value));

        // Previous loads extra 0, and saving new values replaces it.
        click(e, R.string.previous);
        assertEquals("2.5", text(e, R.id.id_Extra_value));
        fill(e, EXTRA, "3", "Big luggage");
        e.findViewById(R.id.id_add2E).performClick();
        assertEquals("[3.0 Big luggage]", extras().toString());

        // Deleting the one extra empties the table and shows id 0 again.
        e.findViewById(R.id.id_del2E).performClick();
        assertTrue(extras().isEmpty());
        assertEquals("0", text(e, R.id.id_idE));
    }

    @Test
    public void extrasEditorRefusesEmptyValueAndDuplicateAmount() {
        db.addBaseExtra(new ExtraTableTariff(2.5, "Luggage"));
        ExtraActivity e = Robolectric.buildActivity(ExtraActivity.class).setup().get();
        // A blank amount puts the message into the data view, not a toast.
        fill(e, EXTRA, "", "Pet");
        e.findViewById(R.id.id_add2E).performClick();
        assertEquals("Please fill in: \n", text(e, R.id.affichdataE));
        // Duplicates are judged by amount only: 2.50 equals 2.5, whatever the text.
        fill(e, EXTRA, "2.50", "Other text");
        e.findViewById(R.id.id_add2E).performClick();
        assertEquals("This record exists already", toast());
        fill(e, EXTRA, ".", "Pet");                    // no number
        e.findViewById(R.id.id_add2E).performClick();
        assertEquals("Please fill in: \n", text(e, R.id.affichdataE));
        // None of the refused inputs reached the table.
        assertEquals("[2.5 Luggage]", extras().toString());
    }

    @Test
    public void extrasTableStopsAtTenAndThenEditsTheLast() {
        for (int i = 1; i <= 9; i++) db.addBaseExtra(new ExtraTableTariff(i, "x" + i));
        ExtraActivity e = Robolectric.buildActivity(ExtraActivity.class).setup().get();
        fill(e, EXTRA, "10", "x10");
        e.findViewById(R.id.id_add2E).performClick();
        assertEquals(10, extras().size());
        assertEquals("9", text(e, R.id.id_idE)); // no blank slot 10: the last extra is shown
        assertEquals("10.0", text(e, R.id.id_Extra_value));
        assertEquals("Save", text(e, R.id.id_add2E));
        // Further saves overwrite the tenth extra, so the count stays 10.
        fill(e, EXTRA, "11", "x11");
        e.findViewById(R.id.id_add2E).performClick();
        assertEquals(10, extras().size());
        assertEquals("11.0 x11", extras().get(9));
    }
}
