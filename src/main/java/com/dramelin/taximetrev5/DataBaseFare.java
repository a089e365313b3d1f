/*
 * Stores taxi tariff settings and trip history in a local SQLite database of six tables: base
 * fares, extras, holidays, week days, day types and history. Each table has an add, a single-row
 * get, a get-all list, a raw cursor getter, an update and a delete, and most have a count. The add
 * and update methods copy model getters into ContentValues; the read methods copy Cursor columns
 * back into new model objects by column index. Each method opens the database through the helper
 * itself, so there is no setup order beyond constructing the helper.
 */
package com.dramelin.taximetrev5;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * One helper serves every table. The table and column name constants below are shared by the
 * CREATE statements and the CRUD methods, so renaming a constant changes the SQL everywhere at
 * once, but it still needs a version bump to reach existing installs.
 */
public class DataBaseFare extends SQLiteOpenHelper {
    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;
    // Database Name
    private static final String DATABASE_NAME = "tarifManager";

    // table name for baseFare
    private static final String TABLE_TARIF = "basefare";

    // table name for baseExtra
    private static final String TABLE_EXTRA = "baseExtra";

    // table name for baseHoliday
    private static final String TABLE_HOLIDAY = "baseHoliday";

    // table names for baseWeekDay
    private static final String TABLE_WEEKDAY = "baseweekday";

    // table names for baseAllDayType
    private static final String TABLE_ALLDAYTYPE = "basedaytype";

    // table names for HISTORY
    private static final String TABLE_HISTORY = "historytable";

    // Primary key column names, one per table
    public static final String KEY_id = "id";
    /**
     * Each table has its own primary-key column name. Every get, update and delete filters on the
     * matching constant, for example the extra table on idE and history on idHis, so using the
     * wrong key constant against a table would make the query fail.
     */
    public static final String KEY_idE = "idE";
    public static final String KEY_idH = "idH";
    public static final String KEY_idW = "idW";
    public static final String KEY_idDT = "idDT";
    public static final String KEY_idHis = "idHis";

    // Table Columns names    == all data fees ==
    //Distance
    public static final String KEY_Distance = "Distance";
    //TarifT
    public static final String KEY_TarifT = "TarifT";
    //duration
    public static final String KEY_duration = "duration";
    //speed
    public static final String KEY_speed = "speed";
    //minFare
    public static final String KEY_minFare = "minFare";
    //prixDepard
    public static final String KEY_prixDepard = "prixDepard";
    //tarifD
    public static final String KEY_tarifD = "tarifD";

    //priceExtra
    public static final String KEY_priceExtra = "priceExtra";
    //infoExtra
    public static final String KEY_infoExtra = "infoExtra";

    //Hday
    public static final String KEY_HDay = "Hday";
    //HMonth
    public static final String KEY_HMonth = "HMonth";
    //HType
    public static final String KEY_HType = "HType";

    //Wday
    public static final String KEY_WDAY = "Wday";
    //WDayType
    public static final String KEY_WDAYTYPE = "WDayType";

    //DayTrafficType
    public static final String KEY_DayTType = "DayTrafficType";
    //Tstart
    public static final String KEY_Time_Start = "TStart";
    //TEnd
    public static final String KEY_Time_End = "TEnd";
    //DayTypeTariffId
    public static final String KEY_Tarrif_id = "DayTypeTariffId";

    //Hstartdate
    public static final String KEY_Hstart_day = "Hstart_day";
    //Htotale_distance
    public static final String KEY_Htotale_distance = "totale_distance";
    //Htotale_time
    public static final String KEY_Htotale_time = "totale_time";
    //Hextra
    public static final String KEY_Hextra = "Hextra";
    //Hsubtotal
    public static final String KEY_Hsubtotal = "Hsubtotal";
    //Htotal
    public static final String KEY_Htotal = "Htotal";


    /**
     * SQLiteOpenHelper opens the file lazily. onCreate runs on the first getWritableDatabase or
     * getReadableDatabase call when the database does not exist yet, and raising DATABASE_VERSION
     * later makes the next open call onUpgrade instead.
     */
    public DataBaseFare(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order here is id, prixDepard, tarifD, Distance, TarifT, duration, speed, minFare.
        // getAllBasefare reads SELECT * results by index 0 to 7, so adding a column anywhere but
        // the end would shift those indexes.
        String CREATE_TARIF_TABLE = "CREATE TABLE " + TABLE_TARIF + " ( "
                + KEY_id + " INTEGER PRIMARY KEY,"
                + KEY_prixDepard + " REAL,"
                + KEY_tarifD + " REAL,"
                + KEY_Distance + " INTEGER,"
                + KEY_TarifT + " REAL,"
                + KEY_duration + " INTEGER,"
                + KEY_speed + " REAL,"
                + KEY_minFare + " REAL" + ")";

        // Extra table: id, a REAL price and a TEXT description. getAllBaseExtra reads these as
        // indexes 0, 1 and 2.
        String CREATE_EXTRA_TABLE = "CREATE TABLE " + TABLE_EXTRA + " ( "
                + KEY_idE + " INTEGER PRIMARY KEY," + KEY_priceExtra + " REAL,"
                + KEY_infoExtra + " TEXT" + ")";

        // Holiday rows hold a day and a month as separate integers plus a TEXT type. No year is
        // stored, so a row matches that date in any year for whoever reads it.
        String CREATE_HILIDAY_TABLE = "CREATE TABLE " + TABLE_HOLIDAY + " ( "
                + KEY_idH + " INTEGER PRIMARY KEY," + KEY_HDay + " INTEGER,"
                + KEY_HMonth + " INTEGER," + KEY_HType + " TEXT" + ")";

        // Week-day rows pair a TEXT day with a TEXT day type. Both are free text, so lookups that
        // compare them depend on the exact strings written by addWeekDayType.
        String CREATE_WEEKDAY_TABLE = "CREATE TABLE " + TABLE_WEEKDAY + " ( "
                + KEY_idW + " INTEGER PRIMARY KEY," + KEY_WDAY + " TEXT,"
                + KEY_WDAYTYPE + " TEXT" + ")";

        // Day-type rows hold a TEXT type, integer start and end times, and an integer tariff
        // reference. Nothing here enforces that the reference matches a basefare id or that start
        // comes before end.
        String CREATE_ALL_DAYTYPE_TABLE = "CREATE TABLE " + TABLE_ALLDAYTYPE + " ( "
                + KEY_idDT + " INTEGER PRIMARY KEY," + KEY_DayTType + " TEXT,"
                + KEY_Time_Start + " INTEGER," + KEY_Time_End + " INTEGER,"+ KEY_Tarrif_id + " INTEGER" + ")";

        // History rows store the start as TEXT, distance and time as integers, and extra, subtotal
        // and total as REAL. getAllHistory reads them back by indexes 0 to 6 in this order.
        String CREATE_HISTORY_TABLE = "CREATE TABLE " + TABLE_HISTORY + " ( "
                + KEY_idHis + " INTEGER PRIMARY KEY," + KEY_Hstart_day + " TEXT,"
                + KEY_Htotale_distance  + " INTEGER," + KEY_Htotale_time  + " INTEGER,"
                + KEY_Hextra  + " REAL," + KEY_Hsubtotal  + " REAL,"+ KEY_Htotal + " REAL" + ")";

        // SQLiteOpenHelper runs onCreate inside a transaction, so if any of these statements
        // throws, none of the six tables is kept and creation is tried again on the next open.
        db.execSQL(CREATE_TARIF_TABLE);
        db.execSQL(CREATE_EXTRA_TABLE);
        db.execSQL(CREATE_HILIDAY_TABLE);
        db.execSQL(CREATE_WEEKDAY_TABLE);
        db.execSQL(CREATE_ALL_DAYTYPE_TABLE);
        db.execSQL(CREATE_HISTORY_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TARIF);
        // Every table is dropped, history included, so a version bump wipes all stored tariffs and
        // trips before onCreate rebuilds empty tables. IF EXISTS keeps a missing table from
        // aborting the upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_EXTRA);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HOLIDAY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_WEEKDAY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ALLDAYTYPE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);

        // Create tables again
        onCreate(db);
    }

    /*************************************
     *
     * All CRUD Operations(Create, Read, Update and Delete)
     *
     *************************************/
    // Adding new tarif
    void addbasefare(BaseFare tarif) {

        // getWritableDatabase creates or upgrades the file on first use, so even the first insert
        // can trigger onCreate.
        SQLiteDatabase db = this.getWritableDatabase();

        // The id column is not put. Because it is declared INTEGER PRIMARY KEY it aliases the
        // SQLite rowid, so SQLite assigns the next value, for example 4 after rows 1 to 3, and any
        // id already set on the object is ignored.
        ContentValues values = new ContentValues();
        values.put(KEY_prixDepard, tarif.getprixDepard()); // Tarif prixDepard
        values.put(KEY_tarifD, tarif.gettarifD()); // Tarif tarifD
        values.put(KEY_Distance, tarif.getDistance()); // Tarif Distance
        values.put(KEY_TarifT, tarif.getTarifT()); // Tarif TarifT
        values.put(KEY_duration, tarif.getduration()); // Tarif duration
        values.put(KEY_speed, tarif.getspeed()); // Tarif speed
        values.put(KEY_minFare, tarif.getminFare()); // Tarif minFare

        // Inserting Row
        db.insert(TABLE_TARIF, null, values);
        // The connection is closed right after the single insert, so each add call opens and
        // closes the database once.
        db.close(); // Closing database connection
    }

    // Adding new BaseExtra
    void addBaseExtra(ExtraTableTariff extra) {

        // Follows the same insert-then-close pattern as addbasefare, with the extra id left for
        // SQLite to assign.
        SQLiteDatabase db = this.getWritableDatabase();

        // Only the price and the description are written. The row id comes from the INTEGER
        // PRIMARY KEY, so getidE on the passed object plays no part in the insert.
        ContentValues values = new ContentValues();
        values.put(KEY_priceExtra, extra.getTariffExtra());
        values.put(KEY_infoExtra, extra.getInfoExtra());

        // Inserting Row
        db.insert(TABLE_EXTRA, null, values);
        db.close(); // Closing database connection
    }

    // Adding new BaseHoliday
    void addBaseHoliday(HolidayTable hholiday) {

        // Day and month are written as separate integers, matching the two INTEGER columns of the
        // holiday table.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_HDay, hholiday.getHDay());
        values.put(KEY_HMonth, hholiday.getHMonths());
        values.put(KEY_HType, hholiday.getHType());

        // Inserting Row
        db.insert(TABLE_HOLIDAY, null, values);
        db.close(); // Closing database connection
    }

    //Adding New AllDayType
    void addBaseAllDayType (AllDayTable alldaytype){
        // The four values map to the day-type columns. The id is left to SQLite, so a later update
        // or delete needs the id read back through getBaseAllDayType or the list getter.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_DayTType, alldaytype.getDayType());
        values.put(KEY_Time_Start, alldaytype.getTime_start());
        values.put(KEY_Time_End, alldaytype.getTime_end());
        values.put(KEY_Tarrif_id, alldaytype.getDayTypeTrafficId());

        // Inserting Row
        db.insert(TABLE_ALLDAYTYPE, null, values);
        db.close(); // Closing database connection
    }

    // Adding new BaseWeek_Day
    void addWeekDayType(WeekDayTable week_day) {

        // Only day name and day type are inserted; the week-day id is assigned by SQLite.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_WDAY, week_day.getWeekDay());
        values.put(KEY_WDAYTYPE, week_day.getDayType());

        // Inserting Row
        db.insert(TABLE_WEEKDAY, null, values);
        db.close(); // Closing database connection
    }

    //Adding New History
    void addHistory (HistoryTable history){
        // The trip's start value is stored as text, so whatever string getHstartDate returns is
        // kept as is, and the list reads it back with getString.
        SQLiteDatabase db = this.getWritableDatabase();

        // Six values are written: start, distance, time, extra, subtotal and total. Total is
        // stored as given, not computed from subtotal and extra here.
        ContentValues values = new ContentValues();
        values.put(KEY_Hstart_day, history.getHstartDate());
        values.put(KEY_Htotale_distance, history.getHtotale_distance());
        values.put(KEY_Htotale_time, history.getHtotale_time());
        values.put(KEY_Hextra, history.getHextra());
        values.put(KEY_Hsubtotal, history.getHsubtotal());
        values.put(KEY_Htotal, history.getHtotal());


        // Inserting Row
        db.insert(TABLE_HISTORY, null, values);
        db.close(); // Closing database connection
    }



    // Getting single basefare
    public BaseFare getbasefare(int id) {
        // Reads a single base fare by id, using a read-only handle.
        SQLiteDatabase db = this.getReadableDatabase();

        // The id is passed as a bound selection argument rather than concatenated into the SQL.
        // Result columns follow this projection array, so index 7 is minFare because it is eighth
        // in the array.
        Cursor cursor = db.query(TABLE_TARIF, new String[]{KEY_id,
                        KEY_prixDepard,KEY_tarifD, KEY_Distance, KEY_TarifT , KEY_duration , KEY_speed  , KEY_minFare }, KEY_id + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        // Moves to the first matching row. Since id is the primary key, at most one row can match.
        if (cursor != null)
            cursor.moveToFirst();

        BaseFare tarif =  new BaseFare();
        // The id is fetched as text and parsed with Integer.parseInt, while the other columns use
        // typed getters matching their declared SQL types.
        tarif.setid(Integer.parseInt(cursor.getString(0)));
        tarif.setprixDepard(cursor.getDouble(1));
        tarif.settarifD(cursor.getDouble(2));
        tarif.setDistance(cursor.getInt(3));
        tarif.setTarifT(cursor.getDouble(4));
        tarif.setduration(cursor.getInt(5));
        tarif.setspeed(cursor.getDouble(6));
        tarif.setminFare(cursor.getDouble(7));

        // The cursor is closed before the database because its data must be copied into the object
        // first; after this the returned BaseFare holds no database reference.
        if (cursor != null) {
            cursor.close();
        }
        if (db != null) {
            db.close();
        }
        return tarif;
    }

    // Getting single OneHistory
    public HistoryTable getOneHistory(int id) {
        // Mirrors getbasefare for the history table, selecting on idHis.
        SQLiteDatabase db = this.getReadableDatabase();

        // Projection indexes here are 0 idHis, 1 start, 2 distance, 3 time, 4 extra, 5 subtotal, 6
        // total, which the setters below rely on.
        Cursor cursor = db.query(TABLE_HISTORY, new String[]{KEY_idHis,
                        KEY_Hstart_day,KEY_Htotale_distance, KEY_Htotale_time, KEY_Hextra , KEY_Hsubtotal, KEY_Htotal}, KEY_idHis + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();

        HistoryTable his =  new HistoryTable();
        // The id column is read as text and then parsed, the same way the other single-row getters
        // do it.
        his.setHid(Integer.parseInt(cursor.getString(0)));
        his.setHstartDate(cursor.getString(1));
        his.setHtotale_distance(cursor.getInt(2));
        his.setHtotale_time(cursor.getInt(3));
        his.setHextra(cursor.getDouble(4));
        his.setHsubtotal(cursor.getDouble(5));
        his.setHtotal(cursor.getDouble(6));



        if (cursor != null) {
            cursor.close();
        }
        if (db != null) {
            db.close();
        }
        return his;
    }

    // Getting single ExtraTableTariff
    ExtraTableTariff getBaseExtra(int id) {
        // Single extra lookup by idE; the three projected columns feed the three setters below.
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_EXTRA, new String[]{KEY_idE, KEY_priceExtra, KEY_infoExtra},
                KEY_idE + "=?", new String[]{String.valueOf(id)}, null,
                null, null, null);
        if (cursor != null)
            cursor.moveToFirst();

        ExtraTableTariff extra = new ExtraTableTariff();
        extra.setidE(Integer.parseInt(cursor.getString(0)));
        extra.setTariffExtra(cursor.getDouble(1));
        // Index 2 is the TEXT description, read with getString so a stored null stays null.
        extra.setInfofExtra(cursor.getString(2));

        if (cursor != null) {
            cursor.close();
        }
        if (db != null) {
            db.close();
        }
        return extra;
    }

    // Getting single HolidayTable
   HolidayTable getBaseHoliday(int id) {
        // Single holiday lookup by idH, projecting id, day, month and type in that order.
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_HOLIDAY, new String[]{KEY_idH, KEY_HDay, KEY_HMonth, KEY_HType},
                KEY_idH + "=?", new String[]{String.valueOf(id)}, null, null, null,
                null);
        if (cursor != null)
            cursor.moveToFirst();

        HolidayTable hholiday = new  HolidayTable();
        hholiday.setidH(Integer.parseInt(cursor.getString(0)));
        hholiday.setHDay(cursor.getInt(1));
        // Index 2 is the month column and is passed to setHMonths.
        hholiday.setHMonths(cursor.getInt(2));
        hholiday.setHType(cursor.getString(3));

        if (cursor != null) {
            cursor.close();
        }
        if (db != null) {
            db.close();
        }

        return hholiday;
    }

    // Getting single AllDayTable
    AllDayTable getBaseAllDayType(int id) {
        // Single day-type lookup by idDT; index 4 is the stored tariff reference.
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_ALLDAYTYPE, new String[]{KEY_idDT, KEY_DayTType,
                        KEY_Time_Start, KEY_Time_End, KEY_Tarrif_id}, KEY_idDT + "=?",
                new String[] { String.valueOf(id) }, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();

        AllDayTable alldaytype = new AllDayTable();
        alldaytype.setidADT(Integer.parseInt(cursor.getString(0)));
        alldaytype.setDayType(cursor.getString(1));
        alldaytype.setTime_start(cursor.getInt(2));
        alldaytype.setTime_end(cursor.getInt(3));
        // The fifth projected column, DayTypeTariffId, is stored on the object through
        // setDayTypeTrafficId.
        alldaytype.setDayTypeTrafficId(cursor.getInt(4));

        if (cursor != null) {
            cursor.close();
        }
        if (db != null) {
            db.close();
        }

        return alldaytype;
    }

    // Getting single WeekDayTable
    WeekDayTable getWeekDayTable(int id) {
        // Single week-day lookup by idW, projecting id, day and type.
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_WEEKDAY, new String[]{KEY_idW,
                        KEY_WDAY,KEY_WDAYTYPE}, KEY_idW + "=?", new String[]{String.valueOf(id)},
                null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();

        WeekDayTable week_day = new WeekDayTable();
        week_day.setidW(Integer.parseInt(cursor.getString(0)));
       week_day.setWeekDay(cursor.getString(1));
       week_day.setDayType(cursor.getString(2));

        if (cursor != null) {
            cursor.close();
        }
        if (db != null) {
            db.close();
        }
        return week_day;
    }

    /**
     * Returns a live cursor over every base fare row. The database is left open because closing it
     * would invalidate the cursor, so the caller owns the cursor and must close it.
     */
    public Cursor  getAll(){
            SQLiteDatabase db = this.getWritableDatabase();
            String selectQuery = "SELECT  * FROM " + TABLE_TARIF;
            return db != null ? db.rawQuery(selectQuery, null) : null;
    }

    /**
     * Same open-cursor contract as getAll, over the extra table.
     */
    public Cursor  getAllE(){
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_EXTRA;
        return db != null ? db.rawQuery(selectQuery, null) : null;
    }

    /**
     * Same open-cursor contract, over the holiday table.
     */
    public Cursor  getAllH(){
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_HOLIDAY;
        return db != null ? db.rawQuery(selectQuery, null) : null;
    }

    /**
     * Same open-cursor contract, over the week-day table.
     */
    public Cursor  getAllW(){
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_WEEKDAY;
        return db != null ? db.rawQuery(selectQuery, null) : null;
    }

    /**
     * Same open-cursor contract, over the day-type table.
     */
    public Cursor  getAllDTTT(){
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_ALLDAYTYPE;
        return db != null ? db.rawQuery(selectQuery, null) : null;
    }

    /**
     * Same open-cursor contract, over the history table.
     */
    public Cursor  getcurseurHis(){
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_HISTORY;
        return db != null ? db.rawQuery(selectQuery, null) : null;
    }


    // get all base fares as a list
    public List<BaseFare> getAllBasefare() {
        // Builds a detached list, so callers can use it after the database is closed below.
        List<BaseFare> tarifList = new ArrayList<BaseFare>();
        // Select All Query
        String selectQuery = "SELECT  * FROM "+ TABLE_TARIF;

        // Unlike the single-row getters, the list getters open a writable handle even though they
        // only read.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            // moveToFirst returns false on an empty table, so the loop is skipped and an empty
            // list is returned. Otherwise the do-while adds one object per row until moveToNext
            // returns false.
            do {
                BaseFare tarif = new BaseFare();
                // With SELECT *, indexes follow the CREATE order, not a projection array; this
                // matches the single-row getter only because both orders are the same.
                tarif.setid(Integer.parseInt(cursor.getString(0)));
                tarif.setprixDepard(cursor.getDouble(1));
                tarif.settarifD(cursor.getDouble(2));
                tarif.setDistance(cursor.getInt(3));
                tarif.setTarifT(cursor.getDouble(4));
                tarif.setduration(cursor.getInt(5));
                tarif.setspeed(cursor.getDouble(6));
                tarif.setminFare(cursor.getDouble(7));
                // Adding tarif to list
                tarifList.add(tarif);
            } while (cursor.moveToNext());
        }
        if (cursor != null){
            cursor.close();
        }
        if (db != null){
            db.close();
        }
        // return tarif list
        return tarifList;
    }

    // get all extras as a list
    public List<ExtraTableTariff> getAllBaseExtra() {
        // Collects every extra row into new ExtraTableTariff objects.
        List<ExtraTableTariff> extraList = new ArrayList<ExtraTableTariff>();
        // Select All Query
        String selectQuery = "SELECT  * FROM "+ TABLE_EXTRA;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                ExtraTableTariff extra = new ExtraTableTariff();
                extra.setidE(Integer.parseInt(cursor.getString(0)));
                extra.setTariffExtra(cursor.getDouble(1));
                // Index 2 of SELECT * is infoExtra because it is the third column in the CREATE
                // statement.
                extra.setInfofExtra(cursor.getString(2));
                // Adding extra to list
                extraList.add(extra);
            } while (cursor.moveToNext());
        }
        if (cursor != null){
            cursor.close();
        }
        if (db != null){
            db.close();
        }
        // return extra list
        return extraList;
    }





    // get all holidays as a list
    public List<HolidayTable> getAllBaseHoliday() {
        // Collects every holiday row; the local is named extraList but holds HolidayTable objects.
        List<HolidayTable> extraList = new ArrayList<HolidayTable>();
        // Select All Query
        String selectQuery = "SELECT  * FROM "+ TABLE_HOLIDAY;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                HolidayTable hholiday = new HolidayTable();
                // Reads id, day, month and type at indexes 0 to 3 in table order.
                hholiday.setidH(Integer.parseInt(cursor.getString(0)));
                hholiday.setHDay(cursor.getInt(1));
                hholiday.setHMonths(cursor.getInt(2));
                hholiday.setHType(cursor.getString(3));
                // Adding holiday to list
                extraList.add(hholiday);
            } while (cursor.moveToNext());
        }
        if (cursor != null){
            cursor.close();
        }
        if (db != null){
            db.close();
        }
        // return holiday list
        return extraList;
    }

    /**
     * Collects every day-type row. As with the other list getters, an empty table yields an empty
     * list, not null.
     */
    public List<AllDayTable> getAllBaseAllDayType() {
        List<AllDayTable> allDayTypeList = new ArrayList<AllDayTable>();
        // Select All Query
        String selectQuery = "SELECT  * FROM "+ TABLE_ALLDAYTYPE;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                AllDayTable daytypetrafficT = new AllDayTable();
                // Indexes 0 to 4 follow the day-type CREATE order: id, type, start, end, tariff
                // reference.
                daytypetrafficT.setidADT(Integer.parseInt(cursor.getString(0)));
                daytypetrafficT.setDayType(cursor.getString(1));
                daytypetrafficT.setTime_start(cursor.getInt(2));
                daytypetrafficT.setTime_end(cursor.getInt(3));
                daytypetrafficT.setDayTypeTrafficId(cursor.getInt(4));
                // Adding day type to list
                allDayTypeList.add(daytypetrafficT);
            } while (cursor.moveToNext());
        }
        if (cursor != null){
            cursor.close();
        }
        if (db != null){
            db.close();
        }
        // return day type list
        return allDayTypeList;
    }

    /**
     * Collects every week-day row into WeekDayTable objects.
     */
    public List<WeekDayTable> getAllBaseWeekDayType() {
        List<WeekDayTable> week_day_List = new ArrayList<WeekDayTable>();
        // Select All Query
        String selectQuery = "SELECT  * FROM "+ TABLE_WEEKDAY;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                WeekDayTable week_day = new WeekDayTable();
                // Index 0 is idW, then day and day type, matching the week-day CREATE order.
                week_day.setidW(Integer.parseInt(cursor.getString(0)));
                week_day.setWeekDay(cursor.getString(1));
                week_day.setDayType(cursor.getString(2));
                // Adding week day to list
                week_day_List.add(week_day);
            } while (cursor.moveToNext());
        }
        if (cursor != null){
            cursor.close();
        }
        if (db != null){
            db.close();
        }
        // return week day list
        return week_day_List;
    }

    /**
     * Collects every history row, in whatever order SQLite returns them, since the query has no
     * ORDER BY.
     */
    public List<HistoryTable> getAllHistory() {
        List<HistoryTable> historylist = new ArrayList<HistoryTable>();
        // Select All Query
        String selectQuery = "SELECT  * FROM "+ TABLE_HISTORY;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                HistoryTable history = new HistoryTable();
                // Seven columns in CREATE order: id, start, distance, time, extra, subtotal,
                // total.
                history.setHid(Integer.parseInt(cursor.getString(0)));
                history.setHstartDate(cursor.getString(1));
                history.setHtotale_distance(cursor.getInt(2));
                history.setHtotale_time(cursor.getInt(3));
                history.setHextra(cursor.getDouble(4));
                history.setHsubtotal(cursor.getDouble(5));
                history.setHtotal(cursor.getDouble(6));
                // Adding history to list
                historylist.add(history);
            } while (cursor.moveToNext());
        }
        if (cursor != null){
            cursor.close();
        }
        if (db != null){
            db.close();
        }
        // return history list
        return historylist;
    }

    /**
     * Overwrites every stored column of the row whose id equals tarif.getid(), so fields left
     * unset on the object replace the saved values.
     */
    public int updateBaseFare(BaseFare tarif){


        // The database handle is opened here and returned to the helper without a close in this
        // method.
        SQLiteDatabase db = this.getWritableDatabase();

        // The id itself is not put into the values; it only selects the row through the where
        // clause below.
        ContentValues values = new ContentValues();
        values.put(KEY_prixDepard, tarif.getprixDepard());
        values.put(KEY_tarifD, tarif.gettarifD());
        values.put(KEY_Distance, tarif.getDistance());
        values.put(KEY_TarifT, tarif.getTarifT());
        values.put(KEY_duration, tarif.getduration());
        values.put(KEY_speed, tarif.getspeed());
        values.put(KEY_minFare, tarif.getminFare());


        // updating row
        return db.update(TABLE_TARIF, values, KEY_id + " = ?",
                new String[] { String.valueOf(tarif.getid()) });
    }

    /**
     * Returns the number of rows changed: 1 if a row with that idE exists, 0 if none does. The
     * primary key prevents any higher count.
     */
    public int updateBaseExtra(ExtraTableTariff extra){


        // Opens the database for the write, like the other update methods.
        SQLiteDatabase db = this.getWritableDatabase();

        // Both price and description are rewritten, so the object must carry both current values.
        ContentValues values = new ContentValues();
        values.put(KEY_priceExtra, extra.getTariffExtra());
        values.put(KEY_infoExtra, extra.getInfoExtra());

        // updating row
        return db.update(TABLE_EXTRA, values, KEY_idE + " = ?",
                new String[] { String.valueOf(extra.getidE()) });
    }

    /**
     * Rewrites day, month and type for the row matching getidH, returning 0 when that id is
     * absent.
     */
    public int updateBaseHoliday(HolidayTable hholiday){


        // Opens the database for the write, like the other update methods.
        SQLiteDatabase db = this.getWritableDatabase();

        // All three holiday fields are put, so a partially filled object overwrites the unset
        // fields.
        ContentValues values = new ContentValues();
        values.put(KEY_HDay, hholiday.getHDay());
        values.put(KEY_HMonth, hholiday.getHMonths());
        values.put(KEY_HType, hholiday.getHType());

        // updating row
        return db.update(TABLE_HOLIDAY, values, KEY_idH + " = ?",
                new String[] { String.valueOf(hholiday.getidH()) });
    }

    /**
     * Rewrites the four day-type columns for the row selected by getidADT.
     */
    public int updateBaseDayTypeTrafficT(AllDayTable alldaytype){

        // Opens the database for the write, like the other update methods.
        SQLiteDatabase db = this.getWritableDatabase();

        // The tariff reference is rewritten along with the times, and nothing checks it against
        // the basefare table.
        ContentValues values = new ContentValues();
        values.put(KEY_DayTType, alldaytype.getDayType());
        values.put(KEY_Time_Start, alldaytype.getTime_start());
        values.put(KEY_Time_End, alldaytype.getTime_end());
        values.put(KEY_Tarrif_id, alldaytype.getDayTypeTrafficId());


        // updating row
        return db.update(TABLE_ALLDAYTYPE, values, KEY_idDT + " = ?",
                new String[] { String.valueOf(alldaytype.getidADT()) });
    }

    /**
     * Rewrites day and day type for the row selected by getidW.
     */
    public int updateBaseWeekDay(WeekDayTable week_day){


        // Opens the database for the write, like the other update methods.
        SQLiteDatabase db = this.getWritableDatabase();

        // Both week-day fields are put, so the object must carry both current values.
        ContentValues values = new ContentValues();
        values.put(KEY_WDAY, week_day.getWeekDay());
        values.put(KEY_WDAYTYPE, week_day.getDayType());

        // updating row
        return db.update(TABLE_WEEKDAY, values, KEY_idW + " = ?",
                new String[] { String.valueOf(week_day.getidW()) });
    }

    /**
     * Rewrites all six history values for the row selected by getHid and returns the affected row
     * count.
     */
    public int updateHistory(HistoryTable history){


        // Opens the database for the write, like the other update methods.
        SQLiteDatabase db = this.getWritableDatabase();

        // The id is used only in the where clause, not stored as a column value.
        ContentValues values = new ContentValues();
        values.put(KEY_Hstart_day, history.getHstartDate());
        values.put(KEY_Htotale_distance, history.getHtotale_distance());
        values.put(KEY_Htotale_time, history.getHtotale_time());
        values.put(KEY_Hextra, history.getHextra());
        values.put(KEY_Hsubtotal, history.getHsubtotal());
        values.put(KEY_Htotal, history.getHtotal());


        // updating row
        return db.update(TABLE_HISTORY, values, KEY_idHis + " = ?",
                new String[] { String.valueOf(history.getHid()) });
    }

    // Deleting single BaseFare
    public void deleteBaseFare(BaseFare tarif) {
        // Only the id of the passed object matters. If no row has that id, the delete removes
        // nothing and raises no error.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_TARIF, KEY_id + " = ?",
                new String[] { String.valueOf(tarif.getid()) });
        db.close();
    }

    // Deleting single extrabase
    public void deleteBaseExtra(ExtraTableTariff extra) {
        // Deletes the extra row whose idE matches; other fields on the object are ignored.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_EXTRA, KEY_idE + " = ?",
                new String[] { String.valueOf(extra.getidE()) });
        db.close();
    }

    // Deleting single holidaybase
    public void deleteBaseHoliday(HolidayTable hholiday) {
        // Deletes the holiday row whose idH matches.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_HOLIDAY, KEY_idH + " = ?",
                new String[] { String.valueOf(hholiday.getidH()) });
        db.close();
    }

    // Deleting single weekdaybase
    public void deleteBaseWeekDay(WeekDayTable week_day) {
        // Deletes the week-day row whose idW matches.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_WEEKDAY, KEY_idW + " = ?",
                new String[] { String.valueOf(week_day.getidW()) });
        db.close();
    }

    // Deleting single alldaybase
    public void deleteBaseAllDayType(AllDayTable alldaytype) {
        // Deletes the day-type row whose idDT matches. Basefare rows it referenced are left
        // untouched.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_ALLDAYTYPE, KEY_idDT + " = ?",
                new String[] { String.valueOf(alldaytype.getidADT()) });
        db.close();
    }

    // Deleting single HISTORYbase
    public void deleteHistoy(HistoryTable history) {
        // Deletes the history row whose idHis matches.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_HISTORY, KEY_idHis + " = ?",
                new String[] { String.valueOf(history.getHid()) });
        db.close();
    }


    // Getting history Count
    public int getHistoryCount() {
        // Counts by selecting every row and reading the cursor size, for example 3 stored trips
        // give 3 and an empty table gives 0.
        String countQuery = "SELECT  * FROM " + TABLE_HISTORY;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        // getCount fills the cursor window to count rows, so it runs over the whole result before
        // the cursor is closed.
        int resultT = cursor.getCount();
        if (cursor != null){
            cursor.close();
        }
        if (db != null){
            db.close();
        }
        // return count
        return resultT;

    }


    // Getting BaseFare Count
    public int getBaseFareCount() {
        // Same select-all-and-count approach for base fares; the column values themselves are
        // never read.
        String countQuery = "SELECT  * FROM " + TABLE_TARIF;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int resultT = cursor.getCount();
        if (cursor != null){
            cursor.close();
        }
        if (db != null){
            db.close();
        }
        // return count
        return resultT;

    }

    // Getting BaseExtra Count
    public int getBaseExtraCount() {
        // Counts extra rows the same way.
        String countQuery = "SELECT  * FROM " + TABLE_EXTRA;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int result = cursor.getCount();
        if (cursor != null){
            cursor.close();
        }
        if (db != null){
            db.close();
        }
        // return count
        return result;
    }

    // Getting BaseHoliday Count
    public int getBaseHolidayCount() {
        // Counts holiday rows the same way.
        String countQuery = "SELECT  * FROM " + TABLE_HOLIDAY;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int result = cursor.getCount();
        if (cursor != null){
            cursor.close();
        }
        if (db != null){
            db.close();
        }
        // return count
        return result;
    }

    // Getting BaseWeekDay Count
    public int getBaseWeekDayCount() {
        // Counts week-day rows the same way.
        String countQuery = "SELECT  * FROM " + TABLE_WEEKDAY;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int result = cursor.getCount();
        if (cursor != null){
            cursor.close();
        }
        if (db != null){
            db.close();
        }
        // return count
        return result;
    }

    // Getting BaseAllDayType Count
    public int getBaseAllDayTypeCount() {
        // Counts day-type rows the same way. No count method exists here for any table beyond
        // these and the history and base-fare counts.
        String countQuery = "SELECT  * FROM " + TABLE_ALLDAYTYPE;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int result = cursor.getCount();
        if (cursor != null){
            cursor.close();
        }
        if (db != null){
            db.close();
        }
        // return count
        return result;
    }
}
