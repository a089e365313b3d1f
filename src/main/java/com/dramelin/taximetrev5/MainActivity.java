/*
 * Entry screen that shows no layout of its own. On creation, it seeds the week-day and base-fare
 * tables when they are empty. On start, it refills the fare table if needed and then opens one of
 * two mode screens, chosen by a preference. The two mobile-data helpers call TelephonyManager
 * methods by reflection and log any failure.
 */
package com.dramelin.taximetrev5;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Method;

public class MainActivity extends AppCompatActivity {  
	final DataBaseFare db = new DataBaseFare(this);
	
	  @Override  
	  protected void onCreate(Bundle savedInstanceState) {  
	    super.onCreate(savedInstanceState);  
		      
	    // Seeded only when the table is empty, so later launches add no duplicate days; each of
	    // the seven days starts with type Std.
	    if (db.getBaseWeekDayCount()==0){
		    //-------------add entry week day table------------
		       db.addWeekDayType(new WeekDayTable("Monday", "Std"));
		       db.addWeekDayType(new WeekDayTable("Tuesday", "Std"));
		       db.addWeekDayType(new WeekDayTable("Wednesday", "Std"));
		       db.addWeekDayType(new WeekDayTable("Thursday", "Std"));
		       db.addWeekDayType(new WeekDayTable("Friday", "Std"));
		       db.addWeekDayType(new WeekDayTable("Saturday", "Std"));
		       db.addWeekDayType(new WeekDayTable("Sunday", "Std"));
	    }
	    // Two default fare rows are added when the fare table is empty; onStart repeats this
	    // check.
	    if (db.getBaseFareCount()==0)
         {
	    	//------add entry in base fare -----------------------
	  	        	       db.addbasefare(new BaseFare(1.7d, 0.2d, 80, 0.2d, 60, 4.8d, 7d));
	  	        	       db.addbasefare(new BaseFare(2.55d, 0.3d, 80, 0.3d, 60, 4.8d, 10.5d));
	    	
	    }  
	    	// onStart, which always follows, opens the mode screen.
	    	
  } 

//-------------select activity type -----------------------
public void  SelectAtivityNumber() 
{
	   // key_tariff_auto set to true opens ActivityMode_a1; a missing or false preference opens
	   // ActivityMode_m1.
	   if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("key_tariff_auto", false)) {  
		   	Intent setting_intent_a1 = new Intent(this, ActivityMode_a1.class);
		   	startActivity(setting_intent_a1);
		   
		    } else {  
		    	Intent setting_intent_m1 = new Intent(this, ActivityMode_m1.class);
		    	startActivity(setting_intent_m1);
		   
		    }  

}
//-------------------------------------------------------------------------------------------------------------------

	@Override
	protected void onStart() {
	    // Repeated here because onStart runs each time the activity becomes visible again, not
	    // only after onCreate, so an emptied fare table is refilled before a mode screen opens.
	    if (db.getBaseFareCount()==0)
       {
	    	//------add entry in base fare -----------------------
	  	        	       db.addbasefare(new BaseFare(1.7d, 0.2d, 80, 0.2d, 60, 4.8d, 7d));
	  	        	       db.addbasefare(new BaseFare(2.55d, 0.3d, 80, 0.3d, 60, 4.8d, 10.5d));
	    	
	    }
		// Because this runs on every start, the chosen mode screen is opened again each time this
		// activity returns to view.
		SelectAtivityNumber();
		super.onStart();
	}
	@Override
	protected void onStop() { 
		super.onStop();
	}

	//-----------------------------

	public void setMobileDataState(){

		try {
			TelephonyManager telephonyService = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

			// setDataEnabled is looked up by name through reflection and invoked with true. Any
			// exception from the lookup or the call, such as a missing method or a denied
			// permission, is only logged.
			Method setMobileDataEnabledMethod = telephonyService.getClass().getDeclaredMethod("setDataEnabled", boolean.class);

			if (null != setMobileDataEnabledMethod)
			{
				setMobileDataEnabledMethod.invoke(telephonyService, true);
			}
		}
		catch (Exception ex)
		{
			Log.e("TAG Error", "Error setting mobile data state", ex);
		}
	}

	public boolean getMobileDataState() {
		try {
			TelephonyManager telephonyService = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

			// getDataEnabled is read the same way; false is returned both when data is off and
			// when the lookup or call fails.
			Method getMobileDataEnabledMethod = telephonyService.getClass().getDeclaredMethod("getDataEnabled");

			if (null != getMobileDataEnabledMethod)
			{
				boolean mobileDataEnabled = (Boolean) getMobileDataEnabledMethod.invoke(telephonyService);
				return mobileDataEnabled;
			}
		}
		catch (Exception ex)
		{
			Log.e("TAG Error", "Error getting mobile data state", ex);
		}

		return false;
	}

}
