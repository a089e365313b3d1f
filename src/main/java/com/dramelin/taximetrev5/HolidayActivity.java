/*
 * Edits the stored holiday records through DataBaseFare, where each record is a day, a month and
 * one of five type labels. position_id indexes the list returned by getAllBaseHoliday. A value
 * equal to the list size is the slot for a new record, where the primary button adds; a smaller
 * value loads that record, and the button saves over it. The next and previous handlers move
 * position_id, then call verifMax or uploadHoliday to fill the pickers and set the buttons. The
 * picker listeners keep holi_day, holi_month and holi_type current, and adding or updating reads
 * only those fields.
 */
package com.dramelin.taximetrev5;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class HolidayActivity extends AppCompatActivity {
final DataBaseFare db = new DataBaseFare(this);
	/**
	 * Upper bound for position_id: when verifMax sees index 50, it steps back to 49 and loads that
	 * record instead of offering a new slot.
	 */
	private static final int TABLE_HOLY_MAX = 50;
	private DatePicker dpDP; 
	private NumberPicker npHT;
	/**
	 * Day and month chosen in the picker, with the month 1-based (12 is December); 31/12 is the
	 * first date onCreate shows.
	 */
	public int holi_day=31;
	public int holi_month=12;
	public String holi_type;
	TextView text_idH;
	TextView longtH;
	public int position_id=0;
	Button b_addH;
	Button b_delH;
	/**
	 * Labels shown by the type picker; a picker value is an index into this array.
	 */
	public String[] holidayType = new String[5];
	@Override  
	  protected void onCreate(Bundle savedInstanceState) {  
	    super.onCreate(savedInstanceState);  
	    setContentView(R.layout.holiday_layout);
	    //---------------------------
		// keep screen on
 		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
 		// portrait
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        text_idH=(TextView) findViewById(R.id.id_idH);
        longtH = (TextView) findViewById(R.id.affichdataH);
 		b_addH = (Button) findViewById(R.id.id_add2E);
 		b_delH = (Button) findViewById(R.id.id_del2H);
 		b_delH.setEnabled(false);
 		b_addH.setEnabled(true);
 		b_addH.setText(R.string.add1);
		//---------------------------
		//read db and populate list
		affiche_holiday_liste();
		//---------------------------
 	    dpDP = (DatePicker) findViewById(R.id.datePicker);
        // The year is fixed at 2015 because records keep only day and month.
        dpDP.init(2015, holi_month-1, holi_day, onDateChanged);
        dpDP.setCalendarViewShown(false);
        dpDP.setSpinnersShown(true);
 	   //---------------------------
 	    npHT = (NumberPicker) findViewById(R.id.id_picker_holidayType);
		//-----------------------------------
		holidayType[0] = "H1";
		holidayType[1] = "H2";
		holidayType[2] = "H3";
		holidayType[3] = "H4";
		holidayType[4] = "H5";
		// A range of 0 to length-1 (0 to 4) makes each picker value a valid index into
		// holidayType.
		npHT.setMaxValue(holidayType.length - 1);
		npHT.setMinValue(0);
		npHT.setDisplayedValues(holidayType);
		// Start on the new-record slot: with three records, position_id is 3, one past the last
		// index 2.
		if (db.getBaseHolidayCount()>0)		{  position_id = db.getBaseHolidayCount();
		 	} 
		else position_id = 0;
		text_idH.setText(Integer.toString(position_id));
		npHT.setOnValueChangedListener(onValueChanged);
		//-----------------------------------
        dpDP.updateDate(2015, holi_month-1, holi_day);
        // holi_type is set directly so that it matches the first label the picker now shows.
        npHT.setValue(0); holi_type="H1";
		//-----------------------------------
 	}
	//==============================================================================
	  NumberPicker.OnValueChangeListener onValueChanged = new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					 // Reads the labels back from the picker and takes the one at the new index.
					 holidayType = npHT.getDisplayedValues();
					holi_type=holidayType[newVal];
				}
	 };
	//==========================================================================
		public void add_Holiday(View view)
		{
			// Insert when position_id is on or past the new slot; otherwise overwrite the record
			// at that index. The single | evaluates both sides, so the count query always runs. An
			// insert happens only when FindEnregisHoliday finds no record with the same day and
			// month.
			if ((position_id >= db.getAllBaseHoliday().size()) | ((position_id==0) && (db.getBaseHolidayCount()==0)))
			{
				//---test if record exist------
				if (FindEnregisHoliday(new HolidayTable(holi_day,holi_month,holi_type)))
					{db.addBaseHoliday(new HolidayTable(holi_day,holi_month,holi_type));}
				else
					{   Toast.makeText(HolidayActivity.this,getResources().getString(R.string.Error_Record_exists),Toast.LENGTH_LONG).show();
					}
				// Runs whether or not the insert happened. position_id then moves to the slot
				// after the last record, and verifMax sets the label and buttons.
				affiche_holiday_liste();
 				position_id=db.getBaseHolidayCount(); 
				verifMax();}
			else
			{
				// The new HolidayTable carries the stored id of the record at this list index, so
				// the update writes the picker values over that row.
				db.updateBaseHoliday(new HolidayTable(db.getAllBaseHoliday().get(position_id).getidH(),holi_day,holi_month,holi_type));
				affiche_holiday_liste();
				b_delH.setEnabled(true);b_delH.setText(R.string.delete); b_addH.setText(R.string.save);
			}
		}
		//==========================================================================
				public void apresH(View view)
				{   if (position_id >= db.getAllBaseHoliday().size() ) 
				    {position_id = db.getBaseHolidayCount(); 
						// position_id was pinned to the record count just above, so the screen
						// stays in add mode with delete disabled.
						b_delH.setEnabled(false);b_addH.setText(R.string.add1);
					Toast.makeText(HolidayActivity.this,getResources().getString(R.string.nomoredata),Toast.LENGTH_SHORT).show();
						}
					else {position_id += 1 ; verifMax();} 
				    // The list is redrawn on both branches.
				    affiche_holiday_liste();
				
				}
	//====================
				public void verifMax()
				{
					// Index 50 is treated as past the end. For example, after the 50th record is
					// added, position_id is 50, so record 49 is loaded in save mode and a toast is
					// shown.
					if  (TABLE_HOLY_MAX==position_id) 
					{position_id-=1; 
					text_idH.setText(Integer.toString(position_id));
				  	uploadHoliday(db.getAllBaseHoliday().get(position_id).getidH());
					b_delH.setEnabled(true);b_delH.setText(R.string.delete); b_addH.setText(R.string.save);
					Toast.makeText(HolidayActivity.this,getResources().getString(R.string.nomoredata),Toast.LENGTH_SHORT).show();
					}
					else 		{
						text_idH.setText(Integer.toString(position_id));
						// Equal to the list size means the new slot, where there is nothing to
						// load or delete.
						if (position_id==db.getAllBaseHoliday().size()) 
						{b_delH.setEnabled(false);b_addH.setText(R.string.add1);
						}
						else{
				  		// uploadHoliday takes the record's database id, not its list index.
				  		uploadHoliday(db.getAllBaseHoliday().get(position_id).getidH());
						b_delH.setEnabled(true);b_delH.setText(R.string.delete); b_addH.setText(R.string.save);
						}}
				}
	//==========================================================================
				public void avantH(View view)
				{   if(position_id>0)
					{position_id -= 1; 
					// Steps back one index and loads that record; at index 0 only the toast is
					// shown.
					text_idH.setText(Integer.toString(position_id));
					uploadHoliday(db.getAllBaseHoliday().get(position_id).getidH());
					}
					else Toast.makeText(HolidayActivity.this,getResources().getString(R.string.firstholiday),Toast.LENGTH_SHORT).show();
				// These run on both branches, so the buttons switch to delete and save even after
				// the toast at index 0.
				b_delH.setEnabled(true);b_delH.setText(R.string.delete); b_addH.setText(R.string.save);
				affiche_holiday_liste();
				}
	//==========================================================================
				 public void del_Holiday(View view)
				 {
					 // Only an index inside the list names a record, so nothing is deleted on the
					 // new slot. The HolidayTable passed to deleteBaseHoliday carries only the
					 // record's id.
					 if (position_id < db.getAllBaseHoliday().size()) 
					 { 
						HolidayTable delholiday = new HolidayTable();
						delholiday.setidH(db.getAllBaseHoliday().get(position_id).getidH());
						db.deleteBaseHoliday(delholiday);
					 }
					 // After a delete, the screen returns to the new slot past the last remaining
					 // record.
					 position_id =db.getBaseHolidayCount();
 					text_idH.setText(Integer.toString(position_id));
					b_delH.setEnabled(false);b_addH.setText(R.string.add1);
					affiche_holiday_liste();
					// The date picker shows holi_day and holi_month as last loaded or picked; only
					// the type is reset to H1.
					dpDP.updateDate(2015, holi_month-1, holi_day);
			        npHT.setValue(0); holi_type="H1";
				 }
	//=========================================================================
					public void uploadHoliday(int intv)
					{   text_idH.setText(Integer.toString(position_id));
						// intv is a database id; each of these three getters fetches the record
						// again through db.getBaseHoliday.
						holi_day=db.getBaseHoliday(intv).getHDay();
						// updateDate takes a 0-based month while stored months are 1-based, so one
						// is subtracted only for the picker. holi_month keeps the stored value.
						holi_month=db.getBaseHoliday(intv).getHMonths();
						holi_type=db.getBaseHoliday(intv).getHType();
				        dpDP.updateDate(2015, holi_month-1,holi_day);
 				        // findPosition maps the stored label to its picker index; a label not in
 				        // holidayType gives 99.
 				        npHT.setValue(findPosition(holi_type));
 					}
				public int findPosition(String str)
 				{
 					// 99 means no match; with distinct labels, at most one index matches.
 					int j=99;
 					for (int i=0; i< holidayType.length;i++)
 					{
 						if (holidayType[i].equals(str)) j= i ; 
 					}
 					if (j>=holidayType.length+1) j=99;
 					return j;
 				}
 	// ===========================================================================
			// called when the user changes the date in the picker
			DatePicker.OnDateChangedListener onDateChanged = new DatePicker.OnDateChangedListener() {
				
				@Override
				public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					  holi_day = dayOfMonth;
					  // Picker months run from 0 to 11, so adding one stores 1 to 12; for example,
					  // December arrives as 11 and is stored as 12.
					  holi_month = monthOfYear + 1;
				}
			};
			////==========================================================================
		public void affiche_holiday_liste() {
				
				List<HolidayTable> hholiday = db.getAllBaseHoliday();
				String alltext = getResources().getString(R.string.list_holiday) +": "+"\n";
				alltext=alltext +" "+"\n";
				int pos=0;
				for (HolidayTable cn : hholiday) {
					// Entries are numbered by list position from 0, the same index that
					// position_id and the id label use, not the database id.
					alltext = alltext+"Id:"+pos+"; "+"Day :"+cn.getHDay()+" ; "+"Month :"+cn.getHMonths()+" ; "+"Type:"+cn.getHType()+" "+"\n";
					pos += 1;
				}
				longtH.setText(alltext);
				longtH.setTextColor(Color.GREEN);
			}
	//============================================================		
			public boolean FindEnregisHoliday(HolidayTable holi_day) {
				// Starts true and ANDs in one test per stored record, so it stays true only when
				// no record has the same day and month. The type is not compared: adding 25/12 H2
				// when 25/12 H1 exists returns false.
				boolean verif_day_type=true;
				List<HolidayTable> holi_day_f = db.getAllBaseHoliday();
						      for (HolidayTable cn3 : holi_day_f) 
						      {  verif_day_type=verif_day_type & !((cn3.getHMonths() == holi_day.getHMonths())& (cn3.getHDay() == holi_day.getHDay()));}
					// The database is closed after the read; add_Holiday then calls addBaseHoliday
					// through the same db object.
					db.close();
					return verif_day_type;
	
			}		
			//========================================================================
						@Override
						protected void onStop() {
							super.onStop();
						}
										

}
