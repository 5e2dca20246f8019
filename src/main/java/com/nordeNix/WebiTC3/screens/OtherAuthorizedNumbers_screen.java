/*
 * Lets the user view and edit five phone numbers of one TC and send them together. onCreate reads
 * the first number and the TC number from saved state or the intent. Every onResume then picks tc1
 * or tc2 from the shared MainDataManager and fills the five fields, so the TC must be selected
 * before presentOnScreen runs. Pressing send copies all five fields back into that TC, starts
 * AlertAndCallUtility with the command "ALL_5_TEL_NUMBERS" when that class reports itself free,
 * and closes the screen.
 */
package com.nordeNix.WebiTC3.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordeNix.Data.MainDataManager;
import com.nordeNix.Data.TC;
import com.nordeNix.WebiTC3.AlertAndCallUtility;
import com.nordeNix.WebiTC3.Constants;
import com.nordeNix.WebiTC3.R;

public class OtherAuthorizedNumbers_screen  extends Activity {
	private static final boolean DEBUG = Constants.CONST_globalDebug;
	
	public MainDataManager mainDataManager;
	
	private TC selectedTC;
	private int tcNumber;
	/**
	 * Shown in the first field in place of the TC's own phoneNr1; on send, the field's text is
	 * copied into phoneNr1.
	 */
	private String phoneNr1FromEinstellungsSeite;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (DEBUG) Log.i(getClass().getSimpleName(), "-->" + Thread.currentThread().getStackTrace()[2].getMethodName());
		
		setContentView(R.layout.other_authorized_numbers_screen);

		ImageView bkgnd = (ImageView)findViewById(R.id.test_image);	
		if (Constants.CONST_WebastoVersion) {
			bkgnd.setImageResource(R.drawable.bkgnd_weiss);
			} else {
			bkgnd.setImageResource(R.drawable.bkgnd_bmw);  
		} 

		// The Variables we are interested in.
		phoneNr1FromEinstellungsSeite	= savedInstanceState != null ? savedInstanceState.getString("phoneNr1") : null;
		Bundle bundle = getIntent().getExtras();	

		// Saved state wins over the intent. With no extras bundle the field starts empty, but a
		// bundle that lacks the key still leaves null.
		if (phoneNr1FromEinstellungsSeite == null)	{
			phoneNr1FromEinstellungsSeite	= bundle != null ? bundle.getString("phoneNr1") : "";
					}
		// getInt returns 0 when the bundle lacks the key, and getDataFromDBAndUpdateScreen then
		// picks tc2, because only 1 selects tc1; only a missing bundle defaults to 1.
		tcNumber 						= bundle != null ? bundle.getInt("TCnumber") : 1;// Which TC do we want to work with?
	}
	
	// =========== START - Lifecycle ================
	
	@Override
	protected void onResume() {
		super.onResume();
		getDataFromDBAndUpdateScreen();	// USE THIS if no saved values needs to be persisted
	}
	
	// =========== END - Lifecycle ================
	
	
	// =========== START - GUI Util ================
	
	private EditText phoneNumberET1;
	private EditText phoneNumberET2;
	private EditText phoneNumberET3;
	private EditText phoneNumberET4;
	private EditText phoneNumberET5;
	private TextView helpTV;
	private Button sendBtn;
	
	/**
	 * Runs on every resume, so the fields are refilled from the TC and the first-number value each
	 * time, and text that was typed but not sent is replaced; the views and the click listener are
	 * also looked up and set again.
	 */
	public void presentOnScreen() {
		if (DEBUG) Log.i(getClass().getSimpleName(), "-->" + Thread.currentThread().getStackTrace()[2].getMethodName());

		// Finds the appropriate View from the corresponding layout XML and add the Texts to them.
		phoneNumberET1 = (EditText)findViewById(R.id.phone_number1);
		phoneNumberET2 = (EditText)findViewById(R.id.phone_number2);
		phoneNumberET3 = (EditText)findViewById(R.id.phone_number3);
		phoneNumberET4 = (EditText)findViewById(R.id.phone_number4);
		phoneNumberET5 = (EditText)findViewById(R.id.phone_number5);

		helpTV = (TextView) findViewById(R.id.OtherAuthorizedNumbers_help);
		// Lets a long help text scroll inside its own view.
		helpTV.setMovementMethod(new ScrollingMovementMethod());

		phoneNumberET1.setText(phoneNr1FromEinstellungsSeite);
		phoneNumberET2.setText(selectedTC.phoneNr2);
		phoneNumberET3.setText(selectedTC.phoneNr3);
		phoneNumberET4.setText(selectedTC.phoneNr4);
		phoneNumberET5.setText(selectedTC.phoneNr5);
		
		sendBtn = (Button) findViewById(R.id.other_authorized_SendBtn);
		sendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doActivityCallOrSMS("ALL_5_TEL_NUMBERS");
				finish();
		 	}
		});
	}

    /**
     * The five fields are written into selectedTC before the free check, so the TC keeps the edits
     * even when no activity is started. The command activity gets the TC by its id, and the
     * heating number is fixed at 1.
     */
    public void doActivityCallOrSMS(String theCommand){
		if (DEBUG) Log.i(getClass().getSimpleName(), "-->" + Thread.currentThread().getStackTrace()[2].getMethodName());

		selectedTC.phoneNr1 = phoneNumberET1.getText().toString();
		selectedTC.phoneNr2 = phoneNumberET2.getText().toString();
		selectedTC.phoneNr3 = phoneNumberET3.getText().toString();
		selectedTC.phoneNr4 = phoneNumberET4.getText().toString();
		selectedTC.phoneNr5 = phoneNumberET5.getText().toString();

		if (AlertAndCallUtility.get_AlertAndCallUtility_isFree() == true) {
			Intent commandIntent = new Intent(this,AlertAndCallUtility.class);
			commandIntent.putExtra("command", theCommand);
			commandIntent.putExtra("TCnumber", (int) selectedTC.id);
			commandIntent.putExtra("heizungnumber", 1);
			startActivity(commandIntent);
		}
    }    
    // =========== END - GUI Util ================

	
	@Override
	protected void onPause() {
		super.onPause();
		if (DEBUG) Log.i(getClass().getSimpleName(), "-->" + Thread.currentThread().getStackTrace()[2].getMethodName());
	}
	
	
	// =========== START - Helper functions ================
	
	private void getDataFromDBAndUpdateScreen() {
        mainDataManager = MainDataManager.mainDataManager;

        // Get the needed TC from DB.
		selectedTC = tcNumber==1 ? mainDataManager.tc1 : mainDataManager.tc2;		
		// selectedTC must be set before this call, because presentOnScreen reads the phone numbers
		// from it.
		presentOnScreen();
	}
	
	// =========== END - Helper functions ================
	
}
