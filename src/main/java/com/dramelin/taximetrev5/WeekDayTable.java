/*
 * Holds one week-day row: a numeric id, a weekday name and its day type, which WeekDayActivity
 * sets to Std, WE1 or WE2.
 */
package com.dramelin.taximetrev5;

public class WeekDayTable {

    private int _id;
    private String _week_day;
    private String _day_type;

    /**
     * Empty row; WeekDayActivity sets only its id before passing it to a delete.
     */
    public WeekDayTable() {
    }

    public WeekDayTable(int id, String week_day, String day_type) {
        this._id = id;
        this._week_day = week_day;
        this._day_type = day_type;
    }

    /**
     * Leaves the id at 0; WeekDayActivity uses this form when inserting rows.
     */
    public WeekDayTable(String week_day,String day_type)
    {
        this._week_day = week_day;
        this._day_type = day_type;
    }

    public int getidW() {return this._id;}
    public void setidW(int id) {this._id = id;}

    public String getWeekDay() {return this._week_day;}
    public void setWeekDay(String week_day) {this._week_day = week_day;}

    public String getDayType() {return this._day_type;}
    public void setDayType(String Day_type) {this._day_type = Day_type;}
}
