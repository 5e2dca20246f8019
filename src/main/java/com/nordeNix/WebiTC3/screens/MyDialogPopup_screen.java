package com.nordeNix.WebiTC3.screens;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nordeNix.Data.Heizung;
import com.nordeNix.Data.MainDataManager;
import com.nordeNix.WebiTC3.Constants;
import com.nordeNix.WebiTC3.R;

/**
 * Popup that shows one message passed in through the launching intent and closes on OK.
 */
public class MyDialogPopup_screen extends Activity {
	private static final boolean DEBUG = Constants.CONST_globalDebug;
	
	public MainDataManager mainDataManager;
	
	private Heizung selectedHeizung;

	//=== GUI sachen
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// ==== GUI ============
		setContentView(R.layout.sms_has_arrived_popup_screen);	// Custom SMS Popup window.

		if (DEBUG) Log.i(getClass().getSimpleName(), "-->" + Thread.currentThread().getStackTrace()[2].getMethodName());

		String smsBodyString = null;
		String smsTitleString = null;

		// Both strings come from the intent extras; with no extras, both stay null.
		Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
        	smsBodyString = bundle.getString("MESSAGE");	// This is the Message
        }			
        if (bundle != null) {
        	smsTitleString = bundle.getString("TITLE");		// This is the Title.
        }
        
		// A missing "MESSAGE" extra closes the popup at once. A missing "TITLE" is allowed and is
		// passed on as null.
		if (smsBodyString != null) {
			initScreen(smsTitleString, smsBodyString);
		} else {
			finish();
		}

	}
	
	private TextView smsBodyTV;
	private Button okBtn;
	/**
	 * Needs the content view that onCreate sets, because both views are looked up in it.
	 */
	public void initScreen(String title, String smsBodyString) {
		
		setTitle(title);
		
		smsBodyTV = (TextView) findViewById(R.id.smsBody);
		smsBodyTV.setText(smsBodyString);

		okBtn = (Button) findViewById(R.id.SMS_OKBtn);
		// OK only closes the popup; nothing is written back.
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}	
	// =========== START - Lifecycle ================
	
	@Override
	protected void onResume() {
		super.onResume();
		getDataFromDBAndUpdateScreen();	// USE THIS if no saved values needs to be persisted
	}

    @Override
	protected void onPause() {
        super.onPause();
		if (DEBUG) Log.i(getClass().getSimpleName(), "-->" + Thread.currentThread().getStackTrace()[2].getMethodName());
    }
    
	// =========== END - Lifecycle ================

    
	// =========== START - Saving Data ================    
	private void saveState() {
		if (DEBUG) Log.i(getClass().getSimpleName(), getClass().getName() + "-->" + Thread.currentThread().getStackTrace()[2].getMethodName());
		mainDataManager.updateToDB();
	}  
	// =========== END - Saving Data ================    

    
	// =========== START - GUI Pane Utils ================

	public void updateSelected() {			// Update the "selectedThing" on screen
		
	}
	public void presentOnScreen() {			// Put the "selectedThing" on screen
		
	}

	// =========== END - GUI Pane Utils ================

    
	// =========== START - Helper functions ================
	// Take all views that are relevant for the screen from the DB, and present them on the screen.

	private void getDataFromDBAndUpdateScreen() {
		// mainDataManager is assigned only here, on every resume, so it is null until the first
		// onResume and saveState depends on that.
		mainDataManager = MainDataManager.mainDataManager;
		updateSelected();
		presentOnScreen();
	}


    
	// =========== END - Helper functions ================
	


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
