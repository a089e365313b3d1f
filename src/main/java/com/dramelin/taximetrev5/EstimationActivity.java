/*
 * Lets the user pick a stored tariff by its letter, type a distance in kilometres and an optional
 * wait in minutes, and see the estimated fare when estimate_fare runs. onCreate sizes the picker
 * once, from the fare table's row count. estimate_fare reloads the rows on each call and uses the
 * picker's value as an index into that list, so the picker and the list must keep the same order.
 * The result carries the currency symbol read from preferences at creation.
 */
package com.dramelin.taximetrev5;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Estimates the fare of a trip before it starts: a stored tariff, a distance in km and an
 * optional waiting time in minutes, charged by the meter's own rule and the invoice's minimum fare.
 */
public class EstimationActivity extends AppCompatActivity {
    /**
     * Letters label tariffs by list position, so the picker can name at most these 26.
     */
    private String[] code_tariff = {"A","B","C","D","E","F","G","H","I","J","K","L","M",
            "N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
    final DataBaseFare db = new DataBaseFare(this);
    private DecimalFormat formatter1 = new DecimalFormat("#0.00");
    private String currency;
    NumberPicker np_tariff;
    EditText e_distance;
    EditText e_time;
    TextView text_result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_estimation);
        currency = PreferenceManager.getDefaultSharedPreferences(this).getString("key_currency_symbol", "$");
        np_tariff = (NumberPicker) findViewById(R.id.id_picker_estimation);
        e_distance = (EditText) findViewById(R.id.id_est_distance);
        e_time = (EditText) findViewById(R.id.id_est_time);
        text_result = (TextView) findViewById(R.id.id_est_result);

        // At least one entry is kept so that an empty table still gives a valid picker, with max 0
        // instead of -1; estimate_fare then rejects the lone A because no row exists.
        int val_total = Math.max(db.getBaseFareCount(), 1);
        String[] tariff_tab = new String[val_total];
        for (int j = 0; j < val_total; j++) {
            tariff_tab[j] = code_tariff[j];
        }
        np_tariff.setMinValue(0); np_tariff.setMaxValue(val_total - 1);
        np_tariff.setDisplayedValues(tariff_tab); np_tariff.setWrapSelectorWheel(false); np_tariff.setValue(0);
    }

    public void estimate_fare(View view) {
        if (e_distance.getText().toString().matches("")) {
            Toast.makeText(this, getResources().getString(R.string.msgtoast) + " " + getResources().getString(R.string.DistanceP), Toast.LENGTH_SHORT).show();
            return;
        }
        List<BaseFare> tarif_v = db.getAllBasefare();
        // The index is checked against the list just loaded, so a picker value with no matching
        // row gives a message instead of an exception.
        if (np_tariff.getValue() >= tarif_v.size()) {
            Toast.makeText(this, getResources().getString(R.string.msgToast1DayTrafficType), Toast.LENGTH_SHORT).show();
            return;
        }
        BaseFare tarif = tarif_v.get(np_tariff.getValue());
        double metres, seconds;
        try {
            // Converts the inputs to the tariff's units: km times 1000 gives metres and minutes
            // times 60 gives seconds; a blank wait counts as zero.
            metres = Double.parseDouble(e_distance.getText().toString()) * 1000;
            seconds = e_time.getText().toString().matches("") ? 0 : Double.parseDouble(e_time.getText().toString()) * 60;
        } catch (NumberFormatException e) { // such as "." alone
            Toast.makeText(this, getResources().getString(R.string.msgtoast), Toast.LENGTH_SHORT).show();
            return;
        }
        // Each rate is charged per its own unit, as rate times used amount over unit size. Tariff
        // B, 5 km, no wait: 2.55 + 0.30 * 5000 / 80 = 21.30.
        double fare = tarif.getprixDepard() + tarif.gettarifD() * metres / tarif.getDistance()
                + tarif.getTarifT() * seconds / tarif.getduration();
        // As on the invoice, a fare not above the minimum is charged the minimum.
        if (fare <= tarif.getminFare()) fare = tarif.getminFare();
        // Two decimals with a leading digit, so 21.3 shows as 21.30, followed by the symbol.
        text_result.setText(formatter1.format(fare) + " " + currency);
    }
}
