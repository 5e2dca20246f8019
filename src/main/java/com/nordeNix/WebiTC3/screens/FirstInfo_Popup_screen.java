/*
 * Shows a first-run info popup whose text depends on a build constant, with links made clickable,
 * an OK button that closes it and a checkbox controlling whether it appears again. Checking the
 * box sets MainDataManager.showFirstInfo to 0, and unchecking it sets 1. initScreen fetches the
 * shared MainDataManager before wiring the checkbox, and onPause writes that manager to the
 * database, so the choice is stored whenever the screen leaves the foreground.
 */
package com.nordeNix.WebiTC3.screens;

import android.app.Activity;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nordeNix.Data.MainDataManager;
import com.nordeNix.WebiTC3.Constants;
import com.nordeNix.WebiTC3.R;

public class FirstInfo_Popup_screen extends Activity {
	private static final boolean DEBUG = Constants.CONST_globalDebug;
	public 	MainDataManager mainDataManager;
	
	private Button 		okBtn;
	private CheckBox	nichtMehrAnzeigenCB;
	private TextView 	theTextTV;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before initScreen looks up its views.
        setContentView(R.layout.first_info_popup_screen);
		if (DEBUG) {
			Log.i(this.getClass().getSimpleName(), "-->"
					+ Thread.currentThread().getStackTrace()[2].getMethodName());
		}
		if (Constants.CONST_WebastoVersion) {
			initScreen(getString(R.string.FirstInfo_textWebasto));
		} else {
			initScreen(getString(R.string.FirstInfo_textBMW));
		}
	}

	// ############################################################################
	// Init the screen
	// ############################################################################
	public void initScreen(String theText) {
		// Must run first, because the checkbox handler writes through mainDataManager.
		getDataFromDBAndUpdateScreen();
    	setTitle(getString(R.string.FirstInfo_title));
		theTextTV = (TextView) findViewById(R.id.FirstInfo_theText);
		theTextTV.setText(theText);
		// Linkify.ALL turns web addresses, email addresses, phone numbers and map addresses in the
		// text into clickable links.
		Linkify.addLinks(theTextTV, Linkify.ALL);
		okBtn = (Button) findViewById(R.id.FirstInfo_OKBtn);
		okBtn.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				FirstInfo_Popup_screen.this.finish();
			}
		});
		nichtMehrAnzeigenCB	= (CheckBox) findViewById(R.id.FirstInfo_ShowAgainCBBtn);
		nichtMehrAnzeigenCB.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				// Checked means "do not show again", stored as 0; unchecking restores 1.
				if (nichtMehrAnzeigenCB.isChecked()) {
					mainDataManager.showFirstInfo = 0;
				} else {
					mainDataManager.showFirstInfo = 1;
				}
			}
		});
	}
	public void presentOnScreen() {
		
	}
	// ############################################################################
	// #OnResume
	// ############################################################################
	@Override
	protected void onResume() {
		super.onResume();
	}

	private void getDataFromDBAndUpdateScreen() {
		mainDataManager = MainDataManager.mainDataManager;
		presentOnScreen();
	}
	// ############################################################################
	// #OnPause
	// ############################################################################
	@Override
	protected void onPause() {
		super.onPause();
		if (DEBUG) {
			Log.i(this.getClass().getSimpleName(), "-->"
					+ Thread.currentThread().getStackTrace()[2].getMethodName());
		}
        // Saves on every pause, including the one after OK calls finish, so the checkbox state
        // reaches the database.
        saveState();
	}
	private void saveState() {
		if (DEBUG) {Log.i(this.getClass().getSimpleName(), this.getClass().getName() + "-->" + Thread.currentThread().getStackTrace()[2].getMethodName());}
		mainDataManager.updateToDB();	
	}
	// ############################################################################
	// #onDestroy
	// ############################################################################
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
