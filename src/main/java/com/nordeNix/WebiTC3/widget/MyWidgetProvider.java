/*
 * Builds the home-screen widget's text and button visibility from the shared MainDataManager
 * singleton, and turns taps on the widget into actions. onUpdate gives each widget id click
 * PendingIntents that broadcast back to this provider. onReceive sends those actions to opening
 * the app, the yes/no answer or a refresh. The static updateAppWidget gets a two-entry list (name
 * line, text line) from getWidgetTextAndUpdateWidgetYesNoButtons, which also toggles the buttons
 * and timestamp on the same RemoteViews, then partially updates every id of this provider. The
 * yes/no path reloads the heater from heizungID_onWidget, which only a text build writes, so a
 * widget refresh must come before an answer can be applied.
 */
package com.nordeNix.WebiTC3.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.nordeNix.Data.Heizung;
import com.nordeNix.Data.MD_TCVariant;
import com.nordeNix.Data.MainDataManager;
import com.nordeNix.WeatherCheck.TC_Weather_DataManager;
import com.nordeNix.WebiTC3.AlertAndCallUtility;
import com.nordeNix.WebiTC3.Constants;
import com.nordeNix.WebiTC3.R;
import com.nordeNix.WebiTC3.screens.OnOff_screen;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Implementation of App Widget functionality.
 */
public class MyWidgetProvider extends AppWidgetProvider {

	private static final String ACTION_CLICK = "ACTION_CLICK";
	
	/**
	 * Copied from Constants.CONST_globalDebug when the class loads; every Log.i call in this class
	 * is gated by it.
	 */
	private static final boolean DEBUG = Constants.CONST_globalDebug;
	/**
	 * These four action strings are matched in onReceive, but the per-id updateAppWidget passes
	 * the same values as literals, so the literals and these constants must stay equal or the taps
	 * are ignored.
	 */
	private static final String MyYesClick = "myYesClick";
	private static final String MyNoClick = "myNoClick";
	private static final String MyUpdateClick = "myUpdateClick";
	private static final String MyLogoClick = "myLogoClick";

	/**
	 * Android creates a new receiver object for each broadcast, so these instance fields do not
	 * carry over between taps; processUserAnswer fills them again through getDataFromDB before it
	 * uses them.
	 */
	public Heizung selectedHeizung;
	public MainDataManager mainDataManager;

	/**
	 * Returns true only when a launch intent exists and the activity starts; returns false when
	 * getLaunchIntentForPackage gives null or startActivity throws ActivityNotFoundException.
	 */
	public static boolean openApp(Context context, String packageName) {
	    PackageManager manager = context.getPackageManager();
	    try {
	        Intent i = manager.getLaunchIntentForPackage(packageName);
	        if (i == null) {
	        	return false;
	        }
	        i.addCategory(Intent.CATEGORY_LAUNCHER);
	        context.startActivity(i);
	        return true;
	    } catch (ActivityNotFoundException e) {
	        return false;
	    }
	}

// -------------------------------------------------------------------------------------------------------------------------------------------------------	
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

		// The debug line names a method taken from the current thread's stack trace, so log output
		// shows where the update came from.
		if(DEBUG)
			Log.i(getClass().getSimpleName(), getClass().getName() + "->" + Thread.currentThread().getStackTrace()[2].getMethodName());
		
		// Any null argument ends the update; the log reports each argument as 1 for null and 0 for
		// present, e.g. "context= 0 appWM= 0 appWI= 1" when only the id array is missing.
		if(!(context != null && appWidgetManager != null && appWidgetIds != null)){
			if(DEBUG)
				Log.i(getClass().getSimpleName(), getClass().getName() + "->" + Thread.currentThread().getStackTrace()[2].getMethodName() + String.format(" --> EXIT because null=1: context= %d appWM= %d appWI= %d", 
						context == null ? 1 : 0, appWidgetManager == null ? 1 : 0, appWidgetIds == null ? 1 : 0));
			return;
		}

		// This overload only copies the singleton reference and does not call updateSelected, so
		// selectedHeizung stays unset here; the text builders read the heater through
		// MainDataManager directly.
		getDataFromDB(context);
		if(mainDataManager == null && DEBUG)
			Log.i(getClass().getSimpleName(), getClass().getName() + "->" + Thread.currentThread().getStackTrace()[2].getMethodName() + String.format(" --> mainDataManager == null"));

		ComponentName myWidget = new ComponentName(context, MyWidgetProvider.class);
	    appWidgetManager.getAppWidgetIds(myWidget);
	    // Each id first gets its click intents and then a full static refresh; because that
	    // refresh updates every id of the provider, n ids cause n refreshes.
	    for (int widgetId : appWidgetIds) {
	          updateAppWidget(context, appWidgetManager, widgetId);
	    }
	}

	/**
	 * Takes the static singleton as it is at call time; it can be null before the app has built
	 * it, and only a debug log reports that case.
	 */
	private void getDataFromDB(Context context) {
		mainDataManager = MainDataManager.mainDataManager;
	}

// ==============

	protected PendingIntent getPendingSelfIntent(Context context, String action) {
	    // Request code 0 and flags 0 are the same for every action; the PendingIntents stay
	    // distinct only because their actions differ, since an action is part of the intent's
	    // identity.
	    Intent intent = new Intent(context, getClass());
	    intent.setAction(action);
	    return PendingIntent.getBroadcast(context, 0, intent, 0);
	}	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// The base class first sends the standard widget broadcasts on, such as the update action
		// to onUpdate; the custom actions below match none of those and are handled only here.
		super.onReceive(context, intent);
		
		if(DEBUG)
			Log.i("onReceive: " + context.getClass().getSimpleName(), " ->" + intent.getAction());		

		// Actions that match none of the four strings are ignored after the base class has run.
		if (MyLogoClick.equals(intent.getAction())) {
			// Launches the package named by this literal; the boolean result is not used, so a
			// failed launch does nothing visible.
			openApp(context, "com.nordeNix.WebiTC3");
		}
		else if (MyYesClick.equals(intent.getAction())) {
			processUserAnswer(true, context);
          }
        else if (MyNoClick.equals(intent.getAction())) {
        	processUserAnswer(false, context);
          }
        else if (MyUpdateClick.equals(intent.getAction())) {
        	// The refresh button and the timestamp both arrive here; only the partial text and
        	// visibility refresh runs, and the click intents set by onUpdate stay as they are.
        	updateAppWidget(context);
          }
	}
	
	/**
	 * Builds the reminder question on a worker thread for variants other than TC4Entry when the
	 * reminder has not been declined. It writes button visibility into the caller's RemoteViews;
	 * the caller blocks in future.get, so the views are never touched by two threads at once. It
	 * returns [name line, text line] like the builder method.
	 */
	static class MyTask implements Callable<List<String>> {
	    private Calendar erinnerungCal;
	    private Heizung selectedHeizung;
	    private Context context;
	    RemoteViews remoteViews;
	    String fzgName;
	    
	    public MyTask (Calendar erinnerungCal, Heizung selectedHeizung, Context context, RemoteViews remoteViews, String fzgName) {
	        this.erinnerungCal = erinnerungCal;
	        this.selectedHeizung = selectedHeizung;
	        this.context = context;
	        this.remoteViews = remoteViews;
	        this.fzgName = fzgName;
	    }

	    @Override
	    public List<String> call() throws Exception {
	    	// Every return path adds exactly two entries, matching what updateAppWidget reads at
	    	// indexes 0 and 1.
	    	List<String> updateInfoList = new ArrayList<String>();		
	    	String tempTxt;
	    	String infoItemText;
	    	
	    	// if weather check is active, wait for the weather data before deciding what to show
	        if (MainDataManager.mainDataManager.wettercheckIsActive()) {
	        	// weathercheck is active -> check the weather data and determine if temperature is below limit temperature

	        	if(DEBUG)
					Log.i("MyWidgetProvider", "MyTask: wettercheckIsActive");	
		        
				if(DEBUG)
					Log.i("MyWidgetProvider", "MyTask: BEFORE assureWeatherDataIsOK");	
				// Weather data is requested first and then read after a fixed 3000 ms pause;
				// because the caller waits on the Future, each refresh on this path takes at least
				// three seconds.
				MainDataManager.mainDataManager.assureWeatherDataIsOK();
				if(DEBUG)
					Log.i("MyWidgetProvider", "MyTask: AFTER assureWeatherDataIsOK");
				Thread.sleep(3000);
				if(DEBUG)
					Log.i("MyWidgetProvider", "MyTask: AFTER sleep");
				// The lookup key has second precision, e.g. a reminder at 07:30 becomes a string
				// ending in "07:30:00".
				SimpleDateFormat dateFormat2 = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
				String erinnerungCalString = dateFormat2.format(erinnerungCal.getTime());
    			int tempAtErinnerungTime = TC_Weather_DataManager.getTemperatureOnDT(erinnerungCalString);
    			// The comparison includes the threshold: with a threshold of 3 a forecast of 3
    			// still asks the question, while 4 shows the "on" text without buttons.
    			if(tempAtErinnerungTime <= MainDataManager.mainDataManager.getSchwellenTempFuerWettercheck() ){
    				if(DEBUG)
    					Log.i("MyWidgetProvider", "MyTask: tempAtErinnerungTime <= theSchwellenTempFuerWettercheck");
    				
    			    String heizungModeTxt = selectedHeizung.getModeText(context);
	    			// With two devices the abbreviated weekday %ta is used instead of the full
	    			// %tA, which shortens the line; %tH and %tM always give two digits, e.g.
	    			// "07:05".
	    			if (MainDataManager.hasTwoTCs()) {
						// A temperature not above Constants.CONST_MIN_TEMP is shown as "?°C"; the
						// format without %d then takes one argument fewer.
						if (tempAtErinnerungTime > Constants.CONST_MIN_TEMP) {
							tempTxt = "%ta %tH:%tM %d°C \n%s ?";
							infoItemText = String.format(tempTxt, erinnerungCal, erinnerungCal, erinnerungCal, tempAtErinnerungTime, 
		    	    				heizungModeTxt);
		    			} else {
		    				tempTxt = "%ta %tH:%tM ?°C \n%s ?";
		    				infoItemText = String.format(tempTxt, erinnerungCal, erinnerungCal, erinnerungCal, 
		    	    				heizungModeTxt);
		    			}
					} else {
						if (tempAtErinnerungTime > Constants.CONST_MIN_TEMP) {
							tempTxt = "%tA %tH:%tM %d°C \n%s ?";
							infoItemText = String.format(tempTxt, erinnerungCal, erinnerungCal, erinnerungCal, tempAtErinnerungTime, 
		    	    				heizungModeTxt);
		    			} else {
		    				tempTxt = "%tA %tH:%tM ?°C \n%s ?";
		    				infoItemText = String.format(tempTxt, erinnerungCal, erinnerungCal, erinnerungCal, 
		    	    				heizungModeTxt);
		    			}
					}
	    			// Yes and no are visible and the timestamp hidden: this is the only state
	    			// where the answer buttons can be tapped.
	    			remoteViews.setViewVisibility(R.id.yesBtn, View.VISIBLE);
	    			remoteViews.setViewVisibility(R.id.noBtn, View.VISIBLE);
	    			remoteViews.setViewVisibility(R.id.timestamp, View.GONE);
					updateInfoList.add(""); // fzgName is shown together with the text instead
	    			// The name and the newline are added only when the name is non-empty, e.g. ""
	    			// gives the text alone and "X" gives "X\n" plus the text.
	    			updateInfoList.add(fzgName + (fzgName.length() > 0 ? "\n" : "" ) + infoItemText);
	    			
					if(DEBUG)
						Log.i("MyWidgetProvider", "MyTask: " + String.format("HeizungID= %d Fzg=%s Txt=%s", 
									selectedHeizung.id, fzgName, infoItemText));	
					
					return updateInfoList;
    			} 
    			else {
    				// weathercheck is active, but it is warm at the time -> show "Wettercheck: On"
    				
					if(DEBUG)
						Log.i("MyWidgetProvider", "MyTask: NOT (tempAtErinnerungTime <= theSchwellenTempFuerWettercheck)");	
					
					// Above the threshold no question is asked; the text is the weather-check
					// title plus the "on" string.
					infoItemText = context.getString(R.string.Wettercheck_title) + " " + 
            				context.getString(R.string.global_an);
    				remoteViews.setViewVisibility(R.id.yesBtn, View.GONE);
    				remoteViews.setViewVisibility(R.id.noBtn, View.GONE);
	    			remoteViews.setViewVisibility(R.id.timestamp, View.VISIBLE);
	    			// The name is computed again with the same method that produced fzgName in the
	    			// caller, so it has the same value.
	    			String fzgNameToShow = MyWidgetProvider.getNameToBeShownOfFahrzeug(selectedHeizung);
					if(DEBUG)
						Log.i("MyWidgetProvider", "MyTask: " + String.format("HeizungID= %d Fzg=%s Txt=%s", 
								selectedHeizung.id, fzgNameToShow, infoItemText));
				
					updateInfoList.add(fzgNameToShow);
					updateInfoList.add(infoItemText);

	    			return updateInfoList;
    			}
	        } else {// weathercheck is inactive
				
				if(DEBUG)
					Log.i("MyWidgetProvider", "MyTask: else {// weathercheck is inactive");
				
			    	    // With the weather check off, the question shows only weekday, time and
			    	    // mode text, with no temperature.
			    	    String heizungModeTxt = selectedHeizung.getModeText(context);
			    			if (MainDataManager.hasTwoTCs()) {
				    			tempTxt = "%ta %tH:%tM\n%s ?";
				    			infoItemText = String.format(tempTxt, erinnerungCal, erinnerungCal, erinnerungCal, 
				    	    				heizungModeTxt);
							} else {
				    			tempTxt = "%tA %tH:%tM\n%s ?";
				    			infoItemText = String.format(tempTxt, erinnerungCal, erinnerungCal, erinnerungCal, 
				    	    				heizungModeTxt);
							}
	    			remoteViews.setViewVisibility(R.id.yesBtn, View.VISIBLE);
	    			remoteViews.setViewVisibility(R.id.noBtn, View.VISIBLE);
	    			remoteViews.setViewVisibility(R.id.timestamp, View.GONE);
	    			updateInfoList.add("");
	    			updateInfoList.add(fzgName + (fzgName.length() > 0 ? "\n" : "" ) + infoItemText);
					if(DEBUG)
						Log.i("MyWidgetProvider", "MyTask: " + String.format("HeizungID= %d Fzg=%s Txt=%s", 
								selectedHeizung.id, fzgName, infoItemText));
					return updateInfoList;
				}
	    }
	}
		
	/**
	 * Chooses what the widget shows, checking in order: no heater, positive getRestlaufzeit, an
	 * active turn-on time, then variant-specific reminder and weather-check states. Every return
	 * path gives two entries and sets the button visibility as a side effect. It is static
	 * synchronized, so it shares the class lock with updateAppWidget and
	 * getInformationStringForExternalWidget, and a blocking weather wait holds that lock for its
	 * whole duration.
	 */
	private static synchronized List<String> getWidgetTextAndUpdateWidgetYesNoButtons(Context context, RemoteViews remoteViews) throws InterruptedException, ExecutionException {
		String infoItemText;
		String fzgName;
		List<String> updateInfoList = new ArrayList<String>();		
		Calendar erinnerungCal, activeESZ;
		Heizung selectedHeizung;

		// A null heater ends the build with the wait text and no buttons, before
		// heizungID_onWidget is written.
		selectedHeizung = MainDataManager.getHeizungToBeShownInWidget(context);

		if (selectedHeizung == null) {
			// during first time activation... show "please wait"
			String pleaseWait = context.getString(R.string.Please_Wait);
            remoteViews.setViewVisibility(R.id.yesBtn, View.GONE);
			remoteViews.setViewVisibility(R.id.noBtn, View.GONE);
			remoteViews.setViewVisibility(R.id.timestamp, View.VISIBLE);
			updateInfoList.add("");
			updateInfoList.add(pleaseWait);
			return updateInfoList;
		}

		// store heizungID on widget, So that user's answers are assigned to the 
		// correct Heizung.
		MainDataManager.mainDataManager.heizungID_onWidget = selectedHeizung.id;

		// heater is currently running
		if (selectedHeizung.getRestlaufzeit() > 0) {
			// The text is the mode text followed by the "on" string, e.g. mode text plus a space
			// and that string, with the buttons hidden.
			infoItemText = String.format("%s %s", selectedHeizung.getModeText(context), context.getString(R.string.global_an));
			remoteViews.setViewVisibility(R.id.yesBtn, View.GONE);
			remoteViews.setViewVisibility(R.id.noBtn, View.GONE);
			remoteViews.setViewVisibility(R.id.timestamp, View.VISIBLE);
			fzgName = MyWidgetProvider.getNameToBeShownOfFahrzeug(selectedHeizung);
			if(DEBUG)
				Log.i("MyWidgetProvider", "getWidgetTextAndUpdateWidgetYesNoButtons: " + String.format("HeizungID= %d Fzg=%s Txt=%s", 
					selectedHeizung.id, fzgName, infoItemText));
			updateInfoList.add(fzgName);
			updateInfoList.add(infoItemText);
			return updateInfoList;
		}

		// a scheduled turn-on time is active
		if(DEBUG)
			Log.i("MyWidgetProvider", " ------------------> selectedHeizung.getActiveEinschaltzeit");				
		// A null result means no active turn-on time and lets the reminder checks below run.
		activeESZ = selectedHeizung.getActiveEinschaltzeit(); 
		
		if (activeESZ != null) {
			// The text has the mode on one line and the full weekday with HH:MM below it, e.g.
			// mode text, newline, weekday and "06:45".
			infoItemText = String.format("%s\n%tA %tH:%tM", selectedHeizung.getModeText(context), activeESZ, activeESZ, activeESZ);
			remoteViews.setViewVisibility(R.id.yesBtn, View.GONE);
			remoteViews.setViewVisibility(R.id.noBtn, View.GONE);
			remoteViews.setViewVisibility(R.id.timestamp, View.VISIBLE);
			fzgName = MyWidgetProvider.getNameToBeShownOfFahrzeug(selectedHeizung);
			if(DEBUG)
				Log.i("MyWidgetProvider", " ------------------> getWidgetTextAndUpdateWidgetYesNoButtons: " + String.format("HeizungID= %d Fzg=%s Txt=%s", 
					selectedHeizung.id, fzgName, infoItemText));
			updateInfoList.add(fzgName);
			updateInfoList.add(infoItemText);

			return updateInfoList;
		}			
		else {
			if(DEBUG)
				Log.i("MyWidgetProvider", " ----------------------> getWidgetTextAndUpdateWidgetYesNoButtons: activeESZ == null");	
		}

		// A null value means no reminder falls within the window that erinnerungInNext24hours
		// uses; later branches then show a status text instead of a question.
		erinnerungCal = selectedHeizung.erinnerungInNext24hours();
		selectedHeizung.erinnerungInNext24hoursOrDefaultTimeForErinnerung();
		
		fzgName = MyWidgetProvider.getNameToBeShownOfFahrzeug(selectedHeizung);

		// Variants other than TC4Entry use the heater's reminder on/off flag; TC4Entry is
		// controlled only by the weather-check setting.
		MD_TCVariant.TCVariantType tcVariant = selectedHeizung.tc.getTCVariantType();
		if (tcVariant != MD_TCVariant.TCVariantType.TCVariantType_TC4Entry) {
			
			// When the reminder is off, the "reminders off" text is shown whatever the weather
			// check is set to.
			if (selectedHeizung.erinnerungAnAus == Constants.CONST_AUS) {
				// erinnerung is OFF
				infoItemText = context.getString(R.string.Widget_Erinnerungen_aus);
				remoteViews.setViewVisibility(R.id.yesBtn, View.GONE);
				remoteViews.setViewVisibility(R.id.noBtn, View.GONE);
				remoteViews.setViewVisibility(R.id.timestamp, View.VISIBLE);
				if(DEBUG)
					Log.i("MyWidgetProvider", "getWidgetTextAndUpdateWidgetYesNoButtons: " + String.format("HeizungID= %d Fzg=%s Txt=%s", 
							selectedHeizung.id, fzgName, infoItemText));
				updateInfoList.add(fzgName);
				updateInfoList.add(infoItemText);
				return updateInfoList;
			} else {
				if (erinnerungCal != null) {
					if(DEBUG)
						Log.i("MyWidgetProvider", "getWidgetTextAndUpdateWidgetYesNoButtons: (erinnerungCal != null)");	
					// "%tF %tH:%tM" produces the same "yyyy-MM-dd HH:mm" shape that
					// processUserAnswer stores, so equal strings mean this exact reminder
					// occurrence was declined; changing either pattern breaks the match.
					String erinnerungStr = String.format("%tF %tH:%tM", erinnerungCal, erinnerungCal, erinnerungCal);
					String lastConfirmedErinnerungStr = selectedHeizung.lastConfirmedErinnerung_DateTime_asString;
					String lastDeclinedErinnerungStr = selectedHeizung.lastDeclinedErinnerung_DateTime_asString;

					// String.equals returns false for a null argument, so a heater that has never
					// declined goes to the question branch.
					if (erinnerungStr.equals(lastDeclinedErinnerungStr)) {
						if(DEBUG)
							Log.i("MyWidgetProvider", "getWidgetTextAndUpdateWidgetYesNoButtons: (erinnerungStr.equals(lastDeclinedErinnerungStr))");	
						// just declined -> show "erinnerung an"
						infoItemText = context.getString(R.string.Widget_Erinnerungen_an);
						remoteViews.setViewVisibility(R.id.yesBtn, View.GONE);
						remoteViews.setViewVisibility(R.id.noBtn, View.GONE);
						remoteViews.setViewVisibility(R.id.timestamp, View.VISIBLE);

						updateInfoList.add(fzgName);
						updateInfoList.add(infoItemText);
						return updateInfoList;
					} else {
						if(DEBUG)
							Log.i("MyWidgetProvider", "getWidgetTextAndUpdateWidgetYesNoButtons: ELSE: (erinnerungStr.equals(lastDeclinedErinnerungStr))");	
						
						// A new single-thread executor is made per refresh; shutdown right after
						// submit still lets the submitted task run to the end, after which the
						// thread exits.
						ExecutorService executor = Executors.newSingleThreadExecutor();
						Future<List<String>> future = executor.submit(new MyTask(erinnerungCal, selectedHeizung, context, remoteViews, fzgName));
						executor.shutdown(); // its thread ends once the task is done
						
					    // An exception thrown in MyTask.call comes back here as
					    // ExecutionException, which updateAppWidget catches, leaving both lines
					    // blank.
					    List<String> list = future.get(); // Blocks until this action finishes. 
						
					    if(DEBUG)
				        	Log.i("MyWidgetProvider", "getWidgetTextAndUpdateWidgetYesNoButtons: return after future.get");

					    return list;
					}
				} else { // erinnerung is ON but no time could be determined ...
					
					if (tcVariant == MD_TCVariant.TCVariantType.TCVariantType_TC4Entry) {
						if(DEBUG)
							Log.i("MyWidgetProvider", "getWidgetTextAndUpdateWidgetYesNoButtons: tcVariant == MD_TCVariant.TCVariantType.TCVariantType_TC4Entry Wettercheck aus");
						infoItemText = context.getString(R.string.Wettercheck_title) + " " + context.getString(R.string.global_aus);
						remoteViews.setViewVisibility(R.id.yesBtn, View.GONE);
						remoteViews.setViewVisibility(R.id.noBtn, View.GONE);
						remoteViews.setViewVisibility(R.id.timestamp, View.VISIBLE);
						updateInfoList.add(fzgName);
						updateInfoList.add(infoItemText);
						return updateInfoList;
		    		} else {
		    			// The reminder is on but no reminder time was found, so the "reminders on"
		    			// text is shown and no answer is possible.
		    			infoItemText = context.getString(R.string.Widget_Erinnerungen_an);
						remoteViews.setViewVisibility(R.id.yesBtn, View.GONE);
						remoteViews.setViewVisibility(R.id.noBtn, View.GONE);
						remoteViews.setViewVisibility(R.id.timestamp, View.VISIBLE);
						if(DEBUG)
							Log.i("MyWidgetProvider", "getWidgetTextAndUpdateWidgetYesNoButtons: " + "Erinnerungen_an" + String.format("HeizungID= %d Fzg=%s Txt=%s", 
								selectedHeizung.id, fzgName, infoItemText));
						updateInfoList.add(fzgName);
						updateInfoList.add(infoItemText);
						return updateInfoList;
		    		}
				}
			}
		} else { // PH Entry
    		// For TC4Entry the weather-check switch decides; erinnerungAnAus and the
    		// declined/confirmed strings are read only inside the weather-check method.
    		if (MainDataManager.mainDataManager.wettercheckIsActive()) {// weathercheck is active
	   			// With a reminder time, the weather-check method makes the temperature-based text
	   			// on the calling thread, not through MyTask.
	   			if (erinnerungCal != null) {
    				// weathercheck is active for Entry-PH, and there is a time to be displayed...
						return getWidgetTextAndUpdateWidgetYesNoButtonsForWeatherCheck(erinnerungCal, selectedHeizung, context, remoteViews, fzgName);
	   			} else {
        			// The weather check is on but there is no reminder time, so only the check's
        			// "on" status is shown.
        			infoItemText = context.getString(R.string.Wettercheck_title) + " " + context.getString(R.string.global_an);
					remoteViews.setViewVisibility(R.id.yesBtn, View.GONE);
					remoteViews.setViewVisibility(R.id.noBtn, View.GONE);
					remoteViews.setViewVisibility(R.id.timestamp, View.VISIBLE);
					if(DEBUG)
						Log.i("MyWidgetProvider", "getWidgetTextAndUpdateWidgetYesNoButtons: " + String.format("HeizungID= %d Fzg=%s Txt=%s", 
								selectedHeizung.id, fzgName, infoItemText));
					updateInfoList.add(fzgName);
					updateInfoList.add(infoItemText);
					return updateInfoList;
	   			}
    		} else {
    			// With the weather check off, a TC4Entry heater shows the check's "off" status and
    			// no buttons.
    			infoItemText = context.getString(R.string.Wettercheck_title) + " " + context.getString(R.string.global_aus);
				remoteViews.setViewVisibility(R.id.yesBtn, View.GONE);
				remoteViews.setViewVisibility(R.id.noBtn, View.GONE);
				remoteViews.setViewVisibility(R.id.timestamp, View.VISIBLE);

				if(DEBUG)
					Log.i("MyWidgetProvider", "getWidgetTextAndUpdateWidgetYesNoButtons: " + String.format("HeizungID= %d Fzg=%s Txt=%s", 
							selectedHeizung.id, fzgName, infoItemText));
				
				updateInfoList.add(fzgName);
				updateInfoList.add(infoItemText);
				return updateInfoList;
    		}
    	}
	}

	// Weather check: waits for the weather data and shows the expected temperature at the reminder time.
	private static List<String> getWidgetTextAndUpdateWidgetYesNoButtonsForWeatherCheck (Calendar erinnerungIDate, Heizung heizungToBeDisplayed, 
	Context context, RemoteViews remoteViews, String fzgName) throws InterruptedException, ExecutionException {

		String heizungModeTxt, tempTxt, infoItemText, currentErinnerungStrWithoutC;
		List<String> updateInfoList = new ArrayList<String>();		
	
    	// The declined string uses the same "yyyy-MM-dd HH:mm" shape as the key built on the next
    	// line, so the same comparison rule as in the caller applies.
    	String lastDeclinedErinnerungStr = heizungToBeDisplayed.lastDeclinedErinnerung_DateTime_asString;
    	currentErinnerungStrWithoutC = String.format("%tF %tH:%tM", erinnerungIDate, erinnerungIDate, erinnerungIDate);
    	// A declined reminder shows only the check's "on" status, so the same occurrence is not
    	// asked about again.
    	if (currentErinnerungStrWithoutC.equals(lastDeclinedErinnerungStr)) {
    		if(DEBUG)
    			Log.i("MyWidgetProvider", "getWidgetTextAndUpdateWidgetYesNoButtonsForWeatherCheck: (currentErinnerungStrWithoutC.equals(lastDeclinedErinnerungStr))");

    		infoItemText = context.getString(R.string.Wettercheck_title) + " " + context.getString(R.string.global_an);
			remoteViews.setViewVisibility(R.id.yesBtn, View.GONE);
			remoteViews.setViewVisibility(R.id.noBtn, View.GONE);
			remoteViews.setViewVisibility(R.id.timestamp, View.VISIBLE);

			updateInfoList.add(fzgName);
			updateInfoList.add(infoItemText);
			return updateInfoList;
    	} 
	    else {
	    	if(DEBUG)
	    		Log.i("MyWidgetProvider", " getWidgetTextAndUpdateWidgetYesNoButtonsForWeatherCheck erinnerungAnAus && wettercheckIsActive");
	  	      
    		MainDataManager.mainDataManager.assureWeatherDataIsOK();
    		if(DEBUG)
    			Log.i("MyWidgetProvider", " getWidgetTextAndUpdateWidgetYesNoButtonsForWeatherCheck assureWeatherDataIsOK");
    		// Unlike MyTask, the 2000 ms wait runs directly on the caller's thread while the
    		// synchronized caller still holds the class lock.
    		Thread.sleep(2000);
			if(DEBUG)
				Log.i("MyWidgetProvider", " getWidgetTextAndUpdateWidgetYesNoButtonsForWeatherCheck AFTER sleep");
    		SimpleDateFormat dateFormat = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
			String erinnerungStr = dateFormat.format(erinnerungIDate.getTime());
    		// The weather lookup key uses seconds, e.g. a reminder at 06:15 becomes a string
    		// ending in "06:15:00".
    		int tempAtErinnerungTime = TC_Weather_DataManager.getTemperatureOnDT(erinnerungStr);
    		
    		// The threshold is inclusive here as in MyTask: a forecast equal to
    		// getSchwellenTempFuerWettercheck counts as cold.
    		if(tempAtErinnerungTime <= MainDataManager.mainDataManager.getSchwellenTempFuerWettercheck() ) {
				if(DEBUG)
					Log.i("MyWidgetProvider", "getWidgetTextAndUpdateWidgetYesNoButtonsForWeatherCheck tempAtErinnerungTime <= theSchwellenTempFuerWettercheck");

				MD_TCVariant.TCVariantType tcVariant = heizungToBeDisplayed.tc.getTCVariantType();
				// For TC4Entry the mode text follows the temperature on the same line, e.g.
				// weekday, "06:15 2°C" and then the mode text with "?", and the yes/no buttons
				// stay hidden.
				if (tcVariant == MD_TCVariant.TCVariantType.TCVariantType_TC4Entry) {
	    			heizungModeTxt = heizungToBeDisplayed.getModeText(context);
	    			Calendar minus30 = (Calendar)erinnerungIDate.clone();
					minus30.add(Calendar.MINUTE, -30);

					if (MainDataManager.hasTwoTCs()) {
						// The same rule applies as elsewhere: above Constants.CONST_MIN_TEMP the
						// number is printed, otherwise "?°C" is shown and one argument fewer is
						// passed.
						if (tempAtErinnerungTime > Constants.CONST_MIN_TEMP) {
							tempTxt = "%ta %tH:%tM %d°C %s?";
							infoItemText = String.format(tempTxt, erinnerungIDate, erinnerungIDate, erinnerungIDate, tempAtErinnerungTime, 
									heizungModeTxt);
						} else {
							tempTxt = "%ta %tH:%tM ?°C %s?";
							infoItemText = String.format(tempTxt, erinnerungIDate, erinnerungIDate, erinnerungIDate, 
									heizungModeTxt);
						}
					} else {
						if (tempAtErinnerungTime > Constants.CONST_MIN_TEMP) {
							tempTxt = "%tA %tH:%tM %d°C %s?";
							infoItemText = String.format(tempTxt, erinnerungIDate, erinnerungIDate, erinnerungIDate, tempAtErinnerungTime, 
									heizungModeTxt);
						} else {
							tempTxt = "%tA %tH:%tM ?°C %s?";
							infoItemText = String.format(tempTxt, erinnerungIDate, erinnerungIDate, erinnerungIDate, 
									heizungModeTxt);
						}
					}
	    			// This branch shows the time and temperature as information only; the
	    			// timestamp stays visible and no answer buttons appear.
	    			remoteViews.setViewVisibility(R.id.yesBtn, View.GONE);
	    			remoteViews.setViewVisibility(R.id.noBtn, View.GONE);
	    			remoteViews.setViewVisibility(R.id.timestamp, View.VISIBLE);

					// The second entry holds both the name and the text, e.g. "X\n" followed by
					// the info line when the name is "X".
					updateInfoList.add(""); // fzgName is shown together with the text instead
	    			updateInfoList.add(fzgName + (fzgName.length() > 0 ? "\n" : "" ) + infoItemText);
				}
				else
				{
	    			// Other variants get the question layout with the mode text on its own line
	    			// and visible yes/no buttons.
	    			heizungModeTxt = heizungToBeDisplayed.getModeText(context);
					if (MainDataManager.hasTwoTCs()) {
						if (tempAtErinnerungTime > Constants.CONST_MIN_TEMP) {
							tempTxt = "%ta %tH:%tM %d°C\n%s ?";
							infoItemText = String.format(tempTxt, erinnerungIDate, erinnerungIDate, erinnerungIDate, tempAtErinnerungTime, 
									heizungModeTxt);
						} else {
							tempTxt = "%ta %tH:%tM ?°C\n%s ?";
							infoItemText = String.format(tempTxt, erinnerungIDate, erinnerungIDate, erinnerungIDate, 
									heizungModeTxt);
						}
					} else {
						if (tempAtErinnerungTime > Constants.CONST_MIN_TEMP) {
							tempTxt = "%tA %tH:%tM %d°C\n%s ?";
							infoItemText = String.format(tempTxt, erinnerungIDate, erinnerungIDate, erinnerungIDate, tempAtErinnerungTime, 
									heizungModeTxt);
						} else {
							tempTxt = "%tA %tH:%tM ?°C\n%s ?";
							infoItemText = String.format(tempTxt, erinnerungIDate, erinnerungIDate, erinnerungIDate, 
									heizungModeTxt);
						}
					}
	    			remoteViews.setViewVisibility(R.id.yesBtn, View.VISIBLE);
	    			remoteViews.setViewVisibility(R.id.noBtn, View.VISIBLE);
	    			remoteViews.setViewVisibility(R.id.timestamp, View.GONE);
					updateInfoList.add("");
	    			updateInfoList.add(fzgName + (fzgName.length() > 0 ? "\n" : "" ) + infoItemText);
					if(DEBUG)
						Log.i("MyWidgetProvider", "MyTask: " + String.format("HeizungID= %d Fzg=%s Txt=%s", 
									heizungToBeDisplayed.id, fzgName, infoItemText));	
	    			}
					// Both cold-weather branches join here and return their two entries.
					return updateInfoList;
    		}				
			else {
				if(DEBUG)
					Log.i("MyWidgetProvider", "MyTask: NOT (tempAtErinnerungTime <= theSchwellenTempFuerWettercheck)");	
				// Warmer than the threshold: only the weather-check "on" status is shown and there
				// is no question.
				infoItemText = context.getString(R.string.Wettercheck_title) + " " + context.getString(R.string.global_an);
				remoteViews.setViewVisibility(R.id.yesBtn, View.GONE);
				remoteViews.setViewVisibility(R.id.noBtn, View.GONE);
				remoteViews.setViewVisibility(R.id.timestamp, View.VISIBLE);
				if(DEBUG)
					Log.i("MyWidgetProvider", "MyTask: " + String.format("HeizungID= %d Fzg=%s Txt=%s", 
										heizungToBeDisplayed.id, fzgName, infoItemText));
				updateInfoList.add(fzgName);
				updateInfoList.add(infoItemText);

				return updateInfoList;
			}
	    } // else Yes/No button needed
	}

    /**
     * Returns "" whenever tc2's name is empty, so the name line and its newline disappear.
     * Otherwise heater ids 1 and 2 map to tc1's name and any higher id maps to tc2's, following
     * the same 1–2/3–4 split as updateSelected; e.g. id 3 gives tc2.name.
     */
    private static String getNameToBeShownOfFahrzeug(Heizung selectedHeizung_) {
		if (MainDataManager.mainDataManager.tc2.name.length() ==0) {
			return "";
		}
		if (selectedHeizung_.id < 3) {
			return MainDataManager.mainDataManager.tc1.name;
		} else {
			return MainDataManager.mainDataManager.tc2.name;
		}
	}

	// Information string for an external widget: "<type>,<vehicle name>,<text>"
	// type: 00 no data yet, 01 heater running, 02 turn-on time active, 10 reminders off,
	//       20 reminder declined, 21 reminder question, 22 reminders on
	public static synchronized String getInformationStringForExternalWidget(Context context) {
		// Follows the same decision order as the widget builder but touches no RemoteViews, does
		// not split by variant and skips the weather check, so for a TC4Entry heater its result
		// can differ from what the widget shows.
		String infoItemText;
		String erinnerungStr;
		String fzgName;
		Calendar erinnerungCal, activeESZ;
		Heizung selectedHeizung;

		if(DEBUG)
			Log.i("MyWidgetProvider", "getInformationStringForExternalWidget: ");

		selectedHeizung = MainDataManager.getHeizungToBeShownInWidget(context);

		// The first-activation string has an empty name field and "0" as its text.
		if (selectedHeizung == null) {
			// during first time activation
			return("00,,0");
		}

		// store heizungID on widget, So that user's answers are assigned to the 
		// correct Heizung.
		MainDataManager.mainDataManager.heizungID_onWidget = selectedHeizung.id;

		// heater is currently running
		if (selectedHeizung.getRestlaufzeit() > 0) {
			// The text may contain a comma or, in type 02, a newline, so a reader splitting on
			// commas should split at most twice.
			infoItemText = String.format("%s %s", selectedHeizung.getModeText(context), context.getString(R.string.global_an));
			fzgName = MyWidgetProvider.getNameToBeShownOfFahrzeug(selectedHeizung);
			if(DEBUG)
				Log.i("MyWidgetProvider", "getInformationStringForExternalWidget: " + String.format("HeizungID= %d Fzg=%s Txt=%s", 
					selectedHeizung.id, fzgName, infoItemText));
			return ("01" + "," + // Information type
				fzgName + "," + // Name of vehicle of selected Heizung
				infoItemText); // Displayed string
		}

		// a scheduled turn-on time is active
		activeESZ = selectedHeizung.getActiveEinschaltzeit(); 
		
		if (activeESZ != null) {
			infoItemText = String.format("%s\n%tA %tH:%tM", selectedHeizung.getModeText(context), activeESZ, activeESZ, activeESZ);
			fzgName = MyWidgetProvider.getNameToBeShownOfFahrzeug(selectedHeizung);
			if(DEBUG)
				Log.i("MyWidgetProvider", "getInformationStringForExternalWidget: " + String.format("HeizungID= %d Fzg=%s Txt=%s", 
					selectedHeizung.id, fzgName, infoItemText));
			return ("02" + "," + // Information type
				fzgName + "," + // Name of vehicle of selected Heizung
				infoItemText); // Displayed string
		}

		// With no variant split here, a disabled reminder gives type 10 for every variant.
		if (selectedHeizung.erinnerungAnAus == Constants.CONST_AUS) {
			// erinnerung is OFF
			infoItemText = context.getString(R.string.Widget_Erinnerungen_aus);
			fzgName = MyWidgetProvider.getNameToBeShownOfFahrzeug(selectedHeizung);
			if(DEBUG)
				Log.i("MyWidgetProvider", "getInformationStringForExternalWidget: " + String.format("HeizungID= %d Fzg=%s Txt=%s", 
						selectedHeizung.id, fzgName, infoItemText));
			return ("10" + "," + // Information type
				fzgName + "," + // Name of vehicle of selected Heizung
				infoItemText); // Displayed string
		}

		// Only erinnerungInNext24hours is used; with a null result the method ends with type 22
		// below.
		erinnerungCal = selectedHeizung.erinnerungInNext24hours();
		
		if (erinnerungCal != null) {
			erinnerungStr = String.format("%tF %tH:%tM", erinnerungCal, erinnerungCal, erinnerungCal);
			String lastConfirmedErinnerungStr = selectedHeizung.lastConfirmedErinnerung_DateTime_asString;
			String lastDeclinedErinnerungStr = selectedHeizung.lastDeclinedErinnerung_DateTime_asString;
			fzgName = MyWidgetProvider.getNameToBeShownOfFahrzeug(selectedHeizung);
			String informationString;

			// Uses the same "yyyy-MM-dd HH:mm" comparison as the widget to detect that this
			// reminder was declined.
			if (erinnerungStr.equals(lastDeclinedErinnerungStr)) {
				// just declined -> show "erinnerung an"
				infoItemText = context.getString(R.string.Widget_Erinnerungen_an);
				informationString = "20" + "," + // Information type
					fzgName + "," + // Name of vehicle of selected Heizung
					infoItemText; // Displayed string
			} 
			else 
			{
			    String heizungModeTxt = selectedHeizung.getModeText(context);
    			if (MainDataManager.hasTwoTCs()) {
	    			infoItemText = String.format("%ta %tH:%tM\n%s ?", erinnerungCal, erinnerungCal, erinnerungCal, 
	    	    				heizungModeTxt);
				} else {
	    			infoItemText = String.format("%tA %tH:%tM\n%s ?", erinnerungCal, erinnerungCal, erinnerungCal, 
	    	    				heizungModeTxt);
				}
				// The name field stays empty and the name goes in front of the text, like the
				// widget's empty first line; e.g. name "X" gives "21,,X\n" followed by weekday,
				// time, newline and mode text with "?".
				informationString = "21" + "," + // Information type
    				"," + fzgName + (fzgName.length() > 0 ? "\n" : "" ) + infoItemText; // Name of vehicle and displayed string
			}
			if(DEBUG)
				Log.i("MyWidgetProvider", "getInformationStringForExternalWidget: " + String.format("HeizungID= %d Fzg=%s Txt=%s", 
						selectedHeizung.id, fzgName, infoItemText));
			return informationString;
		}

		// erinnerung is ON but no time could be determined ...
		infoItemText = context.getString(R.string.Widget_Erinnerungen_an);
		fzgName = MyWidgetProvider.getNameToBeShownOfFahrzeug(selectedHeizung);
		if(DEBUG)
			Log.i("MyWidgetProvider", "getWidgetTextAndUpdateWidgetYesNoButtons: " + String.format("HeizungID= %d Fzg=%s Txt=%s", 
				selectedHeizung.id, fzgName, infoItemText));
		// Type 22 is the fallback when the reminder is on but no time falls in the next 24 hours.
		return ("22" + "," + // Information type
				fzgName + "," + // Name of vehicle of selected Heizung
				infoItemText); // Displayed string
	} 
	
	public void onUpdatex(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
	}

	/**
	 * Posts one more static refresh to the main thread 2000 ms later; the runnable keeps only the
	 * context, so it does not depend on this receiver object still being in use.
	 */
	public void runUpdateAppWidgetDelayed(final Context myContext) {
		final Handler handler = new Handler(Looper.getMainLooper());
		final Runnable ruunnableToTriggerWidgetUpdate = new Runnable() {
			@Override
			public void run() {
				if(DEBUG)
					Log.i(getClass().getSimpleName(), getClass().getName() + " --> real runUpdateAppWidgetDelayed" + Thread.currentThread().getStackTrace()[2].getMethodName());
				// real action here: Update Widget
				MyWidgetProvider.updateAppWidget(myContext);
			}
		};
		if(DEBUG)
			Log.i(getClass().getSimpleName(), getClass().getName() + " --> within runUpdateAppWidgetDelayed " + Thread.currentThread().getStackTrace()[2].getMethodName());
		handler.postDelayed(ruunnableToTriggerWidgetUpdate, 2000);
	}
	
	/**
	 * Static and synchronized on the class: it builds a fresh RemoteViews, fills it through the
	 * text builder, stamps the current time and partially updates every id that belongs to this
	 * provider.
	 */
	public static synchronized void updateAppWidget(Context context) {
		
		if(DEBUG)
			Log.i("updateAppWidget: " + context.getClass().getSimpleName(), " ->" + Thread.currentThread().getStackTrace()[2].getMethodName());

		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget);
		ComponentName myWidget = new ComponentName(context, MyWidgetProvider.class);

		List<String> updateInfoList = new ArrayList<String>();		
		// Two empty defaults make sure indexes 0 and 1 exist if the builder throws
		// InterruptedException or ExecutionException; both lines are then blank rather than
		// causing an index error.
		updateInfoList.add("");
		updateInfoList.add("");

		try {
        	updateInfoList = getWidgetTextAndUpdateWidgetYesNoButtons(context, remoteViews);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		// Entry 0 goes to the name view and entry 1 to the main text view; the builder's
		// visibility changes are already in remoteViews.
		remoteViews.setTextViewText(R.id.fzgName, updateInfoList.get(0));
        remoteViews.setTextViewText(R.id.update, updateInfoList.get(1));

        Calendar calendar = Calendar.getInstance();
        // The no-argument SimpleDateFormat uses the default locale's short date and time pattern;
        // the ↻ sign marks the field as the refresh target.
        String date = new SimpleDateFormat().format(calendar.getTime());
        remoteViews.setTextViewText(R.id.timestamp, String.format("%s ↻", date));
        if(DEBUG)
        	Log.i("MyWidgetProvider", "updateAppWidget: " + updateInfoList.get(1) + " " + date);
        if(false){
	        Intent configIntent = new Intent(context, OnOff_screen.class);
			configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, myWidget);
			configIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent configPendingIntent = PendingIntent.getActivity(context, 0, configIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.tc_logo, configPendingIntent);
			
			Intent yesIntent = new Intent(context, User_Confirmed_Erinnerung.class);
			yesIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, myWidget);
			yesIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			yesIntent.setData(Uri.parse(configIntent.toUri(Intent.URI_INTENT_SCHEME)));
			PendingIntent yesPendingIntent = PendingIntent.getService(context, 0, yesIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.yesBtn, yesPendingIntent);

			Intent noIntent = new Intent(context, User_Declined_Erinnerung.class);
			noIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, myWidget);
			noIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			noIntent.setData(Uri.parse(configIntent.toUri(Intent.URI_INTENT_SCHEME)));
			PendingIntent noPendingIntent = PendingIntent.getService(context, 0, noIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.noBtn, noPendingIntent);

			Intent updateIntent = new Intent(context, MyWidgetProvider.class);
			updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE); 
			updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, myWidget);
	    	PendingIntent pendingWeatherUpdateIntent = PendingIntent.getBroadcast(context, 0, 
	    		updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	        remoteViews.setOnClickPendingIntent(R.id.update, pendingWeatherUpdateIntent);
        }
		// A partial update keeps the click intents that the per-id update has set.
		manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(myWidget), remoteViews);
	}

	private void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

		if(DEBUG)
			Log.i("updateAppWidget: " + context.getClass().getSimpleName(), " ->" + Thread.currentThread().getStackTrace()[2].getMethodName());

        // A full update on one id replaces its views entirely, so all five click targets must be
        // set again here every time.
        RemoteViews views = new RemoteViews(context.getPackageName(),R.layout.appwidget);
  	    views.setOnClickPendingIntent(R.id.tc_logo, getPendingSelfIntent(context, "myLogoClick"));
  	    views.setOnClickPendingIntent(R.id.yesBtn, getPendingSelfIntent(context, "myYesClick"));
	    views.setOnClickPendingIntent(R.id.noBtn, getPendingSelfIntent(context, "myNoClick"));
	    views.setOnClickPendingIntent(R.id.update, getPendingSelfIntent(context, "myUpdateClick"));
	    // The timestamp carries the same refresh action as the update view, so tapping either one
	    // starts a refresh.
	    views.setOnClickPendingIntent(R.id.timestamp, getPendingSelfIntent(context, "myUpdateClick"));
        appWidgetManager.updateAppWidget(appWidgetId, views);
        // The click intents are set on this widget id first; the partial refresh of the text and
        // visibility for the whole provider follows.
        updateAppWidget(context);
	}

    public String formatTurnOnDateTime(Calendar turnOnCal){
		
		if(DEBUG)
			Log.i(getClass().getSimpleName(), " ->" + Thread.currentThread().getStackTrace()[2].getMethodName());

		Calendar localNow = Calendar.getInstance();
    	Integer currentHour = localNow.get(Calendar.HOUR_OF_DAY);
		Integer currentMinute = localNow.get(Calendar.MINUTE);
		
		Calendar cal = Calendar.getInstance();

  		if (turnOnCal.get(Calendar.HOUR_OF_DAY) <= currentHour.intValue() &&
  			(turnOnCal.get(Calendar.HOUR_OF_DAY) != currentHour.intValue() ||
  			 turnOnCal.get(Calendar.MINUTE) <= currentMinute.intValue())) {
  			String.format("%tA", cal);
  			// Automatically skip to next day
  			cal.add(Calendar.DAY_OF_WEEK, 1);
  		}
		
 		return "";
    }
    
	// Triggered by button press onYesButtonClick / onNoButtonClick
	protected void processUserAnswer(boolean userAnswer, Context context) {
		
		if(DEBUG)
			Log.i(getClass().getSimpleName(), getClass().getName() + "-->" + Thread.currentThread().getStackTrace()[2].getMethodName());
		getDataFromDB();
    	// Without the singleton or the widget's heater the answer is dropped and only a refresh is done.
    	if(mainDataManager == null || selectedHeizung == null) {
    		updateAppWidget(context);
    		return;
    	}
		// When no reminder time is found, no answer is stored and only a refresh runs.
		final Calendar theCalendar = selectedHeizung.erinnerungInNext24hoursOrDefaultTimeForErinnerung();
		// This pattern must match the "%tF %tH:%tM" strings the text builders compare against;
		// e.g. a reminder at 07:05 is stored ending in "07:05".
		SimpleDateFormat dateFormat2 = new SimpleDateFormat ("yyyy-MM-dd HH:mm");
		
		if (theCalendar != null) {
			String erinnerungStr = dateFormat2.format(theCalendar.getTime());
			if (userAnswer)
				setUserAnswerForErinnerungAccept(erinnerungStr, theCalendar, context);
			else
				setUserAnswerForErinnerungDecline(erinnerungStr, theCalendar, context);		
		} else {
    		if(DEBUG)
    			Log.i(getClass().getSimpleName(), getClass().getName() + " --> MyWidgetProvider.updateAppWidget 1 " + Thread.currentThread().getStackTrace()[2].getMethodName());
			updateAppWidget(context);
		}
	}

	// Triggered by button press "no".
	// Stores that the user has declined activating the heater at that time.
	public void setUserAnswerForErinnerungDecline(String erinnerungDateForUserIntervention, Calendar theCalendar, Context context) {

		if(DEBUG)
			Log.i(getClass().getSimpleName(), getClass().getName() + "-->" + Thread.currentThread().getStackTrace()[2].getMethodName());
		// The in-memory value changes first, so the immediate refresh already shows the declined
		// state while updateDB saves on another thread; a second refresh follows 2000 ms later.
		selectedHeizung.lastDeclinedErinnerung_DateTime_asString = erinnerungDateForUserIntervention;
		this.updateDB(context);
		updateAppWidget(context);
		runUpdateAppWidgetDelayed(context);
	}

	// Triggered by button press "yes".
	// Stores that the user has allowed activating the heater at that time and starts the heater.
	public void setUserAnswerForErinnerungAccept(String erinnerungDateForUserIntervention, Calendar cal, Context context) {

		if(DEBUG)
			Log.i(getClass().getSimpleName(), getClass().getName() + "-->" + Thread.currentThread().getStackTrace()[2].getMethodName() + String.format(" HeizungID= %d", selectedHeizung.id));
		// The confirmed key is set in memory only; this path calls neither updateDB nor a widget
		// refresh.
		selectedHeizung.lastConfirmedErinnerung_DateTime_asString = erinnerungDateForUserIntervention;
		// Activate heater through SMS / call
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		selectedHeizung.lastStartEinschaltHour = hour;
		selectedHeizung.lastStartEinschaltMinute = minute;
		// The start time is packed as four digits, e.g. 7:05 becomes "0705", and passed with the
		// heater's TC number to getHeizungStartCommandInfo.
		String timeStr = String.format("%02d%02d",selectedHeizung.lastStartEinschaltHour, selectedHeizung.lastStartEinschaltMinute);
		String command = selectedHeizung.getHeizungStartCommandInfo(selectedHeizung.getTcNumber(), timeStr).command;
		
		// selectedHeizung must still be set here, because the next method reads its TC number and
		// start time for the intent extras.
		doActivityCallOrSMS(command, context);
		
		if(DEBUG)
			Log.i(getClass().getSimpleName(), getClass().getName() + " --> before runUpdateAppWidgetDelayed " + Thread.currentThread().getStackTrace()[2].getMethodName());
	}

	/**
	 * Starts the AlertAndCallUtility activity with the command and the stored start hour and
	 * minute only when get_AlertAndCallUtility_isFree returns true; otherwise the command is
	 * dropped and nothing is started.
	 */
	public void doActivityCallOrSMS(String command, Context context) {

		if(DEBUG)
			Log.i(getClass().getSimpleName(), " ->" + Thread.currentThread().getStackTrace()[2].getMethodName());

		if (AlertAndCallUtility.get_AlertAndCallUtility_isFree()) 
		{
			Intent intent = new Intent(context, AlertAndCallUtility.class);

			intent.putExtra("command", command);
			intent.putExtra("TCnumber", selectedHeizung.getTcNumber());
			intent.putExtra("heizungnumber", 1);
			intent.putExtra("int1", selectedHeizung.lastStartEinschaltHour);
			intent.putExtra("int2", selectedHeizung.lastStartEinschaltMinute);
			// The "WIDGET_CONFIRMATION" marker in str1 tells the started activity where the
			// request came from.
			intent.putExtra("str1", "WIDGET_CONFIRMATION");

			// FLAG_ACTIVITY_NEW_TASK is needed because a broadcast receiver's context is not an
			// Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);				
		}
	}

	/**
	 * A null singleton leaves selectedHeizung untouched; on a fresh receiver object it is then
	 * still null, and processUserAnswer only refreshes.
	 */
	private void getDataFromDB() {
		mainDataManager = MainDataManager.mainDataManager;
		if(mainDataManager != null)
			updateSelected();
	}
	
	// Saves the data in the background.
	private synchronized void updateDB(Context context_) {
		// The instance is fetched on the calling thread and saved on a new thread, so this method
		// returns before the save is done; synchronized covers only the thread start.
		final MainDataManager finalMainDataManager = MainDataManager.getInstanceRememberingContextForUpdate(context_);
		
		Thread thread = new Thread(new Runnable() {
	        @Override
	        public void run() {			    
	     	   finalMainDataManager.saveMainDataManagerToDB();
	        }
			});
		thread.start();
	}

	/**
	 * Maps heizungID_onWidget 1–4 to the two heaters of tc1 and tc2; any other value, such as one
	 * never written by a text build, gives null.
	 */
	public void updateSelected() {
		switch (mainDataManager.heizungID_onWidget)
		{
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

}
