/*
 * Plain holder for one extra charge row: its database id, its amount, and a description text.
 */
package com.dramelin.taximetrev5;

public class ExtraTableTariff {
    //private variables
     private int _id;
     private double _tarif_extra;
     private String _info_extra;

    // Empty constructor
    public ExtraTableTariff(){

    }
    // constructor
    public ExtraTableTariff(double tarif_extra, String info_extra){
        // The id stays 0 here; ExtraActivity uses this form for a new row passed to addBaseExtra.
        this._tarif_extra = tarif_extra;
        this._info_extra = info_extra;
    }
    // constructor
    public ExtraTableTariff(int id, double tarif_extra, String info_extra ){
        // ExtraActivity uses this form for updates, where the id selects the stored row to
        // overwrite.
        this._id = id;
        this._tarif_extra = tarif_extra;
        this._info_extra = info_extra;
    }

    // getting ID
    public int getidE(){
        return this._id;
    }

    // getting Value
    public double getTariffExtra(){
        return this._tarif_extra;
    }

    // getting info extra
    public String getInfoExtra(){
        return this._info_extra;
    }

    // setting id
    public void setidE(int id){
        this._id = id;
    }

    // setting value extra
    public void setTariffExtra(double tariff_extra){
        this._tarif_extra = tariff_extra;
    }

    // setting info extra
    public void setInfofExtra(String info_extra){
        this._info_extra = info_extra;
    }
}
