/*
 * Lets the user pick an operating mode for heater 1 of the active TC from a spinner, then sends
 * it. The spinner entries, icons and explanation texts come from tables keyed by the heater
 * variant and the TC variant, with separate tables depending on isIndividualSelect. Picking the
 * automatic entry opens a wheel dialog for a target temperature from 5 to 35. On Send, the spinner
 * choice becomes a text command handed to AlertAndCallUtility. When no command is needed, the mode
 * is written into heater 1 instead, and the screen then closes.
 */
package com.nordeNix.WebiTC3.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.nordeNix.Data.Heizung;
import com.nordeNix.Data.MD_Avatare;
import com.nordeNix.Data.MD_HeizungVariant;
import com.nordeNix.Data.MD_TCVariant;
import com.nordeNix.Data.MainDataManager;
import com.nordeNix.Data.TC;
import com.nordeNix.WebiTC3.AlertAndCallUtility;
import com.nordeNix.WebiTC3.Constants;
import com.nordeNix.WebiTC3.R;
import com.nordeNix.WebiTC3.wheelwidget.OnWheelScrollListener;
import com.nordeNix.WebiTC3.wheelwidget.WheelView;
import com.nordeNix.WebiTC3.wheelwidget.adapters.ArrayWheelAdapter;

public class SetMode_screen extends Activity {
	
	
	private static final boolean 	DEBUG 					= Constants.CONST_globalDebug;
	
	
	private Heizung					selectedHeizung;
	private TC						selectedTC;
	/**
	 * The mode number derived from the spinner position: pos + 3 without individual select and pos
	 * + 13 with it. The Send handler maps it back to a command.
	 */
	private int						selectedModeOnScreen;
	
	
	public MainDataManager			mainDataManager;
	
	
	 Spinner spinner;

	 private TextView				modeText;
	 TextView						modusExplanationTV;
	 ImageView						modusIconIV;
	 Button							sendBtn;
	 private	Button				okBtn;
	
	 /**
	  * An index into the wheel, not a temperature; the temperature is this index plus minAutotemp.
	  */
	 int							aktuellerIndexFuerAutotempImAuswahlDialogWheel = 0;
	 /**
	  * Passed as "int2" and, when no command is sent, stored in heater 1. Only the heating and
	  * SUMMER branches of the non-individual path change it.
	  */
	 int							aktuellerModus	= Constants.CONST_MODE_HEATING;

	 private Dialog 				theDialog;

	
	 /**
	  * The lowest automatic temperature. Wheel index 0 shows this value, and the 31 wheel entries
	  * go up to 35.
	  */
	 final int minAutotemp = 5;
	
	 
	 
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.set_mode_screen);
        
        mainDataManager = MainDataManager.mainDataManager;
        
        // Must come before initScreen, which reads selectedTC.
        updateSelected();
        
        initScreen();

    }
    
    
    

    private void _________INIT________() {;}
    
    public void initScreen() {
    	
    	ImageView bg = (ImageView) findViewById(R.id.test_image);
		if (Constants.CONST_WebastoVersion)
			bg.setImageResource(R.drawable.bkgnd_weiss);
		else
			bg.setImageResource(R.drawable.bkgnd_bmw);
		
    	modusExplanationTV = (TextView) findViewById(R.id.SetMode_explanation);
    	
    	modusIconIV = (ImageView) findViewById(R.id.SetMode_modus_image);
    	
    	modeText = (TextView) findViewById(R.id.AnAus_ModeTxt);
    	
        spinner = (Spinner) findViewById(R.id.Spinner01); 
        
        MD_TCVariant.TCVariantType tcVariantType = selectedTC.getTCVariantType();
        
        MD_HeizungVariant.HeizungVariantType heizungVariantType = selectedTC.heizung1.getHeizungVariantType();
        
        // The adapter decides which spinner positions exist, so its order has to match the
        // position arithmetic in MyOnItemSelectedListener and in the Send handler.
        ArrayAdapter<CharSequence> adapter =
        		(selectedTC.heizung1.isIndividualSelect()) ?
			    	MD_HeizungVariant.getInstanceOfHeizungVariantWithType(heizungVariantType).adapterForModiWithWIS.get(tcVariantType)
			    	:
			    	MD_HeizungVariant.getInstanceOfHeizungVariantWithType(heizungVariantType).adapterForModiNoWIS.get(tcVariantType);
        adapter.setDropDownViewResource(R.layout.my_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new MyOnItemSelectedListener());
        
        sendBtn = (Button) findViewById(R.id.SetMode_SendBtn);
        sendBtn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View paramView) {
				
				String commandForHere = "";
				
				MD_HeizungVariant.HeizungVariantType heizungVariantType = selectedTC.heizung1.getHeizungVariantType();
				
				if (!selectedTC.heizung1.isIndividualSelect()) {
					
					int numberOfHeizModi 
					= MD_HeizungVariant.getInstanceOfHeizungVariantWithType(heizungVariantType).numberOfHeizModi;
					int numberOfLuefterLevel 
					= MD_HeizungVariant.getInstanceOfHeizungVariantWithType(heizungVariantType).numberOfLuefterLevel;
					
					
					int luefterGefunden = 0;
					
					if (numberOfLuefterLevel > 0)
						luefterGefunden = 1;
					
					// Spinner positions map to modes as pos + 3, so heating modes run from 3 to
					// numberOfHeizModi + 2. Example: with 2 heating modes, modes 3 and 4 heat, 5
					// is the fan if there are fan levels, and anything above is automatic.
					int grenze = numberOfHeizModi + 3;
					
					int letzterHeizModus = grenze - 1;
										
					int modusDerHeizung = selectedTC.heizung1.mode;					
										
					
					if (selectedModeOnScreen <= letzterHeizModus) {
						
						
						// "WINTER" is sent only when the heater is currently above the last
						// heating mode. A move between heating modes sends no command and only
						// stores the mode locally.
						commandForHere = (modusDerHeizung > letzterHeizModus) ? "WINTER" : "";
						
						aktuellerModus = selectedModeOnScreen;
						
					}
					else {
						
						if (selectedModeOnScreen <= (letzterHeizModus+luefterGefunden)) {
							
							
							commandForHere = "SUMMER";
							aktuellerModus = selectedModeOnScreen;
						}
						else {
							
							
							// Example: wheel index 16 gives 16 + 5 = 21, which formats as
							// "AUTOMODE:21".
							commandForHere = String.format("AUTOMODE:%02d", aktuellerIndexFuerAutotempImAuswahlDialogWheel + minAutotemp);
						}
					}
				}
				else {
					
					// With individual select, positions 0 to 4 map to modes 13 to 17. The first
					// three prefix the TC's pinNumber to a COMFORT command. Any other mode leaves
					// the command empty, so the else branch below stores aktuellerModus unchanged.
					switch (selectedModeOnScreen) {
					
					case 13:	{
						commandForHere = selectedTC.pinNumber+"COMFORT:0";
						break;
					}							
					case 14:	{
						commandForHere = selectedTC.pinNumber+"COMFORT:4";
						break;
					}											
					
					case 15:	{
						commandForHere = selectedTC.pinNumber+"COMFORT:2";
						break;
					}							
					
					case 16:	{
						commandForHere = "SUMMER";
						break;
					}			
					
					case 17:	{
						commandForHere = String.format("AUTOMODE:%02d", aktuellerIndexFuerAutotempImAuswahlDialogWheel + minAutotemp);
						break;
					}
																							
					}
				}
				
				
				// An empty command means no message is sent, and the chosen mode is only written
				// to heater 1, which this screen shows and controls.
				if (!commandForHere.equals("")) 
					doActivityCallOrSMS(commandForHere);
				else
					selectedTC.heizung1.mode = aktuellerModus;
					
				// The screen closes even if doActivityCallOrSMS started nothing because
				// AlertAndCallUtility was busy.
				finish();
				
			}});
		
    }

    

    private void _________SCREEN_UPDATE________() {}
    
    public void presentOnScreen() {
    	
          
        
		// Seeds the mode from heater 1 and then moves the spinner to the matching position. This
		// can fire onItemSelected, which recomputes selectedModeOnScreen and may open the
		// automatic dialog.
		selectedModeOnScreen = selectedTC.heizung1.mode;
		
		int adaptedMode = selectedTC.heizung1.getModeAdaptedToWISIfRequired();
        
        int spinIndex = selectedTC.heizung1.getIndexForModeAdaptedToBase0(adaptedMode);
       
		spinner.setSelection(spinIndex);
				        
    }
	
	/**
	 * index is a spinner position. It picks the avatar slot, the label and the explanation from
	 * the same variant tables the adapter came from, so a position the tables lack throws.
	 */
	private void showModusIconForIndex(int index) {
		
		
		
        int intAvatarType = selectedTC.getAvatarTypeAsIndexInt();
        
        MD_Avatare.AvatarType avatarType = MD_Avatare.AvatarType.values()[intAvatarType];
         
        int indexIntTCVariant = selectedTC.getTCVariantIndex();
        
        MD_TCVariant.TCVariantType tcVariantType = MD_TCVariant.TCVariantType.values()[indexIntTCVariant];
        
        int indexIntHeizungVariant = selectedTC.heizung1.getHeizungVariantIndex();
        
        MD_HeizungVariant.HeizungVariantType heizungVariantType = MD_HeizungVariant.HeizungVariantType.values()[indexIntHeizungVariant];
		
        String modeString = "_";
        int avatarDrawableRef;
        int indexToAvatarDrawable;
		
		if (selectedTC.heizung1.isIndividualSelect()) {
			
			
			indexToAvatarDrawable 
			= MD_HeizungVariant.getInstanceOfHeizungVariantWithType(heizungVariantType).avatarIndicesWithWIS.get(tcVariantType)[index];
			
			avatarDrawableRef = MD_Avatare.getInstanceOfAvatarWithType(avatarType).drawableId[indexToAvatarDrawable];
			
			modeString = MD_HeizungVariant.getInstanceOfHeizungVariantWithType(heizungVariantType).adapterForModiWithWIS.get(tcVariantType).getItem(index).toString();
		}
		else {		
			indexToAvatarDrawable 
			= MD_HeizungVariant.getInstanceOfHeizungVariantWithType(heizungVariantType).avatarIndicesNoWIS.get(tcVariantType)[index];
			
			avatarDrawableRef = MD_Avatare.getInstanceOfAvatarWithType(avatarType).drawableId[indexToAvatarDrawable];
			
			modeString = MD_HeizungVariant.getInstanceOfHeizungVariantWithType(heizungVariantType).adapterForModiNoWIS.get(tcVariantType).getItem(index).toString();
		}       
        
        String erklaerungsString = selectedTC.heizung1.getErklaerungstextForModusIndex(index);
        modusExplanationTV.setText(erklaerungsString);
        modusExplanationTV.setVisibility(View.VISIBLE);
        
        modeText.setText(modeString);
		modusIconIV.setImageResource(avatarDrawableRef);
		
	}
	
	private void showModusIcon() {
				
		int adaptedMode = selectedTC.heizung1.getModeAdaptedToWISIfRequired();
        
        int spinIndex = selectedTC.heizung1.getIndexForModeAdaptedToBase0(adaptedMode);
        
        showModusIconForIndex(spinIndex);
       
	}
    
    public class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        /**
         * The position that opens the dialog depends on the table: 4 with individual select and 2
         * without, and only when the heater variant allows automatic mode.
         */
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        	
        	if (DEBUG) 
                Log.i(getClass().getSimpleName(), getClass().getName()+" pos= "+pos);
        	
        	
        	MD_HeizungVariant	heizungVariant = MD_HeizungVariant.getInstanceOfHeizungVariantWithType(selectedTC.heizung1.getHeizungVariantType());
        	
        	if (selectedTC.heizung1.isIndividualSelect())
	        	if (pos == 4)
	            	if (heizungVariant.automaticPossible)
	            		makeAndShowDialogBox();
	            	
        	if (!selectedTC.heizung1.isIndividualSelect())
	        	if (pos == 2)
	            	if (heizungVariant.automaticPossible)
	            		makeAndShowDialogBox();
			
                // Runs on every selection whatever the ifs above decided, since those ifs have no
                // braces.
                if (selectedTC.heizung1.isIndividualSelect()) {
					selectedModeOnScreen = pos + 3 + 10;
				}
				else {
					selectedModeOnScreen = pos + 3;
				}

				showModusIconForIndex(pos);
                
        }
        
        public void onNothingSelected(AdapterView<?> parent) {
        }
        
	}
    
    
    
    private void _________UTILS________() {}
    
	public void doActivityCallOrSMS(String command) {

		// When the utility is not free, no command is sent and nothing is stored.
		if (AlertAndCallUtility.get_AlertAndCallUtility_isFree()) {
								
			Intent intent;
			 

			intent = new Intent(this, AlertAndCallUtility.class);
			intent.putExtra("command", command);

			// The wheel temperature is always sent, even for non-automatic commands.
			intent.putExtra("int1", aktuellerIndexFuerAutotempImAuswahlDialogWheel + minAutotemp);
			intent.putExtra("int2", aktuellerModus);
			
			intent.putExtra("TCnumber", (int) selectedTC.id);
			intent.putExtra("heizungnumber", 1);
						
			startActivity(intent);

		}

	}
    
    

    
    private void getDataFromDBAndUpdateScreen() {
    	
    	mainDataManager = MainDataManager.mainDataManager;
		        
		presentOnScreen();
	
	}
    

   public void updateSelected() {
		
		// Only heater 1 is used by this screen, whichever heater is marked active.
		if (mainDataManager.tc1.isActive == Constants.CONST_IS_ACTIVE)
			selectedTC = mainDataManager.tc1;
		else
			selectedTC = mainDataManager.tc2;
	
		if (selectedTC.heizung1.isActive == Constants.CONST_IS_ACTIVE)
			selectedHeizung = selectedTC.heizung1;
		else
			selectedHeizung = selectedTC.heizung2;
		
	}
 
    

	public void makeAndShowDialogBox() {
				    			
		theDialog = new Dialog(this);
		theDialog.setContentView(R.layout.autotemperatur_popup_wheel_screen);
		
		String dialogTitleString = getString(R.string.SetMode_automatic_title);
    	theDialog.setTitle(dialogTitleString);
    	theDialog.setCancelable(true);
    	
    	
    	
    	TextView infoTV = (TextView) theDialog.findViewById(R.id.infoTV);
    	infoTV.setText(getString(R.string.SetMode_automatic_msg));

    	initDialog(theDialog);
    	

    	theDialog.show();
    	
	}
	

    public void initDialog(Dialog forDialog) {
    	
    	if (DEBUG)
    		Log.i(getClass().getSimpleName(), " ->"+Thread.currentThread().getStackTrace()[2].getMethodName());
    	
    	// Builds 31 zero-padded labels, "05" to "35", from minAutotemp upward.
    	String[] items = new String[31];
        
        for (int i=0; i < 31; i++) {
			items[i] = String.format("%02d", i+minAutotemp);
		}
        
        final WheelView tempWheel = (WheelView) forDialog.findViewById(R.id.theWheel);

        ArrayWheelAdapter wheelAdapter = new ArrayWheelAdapter<String>(this, items);
        wheelAdapter.setTextSize(30);
        
        tempWheel.setViewAdapter(wheelAdapter);
        
        // Example: an autoTemp of 21 gives wheel index 16.
        aktuellerIndexFuerAutotempImAuswahlDialogWheel = selectedTC.heizung1.autoTemp - minAutotemp;
        
        tempWheel.setCurrentItem(aktuellerIndexFuerAutotempImAuswahlDialogWheel);

        
        tempWheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// The index updates only when scrolling stops. The value is used only when Send is
				// pressed later, so dismissing or cancelling the dialog keeps whatever was
				// scrolled to.
				aktuellerIndexFuerAutotempImAuswahlDialogWheel = tempWheel.getCurrentItem();
			}
        });
        
        okBtn = (Button) forDialog.findViewById(R.id.Temperatur_OKBtn);
    	okBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				dismissTheDialogAndUpdateScreen();
			}
		});
    	
    }
    
    
    
    
    
    private void dismissTheDialogAndUpdateScreen() {
    	
    	theDialog.dismiss();
    	
    }
    
    
    
	

	private void _________LIFECYCLE________() {}


	@Override
    protected void onResume() {
        super.onResume();
              
        // Re-reads the manager and refreshes the spinner on each resume. selectedTC itself is
        // chosen only once, in onCreate.
        getDataFromDBAndUpdateScreen();
        
    }
	
	
    @Override
    protected void onPause() {
        super.onPause();

		
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog that is still showing so that it does not outlive the activity.
        if (theDialog != null) theDialog.dismiss();
    }
    
    
}
