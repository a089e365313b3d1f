/*
 * Runs a GPS taxi meter screen. Each fix adds travelled metres or waiting seconds to the current
 * tariff segment, and a fare is computed from the collected segments. The tariff comes from the
 * database: a holiday row matching today's month and day wins, otherwise today's weekday row, and
 * then the current hour selects a time range. The Start/Stop button opens and closes a trip.
 * Closing shows an invoice that can be printed and stores a history row. A half-second handler
 * loop marks the GPS as lost when fixes stop and reloads the banner ad, and trip state survives
 * recreation through the instance-state Bundle.
 */
package com.dramelin.taximetrev5;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.print.PrintManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The activity is its own LocationListener, so consultGPSpermission registers it for GPS updates
 * and onLocationChanged drives the whole meter. The four list_* fields are parallel: index i of
 * each list describes the same tariff segment of the open trip.
 */
public class ActivityMode_a1 extends AppCompatActivity  implements LocationListener {
    /**
     * Set true by gps_active on every fix and false by gps_inactive from the watchdog tick or when
     * the provider is disabled; start_stop_1a will not open a trip while it is false.
     */
    private boolean  mGPSsignal = false;
    final DataBaseFare db = new DataBaseFare(this);
    /**
     * Filled by LoadTariffByTarrifIdForTitle_a from the BaseFare row of the current tariff.
     * speed_a is compared in km/h against the fix speed; tariffD_a is charged per distance_a
     * metres and tariffT_a per time_a seconds.
     */
    private double prix_depart_a, speed_a, tariffD_a, tariffT_a, minFare;
    /**
     * month_now, day_now, hour_now and day_nbr_now are written by MonthDayHourDayOfWeekNow and
     * read by loadGlobal to choose the day type and tariff.
     */
    private int distance_a, time_a, day_nbr_now, month_now, day_now, hour_now;
    /**
     * Turns a tariff index into a letter for labels and the invoice, e.g. index 2 shows C; only
     * indices 0 to 25 have a letter.
     */
    private String[] code_tariff = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    /**
     * daytype is the holiday or weekday type chosen by loadGlobal; the other strings are read from
     * preferences in onCreate and printed on labels and the invoice.
     */
    private String daytype = "",currency,taxi_number,taxi_country,taxi_city;
    /**
     * True while a trip is running; it switches ActionOnLocationchange between charging and just
     * tracking the last fix.
     */
    private boolean etat_client_a1= false;

    private String provider;
    /**
     * Start time text of the trip, taken when Start is pressed; it heads the invoice and is the
     * start date of the history row.
     */
    private String date_debut_a1= "";
    /**
     * Money uses two decimals, kilometres three, coordinates six.
     */
    private DecimalFormat formatter1=new DecimalFormat("#0.00");
    private DecimalFormat formatter3=new DecimalFormat("#0.000");
    private DecimalFormat formatlocation=new DecimalFormat("#0.000000");
    /**
     * The start point is set on the first fix after Start and the end point on each counted move;
     * both appear only on the printed invoice.
     */
    private double latitude_depart=0.0,longitude_depart=0.0, latitude_fin=9.9,longitude_fin=9.9;
    protected LocationManager locationManager;
    boolean isGPSEnabled = false;
    /**
     * Reference fix: distance and elapsed time are measured from it, and it moves forward only
     * when a move is counted.
     */
    public Location oldlocation;
    /**
     * Running trip totals in whole metres and whole seconds, for display and history; the charge
     * itself comes from the segment lists.
     */
    private  int  Distance_iaG=0 , timer_total_iaG=0;
    /**
     * Fare without extras; the extra is always added on top when shown.
     */
    private double somme_total_a1 = 0;
    /**
     * "yesyes" from pressing Start until the first fix, which then records the start point instead
     * of charging; "no" otherwise.
     */
    private String etat_debut_depart="no";
    /**
     * tariff_id_a is the tariff for the current hour; tariff_id_a_old is the tariff of the last
     * open segment. When they differ during a trip, ActionOnLocationchange opens a new segment.
     */
    private int tariff_id_a = 0, tariff_id_a_old=0;
    /**
     * Amount of the selected extra, always derived from extra_id in init_extra_and_sommeTotal_a1.
     */
    private double extra_val=0.0;
    /**
     * Bundle keys shared by onSaveInstanceState and load_data_from_savedInstanceState_a1; a value
     * is restored only under the same key it was saved with.
     */
    static final   String _etat_client_a1 = "etat_client_a1";
    static final   String _Distance_iaG = "Distance_iaG";
    static final   String _timer_total_iaG= "timer_total_iaG";
    static final   String _somme_total_a1 = "somme_total_a1";
    static final   String _tariff_id_a = "tariff_id_a";
    static final   String _tariff_id_a_old = "tariff_id_a_old";
    static final   String _date_debut_a1 = "date_debut_a1";
    static final   String _minFare = "minFare";
    static final   String _isGPSEnabled= "isGPSEnabled";
    static final String _etat_debut_depart = "etat_debut_depart";
    static final   String _extra_id = "extra_id";
    private static final String _list_distance_facture = "list_distance_facture";
    private static final String _list_tariff_id_facture = "list_tariff_id_facture";
    private static final String _list_time_facture = "list_time_facture";
    private static final String _list_date_facture = "list_date_facture";

    TextView text_tariffid_1a,extrav_1a,total_1a;
    TextView text_flag_1a,total_prix1a,text_info_1a;
    TextView text_speed_tariff_distance_1a,text_speed_tariff_time_1a;
    Button b_extra_1a = null , b_start_stop_1a = null;
    TextView allHistory;
    ImageView b_id_gps_statusB,b_id_DLUL_history;
    /**
     * 0 means no extra; a value n of 1 or more means row n−1 of getAllBaseExtra. This is also the
     * wheel position in alertExtraValue.
     */
    public int extra_id=0;
    /**
     * Per segment: the tariff id, the metres charged at the distance rate, the seconds charged at
     * the time rate, and the trip time at which the segment began.
     */
    private ArrayList<Integer> list_tariff_id_facture=new ArrayList<Integer>();
    private ArrayList<Integer> list_distance_facture=new ArrayList<Integer>();
    private ArrayList<Integer> list_time_facture=new ArrayList<Integer>();
    private ArrayList<String> list_date_facture=new ArrayList<String>();
    private AdView adView;
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    /**
     * Runs updateTimerThread on the main thread, so the loop can touch views directly.
     */
    private Handler customHandler;
    /**
     * Both count 500 ms ticks. timer_nbr is reset to 0 by each fix, and reaching 6 (about 3 s with
     * no fix) marks the GPS inactive. timer_ads reloads the ad when it is already above 20, i.e.
     * once every 22 ticks, about 11 s.
     */
    private int timer_nbr = 5,timer_ads = 0;
    /**
     * Whether the history panel is filled; toggled by clear_histoyr.
     */
    private boolean loadHistory = true;
    Button b_fare_estimate = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_a1);

        // With no base fares the user is sent to set some up, but the rest of onCreate still runs
        // on the empty table.
        if (db.getBaseFareCount()==0) {
            Toast.makeText(this,getResources().getString(R.string.msgToast1DayTrafficType),Toast.LENGTH_LONG).show();
            Intent setting_intentBA = new Intent(this, BaseFareActivity.class);
            startActivity(setting_intentBA);
        }
        //---------------SharedPreferences ----------------------------
        SharedPreferences  settings = PreferenceManager.getDefaultSharedPreferences(this);
        // The screen works only with the automatic tariff preference on. finish() merely schedules
        // the close, so the remaining setup below still executes.
        if(settings.getBoolean("key_tariff_auto", false)) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }else { finish(); }



            MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.banner_ad_unit_id));
            adView = (AdView) findViewById(R.id.bannerH1);
            if(adView != null){
                AdRequest adRequest = new AdRequest.Builder()
                    .build();
                adView.loadAd(adRequest);}

        // Each preference has a default, so a fresh install shows the given placeholders on labels
        // and invoices.
        currency = PreferenceManager.getDefaultSharedPreferences(this).getString("key_currency_symbol","$");
        taxi_number = PreferenceManager.getDefaultSharedPreferences(this).getString("key_taxi_number","0");
        taxi_country = PreferenceManager.getDefaultSharedPreferences(this).getString("key_country"," ");
        taxi_city = PreferenceManager.getDefaultSharedPreferences(this).getString("key_ville","...City");


        // Views must be bound before loadGlobal and init_extra_and_sommeTotal_a1, because both
        // write to these widgets.
        text_tariffid_1a=(TextView)findViewById(R.id.id_tariff_idT1a);
        extrav_1a=(TextView)findViewById(R.id.id_extra_idV1a);
        total_1a=(TextView)findViewById(R.id.id_totalT1a);
        b_extra_1a=(Button)findViewById(R.id.id_extraApp1a);
        text_flag_1a=(TextView)findViewById(R.id.id_flag_fall1a);
        text_speed_tariff_distance_1a=(TextView)findViewById(R.id.id_speedD1a);
        text_speed_tariff_time_1a=(TextView)findViewById(R.id.id_speedT1a);
        b_start_stop_1a=(Button)findViewById(R.id.Button1a);
        total_prix1a=(TextView)findViewById(R.id.id_prix_total1a);
        text_info_1a=(TextView)findViewById(R.id.id_info_total1a);
        allHistory=(TextView)findViewById(R.id.allHistory);
        b_id_gps_statusB=(ImageView) findViewById(R.id.id_gps_statusB);
        b_id_DLUL_history=(ImageView) findViewById(R.id.id_DLUL_history);

        b_id_DLUL_history.setImageResource(R.drawable.ic_ui_history);


        b_fare_estimate =(Button)findViewById(R.id.id_Besti);
        // loadGlobal sets the tariff labels first, then init_extra_and_sommeTotal_a1 paints totals
        // and the button from the trip fields, which still hold their defaults here;
        // onRestoreInstanceState repaints them later when state was saved.
        loadGlobal();
        init_extra_and_sommeTotal_a1();

        // Only asks the user to enable GPS; the meter simply waits for fixes if they decline.
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!isGPSEnabled) {
            showSettingsAlert();
        }

        loadHistory = true;
        affichedata();

        // timer_nbr starts at 5, so the first tick already pushes it past the limit unless a fix
        // has arrived meanwhile.
        consultGPSpermission();
        timer_nbr = 5;
        gps_inactive();
        start_timer();
    }

    // Marks the GPS as inactive when no fix arrived for a while and reloads the banner periodically
    Runnable updateTimerThread = new Runnable() {
        // Each tick is the watchdog for missing fixes plus the ad refresh counter.
        public void run() {
            timer_nbr = timer_nbr + 1;
            if (timer_nbr>5){
                gps_inactive();
            }
            if(timer_ads>20){
                if (adView != null) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                }
                timer_ads = 0;
            }else{
                timer_ads = timer_ads +1;
            }
            // The runnable reposts itself every 500 ms; the loop stops only when onDestroy removes
            // the callbacks.
            customHandler.postDelayed(this, 500);

        }
    };

    /**
     * A 0 ms delay runs the first tick as soon as the main thread is free.
     */
    public  void start_timer(){
        customHandler = new Handler();
        customHandler.postDelayed(updateTimerThread, 0);
    }

    /**
     * Only the flag and the icon change; an open trip keeps its totals, and further fixes continue
     * it.
     */
    public void gps_inactive()  {
        this.mGPSsignal = false;
        b_id_gps_statusB.setImageResource(R.drawable.ic_gps_error);
    }
    /**
     * Resetting timer_nbr restarts the 3-second watchdog window.
     */
    public void gps_active()  {
        this.timer_nbr = 0;
        this.mGPSsignal = true;
        b_id_gps_statusB.setImageResource(R.drawable.ic_gps_fixed);
    }

    /**
     * Flips between showing and hiding past trips, swaps the icon to match, and lets affichedata
     * fill or clear the panel.
     */
    public void clear_histoyr(View view) {
        if (loadHistory ){
            loadHistory = false;
            b_id_DLUL_history.setImageResource(R.drawable.ic_dl_history);
        }else {
            loadHistory = true;
            b_id_DLUL_history.setImageResource(R.drawable.ic_ui_history);
        }
        affichedata();
    }
    public void fare_estimator(View view) {
        Intent estimation_intent = new Intent(this,EstimationActivity.class);
        startActivity(estimation_intent);
    }

    /**
     * Asks for permission whenever fine location is denied, as the GPS provider needs it. Otherwise
     * it listens to the GPS provider with 0 ms and 0 m limits, so every fix is delivered. Repeated
     * calls from onStart and onResume reuse the same listener, and LocationManager replaces the
     * earlier request for that listener.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void consultGPSpermission() {
        // Without the permission no updates are registered on this path. Depending on
        // shouldShowRequestPermissionRationale, the request goes through an OK/Cancel dialog or is
        // made directly.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED){
            // Should we show an explanation?
            if (!shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                showMessageOKCancel("Taximeter need to allow access to GPS",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermissions(new String[] {android.Manifest.permission.ACCESS_FINE_LOCATION},
                                        REQUEST_CODE_ASK_PERMISSIONS);
                            }
                        });
            }else
                {
                requestPermissions(new String[] {android.Manifest.permission.ACCESS_FINE_LOCATION},
                        REQUEST_CODE_ASK_PERMISSIONS);
            }
        }else
            {
            // Seeds the reference fix from the provider's cache, which can be null when no fix is
            // cached; the first fix of a trip replaces it anyway.
            this.oldlocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
        }
    }

    /**
     * Denial closes the screen. A grant does nothing here, so updates are registered by the next
     * consultGPSpermission call, which onResume makes when the permission dialog is dismissed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission Granted
                }
                else {
                    finish();
                    // Permission Denied
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Cancel has no listener, so it only closes the dialog and no permission request is made.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Turns extra_id into extra_val, then paints either the running-trip layout or the idle layout
     * from the trip fields. For example, extra_id 2 reads getAllBaseExtra row 1.
     */
    public void init_extra_and_sommeTotal_a1() {
        List<ExtraTableTariff> extral =  db.getAllBaseExtra();

        if(extra_id == 0 ){
            this.extra_val=0;
        }else {
            // The decrement is temporary; extra_id is restored so it stays the 1-based wheel
            // position.
            this.extra_id=this.extra_id-1;
            this.extra_val=extral.get(this.extra_id).getTariffExtra();
            this.extra_id=this.extra_id+1;
        }

        total_1a.setText(getResources().getString(R.string.TOTAL));

        // Running layout: time-rate label highlighted, button reads Stop, total shows fare plus
        // extra.
        if (this.etat_client_a1) {
            text_speed_tariff_distance_1a.setTextColor(Color.parseColor("#FFFFFF"));
            text_speed_tariff_distance_1a.setBackgroundColor(Color.parseColor("#000000"));

            text_speed_tariff_time_1a.setTextColor(Color.parseColor("#000000"));
            text_speed_tariff_time_1a.setBackgroundColor(Color.parseColor("#42c12c"));

            b_start_stop_1a.setText(getResources().getString(R.string.stop));
            b_start_stop_1a.setTextColor(Color.parseColor("#2c2f34"));

            // For example, a fare of 7.5 with an extra of 2 shows 9.50 followed by the currency.
            total_prix1a.setText(formatter1.format(this.somme_total_a1+this.extra_val).toString()+" "+currency);

            double valeur = (double) this.Distance_iaG / 1000;
            text_info_1a.setText("D " + formatter3.format(valeur).toString() + " Km T " + timerToDisplay(this.timer_total_iaG));
        }else {
            // Idle layout: both rate labels plain, button reads Start, total 0.00, trip info
            // empty.
            text_speed_tariff_distance_1a.setTextColor(Color.parseColor("#FFFFFF"));
            text_speed_tariff_time_1a.setTextColor(Color.parseColor("#FFFFFF"));

            text_speed_tariff_distance_1a.setBackgroundColor(Color.parseColor("#000000"));

            text_speed_tariff_time_1a.setBackgroundColor(Color.parseColor("#000000"));

            b_start_stop_1a.setText(getResources().getString(R.string.start));
            b_start_stop_1a.setTextColor(Color.parseColor("#FFFFFF"));

            total_prix1a.setText(formatter1.format(0).toString()+" "+currency);

            text_info_1a.setText("");
        }
        extrav_1a.setText(formatter1.format(this.extra_val).toString()+" "+currency);

        // Uses tariff_id_a as left by loadGlobal or the restored Bundle.
        text_tariffid_1a.setText(getResources().getString(R.string.TariffId)+": "+code_tariff[this.tariff_id_a]);

    }
    /**
     * Reads back every value written by onSaveInstanceState under the same key, then repaints
     * through init_extra_and_sommeTotal_a1, which also rebuilds extra_val from extra_id.
     */
    public void load_data_from_savedInstanceState_a1(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            this.etat_client_a1 = savedInstanceState.getBoolean(_etat_client_a1);
            this.isGPSEnabled = savedInstanceState.getBoolean(_isGPSEnabled);
            this.Distance_iaG = savedInstanceState.getInt(_Distance_iaG);
            this.timer_total_iaG = savedInstanceState.getInt(_timer_total_iaG);
            this.etat_debut_depart = savedInstanceState.getString(_etat_debut_depart);
            this.somme_total_a1 = savedInstanceState.getDouble(_somme_total_a1);
            this.tariff_id_a = savedInstanceState.getInt(_tariff_id_a);
            this.tariff_id_a_old = savedInstanceState.getInt(_tariff_id_a_old);
            this.date_debut_a1 = savedInstanceState.getString(_date_debut_a1);
            this.minFare = savedInstanceState.getDouble(_minFare);
            this.extra_id =savedInstanceState.getInt(_extra_id);
            // A new instance starts with empty lists, so addAll leaves each list equal to the
            // saved one.
            this.list_tariff_id_facture.addAll(savedInstanceState.getIntegerArrayList (_list_tariff_id_facture));
            this.list_distance_facture.addAll(savedInstanceState.getIntegerArrayList (_list_distance_facture));
            this.list_time_facture .addAll(savedInstanceState.getIntegerArrayList (_list_time_facture));
            this.list_date_facture .addAll(savedInstanceState.getStringArrayList (_list_date_facture));
        }else{
            // Without a Bundle every trip field returns to the idle state.
            etat_client_a1 = false;
            this.Distance_iaG = 0;
            this.timer_total_iaG = 0;
            this.etat_debut_depart = "no";
            this.somme_total_a1 = 0;
            this.extra_val = 0;
            this.extra_id = 0;
        }
        //Information par default ou memoriser
        init_extra_and_sommeTotal_a1();
    }
    /**
     * Saves the open trip, including all segment lists, so recreating the activity (e.g. on
     * rotation) keeps the meter running; extra_val is not saved because it is derived from
     * extra_id.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putIntegerArrayList (_list_tariff_id_facture, list_tariff_id_facture);
        savedInstanceState.putIntegerArrayList (_list_distance_facture, list_distance_facture);
        savedInstanceState.putIntegerArrayList(_list_time_facture , list_time_facture );
        savedInstanceState.putStringArrayList(_list_date_facture , list_date_facture);
        savedInstanceState.putInt (_extra_id,this.extra_id 		 );

        savedInstanceState.putBoolean(_etat_client_a1,this.etat_client_a1 );
        savedInstanceState.putBoolean(_isGPSEnabled  ,this.isGPSEnabled   );
        savedInstanceState.putInt(_Distance_iaG,     this.Distance_iaG      );
        savedInstanceState.putInt(_timer_total_iaG,  this.timer_total_iaG   );
        savedInstanceState.putString(_etat_debut_depart, this.etat_debut_depart   );
        savedInstanceState.putDouble(_somme_total_a1 ,this.somme_total_a1    );
        savedInstanceState.putInt(_tariff_id_a      ,this.tariff_id_a      );
        savedInstanceState.putInt(_tariff_id_a_old  ,this.tariff_id_a_old   );
        savedInstanceState.putString(_date_debut_a1  ,this.date_debut_a1  );
        savedInstanceState.putDouble(_minFare        ,this.minFare         );

        super.onSaveInstanceState(savedInstanceState);
    }
    /**
     * The framework calls this after onStart and before onResume, so restored trip state overrides
     * the defaults painted in onCreate.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        load_data_from_savedInstanceState_a1(savedInstanceState);

    }

    /**
     * Picks the tariff for now: day type from a holiday match or else the weekday row, then the
     * hour range for that day type.
     */
    public void loadGlobal() {
        MonthDayHourDayOfWeekNow();
        // FindHolidayType returns "No" when no holiday row matches today, so a holiday type
        // actually named "No" falls through to the weekday table.
        if (FindHolidayType(month_now,day_now).equals("No")){
            List<WeekDayTable> instance_WeekDayTable_s = db.getAllBaseWeekDayType();
            // Needs at least 7 weekday rows, indexed Monday=0 to Friday=4, Saturday=5, Sunday=6.
            daytype = instance_WeekDayTable_s.get(day_nbr_now).getDayType();
        }else {daytype = FindHolidayType(month_now,day_now);}
        int found_id = FindTrafficId(daytype, hour_now);


        // 99 means no time range matched. The previous tariff, fare values and labels are kept,
        // and the user is sent to set up day ranges.
        if (found_id == 99) {
            Toast.makeText(this,"No Traffic Id for day type:"+daytype,Toast.LENGTH_LONG).show();
            Intent setting_intent1a1 = new Intent(this, AllDayActivity.class);
            startActivity(setting_intent1a1);
        }else {
            // During a trip, a change here is what ActionOnLocationchange detects against
            // tariff_id_a_old to start a new segment.
            tariff_id_a = found_id;
            LoadTariffByTarrifIdForTitle_a(tariff_id_a);
        }
    }

    //Extra
    public void alertExtraValue() {
        // Builds a wheel picker whose slot 0 is "no extra" and whose slot k is extra row k−1,
        // preselects the slot of the current amount, and applies the choice on Set.
        LayoutInflater factory1 = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View formElementsView = factory1.inflate(R.layout.layout_select_extra, null, false);
        final NumberPicker npEX =(NumberPicker)formElementsView.findViewById(R.id.id_picker_extraId);
        final int valE_total = db.getBaseExtraCount();
        // One slot more than the number of extras; e.g. two extras give three slots and a maximum
        // wheel value of 2.
        final String[] extra_tab  = new String[valE_total+1]; extra_tab[0]=getResources().getString(R.string.noextra);
        final  List<ExtraTableTariff> extral =  db.getAllBaseExtra();
        int  pos = 1;
        for (ExtraTableTariff cn : extral) {
            extra_tab[pos]=Double.toString(cn.getTariffExtra())+currency+"("+cn.getInfoExtra()+")";
            pos = pos+1;
        }
        npEX.setMaxValue(extra_tab.length-1);
        npEX.setMinValue(0);
        npEX.setWrapSelectorWheel(false);
        npEX.setDisplayedValues(extra_tab);
        // The current extra is found by comparing its amount text, so with no extra (0.0) slot 0
        // is chosen unless some extra also costs 0.0.
        npEX.setValue(FindPositionExtra(Double.toString(this.extra_val)));

        new AlertDialog.Builder(this)
                .setView(formElementsView)
                .setTitle(getResources().getString(R.string.Select_a_extra_Id))
                .setPositiveButton(getResources().getString(R.string.Set), new DialogInterface.OnClickListener() {
                    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                    public void onClick(final DialogInterface dialog, int id) {
                        // The wheel's choice becomes the extra only here; Cancel keeps extra_id.
                        extra_id = npEX.getValue();
                        init_extra_and_sommeTotal_a1();
                        dialog.cancel();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                    public void onClick(final DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).show();
    }
    /**
     * Returns the 1-based position of the last extra whose amount text equals extra_s, or 0 when
     * none matches. For amounts 2.0 and 5.0, "5.0" gives 2; with two extras at 5.0, the second
     * one's position is returned.
     */
    public int FindPositionExtra(String extra_s){
        final  List<ExtraTableTariff> extral = db.getAllBaseExtra();
        int  pos = 0 , j1 = 0;
        for (ExtraTableTariff cn : extral) {
            if (Double.toString(cn.getTariffExtra()).equals(extra_s)){
                j1 =pos +1; }
            pos = pos+1;
        }
        return j1;
    }
    /**
     * The picker is shown only when at least one extra exists; otherwise a toast explains that
     * none are set.
     */
    public void  modify_extra_1a(View v){
        if (db.getBaseExtraCount()>=1){
            alertExtraValue();
        }else{Toast.makeText(this,getResources().getString(R.string.nomoreextraid),Toast.LENGTH_LONG).show();}
    }

    /**
     * The tariff id is used as an index into getAllBasefare order. An index at or beyond the count
     * leaves all fare fields and labels as they were.
     */
    public void LoadTariffByTarrifIdForTitle_a (int pos){
        if(pos < db.getBaseFareCount()){
            final List<BaseFare> tarif_v = db.getAllBasefare();
            BaseFare cn11 = tarif_v.get(pos);
            this.prix_depart_a = cn11.getprixDepard();
            this.speed_a =  cn11.getspeed();
            this.tariffD_a =  cn11.gettarifD();
            this.distance_a = cn11.getDistance();
            this.tariffT_a =  cn11.getTarifT();
            this.time_a =   cn11.getduration();
            this.minFare = cn11.getminFare();

            String text_display = getResources().getString(R.string.TariffId)+": "+ code_tariff[pos];
            text_tariffid_1a.setText(text_display);

            text_display = getResources().getString(R.string.flag_fall)+": "+ formatter1.format(this.prix_depart_a).toString()+" "+currency;
            text_flag_1a.setText(text_display);

            // Shown as price per distance unit, e.g. 1.20 per 500 m.
            text_display = formatter1.format(this.tariffD_a).toString()+" "+ currency +" / "+ Integer.toString(this.distance_a)+" m";
            text_speed_tariff_distance_1a.setText(text_display);

            text_display = formatter1.format(this.tariffT_a).toString()+" "+ currency+ " / "+ Integer.toString(this.time_a)+" s ";
            text_speed_tariff_time_1a.setText(text_display);

            extrav_1a.setText(formatter1.format(this.extra_val).toString()+" "+currency);
        }
    }

    /**
     * Hours match the half-open range [start, end). If several rows match, the last one wins.
     * Because a row needs start ≤ hour < end, a range whose start is after its end never matches.
     * For example, with rows 6–22 and 22–24, hour 22 picks the second row. Returns 99 when no
     * row matches.
     */
    public int FindTrafficId (String day_tye_var, int hour_var){
        List<AllDayTable> instance_day =  db.getAllBaseAllDayType();
        boolean test1;
        int found_id = 99;
        for (AllDayTable cn : instance_day) {
            test1 =cn.getDayType().equals(day_tye_var);
            // Non-short-circuit & evaluates all three tests for every row; the outcome is the same
            // as with &&.
            if ((hour_var>=cn.getTime_start())&(hour_var<cn.getTime_end())&(test1)){
                found_id = cn.getDayTypeTrafficId();
            }
        }
        return found_id;}

    /**
     * Returns the type of the last holiday row whose day and month both equal the arguments, or
     * "No" when none matches.
     */
    public  String FindHolidayType(int month, int day){
        boolean test1,test2;
        final List<HolidayTable> hholiday = db.getAllBaseHoliday();
        String result = "No";
        for (HolidayTable cn : hholiday) {
            test1 = cn.getHDay()==day;
            test2 = cn.getHMonths()==month;
            if ((test1&test2)){
                result = cn.getHType();
            }
        }
        return result;
    }
    /**
     * Hour is 0–23 in the device's default time zone. The weekday mapping puts Saturday at 5 and
     * Sunday at 6, the order the weekday table is written in (Monday first, Sunday last).
     */
    public void MonthDayHourDayOfWeekNow(){
        Calendar c1 = Calendar.getInstance();
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        // Formats the current time as "yyyy/MM/dd HH:mm:ss" and splits on the space, then on "/"
        // for month and day and on ":" for the 24-hour hour.
        String[] s =  sdf1.format(c1.getTime()).split(" ");
        month_now= Integer.parseInt(s[0].split("/")[1]);
        day_now= Integer.parseInt(s[0].split("/")[2]);
        hour_now= Integer.parseInt(s[1].split(":")[0]);
        switch (c1.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:    day_nbr_now = 6;break;
            case Calendar.MONDAY:    day_nbr_now = 0;break;
            case Calendar.TUESDAY:   day_nbr_now = 1;break;
            case Calendar.WEDNESDAY: day_nbr_now = 2;break;
            case Calendar.THURSDAY:  day_nbr_now = 3;break;
            case Calendar.FRIDAY:    day_nbr_now = 4;break;
            case Calendar.SATURDAY:  day_nbr_now = 5;break;
        }
    }

    /**
     * Repeats the preference gate each time the screen becomes visible, refreshes the tariff for
     * the current time, re-registers GPS, and shows GPS as lost until a fix arrives.
     */
    @Override
    protected void onStart() {
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("key_tariff_auto", false)){
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            loadGlobal();
            consultGPSpermission();
            gps_inactive();
            super.onStart();
        }else {super.onStart(); finish();}
    }

    /**
     * Same steps as onStart, so returning from the permission dialog or settings reloads the
     * tariff and registers updates.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("key_tariff_auto", false)){
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            loadGlobal();
            consultGPSpermission();
            gps_inactive();
            super.onResume();
        }else {finish();}

    }

    /**
     * Back sends the task away and ends the whole process, so in-memory trip state does not
     * survive.
     */
    @Override
    public void onBackPressed() {
        // Quit application
        this.moveTaskToBack(true);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
    /**
     * Removing the callbacks stops the half-second loop from posting after the screen is gone, and
     * removing the updates stops the GPS for this screen.
     */
    @Override
    protected void onDestroy() {
        adView.destroy();
        customHandler.removeCallbacks(updateTimerThread);
        locationManager.removeUpdates(this);
        super.onDestroy();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }
    /**
     * Settings go through the optional password, help opens a browser, history opens
     * HistoryActivity and closes this screen, and exit ends the process.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean  result=false;
        int id = item.getItemId();
        if (id == R.id.id_settings) {
            result=true;
            showPassWord();
        }else if (id == R.id.id_help) {
            result=true;
            String url = "https://taximeter-help.example/";
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        }else if(id == R.id.id_history){
            result=true;
            Intent setting_intent = new Intent(this,HistoryActivity.class);
            startActivity(setting_intent);
            finish();
        }else if(id == R.id.id_exit){
            result=true;
            finish();
            this.moveTaskToBack(true);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }else { result = super.onOptionsItemSelected(item);  }
        return result;
    }
    /**
     * With password protection on, settings open only when the entered text equals the stored
     * key_password; a mismatch shows a toast and closes the dialog. With protection off, settings
     * open directly. Either way this screen finishes when settings open.
     */
    public void showPassWord(){
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        Intent setting_intent;
        if (settings.getBoolean("key_Passwordenabled", false)) {
            LayoutInflater factory1 = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View formElementsViewP = factory1.inflate(R.layout.layout_password, null, false);
            final EditText E_password = (EditText)formElementsViewP.findViewById(R.id.id_password);

            new AlertDialog.Builder(this)
                    .setView(formElementsViewP)
                    .setTitle(getResources().getString(R.string.passwords_required))
                    .setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                        public void onClick(final DialogInterface dialog, int id) {

                            String passwordTrue =  PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("key_password","");

                            if (passwordTrue.equals(E_password.getText().toString())) {
                                Intent setting_intent = new Intent(getApplicationContext(), SettingsActivity.class);
                                startActivity(setting_intent);
                                finish();
                            }else {
                                Toast.makeText(ActivityMode_a1.this,getResources().getString(R.string.Perror_incorrect_password),Toast.LENGTH_SHORT).show();
                                dialog.cancel();
                            }


                        }

                    }).setNegativeButton(getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                public void onClick(final DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            }).show();

        }else {
            setting_intent = new Intent(getApplicationContext(), SettingsActivity.class);
            startActivity(setting_intent);
            finish();
        }
    }

    /**
     * Toggles the trip. Stop: compute the fare from the segments, show the invoice, store history,
     * then reset to idle. Start: only with a GPS signal, open the first segment on the current
     * tariff and charge the flag fall.
     */
    public void start_stop_1a(View v) {
        if (this.etat_client_a1) {
            this.etat_client_a1 = false;
            // Recomputed from the lists so the stored fare matches the segments exactly.
            this.somme_total_a1=somme_total_double(list_tariff_id_facture,list_distance_facture,list_time_facture);
            alertFacture(date_debut_a1,this.Distance_iaG,this.timer_total_iaG,extra_id,list_tariff_id_facture,list_distance_facture,list_time_facture,list_date_facture);

            final HistoryTable enregitr;
            // Stored total = extra + the larger of fare and minimum. For example, a fare of 4.50
            // with minFare 6.00 and extra 1.00 stores 7.00, while 8.20 stores 9.20. minFare is the
            // field set by the last tariff load.
            if (minFare<somme_total_a1) {
                enregitr = new HistoryTable(date_debut_a1,this.Distance_iaG,this.timer_total_iaG,this.extra_val,somme_total_a1,this.extra_val+this.somme_total_a1);
            }else {
                enregitr = new HistoryTable(date_debut_a1,this.Distance_iaG,this.timer_total_iaG,this.extra_val,somme_total_a1,this.extra_val+minFare);
            }
            db.addHistory(enregitr);

            // alertFacture has already turned the lists into text, so clearing them here does not
            // change the open dialog.
            list_tariff_id_facture.clear();
            list_distance_facture.clear();
            list_time_facture.clear();
            list_date_facture.clear();


            this.etat_client_a1 = false;
            this.somme_total_a1 = 0;
            this.etat_debut_depart = "no";
            this.Distance_iaG = 0;
            this.timer_total_iaG = 0;

            total_prix1a.setText(formatter1.format(0).toString()+" "+currency);
            text_info_1a.setText("");


            text_speed_tariff_distance_1a.setTextColor(Color.parseColor("#FFFFFF"));
            text_speed_tariff_time_1a.setTextColor(Color.parseColor("#FFFFFF"));

            text_speed_tariff_distance_1a.setBackgroundColor(Color.parseColor("#000000"));

            text_speed_tariff_time_1a.setBackgroundColor(Color.parseColor("#000000"));

            b_start_stop_1a.setText(getResources().getString(R.string.start));
            b_start_stop_1a.setTextColor(Color.parseColor("#FFFFFF"));

            affichedata();
        }else {
            // Requires a fix within the watchdog window, so the trip can begin from a recent
            // position.
            if (mGPSsignal) {
                loadGlobal();
                list_tariff_id_facture.clear();
                list_distance_facture.clear();
                list_time_facture.clear();
                list_date_facture.clear();

                // First segment: current tariff, no metres, no seconds, starting at trip time
                // zero.
                list_tariff_id_facture.add(tariff_id_a);
                list_distance_facture.add(0);
                list_time_facture.add(0);
                list_date_facture.add("00:00:00");

                this.tariff_id_a_old= this.tariff_id_a;
                // Uses the default locale's date-time format, so the stored text varies with
                // device settings.
                this.date_debut_a1 = DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime());
                this.etat_client_a1 = true;
                this.somme_total_a1 = this.prix_depart_a;
                this.Distance_iaG = 0;
                this.timer_total_iaG = 0;
                // Makes the next fix record the start point rather than charge distance or time.
                this.etat_debut_depart = "yesyes";

                total_prix1a.setText(formatter1.format(this.somme_total_a1 + this.extra_val).toString() + " " + currency);
            } else {
                Toast toast = Toast.makeText(this, getResources().getString(R.string.provider_disabled), Toast.LENGTH_SHORT);
                View view = toast.getView();
                view.setBackgroundColor(Color.RED);
                toast.show();
            }
        }
    }
    /**
     * The Settings button opens the system location settings; Cancel just closes the dialog.
     */
    public void showSettingsAlert(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("GPS is settings");
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });
        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        alertDialog.show();
    }

    /**
     * Splits seconds into hours, minutes and seconds without capping hours. For example, 3725 s
     * gives 62 min 5 s, then 1 h 2 min, shown as "01: 02: 05". Values under 60 skip both
     * divisions.
     */
    public  String timerToDisplay(int totalSeconds){
        int secs =  totalSeconds, mins = 0, hours = 0;
        if (secs >= 60) {
            mins = secs / 60; secs = secs % 60;
            if(mins >= 60){ hours = mins /60; mins = mins % 60; }
        }
        // %02d pads to two digits, but hours above 99 still print in full, e.g. 360000 s gives
        // "100: 00: 00".
        String str_timer = String.format("%02d",hours)+ ": "+ String.format("%02d",mins) + ": " + String.format("%02d",secs);
        return str_timer;
    }

    /**
     * Builds the invoice view and a fixed 33-entry text array for printing from the same numbers.
     * It needs tab_ta_id to hold at least one segment: the flag fall comes from the first
     * segment's tariff and the minimum fare from the last one's.
     */
    public void alertFacture(String ddatehhmmss,int totaldis,int totaltime ,int extra_i,  ArrayList<Integer> tab_ta_id , ArrayList<Integer> tab_ta_dis,  ArrayList<Integer> tab_ta_ti,ArrayList<String> tab_date) {
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View formElementsView = inflater.inflate(R.layout.layout_facture, null, false);
        final ScrollView scrollview =(ScrollView)formElementsView.findViewById(R.id.scroll_facture);
        //----------------------ScrollView--------------------------
        scrollview.post(new Runnable() {
            @Override
            public void run() {
                scrollview.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
        TextView fac_city =(TextView)formElementsView.findViewById(R.id.id_fac_city);
        fac_city.setText(taxi_country+ " " + taxi_city);
        TextView fac_taxiN =(TextView)formElementsView.findViewById(R.id.id_fac_taxiN);
        fac_taxiN.setText(getResources().getString(R.string.taxi_number)+": "+taxi_number);
        TextView fac_dateFacture =(TextView)formElementsView.findViewById(R.id.id_fac_dateFacture);
        Date date =new Date();
        DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getApplicationContext());

        fac_dateFacture.setText(dateFormat.format(date));
        TextView fac_dateStart =(TextView)formElementsView.findViewById(R.id.id_fac_dateStart);
        fac_dateStart.setText(getResources().getString(R.string.startingdate)+": " + ddatehhmmss);
        TextView fac_distance =(TextView)formElementsView.findViewById(R.id.id_fac_distance);
        double valeurs = (double) totaldis / 1000;
        fac_distance.setText(getResources().getString(R.string.DistanceP)+": "+ formatter3.format(valeurs).toString() + " Km");
        TextView fac_duration = (TextView) formElementsView.findViewById(R.id.id_fac_duration);
        fac_duration.setText(getResources().getString(R.string.duration)+": "+timerToDisplay(totaltime));
        TextView tarif_pratique = (TextView) formElementsView.findViewById(R.id.id_tarifaplique);
            // Lists the tariff letter of every segment in order, repeats included, e.g. ids [0, 2,
            // 0] give "A, C, A".
            String tariffABCD=code_tariff[tab_ta_id.get(0)];
            for (int i=1;i<tab_ta_id.size();i++){
                tariffABCD=tariffABCD+", "+code_tariff[tab_ta_id.get(i)];
            }
        tarif_pratique.setText(getResources().getString(R.string.tarifpratique)+": "+tariffABCD);

        //Flagfall : id_FlagfallT : id_chargeDT : id_chargeTT : id_subtotal1T : id_subtotal2T : id_extraBookingFeeeT : id_TOTALT :
        BaseFare tarif_i = db.getAllBasefare().get(tab_ta_id.get(0));
        // The minimum fare is taken from the tariff of the last segment.
        BaseFare tarif_iM = db.getAllBasefare().get(tab_ta_id.get(tab_ta_id.size()-1));
        double minFare_i=tarif_iM.getminFare();

        TextView T_id_FlagfallT     = (TextView) formElementsView.findViewById(R.id.id_FlagfallT);
        TextView T_id_chargeD       = (TextView) formElementsView.findViewById(R.id.id_chargeD);
        TextView T_id_chargeDT      = (TextView) formElementsView.findViewById(R.id.id_chargeDT);
        TextView T_id_chargeT       = (TextView) formElementsView.findViewById(R.id.id_chargeT);
        TextView T_id_chargeTT      = (TextView) formElementsView.findViewById(R.id.id_chargeTT);
        TextView T_id_subtotal1     = (TextView) formElementsView.findViewById(R.id.id_subtotal1);
        TextView T_id_subtotal1T    = (TextView) formElementsView.findViewById(R.id.id_subtotal1T);
        TextView T_id_subtotal2     = (TextView) formElementsView.findViewById(R.id.id_subtotal2);
        TextView T_id_subtotal2T    = (TextView) formElementsView.findViewById(R.id.id_subtotal2T);
        TextView T_id_extraBookingFeee     = (TextView) formElementsView.findViewById(R.id.id_extraBookingFeee);
        TextView T_id_extraBookingFeeeT    = (TextView) formElementsView.findViewById(R.id.id_extraBookingFeeeT);
        TextView T_id_TOTAL   = (TextView) formElementsView.findViewById(R.id.id_TOTAL);
        TextView T_id_TOTALT  = (TextView) formElementsView.findViewById(R.id.id_TOTALT);

// Les configurations
        // Flagfall care of t start id
        T_id_FlagfallT.setText(formatter1.format(tarif_i.getprixDepard()).toString()+" "+currency);
        T_id_chargeD.setText(getResources().getString(R.string.Distance_charge));
        T_id_chargeDT.setText(formatter1.format(somme_distance_total_double(tab_ta_id,tab_ta_dis,tab_ta_ti)).toString()+" "+currency);
        T_id_chargeT.setText(getResources().getString(R.string.Detention_Charge));
        T_id_chargeTT.setText(formatter1.format(somme_time_total_double(tab_ta_id,tab_ta_dis,tab_ta_ti)).toString() +" "+currency) ;

        double somme_subtotal = somme_total_double(tab_ta_id,tab_ta_dis,tab_ta_ti);
        T_id_subtotal1T .setText(formatter1.format(somme_subtotal).toString()+" "+currency);

        //T_id_subtotal2
        String pr_subtotal_txt,pr_subtotal2_val;
        // The minimum fare applies when the subtotal is not above it; equality also shows the
        // minimum line. For example, a subtotal of 5.00 with a minimum of 5.00 prints the minimum
        // label with 5.00.
        if ( (minFare_i < somme_subtotal) ) {
            pr_subtotal_txt= getResources().getString(R.string.subtotal);
            pr_subtotal2_val= formatter1.format(somme_subtotal).toString()+" "+currency;
            T_id_subtotal2  .setText(pr_subtotal_txt);
            T_id_subtotal2T .setText(pr_subtotal2_val);
        } else{
            pr_subtotal_txt= getResources().getString(R.string.subtotal)+"("+getResources().getString(R.string.minimum_payment)+")";
            pr_subtotal2_val= formatter1.format(minFare_i).toString()+" "+currency;
            T_id_subtotal2  .setText(pr_subtotal_txt);
            T_id_subtotal2T .setText(pr_subtotal2_val);
        }

        List<ExtraTableTariff> extral =  db.getAllBaseExtra();

        double extra_val_fac=0;
        String pr_extra_txt,pr_extra_val;
        // Same 1-based extra scheme as extra_id: 0 prints a zero extra, n reads extra row n−1.
        if (extra_i == 0){
            pr_extra_txt= getResources().getString(R.string.extras_title);
            pr_extra_val= formatter1.format(0).toString()+" "+currency;
            T_id_extraBookingFeee     .setText(pr_extra_txt);
            T_id_extraBookingFeeeT    .setText(pr_extra_val);
        } else {
            extra_i = extra_i-1;
            extra_val_fac =extral.get(extra_i).getTariffExtra();
            pr_extra_txt= getResources().getString(R.string.extras_title)+": "+extral.get(extra_i).getInfoExtra();
            pr_extra_val=formatter1.format(extral.get(extra_i).getTariffExtra()).toString()+" "+currency;
            T_id_extraBookingFeee     .setText(pr_extra_txt);
            T_id_extraBookingFeeeT    .setText(pr_extra_val);
            extra_i = extra_i+1;
        }
        T_id_TOTAL   .setText(getResources().getString(R.string.TOTAL));
        String pr_total_val;
        // The total mirrors the subtotal choice above: the larger of subtotal and minimum, plus
        // the extra.
        if ( (minFare_i < somme_subtotal)){
            pr_total_val = formatter1.format(somme_subtotal+ extra_val_fac ).toString()+" "+currency;
            T_id_TOTALT  .setText(pr_total_val);
        }else{
            pr_total_val = formatter1.format( minFare_i+extra_val_fac ).toString()+" "+currency;
            T_id_TOTALT  .setText(pr_total_val);
        }
        //pour les impression.-----------------------------
        String[] mStrings = new String[33];
        // Labels and values sit in adjacent slots (e.g. 12 and 13 for flag fall, 25 and 26 for the
        // total). Slot 24 is a fixed tax text and is not computed from the amounts.
        mStrings[0] = getResources().getString(R.string.facture);  // "Facture";
        mStrings[1] = taxi_country + " " + taxi_city;
        mStrings[2] = getResources().getString(R.string.taxi_number)+": "+taxi_number;
        mStrings[3] = getResources().getString(R.string.startingdate)+": " + ddatehhmmss;
        mStrings[4] = getResources().getString(R.string.DistanceP)+": "+ formatter3.format(valeurs).toString() + " Km";
        mStrings[5] = getResources().getString(R.string.duration)+": "+timerToDisplay(totaltime);

        mStrings[6] =  getResources().getString(R.string.from); //"From :";
        mStrings[7] =  "Lat: "+formatlocation.format(this.latitude_depart);
        mStrings[8] =  "Lon: "+formatlocation.format(this.longitude_depart);

        mStrings[9] =  getResources().getString(R.string.to); //"To:";
        mStrings[10] = "Lat: "+formatlocation.format(this.latitude_fin);
        mStrings[11] = "Lon: "+formatlocation.format(this.longitude_fin);

        mStrings[12] = getResources().getString(R.string.flag_fall); //"Flagfall";
        mStrings[13] = formatter1.format(tarif_i.getprixDepard()).toString()+" "+currency;

        mStrings[14] = getResources().getString(R.string.Distance_charge); //"Distance Charge";
        mStrings[15] = formatter1.format(somme_distance_total_double(tab_ta_id,tab_ta_dis,tab_ta_ti)).toString()+" "+currency;

        mStrings[16] = getResources().getString(R.string.Detention_Charge); //Detention Charge
        mStrings[17] = formatter1.format(somme_time_total_double(tab_ta_id,tab_ta_dis,tab_ta_ti)).toString() +" "+currency;

        mStrings[18] = getResources().getString(R.string.subtotal); //SubTotal
        mStrings[19] = formatter1.format(somme_subtotal).toString()+" "+currency;

        //T_id_subtotal2
        mStrings[20] = pr_subtotal_txt;//SubTotal
        mStrings[21] = pr_subtotal2_val;//SubTotal2

        mStrings[22] = pr_extra_txt;
        mStrings[23] = pr_extra_val;

        mStrings[24] = getResources().getString(R.string.tax)+": 0.20%";//tax

        mStrings[25] = getResources().getString(R.string.TOTAL);
        mStrings[26] = pr_total_val;

        mStrings[27] = getResources().getString(R.string.thankyou);
        // Company
        mStrings[28] = getResources().getString(R.string.Companyname)+": "+PreferenceManager.getDefaultSharedPreferences(this).getString("key_compagnieName","");
        mStrings[29] = getResources().getString(R.string.PhoneNumber)+": "+PreferenceManager.getDefaultSharedPreferences(this).getString("key_phonenumber","");
        // Description and amount headers
        mStrings[30] = getResources().getString(R.string.description);
        mStrings[31] = getResources().getString(R.string.amount);
        mStrings[32] = getResources().getString(R.string.tarifpratique)+": "+tariffABCD;

        // PrintManager exists from API level 19, so older devices get the invoice without a print
        // button.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            new AlertDialog.Builder(this)
                    .setView(formElementsView)
                    .setTitle(getResources().getString(R.string.facture))
                    .setPositiveButton(getResources().getString(R.string.imprimer), new DialogInterface.OnClickListener() {
                        @TargetApi(Build.VERSION_CODES.KITKAT)
                        public void onClick(final DialogInterface dialog, int id) {
                            // The array is handed to MyPrintDocumentAdapter as built above, and
                            // PrintManager starts the system print flow with it.
                            MyPrintDocumentAdapter adapter = new MyPrintDocumentAdapter(mStrings,getApplicationContext());
                            PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
                            printManager.print("PrintShop", adapter, null);
                            dialog.cancel();
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                        public void onClick(final DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    })
                    .show();
        }else {
            new AlertDialog.Builder(this)
                    .setView(formElementsView)
                    .setTitle(getResources().getString(R.string.facture))
                    .setNegativeButton(getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                        public void onClick(final DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    })
                    .show();
        }
    }

    /**
     * Fare = flag fall of the first segment's tariff + for each segment, tariffD × metres ÷
     * distance unit + tariffT × seconds ÷ time unit. For example, flag fall 3.00 with 1.20 per 500
     * m and 0.50 per 60 s, over 1250 m and 90 s, gives 3.00 + 3.00 + 0.75 = 6.75.
     */
    public double somme_total_double(ArrayList<Integer> tab_ta_id,ArrayList<Integer> tab_ta_dis, ArrayList<Integer> tab_ta_ti) {
        final  List<BaseFare> tarif_v = db.getAllBasefare();
        double som_inter=tarif_v.get(tab_ta_id.get(0)).getprixDepard();
        // Loops over the time list's length; callers always grow the three lists together, so
        // every index exists in each.
        for (int i=0;i<tab_ta_ti.size();i++){
            som_inter+=tarif_v.get(tab_ta_id.get(i)).gettarifD()*tab_ta_dis.get(i)/tarif_v.get(tab_ta_id.get(i)).getDistance();
            som_inter+=tarif_v.get(tab_ta_id.get(i)).getTarifT()*tab_ta_ti.get(i)/tarif_v.get(tab_ta_id.get(i)).getduration();
        }
        return som_inter;
    }

    /**
     * Computes exactly the same double fare as somme_total_double; ActionOnLocationchange uses
     * this one after every fix.
     */
    public double somme_total_int(ArrayList<Integer> tab_ta_id,ArrayList<Integer> tab_ta_dis, ArrayList<Integer> tab_ta_ti) {
        final  List<BaseFare> tarif_v = db.getAllBasefare();
        double som_inter=tarif_v.get(tab_ta_id.get(0)).getprixDepard();
        for (int i=0;i<tab_ta_ti.size();i++){
            som_inter+=tarif_v.get(tab_ta_id.get(i)).gettarifD()*tab_ta_dis.get(i)/tarif_v.get(tab_ta_id.get(i)).getDistance();
            som_inter+=tarif_v.get(tab_ta_id.get(i)).getTarifT()*tab_ta_ti.get(i)/tarif_v.get(tab_ta_id.get(i)).getduration();
        }
        return som_inter;
    }

    /**
     * Distance part only, with no flag fall; adding this, the time part and the first flag fall
     * gives somme_total_double.
     */
    public double somme_distance_total_double(ArrayList<Integer> tab_ta_id,ArrayList<Integer> tab_ta_dis, ArrayList<Integer> tab_ta_ti) {
        final  List<BaseFare> tarif_v = db.getAllBasefare();
        double som_inter = 0;
        for (int i=0;i<tab_ta_ti.size();i++){
            som_inter+=tarif_v.get(tab_ta_id.get(i)).gettarifD()*tab_ta_dis.get(i)/tarif_v.get(tab_ta_id.get(i)).getDistance();
        }
        return som_inter;
    }

    /**
     * Time part only: tariffT × seconds ÷ time unit for each segment, e.g. 0.50 per 60 s over 90 s
     * gives 0.75.
     */
    public double somme_time_total_double(ArrayList<Integer> tab_ta_id,ArrayList<Integer> tab_ta_dis, ArrayList<Integer> tab_ta_ti) {
        final  List<BaseFare> tarif_v = db.getAllBasefare();
        double som_inter = 0;
        for (int i=0;i<tab_ta_ti.size();i++){
            som_inter+=tarif_v.get(tab_ta_id.get(i)).getTarifT()*tab_ta_ti.get(i)/tarif_v.get(tab_ta_id.get(i)).getduration();
        }
        return som_inter;
    }

    /**
     * True only when the device has a Bluetooth adapter and it is switched on.
     */
    public static boolean isBluetoothAvailable() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return (bluetoothAdapter != null && bluetoothAdapter.isEnabled());
    }

    /**
     * When shown, renders every history row as HTML with start date, kilometres, duration and bold
     * total, then scrolls to the newest entry at the bottom; with no rows it shows a hint, and
     * when hidden it clears the panel.
     */
    public void affichedata() {
        if (loadHistory){
            final List<HistoryTable> his;
            if(db.getAllHistory().size()>=1){
                his=db.getAllHistory();
                String alltext ="";
                for (HistoryTable cn : his) {
                    double valeur1 = (double) cn.getHtotale_distance()/1000;
                    String timerS = timerToDisplay(cn.getHtotale_time());
                    // Distance is stored in metres and shown in kilometres, e.g. 12345 becomes
                    // 12.345Km.
                    alltext=alltext + cn.getHstartDate()+":"+"<br>"+"D:"+  formatter3.format(valeur1)+"Km;"+" T:"+timerS+" ;"+"<b> TOTAL:"+formatter1.format(cn.getHtotal())+" "+currency+"</b>"+"."+"<br>";
                    alltext = alltext + "-------------------- <br>";
                }
                allHistory.setText(Html.fromHtml(alltext));
                allHistory.setTextColor(Color.GREEN);
                // Find the ScrollView
                final ScrollView scrollview =(ScrollView)findViewById(R.id.scrollView1E);
                // Scroll Down
                scrollview.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollview.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }else{
                allHistory.setText(getResources().getString(R.string.msgToasthistory));
                allHistory.setTextColor(Color.BLACK);
            }
        }else{
            allHistory.setText("");
        }
    }

        /**
         * Per fix: refresh the tariff, open a new segment if it changed during a trip, then either
         * record the start point, charge the move, or (when idle) just track the fix. The fare is
         * recomputed from the segments after each fix.
         */
        public void ActionOnLocationchange(Location locationt) {
            loadGlobal();
            // The new segment starts with zero metres and seconds, stamped with the current trip
            // time, so later charges use the new tariff while earlier segments keep theirs.
            if ((this.tariff_id_a_old !=this.tariff_id_a) && this.etat_client_a1) {
                list_tariff_id_facture.add(this.tariff_id_a);
                list_distance_facture.add(0);
                list_time_facture.add(0);
                list_date_facture.add(timerToDisplay(this.timer_total_iaG));
                this.tariff_id_a_old = this.tariff_id_a;
            }

            if (this.etat_client_a1) {
                // The first fix after Start becomes the reference and start point. The counters
                // are zeroed and nothing is charged.
                if ("yesyes".equals(this.etat_debut_depart)&&(locationt != null)) {
                    this.oldlocation = locationt;
                    this.longitude_depart = locationt.getLongitude();
                    this.latitude_depart = locationt.getLatitude();
                    this.etat_debut_depart = "no";

                    this.Distance_iaG = 0;
                    this.timer_total_iaG =  0;

                    text_speed_tariff_distance_1a.setTextColor(Color.parseColor("#FFFFFF"));
                    text_speed_tariff_distance_1a.setBackgroundColor(Color.parseColor("#000000"));

                    text_speed_tariff_time_1a.setTextColor(Color.parseColor("#000000"));
                    text_speed_tariff_time_1a.setBackgroundColor(Color.parseColor("#42c12c"));

                    b_start_stop_1a.setText(getResources().getString(R.string.stop));
                    b_start_stop_1a.setTextColor(Color.parseColor("#2c2f34"));

                    double valeur = (double) this.Distance_iaG / 1000;
                    text_info_1a.setText("D " + formatter3.format(valeur).toString() + " Km T " + timerToDisplay(this.timer_total_iaG));
                }else{

                    // Elapsed time between the two fix timestamps in whole seconds, truncated,
                    // e.g. 2900 ms gives 2.
                    int diff = (int) ((locationt.getTime() - this.oldlocation.getTime()));
                    diff = diff / 1000;
                    // Straight-line metres from the reference fix, truncated to an int.
                    int Distance_i = (int) this.oldlocation.distanceTo(locationt);
                    // A fix counts only after more than 2 m or more than 2 s; otherwise the
                    // reference stays, so small changes add up against it until one limit is
                    // passed. For example, 1 m after 1 s is ignored.
                    if (Distance_i > 2 || diff > 2) {
                        final double Speed_i;
                        // The speed reported by the fix is in m/s. Without it, speed is whole
                        // metres over whole seconds in integer division. For example, 25 m over 3
                        // s gives 8 m/s. Under a second counts as one second.
                        if (locationt.hasSpeed()) { Speed_i = locationt.getSpeed();
                        } else {  Speed_i =  Distance_i / Math.max(diff, 1); }
                        // m/s to km/h, e.g. 8 m/s becomes 28.8 km/h. At or below the tariff speed
                        // the seconds go to the time charge; above it the metres go to the
                        // distance charge, never both.
                        double result = Speed_i * 3.6;
                        if (result <= this.speed_a) {
                            // Below the tariff speed: charge by time
                            text_speed_tariff_distance_1a.setTextColor(Color.parseColor("#FFFFFF"));
                            text_speed_tariff_distance_1a.setBackgroundColor(Color.parseColor("#000000"));

                            text_speed_tariff_time_1a.setTextColor(Color.parseColor("#000000"));
                            text_speed_tariff_time_1a.setBackgroundColor(Color.parseColor("#42c12c"));


                            // Always charges the last segment, the one for the current tariff.
                            int i = list_time_facture.size() -1;
                            list_time_facture.set(i, list_time_facture.get(i)+ diff);
                        } else {
                            text_speed_tariff_distance_1a.setTextColor(Color.parseColor("#000000"));
                            text_speed_tariff_distance_1a.setBackgroundColor(Color.parseColor("#42c12c"));

                            text_speed_tariff_time_1a.setTextColor(Color.parseColor("#FFFFFF"));
                            text_speed_tariff_time_1a.setBackgroundColor(Color.parseColor("#000000"));

                            int i = list_distance_facture.size() -1;
                            list_distance_facture.set(i, list_distance_facture.get(i) + Distance_i);
                        }
                        // The trip totals grow by both distance and time whichever rate was
                        // charged, so the displayed figures cover the whole move.
                        Distance_iaG = Distance_iaG + Distance_i;
                        timer_total_iaG = timer_total_iaG + diff;
                        this.oldlocation = locationt;
                        this.longitude_fin = locationt.getLongitude();
                        this.latitude_fin = locationt.getLatitude();
                    }
                }
                // Recomputed from every segment on each fix, which keeps the shown total
                // consistent with the invoice computation.
                this.somme_total_a1=somme_total_int(list_tariff_id_facture,list_distance_facture,list_time_facture);
                total_prix1a.setText(formatter1.format(this.somme_total_a1+this.extra_val).toString()+" "+currency);
                double valeur = (double) this.Distance_iaG / 1000;
                text_info_1a.setText("D " + formatter3.format(valeur).toString() + " Km   T " + timerToDisplay(this.timer_total_iaG));
            }else {
                // Idle: only tracks the latest fix and keeps the counters at zero.
                this.oldlocation = locationt;
                this.Distance_iaG = 0;
                this.timer_total_iaG = 0;
            }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Every fix restarts the watchdog and shows GPS as active before the meter processes it.
        this.timer_nbr = 0;
        this.gps_active();
        ActionOnLocationchange(location);
    }
    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
    }

    @Override
    public void onProviderEnabled(String s) {
    }

    @Override
    public void onProviderDisabled(String s) {
        // Marks the signal lost at once instead of waiting for the watchdog, so Start is refused
        // right away.
        this.gps_inactive();
    }

}
