/*
 * Runs a single-tariff-at-a-time taxi meter screen that turns GPS fixes into a fare, split into
 * segments so the tariff can change during a ride. Location updates reach ActivityMode_m1 through
 * LocationListener and go to ActionOnLocationchange. That method adds each interval's seconds or
 * metres to the last of four parallel segment lists and recomputes the total from tariffs read
 * through DataBaseFare. A ride runs between two presses of start_stop_1m: the first needs a recent
 * fix, and the second prints an invoice via alertFacture and stores a history row. A 500 ms
 * handler loop marks the fix as stale and refreshes the banner ad.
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ActivityMode_m1 extends AppCompatActivity

        implements  LocationListener {
    /**
     * Set by gps_active on every fix and cleared by gps_inactive, and start_stop_1m only starts a
     * ride while it is true.
     */
    private  boolean mGPSsignal=false;
    private static final String TAG = "xxxx----------xxxx";
    private boolean mPermissionDenied = false;
    /**
     * Letter labels for tariffs by list position, so position 0 shows "A" and position 3 shows
     * "D". Only 26 positions have a label, and every place that shows a tariff indexes this array
     * directly with the tariff id.
     */
    private  String[] code_tariff={"A","B","C","D","E", "F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
    /**
     * Shared store for base fares, extras and ride history. Every fare computation re-reads the
     * tariff list from here rather than caching it.
     */
    final DataBaseFare db = new DataBaseFare(this);

    private String currency;
    private String taxi_number;
    private String taxi_country;
    private String taxi_city;
    /**
     * True while a ride is running. It decides whether location updates add to the fare and which
     * way start_stop_1m toggles.
     */
    private boolean etat_client_m1=false;
    /**
     * Start time of the current ride as a locale date-time string, used on the invoice and as the
     * history entry's date.
     */
    private String date_debut_m1="";
    /**
     * Formats money with two decimals, for example 3.456 gives "3.46", and 0 gives "0.00" because
     * of the leading "#0".
     */
    private DecimalFormat formatter1 = new DecimalFormat("#0.00");
    /**
     * Three-decimal format used for kilometres, so 1234 m divided by 1000.0 prints as "1.234".
     */
    private DecimalFormat formatter3 = new DecimalFormat("#0.000");
    private DecimalFormat formatlocation = new DecimalFormat("#0.000000");
    boolean isGPSEnabled = false;
    /**
     * Rates of the tariff last loaded by LoadTariffByTarrifIdForTitle_m. speed_m is the threshold
     * in km/h that decides between time and distance charging, and tariffD_m/distance_m and
     * tariffT_m/time_m are price per metres and price per seconds.
     */
    public double prix_depart_m,speed_m,tariffD_m,tariffT_m;
    public int distance_m,time_m;
    protected LocationManager locationManager;
    private double somme_total_m1 =0;
    /**
     * "yesyes" means a ride was just started and the next fix must become the departure point.
     * "no" means fixes are measured against oldlocation.
     */
    private String etat_debut_depart="no";
    /**
     * Whole metres travelled in the current ride, summed from each accepted fix.
     */
    private int Distance_imG=0;
    /**
     * Whole seconds elapsed in the current ride, summed from each accepted fix.
     */
    private int timer_total_imG=0;
    /**
     * Position of the selected tariff in db.getAllBasefare(), also used as the index into
     * code_tariff.
     */
    public  int tariff_id_m=0;
    /**
     * Tariff position at the last time the picker's Set button was pressed. A new fare segment is
     * opened only when the new choice differs from it.
     */
    private int tariff_id_m_old=0;
    /**
     * Selected extra charge: 0 means none, and n means the n-th entry of db.getAllBaseExtra(), so
     * it is one-based.
     */
    public  int extra_id=0;
    /**
     * Amount of the selected extra, recomputed from extra_id by init_extra_and_sommeTotal_m1 and
     * added on top of the metered sum in the displays.
     */
    public double extra_val=0;
    /**
     * Minimum fare of the tariff last loaded. start_stop_1m uses it when storing history, so the
     * stored total is never below it.
     */
    private double minFare;
    private double latitude_depart=0;
    private double longitude_depart=0;
    private double latitude_fin=9.9;
    private double longitude_fin=9.9;
    /**
     * Previous accepted fix. Each new fix is measured against it for distance and elapsed time.
     */
    private Location oldlocation;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only the fine-location request code is handled here. Any other code goes to the
        // superclass.
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // Denial or a cancelled dialog closes the screen, because the meter cannot
                    // work without GPS.
                    finish();
                } else consultGPSpermission();
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    /**
     * Views are looked up once in onCreate and reused by every display update, so onCreate must
     * run before any method that writes to them.
     */
    Button b_tariff_1m=null;
    Button b_extra_1m=null;
    Button b_start_stop_1m=null;
    Button b_fare_estimate=null;

    TextView text_flag_1m;
    TextView text_speed_1m;
    TextView text_tariff_1m;
    TextView text_extra_1m;
    TextView text_tariff_distance_1m;


    TextView total_text1m;
    TextView total_1m;
    TextView text_info_1m;

    private AdView adView;

    /**
     * Bundle keys for the ride state. onSaveInstanceState and load_data_from_savedInstanceState_m1
     * must use the same key for each field.
     */
    static final String _etat_client_m1 = "etat_client_m1";
    static final String _isGPSEnabled = "isGPSEnabled";
    static final String _somme_total_m1 = "somme_total_m1";
    static final String _Distance_imG = "Distance_imG";
    static final String _timer_total_imG = "timer_total_imG";
    static final String _etat_debut_depart = "etat_debut_depart";
    static final String _tariff_id_m = "tariff_id_m";
    static final String _tariff_id_m_old = "tariff_id_m_old";
    static final String _extra_id = "extra_id";
    static final String _date_debut_m1 = "date_debut_m1";
    static final String _minFare = "minFare";

    /**
     * Counts handler ticks since the last fix. gps_active resets it to 0, and more than 5 ticks
     * marks the GPS as inactive.
     */
    private int timer_nbr=5;
    /**
     * Counts handler ticks since the last ad reload.
     */
    private int timer_ads=0;
    private  Handler customHandler;
    public static final int DISTANCE_MINIMAL_IN_METER = 5;
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS =10000;
    /**
     * The request code used to ask for permissions.
     */
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 934;
    ImageView b_id_gps_statusB;
    TextView allHistory;
    ImageView b_id_DLUL_history;

    /**
     * When true, affichedata lists the stored history below the meter. When false, it shows
     * nothing.
     */
    private boolean loadHistory=true;
    private static final String _list_tariff_id_facture = "list_tariff_id_facture";
    private static final String _list_distance_facture = "list_distance_facture";
    private static final String _list_time_facture = "list_time_facture";
    private static final String _list_date_facture = "list_date_facture";
    /**
     * Four parallel lists, one entry per fare segment: the tariff position, the metres charged by
     * distance, the seconds charged by time, and the elapsed-time label at which the segment
     * began. They must stay the same length, because the fare loops index all four with the same
     * i.
     */
    private ArrayList<Integer> list_tariff_id_facture = new ArrayList<>();
    private ArrayList<Integer> list_distance_facture = new ArrayList<>();
    private ArrayList<Integer> list_time_facture = new ArrayList<>();
    private ArrayList<String> list_date_facture = new ArrayList<>();

    protected String provider;



    /**
     * Builds the screen, then restores or resets the ride, shows the current tariff and history,
     * asks for location access, and starts the 500 ms status loop.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no base fare defined, the user is sent to BaseFareActivity, but this screen still
        // goes on being created.
        if (db.getBaseFareCount() ==0){Toast.makeText(this, getResources().getString(R.string.msgToast1DayTrafficType), Toast.LENGTH_LONG).show();
            Intent setting_intentBA = new Intent(this, BaseFareActivity.class);startActivity(setting_intentBA);}
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean tariffauto = preferences.getBoolean("key_tariff_auto", false);
        // When automatic tariff mode is on, this screen finishes at once. Otherwise the screen is
        // kept on during the ride.
        if (tariffauto){finish();}else{
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);}
        setContentView(R.layout.layout_m1);
            MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.banner_ad_unit_id));

            adView = (AdView) findViewById(R.id.bannerH);

            // A banner ad is requested only if the layout contains the ad view.
            if (adView != null) { AdRequest adRequest = new AdRequest.Builder().  build();adView.loadAd(adRequest);}
        currency = PreferenceManager.getDefaultSharedPreferences(this).getString("key_currency_symbol", "$");
        taxi_number = PreferenceManager.getDefaultSharedPreferences(this).getString("key_taxi_number", "0");
        taxi_country = PreferenceManager.getDefaultSharedPreferences(this).getString("key_country", " ");
        taxi_city = PreferenceManager.getDefaultSharedPreferences(this).getString("key_ville", "City");

        text_tariff_1m=(TextView) findViewById(R.id.id_tariff_idV1m);
        text_extra_1m=(TextView) findViewById(R.id.id_extra_idV1m);
        b_tariff_1m=(Button) findViewById(R.id.id_tariff_id1m);
        b_extra_1m=(Button) findViewById(R.id.id_extraApp1m);
        text_flag_1m=(TextView) findViewById(R.id.id_flag_fall1m);
        text_speed_1m=(TextView) findViewById(R.id.id_speedT1m);
        text_tariff_distance_1m=(TextView) findViewById(R.id.id_Distance_Rate1m);
        b_start_stop_1m=(Button) findViewById(R.id.Button1m);
        total_1m=(TextView) findViewById(R.id.id_prix_total1m);
        total_text1m=(TextView) findViewById(R.id.id_totalT1m);

        allHistory = (TextView) findViewById(R.id.allHistory);
            b_id_gps_statusB = (ImageView)findViewById(R.id.id_gps_statusB);
            b_id_DLUL_history = (ImageView)findViewById(R.id.id_DLUL_history);
            b_id_DLUL_history.setImageResource(R.drawable.ic_ui_history);
        b_fare_estimate=(Button) findViewById(R.id.id_Besti);

            text_info_1m=(TextView) findViewById(R.id.id_info_total1m);
        // Restores the location fields that have keys in the bundle; on a first launch the bundle
        // is null and nothing happens.
        updateValuesFromBundle(savedInstanceState);
        // Must come after the views are found, because it ends by calling
        // init_extra_and_sommeTotal_m1, which writes to them.
        load_data_from_savedInstanceState_m1(savedInstanceState);

            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            // When the GPS provider is off, a dialog offers the system location settings; creation
            // continues either way.
            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // Check if GPS enabled
            if(!isGPSEnabled) {
                // Ask user to enable GPS in settings
                showSettingsAlert();
            }
            loadHistory=true;
        // Loads the rates of the restored or default tariff position into the fields and the rate
        // views.
        LoadTariffByTarrifIdForTitle_m(tariff_id_m);

            // The segment lists are cleared again after the restore above. A ride that was running
            // when the screen was recreated therefore comes back with empty lists.
            list_tariff_id_facture.clear();
            list_distance_facture.clear();
            list_time_facture.clear();
            list_date_facture.clear();

        init_extra_and_sommeTotal_m1();

            affichedata();

            // Either registers for GPS updates at once or first asks for the fine location
            // permission.
            consultGPSpermission();

            timer_nbr=5;
            // Starts with the fix marked as missing and timer_nbr already at 5, so the first tick
            // keeps it missing until a fix arrives.
            gps_inactive();
            start_timer();

    }




    /**
     * Creates the handler on the calling thread and posts the first tick with no delay. The
     * runnable then reposts itself every 500 ms until onDestroy removes it.
     */
    public void start_timer() {
        customHandler = new Handler();
        customHandler.postDelayed(updateTimerThread, 0);
    }

    /**
     * Clears the signal flag and shows the error icon, which blocks start_stop_1m from starting a
     * ride.
     */
    public void gps_inactive(){
                   mGPSsignal=false;
                    b_id_gps_statusB.setImageResource(R.drawable.ic_gps_error);

    }

    /**
     * Resets the staleness counter, sets the signal flag and shows the fixed icon. The handler
     * loop needs six more ticks without a fix before the flag is cleared again.
     */
    public void gps_active(){
                    timer_nbr=0;
                    mGPSsignal = true;
                    b_id_gps_statusB.setImageResource(R.drawable.ic_gps_fixed);

    }

    /**
     * Toggles whether the history list is shown and switches the icon to match, then redraws the
     * list.
     */
    public  void clear_histoyr(View view){
        if(loadHistory){loadHistory=false;b_id_DLUL_history.setImageResource(R.drawable.ic_dl_history);}else{loadHistory=true;b_id_DLUL_history.setImageResource(R.drawable.ic_ui_history);}
        affichedata();
    }

    public  void fare_estimator(View view){
        Intent estimation_intent = new Intent(this, EstimationActivity.class);
        startActivity(estimation_intent);
    }

    /**
     * The Settings button opens the system location settings. Whether GPS is on is only checked
     * again on the next onCreate.
     */
    public  void showSettingsAlert(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        // Setting Dialog Title
        alertDialog.setTitle("GPS is settings");

        // Setting Dialog Message
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");

        // On pressing Settings button
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });

        // on pressing cancel button
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * shouldShowRequestPermissionRationale and requestPermissions are Activity methods of API
     * level 23, which the annotation marks.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void consultGPSpermission() {
        // The request is made whenever fine location is not held, as the GPS provider needs it.
        if (ActivityCompat.checkSelfPermission(ActivityMode_m1.this,
                android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // When no rationale is due, the request is preceded by an OK/Cancel dialog. Cancel
            // there makes no request, so no updates are registered until the next check.
            if(!shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                showMessageOKCancel("Taximeter need to allow access to GPS",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                                        REQUEST_CODE_ASK_PERMISSIONS);
                            }
                        });

            }else{
               // When the system reports that a rationale is due, the request is made directly
               // without the dialog.
               requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},REQUEST_CODE_ASK_PERMISSIONS);
            }

        }else{
            // Seeds oldlocation with the last known GPS fix; this may be null when the provider
            // has none.
            oldlocation  = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // A minimum time and distance of zero deliver every fix the provider produces to
            // onLocationChanged on this activity.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L,0.0f,ActivityMode_m1.this);}

    }
    /**
     * A Cancel button with a null listener just dismisses the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(ActivityMode_m1.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Each value is read only if its key is present in the bundle, so a missing key leaves the
     * field unchanged.
     */
    private void updateValuesFromBundle(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Update the value of mRequestingLocationUpdates from the Bundle.
            if (savedInstanceState.keySet().contains(KEY_REQUESTING_LOCATION_UPDATES)) {
                mRequestingLocationUpdates = savedInstanceState.getBoolean(
                        KEY_REQUESTING_LOCATION_UPDATES);

            }

            // Update the value of mCurrentLocation from the Bundle.
            if (savedInstanceState.keySet().contains(KEY_LOCATION)) {
                mCurrentLocation = savedInstanceState.getParcelable(KEY_LOCATION);

            }

            // Update the value of mLastUpdateTime from the Bundle.
            if (savedInstanceState.keySet().contains(KEY_LAST_UPDATED_TIME_STRING)) {
                mLastUpdateTime = savedInstanceState.getString(KEY_LAST_UPDATED_TIME_STRING);

            }

        }
    }
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;
    private static final int REQUEST_CHECK_SETTINGS = 1 ;
    private Boolean mRequestingLocationUpdates;

    /**
     * Time when the location was updated represented as a String.
     */
    private String mLastUpdateTime;

    /**
     * Keys for storing activity state in the Bundle.
     */
    private static final String KEY_REQUESTING_LOCATION_UPDATES = "requesting-location-updates";
    private static final String KEY_LOCATION = "location";
    private static final String KEY_LAST_UPDATED_TIME_STRING = "last-updated-time-string";




    private Location mCurrentLocation;

    /**
     * With a bundle, puts back every ride field and the four segment lists saved by
     * onSaveInstanceState. Without one, it resets to tariff 0, no ride, no extra and zero totals.
     * Either way the display is then redrawn from the resulting state.
     */
    public void load_data_from_savedInstanceState_m1(Bundle savedInstanceState){

        if(savedInstanceState!=null) {
            etat_client_m1 = savedInstanceState.getBoolean(_etat_client_m1);
            isGPSEnabled = savedInstanceState.getBoolean(_isGPSEnabled);
            somme_total_m1 = savedInstanceState.getDouble(_somme_total_m1);
            Distance_imG = savedInstanceState.getInt(_Distance_imG);
            timer_total_imG = savedInstanceState.getInt(_timer_total_imG);
            etat_debut_depart = savedInstanceState.getString(_etat_debut_depart);
            tariff_id_m = savedInstanceState.getInt(_tariff_id_m);
            tariff_id_m_old = savedInstanceState.getInt(_tariff_id_m_old);
            extra_id = savedInstanceState.getInt(_extra_id);
            date_debut_m1 = savedInstanceState.getString(_date_debut_m1);
            minFare = savedInstanceState.getDouble(_minFare);

            list_tariff_id_facture.clear();
            list_distance_facture.clear();
            list_time_facture.clear();
            list_date_facture.clear();

            // getIntegerArrayList and getStringArrayList return what onSaveInstanceState stored
            // under the same keys, so the four lists come back aligned.
            list_tariff_id_facture.addAll(savedInstanceState.getIntegerArrayList(_list_tariff_id_facture));
            list_distance_facture.addAll(savedInstanceState.getIntegerArrayList(_list_distance_facture));
            list_time_facture.addAll(savedInstanceState.getIntegerArrayList(_list_time_facture));
            list_date_facture.addAll(savedInstanceState.getStringArrayList(_list_date_facture));
        }else{
            // minFare and tariff_id_m_old are left as they are in the reset, so they keep their
            // field values.
            tariff_id_m = 0;
            etat_client_m1 = false;
            somme_total_m1 = 0;
            Distance_imG = 0;
            timer_total_imG = 0;
            etat_debut_depart = "no";
            extra_id = 0;
            extra_val = 0;

        }

        init_extra_and_sommeTotal_m1();
    }




    /**
     * Saves the ride state and segment lists under the keys read back by
     * load_data_from_savedInstanceState_m1. extra_val is not saved, because it is recomputed from
     * extra_id.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        savedInstanceState.putIntegerArrayList(_list_tariff_id_facture, list_tariff_id_facture);
        savedInstanceState.putIntegerArrayList(_list_distance_facture, list_distance_facture);
        savedInstanceState.putIntegerArrayList(_list_time_facture, list_time_facture);
        savedInstanceState.putStringArrayList(_list_date_facture, list_date_facture);
        savedInstanceState.putInt(_extra_id, extra_id);
        savedInstanceState.putBoolean(_etat_client_m1, etat_client_m1);
        savedInstanceState.putBoolean(_isGPSEnabled, isGPSEnabled);
        savedInstanceState.putDouble(_somme_total_m1, somme_total_m1);
        savedInstanceState.putInt(_Distance_imG, Distance_imG);
        savedInstanceState.putInt(_timer_total_imG, timer_total_imG);
        savedInstanceState.putString(_etat_debut_depart, etat_debut_depart);
        savedInstanceState.putInt(_tariff_id_m, tariff_id_m);
        savedInstanceState.putInt(_tariff_id_m_old, tariff_id_m_old);
        savedInstanceState.putString(_date_debut_m1, date_debut_m1);
        savedInstanceState.putDouble(_minFare, minFare);

        // Saves the current location under the key that updateValuesFromBundle reads.
        savedInstanceState.putParcelable(KEY_LOCATION, mCurrentLocation);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Restores the same fields a second time after onStart, then redraws the display from them.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);
        load_data_from_savedInstanceState_m1(savedInstanceState);
        init_extra_and_sommeTotal_m1();
    }


    /**
     * Derives extra_val from extra_id and paints the meter in its running or idle look. It is
     * called after every state restore and after a new extra is picked.
     */
    public void init_extra_and_sommeTotal_m1() {
        List<ExtraTableTariff> extral = db.getAllBaseExtra();
        // extra_id 0 means no extra and a zero amount. Otherwise it is decremented only for the
        // list lookup and then incremented back, so the field stays one-based: extra_id 2 reads
        // extral.get(1).
        if (extra_id == 0) {

            total_text1m.setText(getResources().getString(R.string.TOTAL));
            extra_val = 0;
        } else {
            extra_id--;
            extra_val = extral.get(extra_id).getTariffExtra();
            total_text1m.setText(getResources().getString(R.string.TOTAL));
            extra_id++;
        }

        // In a running ride, the total shows the metered sum plus the extra, together with the
        // distance and time so far. When idle, the total shows zero and the info line is cleared.
        if(etat_client_m1){

            text_tariff_distance_1m.setTextColor(Color.parseColor("#000000"));  text_tariff_distance_1m.setBackgroundColor(Color.parseColor("#42c12c"));
            text_speed_1m.setTextColor(Color.parseColor("#FFFFFF"));   text_speed_1m.setBackgroundColor(Color.parseColor("#000000"));  b_start_stop_1m.setText(getResources().getString(R.string.stop));      total_1m.setText(formatter1.format(somme_total_m1+extra_val).toString()+" "+ currency);
            double valeur= Distance_imG/1000.0;               text_info_1m.setText("D "+formatter3.format(valeur).toString() +" Km T "+timerToDisplay(timer_total_imG));  b_start_stop_1m.setTextColor(Color.parseColor("#2c2f34"));
        }else{   text_tariff_distance_1m.setTextColor(Color.parseColor("#FFFFFF"));       text_speed_1m.setTextColor(Color.parseColor("#FFFFFF"));
            text_tariff_distance_1m.setBackgroundColor(Color.parseColor("#000000"));    text_speed_1m.setBackgroundColor(Color.parseColor("#000000"));   b_start_stop_1m.setText(getResources().getString(R.string.start));   total_1m.setText(formatter1.format(0).toString()+" "+ currency); text_info_1m.setText(""); b_start_stop_1m.setTextColor(Color.parseColor("#FFFFFF"));   }

        // Double.toString prints the extra without fixed decimals, for example 2.5 shows as "2.5".
        text_extra_1m.setText(Double.toString(extra_val)+" "+ currency);
        // Fails with an index error if tariff_id_m is 26 or more, because code_tariff has 26
        // labels.
        text_tariff_1m.setText(code_tariff[tariff_id_m] );
    }



    /**
     * Copies the rates of tariff position pos into the fields and shows them. A pos at or beyond
     * the number of stored tariffs changes nothing, and the previous rates stay in force.
     */
    public void LoadTariffByTarrifIdForTitle_m(int pos) {
        if(pos<db.getBaseFareCount()){
            BaseFare cn11 = db.getAllBasefare().get(pos);
            prix_depart_m = cn11.getprixDepard();
            speed_m = cn11.getspeed();
            tariffD_m = cn11.gettarifD();
            distance_m = cn11.getDistance();
            tariffT_m = cn11.getTarifT();
            time_m = cn11.getduration();
            // Updating minFare here makes the minimum used when history is stored follow the last
            // tariff chosen.
            minFare = cn11.getminFare();

            text_tariff_1m.setText(code_tariff[pos]);
            String text_display = getResources().getString(R.string.flag_fall) + ": " + formatter1.format(prix_depart_m).toString() + " " + currency;
            text_flag_1m.setText(text_display);
            text_display = formatter1.format(tariffD_m).toString() + " " + currency + " / " + Integer.toString(distance_m) + " m";
            // text_speed_1m shows the distance rate, and text_tariff_distance_1m below shows the
            // time rate. ActionOnLocationchange highlights one of these two views to show which
            // rate is being charged.
            text_speed_1m.setText(text_display);
            text_display = formatter1.format(tariffT_m).toString() + " " + currency + " / " + Integer.toString(time_m) + " s ";
            text_tariff_distance_1m.setText(text_display);
        }
    }

    /**
     * The tariff picker opens only when there is more than one tariff to choose from.
     */
    public void modify_tariff_1m(View v) {if(db.getBaseFareCount()>1){alertTrafficId();}else{Toast.makeText(this, getResources().getString(R.string.notariffid), Toast.LENGTH_LONG).show();}
    }

    /**
     * The extra picker opens when at least one extra exists.
     */
    public void modify_extra_1m(View v) {if(db.getBaseExtraCount()>=1){alertExtraValue();}else{ Toast.makeText(this, getResources().getString(R.string.nomoreextraid), Toast.LENGTH_LONG).show();}

    }

    public void alertExtraValue() {
        LayoutInflater layoutInflaterAndroid = (LayoutInflater) getSystemService( LAYOUT_INFLATER_SERVICE );
        View formElementsView = layoutInflaterAndroid.inflate(R.layout.layout_select_extra, null, false);
        NumberPicker npEX = (NumberPicker) formElementsView.findViewById(R.id.id_picker_extraId);
        int valE_total = db.getBaseExtraCount();
        // Entry 0 is "no extra", and entry k is extra k, so the picker value can be stored
        // straight into the one-based extra_id.
        String[] extra_tab = new String[valE_total+1];

        extra_tab[0]=getResources().getString(R.string.noextra);
        List<ExtraTableTariff> extral = db.getAllBaseExtra();
        int pos=1;
        for (ExtraTableTariff cn : extral) {
            // Each label is the amount, the currency and the extra's info in brackets.
            extra_tab[pos]= Double.toString(cn.getTariffExtra())+currency+"("+cn.getInfoExtra()+")";pos++;
        }
        npEX.setMaxValue(extra_tab.length-1); npEX.setMinValue(0);npEX.setWrapSelectorWheel(false);
        npEX.setDisplayedValues(extra_tab);
        // Preselects the extra whose amount prints like the current extra_val, or "no extra" if
        // none matches.
        npEX.setValue(FindPositionExtra(Double.toString(extra_val)));
        new AlertDialog.Builder( this ).setView(formElementsView).setTitle(getResources().getString(R.string.Select_a_extra_Id))
                .setPositiveButton(getResources().getString(R.string.Set),
                        new DialogInterface.OnClickListener() {
                            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                            public void onClick(DialogInterface dialog,int id) {
                                // Stores the choice, and init_extra_and_sommeTotal_m1 then looks
                                // up its amount and redraws.
                                extra_id = npEX.getValue();
                                init_extra_and_sommeTotal_m1();
                                // Overwrites the label set by init_extra_and_sommeTotal_m1 with a
                                // two-decimal version, so 2.5 becomes "2.50".
                                text_extra_1m.setText(formatter1.format(extra_val).toString() + " " + currency);
                                dialog.cancel();
                            }
                        })
                .setNegativeButton(getResources().getString(R.string.Cancel),
                        new DialogInterface.OnClickListener() {
                            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.cancel();
                            }
                        }).show();
    }


    public void alertTrafficId() {
        LayoutInflater layoutInflaterAndroid = (LayoutInflater) getSystemService( LAYOUT_INFLATER_SERVICE );

        View formElementsView = layoutInflaterAndroid.inflate(R.layout.layout_select_trafficid, null, false);
        NumberPicker npTI = (NumberPicker) formElementsView.findViewById(R.id.id_picker_trafficId);
        int val_total = db.getBaseFareCount();
        // One picker label per stored tariff, taken from code_tariff by position.
        String[] tariff_tab = new String[val_total];

        for(int j=0; j<val_total ; j++){
            tariff_tab[j]=code_tariff[j];
        }

        // The picker has no wrap-around and opens on the current tariff.
        npTI.setMaxValue(val_total-1); npTI.setMinValue(0);npTI.setDisplayedValues(tariff_tab);npTI.setWrapSelectorWheel(false);npTI.setValue(tariff_id_m);
        new AlertDialog.Builder( this ).setView(formElementsView).setTitle(getResources().getString(R.string.Select_a_Traffic_Id)).setPositiveButton(getResources().getString(R.string.Set),
                new DialogInterface.OnClickListener() {@TargetApi(Build.VERSION_CODES.HONEYCOMB)     public void onClick(DialogInterface dialog,int id) {
                                                          tariff_id_m = npTI.getValue();
                                                          LoadTariffByTarrifIdForTitle_m(tariff_id_m);
                        // During a ride, picking a different tariff opens a new segment with zero
                        // metres and seconds, stamped with the elapsed time. Later fixes then
                        // charge the new rates, while earlier segments keep their own rates.
                        if(etat_client_m1==true&&tariff_id_m_old != tariff_id_m) {   list_tariff_id_facture.add(tariff_id_m); list_distance_facture.add(0);  list_time_facture.add(0);   list_date_facture.add(timerToDisplay(timer_total_imG));}
                                                                                                   // Records this choice as the reference for the next
                                                                                                   // comparison, even when it did not open a segment.
                                                                                                   tariff_id_m_old = tariff_id_m;           dialog.cancel();
                                                           }}).setNegativeButton(getResources().getString(R.string.Cancel),     new DialogInterface.OnClickListener() {
                                         @TargetApi(Build.VERSION_CODES.HONEYCOMB)      public void onClick(DialogInterface dialog,int id) {                       dialog.cancel();
                                                          }}).show();
    }

    /**
     * Returns the one-based position of the extra whose amount prints as extra_s, or 0 when none
     * matches. With equal amounts, the last match wins: for amounts 2.0, 5.0, 5.0 and "5.0", it
     * returns 3.
     */
    public  int FindPositionExtra(String extra_s){

        List<ExtraTableTariff> extral = db.getAllBaseExtra();
        int pos=0;
        int j=0;
        for (ExtraTableTariff cn : extral) {if(  (Double.toString(cn.getTariffExtra())).equals(extra_s)){    j=pos+1; }pos++;}
        return j;
    }



    /**
     * Checks the automatic tariff preference each time the screen starts, and closes it if that
     * mode is on.
     */
    @Override
    protected void onStart() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean tariffauto = preferences.getBoolean("key_tariff_auto", false);
        if (tariffauto) {
            super.onStart();
            finish();
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            super.onStart();
        }
    }

    /**
     * Repeats the same preference check on every resume, so turning on automatic tariffs elsewhere
     * closes this screen when it comes back.
     */
    @Override
    protected void onResume() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean tariffauto = preferences.getBoolean("key_tariff_auto", false);
        if (tariffauto) {
            super.onResume();
            finish();
        } else {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            super.onResume();
        }

    }

    /**
     * Back sends the task behind and ends the whole process. Nothing is saved, and a running ride
     * leaves no history entry, because history is written only by start_stop_1m.
     */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
        android.os.Process.killProcess(android.os.Process.myPid()); System.exit(1);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    /**
     * Stops the ad, the 500 ms loop and GPS delivery. Without the last two, the handler and
     * location callbacks would keep running against a destroyed activity.
     */
    @Override
    protected void onDestroy()
    {   adView.destroy();
        customHandler.removeCallbacks(updateTimerThread);
        locationManager.removeUpdates(this);

        super.onDestroy();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        boolean returnValue = true;
        if (id == R.id.id_settings) {
           showPassWord();
        }else if (id == R.id.id_help) {
            String url = "https://help.example/";
            Intent i = new Intent(Intent.ACTION_VIEW);i.setData(Uri.parse(url));startActivity(i);
        }else if (id == R.id.id_history)     {
            // Opening history also finishes this screen.
            Intent setting_intent = new Intent(this,    HistoryActivity.class);startActivity(setting_intent);finish();
        }else if (id == R.id.id_exit)    {
            // Exit finishes the screen, sends the task back and ends the process.
            finish();moveTaskToBack(true);
            android.os.Process.killProcess(android.os.Process.myPid());System.exit(1);
        }else   {        returnValue = super.onOptionsItemSelected(item);
        }
        return returnValue;
    }

    /**
     * Opens the settings screen, first asking for the stored password when the password preference
     * is on.
     */
    public void showPassWord() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean passwordEnabled = sharedPrefs.getBoolean("key_Passwordenabled", false);

        if(passwordEnabled){
            LayoutInflater layoutInflaterAndroid = (LayoutInflater) getSystemService( LAYOUT_INFLATER_SERVICE );
            View formElementsViewP = layoutInflaterAndroid.inflate(R.layout.layout_password, null, false);
            final EditText E_password = (EditText) formElementsViewP.findViewById(R.id.id_password);
            new AlertDialog.Builder(this).setView(formElementsViewP)
                    .setTitle( getResources().getString(R.string.passwords_required))
                    .setPositiveButton(getResources().getString(R.string.OK),
                            new DialogInterface.OnClickListener() {
                                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                                public void onClick(DialogInterface dialog, int id) {

                                    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                    String passwordTrue = sharedPrefs.getString("key_password", "");
                                    // The text entered must equal the stored password exactly. On
                                    // a match, settings open and this screen finishes; otherwise a
                                    // toast appears and the dialog closes.
                                    if (passwordTrue.equals(E_password.getText().toString())) {
                                        Intent setting_intent = new Intent(getApplicationContext(),   SettingsActivity.class);startActivity(setting_intent);finish();}
                                    else{ Toast.makeText(ActivityMode_m1.this,getResources().getString(R.string.Perror_incorrect_password), Toast.LENGTH_SHORT).show();dialog.cancel();}}
                            }).setNegativeButton(getResources().getString(R.string.Cancel),
                    new DialogInterface.OnClickListener() {@TargetApi(Build.VERSION_CODES.HONEYCOMB)      public void onClick(DialogInterface dialog, int id) {dialog.cancel();
                        }
                    }).show();
        }else{
            // Without a password, settings open directly and this screen finishes.
            Intent setting_intent = new Intent(getApplicationContext(),  SettingsActivity.class);startActivity(setting_intent);finish();
        }
    }

    /**
     * Toggles a ride. Stopping settles the segments, shows the invoice, saves history and resets
     * the meter. Starting needs a live GPS signal, opens the first segment and charges the flag
     * fall.
     */
    public void start_stop_1m(View v) {if(etat_client_m1){
        etat_client_m1=false;
        // The final sum is recomputed from all segments, so it includes the flag fall of the first
        // segment's tariff plus every segment's distance and time charges.
        somme_total_m1=somme_total_double(list_tariff_id_facture, list_distance_facture, list_time_facture);
        alertFacture(date_debut_m1,Distance_imG,timer_total_imG, extra_id,list_tariff_id_facture, list_distance_facture, list_time_facture,list_date_facture);
        // The stored total is the extra plus the larger of the metered sum and minFare, with equal
        // values using minFare. With minFare 7.00, a sum of 5.40 and an extra of 2.00, the stored
        // total is 9.00.
        HistoryTable enregitr; if (minFare<somme_total_m1) {enregitr = new HistoryTable(date_debut_m1, Distance_imG,timer_total_imG,extra_val,somme_total_m1,extra_val+somme_total_m1);}
        else   {enregitr = new HistoryTable(date_debut_m1, Distance_imG,timer_total_imG,extra_val,somme_total_m1,extra_val+minFare);}
            db.addHistory(enregitr);
            // Clearing after alertFacture matters, because the invoice reads these lists while it
            // is being built.
            list_tariff_id_facture.clear();list_distance_facture.clear();list_time_facture.clear();list_date_facture.clear();
        somme_total_m1 =0; etat_debut_depart="no";Distance_imG=0;timer_total_imG=0;total_1m.setText(formatter1.format(somme_total_m1).toString()+" "+ currency);text_info_1m.setText("");
        text_tariff_distance_1m.setTextColor(Color.parseColor("#FFFFFF"));       text_speed_1m.setTextColor(Color.parseColor("#FFFFFF"));
        text_tariff_distance_1m.setBackgroundColor(Color.parseColor("#000000"));    text_speed_1m.setBackgroundColor(Color.parseColor("#000000"));   b_start_stop_1m.setText(getResources().getString(R.string.start));   b_start_stop_1m.setTextColor(Color.parseColor("#FFFFFF"));
            affichedata();
        }else{ if(mGPSsignal){date_debut_m1 = DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime());
            list_tariff_id_facture.clear();
            list_distance_facture.clear();
            list_time_facture.clear();
            list_date_facture.clear();
            list_tariff_id_facture.add(tariff_id_m);
            // Setting "yesyes" makes ActionOnLocationchange treat the next fix as the departure
            // point, rather than measuring from an older oldlocation.
            list_distance_facture.add(0);list_time_facture.add(0);list_date_facture.add("00:00:00");etat_client_m1 = true;somme_total_m1=prix_depart_m;Distance_imG=0;timer_total_imG=0;etat_debut_depart="yesyes";total_1m.setText(formatter1.format(somme_total_m1+extra_val).toString()+" "+ currency);}else{
                // Without a signal, no ride starts and a red toast reports it.
                Toast toast=Toast.makeText(this, getResources().getString(R.string.provider_disabled), Toast.LENGTH_SHORT);
                toast.getView().setBackgroundColor(Color.RED);
                toast.show();
        }}


    }


    // Marks the GPS as inactive after a few ticks without a fix and reloads the banner ad periodically.
    Runnable updateTimerThread = new Runnable(){
        // Ticks every 500 ms. Six ticks without a fix, about three seconds, clear the signal.
        // timer_ads reloads the ad on the 22nd tick and then restarts from zero, so a reload
        // happens about every 11 seconds.
        @Override  public void run(){timer_nbr=timer_nbr+1;if(timer_nbr>5){gps_inactive();}
            if(timer_ads>20){
                if (adView != null) { AdRequest adRequest = new AdRequest.Builder().    build();adView.loadAd(adRequest);}timer_ads=0;
            }else{timer_ads=timer_ads+1;}
            customHandler.postDelayed(this,500);}};

    /**
     * Splits seconds into hours, minutes and seconds, each padded to two digits and separated by
     * ": ". For example, 3725 gives "01: 02: 05". Hours are not capped at 24, and a negative input
     * stays in the seconds field unchanged.
     */
    public String timerToDisplay(int var){
        int secs=var;int mins=0;int hours=0;
        if (secs >= 60) {mins =secs / 60;secs = secs % 60; if (mins >= 60) {hours = mins / 60;mins = mins % 60;}}

        String str_timer = String.format("%02d", hours) + ": " + String.format("%02d", mins) + ": " + String.format("%02d", secs);

        return str_timer;
    }

    /**
     * True only when the device has a Bluetooth adapter and it is switched on.
     */
    public static boolean isBluetoothAvailable() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    /**
     * Builds the invoice dialog from the segment lists and, on API level 19 and up, offers
     * printing. tab_ta_id must hold at least one segment, because the first and last entries are
     * read directly; start_stop_1m always opens one when a ride begins.
     */
    public void alertFacture(String ddatehhmmss,int totaldis,int totaltime,int extra_i,ArrayList<Integer> tab_ta_id,ArrayList<Integer> tab_ta_dis,ArrayList<Integer> tab_ta_ti,ArrayList<String> tab_date) {

        LayoutInflater inflater = (LayoutInflater) getSystemService(  Context.LAYOUT_INFLATER_SERVICE );
        View formElementsView = inflater.inflate(R.layout.layout_facture,    null, false);

     // Holds the 33 printed lines, each at a fixed index, for MyPrintDocumentAdapter. The adapter
     // receives the array as it is, so the index of each line matters to it.
     final String[]   mStrings = new String[33];
        final ScrollView scrollview  = (ScrollView) formElementsView.findViewById(R.id.scroll_facture);


        // Scrolling is posted so it runs after the dialog's layout is measured, which shows the
        // totals at the bottom.
        scrollview.post(new Runnable() {@Override public void run() {scrollview.fullScroll(ScrollView.FOCUS_DOWN);   } });

        TextView T_id_from = (TextView) formElementsView.findViewById(R.id.id_fac_city);
        T_id_from.setText(taxi_country + " " + taxi_city);

        TextView fac_TAXIN = (TextView) formElementsView.findViewById(R.id.id_fac_taxiN);
        fac_TAXIN.setText(getResources().getString(R.string.taxi_number) + ": " + taxi_number);

        TextView fac_DATE = (TextView) formElementsView.findViewById(R.id.id_fac_dateFacture);
        // The invoice date is the current date in the device's short date format, and it is
        // separate from the ride's start time.
        Date date = new Date();
        DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getApplicationContext());
        fac_DATE.setText(dateFormat.format(date));

        TextView fac_DATEP = (TextView) formElementsView.findViewById(R.id.id_fac_dateStart);
        fac_DATEP.setText( getResources().getString(R.string.startingdate) + ": " +ddatehhmmss);

        TextView fac_DISTANCEP = (TextView) formElementsView.findViewById(R.id.id_fac_distance);
        double valeur = totaldis/1000.0;
        fac_DISTANCEP.setText( getResources().getString(R.string.DistanceP) + ": " + formatter3.format(valeur).toString() +" Km");

        TextView fac_DURATIONT = (TextView) formElementsView.findViewById(R.id.id_fac_duration);
        fac_DURATIONT.setText( getResources().getString(R.string.duration)+ ": " + timerToDisplay(totaltime) );

        TextView tarif_pratique = (TextView) formElementsView.findViewById(R.id.id_tarifaplique);
        // Lists the tariff letters in segment order, repeats included. For example, segments A, C,
        // A print as "A, C, A".
        String tariffABCD = code_tariff[tab_ta_id.get(0)];
        for (int i=1; i<tab_ta_id.size(); i++) {tariffABCD=tariffABCD+", "+code_tariff[tab_ta_id.get(i)];}


        tarif_pratique.setText(getResources().getString(R.string.tarifpratique)+ ": " + tariffABCD );

        // The flag fall shown comes from the first segment's tariff, and the minimum fare from the
        // last segment's tariff.
        BaseFare tarif_i = db.getAllBasefare().get(tab_ta_id.get(0));
        BaseFare tarif_iM = db.getAllBasefare().get(tab_ta_id.get(tab_ta_id.size()-1));
        double minFare_i = tarif_iM.getminFare();

        TextView T_id_FlagfallT = (TextView) formElementsView.findViewById(R.id.id_FlagfallT);

        TextView T_id_chargeD = (TextView) formElementsView.findViewById(R.id.id_chargeD);
        TextView T_id_chargeDT = (TextView) formElementsView.findViewById(R.id.id_chargeDT);


        TextView T_id_chargeT = (TextView) formElementsView.findViewById(R.id.id_chargeT);
        TextView T_id_chargeTT = (TextView) formElementsView.findViewById(R.id.id_chargeTT);

        TextView T_id_subtotal1 = (TextView) formElementsView.findViewById(R.id.id_subtotal1);
        TextView T_id_subtotal1T = (TextView) formElementsView.findViewById(R.id.id_subtotal1T);

        TextView T_id_subtotal2 = (TextView) formElementsView.findViewById(R.id.id_subtotal2);
        TextView T_id_subtotal2T = (TextView) formElementsView.findViewById(R.id.id_subtotal2T);

        TextView T_id_extraBookingFeee = (TextView) formElementsView.findViewById(R.id.id_extraBookingFeee);
        TextView T_id_extraBookingFeeeT = (TextView) formElementsView.findViewById(R.id.id_extraBookingFeeeT);

        TextView T_id_TOTAL = (TextView) formElementsView.findViewById(R.id.id_TOTAL);
        TextView T_id_TOTALT = (TextView) formElementsView.findViewById(R.id.id_TOTALT);



        String pr_flag_fall_txt=getResources().getString(R.string.flag_fall);
        String pr_flag_fall_val=formatter1.format(tarif_i.getprixDepard()).toString() + " " + currency;
        T_id_FlagfallT.setText(pr_flag_fall_val);

        T_id_chargeD.setText(getResources().getString(R.string.Distance_charge));
        // The distance and time charges are summed separately over all segments. The subtotal also
        // adds the flag fall, so it equals the two charges plus the first tariff's flag fall.
        T_id_chargeDT.setText(formatter1.format(somme_distance_total_double(tab_ta_id, tab_ta_dis, tab_ta_ti)).toString()+" "+ currency);

        T_id_chargeT.setText(getResources().getString(R.string.Detention_Charge));
        T_id_chargeTT.setText(formatter1.format(somme_time_total_double(tab_ta_id,tab_ta_dis,tab_ta_ti)).toString()+" "+ currency);

        double somme_subtotal=somme_total_double(tab_ta_id,tab_ta_dis,tab_ta_ti);
        T_id_subtotal1T.setText(formatter1.format(somme_subtotal).toString()+" "+ currency);
        String pr_subtotal_txt;
        String pr_subtotal2_val;
        // When the subtotal does not exceed the minimum fare, the second subtotal line is marked
        // as the minimum payment and shows minFare_i instead.
        if(minFare_i<somme_subtotal){  pr_subtotal_txt=getResources().getString(R.string.subtotal); pr_subtotal2_val=formatter1.format(somme_subtotal).toString()+" "+ currency; T_id_subtotal2.setText(pr_subtotal_txt);T_id_subtotal2T.setText(pr_subtotal2_val);}
        else                  {pr_subtotal_txt=getResources().getString(R.string.subtotal)+"("+
                        getResources().getString(R.string.minimum_payment)+")";
            pr_subtotal2_val=formatter1.format(minFare_i).toString()+" "+ currency; T_id_subtotal2.setText(pr_subtotal_txt);T_id_subtotal2T.setText(formatter1.format(minFare_i).toString()+" "+ currency);}

        List<ExtraTableTariff> extral = db.getAllBaseExtra();double extra_val_fac=0; String pr_extra_txt;String pr_extra_val;
        // Reads the extra the same one-based way as init_extra_and_sommeTotal_m1, where extra_i 0
        // means none.
        if (extra_i==0) {pr_extra_txt=getResources().getString(R.string.extras_title);  pr_extra_val=formatter1.format(0).toString()+" "+ currency;  T_id_extraBookingFeee.setText(pr_extra_txt);T_id_extraBookingFeeeT.setText(pr_extra_val);}
        else {
            int i=extra_i-1; extra_val_fac=extral.get(i).getTariffExtra();pr_extra_txt=getResources().getString(R.string.extras_title)+": "+ extral.get(i).getInfoExtra(); pr_extra_val=formatter1.format(extral.get(i).getTariffExtra()).toString()+" "+ currency;  T_id_extraBookingFeee.setText(pr_extra_txt);T_id_extraBookingFeeeT.setText(pr_extra_val);++i;
        }
        T_id_TOTAL.setText( getResources().getString(R.string.TOTAL));
        String pr_total_val;
        // The total adds the extra to whichever of the subtotal and the minimum was chosen above.
        // A subtotal of 6.00 with a minimum of 7.00 and an extra of 1.50 gives 8.50.
        if(minFare_i<somme_subtotal){  pr_total_val=formatter1.format(somme_subtotal+extra_val_fac).toString()+" "+ currency;  T_id_TOTALT.setText(pr_total_val);}
        else {pr_total_val=formatter1.format(minFare_i+extra_val_fac).toString()+" "+ currency;  T_id_TOTALT.setText(pr_total_val);

        }

       // The from and to coordinates printed are the first fix of the ride and the last accepted
       // fix, with six decimals.
       mStrings[0]=getResources().getString(R.string.facture);mStrings[1]=taxi_country + " " + taxi_city; mStrings[2]=getResources().getString(R.string.taxi_number) + ": " + taxi_number;
       mStrings[3]=getResources().getString(R.string.startingdate) + ": " +ddatehhmmss; mStrings[4]=getResources().getString(R.string.Distance)+ ": " + formatter3.format(valeur).toString() +" Km";
       mStrings[5]=getResources().getString(R.string.duration)+ ": " + timerToDisplay(totaltime) ;mStrings[6]=getResources().getString(R.string.from);mStrings[7]= "Lat: "+ formatlocation.format(latitude_depart);
       mStrings[8]="Lon: "+ formatlocation.format(longitude_depart);mStrings[9]=getResources().getString(R.string.to);mStrings[10]="Lat: "+ formatlocation.format(latitude_fin);mStrings[11]="Lon: "+ formatlocation.format(longitude_fin);

       mStrings[12]=pr_flag_fall_txt; mStrings[13]=pr_flag_fall_val;

       mStrings[14]=getResources().getString(R.string.Distance_charge); mStrings[15]= formatter1.format(somme_distance_total_double(tab_ta_id, tab_ta_dis, tab_ta_ti)).toString()+" "+ currency;
       mStrings[16]=getResources().getString(R.string.Detention_Charge); mStrings[17]= formatter1.format(somme_time_total_double(tab_ta_id,tab_ta_dis,tab_ta_ti)).toString()+" "+ currency;

       mStrings[18]=getResources().getString(R.string.subtotal); mStrings[19]=formatter1.format(somme_subtotal).toString()+" "+ currency;

       mStrings[20]=pr_subtotal_txt; mStrings[21]=pr_subtotal2_val;

       mStrings[22]=pr_extra_txt; mStrings[23]=pr_extra_val;

       mStrings[24]= getResources().getString(R.string.tax) + ": 0.20%";
       mStrings[25]=getResources().getString(R.string.TOTAL);   mStrings[26]=pr_total_val;
       mStrings[27]=getResources().getString(R.string.thankyou);
       mStrings[28]=getResources().getString(R.string.Companyname)+ ": " + (PreferenceManager.getDefaultSharedPreferences(this).getString("key_compagnieName", ""));
       mStrings[29]=getResources().getString(R.string.PhoneNumber)+ ": " + (PreferenceManager.getDefaultSharedPreferences(this).getString("key_phonenumber", ""));

       mStrings[30]=getResources().getString(R.string.description);
       mStrings[31]=getResources().getString(R.string.amount);
       mStrings[32]=getResources().getString(R.string.tarifpratique)+ ": " + tariffABCD ;

        // Printing needs the print framework of API level 19. Older devices get the same dialog
        // with only a Cancel button.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            new AlertDialog.Builder( this ).setView(formElementsView).setTitle(getResources().getString(R.string.facture))
                    .setPositiveButton(getResources().getString(R.string.imprimer),
                            new DialogInterface.OnClickListener() {
                                @TargetApi(Build.VERSION_CODES.KITKAT)
                                public void onClick(DialogInterface dialog,int id) {

                                    // The adapter gets the filled line array, and the system print
                                    // dialog takes over from there.
                                    MyPrintDocumentAdapter adapter = new MyPrintDocumentAdapter(mStrings, getApplicationContext());

                                    PrintManager printManager = (PrintManager) ActivityMode_m1.this
                                            .getSystemService(Context.PRINT_SERVICE);
                                    printManager.print("PrintShop", adapter, null);

                                    dialog.cancel();
                                }
                            })
                    .setNegativeButton(getResources().getString(R.string.Cancel),
                            new DialogInterface.OnClickListener() {
                                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                                public void onClick(DialogInterface dialog,int id) {
                                    dialog.cancel();
                                }
                            }).show();

        }else {
            new AlertDialog.Builder( this )
                    .setView(formElementsView).setTitle(getResources().getString(R.string.facture))
                    .setNegativeButton(getResources().getString(R.string.Cancel),
                            new DialogInterface.OnClickListener() {
                                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                                public void onClick(DialogInterface dialog,int id) {
                                    dialog.cancel();
                                }
                            }).show();
        }


    }

    /**
     * Flag fall of the first segment's tariff plus, for each segment, its rate per distance unit
     * times its metres divided by that unit, and its rate per time unit times its seconds divided
     * by that unit. With a flag fall of 2.50, 1.50 per 100 m for 400 m and 0.60 per 60 s for 120
     * s, the result is 2.50 + 6.00 + 1.20 = 9.70.
     */
    public double somme_total_double(ArrayList<Integer> tab_ta_id, ArrayList<Integer> tab_ta_dis,ArrayList<Integer> tab_ta_ti) {
        double som_inter = 0;
        List<BaseFare> tarif_v = db.getAllBasefare();

        som_inter=tarif_v.get(tab_ta_id.get(0)).getprixDepard();
        // The loop runs over the time list and indexes the other two lists with the same i, so all
        // three lists must have the same length.
        for(int i=0;i<tab_ta_ti.size();i++) {
            som_inter=som_inter+(tarif_v.get(tab_ta_id.get(i)).gettarifD()*tab_ta_dis.get(i)/tarif_v.get(tab_ta_id.get(i)).getDistance());
            som_inter=som_inter+(tarif_v.get(tab_ta_id.get(i)).getTarifT()*tab_ta_ti.get(i)/tarif_v.get(tab_ta_id.get(i)).getduration());
        }
        return som_inter;
    }

    /**
     * Runs the same computation as somme_total_double, and ActionOnLocationchange uses it for the
     * live total.
     */
    public double somme_total_int(ArrayList<Integer> tab_ta_id, ArrayList<Integer> tab_ta_dis,ArrayList<Integer> tab_ta_ti) {
        double som_inter = 0;
        List<BaseFare> tarif_v = db.getAllBasefare();
        som_inter=tarif_v.get(tab_ta_id.get(0)).getprixDepard();

        for(int i=0;i<tab_ta_ti.size();i++) {
            som_inter=som_inter+(tarif_v.get(tab_ta_id.get(i)).gettarifD()*tab_ta_dis.get(i)/tarif_v.get(tab_ta_id.get(i)).getDistance());
            som_inter=som_inter+(tarif_v.get(tab_ta_id.get(i)).getTarifT()*tab_ta_ti.get(i)/tarif_v.get(tab_ta_id.get(i)).getduration());
        }
        return som_inter;
    }

    /**
     * Sums only the per-segment distance terms, with no flag fall, for the invoice's distance
     * charge line.
     */
    public double somme_distance_total_double(ArrayList<Integer> tab_ta_id, ArrayList<Integer> tab_ta_dis,ArrayList<Integer> tab_ta_ti){
        double som_inter = 0;
        List<BaseFare> tarif_v = db.getAllBasefare();


        for(int i=0;i<tab_ta_ti.size();i++) {
            som_inter=som_inter+(tarif_v.get(tab_ta_id.get(i)).gettarifD()*tab_ta_dis.get(i)/tarif_v.get(tab_ta_id.get(i)).getDistance());
        }
        return som_inter;
    }

    /**
     * Sums only the per-segment time terms, with no flag fall, for the invoice's time charge line.
     */
    public double somme_time_total_double(ArrayList<Integer> tab_ta_id, ArrayList<Integer> tab_ta_dis,ArrayList<Integer> tab_ta_ti){
        double som_inter = 0;
        List<BaseFare> tarif_v = db.getAllBasefare();


        for(int i=0;i<tab_ta_ti.size();i++) {
            som_inter=som_inter+(tarif_v.get(tab_ta_id.get(i)).getTarifT()*tab_ta_ti.get(i)/tarif_v.get(tab_ta_id.get(i)).getduration());
        }
        return som_inter;
    }

    /**
     * Shows every stored ride as HTML lines of start date, kilometres, duration and a bold total,
     * followed by a separator. It shows a message when there is no history, and clears the view
     * when history is toggled off.
     */
    public void affichedata() {
        if(loadHistory){if(db.getAllHistory().size()>=1){

            List<HistoryTable> his = db.getAllHistory();
            String alltext="";

            for (HistoryTable cn : his) {
                double valeur1 = cn.getHtotale_distance()/1000.0;
                String timerS =timerToDisplay(cn.getHtotale_time());
                // Each row uses the stored total, which already includes the extra and the minimum
                // fare applied in start_stop_1m.
                alltext+= cn.getHstartDate()+":<br>D:"+formatter3.format(valeur1)+"Km; T:" + timerS + " ;<b> TOTAL:" + formatter1.format(cn.getHtotal()) + " " + currency + "</b>.<br>";
                alltext+= "-------------------- <br>";
            }



            allHistory.setText(Html.fromHtml(alltext));
                allHistory.setTextColor(Color.GREEN);

                final ScrollView scrollview = (ScrollView) findViewById(R.id.scrollView1E);
                // Posted so the scroll happens after the new text is laid out, keeping the newest
                // ride in view.
                scrollview.post(new Runnable() {@Override public void run() {scrollview.fullScroll(ScrollView.FOCUS_DOWN);   } });



        }   else{ allHistory.setText(getResources().getString(R.string.msgToasthistory));allHistory.setTextColor(Color.BLACK);}
        }else{allHistory.setText(""); }

    }

    /**
     * Outside a ride, each fix only becomes oldlocation and the running counters are zeroed. In a
     * ride, the first fix after start marks the departure. Later fixes charge either time or
     * distance to the last segment and then refresh the total.
     */
    public  void ActionOnLocationchange(Location locationt){
        if(etat_client_m1){

            // On the first fix after start, the departure coordinates are recorded and the
            // counters reset, with nothing charged for that fix.
            if("yesyes".equals(etat_debut_depart)&&locationt != null)
            {
                oldlocation = locationt; longitude_depart=locationt.getLongitude(); latitude_depart=locationt.getLatitude();
                etat_debut_depart="no";Distance_imG=0;timer_total_imG=0;text_tariff_distance_1m.setTextColor(Color.parseColor("#000000"));
                text_tariff_distance_1m.setBackgroundColor(Color.parseColor("#42c12c"));text_speed_1m.setTextColor(Color.parseColor("#FFFFFF"));
                text_speed_1m.setBackgroundColor(Color.parseColor("#000000"));b_start_stop_1m.setText(getResources().getString(R.string.stop));    b_start_stop_1m.setTextColor(Color.parseColor("#2c2f34"));
                double valeur = Distance_imG/1000.0;
                text_info_1m.setText("D "+formatter3.format(valeur).toString() +" Km T "+timerToDisplay(timer_total_imG));
            }else{
                // Fix times are in milliseconds, and the difference is truncated to whole seconds:
                // 2999 ms counts as 2 s.
                int diff = (int) (locationt.getTime() - oldlocation.getTime());
                diff = diff / 1000;
                int Distance_i = (int) oldlocation.distanceTo(locationt);
                // Only a move of more than 2 m or more than 2 s is counted. A smaller step leaves
                // oldlocation unchanged, so the next fix is measured from the same point and the
                // small steps add up until they cross the threshold.
                if (Distance_i > 2 || (diff) > 2) {
                    // getSpeed() is in m/s. Without it, speed is whole metres over whole seconds
                    // in integer arithmetic, so 100 m in 10 s gives 10 and 25 m in 10 s gives 2,
                    // not 2.5. Under a second counts as one second.
                    double Speed_i = 0.0;if (locationt.hasSpeed()) { Speed_i = locationt.getSpeed(); } else {Speed_i = (Distance_i) / Math.max(diff, 1);  }
                    // Converts m/s to km/h, so 10 m/s becomes 36 km/h and is compared with the
                    // tariff speed.
                    Speed_i = Speed_i * 3.6;
                    // At or below the tariff speed the time charge applies, above it the distance charge.
                    if(Speed_i<=speed_m){ text_tariff_distance_1m.setTextColor(Color.parseColor("#000000"));
                        text_tariff_distance_1m.setBackgroundColor(Color.parseColor("#42c12c"));
                        text_speed_1m.setTextColor(Color.parseColor("#FFFFFF"));
                        text_speed_1m.setBackgroundColor(Color.parseColor("#000000"));
                        // Slow or stopped travel adds this interval's seconds to the last segment
                        // only. Earlier segments keep the time charged under their own tariffs.
                        int i=list_time_facture.size();i--;
                        list_time_facture.set(i, list_time_facture.get(i)+diff);
                    }else{
                        text_tariff_distance_1m.setTextColor(Color.parseColor("#FFFFFF"));
                        text_tariff_distance_1m.setBackgroundColor(Color.parseColor("#000000"));
                        text_speed_1m.setTextColor(Color.parseColor("#000000"));
                        text_speed_1m.setBackgroundColor(Color.parseColor("#42c12c"));
                        // Faster travel adds this interval's metres to the last segment only. The
                        // ride-wide distance and time totals are updated whichever charge applied.
                        int i=list_distance_facture.size();i--;
                        list_distance_facture.set(i, list_distance_facture.get(i)+Distance_i);
                    } Distance_imG=Distance_imG+Distance_i;timer_total_imG=timer_total_imG+diff;oldlocation=locationt; longitude_fin=locationt.getLongitude(); latitude_fin=locationt.getLatitude();
                }
            }

            // The live total is recomputed from every segment on each fix, so a tariff change
            // mid-ride affects only the segments opened after it.
            somme_total_m1=somme_total_int(list_tariff_id_facture, list_distance_facture, list_time_facture);
            total_1m.setText(formatter1.format(somme_total_m1+extra_val).toString()+" "+ currency);
            double valeur = Distance_imG/1000.0;
            text_info_1m.setText("D "+formatter3.format(valeur).toString() +" Km   T "+timerToDisplay(timer_total_imG));


        }else{oldlocation=locationt;Distance_imG=0;timer_total_imG=0;}
    }

    @Override
    public void onLocationChanged(Location location) {
        // Any fix resets the staleness counter and shows the signal as live before it is used for
        // the fare.
        timer_nbr = 0;gps_active();ActionOnLocationchange(location);

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    /**
     * Turning the GPS provider off clears the signal at once, without waiting for the handler
     * loop's timeout.
     */
    @Override
    public void onProviderDisabled(String s) {
        gps_inactive();

    }



}
