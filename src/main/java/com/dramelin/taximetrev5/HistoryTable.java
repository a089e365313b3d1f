/*
 * Plain holder for one finished trip: its id, its start date as text, distance and duration as
 * whole numbers, and the extra, subtotal and total amounts.
 */
package com.dramelin.taximetrev5;

public class HistoryTable {
    //private variables
    private int _id;
    /**
     * Kept as text and shown unchanged as the trip date in HistoryActivity's list and its From/To
     * summary.
     */
    private String _start_day;
    /**
     * Whole metres; HistoryActivity divides by 1000 to show kilometres with three decimals.
     */
    private int _totale_distance;
    /**
     * Whole seconds, which HistoryActivity.timerToDisplay turns into hh:mm:ss, so 3725 shows as
     * 01:02:05.
     */
    private int _totale_time;
    private double _extra;
    private double _subtotal;
    private double _total;

    // Empty constructor
    public HistoryTable(){

    }
    // constructor
    public HistoryTable(String start_day, int totale_distance,int totale_time, double extra,double subtotal,double total) {
        // This constructor sets no id, so _id stays 0.
        this._start_day = start_day;
        this._totale_distance = totale_distance;
        this._totale_time = totale_time;
        this._extra = extra;
        this._subtotal = subtotal;
        this._total = total;
    }

    // constructor
    public HistoryTable(int id, String start_day, int totale_distance,int totale_time, double extra,double subtotal,double total){
        // The id is kept so that the record can be matched to its stored row.
        this._id = id;
        this._start_day = start_day;
        this._totale_distance = totale_distance;
        this._totale_time = totale_time;
        this._extra = extra;
        this._subtotal = subtotal;
        this._total = total;
    }

    //getting id
    public int getHid(){
        return this._id;
    }

    //getting start_day
    public String getHstartDate(){
        return this._start_day;
    }

    //getting total distance
    public int getHtotale_distance(){
        return this._totale_distance;
    }

    //getting total time
    public int getHtotale_time(){
        return this._totale_time;
    }

    // getting extra
    public double getHextra(){
        return this._extra;
    }

    public double getHsubtotal(){
        return this._subtotal;
    }

    //getting total
    public double getHtotal(){
        return this._total;
    }

    public void setHid(int id){
        this._id=id;
    }

    public void setHstartDate(String start_day){
        this._start_day = start_day;
    }

    public void setHtotale_distance(int totale_distance){
        this._totale_distance = totale_distance;
    }

    public void setHtotale_time(int totale_time){
        this._totale_time = totale_time;
    }

    public void setHextra(double extra){
        this._extra = extra;
    }

    public void setHsubtotal(double subtotal){
        this._subtotal = subtotal;
    }

    public void setHtotal(double total){
        this._total = total;
    }
}
