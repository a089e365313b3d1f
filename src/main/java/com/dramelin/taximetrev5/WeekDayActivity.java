/*
 * Lets the user pick, for each of the seven weekdays, one of three day types (Std, WE1, WE2)
 * through one radio group per day, and keeps that choice in the week-day rows of DataBaseFare. On
 * create it checks the stored row count: none means it seeds seven Std rows, exactly seven means
 * it shows the stored types, and any other count means it deletes every row and seeds again.
 * Listeners are attached only after that, and each writes the new type back to the row at its
 * day's list position (Monday 0 to Sunday 6). The database handle and the view fields are shared
 * by onCreate, its listeners and the two helper methods.
 */
package com.dramelin.taximetrev5;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class WeekDayActivity extends AppCompatActivity {

    /**
     * Database helper for every read and write on this screen, built with the activity as its
     * argument.
     */
    final DataBaseFare dbW = new DataBaseFare(this);
    /**
     * One group per weekday, each holding three buttons for Std, WE1 and WE2 in that order.
     */
    RadioGroup RGMonday,RGTuesday,RGWednesday,RGThursday,RGFriday,RGSaturday,RGSunday;
    /**
     * Button names give the day number then the position, e.g. RGFridayRB52 is Friday's second
     * button, which stores WE1.
     */
    RadioButton RGMondayRB11,RGMondayRB12,RGMondayRB13,RGTuesdayRB21,RGTuesdayRB22,RGTuesdayRB23,RGWednesdayRB31, RGWednesdayRB32,RGWednesdayRB33,RGThursdayRB41, RGThursdayRB42,RGThursdayRB43,RGFridayRB51, RGFridayRB52,RGFridayRB53,RGSaturdayRB61, RGSaturdayRB62,RGSaturdayRB63,RGSundayRB71, RGSundayRB72,RGSundayRB73;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_week_day);

        // Keeps the display awake while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // Force Portrait Screen Orientation

        // Group ids run from id_RB1 for Monday to id_RB7 for Sunday.
        RGMonday = (RadioGroup) findViewById(R.id.id_RB1);
        RGTuesday = (RadioGroup) findViewById(R.id.id_RB2);
        RGWednesday = (RadioGroup) findViewById(R.id.id_RB3);
        RGThursday = (RadioGroup) findViewById(R.id.id_RB4);
        RGFriday = (RadioGroup) findViewById(R.id.id_RB5);
        RGSaturday = (RadioGroup) findViewById(R.id.id_RB6);
        RGSunday = (RadioGroup) findViewById(R.id.id_RB7);

        RGMondayRB11 = (RadioButton) findViewById(R.id.id_RB11);
        RGMondayRB12 = (RadioButton) findViewById(R.id.id_RB12);
        RGMondayRB13 = (RadioButton) findViewById(R.id.id_RB13);
        RGTuesdayRB21 = (RadioButton) findViewById(R.id.id_RB21);
        RGTuesdayRB22 = (RadioButton) findViewById(R.id.id_RB22);
        RGTuesdayRB23 = (RadioButton) findViewById(R.id.id_RB23);
        RGWednesdayRB31 = (RadioButton) findViewById(R.id.id_RB31);
        RGWednesdayRB32 = (RadioButton) findViewById(R.id.id_RB32);
        RGWednesdayRB33 = (RadioButton) findViewById(R.id.id_RB33);
        RGThursdayRB41 = (RadioButton) findViewById(R.id.id_RB41);
        RGThursdayRB42 = (RadioButton) findViewById(R.id.id_RB42);
        RGThursdayRB43 = (RadioButton) findViewById(R.id.id_RB43);
        RGFridayRB51 = (RadioButton) findViewById(R.id.id_RB51);
        RGFridayRB52 = (RadioButton) findViewById(R.id.id_RB52);
        RGFridayRB53 = (RadioButton) findViewById(R.id.id_RB53);
        RGSaturdayRB61 = (RadioButton) findViewById(R.id.id_RB61);
        RGSaturdayRB62 = (RadioButton) findViewById(R.id.id_RB62);
        RGSaturdayRB63 = (RadioButton) findViewById(R.id.id_RB63);
        RGSundayRB71 = (RadioButton) findViewById(R.id.id_RB71);
        RGSundayRB72 = (RadioButton) findViewById(R.id.id_RB72);
        RGSundayRB73 = (RadioButton) findViewById(R.id.id_RB73);

        // The count decides the path: 0 seeds defaults, 7 loads the stored types, anything else
        // rebuilds the table.
        if (dbW.getBaseWeekDayCount() == 0) {defaultWeekDayType();}

        // Upload from database

        else if(dbW.getBaseWeekDayCount() == 7) {

            // The last argument is the row's position in the list from getAllBaseWeekDayType, 0
            // for Monday through 6 for Sunday.
            uploadDayTyeToRG(RGMonday,RGMondayRB11,RGMondayRB12,RGMondayRB13,0); //Monday
            uploadDayTyeToRG(RGTuesday,RGTuesdayRB21,RGTuesdayRB22,RGTuesdayRB23,1); //Tuesday
            uploadDayTyeToRG(RGWednesday,RGWednesdayRB31, RGWednesdayRB32,RGWednesdayRB33,2); //Wednesday
            uploadDayTyeToRG(RGThursday,RGThursdayRB41, RGThursdayRB42,RGThursdayRB43,3); //Thursday
            uploadDayTyeToRG(RGFriday,RGFridayRB51, RGFridayRB52,RGFridayRB53,4); //Friday
            uploadDayTyeToRG(RGSaturday,RGSaturdayRB61, RGSaturdayRB62,RGSaturdayRB63,5); //Saturday
            uploadDayTyeToRG(RGSunday,RGSundayRB71, RGSundayRB72,RGSundayRB73,6); //Sunday
        }

        // DataBase problem
        else {

            // Reached for any count other than 0 or 7, e.g. 3 rows: all three are deleted, then
            // seven Std rows are inserted.
            int j = dbW.getBaseWeekDayCount();

            // The count is read once before the loop because it shrinks as rows go; each pass
            // re-reads the list and deletes its current first row by id, so j passes remove j
            // rows.
            for(int i = 0 ; i < j ; i++) {
                WeekDayTable week_day = new WeekDayTable();
                week_day.setidW(dbW.getAllBaseWeekDayType().get(0).getidW());
                dbW.deleteBaseWeekDay(week_day);
            }

            defaultWeekDayType();

        }

        //Update database and screen based on user interaction

        RGMonday.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            // The listeners are attached after the initial checks above, so checking buttons
            // during setup writes nothing to the database. This one looks up list position 0 on
            // every change and reuses that row's id, so the update overwrites Monday's row with
            // the chosen type.
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if(checkedId == R.id.id_RB11){
                    RGMondayRB11.setChecked(true);
                    dbW.updateBaseWeekDay(new WeekDayTable(dbW.getAllBaseWeekDayType().get(0).getidW(), "Monday" , "Std"));}
                else if(checkedId == R.id.id_RB12){
                    RGMondayRB12.setChecked(true);
                    dbW.updateBaseWeekDay(new WeekDayTable(dbW.getAllBaseWeekDayType().get(0).getidW(),"Monday" , "WE1"));}
                else {
                    // Any id other than the first two buttons, including -1 when the group is
                    // cleared, stores WE2.
                    RGMondayRB13.setChecked(true);
                    dbW.updateBaseWeekDay(new WeekDayTable(dbW.getAllBaseWeekDayType().get(0).getidW(),"Monday" , "WE2"));}

            }
        });

        RGTuesday.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            // Same pattern as Monday, with list position 1 for Tuesday.
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if(checkedId == R.id.id_RB21){
                    RGTuesdayRB21.setChecked(true);
                    dbW.updateBaseWeekDay(new WeekDayTable(dbW.getAllBaseWeekDayType().get(1).getidW(),"Tuesday" , "Std"));}
                else if(checkedId == R.id.id_RB22){
                    RGTuesdayRB22.setChecked(true);
                    dbW.updateBaseWeekDay(new WeekDayTable(dbW.getAllBaseWeekDayType().get(1).getidW(),"Tuesday" , "WE1"));}
                else {
                    RGTuesdayRB23.setChecked(true);
                    dbW.updateBaseWeekDay(new WeekDayTable(dbW.getAllBaseWeekDayType().get(1).getidW(),"Tuesday" , "WE2"));}

            }
        });

        RGWednesday.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            // Same pattern, with list position 2 for Wednesday.
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if(checkedId == R.id.id_RB31){
                    RGWednesdayRB31.setChecked(true);
                    dbW.updateBaseWeekDay(new WeekDayTable(dbW.getAllBaseWeekDayType().get(2).getidW(),"Wednesday" , "Std"));}
                else if(checkedId == R.id.id_RB32){
                    RGWednesdayRB32.setChecked(true);
                    dbW.updateBaseWeekDay(new WeekDayTable(dbW.getAllBaseWeekDayType().get(2).getidW(),"Wednesday" , "WE1"));}
                else {
                    RGWednesdayRB33.setChecked(true);
                    dbW.updateBaseWeekDay(new WeekDayTable(dbW.getAllBaseWeekDayType().get(2).getidW(),"Wednesday" , "WE2"));}

            }
        });

        RGThursday.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            // Same pattern, with list position 3 for Thursday.
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if(checkedId == R.id.id_RB41){
                    RGThursdayRB41.setChecked(true); dbW.updateBaseWeekDay(new WeekDayTable(dbW.getAllBaseWeekDayType().get(3).getidW(),"Thursday" , "Std"));}
                else if(checkedId == R.id.id_RB42){
                    RGThursdayRB42.setChecked(true); dbW.updateBaseWeekDay(new WeekDayTable(dbW.getAllBaseWeekDayType().get(3).getidW(),"Thursday" , "WE1"));}
                else {
                    RGThursdayRB43.setChecked(true);
                    dbW.updateBaseWeekDay(new WeekDayTable(dbW.getAllBaseWeekDayType().get(3).getidW(),"Thursday" , "WE2"));}

            }
        });

        RGFriday.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            // Same pattern, with list position 4 for Friday.
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if(checkedId == R.id.id_RB51){
                    RGFridayRB51.setChecked(true);
                    dbW.updateBaseWeekDay(new WeekDayTable(dbW.getAllBaseWeekDayType().get(4).getidW(),"Friday" , "Std"));}
                else if(checkedId == R.id.id_RB52){
                    RGFridayRB52.setChecked(true);
                    dbW.updateBaseWeekDay(new WeekDayTable(dbW.getAllBaseWeekDayType().get(4).getidW(),"Friday" , "WE1"));}
                else {
                    RGFridayRB53.setChecked(true);
                    dbW.updateBaseWeekDay(new WeekDayTable(dbW.getAllBaseWeekDayType().get(4).getidW(),"Friday" , "WE2"));}

            }
        });

        RGSaturday.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            // Same pattern, with list position 5 for Saturday.
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if(checkedId == R.id.id_RB61){
                    RGSaturdayRB61.setChecked(true);
                    dbW.updateBaseWeekDay(new WeekDayTable(dbW.getAllBaseWeekDayType().get(5).getidW(),"Saturday" , "Std"));}
                else if(checkedId == R.id.id_RB62){
                    RGSaturdayRB62.setChecked(true);
                    dbW.updateBaseWeekDay(new WeekDayTable(dbW.getAllBaseWeekDayType().get(5).getidW(),"Saturday" , "WE1"));}
                else {
                    RGSaturdayRB63.setChecked(true);
                    dbW.updateBaseWeekDay(new WeekDayTable(dbW.getAllBaseWeekDayType().get(5).getidW(),"Saturday" , "WE2"));}

            }
        });

        RGSunday.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            // Same pattern, with list position 6 for Sunday, the last row of the list.
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if(checkedId == R.id.id_RB71){
                    RGSundayRB71.setChecked(true);
                    dbW.updateBaseWeekDay(new WeekDayTable(dbW.getAllBaseWeekDayType().get(6).getidW(),"Sunday" , "Std"));}
                else if(checkedId == R.id.id_RB72){
                    RGSundayRB72.setChecked(true);
                    dbW.updateBaseWeekDay(new WeekDayTable(dbW.getAllBaseWeekDayType().get(6).getidW(),"Sunday" , "WE1"));}
                else {
                    RGSundayRB73.setChecked(true);
                    dbW.updateBaseWeekDay(new WeekDayTable(dbW.getAllBaseWeekDayType().get(6).getidW(),"Sunday" , "WE2"));}

            }
        });

    }


    // Default Week day Type
    public void defaultWeekDayType() {

        // Inserting WeekDayType Standard for the first time

        dbW.addWeekDayType(new WeekDayTable("Monday","Std"));
        // Rows are added Monday to Sunday, the same order as the list positions 0 to 6 that the
        // listeners and uploadDayTyeToRG use.
        dbW.addWeekDayType(new WeekDayTable("Tuesday","Std"));
        dbW.addWeekDayType(new WeekDayTable("Wednesday","Std"));
        dbW.addWeekDayType(new WeekDayTable("Thursday","Std"));
        dbW.addWeekDayType(new WeekDayTable("Friday","Std"));
        dbW.addWeekDayType(new WeekDayTable("Saturday","Std"));
        dbW.addWeekDayType(new WeekDayTable("Sunday","Std"));

        // Checks each group's first (Std) button so the screen matches the seven rows just
        // inserted.
        RGMondayRB11.setChecked(true);
        RGTuesdayRB21.setChecked(true);
        RGWednesdayRB31.setChecked(true);
        RGThursdayRB41.setChecked(true);
        RGFridayRB51.setChecked(true);
        RGSaturdayRB61.setChecked(true);
        RGSundayRB71.setChecked(true);
    }

    /**
     * Adds nothing to the base behaviour; each choice is already written to the database by its
     * listener.
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Shows one day's stored type in its group; RB1, RB2 and RB3 stand for Std, WE1 and WE2, and
     * day is the list position.
     */
    public void uploadDayTyeToRG (RadioGroup RGInput, RadioButton RB1,RadioButton RB2, RadioButton RB3,int day) {

        // Takes the row id at list position day, then reads that row again by id to get its day
        // type.
        String day_type = dbW.getWeekDayTable(dbW.getAllBaseWeekDayType().get(day).getidW()).getDayType();
        // This is -1 when no button in the group is checked, which matches none of the tests
        // below, so the group then stays as the layout left it.
        int selected = RGInput.getCheckedRadioButtonId();

        // A button is checked only when another button of the group is checked now, e.g. stored
        // WE1 with the Std button checked checks RB2; any type other than WE1 or WE2 is shown as
        // Std.
        switch (day_type){

            case "WE1" : {
                if(selected == RB1.getId() || selected == RB3.getId()) RB2.setChecked(true) ;
                break;} // WE1

            case "WE2" : {
                if(selected == RB1.getId() || selected == RB2.getId()) {RB3.setChecked(true) ;}
                break;} // WE2

            default : {
                if(selected == RB2.getId() || selected == RB3.getId())  RB1.setChecked(true);
                break;}} // Std
    }
}
