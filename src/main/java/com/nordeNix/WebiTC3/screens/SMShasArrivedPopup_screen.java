/*
 * Pops up the text of an arrived SMS, passed in the "SMSMSG" intent extra, with an OK button that
 * closes the popup. Without that extra the activity finishes straight from onCreate. Each resume
 * fetches the MainDataManager instance bound to this activity, and each pause asks that manager to
 * write its data to the database. updateSelected and presentOnScreen are called on resume but do
 * nothing.
 */
package com.nordeNix.WebiTC3.screens;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nordeNix.Data.MainDataManager;
import com.nordeNix.WebiTC3.Constants;
import com.nordeNix.WebiTC3.R;

public class SMShasArrivedPopup_screen extends Activity {


	private static final boolean 	DEBUG 					= Constants.CONST_globalDebug;


	private TextView				smsBodyTV;
	private	Button					okBtn;
	
	
	/**
	 * Null until onResume assigns it. saveState relies on the lifecycle running onResume before
	 * any onPause.
	 */
	public MainDataManager			mainDataManager;
	
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.sms_has_arrived_popup_screen);

		if (DEBUG) 
			Log.i(getClass().getSimpleName(), "-->"+Thread.currentThread().getStackTrace()[2].getMethodName());

		Bundle extras = getIntent().getExtras();
		// getString yields null when the key is absent, which leads to the finish branch below.
		String smsMessage = (extras != null) ? extras.getString("SMSMSG") : null;
		if (smsMessage != null)
			initScreen(smsMessage);
		else
			finish();
		
	}

	public void initScreen(String smsMsg) {
			
		 setTitle(getString(R.string.SMS_Alert_title));
		 		
		smsBodyTV = (TextView) findViewById(R.id.smsBody);

		 smsBodyTV.setText(smsMsg);

		okBtn = (Button) findViewById(R.id.SMS_OKBtn);
		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	

	@Override
    protected void onResume() {
        super.onResume();
        
        getDataFromDBAndUpdateScreen();
        
    }

	
    @Override
    protected void onPause() {
        super.onPause();
        // Saves what the SMS has changed, as FirstInfo_Popup_screen does.
        saveState();
    }

    
    private void saveState() {
    	
        if (DEBUG) 
            Log.i(getClass().getSimpleName(), getClass().getName()+"-->"+Thread.currentThread().getStackTrace()[2].getMethodName());


        mainDataManager.updateToDB();

    }
    
    public void presentOnScreen() {
    	
    	
    	
    }
    
    public void updateSelected() {
    	
    	
    	
    }
    
   
	
	private void getDataFromDBAndUpdateScreen() {
		
		// Fetched again on every resume rather than once in onCreate, so saveState always works on
		// the instance current at that time.
		mainDataManager = MainDataManager.getInstanceRememberingContextForUpdate(this);
		
		updateSelected();
		presentOnScreen();
		
    }
    
    
    @Override
    protected void onDestroy() {
        super.onDestroy();       

    }
	
	
	
}
