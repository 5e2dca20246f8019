/*
 * Edits the heater settings of one TC held in the shared MainDataManager. It covers the heater
 * variant, the individual-select flag, the temperature sensor and the names of heater 1 and heater
 * 2. getDataFromDBAndUpdateScreen picks tc1 or tc2 by tcNumber, then initScreen binds views and
 * listeners and presentOnScreen fills them from the model. Every edit writes straight into the
 * shared TC's fields; there is no separate save step. A variant change that switches between air
 * and water coolant is not stored here but sent as a command through the AlertAndCallUtility
 * activity.
 */
package com.nordeNix.WebiTC3.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordeNix.CompositeViews.MyToggleButton;
import com.nordeNix.Data.MD_HeizungVariant;
import com.nordeNix.Data.MD_HeizungVariant.HeizungVariantCoolant;
import com.nordeNix.Data.MD_HeizungVariant.HeizungVariantType;
import com.nordeNix.Data.MD_TCVariant;
import com.nordeNix.Data.MainDataManager;
import com.nordeNix.Data.TC;
import com.nordeNix.WebiTC3.AlertAndCallUtility;
import com.nordeNix.WebiTC3.Constants;
import com.nordeNix.WebiTC3.R;
import com.nordeNix.WebiTC3.wheelwidget.OnWheelScrollListener;
import com.nordeNix.WebiTC3.wheelwidget.WheelView;
import com.nordeNix.WebiTC3.wheelwidget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;

public class Heizungs_screen extends Activity implements DialogInterface.OnDismissListener {
	
	/*** Variablen ***/
	private static final boolean DEBUG = Constants.CONST_globalDebug;
	/**
	 * Wheel position picked in the variant dialog. initDialog resets it to the current variant and
	 * it changes only when scrolling finishes. The OK button reads it, and doActivityCallOrSMS
	 * sends it as "int1".
	 */
	int aktuellerIndexFuerHeizungVarianteAufWheel;
	public MainDataManager mainDataManager;
	private TC selectedTC;
	/**
	 * Value 1 selects tc1 and any other value selects tc2. It is saved in onSaveInstanceState so a
	 * recreated activity edits the same TC.
	 */
	Integer tcNumber;
	//
	private View theSettings_HeizungVarianteLine;
	private TextView theSettings_HeizungVarianteSection;
	//
	private Button theHeizungVarianteBtn;
	private MyToggleButton individualYesNoTB;
	private MyToggleButton temperaturFuehlerBtn;
	private TextView hzg1TV; 
	private TextView hzg2TV;
	private Button deleteBtn;
	private Button okBtn;
	//
	private Dialog theDialog;

	
	/*** Life Cycle ***/
	@Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	if (DEBUG) { Log.i(getClass().getSimpleName(), this.getClass().getName() + "->" +  Thread.currentThread().getStackTrace()[2].getMethodName()); } // Log-Info
		setContentView(R.layout.heizungs_screen);
		//
		tcNumber = null;
		// The saved value (onSaveInstanceState) is used first. The intent extra is read only when
		// there is no saved state. If both are missing, tcNumber stays null.
		if (savedInstanceState != null)
			tcNumber = savedInstanceState.getInt("TCNumber");
		if (tcNumber == null) {
			Bundle extras = getIntent().getExtras();
			tcNumber = extras != null ? extras.getInt("TCNumber") : null;
		} 
        //
		getDataFromDBAndUpdateScreen();
	}

    @Override
    protected void onResume() {
    	super.onResume();
    	// onResume also runs right after onCreate, so on first start the screen is bound and
    	// filled twice. Each run reads selectedTC again and replaces the listeners and toggle
    	// wrappers.
    	getDataFromDBAndUpdateScreen();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	// putInt unboxes tcNumber, so this needs a TC number set by onCreate.
    	outState.putInt("TCNumber", tcNumber);
    }
	
	@Override
	protected void onPause() {
		super.onPause();
		
		if (DEBUG) { Log.i(getClass().getSimpleName(), this.getClass().getName() + "->" +  Thread.currentThread().getStackTrace()[2].getMethodName()); } // Log-Info
		
		// Namen aus den Textfeldern uebernehmen
		selectedTC.heizung1.name = hzg1TV.getText().toString();
		// Both name fields are copied into the model here, so text typed but never committed by a
		// focus change is kept when the screen is left.
		selectedTC.heizung2.name = hzg2TV.getText().toString();
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
		if (DEBUG) { Log.i(getClass().getSimpleName(), this.getClass().getName() + "->" +  Thread.currentThread().getStackTrace()[2].getMethodName()); } // Log-Info
    }
	
	/*** Init ***/
	public void initScreen() {
		
		if (DEBUG) { Log.i(getClass().getSimpleName(), this.getClass().getName() + "->" +  Integer.toString(tcNumber) + Thread.currentThread().getStackTrace()[2].getMethodName()); } // Log-Info
		
		ImageView ivTest = (ImageView)findViewById(R.id.test_image);
		ivTest.setImageResource(R.drawable.bkgnd_weiss);
		
		theSettings_HeizungVarianteSection = (TextView)this.findViewById(R.id.Settings_HeizungVarianteSection);
		theSettings_HeizungVarianteLine = this.findViewById(R.id.Settings_HeizungVarianteLine);
		int varDataTCBMW = MD_TCVariant.TCVariantType.TCVariantType_TC3.getValue();
		// The variant section is shown only while configuration mode is active and the TC is not
		// of variant TC3. Otherwise the section and its divider line are hidden.
		int varAktuelleTC = selectedTC.getTCVariantIndex();
		if (mainDataManager.konfigurationModeIsActive() == false || varAktuelleTC == varDataTCBMW ) {
			theSettings_HeizungVarianteSection.setVisibility(View.GONE);
			theSettings_HeizungVarianteLine.setVisibility(View.GONE);
		} else {
			theSettings_HeizungVarianteSection.setVisibility(View.VISIBLE);
			theSettings_HeizungVarianteLine.setVisibility(View.VISIBLE);
		}
		// Init Section
		theHeizungVarianteBtn = (Button)this.findViewById(R.id.Settings_HeizungVariante);
		theHeizungVarianteBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				makeAndShowDialogBoxForTCVariante();
			}
		});
    	// Bindet Btn an die Layout-View, mit einer Methode
		View btn = this.findViewById(R.id.Settings_WebastoIndividualSelectBtn);
		individualYesNoTB = new MyToggleButton(btn);
		individualYesNoTB.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips heater 1's individual-select flag, and only switching it on shows the
				// explanation alert. The redraw then hides the heater 2 block whenever the flag is
				// on.
				if (selectedTC.heizung1.isIndividualSelect()) {
					selectedTC.heizung1.setIndividualSelect(false);
					individualYesNoTB.setText(getString(R.string.Settings_otherSettingsT2No));
				} else {
					selectedTC.heizung1.setIndividualSelect(true);
					individualYesNoTB.setText(getString(R.string.Settings_otherSettingsT2Yes));
					showWISAlert();
				}
				//
				presentOnScreen();
				
			}
		});
		View tfBtn = this.findViewById(R.id.temperaturFuehlerBtn);
		temperaturFuehlerBtn = new MyToggleButton(tfBtn);
		temperaturFuehlerBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 2 = extern, 1 = intern
				if (selectedTC.temperaturFuehler == Constants.CONST_TEMPERATURFUEHLER_EXTERN) {
					selectedTC.temperaturFuehler = Constants.CONST_TEMPERATURFUEHLER_INTERN;
					temperaturFuehlerBtn.setText(getString(R.string.Settings_Temperaturfuehler_intern));
				} else {
					selectedTC.temperaturFuehler = Constants.CONST_TEMPERATURFUEHLER_EXTERN;
					temperaturFuehlerBtn.setText(getString(R.string.Settings_Temperaturfuehler_extern));
				}
			}
		});
    	// Init-Section Namen
    	hzg1TV = (TextView)this.findViewById(R.id.HeizungName1); 
    	hzg2TV = (TextView)this.findViewById(R.id.HeizungName2);
    	// Name der Heizung 2 beim Verlassen des Feldes uebernehmen
		hzg2TV.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		    @Override
		    public void onFocusChange(View v, boolean hasFocus) {
		        if(hasFocus == false) {
					// Commits the heater 2 name when the field loses focus. The redraw then shows
					// the delete button once the name is non-empty.
					selectedTC.heizung2.name = hzg2TV.getText().toString(); // immer 2!
					presentOnScreen();
		        }
		    }
		});
		// Loesch-Btn Heizung 2
		deleteBtn = (Button)this.findViewById(R.id.LoeschenBtn);
		deleteBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (DEBUG) { Log.i(getClass().getSimpleName(), this.getClass().getName() + "-->" +  Thread.currentThread().getStackTrace()[2].getMethodName()); } // Log-Info
				// Deleting clears heater 2, marks it inactive and makes heater 1 the active heater
				// before the screen closes.
				selectedTC.heizung2.name = "";
				selectedTC.heizung2.isActive = Constants.CONST_IS_NOT_ACTIVE;
				selectedTC.heizung1.isActive = Constants.CONST_IS_ACTIVE;
				// The field is emptied as well because finish() leads to onPause, which copies
				// hzg2TV back into heizung2.name. Without this the old name would be written back.
				hzg2TV.setText(selectedTC.heizung2.name);
				Heizungs_screen.this.finish();
			}
		});
	}
	
	/*** Screen-Display ***/
	public void presentOnScreen() {
		
		if (DEBUG) { Log.i(getClass().getSimpleName(), this.getClass().getName() + "->" +  Thread.currentThread().getStackTrace()[2].getMethodName()); } // Log-Info
		
		// Name der Variante:
		int indexVar = selectedTC.heizung1.getHeizungVariantIndex();
		// The stored variant index is used as an ordinal into HeizungVariantType, so it must lie
		// between 0 and values().length - 1.
		HeizungVariantType varTypeAktuell = HeizungVariantType.values()[indexVar]; 
		theHeizungVarianteBtn.setText(MD_HeizungVariant.getInstanceOfHeizungVariantWithType(varTypeAktuell).name);
		
		// WIS-Individual-Select
		View wisBlock = findViewById(R.id.WISBlock);
		boolean isWISHeater = MD_HeizungVariant.getInstanceOfHeizungVariantWithType(varTypeAktuell).webastoIndividualSelect;
		// The WIS block shows only when the TC supports it and the chosen variant allows
		// individual select. Both must be true.
		if (selectedTC.isSupported_WIS() == true && isWISHeater == true)
			wisBlock.setVisibility(View.VISIBLE);
		else
			wisBlock.setVisibility(View.GONE);
		
		if (selectedTC.heizung1.isIndividualSelect() == true)
        	individualYesNoTB.setText(getString(R.string.Settings_otherSettingsT2Yes)); // Variante
		else
			individualYesNoTB.setText(getString(R.string.Settings_otherSettingsT2No));
        	
		// Temperaturfuehler
		boolean extTempFUP = MD_HeizungVariant.getInstanceOfHeizungVariantWithType(varTypeAktuell).extTempSensorPossible;
		View tft = findViewById(R.id.temperaturFuehlerBlock);
		if (extTempFUP == false)
			tft.setVisibility(View.GONE);
		else
			tft.setVisibility(View.VISIBLE);
		if (selectedTC.temperaturFuehler == Constants.CONST_TEMPERATURFUEHLER_EXTERN)
			temperaturFuehlerBtn.setText(getString(R.string.Settings_Temperaturfuehler_extern));
		else
			temperaturFuehlerBtn.setText(getString(R.string.Settings_Temperaturfuehler_intern));

        // H1: a name typed into the field is kept through a redraw
   		if (hzg1TV.getText().length() > 0) selectedTC.heizung1.name = hzg1TV.getText().toString();
   		// An empty model name falls back to the default string and is written back into the model.
   		// For example, an empty field with a stored "" leaves heizung1.name holding the default
   		// text.
   		String name1 = selectedTC.heizung1.name.length() > 0 ? selectedTC.heizung1.name : getString(R.string.DefaultName_Heizung1);
   		selectedTC.heizung1.name = name1;
   		hzg1TV.setText(selectedTC.heizung1.name);
    	
    	// H2
        View h2Block = findViewById(R.id.blockH2);
    	boolean isSupportedH2 = selectedTC.isSupported_zweiteHeizung();
    	// Heater 2 is offered only with individual select off and a TC that supports a second
    	// heater. If its name is empty, the field keeps its current text and the delete button is
    	// hidden.
    	if (selectedTC.heizung1.isIndividualSelect() == false && isSupportedH2 == true) {
    		h2Block.setVisibility(View.VISIBLE);
    		findViewById(R.id.erlaeterungHeizungen).setVisibility(View.VISIBLE);
    		if (selectedTC.heizung2.name.length() > 0) {
    			hzg2TV.setText(selectedTC.heizung2.name);
    			deleteBtn.setVisibility(View.VISIBLE);
    		} else {
    			deleteBtn.setVisibility(View.GONE);
    		}
    	} else {
    		h2Block.setVisibility(View.GONE);
    		deleteBtn.setVisibility(View.GONE);
    		// The explanation text is hidden and shown together with the H2 block.
    		findViewById(R.id.erlaeterungHeizungen).setVisibility(View.GONE);
    	}
	}
	
	// Wird ueber den Varianten-Button aufgerufen
	public void makeAndShowDialogBoxForTCVariante() {
		// A new dialog is built on every tap. The field keeps the latest one so
		// dismissTheDialogAndUpdateScreen can close it.
		theDialog = new Dialog(this);
		theDialog.setContentView(R.layout.tcvariants_popup_wheel_screen);
		// Hier wird der Text fuer den Titel gesetzt
		String title = getString(R.string.HeizungVariantsSelection_title);
		theDialog.setTitle(title);
		theDialog.setCancelable(true); 
		// Def. der fixen Actions im Popup
		initDialog(theDialog);
		// onDismiss does nothing, so cancelling with back closes the wheel without changing the
		// variant.
		theDialog.setOnDismissListener(this);
		theDialog.show();
	}
	// Aus dem Btn-Click aus dem Dialog für den Wheel heraus
	private void dismissTheDialogAndUpdateScreen() {
		theDialog.dismiss();
		// The redraw after dismissing updates the button label to the variant that is now stored.
		presentOnScreen();
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		
	}
	// Hier wird das Wheel angepasst
	public void initDialog(Dialog theDialog) {
		
		if (DEBUG) { Log.i(getClass().getSimpleName(), " ->" +  Thread.currentThread().getStackTrace()[2].getMethodName()); } // Log-Info
		//		
		ArrayList<String> list = new ArrayList<String>();
		// Names are added in enum order, so wheel position i is HeizungVariantType ordinal i.
		// getHeizungVariantIndex and setHeizungVariantType use that same index.
		for (HeizungVariantType typ : HeizungVariantType.values())
			list.add(MD_HeizungVariant.getInstanceOfHeizungVariantWithType(typ).name); // Namen aller Heizungsvarianten
        String[] varNames = list.toArray(new String[list.size()]);
		//
        WheelView wv = (WheelView)theDialog.findViewById(R.id.theWheel);   
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, varNames);
		adapter.setTextSize(30);
		wv.setViewAdapter(adapter);
		wv.setCurrentItem(selectedTC.heizung1.getHeizungVariantIndex());
		// Ohne Scrollen gilt die aktuell eingestellte Variante
		aktuellerIndexFuerHeizungVarianteAufWheel = selectedTC.heizung1.getHeizungVariantIndex();
		wv.addScrollingListener(new OnWheelScrollListener() {   
			public void onScrollingStarted(WheelView wheel) {}	  
			public void onScrollingFinished(WheelView wheel) {
				aktuellerIndexFuerHeizungVarianteAufWheel = wv.getCurrentItem(); // ist index
			}
		});
		
		// OK-Btn  Heizung auf Variante umstellen
		okBtn = (Button)theDialog.findViewById(R.id.SetDuration_SendBtn);
		okBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Old and new variants are compared only by coolant, which decides whether a
				// command is sent or the change is made locally.
				int indexAlteVar = selectedTC.heizung1.getHeizungVariantIndex();
				HeizungVariantType varTypeAlte = HeizungVariantType.values()[indexAlteVar];
				HeizungVariantType varTypeNeue = HeizungVariantType.values()[aktuellerIndexFuerHeizungVarianteAufWheel];
				HeizungVariantCoolant coolantAlt = MD_HeizungVariant.getInstanceOfHeizungVariantWithType(varTypeAlte).coolant;
				HeizungVariantCoolant coolantNeu = MD_HeizungVariant.getInstanceOfHeizungVariantWithType(varTypeNeue).coolant;
				// Bei Wechsel von AIR auf Wasser oder umgekehrt wird das Kommando an die TC geschickt
				if (coolantAlt != coolantNeu) {
					String pinnumberTC = selectedTC.pinNumber;
					// The command is the TC's pinNumber followed by "HEATERTYPE:AIR" or
					// "HEATERTYPE:WATER", chosen by the new coolant. The variant type itself is
					// not changed in this branch.
					String commando = coolantNeu == HeizungVariantCoolant.HeizungVariantCoolant_Air ? String.format("%sHEATERTYPE:AIR", pinnumberTC) : String.format("%sHEATERTYPE:WATER", pinnumberTC);
					doActivityCallOrSMS(commando);
					showHeizungsWechselAirWaterAlert();
					dismissTheDialogAndUpdateScreen();
				} else {
					// With the same coolant, the new variant is stored directly in the model and
					// no command is sent.
					selectedTC.heizung1.setHeizungVariantType(aktuellerIndexFuerHeizungVarianteAufWheel);
					dismissTheDialogAndUpdateScreen();
				}
			}

		});
	}
	
	
	private void showWISAlert() {
		// Informational alert whose single OK button only closes it.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(getString(R.string.Settings_webastoIndividualSelectLbl));
		alertDialogBuilder.setMessage(getString(R.string.Settings_webastoIndividualErklaerung));
		alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int id) {
			}
		});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
	
	private void showHeizungsWechselAirWaterAlert() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(getString(R.string.Settings_initialSetupTitle));
		// heizungswechsel-alert
		alertDialogBuilder.setMessage(getString(R.string.Heizung_WechselZwAirUndWater));
		alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int id) {
			}
		});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
	
	/*** Utilities ***/
	public void doActivityCallOrSMS(String task) {
		// When the utility is busy, nothing is started. The caller still shows its alert and
		// closes the dialog.
		if (AlertAndCallUtility.get_AlertAndCallUtility_isFree()) {
			Intent i = new Intent(Heizungs_screen.this, AlertAndCallUtility.class);
			i.putExtra("command", task);
			// "int1" carries the wheel index of the new variant, and "heizungnumber" is always 1
			// because only heater 1's variant is edited here.
			i.putExtra("int1", aktuellerIndexFuerHeizungVarianteAufWheel);
			i.putExtra("TCnumber", (int)selectedTC.id);
			i.putExtra("heizungnumber", 1);
			startActivity(i);
		}
	}

	/*** Initialization ***/
	// Daten holen und Screen aufbauen (aus onCreate und onResume):
	private void getDataFromDBAndUpdateScreen() {
		mainDataManager = MainDataManager.mainDataManager; // statische Instanz
		// tcNumber 1 maps to tc1 and any other value, such as 0 or 2, maps to tc2.
		selectedTC = tcNumber.intValue() == 1 ? mainDataManager.tc1 : mainDataManager.tc2;
		
    	// initScreen must run first because presentOnScreen uses the views and toggle wrappers it
    	// assigns.
    	initScreen(); // Initiales Anzeigen und Strings = getString ... 
    	presentOnScreen(); // Variable Anzeigen	
	}

	
	private void ___INIT__() {};
	
	private void ___LIFE_CYCLE__() {};
	
	private void ___SCREEN_DISPLAY__() {};
	
	private void ___UTILS__() {};

	

}
