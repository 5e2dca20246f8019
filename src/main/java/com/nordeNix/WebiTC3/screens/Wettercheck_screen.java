/*
 * Lets the user turn the weather check on or off, set its temperature threshold with a wheel
 * dialog, and open Erinnerung_screen. getDataFromDBAndUpdateScreen runs from onCreate and again
 * from every onResume. Each time it re-fetches the MainDataManager singleton, picks the active TC
 * and heater, rebuilds the view wiring in initScreen and redraws in presentOnScreen. The on/off
 * flag and the threshold live in MainDataManager, while the status text comes from
 * TC_Weather_DataManager's last request. Editing follows makeAndShowDialogBox, then initDialog; OK
 * stores the value and closes through dismissTheDialogAndUpdateScreen.
 */
package com.nordeNix.WebiTC3.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordeNix.CompositeViews.MyToggleButton;
import com.nordeNix.Data.Heizung;
import com.nordeNix.Data.MainDataManager;
import com.nordeNix.Data.TC;
import com.nordeNix.WeatherCheck.TC_WeatherForecast;
import com.nordeNix.WeatherCheck.TC_Weather_DataManager;
import com.nordeNix.WebiTC3.Constants;
import com.nordeNix.WebiTC3.R;
import com.nordeNix.WebiTC3.screens.Erinnerung.Erinnerung_screen;
import com.nordeNix.WebiTC3.wheelwidget.OnWheelScrollListener;
import com.nordeNix.WebiTC3.wheelwidget.WheelView;
import com.nordeNix.WebiTC3.wheelwidget.adapters.ArrayWheelAdapter;

public class Wettercheck_screen extends Activity {
	private static final boolean DEBUG = Constants.CONST_globalDebug;

	private TC selectedTC; 
	// selectedHeizung is critical for handling. It tells e.g. what units are pulled. 
	// In case both TCs are active, it is set to TC1.
	private Heizung selectedHeizung; 
	public MainDataManager mainDataManager;
	// for dialog popup:
	private Dialog theDialog;
	private Button okBtn;
	private Button loeschenBtn;
	/**
	 * min and max bound the wheel at -5 to 30 °C inclusive, which makes 36 entries. A wheel index
	 * is always the temperature minus min.
	 */
	private int min = -5;
	private int max = 30;
	/**
	 * This holds the wheel position between the scroll listener, which writes it, and the OK
	 * button, which reads it.
	 */
	private int aktuellerIndexImDialogWheel;

	private MyToggleButton theWettercheckBtn;
	private TextView theTemperaturschwelleTV;
	private Button theDrillDeeperBtn;
	private Button theTemperaturschwelleBtn;
	private Button theFahrzzeitenBtn;
	private TextView theWettercheck_GeneralText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (DEBUG) Log.i(getClass().getSimpleName(), getClass().getName() + "->" + Thread.currentThread().getStackTrace()[2].getMethodName());
		setContentView(R.layout.wettercheck_screen);
		// onResume follows onCreate, so on first start initScreen and presentOnScreen each run
		// twice.
		getDataFromDBAndUpdateScreen();
	}

	public void initScreen() {
		if (DEBUG) Log.i(getClass().getSimpleName(), getClass().getName() + "->" + Thread.currentThread().getStackTrace()[2].getMethodName());
		// Background Image:
		ImageView backgroundImageView = (ImageView) findViewById(R.id.test_image);
		backgroundImageView.setImageResource(R.drawable.bkgnd_weiss);
		
		View wettercheckAnAus = findViewById(R.id.WetterInfo);
		theWettercheckBtn = new MyToggleButton(wettercheckAnAus);
		
		theWettercheckBtn.setOnClickListener(new View.OnClickListener() {			 
			  	@Override
				public void onClick(View v) {
					// The flag is flipped in MainDataManager and the label is set at once.
					// presentOnScreen then sets it again and shows or hides the threshold area to
					// match.
					if (mainDataManager.wettercheckIsActive()) {
						mainDataManager.setWettercheckActive(false);
						theWettercheckBtn.setText(getString(R.string.Settings_otherSettingsT2No));
					} else {
						mainDataManager.setWettercheckActive(true);
						theWettercheckBtn.setText(getString(R.string.Settings_otherSettingsT2Yes));
					}
					presentOnScreen();
				}
		});
		
	  	theTemperaturschwelleTV = (TextView) (findViewById(R.id.Wetterchecktemp_schwelle)); // that's the text that displays value, not the button itself.
	  	theTemperaturschwelleBtn = (Button) (findViewById(R.id.Wetterchecktemp_schwelleBtn));
	  	theTemperaturschwelleBtn.setOnClickListener(new View.OnClickListener() {			 
		  	@Override
			public void onClick(View v) {
		  		makeAndShowDialogBox();
		  	}
		});
		// This button and the drill-deeper button below both open the reminder screen.
		theFahrzzeitenBtn = (Button) findViewById(R.id.FahrzzeitenBtn);
		theFahrzzeitenBtn.setOnClickListener(new View.OnClickListener() {			 
		  	@Override
			public void onClick(View v) {
		  		startErinnerungenScreen();
		  	}
		});
		theDrillDeeperBtn = (Button) findViewById(R.id.drillDeeperBtn);
		theDrillDeeperBtn.setOnClickListener(new View.OnClickListener() {			 
		  	@Override
			public void onClick(View v) {
		  		startErinnerungenScreen();
		  	}
		});
		theWettercheck_GeneralText = (TextView) findViewById(R.id.Wettercheck_GeneralText);
	}

	public void presentOnScreen() {
		if (DEBUG) Log.i(getClass().getSimpleName(), getClass().getName() + "->" + Thread.currentThread().getStackTrace()[2].getMethodName());
	
		if (MainDataManager.mainDataManager.wettercheckIsActive()) {
			theWettercheckBtn.setText(getString(R.string.Settings_otherSettingsT2Yes));
			
		} else {
			theWettercheckBtn.setText(getString(R.string.Settings_otherSettingsT2No));	
		}
		
		// Only while the check is active is the threshold area visible, showing the stored value
		// as, for example, "20 °C".
		if (MainDataManager.mainDataManager.wettercheckIsActive()) {
			theWettercheckBtn.setText(getString(R.string.Settings_otherSettingsT2Yes));
			findViewById(R.id.WetterCheckOnArea).setVisibility(View.VISIBLE);
			// first the text:
			String tempTVText = Integer.toString(mainDataManager.getSchwellenTempFuerWettercheck());
			theTemperaturschwelleTV.setText(String.format("%s °C", tempTVText));
		} else {
			theWettercheckBtn.setText(getString(R.string.Settings_otherSettingsT2No));	
			findViewById(R.id.WetterCheckOnArea).setVisibility(View.GONE);
		}
	
		// info text:
		String generalText = getString(R.string.Wettercheck_GeneralText);
		String lastUpdateText = getString(R.string.Wettercheck_LetzteAktualisierung);
		String noDataText = getString(R.string.Wettercheck_KeineDaten);

		// City and forecast time come from the most recent weather request. Without forecast data,
		// a no-data/no-city message replaces them.
		String theCity = TC_Weather_DataManager.getTheCityOfLastWeatherRequest();
		TC_WeatherForecast weatherData = TC_Weather_DataManager.getTheLastWeatherData();
		String time = "-";
		if (weatherData != null) {
			time = weatherData.dt_txt;
		}
		String text = "";
		if (weatherData != null) {
			text = lastUpdateText + " " + time + " " + theCity;
		} else {
			text = noDataText + "/" + getString(R.string.Wettercheck_keineStadt);
		}
		
		// The status line comes first, then a blank line, then the general explanation.
		theWettercheck_GeneralText.setText(text + "\n\n" + generalText);
	}
	
	public void makeAndShowDialogBox() {
		// The dialog is cancelable, so back or an outside tap closes it without storing anything.
		theDialog = new Dialog(this);
		theDialog.setContentView(R.layout.temperatur_popup_wheel_screen);
		theDialog.setTitle(getString(R.string.Wettercheck_Erinnerungsschwelle) + " °C");
		theDialog.setCancelable(true);
		initDialog(theDialog);
		theDialog.show();
	}
	
	private void dismissTheDialogAndUpdateScreen() {
		theDialog.dismiss();
		presentOnScreen();
	}

	public void initDialog(final Dialog dialog) {
		if (DEBUG) Log.i(getClass().getSimpleName(), " ->" + Thread.currentThread().getStackTrace()[2].getMethodName());
		// Wettercheck Wheel: 
		aktuellerIndexImDialogWheel = mainDataManager.getSchwellenTempFuerWettercheck() - min;

		// There are max + 1 - min = 36 labels, and "%2d" pads to width two, so 5 shows as " 5" and
		// -5 as "-5".
		final String [] wettercheckWheelValues = new String [max + 1 - min];
		for (int i = 0; i < (max + 1 - min); i++) {
			wettercheckWheelValues[i] = String.format("%2d", (i + min));
		}

		final WheelView tempWheel = (WheelView)dialog.findViewById(R.id.theWheel);

		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, wettercheckWheelValues);
		adapter.setTextSize(30);
		tempWheel.setViewAdapter(adapter);
		
		tempWheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// The index changes only when a scroll finishes. If the user presses OK without
				// scrolling, the initial index is kept and the old threshold is saved again.
				aktuellerIndexImDialogWheel = tempWheel.getCurrentItem();
			}
		});

		// OK button
		okBtn = (Button) dialog.findViewById(R.id.Temperatur_OKBtn);
		okBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// This reverses the index mapping: index 25 plus min (-5) stores 20 °C.
				mainDataManager.setSchwellenTempFuerWettercheck(aktuellerIndexImDialogWheel + min);
				dismissTheDialogAndUpdateScreen();
			}
		}); 
		
		// Delete button
		loeschenBtn = (Button) dialog.findViewById(R.id.Temperatur_LoeschenBtn);
		// The popup layout is shared with a variant that can delete; here only OK is offered.
		loeschenBtn.setVisibility(View.GONE);
		
		// Positioning the wheel last shows the stored threshold once the dialog opens.
		tempWheel.setCurrentItem(aktuellerIndexImDialogWheel);
	}
	
	public void startErinnerungenScreen() {
		if (DEBUG) Log.i(getClass().getSimpleName(), " ->" + Thread.currentThread().getStackTrace()[2].getMethodName());

		// Erinnerung_screen loads its own TC and heater selection on resume, so only the "Task"
		// extra is passed along.
		Intent theIntent = new Intent(Wettercheck_screen.this, Erinnerung_screen.class); 
		theIntent.putExtra("Task", 1);
		startActivity(theIntent);	
	}
		
	
	/*************************************************************************************************************** 
	 * 
	 * INIT
	 * 
	 *************************************************************************************************************** 
	 */
	private void ___INIT__() {};

	/*************************************************************************************************************** 
	 * 
	 * LIFE CYCLE
	 * 
	 *************************************************************************************************************** 
	 */
	private void ___LIFE_CYCLE__() {};

	@Override
	protected void onResume() {
		super.onResume();
		// Every return to this screen re-reads MainDataManager and rebuilds the views, which picks
		// up changes made on the reminder screen.
		getDataFromDBAndUpdateScreen();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (DEBUG) Log.i(getClass().getSimpleName(), getClass().getName() + "->" + Thread.currentThread().getStackTrace()[2].getMethodName());
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Nothing is refreshed here; the following onResume redraws the screen.
		super.onActivityResult(requestCode, resultCode, data);
		if (DEBUG) Log.i(getClass().getSimpleName(), getClass().getName() + "->" + Thread.currentThread().getStackTrace()[2].getMethodName());
    }          
        
	/*************************************************************************************************************** 
	 * 
	 * SCREEN DISPLAY
	 * 
	 *************************************************************************************************************** 
	 */
	private void ___SCREEN_DISPLAY__() {};


	
	/*************************************************************************************************************** 
	 * 
	 * UTILS
	 * 
	 *************************************************************************************************************** 
	 */
	private void ___UTILS__() {};
	
	private void getDataFromDBAndUpdateScreen() {
		mainDataManager = MainDataManager.mainDataManager;
		// These selections follow the same active-first rule as Erinnerung_screen, with tc1 ahead
		// of tc2 and heizung1 ahead of heizung2.
		selectedTC = (mainDataManager.tc1.isActive == Constants.CONST_IS_ACTIVE ? mainDataManager.tc1 : mainDataManager.tc2);
		selectedHeizung = (selectedTC.heizung1.isActive == Constants.CONST_IS_ACTIVE ? selectedTC.heizung1 : selectedTC.heizung2);
		initScreen();
		// Update screen:
		presentOnScreen();
	}	
}
