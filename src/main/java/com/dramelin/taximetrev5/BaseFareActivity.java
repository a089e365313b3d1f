/*
 * Android screen for browsing, adding, editing and deleting up to 26 fare tariffs held in
 * DataBaseFare, each labelled with a letter A to Z taken from its position in the list that
 * getAllBasefare returns. The field position_id is the cursor that every method shares. onCreate,
 * avant and moveapres move it; uploadtarif fills the form from the record at the cursor;
 * cleardatatarif empties the form for the free slot just after the last record. add_basetarif
 * inserts a record when the cursor is on that free slot and otherwise updates the record under the
 * cursor, and del_basetarif removes that record. The button labels follow the cursor: "Add" with
 * Delete disabled on the free slot, "Save" and "Delete" on a stored record.
 */
package com.dramelin.taximetrev5;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class BaseFareActivity extends AppCompatActivity {
	//variables
    TextView currency0;
    TextView currency1;
    TextView currency2;
    TextView currency3;
    // currency
    public String currency;
    TextView text_id;
    EditText flagL;
    EditText tarifperdistance;
    EditText distance;
    EditText tarfpertime;
    EditText timet;
    EditText speed;
    EditText miniFare;
    Button b_add;
    Button b_del;
    /**
     * The letter for a tariff comes from its list position, not its database id, so deleting a
     * record shifts the letters of every record after it down by one.
     */
    private String[] code_tariff = {"A","B","C","D","E","F","G","H","I","J","K","L","M",
    "N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
    final DataBaseFare db = new DataBaseFare(this);
    /**
     * Ranges from 0 to 25; a value equal to the record count means the cursor is on the empty slot
     * for a new tariff.
     */
    public  int position_id = 0; // position Id
    //called when the activity is first created
    private static final int TABLE_TARIF_MAX = 26;  // we have 26 tarif Id (A,B,C,D,E,F,G,H,I,J,K,L,M,N,O,P,Q,R,S,T,U,V,W,X,Y,Z)
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_base_fare);
        // keep screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //  Only portrait mode
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        currency0 = (TextView)findViewById(R.id.id_money);
        currency1 = (TextView)findViewById (R.id.id_money1);
        currency2 = (TextView)findViewById (R.id.id_money2);
        currency3 = (TextView)findViewById (R.id.id_money3);
        // Read only once here, so a change to the currency preference shows up the next time the
        // screen is created; affiche_all_base_fare reuses this value.
        currency  = PreferenceManager.getDefaultSharedPreferences(this).getString("key_currency_symbol", "$");
        currency0.setText(currency);
        currency1.setText(currency+" /");
        currency2.setText(currency+" /");
        currency3.setText(currency);


        text_id = (TextView)findViewById(R.id.id_id);
		flagL = (EditText)findViewById(R.id.id_flag);
		tarifperdistance = (EditText)findViewById(R.id.id_tarifperdistance);
		distance = (EditText)findViewById(R.id.id_distance);
		tarfpertime = (EditText)findViewById(R.id.id_tarfpertime);
		timet = (EditText)findViewById(R.id.id_time);
        speed = (EditText)findViewById(R.id.id_speed);
        miniFare = (EditText)findViewById(R.id.id_minimumfare);
		b_add = (Button) findViewById (R.id.id_add2);
		b_del = (Button) findViewById (R.id.id_del2);
        b_del.setEnabled(false);// not active
        b_add.setEnabled(true);// active
        b_add.setText(R.string.add1);
        position_id = db.getBaseFareCount();
        // Math.min keeps the index at 25 or below when 26 records exist; the branch below then
        // sets the label again.
        text_id.setText(code_tariff[Math.min(position_id, TABLE_TARIF_MAX - 1)]);
        // Example: with 3 records the cursor goes to 3, labelled "D", and the form is left empty
        // for a new tariff.
        if(db.getAllBasefare().size()<TABLE_TARIF_MAX) {// TABLE_TARIF_MAX = 26
            position_id = db.getBaseFareCount();
            text_id.setText(code_tariff[position_id]);
            cleardatatarif();
            b_del.setEnabled(false);
            b_add.setText(R.string.add1);
            }else{
        // With all 26 slots used there is no free slot, so the cursor opens the last record ("Z")
        // for editing.
        position_id = TABLE_TARIF_MAX-1;// position_id = 25
        text_id.setText(code_tariff[position_id]);
        uploadtarif();
        b_del.setEnabled(true);
        b_del.setText(R.string.delete);
        b_add.setText(R.string.save);
            }
// ************* delete tarif***********************************************
	}
	/**
	 * Deletes only when the cursor is on a stored record; the BaseFare passed to deleteBaseFare
	 * carries just the id looked up at that list position.
	 */
	public void del_basetarif (View view) {
        if(position_id<db.getAllBasefare().size()) {
            BaseFare deltarif = new BaseFare();
            deltarif.setid(db.getAllBasefare().get(position_id).getid()); // get id in position_id
            db.deleteBaseFare(deltarif); // delete id
        }
        // Example: with 5 records, deleting the one at position 2 leaves 4, and the cursor moves
        // to the free slot 4 ("E") with an empty form.
        position_id = db.getBaseFareCount();
        text_id.setText(code_tariff[position_id]); // set tariff Id on text_id
        cleardatatarif(); // clear tarif
        b_del.setEnabled(false); // desactive
        b_add.setText(R.string.add1); // set Add

    }
    // ************* add or Edit  tarif******************************************************
    public void add_basetarif (View view) {
        // Holds the minimum fare, which is optional: an empty field gives 0.0.
        double valeurs;
        // Any field that fails Double.parseDouble or Integer.parseInt lands in the catch below,
        // which shows the error message.
        try {

        // Once 26 records exist, no new tariff is stored, but a stored one can still be edited.
        if (db.getAllBasefare().size()<TABLE_TARIF_MAX || position_id < db.getAllBasefare().size()) {
        // The six checks are joined with the non-short-circuit "|", so each one runs; the minimum
        // fare is not among them because it may be empty.
        if (        flagL.getText().toString().matches("") |
                    tarifperdistance.getText().toString().matches("") |
                    distance.getText().toString().matches("") |
                    tarfpertime.getText().toString().matches("") |
                    timet.getText().toString().matches("") |
                    speed.getText().toString().matches("")
            ){
            // msgerror names each required field that is empty.
            msgerror(); // error message must be not empty for some data
        }
        else{
            // ************* create  tarif ******************************************************
            if ((position_id >= db.getAllBasefare().size()) | ((position_id == 0) && (db.getBaseFareCount() == 0))) {
                // new tariff
                if(miniFare.getText().toString().equals("")) valeurs = 0.0;
                else valeurs = Double.parseDouble (miniFare.getText().toString());
                // Distance and time go through Integer.parseInt, so they must be whole numbers.
                // Input such as "2.5" throws NumberFormatException, which shows the error message.
                BaseFare  base_fare = new BaseFare(Double.parseDouble (flagL.getText().toString()),
                        Double.parseDouble (tarifperdistance.getText().toString()),Integer.parseInt (distance.getText().toString()),
                        Double.parseDouble (tarfpertime.getText().toString()), Integer.parseInt (timet.getText().toString()),
                        Double.parseDouble (speed.getText().toString()),valeurs);


                // A new tariff is inserted only if no stored tariff has exactly the same values.
                // Example: with 3 records and the cursor at 3, the insert makes 4 records, and
                // moveapres then moves the cursor to 4, which is the new free slot.
                if (FindEnregisBaseFare(base_fare) == true) {// no identical record
                    db.addbasefare(base_fare);
                    moveapres();
                } else
                {
                    Toast.makeText (this, getResources().getString(R.string.Error_Record_exists),
                            Toast.LENGTH_LONG).show ();
                }
                // *************EDIT new  price******************************************************
            } else
            {
                // Edit path: the record keeps the id found at the cursor's list position, so the
                // update replaces that row; no duplicate check is made here.
                if(miniFare.getText().toString().equals("")) valeurs = 0.0;
                else valeurs = Double.parseDouble (miniFare.getText().toString());
                db.updateBaseFare(new BaseFare(
                        db.getAllBasefare().get(position_id).getid(),
                        Double.parseDouble (flagL.getText().toString()),
                        Double.parseDouble (tarifperdistance.getText().toString()),
                        Integer.parseInt (distance.getText().toString()),
                        Double.parseDouble (tarfpertime.getText().toString()),
                        Integer.parseInt (timet.getText().toString()),
                        Double.parseDouble (speed.getText().toString()),
                        valeurs));

                // After saving, the cursor stays on the record just saved, so the buttons keep
                // their Save and Delete state.
                b_del.setEnabled(true); // activate
                b_del.setText(R.string.delete);
                b_add.setText(R.string.save);
            }
        }
        }
        } catch (NumberFormatException e) { msgerror(); } // a field that is not a number
    }
    // ********************** tarif ********************

    // button before
    public void avant (View view) {

// ********************** go to before *

        if (position_id > 0) {
            // Stepping back always lands on a stored record, since every position below the cursor
            // holds one, so uploadtarif can load it.
            position_id = position_id - 1;
                    text_id.setText (code_tariff[position_id]);
                    uploadtarif();
            } else {
                Toast.makeText (this, getResources().getString(R.string.firstTariffId),
                        Toast.LENGTH_SHORT).show ();
            }
            // These are set after either branch, including when the cursor could not move back.
            b_del.setEnabled(true); // activate
            b_del.setText(R.string.delete);
            b_add.setText(R.string.save);
        }
// *****************************************************

    public void uploadtarif() {
        // Precondition: position_id must be below the list size, or get() throws
        // IndexOutOfBoundsException. Numbers are shown with Double.toString, so an unset minimum
        // fare appears as "0.0".
        text_id.setText(code_tariff[position_id]);
        BaseFare cn1 = db.getAllBasefare().get(position_id); // get data in position 'position_id'
        flagL.setText(Double.toString(cn1.getprixDepard()), TextView.BufferType.EDITABLE);
        tarifperdistance.setText(Double.toString(cn1.gettarifD()), TextView.BufferType.EDITABLE);
        distance.setText(Integer.toString(cn1.getDistance()), TextView.BufferType.EDITABLE);
        tarfpertime.setText(Double.toString(cn1.getTarifT()), TextView.BufferType.EDITABLE);
        timet.setText(Integer.toString(cn1.getduration()), TextView.BufferType.EDITABLE);
        speed.setText(Double.toString(cn1.getspeed()), TextView.BufferType.EDITABLE);
        miniFare.setText(Double.toString(cn1.getminFare()), TextView.BufferType.EDITABLE);
    }

// ************* button next tariff ******************************************************
public void apres (View view)
{
    // The Next button and a successful insert share this cursor logic.
    moveapres();// move to after function

}
    public void moveapres() {
        // There are three cases: the cursor is already on or past the free slot, the cursor can
        // still advance, or the cursor is at the last letter (25).
        if (position_id >= db.getAllBasefare().size()) {
            // past the last record: show an empty entry
            position_id = db.getBaseFareCount();
            b_del.setEnabled(false);
            b_add.setText(R.string.add1);
            cleardatatarif();
            Toast.makeText(this, getResources().getString(R.string.nomoreTariffId), Toast.LENGTH_SHORT).show();
        } else
        if ((position_id < (TABLE_TARIF_MAX - 1))) {
            /*
            We have 26 tarif Id (A,B,C,D,E,F,G,H,I,J,K,L,M,N,O,P,Q,R,S,T,U,V,W,X,Y,Z)
            TABLE_TARIF_MAX = 26
            TABLE_TARIF_MAX-1 = position_id max = 25
            */
            position_id = position_id + 1;
            text_id.setText(code_tariff[position_id]);
            // Example: with 2 records and the cursor at 1, advancing gives 2, which equals the
            // size, so the free slot is shown with "Add".
            if (position_id == db.getAllBasefare().size()) {
                cleardatatarif();
                b_del.setEnabled(false);
                b_add.setText(R.string.add1);
            } else {
                uploadtarif();
                b_del.setEnabled(true); // activate
                b_del.setText(R.string.delete);
                b_add.setText(R.string.save);
            }
        } else
        { // max position

            // This branch runs only when position 25 is below the size, so all 26 records exist;
            // the cursor stays on "Z" and that record is reloaded.
            Toast.makeText(this, getResources().getString(R.string.nomoreTariffId) , Toast.LENGTH_SHORT).show();
            uploadtarif();
            b_del.setEnabled(true); // activate
            b_del.setText(R.string.delete);
            b_add.setText(R.string.save);
        }
    }
/**
 * The minimum fare gets "0.0" rather than an empty string because it is optional; the other six
 * stay empty so they must be filled before adding.
 */
public void cleardatatarif(){
    flagL.setText("", TextView.BufferType.EDITABLE);
    tarifperdistance.setText("", TextView.BufferType.EDITABLE);
    distance.setText("", TextView.BufferType.EDITABLE);
    tarfpertime.setText("", TextView.BufferType.EDITABLE);
    timet.setText("", TextView.BufferType.EDITABLE);
    speed.setText("", TextView.BufferType.EDITABLE);
    // Because this field is prefilled, a new tariff saved without touching it is stored with a
    // minimum fare of 0.0.
    miniFare.setText("0.0", TextView.BufferType.EDITABLE);
}

    /**
     * Returns true when no stored tariff matches the given one in every field, and also when the
     * list is empty. Values are compared with ==, so "2.5" and "2.50" parse to the same double and
     * count as equal. The database is closed before returning.
     */
    public boolean FindEnregisBaseFare(BaseFare tariff) {

        List<BaseFare> tarif = db.getAllBasefare(); // get all tarif
        boolean verif_day_type;
        verif_day_type = true;
        for (BaseFare cn3 : tarif) {
            if ((cn3.getprixDepard() == tariff.getprixDepard()) &
                    (cn3.gettarifD() == tariff.gettarifD()) &
                    (cn3.getTarifT() == tariff.getTarifT()) &
                    (cn3.getDistance() == tariff.getDistance()) &
                    (cn3.getduration() == tariff.getduration()) &
                    (cn3.getDistance() == tariff.getDistance()) &
                    (cn3.getspeed() == tariff.getspeed()) &
                    (cn3.getminFare() == tariff.getminFare())
                    )
            verif_day_type = false; // record exists
        }
        db.close(); // close data base
        return verif_day_type;
    }
// ************* message if error data  ******************************************************
    public void msgerror(){

        // Starts with a header line and adds one line per empty required field. "(?/y)" marks a
        // missing price of a rate pair and "(x/?)" a missing amount. When this runs for a parse
        // error with no empty field, only the header is shown.
        String msgtext=getResources().getString(R.string.msgtoast) + " \n";
        msgtext=msgtext+" \n";

        //******************************

        if (flagL.getText().toString().matches("")) msgtext=msgtext+getResources().getString(R.string.flag_fall) + ": ? \n";
        if (tarifperdistance.getText().toString().matches("")) msgtext=msgtext+getResources().getString(R.string.distance_rate) + "(?/y) \n";
        if (distance.getText().toString().matches("")) msgtext=msgtext+getResources().getString(R.string.distance_rate) + "(x/?) \n";
        if (tarfpertime.getText().toString().matches("")) msgtext=msgtext+getResources().getString(R.string.wtime) + "(?/y) \n";
        if (timet.getText().toString().matches("")) msgtext=msgtext+getResources().getString(R.string.wtime) + "(x/?) \n";
        if (speed.getText().toString().matches("")) msgtext=msgtext+getResources().getString(R.string.speedthreshold) +" ? \n";

        Toast.makeText(this, msgtext, Toast.LENGTH_SHORT).show();

    }
    /**
     * Only passes through to the superclass; the cursor and the form keep their values.
     */
    @Override
    protected void onStop() {
        super.onStop();

    }
    // ************* Show all database ******************************************************
    public void affiche_all_base_fare(View view){

        //declare variables
        String alltext;

        // The layout is inflated with no parent because it becomes the content of the dialog built
        // below.
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View myScrollView = inflater.inflate(R.layout.alldatabase, null, false);
        TextView tv = (TextView)myScrollView.findViewById(R.id.id_affichinfo);
        //*********************************************************************************************

        alltext = getResources().getString(R.string.user_name) +": "+ PreferenceManager.getDefaultSharedPreferences(this).getString("key_user_name", "?") + ". \n";
        alltext = alltext + getResources().getString(R.string.Country) +": "+ PreferenceManager.getDefaultSharedPreferences(this).getString("key_country", "?") + ". \n";
        alltext = alltext + getResources().getString(R.string.ville) +": "+PreferenceManager.getDefaultSharedPreferences(this).getString("key_ville", "?") + ". \n";
        alltext = alltext + getResources().getString(R.string.taxi_number) +": "+ PreferenceManager.getDefaultSharedPreferences(this).getString("key_taxi_number", "0") + ". \n";
        alltext = alltext + getResources().getString(R.string.currency_symbol) +": "+ PreferenceManager.getDefaultSharedPreferences(this).getString("key_currency_symbol", "$") + ". \n";

        // The two outer branches build the same text, so the mode line depends only on
        // key_tariff_auto.
        if (PreferenceManager.getDefaultSharedPreferences(this).getString("key_taximeter_1_or_3", "1c").equals("1c")) {
            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("key_tariff_auto", false)) {
                alltext = alltext + getResources().getString(R.string.mode) +": "+ getResources().getString(R.string.automatic) + ". \n";
            } else {
                alltext = alltext + getResources().getString(R.string.mode) +": "+ getResources().getString(R.string.manual) + ". \n";
            }
        } else {
            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("key_tariff_auto", false)) {
                alltext = alltext + getResources().getString(R.string.mode) +": "+ getResources().getString(R.string.automatic) + ". \n";
            } else {
                alltext = alltext + getResources().getString(R.string.mode) +": "+ getResources().getString(R.string.manual) + ". \n";
            }
        }


        alltext = alltext + "================================= \n";
        alltext = alltext+ " \n";
        alltext = alltext+ " \n";
        // *************************************************************************************************************************************************
        List<BaseFare> tarifl1 = db.getAllBasefare();
        int pos;
        // The count in the header comes from getBaseFareCount, while the lines below come from the
        // list returned by getAllBasefare.
        alltext = alltext+getResources().getString(R.string.pref_header_Base_fare) + ":" + db.getBaseFareCount() + ". \n";
        alltext = alltext+"--------------------------------- \n";
        // pos follows the list order, so each line gets the same letter the main screen shows for
        // that record.
        pos = 0;// position index
        for (BaseFare cn : tarifl1) {
            // Each line shows the starting price, then the distance price with its metres, the
            // time price with its seconds, the speed in km/h and the minimum fare.
            alltext = alltext + "Id:" + code_tariff[pos] + " ; " + cn.getprixDepard() + " " + currency+"; " + cn.gettarifD() + " " + currency + " ; "+ cn.getDistance() + "m ; "+
                    cn.getTarifT() + " " + currency+" ; "+ cn.getduration() + "s ; "+cn.getspeed()+ " km/h "+ getResources().getString(R.string.Minimum_Fare)+ ": "+cn.getminFare() + ". \n";
                    pos = pos+1;
            }
        alltext = alltext + "--------------------------------- \n";
        alltext=alltext+getResources().getString(R.string.end) + ". \n";
        tv.setText(alltext);
        // The dialog has a single OK button, which only dismisses it; nothing is written back.
        new AlertDialog.Builder(this)
                .setView(myScrollView)

                .setTitle(getResources().getString(R.string.alldatabase))

                .setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener()

        {

            @Override
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public void onClick(DialogInterface dialog, int id)

            {

                dialog.cancel();

            }

        }).
                show();
        //*********************************************************************************************************************************************************
    }


// ************* onStart ******************************************************
    @Override
    public void onStart() {
        // Only passes through to the superclass; the form is not reloaded when the screen becomes
        // visible again.
        super.onStart();
    }

}
