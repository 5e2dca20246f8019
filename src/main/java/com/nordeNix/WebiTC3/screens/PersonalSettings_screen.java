/*
 * Shows and changes app-wide settings: SMS or call for all TCs, whether the status and menu
 * buttons appear, entry points to the weather-check and demo-mode screens, and a dealer search in
 * the browser. getDataFromDBAndUpdateScreen takes the shared MainDataManager, builds the toggle
 * wrappers and their listeners in initScreen, then writes the current values into their labels in
 * presentOnScreen. It runs in onCreate and again in every onResume, so the labels show changes
 * made on the screens opened from here. The toggles change MainDataManager directly and update
 * their own label at once. The dealer search builds its link from the last location held by
 * TC_Weather_DataManager, which Geocoder turns into an address.
 */
package com.nordeNix.WebiTC3.screens;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.nordeNix.CompositeViews.MyToggleButton;
import com.nordeNix.Data.MainDataManager;
import com.nordeNix.WeatherCheck.TC_Weather_DataManager;
import com.nordeNix.WebiTC3.Constants;
import com.nordeNix.WebiTC3.R;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class PersonalSettings_screen  extends Activity implements LocationListener {
	private static final boolean DEBUG = Constants.CONST_globalDebug;
	
	public MainDataManager mainDataManager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (DEBUG) Log.i(getClass().getSimpleName(), getClass().getName() + "->" + Thread.currentThread().getStackTrace()[2].getMethodName());
		
		setContentView(R.layout.personal_settings_screen);

		// On first start the label refresh runs three times: inside this call, on the next line,
		// and again from onResume. Each run writes the same values.
		getDataFromDBAndUpdateScreen();
		presentOnScreen();
	}
	
	// =========== START - Lifecycle ================
	
	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the button wrappers and reloads all labels, which is how a change made on the
		// weather-check or demo-mode screen shows up after returning.
		getDataFromDBAndUpdateScreen();	// USE THIS if no saved values needs to be persisted
	}

	// =========== END - Lifecycle ================
	
	   
	// =========== START - GUI Pane Utils ================

	public void startWettercheckScreen() {
		// Request code 1 is shared with the demo screen. onActivityResult only logs, so the
		// refresh on return comes from onResume.
		Intent IDintent = new Intent(this, Wettercheck_screen.class);
		startActivityForResult(IDintent, 1);	
	}
	
	public void startDemomodeScreen() {
		Intent IDintent = new Intent(this, DemoMode_screen.class);
		startActivityForResult(IDintent, 1);	
	}
	
	// =========== END - GUI Pane Utils ================
	
	   
	// =========== START - GUI View ================
	
	private MyToggleButton statusYesNoTB;
	private MyToggleButton menuYesNoTB;
	/**
	 * Must run before presentOnScreen, because it assigns the toggle fields that presentOnScreen
	 * writes to. Because it runs on each resume, new MyToggleButton wrappers and listeners are
	 * created each time.
	 */
	public void initScreen() {
		if (DEBUG) Log.i(getClass().getSimpleName(), getClass().getName() + "->" + Thread.currentThread().getStackTrace()[2].getMethodName());
		
		ImageView bkgnd = (ImageView)findViewById(R.id.test_image);
		bkgnd.setImageResource(R.drawable.bkgnd_weiss);	

		// Set up Call vs SMS toggle button (2 = call, 1 = SMS)
		View sms_or_callView = findViewById(R.id.Settings_SMS_or_CALL);	
		sms_or_callMyTB = new MyToggleButton(sms_or_callView);
		sms_or_callMyTB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Any value other than the call constant counts as SMS, so one press from such a
            	// value switches to call. The new mode is set for all TCs at once, and the label
            	// is changed here because presentOnScreen does not run on a click.
            	if (MainDataManager.mainDataManager.getSmsOrCall() == Constants.CONST_CALL_COMMUNICATION) {
            		MainDataManager.mainDataManager.setSmsOrCall_ForAllTCs(Constants.CONST_SMS_COMMUNICATION);
        			sms_or_callMyTB.setText(getString(R.string.Settings_otherSettingsT1SMS));
            	}
            	else {
            		MainDataManager.mainDataManager.setSmsOrCall_ForAllTCs(Constants.CONST_CALL_COMMUNICATION);
        			sms_or_callMyTB.setText(getString(R.string.Settings_otherSettingsT1Call));
            		}
        		}
        	});	

		// Set up Wettercheck toggle button
		View wettercheckView = findViewById(R.id.WetterCheckBtn);	
		theWettercheckBtn = new MyToggleButton(wettercheckView);
		theWettercheckBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// This button does not flip a value itself. Its Yes/No label follows
            	// wettercheckIsActive and is refreshed through onResume on return.
            	startWettercheckScreen();
        		}
        	});	

		// Set up Status toggle button
		View statusBtnView = findViewById(R.id.statusVerfuegbarBtn);	
		statusYesNoTB = new MyToggleButton(statusBtnView);
		statusYesNoTB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the field that getDataFromDBAndUpdateScreen assigns before initScreen
				// runs, then flips the flag and sets the label to match the new value.
				if (mainDataManager.showStatusBtn() == true) {
					mainDataManager.setShowStatusBtn(false);
					statusYesNoTB.setText(getString(R.string.Settings_otherSettingsT2No));
				} else {
					mainDataManager.setShowStatusBtn(true);
					statusYesNoTB.setText(getString(R.string.Settings_otherSettingsT2Yes));
			}
			}
		});
		
		// Set up Menu toggle button
		View menuBtnView = findViewById(R.id.MenuVerfuegbarBtn);	
		menuYesNoTB = new MyToggleButton(menuBtnView);
		menuYesNoTB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same flip as the status toggle, applied to the menu-button flag.
				if (mainDataManager.showMenuBtn() == true) {
					mainDataManager.setShowMenuBtn(false);
					menuYesNoTB.setText(getString(R.string.Settings_otherSettingsT2No));
				} else {
					mainDataManager.setShowMenuBtn(true);
					menuYesNoTB.setText(getString(R.string.Settings_otherSettingsT2Yes));
			}
			}
		});
		
		// Set up the Demomodus activation/deactivation button
		View DemoModeView = findViewById(R.id.Demomode_DieAppImDemoModusTestenBtn);	
		theDemoModusBtn = new MyToggleButton(DemoModeView);
		theDemoModusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {   
            	// As with the weather check, the demo-mode label follows demoModeIsActive and
            	// changes only after the demo screen returns and onResume runs.
            	startDemomodeScreen();
        		}
        	});
		
		theHaendlersucheBtn = (Button) findViewById(R.id.HaendlersucheBtn);
		theHaendlersucheBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoWebastoWebPage();
				}
		});
	}
	
	public void presentOnScreen() {
		if (DEBUG) Log.i(getClass().getSimpleName(), getClass().getName() + "->" + Thread.currentThread().getStackTrace()[2].getMethodName());

		// Reads the same singleton as the field; the call value shows the call label and every
		// other value shows the SMS label.
		if (MainDataManager.mainDataManager.getSmsOrCall() == Constants.CONST_CALL_COMMUNICATION) {
			sms_or_callMyTB.setText(getString(R.string.Settings_otherSettingsT1Call));
		}
    	else {
			sms_or_callMyTB.setText(getString(R.string.Settings_otherSettingsT1SMS));
    		} 	
		if (mainDataManager.wettercheckIsActive() == true) {
			theWettercheckBtn.setText(getString(R.string.Settings_otherSettingsT2Yes));
		} else {
			theWettercheckBtn.setText(getString(R.string.Settings_otherSettingsT2No));
		}
		if (mainDataManager.showStatusBtn() == true) {
			statusYesNoTB.setText(getString(R.string.Settings_otherSettingsT2Yes));
		} else {
			statusYesNoTB.setText(getString(R.string.Settings_otherSettingsT2No));
		}
		if (mainDataManager.showMenuBtn() == true) {
			menuYesNoTB.setText(getString(R.string.Settings_otherSettingsT2Yes));
		} else {
			menuYesNoTB.setText(getString(R.string.Settings_otherSettingsT2No));
		}
		if (mainDataManager.demoModeIsActive() == true) {
			theDemoModusBtn.setText(getString(R.string.Settings_otherSettingsT2Yes));
		} else {
			theDemoModusBtn.setText(getString(R.string.Settings_otherSettingsT2No));
		}	
	}
	
	/**************** buttons ****************/
	private MyToggleButton sms_or_callMyTB;
	private Button theHaendlersucheBtn;
	private MyToggleButton theWettercheckBtn;
	private MyToggleButton theDemoModusBtn;
	
	// =========== END - GUI View ================
	
	
	// =========== START - GUI Methods ================
	
	private void gotoWebastoWebPage() {
		// When this is null, the dealer link from MainDataManager is opened unchanged.
		Location theLocationOfLastLocationRequest = TC_Weather_DataManager.getTheLocationOfLastLocationRequest();
		String localityString = ""; // actually "city"

		String countryString = ""; // actually the "long name" of the country (e.g. United Kingdom instead of UK)
		String postalCodeString = ""; 
		String webastoDealerLocatorLink = MainDataManager.mainDataManager.getWebastoDealerLocatorLink();

		if (theLocationOfLastLocationRequest != null) {
			double longitude = theLocationOfLastLocationRequest.getLongitude();
			double latitude = theLocationOfLastLocationRequest.getLatitude();

			Geocoder gcd = new Geocoder(this, Locale.getDefault());
			List<Address> addresses;
			try {
			    // Only the first geocoder result is used. Without one, the plain link is opened.
			    addresses = gcd.getFromLocation(latitude , longitude, 1);
			    if (addresses != null && !addresses.isEmpty()) {
				    addresses.get(0).getAddressLine(0);
				    localityString = addresses.get(0).getLocality();	// e.g. London
				    addresses.get(0).getAdminArea();
				    countryString = addresses.get(0).getCountryName();	// e.g. United Kingdom
				    postalCodeString = addresses.get(0).getPostalCode();
				    addresses.get(0).getFeatureName();

					// Building the dealer search URL with lat-long plus address; the coordinates
					// always with a decimal point, whatever the device's language
					webastoDealerLocatorLink = String.format(Locale.US, "%s/?placeLong=%f&placeLat=%f&place=%s", webastoDealerLocatorLink, longitude, latitude, postalCodeString);
				    // Example: link L, longitude 11.5, latitude 48.1, postal code 80331, locality
				    // Munich and country Germany give
				    // L/?placeLong=11.500000&placeLat=48.100000&place=80331%2C+Munich%2C+Germany.
				    // %f always prints six decimals, and %2C+ is an encoded comma followed by a
				    // space.
				    webastoDealerLocatorLink += "%2C+" + localityString;
				    webastoDealerLocatorLink += "%2C+" + countryString;
			    }
			    
			} catch (IOException ex) {
				// A geocoder I/O failure, for example when the network is unavailable, is only
				// printed; the link stays unchanged and the browser still opens.
				ex.printStackTrace();
			}
		}
		// ACTION_VIEW hands the link to whatever app handles it, normally a browser.
		Uri uri = Uri.parse(webastoDealerLocatorLink);
        startActivity(new Intent(Intent.ACTION_VIEW,uri));
		
	}
	
	/**
	 * The LocationListener callbacks are empty; the location comes from TC_Weather_DataManager,
	 * not from updates delivered here.
	 */
	@Override
	public void onLocationChanged(Location location) {
		// Not used here.
	}
	
	@Override
	public void onProviderDisabled(String provider) {
		// Not used here.
	}
	
	@Override
	public void onProviderEnabled(String provider) {
		// Not used here.
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		// Not used here.
	}
	
	// =========== END - GUI Methods ================
	

    //===================================================================================
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
		if (DEBUG) Log.i(getClass().getSimpleName(), getClass().getName() + "->" + Thread.currentThread().getStackTrace()[2].getMethodName());
    }
	
   
	// =========== START - Helper functions ================
	// Take all views that are relevant for the screen from the DB, and present them on the screen.
	
	private void getDataFromDBAndUpdateScreen() {
        // Assigned before initScreen, so the status and menu listeners and presentOnScreen read a
        // field that is already set.
        mainDataManager = MainDataManager.mainDataManager;
		initScreen();
		presentOnScreen();	
	}
	
	// =========== END - Helper functions ================

	private void ___INIT__() {}

	private void ___LIFE_CYCLE__() {}

	private void ___SCREEN_DISPLAY__() {}

	private void ___UTILS__() {}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (DEBUG) Log.i(getClass().getSimpleName(), getClass().getName() + "->" + Thread.currentThread().getStackTrace()[2].getMethodName());
	}

}
