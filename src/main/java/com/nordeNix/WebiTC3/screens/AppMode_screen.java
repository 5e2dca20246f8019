/*
 * Lets the user switch a configuration mode flag held by the shared MainDataManager and, while it
 * is on, ask for the selected TC and the application to be reset to defaults. Both onCreate and
 * onResume go through getDataFromDBAndUpdateScreen, which picks the TC, rebuilds the button
 * wrappers and listeners in initScreen, then calls presentOnScreen to match the toggle label and
 * reset area to the flag. A reset needs a yes in a confirmation dialog, after which a command
 * string and the TC id are handed to the AlertAndCallUtility activity, but only while that utility
 * reports itself free.
 */
package com.nordeNix.WebiTC3.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.nordeNix.CompositeViews.MyToggleButton;
import com.nordeNix.Data.MainDataManager;
import com.nordeNix.Data.TC;
import com.nordeNix.WebiTC3.AlertAndCallUtility;
import com.nordeNix.WebiTC3.Constants;
import com.nordeNix.WebiTC3.R;

public class AppMode_screen extends Activity implements DialogInterface.OnDismissListener {

	/**
	 * Gates every Log.i call in this class, so with the global flag off nothing is logged.
	 */
	private static final boolean DEBUG = Constants.CONST_globalDebug;

	int aktuellerIndexFuerTCVarianteAufWheel;

	/**
	 * Chosen in getDataFromDBAndUpdateScreen; presentOnScreen, the reset dialog and
	 * doActivityCallOrSMS_ResetTC all read it.
	 */
	private TC selectedTC;
	/**
	 * Re-read from the static MainDataManager.mainDataManager on every create and resume; it holds
	 * the configuration mode flag this screen toggles.
	 */
	public MainDataManager mainDataManager;

	private MyToggleButton theKonfigurationModeBtn;
	private Button theResetBtn;
	private Button theDirectlyToPersonalSettingsBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(DEBUG) Log.i(this.getClass().getSimpleName(), this.getClass().getName() + "->" + Thread.currentThread().getStackTrace()[2].getMethodName());
		setContentView(R.layout.appmode_screen);
		// Must run before presentOnScreen, because it sets mainDataManager, selectedTC and the
		// button fields that presentOnScreen dereferences.
		getDataFromDBAndUpdateScreen();
		presentOnScreen();
	}

	////	->INIT
	////	############################################################
	////	############################################################
	public void initScreen() {
		if(DEBUG) Log.i(this.getClass().getSimpleName(), this.getClass().getName() + "->" + Thread.currentThread().getStackTrace()[2].getMethodName());
		((ImageView) findViewById(com.nordeNix.WebiTC3.R.id.test_image)).setImageResource(com.nordeNix.WebiTC3.R.drawable.bkgnd_weiss);
		final View aktuellerSchaltknopfAufScreen = findViewById(R.id.AppModeBtn);
		theKonfigurationModeBtn = new MyToggleButton(aktuellerSchaltknopfAufScreen);
		theKonfigurationModeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
				// Flips the flag in the shared manager and sets the label at once; presentOnScreen
				// then shows or hides the reset area to match.
				if(mainDataManager.konfigurationModeIsActive()) {
					mainDataManager.setKonfigurationModeIsActive(false);
					theKonfigurationModeBtn.setText(getString(R.string.Settings_otherSettingsT2No));
				} else {
					mainDataManager.setKonfigurationModeIsActive(true);
					theKonfigurationModeBtn.setText(getString(R.string.Settings_otherSettingsT2Yes));
				}
                presentOnScreen();
            }
        });

		theDirectlyToPersonalSettingsBtn = (Button) findViewById(R.id.AppMode_DirectlyToSettingsBtn);
		theDirectlyToPersonalSettingsBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startPersonalSettingsScreen();
			}
		});

		theResetBtn = (Button) findViewById(R.id.AppMode_ResetBtn);
		theResetBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showAlertResetConfirmationAlert();
			}
		});
	}

	/**
	 * Syncs the screen with the configuration flag: when on, the reset area is visible and its
	 * button names the selected TC; when off, the area is GONE and takes no layout space.
	 */
	public void presentOnScreen() {
		if(DEBUG) Log.i(this.getClass().getSimpleName(), this.getClass().getName() + "->" + Thread.currentThread().getStackTrace()[2].getMethodName());
		View aktuellerConfigurationDurationView = findViewById(R.id.AppMode_ResetArea);
		if(mainDataManager.konfigurationModeIsActive()) {
			theKonfigurationModeBtn.setText(getString(R.string.Settings_otherSettingsT2Yes));
			aktuellerConfigurationDurationView.setVisibility(View.VISIBLE);
			// The TC name goes into the label only when there are two TCs; with one TC the
			// placeholder gets an empty string.
			String tcName = (MainDataManager.hasTwoTCs())? selectedTC.name : "";
			String resetBtnText = getString(R.string.AppMode_ResetAllBtn);
			// String.format throws if the localized resource holds a specifier that a String
			// argument cannot fill, for example %d; the catch then falls back to a fixed English
			// pattern with the same %s slot.
			try {
				resetBtnText = String.format(resetBtnText, tcName);
			} catch (Exception e) {
				resetBtnText = String.format("Set ThermoCall %s and application to default", tcName);
			}
			theResetBtn.setText(resetBtnText);
		} else {
			theKonfigurationModeBtn.setText(getString(R.string.Settings_otherSettingsT2No));
			aktuellerConfigurationDurationView.setVisibility(View.GONE);
		}
	}

	private void showAlertResetConfirmationAlert() {
		AlertDialog alertDialog = new AlertDialog.Builder(AppMode_screen.this).create();
		alertDialog.setTitle( getString(R.string.AppMode_AllResetAlertTitle) );
		// Passing the text through "%s" keeps any percent sign in the resource from being read as
		// a format specifier.
		String alertText = String.format("%s", getString(R.string.AppMode_AllResetAlertText));
		alertDialog.setMessage(alertText);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.Settings_otherSettingsT2Yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The command is the TC's pin number followed directly by SETDEFAULT, so a pin of
				// 1234 gives 1234SETDEFAULT.
				String command = String.format(
						selectedTC.pinNumber + "SETDEFAULT"
				);
				doActivityCallOrSMS_ResetTC(command);
			}
		});
		// The negative button does nothing itself; AlertDialog closes on any button click.
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.Settings_otherSettingsT2No), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDialog.show();
	}

	public void doActivityCallOrSMS_ResetTC(String command) {
		if(DEBUG) Log.i(this.getClass().getSimpleName(), " ->" + Thread.currentThread().getStackTrace()[2].getMethodName() );
		// If the utility is not free, the request is dropped without telling the user.
		if(AlertAndCallUtility.get_AlertAndCallUtility_isFree()) {
			Intent intent = new Intent(this, AlertAndCallUtility.class);
			intent.putExtra("command", command);
			// The receiving activity gets the command string and the TC id, cast to int, as
			// extras.
			intent.putExtra("TCnumber", (int) selectedTC.id);
			startActivity(intent);
		}
	}

	////    ->SCREEN_DISPLAY
	////    ############################################################
	////    ############################################################
	public void startPersonalSettingsScreen() {
		Intent personalSettings = new Intent(this, PersonalSettings_screen.class);
		// onActivityResult below only calls super and logs, so whatever the settings screen
		// returns does not change this screen.
		this.startActivityForResult(personalSettings, 1);	// 1 is just an identifier
	}


	@Override
	public void onDismiss(DialogInterface dialogInterface) {
	}


	////    ->LIFE_CYCLE
	////    ############################################################
	////    ############################################################
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so state changed while this activity was paused is picked up
		// and shown.
		getDataFromDBAndUpdateScreen();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(DEBUG) Log.i(this.getClass().getSimpleName(), this.getClass().getName() + "->" + Thread.currentThread().getStackTrace()[2].getMethodName());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(DEBUG) Log.i(this.getClass().getSimpleName(), this.getClass().getName() + "->" + Thread.currentThread().getStackTrace()[2].getMethodName());
	}

	////    ->UTILS
	////    ############################################################
	////    ############################################################
	private void getDataFromDBAndUpdateScreen() {
		// Requires the static manager to be set before this screen opens; the next line
		// dereferences it.
		mainDataManager = MainDataManager.mainDataManager;
		// Takes tc1 when its isActive equals CONST_IS_ACTIVE and otherwise tc2, without checking
		// tc2's own flag.
		selectedTC = (mainDataManager.tc1.isActive == Constants.CONST_IS_ACTIVE)? mainDataManager.tc1 : mainDataManager.tc2;
		initScreen();
		presentOnScreen();
	}


	/**
	 * These empty private methods are not called from this class; they only mirror the section
	 * headings above.
	 */
	private void ___INIT__() {}
	private void ___LIFE_CYCLE__() {}
	private void ___SCREEN_DISPLAY__() {}
	private void ___UTILS__() {}
}
