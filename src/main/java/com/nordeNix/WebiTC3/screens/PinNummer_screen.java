/*
 * Edits the PIN of one TC. onCreate finds the TC number in saved state or the intent, selects tc1
 * or tc2 from the shared MainDataManager and shows that TC's PIN, using 1234 when the stored one
 * is empty. The PIN is written back to the TC only in onPause, from the text field, so every way
 * of leaving the screen saves what the field shows, including the default button.
 */
package com.nordeNix.WebiTC3.screens;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordeNix.Data.MainDataManager;
import com.nordeNix.Data.TC;
import com.nordeNix.WebiTC3.Constants;
import com.nordeNix.WebiTC3.R;

public class PinNummer_screen extends Activity {
	private static final boolean DEBUG = Constants.CONST_globalDebug;
	
	public MainDataManager mainDataManager;
	
	private TC selectedTC;
	/**
	 * Boxed so that null can mean no number was found.
	 */
	Integer tcNumber;

	//=== GUI sachen
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (DEBUG) Log.i(getClass().getSimpleName(), getClass().getName() + "->" + Thread.currentThread().getStackTrace()[2].getMethodName());
		
		setContentView(R.layout.pin_nummer_screen);	// Custom PinHelp popup window.

		ImageView bkgnd = (ImageView)findViewById(R.id.test_image);	
		if (Constants.CONST_WebastoVersion) {
			bkgnd.setImageResource(R.drawable.bkgnd_weiss);
			
		} else {
			bkgnd.setImageResource(R.drawable.bkgnd_bmw);  
		}
 
		// The Variables we are interested in.
		tcNumber 		= savedInstanceState != null ? savedInstanceState.getInt("TCNumber") : null;
		// onSaveInstanceState stores the number. tcNumber stays null only when there is neither
		// saved state nor an extras bundle.
		if (tcNumber == null)	{
			// getInt gives 0 when the bundle lacks the key.
			Bundle bundle 	= getIntent().getExtras();
			tcNumber  		= bundle != null ? bundle.getInt("TCNumber") : null;
		}
			
		getDataFromDBAndUpdateScreen();
		
		pinTV = (EditText) findViewById(R.id.PinNummer_Pin);
		// An empty stored PIN is replaced by 1234 in the TC right away, before the user edits
		// anything.
		String pin = (selectedTC.pinNumber.length() > 0 ? selectedTC.pinNumber : "1234");
		selectedTC.pinNumber = pin;
		pinTV.setText(selectedTC.pinNumber);
		pinTV.setSelection(pin.length());	// Cursor will now be at the end of displayed String.

		defaultBtn = (Button) findViewById(R.id.DefaultBtn);
		defaultBtn.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
				if (DEBUG) Log.i(getClass().getSimpleName(), getClass().getName() + "-->" + Thread.currentThread().getStackTrace()[2].getMethodName());
				// finish leads to onPause, which copies this 1234 from the field into the TC.
				pinTV.setText("1234");	// Display default PIN = 1234				
				finish();
			}
		});
		
		infoHelp = (TextView) findViewById(R.id.erlaeterungPinNummer);
		infoHelp.setText(getString(R.string.PinNummer_help));
		}

	// =========== START - Helper functions ================
	private void getDataFromDBAndUpdateScreen() {
        mainDataManager = MainDataManager.mainDataManager;
		// Only 2 selects tc2; every other number, including 1 and the 0 from a missing key,
		// selects tc1.
		selectedTC = tcNumber == 2 ? mainDataManager.tc2 : mainDataManager.tc1;
	}

    private TextView centGuthabenTV;
    private TextView centKosten;
	private TextView infoHelp;
    private Button  defaultBtn;
    /**
     * Read in onPause, so it must be assigned in onCreate before the activity can pause.
     */
    private EditText pinTV;
    // =========== END - Helper functions ================
    

	@Override
	protected void onPause() {
        super.onPause();
		if (DEBUG) Log.i(getClass().getSimpleName(), getClass().getName() + "->" + Thread.currentThread().getStackTrace()[2].getMethodName());
		// This is where we save the PIN
		selectedTC.pinNumber = pinTV.getText().toString();
    }
    @Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the TC number so that onCreate reads it back ahead of the intent when the
		// activity is recreated.
		outState.putInt("TCNumber", tcNumber);
	}
    @Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
