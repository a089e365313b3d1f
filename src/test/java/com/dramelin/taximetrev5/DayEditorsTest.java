/*
 * Robolectric tests of the holiday editor and the weekday-type editor, which check both the
 * screens and the rows stored in the fare database. Helpers drive the date and type pickers as a
 * user would. They also render stored rows as day/month type or weekday type strings for
 * comparison. Each test expects to start with empty tables.
 */
package com.dramelin.taximetrev5;

import android.app.Activity;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 13 and 14: the holidays editor (HolidayActivity) and the weekday types (WeekDayActivity). */
@RunWith(RobolectricTestRunner.class)
public class DayEditorsTest {
    private final DataBaseFare db = new DataBaseFare(RuntimeEnvironment.getApplication());

    private HolidayActivity openHolidays() {
        return Robolectric.buildActivity(HolidayActivity.class).setup().get();
    }

    /** Turns the date picker as the user does; the picker reports the change to its listener. */
    private static void setDate(Activity h, int month, int day) {
        ((DatePicker) h.findViewById(R.id.datePicker)).updateDate(2015, month - 1, day);
    }

    /** Chooses a holiday type (0 = H1 .. 4 = H5) and reports it as the picker does. */
    private static void chooseType(Activity h, int index) {
        NumberPicker np = h.findViewById(R.id.id_picker_holidayType);
        // NumberPicker.setValue does not notify its listener, so the listener is called by hand
        // with the old and new values.
        int old = np.getValue();
        np.setValue(index);
        shadowOf(np).getOnValueChangeListener().onValueChange(np, old, index);
    }

    private List<String> holidays() {
        List<String> out = new ArrayList<>();
        for (HolidayTable t : db.getAllBaseHoliday()) out.add(t.getHDay() + "/" + t.getHMonths() + " " + t.getHType());
        return out;
    }

    private List<String> weekdays() {
        List<String> out = new ArrayList<>();
        for (WeekDayTable w : db.getAllBaseWeekDayType()) out.add(w.getWeekDay() + " " + w.getDayType());
        return out;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick(); // a radio button has no click listener: returns false
    }

    private static boolean checked(Activity a, int id) {
        return ((RadioButton) a.findViewById(id)).isChecked();
    }

    @Test
    public void holidayEditorAddsEditsAndDeletes() {
        HolidayActivity h = openHolidays();
        // A blank editor shows the next id: 0 on an empty table, 1 after the first save.
        assertEquals("0", text(h, R.id.id_idH));
        setDate(h, 7, 4);
        chooseType(h, 2);
        click(h, R.id.id_add2E);
        assertEquals("[4/7 H3]", holidays().toString());
        assertTrue(text(h, R.id.affichdataH).contains("Id:0; Day :4 ; Month :7 ; Type:H3 \n"));
        assertEquals("1", text(h, R.id.id_idH));

        setDate(h, 1, 1);
        // Previous loads the stored holiday back. DatePicker months start at 0, so 6 is July, and
        // type index 2 is H3. Saving it with day 14 replaces the row instead of adding one.
        LabelledButtons.click(h, "Previous");
        DatePicker dp = h.findViewById(R.id.datePicker);
        assertEquals("0", text(h, R.id.id_idH));
        assertEquals(6, dp.getMonth());
        assertEquals(4, dp.getDayOfMonth());
        assertEquals(2, ((NumberPicker) h.findViewById(R.id.id_picker_holidayType)).getValue());
        setDate(h, 7, 14);
        click(h, R.id.id_add2E);
        assertEquals("[14/7 H3]", holidays().toString());

        // Deleting the only holiday empties the table and puts the id back to 0.
        click(h, R.id.id_del2H);
        assertTrue(holidays().isEmpty());
        assertEquals("0", text(h, R.id.id_idH));
    }

    @Test
    public void holidayOnAnAlreadyStoredDayAndMonthIsRefused() {
        db.addBaseHoliday(new HolidayTable(1, 5, "H1"));
        HolidayActivity h = openHolidays();
        setDate(h, 5, 1);
        chooseType(h, 1); // another type does not make it another holiday
        click(h, R.id.id_add2E);
        assertEquals("This record exists already", ShadowToast.getTextOfLatestToast());
        assertEquals("[1/5 H1]", holidays().toString());
        setDate(h, 6, 1); // same day, other month
        // The 1 June holiday gets H2 because type index 1 is still chosen.
        click(h, R.id.id_add2E);
        assertEquals("[1/5 H1, 1/6 H2]", holidays().toString());
    }

    /** Saving a holiday the picker already shows must keep its month. */
    @Test
    public void savingAChristmasHolidayAgainKeepsMonthTwelve() {
        HolidayActivity h = openHolidays();
        setDate(h, 12, 25);
        // Saving once adds 25/12. After Previous the button reads Save, and a second save must
        // update the same row, still in month 12.
        click(h, R.id.id_add2E);
        assertEquals("[25/12 H1]", holidays().toString());
        LabelledButtons.click(h, "Previous");
        assertEquals("Save", text(h, R.id.id_add2E));
        click(h, R.id.id_add2E);
        assertEquals("[25/12 H1]", holidays().toString());
    }

    @Test
    public void weekdayChoiceIsStoredAndShownAgain() {
        Activity w = Robolectric.buildActivity(WeekDayActivity.class).setup().get();
        click(w, R.id.id_RB13); // Monday WE2
        click(w, R.id.id_RB72); // Sunday WE1
        assertEquals("[Monday WE2, Tuesday Std, Wednesday Std, Thursday Std, Friday Std, Saturday Std, "
                + "Sunday WE1]", weekdays().toString());

        Activity again = Robolectric.buildActivity(WeekDayActivity.class).setup().get();
        // A new editor shows the stored choices again; Tuesday keeps its default, the first
        // option, Std.
        assertTrue(checked(again, R.id.id_RB13));
        assertTrue(checked(again, R.id.id_RB72));
        assertTrue(checked(again, R.id.id_RB21));
        // Reopening adds no rows, and clicking a radio button stores the choice at once.
        assertEquals(7, weekdays().size());
        click(again, R.id.id_RB11); // back to Std
        assertEquals("Monday Std", weekdays().get(0));
    }

    @Test
    public void weekdayTableWithAWrongRowCountIsSeededAgain() {
        db.addWeekDayType(new WeekDayTable("Monday", "WE1"));
        db.addWeekDayType(new WeekDayTable("Tuesday", "WE2"));
        // Two rows instead of seven make the editor write the seven Std rows again, dropping WE1
        // and WE2.
        Activity w = Robolectric.buildActivity(WeekDayActivity.class).setup().get();
        assertEquals("[Monday Std, Tuesday Std, Wednesday Std, Thursday Std, Friday Std, Saturday Std, "
                + "Sunday Std]", weekdays().toString());
        assertTrue(checked(w, R.id.id_RB11));
    }
}
