/*
 * Opens OnOff_screen whenever a broadcast reaches this receiver. FLAG_ACTIVITY_NEW_TASK is needed
 * because the activity is started from a receiver context rather than from an activity.
 */
package com.nordeNix.WebiTC3.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.nordeNix.WebiTC3.Constants;
import com.nordeNix.WebiTC3.screens.OnOff_screen;

public class BroadCastReceiver extends BroadcastReceiver {
	private static final boolean DEBUG = Constants.CONST_globalDebug;
	
    @Override
    public void onReceive(Context context, Intent intent) {
 
     intent.getExtras();
     if (DEBUG)
    	 Log.i("BroadcastReceiver: " + context.getClass().getSimpleName(), " ->" + Thread.currentThread().getStackTrace()[2].getMethodName());
     Intent panel = new Intent(context, OnOff_screen.class);
     panel.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
     context.startActivity(panel);
    }
}
