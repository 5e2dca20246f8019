/*
 * Base IntentService for the widget's answers to a reminder. On its worker thread it reads the
 * shared MainDataManager instance, picks the heater named by heizungID_onWidget and asks it for a
 * reminder time within the next 24 hours or a default. That time is formatted and passed to
 * setUserAnswerForErinnerung, which subclasses override; here it only logs. When data, heater or
 * time is missing, the widget is just refreshed.
 */
package com.nordeNix.WebiTC3.widget;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Button;

import com.nordeNix.Data.Heizung;
import com.nordeNix.Data.MainDataManager;
import com.nordeNix.WebiTC3.Constants;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class User_Answer_Erinnerung_BASE extends IntentService {
	private static final boolean DEBUG = Constants.CONST_globalDebug;
	
	public MainDataManager mainDataManager;
	public Heizung selectedHeizung;
	public Button okBtn, loeschenBtn;

	/**
	 * The name argument is ignored; the worker thread is always named
	 * "User_Answer_Erinnerung_BASE".
	 */
	public User_Answer_Erinnerung_BASE(String name) {
		super("User_Answer_Erinnerung_BASE");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
	    if (DEBUG)
	    	Log.i(this.getClass().getSimpleName(), this.getClass().getName() + "-->" + Thread.currentThread().getStackTrace()[2].getMethodName());
				
		getDataFromDB();
		
		// Without loaded data or the widget's heater the answer is dropped and only the widget is
		// refreshed.
		if (mainDataManager == null || selectedHeizung == null) {
			// Safety first. 
    		MyWidgetProvider.updateAppWidget(this);
    		return;
    	}
	    
		// May return null, which the branch below treats as no reminder being due.
		Calendar calendar = selectedHeizung.erinnerungInNext24hoursOrDefaultTimeForErinnerung();
    	
	    // A reminder at 17:30 is passed on as date plus "17:30", e.g. "yyyy-MM-dd" followed by the
	    // time.
	    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String erinnerungTimeAsStr = "";
		
		if (calendar != null) {
			erinnerungTimeAsStr = formatter.format(calendar.getTime());
			setUserAnswerForErinnerung(erinnerungTimeAsStr, calendar);
		} else {
			if (DEBUG)
				Log.i(this.getClass().getSimpleName(), this.getClass().getName() + " --> MyWidgetProvider.updateAppWidget 1 " + Thread.currentThread().getStackTrace()[2].getMethodName());
			// No Erinnerung Call scheduled now.
    		MyWidgetProvider.updateAppWidget(this);
		}
	}
	
	public void setUserAnswerForErinnerung(String lastErinnerung_DateTime_asString, Calendar calendar) {
	    if (DEBUG)
	    	Log.i(this.getClass().getSimpleName(), this.getClass().getName() + "-->" + Thread.currentThread().getStackTrace()[2].getMethodName());
	}
	
	private void getDataFromDB() {
		mainDataManager = MainDataManager.mainDataManager;

		if (mainDataManager != null) {
			updateSelected();
		}
	}
	
	/**
	 * Widget IDs 1 and 2 pick heater 1 and 2 of tc1, 3 and 4 those of tc2; any other ID leaves
	 * selectedHeizung null. Needs mainDataManager to be non-null.
	 */
	public void updateSelected() {
		// init selectedHeizung
		switch (mainDataManager.heizungID_onWidget) {
		case 1:
			selectedHeizung = mainDataManager.tc1.heizung1;
			break;
		case 2:
			selectedHeizung = mainDataManager.tc1.heizung2;
			break;
		case 3:
			selectedHeizung = mainDataManager.tc2.heizung1;
			break;
		case 4:
			selectedHeizung = mainDataManager.tc2.heizung2;
			break;
		default:
			selectedHeizung = null;
			break;
		}
	}
	
    /**
     * Posts to the main looper so the refresh still runs 2000 ms later, after onHandleIntent has
     * returned and the IntentService has stopped; the application context is used for that reason.
     */
    public void runUpdateAppWidgetDelayed() {
        final Handler someHandler = new Handler(Looper.getMainLooper());
        someHandler.postDelayed(new Runnable() {
         @Override
         public void run() {
     	    if (DEBUG)
     	    	Log.i(this.getClass().getSimpleName(), this.getClass().getName() + " --> real runUpdateAppWidgetDelayed" + Thread.currentThread().getStackTrace()[2].getMethodName());

     	    MyWidgetProvider.updateAppWidget(getApplicationContext());
         }
        }, 2000);
	    if (DEBUG)
	    	Log.i(this.getClass().getSimpleName(), this.getClass().getName() + " --> within runUpdateAppWidgetDelayed " + Thread.currentThread().getStackTrace()[2].getMethodName());
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
	    if (DEBUG)
	    	Log.i(this.getClass().getSimpleName(), this.getClass().getName() + " --> onDestroy " + Thread.currentThread().getStackTrace()[2].getMethodName());    	
    }
}
