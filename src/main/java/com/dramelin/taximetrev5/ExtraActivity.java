/*
 * Lets the user browse, add, edit and delete extra charges stored through DataBaseFare, one row at
 * a time. position_id is the shared cursor. It indexes the list returned by getAllBaseExtra, and a
 * value equal to the list size means a blank "new entry" slot, where the add button reads add1 and
 * delete is disabled. A smaller value loads that row into the two fields and switches the buttons
 * to save and delete. apresE and avantE move the cursor, verifMax clamps it below TABLE_EXTRA_MAX
 * and picks the form state, and most handlers finish by redrawing the whole list with
 * affiche_extra_liste.
 */
package com.dramelin.taximetrev5;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class ExtraActivity extends AppCompatActivity {

    EditText Extra_value, Extra_info;
    Button b_delE, b_addE;
    TextView currencyE, longtE, extra_text_id;
    public String currency;
    /**
     * Index into getAllBaseExtra; a value equal to the list size stands for the blank slot where a
     * new extra is typed.
     */
    public int position_id = 0;
    /**
     * verifMax pulls a cursor of 10 back to 9, so index 9 is the highest slot the form can reach.
     */
    private static final int TABLE_EXTRA_MAX = 10;
    /**
     * Built during field initialisation with the activity as its context, before onCreate runs.
     */
    final DataBaseFare dbE = new DataBaseFare(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_extra);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        currencyE = (TextView) findViewById(R.id.id_moneyE);
        currency = PreferenceManager.getDefaultSharedPreferences(this).getString("key_currency_symbol", "$");
        currencyE.setText(currency);

        extra_text_id = (TextView) findViewById(R.id.id_idE);
        Extra_value = (EditText) findViewById(R.id.id_Extra_value);
        Extra_info = (EditText) findViewById(R.id.id_Extra_t);
        longtE = (TextView) findViewById(R.id.affichdataE);
        b_addE = (Button) findViewById(R.id.id_add2E);
        b_delE = (Button) findViewById(R.id.id_del2E);

        b_delE.setEnabled(false);
        b_addE.setEnabled(true);
        b_addE.setText(R.string.add1);
        affiche_extra_liste();
        // Starts on the slot after the last row, so the form opens blank unless verifMax finds the
        // table at its cap.
        position_id = dbE.getBaseExtraCount();
        verifMax();
    }

    public void apresE(View view) {
        // At or past the last row the cursor goes to the blank slot and the fields clear;
        // otherwise it moves one forward and verifMax decides what it landed on. Example: with 3
        // rows and the cursor on 2, it moves to 3, which equals the size, so the form clears.
        if (position_id >= dbE.getAllBaseExtra().size()) {
            position_id = dbE.getBaseExtraCount();
            b_delE.setEnabled(false);
            b_addE.setText(R.string.add1);
            cleardataextra();
            Toast.makeText(ExtraActivity.this, getResources().getString(R.string.nomoredata), Toast.LENGTH_SHORT).show();
        } else {
            position_id += 1;
            verifMax();
        }
        affiche_extra_liste();
    }

    public void verifMax() {
        // Hitting the cap, for example after adding a tenth row sets the cursor to 10, steps back
        // to 9 and shows that row for editing instead of a blank slot.
        if (TABLE_EXTRA_MAX == position_id) {
            position_id -= 1;
            extra_text_id.setText(Integer.toString(position_id));
            uploadextra();
            b_delE.setEnabled(true);
            b_delE.setText(R.string.delete);
            b_addE.setText(R.string.save);
            Toast.makeText(ExtraActivity.this, getResources().getString(R.string.nomoreextraid), Toast.LENGTH_SHORT).show();
        } else {
            extra_text_id.setText(Integer.toString(position_id));
            if (position_id == dbE.getAllBaseExtra().size()) {
                cleardataextra();
                b_delE.setEnabled(false);
                b_addE.setText(R.string.add1);
            } else {
                // Any cursor other than the list size is treated as an existing row and loaded
                // into the form.
                Toast.makeText(ExtraActivity.this, getResources().getString(R.string.firstextraid), Toast.LENGTH_SHORT).show();
                uploadextra();
                b_delE.setEnabled(true);
                b_delE.setText(R.string.delete);
                b_addE.setText(R.string.save);
            }
        }

    }

    public void avantE(View view) {
        // At 0 only the notice shows, but the buttons below still switch to save and delete mode.
        if (position_id > 0) {
            position_id -= 1;
            extra_text_id.setText(Integer.toString(position_id));
            uploadextra();
        } else
            Toast.makeText(ExtraActivity.this, getResources().getString(R.string.nomoredata), Toast.LENGTH_SHORT).show();

        b_delE.setEnabled(true);
        b_delE.setText(R.string.delete);
        b_addE.setText(R.string.save);
        affiche_extra_liste();
    }

    public void uploadextra() {
        // Expects position_id to point at an existing row. The amount is written back with
        // Double.toString, so 2.5 shows as "2.5".
        ExtraTableTariff cn1e = dbE.getAllBaseExtra().get(position_id);
        extra_text_id.setText(Integer.toString(position_id));
        Extra_value.setText(Double.toString(cn1e.getTariffExtra()), TextView.BufferType.EDITABLE);
        Extra_info.setText(cn1e.getInfoExtra());
    }

    public void del_Extra(View view) {
        // Deletion goes by the row's database id, copied from the list entry at the cursor into an
        // otherwise empty ExtraTableTariff. On the blank slot nothing is deleted.
        if (position_id < (dbE.getAllBaseExtra().size())) {
            ExtraTableTariff delextra = new ExtraTableTariff();
            delextra.setidE(dbE.getAllBaseExtra().get(position_id).getidE());
            dbE.deleteBaseExtra(delextra);
        }
        // After deleting, the cursor always returns to the blank slot after the last row.
        position_id = dbE.getBaseExtraCount();
        extra_text_id.setText(Integer.toString(position_id));
        cleardataextra();
        b_delE.setEnabled(false);
        b_addE.setText(R.string.add1);
        affiche_extra_liste();
    }

    public void add_Extra(View view) {
        // An empty value, or one that does not parse as a double, shows an error in the list area
        // and stores nothing.
        try {
        if (Extra_value.getText().toString().matches("")) {
            msgerror();
        } else if (position_id >= dbE.getAllBaseExtra().size() |
                (position_id == 0 && dbE.getBaseExtraCount() == 0)) {
            ExtraTableTariff extraadd = new ExtraTableTariff(Double.parseDouble(Extra_value.getText().toString()), Extra_info.getText().toString());
            // A new extra whose amount already exists is refused, even if its text differs.
            if (FindEnregisExtra(extraadd))
                dbE.addBaseExtra(extraadd);
            else
                Toast.makeText(ExtraActivity.this, getResources().getString(R.string.Error_Record_exists), Toast.LENGTH_LONG).show();
            affiche_extra_liste();
            // After an insert the cursor moves to the new count, and verifMax either clears the
            // form or, at 10 rows, loads row 9.
            position_id = dbE.getBaseExtraCount();
            verifMax();
        } else {
            dbE.updateBaseExtra(new ExtraTableTariff(dbE.getAllBaseExtra().get(position_id).getidE(), (Double.parseDouble(Extra_value.getText().toString())), Extra_info.getText().toString()));
            affiche_extra_liste();
            b_delE.setEnabled(true);
            b_delE.setText(R.string.delete);
            b_addE.setText(R.string.save);
        }
        } catch (NumberFormatException e) { msgerror(); }
    }

    public void affiche_extra_liste() {
        List<ExtraTableTariff> extral = dbE.getAllBaseExtra();
        String alltext = getResources().getString(R.string.listextra) + ": \n";
        alltext += " " + "\n";
        // The shown "Extra Id" is the list position i, not the database id, so it matches the
        // numbers position_id takes.
        int i = 0;
        for (ExtraTableTariff cn : extral) {
            alltext += "Extra Id:" + i + " ;Value= " + cn.getTariffExtra() + " " + currency +
                    ": " + cn.getInfoExtra() + "; " + "\n";
            i = i + 1;
        }
        longtE.setText(alltext);
        longtE.setTextColor(Color.GREEN);
    }

    public boolean FindEnregisExtra(ExtraTableTariff extraa) {
        List<ExtraTableTariff> extra = dbE.getAllBaseExtra();
        // Returns true only when no stored extra has exactly the same amount, compared with double
        // equality.
        boolean verif_day_type = true;
        for (ExtraTableTariff cn3 : extra) {
            if (cn3.getTariffExtra() == extraa.getTariffExtra())
                verif_day_type = false;
        }
        dbE.close();
        return verif_day_type;
    }

    public void cleardataextra() {
        Extra_value.setText("", TextView.BufferType.EDITABLE);
        Extra_info.setText("", TextView.BufferType.EDITABLE);
    }

    /**
     * Replaces the list text with the error message; the next call to affiche_extra_liste puts the
     * list back.
     */
    public void msgerror() {
        String msgtext = getResources().getString(R.string.msgerror) + " " + "\n";
        longtE.setText(msgtext);
        longtE.setTextColor(Color.GREEN);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
