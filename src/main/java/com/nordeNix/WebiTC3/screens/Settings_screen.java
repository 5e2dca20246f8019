package com.nordeNix.WebiTC3.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.nordeNix.CompositeViews.MyToggleButton;
import com.nordeNix.Data.MD_Avatare;
import com.nordeNix.Data.MD_HeizungVariant;
import com.nordeNix.Data.MD_TCVariant;
import com.nordeNix.Data.MainDataManager;
import com.nordeNix.Data.TC;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.nordeNix.WebiTC3.AlertAndCallUtility;
import com.nordeNix.WebiTC3.Constants;
import com.nordeNix.WebiTC3.R;
import com.nordeNix.WebiTC3.wheelwidget.OnWheelScrollListener;
import com.nordeNix.WebiTC3.wheelwidget.WheelView;
import com.nordeNix.WebiTC3.wheelwidget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;

/**
 * Settings for one TC, chosen by the "TCNumber" extra or by saved state. selectedTC is edited in
 * place, and commands go out through AlertAndCallUtility.
 */
public class Settings_screen extends Activity implements DialogInterface.OnDismissListener {
	
	private static final boolean DEBUG = Constants.CONST_globalDebug;

	/**
	 * Compared with 2 to tell the second TC apart. It is forwarded to every screen this one
	 * starts.
	 */
	private int TCnumber;
	public MainDataManager mainDataManager;
	private TC selectedTC;
	
	
	
	
	private EditText fahrzeugNameTCET;
	private MyToggleButton htmOnOffBtn;
	private Button deleteBtn;
	private Button theTCVarianteBtn;
	private Button theHeizungVarianteBtn;
	private Button theAvatarBtn;
	private EditText ownPhoneNumberET;
	private Button otherAuthorizedNumbersBtn;
	private MyToggleButton confirmFastBtn;
	private MyToggleButton PinBtn;
	private MyToggleButton smsZaehlerBtn;
	private MyToggleButton theInstallationModusBtn;
	private EditText phone_numberTCET;
	private MyToggleButton confirmationSMSBtn;
	
	
	private Dialog theTCVarianteDialog;
	private Dialog theAvatarVarianteDialog;
	private Button okBtnForTCVariante;
	private Button okBtnForAvatarVariante;
	
	private int aktuellerIndexFuerTCVarianteAufWheel;
	private int aktuellerIndexFuerAvatarAufWheel;
	
	/**
	 * True from the other-numbers button press until the next onResume. While it is set, the
	 * own-number check shows no alert.
	 */
	private boolean weitereBerechtigteRufnummernBtnPressed;
	/**
	 * True while the send-own-number alert is open, so that it is never shown twice.
	 */
	private boolean alertDialogForSendingEigeneRufnrIsShown;
	
	

	//--------------------------------------------------------------
  	//Wird von Android beim Start aufgerufen
   	//Abgeleitet von Activity
	//--------------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		if (DEBUG) Log.i(this.getClass().getSimpleName(), this.getClass().getName()+"->"+Thread.currentThread().getStackTrace()[2].getMethodName()); 
		
		//Lokaler Zustand
		Integer tcNr = null;
		// Saved state (onSaveInstanceState) takes precedence. The intent extra is read only when
		// there is no saved state at all.
		if (savedInstanceState != null) {
			tcNr = savedInstanceState.getInt("TCNumber");
		}
		if (tcNr == null) {
			Bundle extras = getIntent().getExtras();
			tcNr = (extras != null ? extras.getInt("TCNumber") : null);
		}
		TCnumber = tcNr;
		
		//GUI Vorbereiten
        setContentView(R.layout.settings_screen);
        
	}

	
	
	
	
    
    //##############################################################
  	//##############################################################
    //##### INIT #####
    //##############################################################
  	//##############################################################
  	private void ___INIT__() {

  	}
    
    /**
     * Needs the layout set and mainDataManager assigned first, because the configuration-mode
     * checks use it. This must run before presentOnScreen, which uses the views found here.
     */
    public void initScreen() {

    	if (DEBUG) Log.i(this.getClass().getSimpleName(), this.getClass().getName()+"->"+Integer.toString(TCnumber)+Thread.currentThread().getStackTrace()[2].getMethodName()); 
    	
    	ImageView theImageView_ = (ImageView) findViewById(R.id.test_image);
    	theImageView_.setImageResource(R.drawable.bkgnd_weiss);

	    
        alertDialogForSendingEigeneRufnrIsShown = false;
	    
	        
        //###################################
        //Fahrzeugname-Editboard
        //###################################
        fahrzeugNameTCET = (EditText) findViewById(R.id.Settings_FahrzeugName);
        
        
        
        //#########################
        //###### TC Variante 
        //#########################
		theTCVarianteBtn = (Button) findViewById(R.id.Settings_TCVariante);
		View TCVarianteArea = findViewById(R.id.Settings_TCVarianteArea);
		// The TC variant choice is offered only in configuration mode. The PIN area and the
		// avatar area follow the same rule.
		if (mainDataManager.konfigurationModeIsActive()) {
			//.gone or .visible
			TCVarianteArea.setVisibility(View.VISIBLE);
		}
		else {
			TCVarianteArea.setVisibility(View.GONE);
		}
		
		//Button für die Wahl der passenden TC Variante
        theTCVarianteBtn.setOnClickListener(new OnClickListener() {
     		public void onClick(View v) {
     			
     			
     			//#######
         		//Check ob'n Fehler auf der Bedienoberfläche gemacht wurde (z.B. eigene Rufnummer geändert) 
         		//und nur weitermachen, wenn das nicht der Fall ist.
         		//#######
         		boolean isOk = checkIfEigeneNummerHasBeenChangedAndShouldBeSendToThermoCall();
         		if (isOk) {
         			makeAndShowDialogBoxForTCVariante();
         		}
     		}
        });
 	    
 	    
       
        //#####################
        //###### HTM Mode
        //#####################
        View theHTMBtn = findViewById(R.id.Settings_HTMBtn);
        htmOnOffBtn = new MyToggleButton(theHTMBtn);
        htmOnOffBtn.setOnClickListener(new OnClickListener() {
     		public void onClick(View v) {
     			showHTMAlert();
     		}
        });
        
        
        //#########################
        //###### AVATAR
        //#########################
		theAvatarBtn = (Button) findViewById(R.id.Settings_AvatarBtn);
        theAvatarBtn.setOnClickListener(new OnClickListener() {
     		public void onClick(View v) {
     			
    			
     			//#######
         		//Check ob'n Fehler auf der Bedienoberfläche gemacht wurde (z.B. eigene Rufnummer geändert) 
         		//und nur weitermachen, wenn das nicht der Fall ist.
         		//#######
         		boolean isOk = checkIfEigeneNummerHasBeenChangedAndShouldBeSendToThermoCall();
         		if (isOk) {
         			makeAndShowDialogBoxForAvatar();
         		}
     		}
        });
        
        
        
        //#####################
        //###### SIM Nummer
        //#####################
        phone_numberTCET = (EditText) findViewById(R.id.SimPhoneNumber);
        
        
        //###################################################
        //Bestätigung
        //###################################################
        View theConfirmationBTNView = findViewById(R.id.Settings_Bestaetigung);
        confirmationSMSBtn = new MyToggleButton(theConfirmationBTNView);
        confirmationSMSBtn.setOnClickListener(new OnClickListener() {
        	
     		public void onClick(View v) {
            	
     			//#######
         		//Check ob'n Fehler auf der Bedienoberfläche gemacht wurde (z.B. eigene Rufnummer geändert) 
         		//und nur weitermachen, wenn das nicht der Fall ist.
         		//#######
         		boolean isOk = checkIfEigeneNummerHasBeenChangedAndShouldBeSendToThermoCall();
         		if (isOk) {
         			
             		// The command is the PIN with the text appended directly. For example, PIN
             		// "1234" gives "1234ASPONSE:OFF". Only the label changes here;
             		// smsBestaetigungAnAus is left as it is, and presentOnScreen labels the button
             		// from that field.
             		String command;
             		//Wenn == 1 -> Bestätigung ist an
             		if (selectedTC.smsBestaetigungAnAus == Constants.CONST_AN) {
             			//Text vorbereiten für Ausschalten
             			command = selectedTC.pinNumber+"ASPONSE:OFF";
             			//Und dann in den OFF-Modus springen
                  		doActivityCallOrSMS(command);
                		confirmationSMSBtn.setText(getString(R.string.Settings_otherSettingsT2No));
             		}
             		//...sonst ist die Bestätigung aus
             		else {
             			//Text vorbereiten für Einschalten
             			command = selectedTC.pinNumber+"ASPONSE:ON";
             			//Und dann in den ON-Modus springen
                  		doActivityCallOrSMS(command);
             			confirmationSMSBtn.setText(getString(R.string.Settings_otherSettingsT2Yes));
             		}
         		}
     		}
        });
        
        
        //########################
        //###### Pinnumber-Area
        //########################
		View thePinNummerArea = findViewById(R.id.Settings_PinNummerArea);
		if (mainDataManager.konfigurationModeIsActive()) {
			//.gone or .visible
			thePinNummerArea.setVisibility(View.VISIBLE);
		}
		else {
			thePinNummerArea.setVisibility(View.GONE);
		}
		
		View thePinNummerView = findViewById(R.id.Settings_PinNummer);
		PinBtn = new MyToggleButton(thePinNummerView);
        PinBtn.setOnClickListener(new OnClickListener() {
     		public void onClick(View v) {
     			
        	
         		//#######
         		//Check ob'n Fehler auf der Bedienoberfläche gemacht wurde (z.B. eigene Rufnummer geändert) 
         		//und nur weitermachen, wenn das nicht der Fall ist.
         		//#######
         		boolean isOk = checkIfEigeneNummerHasBeenChangedAndShouldBeSendToThermoCall();
         		if (isOk) {
         			startPinNummerScreen();
             	}
     		}
        });
        
        
        
        //#####################
        //###### SMSZaehler
        //#####################
        View theSMSZaehlerBtnView = findViewById(R.id.smsZaehlerBtn);
        smsZaehlerBtn = new MyToggleButton(theSMSZaehlerBtnView);
        smsZaehlerBtn.setOnClickListener(new OnClickListener() {
     		public void onClick(View v) {
     			
     			//#######
         		//Check ob'n Fehler auf der Bedienoberfläche gemacht wurde (z.B. eigene Rufnummer geändert) 
         		//und nur weitermachen, wenn das nicht der Fall ist.
         		//#######
         		boolean isOk = checkIfEigeneNummerHasBeenChangedAndShouldBeSendToThermoCall();
         		if (isOk) {
         			startSMSZaehlerScreen();
         		}
     		}
        });
        
        
        //#######################
        //mit oder ohne Bestätigung
        //#######################
        View theModusBtn = findViewById(R.id.confirmFastBtn);
        confirmFastBtn = new MyToggleButton(theModusBtn);
        confirmFastBtn.setOnClickListener(new OnClickListener() {
     		public void onClick(View v) {
     			
     			
     			// Quick mode is toggled only in selectedTC, with no command sent. The redraw
     			// updates the label.
     			boolean quickMode = selectedTC.isQuickMode();
        		
        		//umschalten
        		selectedTC.setQuickMode(!quickMode);
        		
        		presentOnScreen();
     		}
     	});
        
        
        //#####################
        //###### Installationsmodus
        //#####################
        View theInstallationModusBtnView = findViewById(R.id.AppMode_InstallationModeBtn);
        theInstallationModusBtn = new MyToggleButton(theInstallationModusBtnView);
        theInstallationModusBtn.setOnClickListener(new OnClickListener() {
     		public void onClick(View v) {
     			startAppModeScreen();
     		}
        });
        
        
        
        
        //#######################
        //Heizungsvariante
        //#######################
		theHeizungVarianteBtn = (Button) findViewById(R.id.Settings_HeizungVariante);
		findViewById(R.id.Settings_HeizungVarianteArea);
        
        theHeizungVarianteBtn.setOnClickListener(new OnClickListener() {
     		public void onClick(View v) {
     			
     			//#######
         		//Check ob'n Fehler auf der Bedienoberfläche gemacht wurde (z.B. eigene Rufnummer geändert) 
         		//und nur weitermachen, wenn das nicht der Fall ist.
         		//#######
         		boolean isOk = checkIfEigeneNummerHasBeenChangedAndShouldBeSendToThermoCall();
         		if (isOk) {
         			startHeizungsScreen();
         		}
     		}
        });
        
        
        
        //#######################
        //### LOESCHEN-Button 
        //#######################
        deleteBtn = (Button) findViewById(R.id.LoeschenBtn);
        
        // Always resets tc2 and makes tc1 active. This is meant for the second TC, and
        // presentOnScreen shows the button only when there are two TCs and TCnumber == 2.
        deleteBtn.setOnClickListener(new OnClickListener() {
     		public void onClick(View v) {
     			mainDataManager.tc2.name = "";
     			mainDataManager.tc2.isActive = Constants.CONST_IS_NOT_ACTIVE;
     			mainDataManager.tc1.isActive = Constants.CONST_IS_ACTIVE;
     			
     			// onPause still runs after finish() and copies this field into selectedTC.name.
     			// Clearing it stops the old name from being written back when selectedTC is tc2.
     			fahrzeugNameTCET.setText("");
     			
     			//Screen schließen
     			finish();
     		}
        });
        
        
    }  
    
    
    
    
    //##############################################################
	//##############################################################
    //##### Screen Update #####
    //##############################################################
	//##############################################################
	private void ___SCREEN_DISPLAY__() {
		
	}

    /**
     * Needs selectedTC and the views from initScreen. Besides drawing, it may fill selectedTC's
     * phone numbers from tc1 and re-registers the own-number listeners.
     */
    public void presentOnScreen() {

    	if (DEBUG) Log.i(this.getClass().getSimpleName(), this.getClass().getName()+"->"+Thread.currentThread().getStackTrace()[2].getMethodName()); 
    	
    	//#######################
        //###### Initialwert Fahrzeugname 
        //#######################
            	
    	String fahrzeugName = selectedTC.name;
    	// An empty name gets the default text only for id 2. The first TC keeps an empty field.
    	if (fahrzeugName.length() == 0) {
    		if (selectedTC.id == 2l) {
    			//Spezieller Defaultwert für den 2. Fahrzeugnamen
    			fahrzeugName = getString(R.string.DefaultName_Fzg2);
    		}
    	}
    	fahrzeugNameTCET.setText(fahrzeugName);
    	//Cursor ans Ende des Textes positionieren
    	fahrzeugNameTCET.setSelection(fahrzeugName.length());
		
		int theTCVarianteAsIndexInt = selectedTC.getTCVariantIndex();
		// getTCVariantIndex must lie within TCVariantType.values(), or the array access throws.
		MD_TCVariant theTCVariante = MD_TCVariant.getInstanceOfTCVariantWithType(MD_TCVariant.TCVariantType.values()[theTCVarianteAsIndexInt]);
		String theTCVarianteName = theTCVariante.name;
		theTCVarianteBtn.setText(theTCVarianteName);
		
		
		//#########################
	    //### HTM area 
	    //#########################
		View HTM2area = findViewById(R.id.Settings_HTMarea);
		if (selectedTC.isSupported_HTM()) {
			HTM2area.setVisibility(View.VISIBLE);
		
			if (this.selectedTC.isHTMActive()) {
				htmOnOffBtn.setText(getString(R.string.Settings_otherSettingsT2Yes));
			}
			else {
				htmOnOffBtn.setText(getString(R.string.Settings_otherSettingsT2No));
			}
		}
		else {
			HTM2area.setVisibility(View.GONE);
		}
		
		View AvatarArea = findViewById(R.id.Settings_AvatarArea);
		if (mainDataManager.konfigurationModeIsActive()) {
			//.gone or .visible
			AvatarArea.setVisibility(View.VISIBLE);
		}
		else {
			AvatarArea.setVisibility(View.GONE);
		}
		
		int avatarTypeAsIndexInt = selectedTC.getAvatarTypeAsIndexInt();
		MD_Avatare theAvatar = MD_Avatare.getInstanceOfAvatarWithType(MD_Avatare.AvatarType.values()[avatarTypeAsIndexInt]);
		String theAvatarName = theAvatar.name;
		theAvatarBtn.setText(theAvatarName);
		
	
		
        // ##########################
	    // ##### SIM Telefonnummer
        // ##########################
        String theSimNr = selectedTC.simNr;
        phone_numberTCET.setText(theSimNr);
    	//Cursor ans Ende des Textes positionieren
        phone_numberTCET.setSelection(theSimNr.length());
        
        //Wenn noch keine SIM-Nummer eingetragen ist, ALERT zeigen.
        if (theSimNr.length() == 0) {
        	// presentOnScreen also runs after each dialog and on every resume, so this alert
        	// reappears each time while the SIM number is empty.
        	showInitialSetupAlert();
        }
		
		//########################################################
		//##### autorisierte Rufnummern -> eigene Rufnummer
		//########################################################
		
		//Wenn die Rufnummern-Liste komplett leer ist, nehme die der ersten TC.
		if (selectedTC.phoneNr1.length() +selectedTC.phoneNr2.length()+selectedTC.phoneNr3.length()+selectedTC.phoneNr4.length()+selectedTC.phoneNr5.length() == 0) {
			
			selectedTC.phoneNr1 = this.mainDataManager.tc1.phoneNr1;
			selectedTC.phoneNr2 = this.mainDataManager.tc1.phoneNr2;
			selectedTC.phoneNr3 = this.mainDataManager.tc1.phoneNr3;
			selectedTC.phoneNr4 = this.mainDataManager.tc1.phoneNr4;
			selectedTC.phoneNr5 = this.mainDataManager.tc1.phoneNr5;
		}
		ownPhoneNumberET = (EditText) findViewById(R.id.phone_number1);
		String OwnNumber = this.selectedTC.phoneNr1;
		ownPhoneNumberET.setText(OwnNumber);
		//Cursor ans Ende des Textes positionieren
		ownPhoneNumberET.setSelection(OwnNumber.length());
		
		//Wenn die Taste ENTER gedrückt wurde.
		ownPhoneNumberET.setOnKeyListener(new OnKeyListener() {
		    public boolean onKey(View v, int keyCode, KeyEvent event) {
		        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
		           
		        	//#######
	         		//Check ob die eigene Rufnummer geändert wurde und ggf. Alert zum Senden zeigen
	         		//#######
	         		checkIfEigeneNummerHasBeenChangedAndShouldBeSendToThermoCall();
		           // Returning true consumes Enter, so the key adds no line break and does not
		           // move focus.
		           return true;
		        }
		        return false;
		    }
		});
	     
		//Wenn ein anderes Eingabeelement den Fokus erhält, soll neue eigene Rufnr an Geräte geschickt werden
		ownPhoneNumberET.setOnFocusChangeListener(new OnFocusChangeListener() {
		    public void onFocusChange(View v, boolean hasFocus) {
		        if (!hasFocus) {
		    		//#######
	         		//Check ob die eigene Rufnummer geändert wurde und ggf. Alert zum Senden zeigen
	         		//#######
	         		checkIfEigeneNummerHasBeenChangedAndShouldBeSendToThermoCall();
		        }
		    }
		});
		
		//Button für die weiteren autorisierten Rufnummern
		otherAuthorizedNumbersBtn = (Button) findViewById(R.id.otherAuthorizedNumbers);
	
        // The flag is set before the other screen starts, so the field losing focus on the way out
        // does not pop up the send alert. onResume clears it again.
        otherAuthorizedNumbersBtn.setOnClickListener(new OnClickListener() {
     		public void onClick(View v) {
         		weitereBerechtigteRufnummernBtnPressed = true;
         		startOtherAuthorizedNumbersScreen();
     		}
        });
		
        if (selectedTC.smsBestaetigungAnAus == Constants.CONST_AN) {
        	confirmationSMSBtn.setText(getString(R.string.Settings_otherSettingsT2Yes));
        }
        else {
        	confirmationSMSBtn.setText(getString(R.string.Settings_otherSettingsT2No));
        }
        
        PinBtn.setText(getString(R.string.Settings_PinNummer));
		
		if (selectedTC.getSMSZaehlerWirdVerwendet()) {
			smsZaehlerBtn.setText(getString(R.string.Settings_otherSettingsT2Yes));
		}
		else {
			smsZaehlerBtn.setText(getString(R.string.Settings_otherSettingsT2No));
		}
		
		
		if (selectedTC.isQuickMode()) {
			confirmFastBtn.setText(getString(R.string.Settings_otherSettingsT2Yes));
		}
		else {
			confirmFastBtn.setText(getString(R.string.Settings_otherSettingsT2No));
		}
		
		
		
		
		if (mainDataManager.konfigurationModeIsActive()) {
			theInstallationModusBtn.setText(getString(R.string.Settings_otherSettingsT2Yes));
		}
		else {
			theInstallationModusBtn.setText(getString(R.string.Settings_otherSettingsT2No));
		}
		
		//Heizungsvariante nur anzeigen, wenn es kein TC3 ist
		String theHeizungVarianteName;
		// Compares the stored variant index with the TC3 enum value, which assumes the index
		// equals the value. For TC3 the button shows only a spaced ">" instead of a heater name.
		if (theTCVarianteAsIndexInt != MD_TCVariant.TCVariantType.TCVariantType_TC3.getValue()) { 
			int theHeizungsVarianteAsIndexInt = selectedTC.heizung1.getHeizungVariantIndex();
			MD_HeizungVariant theHeizungVariante = MD_HeizungVariant.getInstanceOfHeizungVariantWithType(MD_HeizungVariant.HeizungVariantType.values()[theHeizungsVarianteAsIndexInt]);
			theHeizungVarianteName = theHeizungVariante.name;
		}
		else {
			theHeizungVarianteName = "                  >";
		}
		theHeizungVarianteBtn.setText(theHeizungVarianteName);
		
		//Löschen-Knopf 
		if ( (mainDataManager.hasTwoTCs() == true) && (TCnumber == 2) )  {
	    	deleteBtn.setVisibility(View.VISIBLE);
	    }
	    else {
	    	deleteBtn.setVisibility(View.GONE);
	    }

    
    }
    
    
    
    
    
    
    /**
     * Yes sends "HTMLEVEL:3", No sends "HTMLEVEL:0", and Cancel sends nothing. Both sending
     * buttons change only the label, not selectedTC.
     */
    private void showHTMAlert() {
    	
    	//----
		//Vorbereitung Dialog
		//----
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		String theAlertTitle = getString(R.string.Settings_HTMAlertTitle);
		String theAlertMessage = getString(R.string.Settings_HTMAlertErklaerung);
    	String Button1 = getString(R.string.Settings_otherSettingsT2Yes);
    	String Button2 = getString(R.string.Settings_otherSettingsT2No);
    	String Button3 = getString(R.string.Settings_Cancel);
		dialogBuilder.setTitle(theAlertTitle);
		dialogBuilder.setMessage(theAlertMessage);
		dialogBuilder.setPositiveButton(Button1, new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int which) {
	    	// Befehl senden
	    	// Baustein ein
	    		doActivityCallOrSMS(selectedTC.pinNumber+"HTMLEVEL:3", 3);
	    		htmOnOffBtn.setText(getString(R.string.Settings_otherSettingsT2Yes));

	    	}
		});  
		dialogBuilder.setNegativeButton(Button2, new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int which) {
	    	// Befehl senden
	    	// Baustein aus
	    		doActivityCallOrSMS(selectedTC.pinNumber+"HTMLEVEL:0");
	    		htmOnOffBtn.setText(getString(R.string.Settings_otherSettingsT2No));
	    	}
		});
		dialogBuilder.setNeutralButton(Button3, new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int which) {
	    	// Cancel
	    		//nix
	    	}
		});
	    
		//show it	
		dialogBuilder.create().show();
    
    }
    
    
    private void showInitialSetupAlert() {
    	
    	//----
		//Vorbereitung Dialog
		//----
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		String theAlertTitle = getString(R.string.Settings_initialSetupTitle);
		String theAlertMessage = getString(R.string.Settings_initialSetupText);
		dialogBuilder.setTitle(theAlertTitle);
		dialogBuilder.setMessage(theAlertMessage);
		dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int which) {
	    	// Okay...
	    	}
		});  
	    
		//show it	
		dialogBuilder.create().show();
    
    }
    
    
    
    
    
    
    //Wählt den angeklickten Button in seiner RadioGroup aus
    public void onToggle(View v)
    {
      // The clicked view's parent must be a RadioGroup, or the cast throws.
      RadioGroup group = (RadioGroup) v.getParent();
      group.check(v.getId());
    }
    
  
    
    //##############################################################
	//##############################################################
    //### LIFE CYCLE 
    //##############################################################
	//##############################################################
    private void ___LIFE_CYCLE__() {
    	
    }
	
    @Override
    protected void onResume() {
    	super.onResume();

    	//Screen updaten, wenn in DB Daten geändert wurden
    	getDataFromDBAndUpdateScreen();
    	
    	// Runs after the refresh, so checks work normally again once the user is back from the
    	// other-numbers screen.
    	weitereBerechtigteRufnummernBtnPressed = false;
    	
    }
    
    
	private void getDataFromDBAndUpdateScreen() {
		mainDataManager = MainDataManager.mainDataManager; // statische Instanz
		selectedTC = TCnumber == 2 ? mainDataManager.tc2 : mainDataManager.tc1;

		initScreen(); // Initiales Anzeigen und Strings = getString ...
		presentOnScreen(); // Variable Anzeigen
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("TCNumber", TCnumber);
	}

	@Override
	protected void onPause() {
	    super.onPause();

	    if (DEBUG) Log.i(this.getClass().getSimpleName(), this.getClass().getName()+"->"+Thread.currentThread().getStackTrace()[2].getMethodName());
	    
	    // Copies the SIM number and the name back into selectedTC when the screen goes to the
	    // background. These fields are never sent from here.
	    this.selectedTC.simNr = phone_numberTCET.getText().toString();
	    this.selectedTC.name = fahrzeugNameTCET.getText().toString();
	    
	}
	
	
	
	//##############################################################
	//##############################################################
    //### BUTTON ACTION(S) 
    //##############################################################
	//##############################################################
	
	
	//##############################################################
	//##### TC-Variante und Avatar #####
	//##############################################################
	
	
	
	//--------------------------------------------------------------
 	//Screen für weitere berechtigte Rufnummern öffnen
	//--------------------------------------------------------------
    public void startOtherAuthorizedNumbersScreen(){
		Intent otherAuthorizedNumbersScreen = new Intent(this, OtherAuthorizedNumbers_screen.class);
		// This passes the current text of the own-number field, not phoneNr1, so an edit that has
		// not been sent yet carries over. Key case differs between callers: this screen and
		// AlertAndCallUtility receive "TCnumber", while the others receive "TCNumber". Each key
		// must match what its receiver reads.
		otherAuthorizedNumbersScreen.putExtra("Task", 1);
		otherAuthorizedNumbersScreen.putExtra("phoneNr1", ownPhoneNumberET.getText().toString());
		otherAuthorizedNumbersScreen.putExtra("TCnumber", TCnumber);
	    startActivity(otherAuthorizedNumbersScreen);
    }

	
	//--------------------------------------------------------------
 	//PinNummer Screen öffnen
	//--------------------------------------------------------------
    public void startPinNummerScreen(){
		Intent PinNummerScreen = new Intent(this, PinNummer_screen.class);
		PinNummerScreen.putExtra("TCNumber", TCnumber);
	    startActivity(PinNummerScreen);
    }
    
    
    
	//--------------------------------------------------------------
 	//Heizungs Screen öffnen
	//--------------------------------------------------------------
    public void startHeizungsScreen(){
		Intent HeizungsScreen = new Intent(this, Heizungs_screen.class);
		HeizungsScreen.putExtra("TCNumber", TCnumber);
	    startActivity(HeizungsScreen);
    }
    
    
  //--------------------------------------------------------------
 	//SMS-Zähler-Anzeige öffnen
	//--------------------------------------------------------------
    public void startSMSZaehlerScreen(){
		Intent SMSZaehlerScreen = new Intent(this, SMSZaehler_screen.class);
		SMSZaehlerScreen.putExtra("TCNumber", TCnumber);
	    startActivity(SMSZaehlerScreen);
    }
    
  //--------------------------------------------------------------
 	//AppMode Screen öffnen (Installationsmodus)
	//--------------------------------------------------------------
    public void startAppModeScreen(){
		Intent appModeScreen = new Intent(this, AppMode_screen.class);
	    startActivity(appModeScreen);
    }
    
	
	

	//--------------------------------------------------------------
 	// startet Activity "Telefonanruf"
	//--------------------------------------------------------------
    public void doActivityCallOrSMS(String theCommand) {

		// When AlertAndCallUtility is busy, the command is dropped without notice. Callers still
		// update their button labels.
		if (AlertAndCallUtility.get_AlertAndCallUtility_isFree()) {
	    	Intent theIntent = new Intent(this, AlertAndCallUtility.class);
	    	theIntent.putExtra("command", theCommand);
	    	theIntent.putExtra("TCnumber", TCnumber);
	    	theIntent.putExtra("heizungnumber", 1);
	    	startActivity(theIntent);
		}
    }
    
  //--------------------------------------------------------------
 	// startet Activity "Telefonanruf"
 	// mit Parameter für Anruf
	//--------------------------------------------------------------
    public void doActivityCallOrSMS(String theCommand, int aDefaultCallMode) {

		if (AlertAndCallUtility.get_AlertAndCallUtility_isFree()) {
	    	Intent theIntent = new Intent(this, AlertAndCallUtility.class);
	    	theIntent.putExtra("command", theCommand);
	    	theIntent.putExtra("TCnumber", TCnumber);
	    	theIntent.putExtra("heizungnumber", 1);
	    	theIntent.putExtra("int1", aDefaultCallMode);
	    	startActivity(theIntent);
		}
    }
   

	//--------------------------------------------------------------
 	//TCVarianten Dialog öffnen
	//--------------------------------------------------------------
    public void makeAndShowDialogBoxForTCVariante(){
    	
		// A new dialog is built on each click and replaces the previous reference. The dismiss
		// method below always acts on the latest one.
		theTCVarianteDialog = new Dialog(this);
		theTCVarianteDialog.setContentView(R.layout.tcvariants_popup_wheel_screen);
		String theTitle = getString(R.string.TCVariantsSelection_title);
		theTCVarianteDialog.setTitle(theTitle);
		theTCVarianteDialog.setCancelable(true);
		
		initTCVarianteDialog(theTCVarianteDialog);
		theTCVarianteDialog.setOnDismissListener(this);
		theTCVarianteDialog.show();
		
    }
    
    /**
     * Stores the index last set by a finished scroll or a QR result (the variant the dialog opened
     * with until then), not the wheel's current position.
     */
    private void dismissTheTCVarianteDialogAndUpdateScreen() {
		theTCVarianteDialog.dismiss();
		//Bei Auswahl der TC Variante den View neu malen
		this.selectedTC.setTCVariantType(aktuellerIndexFuerTCVarianteAufWheel);
		// Variant index 2 (wheel item 3) also sets heizung1 to the ThermoTopEvo type.
		if (aktuellerIndexFuerTCVarianteAufWheel == 2) {
			int theIndexOfThermoTopEvo = MD_HeizungVariant.HeizungVariantType.HeizungVariantType_ThermoTopEvo.getValue();
			selectedTC.heizung1.setHeizungVariantType(theIndexOfThermoTopEvo);
		}
		//screen zeigen
		presentOnScreen();
    }
    
	@Override
	public void onDismiss(DialogInterface dialog) {
		
		
	}

	
  //--------------------------------------------------------------
 	//MARKE: Dialog TCVarianten
   	//
   	//Nachdem der Benutzer auf TCVariante geklickt hat, baue den Dialog und zeige ihn an
   	//--------------------------------------------------------------
    
   	public void initTCVarianteDialog(Dialog theAlertDialog) {
   		
   		if (DEBUG) Log.i(this.getClass().getSimpleName(), " ->"+Thread.currentThread().getStackTrace()[2].getMethodName());
  
   		// The QR reader entry sits at wheel position 0, so wheel position = variant index + 1. For
   		// example, variant index 2 appears as item 3.
   		ArrayList<String> tcVariantenAsStringList = new ArrayList<String>();
   		
   		//Erster Eintrag ist der QR-Code-Reader
   		tcVariantenAsStringList.add(getString(R.string.QR_Code_Reader));

   		//Alle TCVarianten holen.
   		MD_TCVariant.TCVariantType[] tcVarianteAsIntArray = MD_TCVariant.TCVariantType.values();
   		for (MD_TCVariant.TCVariantType oneTCVariant : tcVarianteAsIntArray) {
   			MD_TCVariant varianteData_ = MD_TCVariant.getInstanceOfTCVariantWithType(oneTCVariant);
   			tcVariantenAsStringList.add(varianteData_.name);
   		}
   		
   		final String[] tcVariantenAsStringArray = tcVariantenAsStringList.toArray(new String[tcVariantenAsStringList.size()]);
		
   		// Binding resources Array to wheel
   		final WheelView theWheel = (WheelView) theAlertDialog.findViewById(R.id.theWheel);
   		ArrayWheelAdapter<String> wheelAdapter = new ArrayWheelAdapter<String>(this, tcVariantenAsStringArray); 
   		wheelAdapter.setTextSize(30);
   		theWheel.setViewAdapter(wheelAdapter);

   		
   		int theIndex = selectedTC.getTCVariantIndex();
   		theWheel.setCurrentItem(theIndex+1); //Weil wg. Reader noch ein Eintrag mehr ist
   		// Ohne Scrollen gilt die aktuell eingestellte Variante
   		aktuellerIndexFuerTCVarianteAufWheel = theIndex;
   		theWheel.addScrollingListener(new OnWheelScrollListener() {
   			
   			@Override
   			public void onScrollingStarted(WheelView wheel) {
   				;
   			}
   			
   			@Override
   			public void onScrollingFinished(WheelView wheel) {
   					
   				// Runs only when a scroll finishes. Until then the index is the variant the
   				// dialog opened with.
   				int currentIndex = theWheel.getCurrentItem();
				//-----
				//Wenn QR-Code angeklickt wurde, ...
				//-----
				//0 = QR-Code, 1=... 
				if (currentIndex == 0) {
					//...baue QR-Code Intent auf um ein Lesegerät zu öffenen
					IntentIntegrator qrCodeScanIntentIntegrator = new IntentIntegrator(Settings_screen.this);
					// The scan runs as a separate activity. Its result comes back through
					// onActivityResult, which also closes this dialog.
					qrCodeScanIntentIntegrator.initiateScan();
				}
				else {
					//!!! WICHTIG: In der Liste tcVariantenAsStringList ist der QR-Code-Reader der erste Eintrag!!!
					int indexOfArray = currentIndex - 1;
					
					//Speichere den angewählten Indexwert
					aktuellerIndexFuerTCVarianteAufWheel = indexOfArray;
				}
			}
   			
   		});
		
		//Alert Okay, Ok
   		okBtnForTCVariante = (Button) theAlertDialog.findViewById(R.id.SetDuration_SendBtn);
   		okBtnForTCVariante.setOnClickListener(new OnClickListener() {
     		public void onClick(View v) {
     			
     			//Methode aufrufen
     			dismissTheTCVarianteDialogAndUpdateScreen();
     		}
        });
		
   	}
   	
   	/**
   	 * This handles every activity result, whatever its request code. It always ends by dismissing
   	 * the TC variant dialog that started the scan. A screen recreated while the scanner was open
   	 * has no such dialog and drops the result.
   	 */
   	@Override
   	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
   		
   		if (DEBUG) Log.i(this.getClass().getSimpleName(), this.getClass().getName()+"->"+Thread.currentThread().getStackTrace()[2].getMethodName());
   		if (theTCVarianteDialog == null) return;
   		
      	IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
      	if (scanResult != null) {
      		// A null result content is mapped to "0", so "no content" and a literal "0" both take
      		// the failure branch.
      		String QR_Code_Content = "0";
      		if (scanResult.getContents() == null) {
      			QR_Code_Content = "0";
      		}
      		else {
      			QR_Code_Content = scanResult.getContents();
      		}
      		
            //Bei "0" kam leider kein gutes Ergebnis vom Bar/QR-Code-Reader
			//-----
			if (QR_Code_Content.equalsIgnoreCase("0")) {
				
				Toast toast = Toast.makeText(this, getString(R.string.QR_Code_Reader_no_success1), Toast.LENGTH_LONG);
				toast.show();
				
			}
      		else {

				Toast toast = Toast.makeText(this, getString(R.string.QR_Code_Reader_success), Toast.LENGTH_LONG);
				toast.show();
      			
      			//Bekannte QR-Codes den TC-Varianten zuordnen
      			if (QR_Code_Content.equals("9032129")) {
      				aktuellerIndexFuerTCVarianteAufWheel = 1;
      				Toast toastTest = Toast.makeText(this, "TC4 Entry", Toast.LENGTH_LONG);
      				toastTest.show();
      			}
      			if (QR_Code_Content.equals("9032141")) {
      				aktuellerIndexFuerTCVarianteAufWheel = 0;
      				Toast toastTest = Toast.makeText(this, "TC4 Advanced", Toast.LENGTH_LONG);
      				toastTest.show();
      			}
      		}
      	}
      	else {
      		Toast toast = Toast.makeText(this, getString(R.string.QR_Code_Reader_no_success2), Toast.LENGTH_LONG);
      		toast.show();
      	}
      	
      	// Applies aktuellerIndexFuerTCVarianteAufWheel to selectedTC and redraws, including after
      	// a failed scan.
      	dismissTheTCVarianteDialogAndUpdateScreen();
   	}
    
    
    
    
    
    public void makeAndShowDialogBoxForAvatar(){
    	
		// Uses the same wheel layout as the TC variant dialog, so the wheel and OK button IDs are
		// shared.
		theAvatarVarianteDialog = new Dialog(this);
		theAvatarVarianteDialog.setContentView(R.layout.tcvariants_popup_wheel_screen);
		String theTitle = getString(R.string.AvatarSelection_title);
		theAvatarVarianteDialog.setTitle(theTitle);
		theAvatarVarianteDialog.setCancelable(true);
		
		initAvatarDialog(theAvatarVarianteDialog);
		theAvatarVarianteDialog.setOnDismissListener(this);
		theAvatarVarianteDialog.show();
		
   	}
	
	

   		
   	private void dismissTheAvatarDialogAndUpdateScreen() {
   		theAvatarVarianteDialog.dismiss();
		//Bei Auswahl dem View neu malen
		this.selectedTC.setAvatarIndex(aktuellerIndexFuerAvatarAufWheel);
		//Screen zeigen
		presentOnScreen(); 
   	}
    

    
  //--------------------------------------------------------------
 	//MARKE: Dialog Avatar
   	//
   	//Nachdem der Benutzer auf Avatar geklickt hat, baue den Dialog und zeige ihn an
   	//--------------------------------------------------------------
    
   	public void initAvatarDialog(Dialog theAlertDialog) {
   		
   		if (DEBUG) Log.i(this.getClass().getSimpleName(), " ->"+Thread.currentThread().getStackTrace()[2].getMethodName());
  
   		ArrayList<String> avatarAsStringList = new ArrayList<String>();
   		
   		//Alle Avatare holen.
   		MD_Avatare.AvatarType[] avatareWithType = MD_Avatare.AvatarType.values();
   		for (MD_Avatare.AvatarType oneAvatar : avatareWithType) {
   			MD_Avatare myAvatar = MD_Avatare.getInstanceOfAvatarWithType(oneAvatar);
   			avatarAsStringList.add(myAvatar.name);
   		}
   		
   		final String[] avatarAsStringArray = avatarAsStringList.toArray(new String[avatarAsStringList.size()]);
		
   		// Binding resources Array to wheel
   		final WheelView theWheel = (WheelView) theAlertDialog.findViewById(R.id.theWheel);
   		ArrayWheelAdapter<String> wheelAdapter = new ArrayWheelAdapter<String>(this, avatarAsStringArray); 
   		wheelAdapter.setTextSize(30);
   		theWheel.setViewAdapter(wheelAdapter);

   		
   		int theIndex = selectedTC.getAvatarTypeAsIndexInt();
   		// The avatar list has no reader entry, so the wheel position equals the avatar index with
   		// no offset.
   		theWheel.setCurrentItem(theIndex); 
   		// Ohne Scrollen gilt der aktuell eingestellte Avatar
   		aktuellerIndexFuerAvatarAufWheel = theIndex;
   		theWheel.addScrollingListener(new OnWheelScrollListener() {
   			
   			@Override
   			public void onScrollingStarted(WheelView wheel) {
   				;
   			}
   			
   			@Override
   			public void onScrollingFinished(WheelView wheel) {
   					
   				// Like the TC wheel, this updates only when a scroll finishes. OK without
   				// scrolling applies the avatar the dialog opened with.
   				aktuellerIndexFuerAvatarAufWheel = theWheel.getCurrentItem();
			}
   			
   		});
		
		//Alert Okay, Ok
   		okBtnForAvatarVariante = (Button) theAlertDialog.findViewById(R.id.SetDuration_SendBtn);
   		okBtnForAvatarVariante.setOnClickListener(new OnClickListener() {
     		public void onClick(View v) {
     			
     			//Methode aufrufen
     			dismissTheAvatarDialogAndUpdateScreen();
     			
     		}
        });
		
   	}

   	
   	
   	
   	
    
    //##############################################################
    //##### UTILS #####
    //##############################################################
   	private void ___UTILS__ () {
	   	
    }
    
	public void DisplayToast(String aMessage) {
		Toast.makeText(this, aMessage, Toast.LENGTH_SHORT).show();
	}
    
    
    
    
    private void _____theTCVarianteDialog__() {
    	
    }
    
    
   
   
	
	
	
  //--------------------------------------------------------------
 	//zum Senden der eigenen Rufnr	
 	//--------------------------------------------------------------
    private synchronized boolean checkIfEigeneNummerHasBeenChangedAndShouldBeSendToThermoCall() {
    	
    	if (DEBUG) Log.i(this.getClass().getSimpleName(), this.getClass().getName()+"->"+Thread.currentThread().getStackTrace()[2].getMethodName());
    	
    	//#######
		//Check ob die eigene Rufnummer auf der Bedienoberfläche geändert wurde
		//#######
		String OwnNumberChanged_ = ownPhoneNumberET.getText().toString();
		// This flag becomes true when the field still equals phoneNr1, so there
		// is nothing new to send. An empty field against an empty phoneNr1 counts as equal too.
		boolean OwnNumberIsUnchanged_ = false;
		if (OwnNumberChanged_.equals(selectedTC.phoneNr1) || (OwnNumberChanged_.equals("")== true && selectedTC.phoneNr1.equals("") ==true)) {
			OwnNumberIsUnchanged_ = true;
			//abbrechen, nichts zuspeichern
		}
		
		if ((OwnNumberIsUnchanged_ == true) || (weitereBerechtigteRufnummernBtnPressed == true) || (alertDialogForSendingEigeneRufnrIsShown == true)) {
			//nichts tun
		}
		//...hat die eigene Nummer, z.B. durch ENTER-Klick, auf der Bedienoberfläche geändert
		else {
	        	 
	        //---------------------------------------------------
			//Vorbereiteter Alert für Senden der eigenen Rufnummer
			//---------------------------------------------------
			
			//Nochmal blockieren, dass er wirklich nur einmal angezeigt wird
			alertDialogForSendingEigeneRufnrIsShown = true;
			AlertDialog alertDialog_ = new AlertDialog.Builder(this).create();
			String theAlertTitle = getString(R.string.EigeneRufnummerSenden_alert_title);
			String theAlertMessage = getString(R.string.EigeneRufnummerSenden_alert_message);
	    	String buttonTitle_2 = getString(R.string.sendNow_alert_no);
	    	String buttonTitle_1= getString(R.string.sendNow_alert_yes);
			alertDialog_.setTitle(theAlertTitle);
			alertDialog_.setMessage(theAlertMessage);
			// setButton2 carries the "yes" label and setButton the "no" label. The handlers are
			// bound by these calls, not by their screen position.
			alertDialog_.setButton2(buttonTitle_1, new DialogInterface.OnClickListener() {
		    	public void onClick(DialogInterface dialog, int which) {
		    		
		    		//...neue eigene Rufnummer übernehmen und senden
		    		selectedTC.phoneNr1 = ownPhoneNumberET.getText().toString();
		    		doActivityCallOrSMS("ALL_5_TEL_NUMBERS");
		    	}
			});  
			// Declining puts the stored phoneNr1 back into the field, which also makes later
			// checks treat it as unchanged.
			alertDialog_.setButton(buttonTitle_2, new DialogInterface.OnClickListener() {
		    	public void onClick(DialogInterface dialog, int which) {
		    		//...dann Änderung der eigenen Rufnummer rückgängig...
		    		ownPhoneNumberET.setText(selectedTC.phoneNr1);
		    		//Cursor ans Ende des Textes positionieren
		    		ownPhoneNumberET.setSelection(selectedTC.phoneNr1.length());
		    	}
			});
			
			//Damit braucht man eine zweite Variable um keinen doppelten Alert auszulösen.
			alertDialog_.setOnDismissListener(new DialogInterface.OnDismissListener() {
				// Dismiss fires after either button and after a cancel, so every way out of the
				// alert allows the next one.
				public void onDismiss(DialogInterface dialog) {
					alertDialogForSendingEigeneRufnrIsShown = false;
				}
		    });
			
			//Benötigt Zugriff auf ein Android Icon-Ressource
			alertDialog_.setIcon(R.drawable.icon);
			
			//show it	
			alertDialog_.show();
		}	
		
		// Go on only while no alert for sending the own number is shown.
		return alertDialogForSendingEigeneRufnrIsShown == false;
    }
    
}
