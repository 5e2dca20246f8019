/*
 * Handles a confirmed reminder: it saves the confirmed time string on the heater, keeps its hour
 * and minute as the last start time and builds the heater start command from them. The command is
 * then passed to the AlertAndCallUtility activity, but only while that utility reports itself
 * free.
 */
package com.nordeNix.WebiTC3.widget;

import android.content.Intent;
import android.util.Log;

import com.nordeNix.WebiTC3.AlertAndCallUtility;
import com.nordeNix.WebiTC3.Constants;

import java.util.Calendar;

public class User_Confirmed_Erinnerung extends User_Answer_Erinnerung_BASE {
	private static final boolean DEBUG = Constants.CONST_globalDebug;
	
	public User_Confirmed_Erinnerung() {
		super("User_Confirmed_Erinnerung");
	}

	@Override
	public void setUserAnswerForErinnerung(String lastConfirmedErinnerung_DateTime_asString, Calendar calendar) {
	    if (DEBUG)
	    	Log.i(this.getClass().getSimpleName(), this.getClass().getName() + "-->" + Thread.currentThread().getStackTrace()[2].getMethodName() + String.format(" HeizungID= %d", selectedHeizung.id));
	    
	    selectedHeizung.lastConfirmedErinnerung_DateTime_asString = lastConfirmedErinnerung_DateTime_asString;
	    
	    // Store the start time in the Heizung
		// Convert in format hhmm
	    int hour = calendar.get( Calendar.HOUR_OF_DAY ); 
	    int minute = calendar.get( Calendar.MINUTE ); 
	    
		selectedHeizung.lastStartEinschaltHour = hour;
		selectedHeizung.lastStartEinschaltMinute = minute;
	    
	    // Example: 07:05 becomes "0705", the HHmm form the start command is built from.
	    String einschalttime = String.format("%02d%02d", selectedHeizung.lastStartEinschaltHour, selectedHeizung.lastStartEinschaltMinute);
	    String command = selectedHeizung.getHeizungStartCommandInfo(selectedHeizung.getTcNumber(), einschalttime).command;

	    doActivityCallOrSMS(command);				
	    if (DEBUG)
	    	Log.i(this.getClass().getSimpleName(), this.getClass().getName() + " --> before runUpdateAppWidgetDelayed " + Thread.currentThread().getStackTrace()[2].getMethodName());    	
    }
	
	public void doActivityCallOrSMS(String command) {
        if (DEBUG) 
            Log.i(this.getClass().getSimpleName(), " ->" + Thread.currentThread().getStackTrace()[2].getMethodName());

	    // But is AlertAndCallUtility free ? 
	    if (AlertAndCallUtility.get_AlertAndCallUtility_isFree()) {
			Intent panel = new Intent(this, AlertAndCallUtility.class);
		
			panel.putExtra("command", command);
		    panel.putExtra("TCnumber", selectedHeizung.getTcNumber());
		    panel.putExtra("heizungnumber", 1);
			panel.putExtra("int1", selectedHeizung.lastStartEinschaltHour);
			panel.putExtra("int2", selectedHeizung.lastStartEinschaltMinute);
			panel.putExtra("str1", "WIDGET_CONFIRMATION");
			
			// Needed because the activity is started from a service context.
			panel.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    startActivity(panel);
	    }
	}
}
