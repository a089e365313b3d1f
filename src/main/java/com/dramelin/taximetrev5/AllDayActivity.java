/*
 * Lets the user choose, for each day type in use, which tariff letter applies in each of the 24
 * hours, and stores the choice as hour ranges through the database helper dbDTI. ReloadPageTable
 * builds the list of day types in use from the weekday and holiday tables. It adds a default
 * all-day range for each new type and deletes the ranges of types no longer in use. loaddata fills
 * the 24 hour views of the page picked by pageId from the stored ranges, going through
 * registre_24H. The minus and plus handlers step single hours between letter A and the last base
 * fare, and saveDaysType writes runs of equal hours back as ranges. A separate dialog lists the
 * saved preferences and every table.
 */
package com.dramelin.taximetrev5;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import java.util.List;

/**
 * Activity holding the 24-hour editor; all editing state lives in its fields, its hour views and
 * its database helper.
 */
public class AllDayActivity extends AppCompatActivity {

    /**
     * Currency symbol from preferences, appended to every amount printed in the database listing
     * dialog.
     */
    public String currency;
    /**
     * Shows the name of the day type on the current page, set by loaddata.
     */
    TextView text_title;
    /**
     * Database helper shared by every method of the activity. Most methods call close() on it
     * after their queries, and later calls use it again.
     */
    final DataBaseFare dbDTI = new DataBaseFare(this);

    /**
     * Tariff letters, where a tariff id is an index into this array: id 0 shows as A and id 2 as
     * C. Stored ids and positions in the base fare list become letters through it, and
     * findStringInTab turns letters back into ids.
     */
    private String[] code_tariff = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    /**
     * Index into pagetype of the day type being edited; the page buttons keep it between 0 and 7.
     */
    public int pageId  = 0;
    /**
     * Day types in use, packed from slot 0 in the fixed order of ReloadPageTable. Unused slots
     * hold empty strings, which nextDayType treats as the end of the list.
     */
    public String[] pagetype = {"", "", "", "", "", "", "", "" };

    /**
     * Scratch tariff id per hour, used by LoadFromDayTrafficTable to flatten stored ranges. It is
     * set back to zero after each load, so hours the next load does not cover read as tariff 0.
     */
    public int[] registre_24H = {0, 0, 0, 0,
                             0, 0, 0, 0,
                             0, 0, 0, 0,
                             0, 0, 0, 0,
                             0, 0, 0, 0,
                             0, 0, 0, 0
                            };

    /**
     * Hour views, where the index is the hour 0 to 23, each showing one tariff letter. Edits made
     * with the buttons live only here until saveDaysType stores them.
     */
    TextView[] text_view_tab = new TextView[24];

    /**
     * References to the minus button of each hour; the avantNN handlers below work on the hour
     * views, not on these fields.
     */
    Button b_avant00=null; Button b_avant01=null;
    Button b_avant02=null; Button b_avant03=null;
    Button b_avant04=null; Button b_avant05=null;
    Button b_avant06=null; Button b_avant07=null;

    Button b_avant08=null; Button b_avant09=null;
    Button b_avant10=null; Button b_avant11=null;
    Button b_avant12=null; Button b_avant13=null;
    Button b_avant14=null; Button b_avant15=null;

    Button b_avant16=null; Button b_avant17=null;
    Button b_avant18=null; Button b_avant19=null;
    Button b_avant20=null; Button b_avant21=null;
    Button b_avant22=null; Button b_avant23=null;

    /**
     * References to the plus button of each hour; the apresNN handlers below work on the hour
     * views, not on these fields.
     */
    Button b_apres00=null; Button b_apres01=null;
    Button b_apres02=null; Button b_apres03=null;
    Button b_apres04=null; Button b_apres05=null;
    Button b_apres06=null; Button b_apres07=null;

    Button b_apres08=null; Button b_apres09=null;
    Button b_apres10=null; Button b_apres11=null;
    Button b_apres12=null; Button b_apres13=null;
    Button b_apres14=null; Button b_apres15=null;

    Button b_apres16=null; Button b_apres17=null;
    Button b_apres18=null; Button b_apres19=null;
    Button b_apres20=null; Button b_apres21=null;
    Button b_apres22=null; Button b_apres23=null;

    Button b_saveDTI=null;
    Button b_nextDTI=null;
    Button b_previousDTI=null;
    Button b_infotoast=null;


    /**
     * Sets up a portrait screen that stays on, builds the page list and draws the first page. When
     * the base fare table holds 0 or 1 rows, it shows a message for that case and starts
     * BaseFareActivity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The two counts get different messages but the same route to the base fare screen.
        if (dbDTI.getBaseFareCount() == 0) {
            Toast.makeText(this, getResources().getString(R.string.msgToast1DayTrafficType), Toast.LENGTH_LONG).show();

            Intent setting_intent1 = new Intent(this, BaseFareActivity.class);
            startActivity(setting_intent1);
            finish();
        } else if (dbDTI.getBaseFareCount() == 1) {
            Toast.makeText(this, getResources().getString(R.string.msgToast2DayTrafficType), Toast.LENGTH_LONG).show();

            Intent setting_intent2 = new Intent(this, BaseFareActivity.class);
            startActivity(setting_intent2);
            finish();
        }

        // Start from a clean per-hour scratch array.
        for (int j = 0; j <= 23; j++) {
            this.registre_24H[j] = 0;
        }
        this.currency = PreferenceManager.getDefaultSharedPreferences(this).getString("key_currency_symbol", "$");

        // The layout must be set before any findViewById call. ReloadPageTable fills pagetype and
        // creates or removes stored ranges before any page is shown.
        setContentView(R.layout.activity_all_day);
        pageId = 0;
        ReloadPageTable();

        b_avant00 = (Button) findViewById(R.id.id_moin00);
        b_apres00 = (Button) findViewById(R.id.id_plus00);
        b_saveDTI = (Button) findViewById(R.id.id_savedt);

        b_nextDTI = (Button) findViewById(R.id.id_nextdt);
        b_previousDTI = (Button) findViewById(R.id.id_previousdt);

        text_title = (TextView) findViewById(R.id.id_titreDayTrafficId);

        // Placeholder views; each one is replaced just below by the matching hour view from the
        // layout.
        for (int i = 0; i < 24; i++) {
            this.text_view_tab[i]= new TextView(this);
        }

        this.text_view_tab[0] = (TextView) findViewById(R.id.id_trafficId00);
        this.text_view_tab[1] = (TextView) findViewById(R.id.id_trafficId01);
        this.text_view_tab[2] = (TextView) findViewById(R.id.id_trafficId02);
        this.text_view_tab[3] = (TextView) findViewById(R.id.id_trafficId03);
        this.text_view_tab[4] = (TextView) findViewById(R.id.id_trafficId04);
        this.text_view_tab[5] = (TextView) findViewById(R.id.id_trafficId05);
        this.text_view_tab[6] = (TextView) findViewById(R.id.id_trafficId06);
        this.text_view_tab[7] = (TextView) findViewById(R.id.id_trafficId07);

        this.text_view_tab[8] = (TextView) findViewById(R.id.id_trafficId08);
        this.text_view_tab[9] = (TextView) findViewById(R.id.id_trafficId09);
        this.text_view_tab[10] = (TextView) findViewById(R.id.id_trafficId10);
        this.text_view_tab[11] = (TextView) findViewById(R.id.id_trafficId11);
        this.text_view_tab[12] = (TextView) findViewById(R.id.id_trafficId12);
        this.text_view_tab[13] = (TextView) findViewById(R.id.id_trafficId13);
        this.text_view_tab[14] = (TextView) findViewById(R.id.id_trafficId14);
        this.text_view_tab[15] = (TextView) findViewById(R.id.id_trafficId15);

        this.text_view_tab[16] = (TextView) findViewById(R.id.id_trafficId16);
        this.text_view_tab[17] = (TextView) findViewById(R.id.id_trafficId17);
        this.text_view_tab[18] = (TextView) findViewById(R.id.id_trafficId18);
        this.text_view_tab[19] = (TextView) findViewById(R.id.id_trafficId19);
        this.text_view_tab[20] = (TextView) findViewById(R.id.id_trafficId20);
        this.text_view_tab[21] = (TextView) findViewById(R.id.id_trafficId21);
        this.text_view_tab[22] = (TextView) findViewById(R.id.id_trafficId22);
        this.text_view_tab[23] = (TextView) findViewById(R.id.id_trafficId23);

        b_avant01 = (Button) findViewById(R.id.id_moin01);
        b_avant02 = (Button) findViewById(R.id.id_moin02);
        b_avant03 = (Button) findViewById(R.id.id_moin03);
        b_avant04 = (Button) findViewById(R.id.id_moin04);
        b_avant05 = (Button) findViewById(R.id.id_moin05);
        b_avant06 = (Button) findViewById(R.id.id_moin06);
        b_avant07 = (Button) findViewById(R.id.id_moin07);
        b_avant08 = (Button) findViewById(R.id.id_moin08);
        b_avant09 = (Button) findViewById(R.id.id_moin09);

        b_avant10 = (Button) findViewById(R.id.id_moin10);
        b_avant11 = (Button) findViewById(R.id.id_moin11);
        b_avant12 = (Button) findViewById(R.id.id_moin12);
        b_avant13 = (Button) findViewById(R.id.id_moin13);
        b_avant14 = (Button) findViewById(R.id.id_moin14);
        b_avant15 = (Button) findViewById(R.id.id_moin15);
        b_avant16 = (Button) findViewById(R.id.id_moin16);
        b_avant17 = (Button) findViewById(R.id.id_moin17);

        b_avant18 = (Button) findViewById(R.id.id_moin18);
        b_avant19 = (Button) findViewById(R.id.id_moin19);
        b_avant20 = (Button) findViewById(R.id.id_moin20);
        b_avant21 = (Button) findViewById(R.id.id_moin21);
        b_avant22 = (Button) findViewById(R.id.id_moin22);
        b_avant23 = (Button) findViewById(R.id.id_moin23);

        b_apres01 = (Button) findViewById(R.id.id_plus01);
        b_apres02 = (Button) findViewById(R.id.id_plus02);
        b_apres03 = (Button) findViewById(R.id.id_plus03);
        b_apres04 = (Button) findViewById(R.id.id_plus04);
        b_apres05 = (Button) findViewById(R.id.id_plus05);
        b_apres06 = (Button) findViewById(R.id.id_plus06);
        b_apres07 = (Button) findViewById(R.id.id_plus07);
        b_apres08 = (Button) findViewById(R.id.id_plus08);
        b_apres09 = (Button) findViewById(R.id.id_plus09);

        b_apres10 = (Button) findViewById(R.id.id_plus10);
        b_apres11 = (Button) findViewById(R.id.id_plus11);
        b_apres12 = (Button) findViewById(R.id.id_plus12);
        b_apres13 = (Button) findViewById(R.id.id_plus13);
        b_apres14 = (Button) findViewById(R.id.id_plus14);
        b_apres15 = (Button) findViewById(R.id.id_plus15);
        b_apres16 = (Button) findViewById(R.id.id_plus16);
        b_apres17 = (Button) findViewById(R.id.id_plus17);

        b_apres18 = (Button) findViewById(R.id.id_plus18);
        b_apres19 = (Button) findViewById(R.id.id_plus19);
        b_apres20 = (Button) findViewById(R.id.id_plus20);
        b_apres21 = (Button) findViewById(R.id.id_plus21);
        b_apres22 = (Button) findViewById(R.id.id_plus22);
        b_apres23 = (Button) findViewById(R.id.id_plus23);

        b_infotoast = (Button) findViewById(R.id.id_infoToast);

        // The page list is rebuilt once more and pageId reset to the first slot before loaddata
        // draws the first page.
        ReloadPageTable();

        pageId = 0;
        loaddata();
    }

    /**
     * Shows the current page: its title, and its 24 hour letters, which are read from the database
     * or reset to the default.
     */
    public void loaddata() {
        text_title.setText(pagetype[pageId]);
        LoadOrDisplayZeroDefault(pagetype[pageId]);
    }

    /**
     * Resets the current day type to a single stored range covering hours 0 to 24 with tariff 0,
     * and shows A in all 24 views. Earlier ranges of the type are deleted first, so exactly one
     * range remains.
     */
    public void defaultvalueDaysType(View view) {
        DeleteAllDayTrafficIdType(pagetype[pageId]);
        dbDTI.addBaseAllDayType(new AllDayTable(pagetype[pageId], 0, 24, 0));

        for (int j = 0; j <= 23; j++) {
            this.text_view_tab[j].setText(code_tariff[0], BufferType.EDITABLE);
        }
    }

    // Stores consecutive hours with the same tariff as one time range
    public void saveDaysType(View view) {

        // time_stat is the first hour of the run being built. Each time hour j and hour j+1
        // differ, the run from time_stat up to j+1 is stored with hour j's tariff. Example: hours
        // 0-6 A, 7-18 B and 19-23 A store (0,7,A) at j=6 and (7,19,B) at j=18, and the tail adds
        // (19,24,A). Text that is no letter reads as tariff 0.
        int time_stat = 0;
        int traf;
        // Old ranges of this type are removed first so the new ranges replace them instead of
        // being added next to them.
        DeleteAllDayTrafficIdType(pagetype[pageId]);

        for (int j = 0; j <= 22; j++) {
            if (findStringInTab(this.text_view_tab[j].getText().toString()) != findStringInTab(this.text_view_tab[j + 1].getText().toString())) {
                traf = findStringInTab(this.text_view_tab[j].getText().toString());
                dbDTI.addBaseAllDayType(new AllDayTable(pagetype[pageId], time_stat, j + 1, traf));
                time_stat = j + 1;
            }
        }

        // Closes the last run. If hours 22 and 23 match, the run from time_stat reaches 24. If
        // they differ, the loop has already stored the run ending at 23 and set time_stat to 23,
        // so hour 23 alone is stored as (23,24) with its own tariff.
        if (findStringInTab(this.text_view_tab[22].getText().toString()) == findStringInTab(this.text_view_tab[23].getText().toString())) {
            traf = findStringInTab(this.text_view_tab[22].getText().toString());
            dbDTI.addBaseAllDayType(new AllDayTable(pagetype[pageId], time_stat, 24, traf));
        } else {
            traf = findStringInTab(this.text_view_tab[23].getText().toString());
            dbDTI.addBaseAllDayType(new AllDayTable(pagetype[pageId], 23, 24, traf));
        }
    }

    /**
     * Rebuilds pagetype from the database. Titles 1 to 3 count as in use when some weekday row has
     * that day type, and titles 4 to 8 when some holiday row has that type. A type in use takes
     * the next free slot and gets a default range (0 to 24, tariff 0) if it has none, and a type
     * not in use loses any stored ranges. Example: with only titles 1 and 5 in use, slot 0 holds
     * title 1, slot 1 holds title 5 and slots 2 to 7 stay empty.
     */
    public void ReloadPageTable() {

        int i = 0;
        String daytype;

        // All eight slots are cleared so types dropped since the last call leave no entries
        // behind.
        for (int j = 0; j <= 7; j++)
            pagetype[j] = "";

        // i is the next free slot and advances only for a type in use, which keeps the list
        // without gaps.
        daytype =  getResources().getString(R.string.lay_dayTrafficId_title1);
        if (FindDaytype(daytype)) {
            pagetype[i] = daytype;
            if (FindAllDayType(daytype) == false) {
                dbDTI.addBaseAllDayType(new AllDayTable(daytype, 0, 24, 0));
            }
            i = i + 1;
        } else {
            if (FindAllDayType(daytype)) {
                DeleteAllDayTrafficIdType(daytype);
            }
        }

        daytype = getResources().getString(R.string.lay_dayTrafficId_title2);
        if (FindDaytype(daytype)) {
            pagetype[i] = daytype;
            if (FindAllDayType(daytype) == false) {
                dbDTI.addBaseAllDayType(new AllDayTable(daytype, 0, 24, 0));
            }
            i = i + 1;
        } else {
            if (FindAllDayType(daytype)) {
                DeleteAllDayTrafficIdType(daytype);
            }
        }

        daytype =  getResources().getString(R.string.lay_dayTrafficId_title3);
        if (FindDaytype(daytype)) {
            pagetype[i] = daytype;
            if (FindAllDayType(daytype) == false) {
                dbDTI.addBaseAllDayType(new AllDayTable(daytype, 0, 24, 0));
            }
            i = i + 1;
        } else {
            if (FindAllDayType(daytype)) {
                DeleteAllDayTrafficIdType(daytype);
            }
        }

        // From here on the test is made against the holiday table instead of the weekday table.
        daytype =  getResources().getString(R.string.lay_dayTrafficId_title4);
        if (FindHolidayType(daytype)) {
            pagetype[i] = daytype;
            if (FindAllDayType(daytype) == false) {
                dbDTI.addBaseAllDayType(new AllDayTable(daytype, 0, 24, 0));
            }
            i = i + 1;
        } else {
            if (FindAllDayType(daytype)) {
                DeleteAllDayTrafficIdType(daytype);
            }
        }

        daytype =  getResources().getString(R.string.lay_dayTrafficId_title5);
        if (FindHolidayType(daytype)) {
            pagetype[i] = daytype;
            if (FindAllDayType(daytype) == false) {
                dbDTI.addBaseAllDayType(new AllDayTable(daytype, 0, 24, 0));
            }
            i = i + 1;
        } else {
            if (FindAllDayType(daytype)) {
                DeleteAllDayTrafficIdType(daytype);
            }
        }

        daytype =  getResources().getString(R.string.lay_dayTrafficId_title6);
        if (FindHolidayType(daytype)) {
            pagetype[i] = daytype;
            if (FindAllDayType(daytype) == false) {
                dbDTI.addBaseAllDayType(new AllDayTable(daytype, 0, 24, 0));
            }
            i = i + 1;
        } else {
            if (FindAllDayType(daytype)) {
                DeleteAllDayTrafficIdType(daytype);
            }
        }

        daytype =  getResources().getString(R.string.lay_dayTrafficId_title7);
        if (FindHolidayType(daytype)) {
            pagetype[i] = daytype;
            if (FindAllDayType(daytype) == false) {
                dbDTI.addBaseAllDayType(new AllDayTable(daytype, 0, 24, 0));
            }
            i = i + 1;
        } else {
            if (FindAllDayType(daytype)) {
                DeleteAllDayTrafficIdType(daytype);
            }
        }

        daytype =  getResources().getString(R.string.lay_dayTrafficId_title8);
        if (FindHolidayType(daytype)) {
            pagetype[i] = daytype;
            if (FindAllDayType(daytype) == false) {
                dbDTI.addBaseAllDayType(new AllDayTable(daytype, 0, 24, 0));
            }
            i = i + 1;
        } else {
            if (FindAllDayType(daytype)) {
                DeleteAllDayTrafficIdType(daytype);
            }
        }

    }


    /**
     * Returns true when any weekday row has exactly this day type, compared with equals. The loop
     * reads every row without stopping early, then closes the helper.
     */
    public boolean FindDaytype(String dayType) {

        boolean verif_day_type = false;
        List<WeekDayTable> day_type = dbDTI.getAllBaseWeekDayType();

        for (WeekDayTable weekDay : day_type) {
            if (dayType.equals(weekDay.getDayType())) {
                verif_day_type = true;
            }
        }
        dbDTI.close();
        return verif_day_type;
    }

    /**
     * Same check as FindDaytype, made against the type of each holiday row.
     */
    public boolean FindHolidayType(String holiType) {

        boolean verif_day_type = false;

        List<HolidayTable> holi_type = dbDTI.getAllBaseHoliday();

        for (HolidayTable holiday : holi_type) {
            if (holiday.getHType().equals(holiType)) {
                verif_day_type = true;
            }
        }
        dbDTI.close();
        return verif_day_type;

    }

    /**
     * Returns true when at least one stored hour range belongs to this day type.
     */
    public boolean FindAllDayType(String dayTarricIdT) {

        boolean verif_day_type = false;
        List<AllDayTable> day_t_type = dbDTI.getAllBaseAllDayType();

        for (AllDayTable allDay : day_t_type) {
            if (allDay.getDayType().equals(dayTarricIdT)) {
                verif_day_type = true;
            }
        }
        dbDTI.close();
        return verif_day_type;

    }

    /**
     * Deletes every stored hour range of the given day type and leaves other types alone. The rows
     * are read into a list first, then deleted one by one through the helper.
     */
    public void DeleteAllDayTrafficIdType(String dayTarricIdT) {

        List<AllDayTable> day_t_type = dbDTI.getAllBaseAllDayType();

        for (AllDayTable allDay : day_t_type) {
            if (allDay.getDayType().equals(dayTarricIdT)) {
                dbDTI.deleteBaseAllDayType(allDay);
            }
        }

        dbDTI.close();
    }

    /**
     * Flattens the stored ranges of one day type into 24 hour slots and shows them. A range
     * (7,19,1) sets hours 7 to 18 to id 1, shown as B. Hours that no range covers keep 0 and show
     * A, and where ranges overlap the one later in the list wins.
     */
    public void LoadFromDayTrafficTable(String daytype) {

        int time_s;
        int time_e;
        int traffic_id;

        for (AllDayTable allDay : dbDTI.getAllBaseAllDayType()) {
            if (allDay.getDayType().equals(daytype)) {
                time_s = allDay.getTime_start();
                time_e = allDay.getTime_end();
                traffic_id = allDay.getDayTypeTrafficId();
                // The end hour is exclusive, so a range ending at 24 fills slots up to index 23.
                for (int j = time_s; j < time_e; j++) {
                    this.registre_24H[j] = traffic_id;
                }
            }
        }

        // Each slot is turned into its letter and set back to 0 in the same pass, leaving
        // registre_24H clean for the next load.
        for (int j = 0; j <= 23; j++) {
            this.text_view_tab[j].setText(this.code_tariff[this.registre_24H[j]], BufferType.EDITABLE);
           this.registre_24H[j] = 0;
        }

        dbDTI.close();
    }

    /**
     * Shows A in all 24 hours and resets every day type listed in pagetype, not only the current
     * one, to one default range (0 to 24, tariff 0). Empty slots are skipped.
     */
    public void DisplayZeroDefault() {

        for (int j = 0; j <= 23; j++) {
            this.text_view_tab[j].setText(this.code_tariff[0], BufferType.EDITABLE);
        }

        for (int j = 0; j <= 7; j++) {
            if (pagetype[j].equals("") == false) {
                DeleteAllDayTrafficIdType(pagetype[j]);
                dbDTI.addBaseAllDayType(new AllDayTable(pagetype[j], 0, 24, 0));
            }
        }
    }

    /**
     * Chooses how to fill the page. When stored ranges exist, a type that has ranges is loaded,
     * and a type without any calls DisplayZeroDefault. When no ranges are stored at all, the
     * defaults are written and one more default range is added for the requested type.
     */
    public void LoadOrDisplayZeroDefault(String daytype) {

        if (dbDTI.getBaseAllDayTypeCount() > 0) {
            if (FindAllDayType(daytype)) {
                LoadFromDayTrafficTable(daytype);
            } else {
                DisplayZeroDefault();
            }
        } else {
            DisplayZeroDefault();
            dbDTI.addBaseAllDayType(new AllDayTable(daytype, 0, 24, 0));
            dbDTI.close();
        }
    }

    /**
     * Opens the database listing dialog; the View argument is not read.
     */
    public void affiche_day_type_tarif_id(View view) {

        alertScrollView();

    }

    /**
     * Builds one text from the saved preferences and every table, and shows it in a dialog whose
     * view is inflated from the alldatabase layout. Each section starts with its name and row
     * count, followed by one line per row with a running index as Id.
     */
    public void alertScrollView() {

        String alltext;
        LayoutInflater factory = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View myScrollView = factory.inflate(R.layout.alldatabase, null, false);
        TextView tv = (TextView) myScrollView.findViewById(R.id.id_affichinfo);

        // Preferences are read one key at a time. Missing keys print as empty text, except the
        // user name, which prints as ?, and the currency, which prints as $.
        alltext = getResources().getString(R.string.Country)+": "+ PreferenceManager.getDefaultSharedPreferences(this).getString("key_country", "") + ". \n";
        alltext = alltext + getResources().getString(R.string.ville)+": "+ PreferenceManager.getDefaultSharedPreferences(this).getString("key_ville", "") + ". \n";
        alltext = alltext + getResources().getString(R.string.Companyname)+": "+ PreferenceManager.getDefaultSharedPreferences(this).getString("key_compagnieName", "") + ". \n";
        alltext = alltext + getResources().getString(R.string.taxi_number)+": "+ PreferenceManager.getDefaultSharedPreferences(this).getString("key_taxi_number", "") + ". \n";
        alltext = alltext + getResources().getString(R.string.user_name)+": "+ PreferenceManager.getDefaultSharedPreferences(this).getString("key_user_name", "?" ) + ". \n";
        alltext = alltext + getResources().getString(R.string.PhoneNumber)+": "+ PreferenceManager.getDefaultSharedPreferences(this).getString("key_phonenumber", "") + ". \n";
        alltext = alltext + getResources().getString(R.string.currency_symbol)+": "+ PreferenceManager.getDefaultSharedPreferences(this).getString("key_currency_symbol", "$") + ". \n";


        // The mode line appears only when key_taximeter_1_or_3 holds 1c, which is also its
        // default; key_tariff_auto then picks automatic or manual.
        if (PreferenceManager.getDefaultSharedPreferences(this).getString("key_taximeter_1_or_3", "1c").equals("1c")) {
            if  (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("key_tariff_auto", false)) {
                alltext = alltext + getResources().getString(R.string.mode)+ ": "+getResources().getString(R.string.automatic) + ". \n";

            } else {
                alltext = alltext + getResources().getString(R.string.mode)+ ": "+ getResources().getString(R.string.manual) + ". \n";

            }
        }

        alltext = alltext + "================================= \n";
        alltext = alltext + " \n";
        alltext = alltext + " \n";
        List<BaseFare> tarifl1 = dbDTI.getAllBasefare();
        alltext = alltext + getResources().getString(R.string.pref_header_Base_fare)+ ":" + dbDTI.getBaseFareCount() + ". \n";
        alltext = alltext + "--------------------------------- \n";

        // Base fares are labelled with letters by their position in the list, the same numbering
        // the hour editor uses: the first row is A and the second B.
        int pos=0;
        for (BaseFare baseFare : tarifl1) {

            alltext = alltext + "Id:"+ this.code_tariff[pos] + " ; " + baseFare.getprixDepard() + " " + this.currency + "; "+ baseFare.gettarifD() + " " + this.currency + " ; " + baseFare.getDistance() + "m ; " + baseFare.getTarifT() + " "+
                    this.currency + " ; " + baseFare.getduration() + "s ; " + baseFare.getspeed() + " km/h " + getResources().getString(R.string.Minimum_Fare)+": "+ baseFare.getminFare() + ". \n";

            pos=pos+1;
        }
        alltext = alltext + "--------------------------------- \n";

        alltext = alltext + " \n";
        alltext = alltext + " \n";

        alltext = alltext + getResources().getString(R.string.pref_header_extras)+ ":" + dbDTI.getBaseExtraCount() + ". \n";
        alltext = alltext + "--------------------------------- \n";

        // Extras are numbered from 0 by their position in the list.
        List<ExtraTableTariff> extral = dbDTI.getAllBaseExtra();
        int pos1 = 0;
        for (ExtraTableTariff extra : extral) {

            alltext = alltext +  getResources().getString(R.string.extras_id)+":"+  pos1 + " ;"+ getResources().getString(R.string.value) + ": " + extra.getTariffExtra() + " " + this.currency + " (" + extra.getInfoExtra() + "). \n";
            pos1=pos1+1;
        }

        alltext = alltext + "--------------------------------- \n";
        alltext = alltext + " \n";
        alltext = alltext + " \n";
        alltext = alltext + getResources().getString(R.string.base_WeekDay)+":" + dbDTI.getBaseWeekDayCount()+ ". \n";
        alltext = alltext + "--------------------------------- \n";

        List<WeekDayTable> weekday1 = dbDTI.getAllBaseWeekDayType();
        pos1 = 0;
        for (WeekDayTable weekDay : weekday1) {
            alltext = alltext + "Id:"+pos1+" ; "  + weekDay.getWeekDay() + "; type:" + weekDay.getDayType()+ ". \n";
            pos1=pos1+1;
        }

        alltext = alltext + "--------------------------------- \n";
        alltext = alltext + " \n";
        alltext = alltext + " \n";
        alltext = alltext + getResources().getString(R.string.base_holiday)+":" + dbDTI.getBaseHolidayCount()+ ". \n";
        alltext = alltext + "--------------------------------- \n";

        List<HolidayTable> hholiday = dbDTI.getAllBaseHoliday();
        pos1 = 0;
        for (HolidayTable holiday : hholiday) {
            alltext = alltext + "Id:"+pos1
                    +"; " +getResources().getString(R.string.day)+" :"+ holiday.getHDay() + " ; "
                    +getResources().getString(R.string.month)+" :"+ holiday.getHMonths() + " ; Type:" + holiday.getHType() + ". \n";

            pos1=pos1+1;
        }


        alltext = alltext + "--------------------------------- \n";
        alltext = alltext + " \n";
        alltext = alltext + " \n";
        alltext = alltext + getResources().getString(R.string.base_day_schedule)+":" + dbDTI.getBaseAllDayTypeCount()+ ". \n";
        alltext = alltext + "--------------------------------- \n";

        List<AllDayTable> day_schedule = dbDTI.getAllBaseAllDayType();
        pos1 = 0;
        // Schedule rows show the day type, the start and end hours, and the stored tariff id
        // turned into a letter through code_tariff.
        for (AllDayTable allDay : day_schedule) {
            alltext = alltext + "Id:"+pos1
                    +"; " + getResources().getString(R.string.day)+" :"+ allDay.getDayType()  +" ; " +
                    getResources().getString(R.string.start)+":"+ allDay.getTime_start()  + " ; " +

                    getResources().getString(R.string.to)+":"+ allDay.getTime_end() + " ; " +getResources().getString(R.string.lay_title_col2)+": "+
                    this.code_tariff[allDay.getDayTypeTrafficId()]+ ". \n";
            pos1=pos1+1;
        }

        alltext = alltext + "--------------------------------- \n";
        alltext = alltext + getResources().getString(R.string.end)+". \n";

        tv.setText(alltext);

        // The OK button only closes the dialog; nothing is changed.
        new AlertDialog.Builder(this)
                .setView(myScrollView)
                .setTitle(getResources().getString(R.string.alldatabase))
                .setPositiveButton(getResources().getString(R.string.OK),
                        new DialogInterface.OnClickListener() {
                            @Override
                            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();

                            }
                        })
                .show();
    }

    /**
     * Steps hour 0 one tariff down, for example from C (id 2) to B (id 1). At A the letter stays
     * and a toast says it is the first id. Only the view changes; saveDaysType must run to store
     * it.
     */
    public void avant00(View view) {
        int val = findStringInTab(this.text_view_tab[0].getText().toString());

        if (val > 0) {
            val = val - 1;
            this.text_view_tab[0].setText(this.code_tariff[val]);
        } else {
            Toast.makeText(this, getResources().getString(R.string.firstTariffId), Toast.LENGTH_SHORT).show();
        }

        dbDTI.close();
    }

    /**
     * Steps hour 0 one tariff up, limited by the base fare count. With 3 fares the last id is 2,
     * so B goes to C, and C stays with a toast. The fare list is read on each click, so the limit
     * follows the current table.
     */
    public void apres00(View view) {

        int val = findStringInTab(this.text_view_tab[0].getText().toString());
        int last_tariff_id = dbDTI.getAllBasefare().size() - 1;
        if (val < last_tariff_id) {
            val = val + 1;
            this.text_view_tab[0].setText(this.code_tariff[val]);
        } else {
            Toast.makeText(this, getResources().getString(R.string.nomoreTariffId), Toast.LENGTH_SHORT).show();
        }
        dbDTI.close();
    }

    /**
     * Same as avant00, for hour 1.
     */
    public void avant01(View view) {
        int val = findStringInTab(this.text_view_tab[1].getText().toString());

        if (val > 0) {
            val = val - 1;
            this.text_view_tab[1].setText(this.code_tariff[val]);
        } else {
            Toast.makeText(this, getResources().getString(R.string.firstTariffId), Toast.LENGTH_SHORT).show();
        }

        dbDTI.close();

    }

    /**
     * Same as apres00, for hour 1; with 2 fares only A and B can be reached.
     */
    public void apres01(View view) {

        int val = findStringInTab(this.text_view_tab[1].getText().toString());
        int last_tariff_id = dbDTI.getAllBasefare().size() - 1;
        if (val < last_tariff_id) {
            val = val + 1;
            this.text_view_tab[1].setText(this.code_tariff[val]);
        } else {
            Toast.makeText(this, getResources().getString(R.string.nomoreTariffId), Toast.LENGTH_SHORT).show();
        }

        dbDTI.close();

    }

    /**
     * Same as avant00, for hour 2.
     */
    public void avant02(View view) {
        int val = findStringInTab(this.text_view_tab[2].getText().toString());

        if (val > 0) {
            val = val - 1;
            this.text_view_tab[2].setText(this.code_tariff[val]);
        } else {
            Toast.makeText(this, getResources().getString(R.string.firstTariffId), Toast.LENGTH_SHORT).show();
        }
        dbDTI.close();
    }

    /**
     * Same as apres00, for hour 2.
     */
    public void apres02(View view) {

        int val = findStringInTab(this.text_view_tab[2].getText().toString());
        int last_tariff_id = dbDTI.getAllBasefare().size() - 1;
        if (val < last_tariff_id) {
            val = val + 1;
            this.text_view_tab[2].setText(this.code_tariff[val]);
        } else {
            Toast.makeText(this,getResources().getString(R.string.nomoreTariffId), Toast.LENGTH_SHORT).show();
        }
        dbDTI.close();
    }

    /**
     * Same as avant00, for hour 3; B goes to A, and A stays with a toast.
     */
    public void avant03(View view) {

        int val = findStringInTab(this.text_view_tab[3].getText().toString());

        if (val > 0) {
            val = val - 1;
            this.text_view_tab[3].setText(this.code_tariff[val]);
        } else {
            Toast.makeText(this, getResources().getString(R.string.firstTariffId), Toast.LENGTH_SHORT).show();
        }
        dbDTI.close();
    }

    /**
     * Same as apres00, for hour 3.
     */
    public void apres03(View view) {

        int val = findStringInTab(this.text_view_tab[3].getText().toString());
        int last_tariff_id = dbDTI.getAllBasefare().size() - 1;
        if (val < last_tariff_id) {
            val = val + 1;
            this.text_view_tab[3].setText(this.code_tariff[val]);
        } else {
            Toast.makeText(this, getResources().getString(R.string.nomoreTariffId), Toast.LENGTH_SHORT).show();
        }
        dbDTI.close();
    }

    /**
     * Same as avant00, for hour 4.
     */
    public void avant04(View view) {

        int val = findStringInTab(this.text_view_tab[4].getText().toString());

        if (val > 0) {
            val = val - 1;
            this.text_view_tab[4].setText(this.code_tariff[val]);
        } else {
            Toast.makeText(this, getResources().getString(R.string.firstTariffId), Toast.LENGTH_SHORT).show();
        }
        dbDTI.close();
    }

    /**
     * Same as apres00, for hour 4.
     */
    public void apres04(View view) {
        int val = findStringInTab(this.text_view_tab[4].getText().toString());
        int last_tariff_id = dbDTI.getAllBasefare().size() - 1;
        if (val < last_tariff_id) {
            val = val + 1;
            this.text_view_tab[4].setText(this.code_tariff[val]);
        } else {
            Toast.makeText(this, getResources().getString(R.string.nomoreTariffId), Toast.LENGTH_SHORT).show();
        }
        dbDTI.close();
    }

    /**
     * Same as avant00, for hour 5.
     */
    public void avant05(View view) {

        int val = findStringInTab(this.text_view_tab[5].getText().toString());

        if (val > 0) {
            val = val - 1;
            this.text_view_tab[5].setText(this.code_tariff[val]);
        } else {
            Toast.makeText(this, getResources().getString(R.string.firstTariffId), Toast.LENGTH_SHORT).show();
        }
        dbDTI.close();
    }

    /**
     * Same as apres00, for hour 5.
     */
    public void apres05(View view) {

        int val = findStringInTab(this.text_view_tab[5].getText().toString());
        int last_tariff_id = dbDTI.getAllBasefare().size() - 1;
        if (val < last_tariff_id) {
            val = val + 1;
            this.text_view_tab[5].setText(this.code_tariff[val]);
        } else {
            Toast.makeText(this, getResources().getString(R.string.nomoreTariffId), Toast.LENGTH_SHORT).show();
        }
        dbDTI.close();
    }

    /**
     * Same as avant00, for hour 6.
     */
    public void avant06(View view) {

        int val = findStringInTab(this.text_view_tab[6].getText().toString());

        if (val > 0) {
            val = val - 1;
            this.text_view_tab[6].setText(this.code_tariff[val]);
        } else {
            Toast.makeText(this, getResources().getString(R.string.firstTariffId), Toast.LENGTH_SHORT).show();
        }
        dbDTI.close();
    }

    /**
     * Same as apres00, for hour 6.
     */
    public void apres06(View view) {
        int val = findStringInTab(this.text_view_tab[6].getText().toString());
        int last_tariff_id = dbDTI.getAllBasefare().size() - 1;
        if (val < last_tariff_id) {
            val = val + 1;
            this.text_view_tab[6].setText(this.code_tariff[val]);
        } else {
            Toast.makeText(this, getResources().getString(R.string.nomoreTariffId), Toast.LENGTH_SHORT).show();
        }
        dbDTI.close();
    }

    /**
     * Same as avant00, for hour 7.
     */
    public void avant07(View view) {
        int val = findStringInTab(this.text_view_tab[7].getText().toString());

        if (val > 0) {
            val = val - 1;
            this.text_view_tab[7].setText(this.code_tariff[val]);
        } else {
            Toast.makeText(this, getResources().getString(R.string.firstTariffId), Toast.LENGTH_SHORT).show();
        }
        dbDTI.close();
    }

    /**
     * Same as apres00, for hour 7; with 4 fares it stops at D (id 3).
     */
    public void apres07(View view) {
        int val = findStringInTab(this.text_view_tab[7].getText().toString());
        int last_tariff_id = dbDTI.getAllBasefare().size() - 1;
        if (val < last_tariff_id) {
            val = val + 1;
            this.text_view_tab[7].setText(this.code_tariff[val]);
        } else {
            Toast.makeText(this, getResources().getString(R.string.nomoreTariffId), Toast.LENGTH_SHORT).show();
        }
        dbDTI.close();
    }

    /**
     * Same as avant00, for hour 8.
     */
    public void avant08(View view) {

        int val = findStringInTab(this.text_view_tab[8].getText().toString());

        if (val > 0) {
            val = val - 1;
            this.text_view_tab[8].setText(this.code_tariff[val]);
        } else {
            Toast.makeText(this, getResources().getString(R.string.firstTariffId), Toast.LENGTH_SHORT).show();
        }
        dbDTI.close();
    }

    /**
     * Same as apres00, for hour 8.
     */
    public void apres08(View view) {

        int val = findStringInTab(this.text_view_tab[8].getText().toString());
        int last_tariff_id = dbDTI.getAllBasefare().size() - 1;
        if (val < last_tariff_id) {
            val = val + 1;
            this.text_view_tab[8].setText(this.code_tariff[val]);
        } else {
            Toast.makeText(this, getResources().getString(R.string.nomoreTariffId), Toast.LENGTH_SHORT).show();
        }
        dbDTI.close();
    }

    /**
     * Same as avant00, for hour 9.
     */
    public void avant09(View view) {
        int val = findStringInTab(this.text_view_tab[9].getText().toString());

        if (val > 0) {
            val = val - 1;
            this.text_view_tab[9].setText(this.code_tariff[val]);
        } else {
            Toast.makeText(this, getResources().getString(R.string.firstTariffId), Toast.LENGTH_SHORT).show();
        }
        dbDTI.close();
    }

    /**
     * Same as apres00, for hour 9.
     */
    public void apres09(View view) {

        int val = findStringInTab(this.text_view_tab[9].getText().toString());
        int last_tariff_id = dbDTI.getAllBasefare().size() - 1;
        if (val < last_tariff_id) {
            val = val + 1;
            this.text_view_tab[9].setText(this.code_tariff[val]);
        } else {
            Toast.makeText(this, getResources().getString(R.string.nomoreTariffId), Toast.LENGTH_SHORT).show();
        }
        dbDTI.close();
    }

    /**
     * Same as avant00, for hour 10.
     */
    public void avant10(View view) {

        int val = findStringInTab(this.text_view_tab[10].getText().toString());

        if (val > 0) {
            val = val - 1;
            this.text_view_tab[10].setText(this.code_tariff[val]);
        } else {
            Toast.makeText(this, getResources().getString(R.string.firstTariffId), Toast.LENGTH_SHORT).show();
        }
        dbDTI.close();
    }

    /**
     * Same as apres00, for hour 10.
     */
    public void apres10(View view) {

        int val = findStringInTab(this.text_view_tab[10].getText().toString());
        int last_tariff_id = dbDTI.getAllBasefare().size() - 1;
        if (val < last_tariff_id) {
            val = val + 1;
            this.text_view_tab[10].setText(this.code_tariff[val]);
        } else {
            Toast.makeText(this, getResources().getString(R.string.nomoreTariffId), Toast.LENGTH_SHORT).show();
        }
        dbDTI.close();
    }

    /**
     * Same as avant00, for hour 11.
     */
    public void avant11(View view) {
        int val = findStringInTab(this.text_view_tab[11].getText().toString());

        if (val > 0) {
            val = val - 1;
            this.text_view_tab[11].setText(this.code_tariff[val]);
        } else {
            Toast.makeText(this, getResources().getString(R.string.firstTariffId), Toast.LENGTH_SHORT).show();
        }
        dbDTI.close();
    }

    /**
     * Same as apres00, for hour 11.
     */
    public void apres11(View view) {

        int val = findStringInTab(this.text_view_tab[11].getText().toString());
        int last_tariff_id = dbDTI.getAllBasefare().size() - 1;
        if (val < last_tariff_id) {
            val = val + 1;
            this.text_view_tab[11].setText(this.code_tariff[val]);
        } else {
            Toast.makeText(this, getResources().getString(R.string.nomoreTariffId), Toast.LENGTH_SHORT).show();
        }
        dbDTI.close();
    }

    /**
     * Same as avant00, for hour 12.
     */
    public void avant12(View view) {
        int val = findStringInTab(this.text_view_tab[12].getText().toString());

        if (val > 0) {
            val = val - 1;
            this.text_view_tab[12].setText(this.code_tariff[val]);
        } else {
            Toast.makeText(this, getResources().getString(R.string.firstTariffId), Toast.LENGTH_SHORT).show();
        }
        dbDTI.close();
    }

    /**
     * Same as apres00, for hour 12.
     */
    public void apres12(View view) {

        int val = findStringInTab(this.text_view_tab[12].getText().toString());
        int last_tariff_id = dbDTI.getAllBasefare().size() - 1;
        if (val < last_tariff_id) {
            val = val + 1;
            this.text_view_tab[12].setText(this.code_tariff[val]);
        } else {
            Toast.makeText(this, getResources().getString(R.string.nomoreTariffId), Toast.LENGTH_SHORT).show();
        }
        dbDTI.close();
    }

    /**
     * Same as avant00, for hour 13.
     */
    public void avant13(View view) {

        int val = findStringInTab(this.text_view_tab[13].getText().toString());
        if (val > 0) {
            val = val - 1;
            this.text_view_tab[13].setText(this.code_tariff[val]);
        } else {
            Toast.makeText(this, getResources().getString(R.string.firstTariffId), Toast.LENGTH_SHORT).show();
        }
        dbDTI.close();
    }

    /**
     * Same as apres00, for hour 13.
     */
    public void apres13(View view) {
        int val = findStringInTab(this.text_view_tab[13].getText().toString());
        int last_tariff_id = dbDTI.getAllBasefare().size() - 1;
        if (val < last_tariff_id) {
            val = val + 1;
            this.text_view_tab[13].setText(this.code_tariff[val]);
        } else {
            Toast.makeText(this, getResources().getString(R.string.nomoreTariffId), Toast.LENGTH_SHORT).show();
        }
        dbDTI.close();
    }

    /**
     * Same as avant00, for hour 14.
     */
    public void avant14(View view) {
        int val = findStringInTab(this.text_view_tab[14].getText().toString());
        if (val > 0) {
            val = val - 1;
            this.text_view_tab[14].setText(this.code_tariff[val]);
        } else {
            Toast.makeText(this, getResources().getString(R.string.firstTariffId), Toast.LENGTH_SHORT).show();
        }
        dbDTI.close();
    }

    /**
     * Same as apres00, for hour 14.
     */
    public void apres14(View view) {
        int val = findStringInTab(this.text_view_tab[14].getText().toString());
        int last_tariff_id = dbDTI.getAllBasefare().size() - 1;
        if (val < last_tariff_id) {
            val = val + 1;
            this.text_view_tab[14].setText(this.code_tariff[val]);
        } else {
            Toast.makeText(this, getResources().getString(R.string.nomoreTariffId), Toast.LENGTH_SHORT).show();
        }
        dbDTI.close();
    }

    /**
     * Same as avant00, for hour 15.
     */
    public void avant15(View view) {
        int val = findStringInTab(this.text_view_tab[15].getText().toString());
        if (val > 0) {
            val = val - 1;
            this.text_view_tab[15].setText(this.code_tariff[val]);
        } else {
            Toast.makeText(this, getResources().getString(R.string.firstTariffId), Toast.LENGTH_SHORT).show();
        }
        dbDTI.close();
    }

    /**
     * Same as apres00, for hour 15.
     */
    public void apres15(View view) {

        int val = findStringInTab(this.text_view_tab[15].getText().toString());
        int last_tariff_id = dbDTI.getAllBasefare().size() - 1;
        if (val < last_tariff_id) {
            val = val + 1;
            this.text_view_tab[15].setText(this.code_tariff[val]);
        } else {
            Toast.makeText(this, getResources().getString(R.string.nomoreTariffId), Toast.LENGTH_SHORT).show();
        }
        dbDTI.close();

    }

    /**
     * Same as avant00, for hour 16.
     */
    public void avant16(View view) {

        int val = findStringInTab(this.text_view_tab[16].getText().toString());

        if (val > 0) {
            val = val - 1;
            this.text_view_tab[16].setText(this.code_tariff[val]);
        } else {
            Toast.makeText(this, getResources().getString(R.string.firstTariffId), Toast.LENGTH_SHORT).show();
        }
        dbDTI.close();
    }

    /**
     * Same as apres00, for hour 16.
     */
    public void apres16(View view) {

        int val = findStringInTab(this.text_view_tab[16].getText().toString());
        int last_tariff_id = dbDTI.getAllBasefare().size() - 1;
        if (val < last_tariff_id) {
            val = val + 1;
            this.text_view_tab[16].setText(this.code_tariff[val]);
        } else {
            Toast.makeText(this, getResources().getString(R.string.nomoreTariffId), Toast.LENGTH_SHORT).show();
        }
        dbDTI.close();
    }

    /**
     * Same as avant00, for hour 17.
     */
    public void avant17(View view) {
        int val = findStringInTab(this.text_view_tab[17].getText().toString());
        if (val > 0) {
            val = val - 1;
            this.text_view_tab[17].setText(this.code_tariff[val]);
        } else {
            Toast.makeText(this, getResources().getString(R.string.firstTariffId), Toast.LENGTH_SHORT).show();
        }
        dbDTI.close();
    }

    /**
     * Same as apres00, for hour 17.
     */
    public void apres17(View view) {

        int val = findStringInTab(this.text_view_tab[17].getText().toString());
        int last_tariff_id = dbDTI.getAllBasefare().size() - 1;
        if (val < last_tariff_id) {
            val = val + 1;
            this.text_view_tab[17].setText(this.code_tariff[val]);
        } else {
            Toast.makeText(this, getResources().getString(R.string.nomoreTariffId), Toast.LENGTH_SHORT).show();
        }
        dbDTI.close();
    }

    /**
     * Same as avant00, for hour 18.
     */
    public void avant18(View view) {
        int val = findStringInTab(this.text_view_tab[18].getText().toString());
        if (val > 0) {
            val = val - 1;
            this.text_view_tab[18].setText(this.code_tariff[val]);
        } else {
            Toast.makeText(this, getResources().getString(R.string.firstTariffId), Toast.LENGTH_SHORT).show();
        }
        dbDTI.close();
    }

    /**
     * Same as apres00, for hour 18.
     */
    public void apres18(View view) {

        int val = findStringInTab(this.text_view_tab[18].getText().toString());
        int last_tariff_id = dbDTI.getAllBasefare().size() - 1;
        if (val < last_tariff_id) {
            val = val + 1;
            this.text_view_tab[18].setText(this.code_tariff[val]);
        } else {
            Toast.makeText(this, getResources().getString(R.string.nomoreTariffId), Toast.LENGTH_SHORT).show();
        }
        dbDTI.close();
    }

    /**
     * Same as avant00, for hour 19.
     */
    public void avant19(View view) {
        int val = findStringInTab(this.text_view_tab[19].getText().toString());
        if (val > 0) {
            val = val - 1;
            this.text_view_tab[19].setText(this.code_tariff[val]);
        } else {
            Toast.makeText(this, getResources().getString(R.string.firstTariffId), Toast.LENGTH_SHORT).show();
        }
        dbDTI.close();
    }

    /**
     * Same as apres00, for hour 19.
     */
    public void apres19(View view) {

        int val = findStringInTab(this.text_view_tab[19].getText().toString());
        int last_tariff_id = dbDTI.getAllBasefare().size() - 1;
        if (val < last_tariff_id) {
            val = val + 1;
            this.text_view_tab[19].setText(this.code_tariff[val]);
        } else {
            Toast.makeText(this, getResources().getString(R.string.nomoreTariffId), Toast.LENGTH_SHORT).show();
        }
        dbDTI.close();
    }

    /**
     * Same as avant00, for hour 20.
     */
    public void avant20(View view) {
        int val = findStringInTab(this.text_view_tab[20].getText().toString());
        if (val > 0) {
            val = val - 1;
            this.text_view_tab[20].setText(this.code_tariff[val]);
        } else {
            Toast.makeText(this, getResources().getString(R.string.firstTariffId), Toast.LENGTH_SHORT).show();
        }
        dbDTI.close();
    }

    /**
     * Same as apres00, for hour 20.
     */
    public void apres20(View view) {

        int val = findStringInTab(this.text_view_tab[20].getText().toString());
        int last_tariff_id = dbDTI.getAllBasefare().size() - 1;
        if (val < last_tariff_id) {
            val = val + 1;
            this.text_view_tab[20].setText(this.code_tariff[val]);
        } else {
            Toast.makeText(this, getResources().getString(R.string.nomoreTariffId), Toast.LENGTH_SHORT).show();
        }
        dbDTI.close();
    }

    /**
     * Same as avant00, for hour 21.
     */
    public void avant21(View view) {
        int val = findStringInTab(this.text_view_tab[21].getText().toString());
        if (val > 0) {
            val = val - 1;
            this.text_view_tab[21].setText(this.code_tariff[val]);
        } else {
            Toast.makeText(this, getResources().getString(R.string.firstTariffId), Toast.LENGTH_SHORT).show();
        }
        dbDTI.close();
    }

    /**
     * Same as apres00, for hour 21.
     */
    public void apres21(View view) {

        int val = findStringInTab(this.text_view_tab[21].getText().toString());
        int last_tariff_id = dbDTI.getAllBasefare().size() - 1;
        if (val < last_tariff_id) {
            val = val + 1;
            this.text_view_tab[21].setText(this.code_tariff[val]);
        } else {
            Toast.makeText(this, getResources().getString(R.string.nomoreTariffId), Toast.LENGTH_SHORT).show();
        }
        dbDTI.close();
    }

    /**
     * Same as avant00, for hour 22.
     */
    public void avant22(View view) {
        int val = findStringInTab(this.text_view_tab[22].getText().toString());
        if (val > 0) {
            val = val - 1;
            this.text_view_tab[22].setText(this.code_tariff[val]);
        } else {
            Toast.makeText(this, getResources().getString(R.string.firstTariffId), Toast.LENGTH_SHORT).show();
        }
        dbDTI.close();
    }

    /**
     * Same as apres00, for hour 22.
     */
    public void apres22(View view) {
        int val = findStringInTab(this.text_view_tab[22].getText().toString());
        int last_tariff_id = dbDTI.getAllBasefare().size() - 1;
        if (val < last_tariff_id) {
            val = val + 1;
            this.text_view_tab[22].setText(this.code_tariff[val]);
        } else {
            Toast.makeText(this, getResources().getString(R.string.nomoreTariffId), Toast.LENGTH_SHORT).show();
        }
        dbDTI.close();
    }

    /**
     * Same as avant00, for hour 23, the last slot of the day.
     */
    public void avant23(View view) {
        int val = findStringInTab(this.text_view_tab[23].getText().toString());

        if (val > 0) {
            val = val - 1;
            this.text_view_tab[23].setText(this.code_tariff[val]);
        } else {
            Toast.makeText(this, getResources().getString(R.string.firstTariffId), Toast.LENGTH_SHORT).show();
        }
        dbDTI.close();
    }

    /**
     * Same as apres00, for hour 23, the last slot of the day.
     */
    public void apres23(View view) {
        int val = findStringInTab(this.text_view_tab[23].getText().toString());
        int last_tariff_id = dbDTI.getAllBasefare().size() - 1;
        if (val < last_tariff_id) {
            val = val + 1;
            this.text_view_tab[23].setText(this.code_tariff[val]);
        } else {
            Toast.makeText(this, getResources().getString(R.string.nomoreTariffId), Toast.LENGTH_SHORT).show();
        }
        dbDTI.close();


    }

    /**
     * Moves to the next day type after rebuilding pagetype. The pageId <= 6 test keeps pageId + 1
     * inside the eight slots. When the next slot is empty, pageId is put back and a toast says
     * this is the last type; at pageId 7 nothing happens. Hour edits not yet saved are dropped,
     * because loaddata reads the page again from the database.
     */
    public void nextDayType(View view) {
        ReloadPageTable();
        if (pageId <= 6) {
            pageId++;
            if (pagetype[pageId].equals("")) {
                pageId--;

                Toast.makeText(this, getResources().getString(R.string.lastdaytype), Toast.LENGTH_SHORT).show();

            } else {
                loaddata();
            }
        }
    }

    /**
     * Moves to the previous day type after rebuilding pagetype, or shows a toast on the first
     * page. As with nextDayType, hour edits not yet saved are dropped because the page is read
     * again.
     */
    public void previousDaysType(View view) {

        ReloadPageTable();

        if (pageId == 0) {
            Toast.makeText(this, getResources().getString(R.string.firstdaytype), Toast.LENGTH_SHORT).show();
        } else {
            pageId--;
            loaddata();
        }
    }

    // Index of the tariff letter in code_tariff, 0 when not found
    public int findStringInTab(String code) {
        int j;
        int position;

        // All 26 letters are scanned, and 99 marks "not found" until it is replaced by 0. Any text
        // that is no letter, such as an empty view, therefore reads as tariff A. Example: C
        // returns 2.
        position = 99;
        j = 0;
        while (j < 26) {
            if (this.code_tariff[j].equals(code)) {
                position = j;
            }
            j++;
        }

        if (position >= 99) {
            position = 0;
        }

        return position;
    }


}
