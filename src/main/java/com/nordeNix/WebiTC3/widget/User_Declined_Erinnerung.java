/*
 * Handles a declined reminder: it saves the declined time string on the heater, starts
 * DBUpdateService to write the change, and refreshes the widget at once and again 2 seconds later
 * through runUpdateAppWidgetDelayed.
 */
package com.nordeNix.WebiTC3.widget;

import android.content.Intent;
import android.util.Log;

import com.nordeNix.Data.DBUpdateService;
import com.nordeNix.WebiTC3.Constants;

import java.util.Calendar;

public class User_Declined_Erinnerung extends User_Answer_Erinnerung_BASE {
	private static final boolean DEBUG = Constants.CONST_globalDebug;
	
	public User_Declined_Erinnerung() {
		super("User_Declined_Erinnerung");
	}

	public void setUserAnswerForErinnerung(String lastDeclinedErinnerung_DateTime_asString, Calendar calendar) {
	    if (DEBUG)
	    	Log.i(this.getClass().getSimpleName(), this.getClass().getName() + "-->" + Thread.currentThread().getStackTrace()[2].getMethodName());
				
	    selectedHeizung.lastDeclinedErinnerung_DateTime_asString = lastDeclinedErinnerung_DateTime_asString;
		
		startServiceUpdateDB();
	    
		// The immediate refresh shows the answer right away; the delayed one repeats it after
		// DBUpdateService has had time to run.
		MyWidgetProvider.updateAppWidget(this);
	    runUpdateAppWidgetDelayed();
	}

	public void startServiceUpdateDB() {
		if (DEBUG)
			Log.i(this.getClass().getSimpleName(), " ->" + Thread.currentThread().getStackTrace()[2].getMethodName());

		final Intent panel = new Intent(this, DBUpdateService.class);
		    
		panel.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startService(panel);
	}	
}
