/*
 * Shows every saved trip from DataBaseFare's history as an HTML list and sums distance, time,
 * extras, subtotal and total into a summary block. onCreate reads the currency symbol and the
 * views, then affichedata builds both parts. clear_all_History deletes each history row one at a
 * time and redraws, which leads to the empty-state texts. Distances are stored in metres and shown
 * in kilometres with three decimals, and durations in seconds are shown as hh:mm:ss by
 * timerToDisplay.
 */
package com.dramelin.taximetrev5;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.List;

public class HistoryActivity extends AppCompatActivity {
    Button b_clear;
    TextView date_start_end;
    TextView total_distance;
    TextView total_Time;
    TextView total_extra;
    TextView total_subtotal;
    TextView total;
    TextView allHistory;
    private String currency;

    /**
     * Running sums filled by affichedata; they start at 0 and are added to on each pass of its
     * loop.
     */
    private double vtotalextra = 0;
    private double vtotalsub = 0;
    private  double vtotaltotal = 0;
    private  double vtotal_distance=0;
    private int vtotal_time=0;

    /**
     * Two decimals for money and three for kilometres, so 1.5 becomes 1.50 and 1.234 km stays
     * 1.234.
     */
    private DecimalFormat formatter1 = new DecimalFormat("#0.00");
    private DecimalFormat formatter3 = new DecimalFormat("#0.000");

    final DataBaseFare db = new DataBaseFare(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_history);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        currency = PreferenceManager.getDefaultSharedPreferences(this).getString("key_currency_symbol", "$");

        date_start_end = (TextView) findViewById(R.id.id_date_start_end);
        total_distance = (TextView) findViewById(R.id.id_total_distance);
        total_Time = (TextView) findViewById(R.id.id_total_Time);
        total_extra = (TextView) findViewById(R.id.id_total_extra);
        total_subtotal = (TextView) findViewById(R.id.id_total_subtotal);
        total = (TextView) findViewById(R.id.id_total);
        allHistory = (TextView) findViewById(R.id.allHistory);
        b_clear= (Button) findViewById(R.id.id_clear);
        affichedata();
    }

    /**
     * Splits seconds into hours, minutes and seconds. For example, 3725 gives 62 minutes and 5
     * seconds, then 1 hour and 2 minutes, so "01:02:05". Hours are not capped at 24, and %02d pads
     * each part to at least two digits.
     */
    public String timerToDisplay(int s ){
        int timer = s;
        int mins = 0,
                secs = 0,
                hours = 0;
        if (timer >= 60) {
            mins = timer / 60;
            timer = timer % 60;
            if (mins >= 60) {
                hours = mins / 60;
                mins = mins % 60;
            }
        }
        secs = timer;
          String str_timer = String.format("%02d", hours)+ ":" +
                 String.format("%02d", mins) + ":" +
                 String.format("%02d", secs);

       return str_timer;
    }

    public void clear_all_History(View view){
        // Deletes each history row on its own; with no rows only the notice shows. Either way the
        // display is rebuilt afterwards.
        if (db.getAllHistory().size() >0){
            List<HistoryTable> his = db.getAllHistory();
            for (HistoryTable cn : his) {
                db.deleteHistoy(cn);
            }
        }else
            Toast.makeText(HistoryActivity.this, getResources().getString(R.string.msgToasthistory), Toast.LENGTH_SHORT).show();
        affichedata();
    }

    public void affichedata(){
        if (db.getAllHistory().size() >=1){
            List<HistoryTable> his = db.getAllHistory();
            String alltext = "";

            for (HistoryTable cn : his) {
                // The stored distance is an int in metres; the cast to double keeps the fraction,
                // so 1234 becomes 1.234 km.
                double valeur1 = (double) cn.getHtotale_distance() /1000;
                String timerS=timerToDisplay(cn.getHtotale_time());
                vtotalextra += cn.getHextra();
                vtotalsub += cn.getHsubtotal();
                vtotaltotal += cn.getHtotal();
                vtotal_distance+=valeur1;
                vtotal_time+=cn.getHtotale_time();

                // Each trip becomes one HTML entry with its total in bold. Html.fromHtml below
                // turns the br and b tags into line breaks and bold text.
                alltext += cn.getHstartDate() + ":<br>D:"+formatter3.format(valeur1)+"Km; T:"+timerS+"; " +
                        "Extra:" + formatter1.format(cn.getHextra())+" "+currency+"; S:"+formatter1.format(cn.getHsubtotal())+" "+currency+" ;<b> " +
                        "TOTAL:"+formatter1.format(cn.getHtotal())+" "+currency+"</b>.<br>";
                alltext +="-------------------- <br>";
            }
            allHistory.setText(Html.fromHtml(alltext));
            allHistory.setTextColor(Color.BLACK);

            // The From and To dates are the start dates of the first and last entries in the list.
            HistoryTable his1= db.getAllHistory().get(0);
            HistoryTable his2= db.getAllHistory().get((db.getAllHistory().size())-1);

            date_start_end.setText(getResources().getString(R.string.summary) +":\n"+
                    getResources().getString(R.string.from) +":"+his1.getHstartDate()+ "\n"+
                    getResources().getString(R.string.to) +"     :"+his2.getHstartDate());

            total_distance.setText(getResources().getString(R.string.Distance) +":"+formatter3.format(vtotal_distance)+"Km");
            total_Time.setText(getResources().getString(R.string.duration) +":"+timerToDisplay(vtotal_time));
            total_extra.setText(getResources().getString(R.string.extras_title) +":"+formatter1.format(vtotalextra)+" "+currency);
            total_subtotal.setText(getResources().getString(R.string.subtotal) +":"+formatter1.format(vtotalsub)+" "+currency);
            total.setText(getResources().getString(R.string.TOTAL) +":"+formatter1.format(vtotaltotal)+" "+currency);

            final ScrollView scrollview = (ScrollView)findViewById(R.id.scrollView1E);
            // The scroll is posted so it runs after the new text is laid out, which leaves the
            // last entry in view.
            scrollview.post(new Runnable() {
                @Override
                public void run() {
                    scrollview.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });

        }else{
            // With no rows the summary shows fixed zero values instead of formatted sums.
            allHistory.setText(getResources().getString(R.string.msgToasthistory));
            allHistory.setTextColor(Color.BLACK);
            date_start_end.setText(getResources().getString(R.string.summary) +":\n");
            total_distance.setText(getResources().getString(R.string.total_distance) +":0.000 Km");
            total_Time.setText(getResources().getString(R.string.duration) +"00:00:00");
            total_extra.setText(getResources().getString(R.string.extras_title) +":0.00 "+currency);
            total_subtotal.setText(getResources().getString(R.string.subtotal) +":0.00"+currency);
            total.setText(getResources().getString(R.string.TOTAL) +":0.00"+currency);
        }
    }

}
