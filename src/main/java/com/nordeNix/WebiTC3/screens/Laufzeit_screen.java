package com.nordeNix.WebiTC3.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.nordeNix.Data.Heizung;
import com.nordeNix.Data.MainDataManager;
import com.nordeNix.Data.TC;
import com.nordeNix.WebiTC3.AlertAndCallUtility;
import com.nordeNix.WebiTC3.Constants;
import com.nordeNix.WebiTC3.R;
import com.nordeNix.WebiTC3.wheelwidget.OnWheelChangedListener;
import com.nordeNix.WebiTC3.wheelwidget.OnWheelScrollListener;
import com.nordeNix.WebiTC3.wheelwidget.WheelView;
import com.nordeNix.WebiTC3.wheelwidget.adapters.ArrayWheelAdapter;

/**
 * Sets the run duration of the active heater on the active TC and sends it as a timer command.
 */
public class Laufzeit_screen extends Activity {
	/*** Variablen ***/
	private static final boolean DEBUG = Constants.CONST_globalDebug;
	public MainDataManager mainDataManager;
	public WheelView durationWV;
	private Button sendBtn;
	private Heizung selectedHeizung;
	private TC selectedTC;
	
	
	/*** Life Cycle ***/
	@Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.laufzeit_screen);
    	initScreen();
	}
	
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	
    	getDataFromDBAndUpdateScreen();
    }

	@Override
	protected void onPause() {
		super.onPause();
	}

	
	
	/*** Initialization ***/ 
	public void initScreen() {
		
		ImageView ivTest = (ImageView)findViewById(R.id.test_image);
		if (Constants.CONST_WebastoVersion)
			ivTest.setImageResource(R.drawable.bkgnd_weiss);
		else
			ivTest.setImageResource(R.drawable.bkgnd_bmw);
		
		// Init section
    	String[] zeiten = new String[30];
    	// The wheel has 30 positions, 0 to 29, labelled with the run time each stores, 1 to 30. The
    	// "%2d" labels are padded to width 2, so 5 shows as " 5".
    	for (int i = 0; i < 30; i++)
    		zeiten[i] = String.format("%2d", i + 1); // Bei Position 0 steht Minute 1 ...
    	durationWV = (WheelView)findViewById(R.id.setDurationWheel);
    	ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, zeiten);
		adapter.setTextSize(30);
		durationWV.setViewAdapter(adapter);
		addChangingListener(durationWV, "duration");
		// Dauer nach dem Scrollen uebernehmen
        OnWheelScrollListener helferArrayListener = new OnWheelScrollListener() {   
			public void onScrollingStarted(WheelView wheel) {
				
			}	  
			public void onScrollingFinished(WheelView wheel) {
				// The stored duration is the position plus 1, which gives 1 to 30. Position 0
				// stores 1.
				selectedHeizung.duration = durationWV.getCurrentItem() + 1; // Bei Position0 steht Minute 1 ...
				if (DEBUG) { Log.i(getClass().getSimpleName(), " ->" + selectedHeizung.duration); } // Log-Info
			}
		};
		durationWV.addScrollingListener(helferArrayListener);
		// Init-Section Methods
		sendBtn = (Button)findViewById(R.id.SetDuration_SendBtn);
		sendBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Sendestring aus PIN, Timer der Heizung und gewaehlter Dauer
				String sEnde;
				// Heater ids 1 and 3 use TIMER1, and all others use TIMER2. The duration is
				// zero-padded to 3 digits, so PIN "1234", id 1 and duration 5 give
				// "1234TIMER1:005".
				if (selectedHeizung.id == 1 || selectedHeizung.id == 3)
					sEnde = String.format(selectedTC.pinNumber + "TIMER1:%03d", selectedHeizung.duration);
				else
					sEnde = String.format(selectedTC.pinNumber + "TIMER2:%03d", selectedHeizung.duration);
				doActivityCallOrSMSwithDuration(sEnde, selectedHeizung.duration);
				// The screen closes even when the utility was busy and nothing was sent.
				Laufzeit_screen.this.finish();
			}
		});
	}
	
	private void addChangingListener(final WheelView wheel, final String label) {
        wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
			}
        });
    }
	
	/*** Screen-Belegung ***/
	public void presentOnScreen() {
		// Position 0 ist also Dauer 1;
		durationWV.setCurrentItem(selectedHeizung.duration - 1);
	}
	
	
	/*** Utilities ***/
	public void doActivityCallOrSMSwithDuration(String task, Integer duration) {
		// The command goes under the extra key "command", which AlertAndCallUtility reads. If the
		// utility is busy, it is dropped without notice.
		if (AlertAndCallUtility.get_AlertAndCallUtility_isFree()) {
			Intent i = new Intent(Laufzeit_screen.this, AlertAndCallUtility.class);
			i.putExtra("command", task);
			i.putExtra("int1", duration);
			i.putExtra("TCnumber", (int)selectedTC.id);
			i.putExtra("heizungnumber", selectedHeizung.id);
			startActivity(i);
		}
	}


	/*** Initialization ***/
	// Aktive TC und Heizung holen und Screen belegen (aus onResume):
	private void getDataFromDBAndUpdateScreen() {
		mainDataManager = MainDataManager.mainDataManager; // statische Instanz
		// tc1 is used when its isActive is 1, otherwise tc2. The heater is picked the same way.
		// This runs only in onResume, which always follows onCreate, so selectedHeizung is set
		// before any listener fires.
		selectedTC = mainDataManager.tc1.isActive == Constants.CONST_IS_ACTIVE ? mainDataManager.tc1 : mainDataManager.tc2;
		selectedHeizung = selectedTC.heizung1.isActive == Constants.CONST_IS_ACTIVE ? selectedTC.heizung1 : selectedTC.heizung2;
		
    	presentOnScreen(); // Variable Anzeigen    	
	}

}
