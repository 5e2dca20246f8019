/*
 * Shows, for the currently selected heater, a list of the seven weekdays with their reminder
 * times, plus an on/off toggle for the reminder function. onCreate picks one of two layouts from
 * Constants.CONST_WebastoVersion and wires the views once in initScreen. onResume and
 * onActivityResult then reload the selection from the shared MainDataManager.mainDataManager and
 * redraw through presentOnScreen. presentOnScreen dereferences selectedTC and selectedHeizung, so
 * updateSelected has to run before it, which getDataFromDBAndUpdateScreen guarantees.
 */
package com.nordeNix.WebiTC3.screens.Erinnerung;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordeNix.CompositeViews.MyToggleButton;
import com.nordeNix.Data.Heizung;
import com.nordeNix.Data.MD_TCVariant;
import com.nordeNix.Data.MainDataManager;
import com.nordeNix.Data.TC;
import com.nordeNix.WebiTC3.Constants;
import com.nordeNix.WebiTC3.R;

import java.util.Calendar;


public class Erinnerung_screen extends Activity {
	private static final boolean DEBUG = Constants.CONST_globalDebug;

	private TextView titleTV;
	private TextView zeit1TV;
	private TextView zeit2TV;
	
	private ListView erinnerungenLV;
	private View erinnerungsfunktionArea;

	private MyToggleButton onOffMyTB;
	
	/**
	 * Both selections stay null until the first onResume, and every redraw replaces them with
	 * objects held by the shared data manager.
	 */
	private TC selectedTC;
	private Heizung selectedHeizung;
	public MainDataManager mainDataManager;

	/**
	 * This view is handed to the list adapter as the parent for its popups; initScreen points it
	 * at the title view.
	 */
	private View parentViewForPopup;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// root
		if (Constants.CONST_WebastoVersion) {
			setContentView(R.layout.erinnerungen_screen);
		} else {
			setContentView(R.layout.erinnerungen_screen_bmw);
		}
		initScreen();
	}

	public void initScreen() {
		// ListView
		erinnerungenLV = (ListView) findViewById(R.id.ErinnerungenList);
		
		erinnerungsfunktionArea = findViewById(R.id.erinnerungenArea);
		
		ImageView backgroundImageView = (ImageView) findViewById(R.id.test_image);
		if (Constants.CONST_WebastoVersion) {
			backgroundImageView.setImageResource(R.drawable.bkgnd_weiss);
		} else {
			backgroundImageView.setImageResource(R.drawable.bkgnd_bmw);
		}
		
		titleTV = (TextView) findViewById(R.id.Title);
		
		zeit1TV = (TextView) findViewById(R.id.Spalte1);
		zeit1TV.setText(getString(R.string.ErinnerungZeit1));
		 
		zeit2TV = (TextView) findViewById(R.id.Spalte2);
		zeit2TV.setText(getString(R.string.ErinnerungZeit2));
		
		erinnerungenLV = (ListView) findViewById(R.id.ErinnerungenList);		
		
		View erinnerungenAnaus = (View) findViewById(R.id.Erinnerungen_anaus);
		onOffMyTB = new MyToggleButton(erinnerungenAnaus);
		
		onOffMyTB.setOnClickListener(new View.OnClickListener() {			 
			 @Override
			 public void onClick(View v) {
				 // Any value other than CONST_AN counts as off and is switched to CONST_AN. The
				 // change lands directly on the Heizung object shared with MainDataManager.
				 if (selectedHeizung.erinnerungAnAus == Constants.CONST_AN) { // ACHTUNG: Hier wird nicht gespeichert!!
					 selectedHeizung.erinnerungAnAus = Constants.CONST_AUS;
				 } else {
					 selectedHeizung.erinnerungAnAus = Constants.CONST_AN;
				 }
				 presentOnScreen();
			}
		});
		parentViewForPopup = findViewById(R.id.Title);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume means changes made on other screens appear when the user comes
		// back.
		getDataFromDBAndUpdateScreen();
	}

	public void presentOnScreen() {
		String theTitle = "";
		if (selectedTC.isSupportedAndActive_HTM()) {
			theTitle = getString(R.string.TurnOnTime_Abfahrtzeit_tab);
		} else {
			theTitle = getString(R.string.TurnOnTime_tab);
		}
		titleTV.setText(theTitle);
		
		// Days are text:
		final String [] daysOfTheWeekFullTexts = new String[7];
		// Offsets 0 to 6 from one fixed start date give seven consecutive weekday names in the
		// device locale.
		for (int i = 0; i < 7; i++) {
			daysOfTheWeekFullTexts[i] = getFullDayName(i); // e.g. Sunday, Monday, whatever
		}
		
		// Setup ListView:
		ErinnerungenArrayAdapter arrayAdapter = new ErinnerungenArrayAdapter(this, daysOfTheWeekFullTexts, selectedHeizung, parentViewForPopup);
		erinnerungenLV.setAdapter(arrayAdapter);
		
		// Divider:
		GradientDrawable dividerDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[] {
				0, 0xFF0000FF, 0 }); // make a gradient that is most intense in middle of screen and completely transparent on edges
		erinnerungenLV.setDivider(dividerDrawable);
		erinnerungenLV.setDividerHeight(1);
		
		// TC4Entry variants hide the whole reminder-function area, and the toggle label is
		// refreshed only for other variants.
		if (selectedTC.getTCVariantType() == MD_TCVariant.TCVariantType.TCVariantType_TC4Entry) {
			erinnerungsfunktionArea.setVisibility(View.GONE);
		} else {
			erinnerungsfunktionArea.setVisibility(View.VISIBLE);  
			
			// OnOff
			if (selectedHeizung.erinnerungAnAus == Constants.CONST_AN) {
				onOffMyTB.setText(getString(R.string.AnAus_AnBtn));
			} else { 
				onOffMyTB.setText(getString(R.string.AnAus_AusBtn));
			}
		}
	}

	/**
	 * Sets the calendar to 1 August 2011 (Calendar months are zero-based, so 7 is August), adds
	 * dayOffset days and formats the full weekday name with %tA. Offset 0 gives Monday and offset
	 * 6 gives Sunday, so this start date fixes the list's order; offsets above 6 wrap around
	 * through add.
	 */
	public static String getFullDayName(int dayOffset) {
	    Calendar calendar = Calendar.getInstance();
	    calendar.set(2011, 7, 1, 0, 0, 0);  // must pass a start date NOT IMPORTANT HERE!
	    calendar.add(Calendar.DAY_OF_MONTH, dayOffset);      // then increment day
	    return String.format("%tA", calendar);
	}


	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from a child activity reloads the data the same way onResume does.
		getDataFromDBAndUpdateScreen();
    }                    

	private void getDataFromDBAndUpdateScreen() {
		mainDataManager = MainDataManager.mainDataManager;
		updateSelected();
		presentOnScreen();
	}

	public void updateSelected() {
		// tc1 wins whenever it is active, and otherwise tc2 is taken without checking its own
		// flag. The heater is then chosen the same way, heizung1 before heizung2.
		selectedTC = (mainDataManager.tc1.isActive == Constants.CONST_IS_ACTIVE ? mainDataManager.tc1 : mainDataManager.tc2);
		selectedHeizung = (selectedTC.heizung1.isActive == Constants.CONST_IS_ACTIVE ? selectedTC.heizung1 : selectedTC.heizung2);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
