/*
 * Runs one command from its launch intent against a TC's SIM number, either as a phone call or as
 * an SMS, then records the effect in the shared data model and closes itself. onCreate claims a
 * static busy flag and takes the active TC and heater from the MainDataManager singleton. The
 * "TCnumber" and "heizungnumber" extras may override that choice, and the SIM number is checked
 * before dispatching through doCallOrSMS. A call stamps turn-on or turn-off times and finishes at
 * once. An SMS send registers sent and delivered receivers; on success, or at once in quick or
 * demo mode, sMSHasBeenSent parses the command in updateDataAfterSMSHasBeenSent, refreshes the
 * widget and finishes. saveState writes to the database only when the "str1" extra is
 * "WIDGET_CONFIRMATION", receivers are released in onPause and onDestroy, and the busy flag is
 * released in onDestroy.
 */
package com.nordeNix.WebiTC3;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.telephony.SmsManager;
import android.util.Log;
import android.widget.Toast;

import com.nordeNix.Data.Heizung;
import com.nordeNix.Data.MD_HeizungVariant;
import com.nordeNix.Data.MainDataManager;
import com.nordeNix.Data.TC;
import com.nordeNix.WebiTC3.screens.MyDialogPopup_screen;
import com.nordeNix.WebiTC3.screens.OnOff_screen;
import com.nordeNix.WebiTC3.screens.SMShasArrivedPopup_screen;
import com.nordeNix.WebiTC3.widget.MyWidgetProvider;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Each instance handles exactly one command and then finishes; a second instance started while one
 * is running finishes in onCreate without doing anything.
 */
public class AlertAndCallUtility extends Activity {
	
	/**
	 * Set in onCreate and cleared only in onDestroy of the instance that set it. While true,
	 * get_AlertAndCallUtility_isFree() returns false for every caller.
	 */
	private static boolean alertAndCallUtility_isActive = false;
	/**
	 * True only in the instance that set the static flag, so a duplicate instance that finished
	 * early in onCreate does not release the flag in its own onDestroy.
	 */
	private boolean holdsActiveFlag = false;
	
	/**
	 * Static, so it can be queried without an instance; it returns the negation of the busy flag.
	 */
	public static boolean get_AlertAndCallUtility_isFree( ) {
		if (alertAndCallUtility_isActive == false ) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Gates every Log.i call in this class; the Log.e calls in callWithCheckingPermissionsFirst
	 * are not gated.
	 */
	private static final boolean	DEBUG = Constants.CONST_globalDebug;

	/**
	 * Reassigned from the MainDataManager singleton each time getDataFromDBAndUpdateScreen runs;
	 * onCreate, the receivers and the update code all read it.
	 */
	public MainDataManager mainDataManager;

	/**
	 * The "str1" extra. The value "WIDGET_CONFIRMATION" makes saveState persist and selects the
	 * reminder analytics events; for an NBANK command the value is stored as the TC's
	 * temperaturSIM.
	 */
	String extraStr1;
	/**
	 * The "int1" extra, the numeric argument of the command: fan level, set point, auto
	 * temperature, timer duration, temperature threshold, HTM level or heater variant, depending
	 * on which command prefix matches.
	 */
	Integer extraInt1;
	/**
	 * The "int2" extra, used only as the new heater mode for WINTER and SUMMER commands when
	 * heizung1 is not in individual-select mode.
	 */
	Integer extraInt2;
	/**
	 * Start as the active TC and heater picked by getDataFromDBAndUpdateScreen; onCreate may
	 * replace them from the extras, and all call, SMS and update code reads and writes through
	 * these two references.
	 */
	private TC selectedTC;
	private Heizung selectedHeizung;

	/**
	 * Order matters here: getDataFromDBAndUpdateScreen sets mainDataManager before the TC lookup
	 * reads tc1 and tc2 from it, and the flag is claimed before any command runs.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alertandcallutility_screen);

		// A running instance already owns the flag, so this one finishes; holdsActiveFlag stays
		// false and this instance's onDestroy leaves the flag set.
		if ( alertAndCallUtility_isActive == true ) {
			if (DEBUG) Log.i(getClass().getSimpleName(), getClass().getName() + "-->" + "isACTIVE - Finish this Activity Instance" );
			finish();
			return;
		}
		
		alertAndCallUtility_isActive = true;
		holdsActiveFlag = true;
		if (DEBUG) Log.i(getClass().getSimpleName(), getClass().getName() + "-->" + Thread.currentThread().getStackTrace()[2].getMethodName() );
		
		getDataFromDBAndUpdateScreen();

		Integer tcNumber = null;
		Integer heizungNumber = null;
		// commandString is null in every new instance, so the extras are always read here. getInt
		// returns 0 for a missing key, which the checks below treat as no selection.
		if ( commandString == null ) {
			// Get the Bundle from the Intent via getIntent() method
			Bundle extras = getIntent().getExtras();
			commandString = extras != null ? extras.getString("command") : null;
			tcNumber = extras != null ? extras.getInt("TCnumber") : null;
			heizungNumber = extras != null ? extras.getInt("heizungnumber") : null;
			extraInt1 = extras != null ? extras.getInt("int1") : null;
			extraInt2 = extras != null ? extras.getInt("int2") : null;
			extraStr1 = extras != null ? extras.getString("str1") : null;
		}
		
		// 1 selects tc1 and any other non-zero value selects tc2; 0 keeps the active TC chosen by
		// getDataFromDBAndUpdateScreen.
		if ( tcNumber != null && tcNumber !=0 ) {
			if ( tcNumber == 1 ) {
				// TC1
				selectedTC = mainDataManager.tc1;
			} else {
				// TC2
				selectedTC = mainDataManager.tc2;
			}			
		}
		// Stops before anything is sent, without calling finish.
		if ( selectedTC == null ) {
			if (DEBUG) Log.i(getClass().getSimpleName(), "********> ERROR (selectedTC == null)=" );
			return;
		}
		if ( heizungNumber != null && heizungNumber !=0 ) {
			// 1 or 3 select heizung1 and any other non-zero value, such as 2 or 4, selects
			// heizung2; 0 keeps the default heater.
			if ( heizungNumber == 1 || heizungNumber == 3) {
				// Heizung 1
				selectedHeizung = selectedTC.heizung1;
			} else {
				// Heizung 2
				selectedHeizung = selectedTC.heizung2;
			}			
		}
		if ( selectedHeizung == null ) {
			if (DEBUG) Log.i(getClass().getSimpleName(), "********> ERROR (selectedHeizung == null)=" );
			return;
		}
		
        // With an unusable SIM number nothing is sent; the activity finishes when the dialog's OK
        // button is pressed.
        if ( mainDataManager.simNrIsOK(selectedTC) == false ) {
            // Show info and then close the call/SMS function
            AlertDialog alertDialog;
            alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle( getString(R.string.alert_title) );
            alertDialog.setMessage(getString(R.string.alert_msg) );
            alertDialog.setButton( getString(R.string.alert_OK), new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog, int which) {
                          finish();
                       }
            });
            alertDialog.setIcon(R.drawable.icon);
            alertDialog.show();
        } else {
            doCallOrSMS(commandString);
        }
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
        this.setVisible(true);
	}

	/**
	 * Reloads the active TC and heater, replacing any selection made from the extras in onCreate.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getDataFromDBAndUpdateScreen();
	}

	/**
	 * Persists the whole data model only for commands launched from a widget SMS-reminder row; for
	 * every other source this method writes nothing.
	 */
	private void saveState() {
		if ( extraStr1 != null ) {
			if ( extraStr1.equals("WIDGET_CONFIRMATION")) {
				// This INTENT has come from an SMS Reminder row inside the Widget. Need to update DB
				mainDataManager.updateToDB();
			}
		}
	}

	/**
	 * Takes the singleton and picks tc1 if it is marked CONST_IS_ACTIVE, else tc2, then that TC's
	 * heizung1 if active, else heizung2.
	 */
	private void getDataFromDBAndUpdateScreen() {
		
		mainDataManager = MainDataManager.mainDataManager;
		selectedTC =  (mainDataManager.tc1.isActive == Constants.CONST_IS_ACTIVE) ? mainDataManager.tc1 : mainDataManager.tc2;
		selectedHeizung =  (selectedTC.heizung1.isActive == Constants.CONST_IS_ACTIVE) ? selectedTC.heizung1 : selectedTC.heizung2;
	}

	
	/**
	 * Raw command from the "command" extra. It keeps its original value even when doCallOrSMS
	 * expands "ALL_5_TEL_NUMBERS" into the sent text, and updateDataAfterSMSHasBeenSent matches
	 * prefixes against it after sending.
	 */
	String commandString = null;
	private void doCallOrSMS( String command ) {
		if (DEBUG) Log.i(getClass().getSimpleName(), getClass().getName() + "-->" + "isACTIVE NO - EXECUTE"+ Thread.currentThread().getStackTrace()[2].getMethodName() );
		// Every command other than the two call commands is sent as SMS text.
		if ( !command.equals("CALL ON") && !command.equals("CALL OFF") ) {
			// SMS
			if ( command.equals("ALL_5_TEL_NUMBERS") ) {
				// Builds the PIN, "ACCLIM", then ":" plus the last seven characters of each stored
				// number longer than six characters. Example: with phoneNr1 "0009876543" and the
				// other four empty, the text is the PIN followed by "ACCLIM:9876543".
				command = selectedTC.pinNumber + "ACCLIM";
				if ( selectedTC.phoneNr1.length() > 6 ) command += ":" + right7digits( selectedTC.phoneNr1 );
				if ( selectedTC.phoneNr2.length() > 6 ) command += ":" + right7digits( selectedTC.phoneNr2 );
				if ( selectedTC.phoneNr3.length() > 6 ) command += ":" + right7digits( selectedTC.phoneNr3 );
				if ( selectedTC.phoneNr4.length() > 6 ) command += ":" + right7digits( selectedTC.phoneNr4 );
				if ( selectedTC.phoneNr5.length() > 6 ) command += ":" + right7digits( selectedTC.phoneNr5 );
			}
			sendSMSWithCheckingPermissionsFirst( selectedTC.simNr, command );
		} else {

			// Timestamp in "yyyy-MM-dd HH:mm:ss", the format used for every stored time in this
			// class.
			Calendar c = Calendar.getInstance(); 
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String nowStr = df.format(c.getTime());
			
			String simNr = selectedTC.simNr;
			// CALL ON records only the turn-on time; the CALL OFF branch has the same effect as a
			// STOP SMS in updateDataAfterSMSHasBeenSent.
			if ( command.equals("CALL ON"))  {
				selectedHeizung.lastTurnOn_DateTime = nowStr;
				saveState();
			} else {
				selectedHeizung.lastTurnOff_DateTime = nowStr;
				// After an OFF command the turn-on times are cleared so the remaining timer time is no longer calculated from them
				selectedHeizung.lastTurnOn_DateTime = "";
				selectedHeizung.lastStartWithTime_DateTime_asString = "";
				saveState();
			}
			// In demo mode the toast replaces the call, but the times above are still recorded.
			if ( ! mainDataManager.demoModeIsActive() ) {
				callWithCheckingPermissionsFirst( simNr );
			} else {
				// In Demo Mode. No CALL. Just show a toast
				Toast.makeText( getBaseContext(), "Simulating call:" + simNr, Toast.LENGTH_SHORT).show();
			}
			if (DEBUG) Log.i(getClass().getSimpleName(), "CALL= " + simNr );
			// Finishes right after handing the call to the system; the call path never waits for a
			// result.
			finishAlertAndCallUtility();
		}
	}

	/**
	 * Needs SEND_SMS, RECEIVE_SMS and READ_PHONE_STATE together on devices where
	 * OnOff_screen.needsPermissions() is true; otherwise it sends without checking.
	 */
	private void sendSMSWithCheckingPermissionsFirst( String simNr, String SMS_String ) {
		if ( OnOff_screen.needsPermissions() ) {
			// PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when all
			// three are granted; one missing permission gives -1.
			int permissionCheck = ContextCompat.checkSelfPermission(AlertAndCallUtility.this,
					Manifest.permission.SEND_SMS) +
					ContextCompat.checkSelfPermission(AlertAndCallUtility.this,
							Manifest.permission.RECEIVE_SMS) +
					ContextCompat.checkSelfPermission(AlertAndCallUtility.this,
							Manifest.permission.READ_PHONE_STATE);

			if ( permissionCheck == PackageManager.PERMISSION_GRANTED ) {
				sendSMS( simNr, SMS_String );
			} else {
				// Without permission nothing is sent; the dialog cannot be cancelled, and its OK
				// button finishes the activity.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				String message =  getString(R.string.pleaseGrantSMSPermissions);
				String alertOK = getString(R.string.alert_OK);
				builder.setMessage(message)
						.setCancelable(false)
						.setPositiveButton(alertOK, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								finishAlertAndCallUtility();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			}
		} else {
			// Older device --> Just try and see what happens
			sendSMS( simNr, SMS_String );
		}
	}

	/**
	 * Places an ACTION_CALL to the SIM number. Where runtime permissions apply it needs
	 * CALL_PHONE, and without it only a toast appears; doCallOrSMS finishes afterwards in either
	 * case.
	 */
	private void callWithCheckingPermissionsFirst( String simNr ) {
		if ( OnOff_screen.needsPermissions() ) {
			int permissionCheck = ContextCompat.checkSelfPermission( AlertAndCallUtility.this, Manifest.permission.CALL_PHONE);			
			if ( permissionCheck == PackageManager.PERMISSION_GRANTED ) {
				try {
					Intent callIntent = new Intent();
					callIntent.setAction(Intent.ACTION_CALL);
					// Uri.encode percent-escapes characters such as '+' or '#' so they survive
					// inside the tel: URI.
					callIntent.setData(Uri.parse("tel:" + Uri.encode( simNr )));
					startActivity(callIntent);
				} catch (Exception e) {
					// Any failure to start the call, such as a SecurityException or no activity to
					// handle it, is logged and not rethrown.
					Log.e("WebiAndroid", "Failed to invoke call", e);
				}
			} else {
				String message =  getString(R.string.pleaseGrantCallPermissions);
				// Toast Message
				Toast.makeText( getBaseContext(), message, Toast.LENGTH_LONG).show();
			}
		} else {
			try {
				Intent callIntent = new Intent();
				callIntent.setAction(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:" + Uri.encode( simNr )));
				startActivity(callIntent);
			} catch (Exception e) {
				Log.e("WebiAndroid", "Failed to invoke call", e);
			}
		}
		
	}

	/**
	 * Posts to the main looper with a 3 s delay. It is called only from the demo
	 * branch of sendSMS.
	 */
	public void runDelayed_showAlertOfIncomingSMSFromTC( final String msg, final TC tc ) {
		// When the runnable fires it passes the literal "OK" and the selectedTC field as it is at
		// that moment. Posting to the main looper keeps the popup start on the UI thread even
		// though this activity has already called finish() by then.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (DEBUG) Log.i(getClass().getSimpleName(), getClass().getName() + " --> " + "runDelayed_showAlertOfIncomingSMSFromTC" + Thread.currentThread().getStackTrace()[2].getMethodName() );
				showAlertOfIncomingSMSFromTC( "OK", selectedTC );
			}
		}, 3000 );
	}

	/**
	 * Uses the application context because the activity has already finished. "SMSMSG" is the
	 * message plus any balance warning: "OK" with a warning W becomes "OK\n\nW", and without a
	 * warning it stays "OK".
	 */
	private void showAlertOfIncomingSMSFromTC( final String msgText, final TC tc ) {
		Context ctx = getApplicationContext();
		
		if ( ctx != null ) {
			Intent intent = new Intent( ctx, SMShasArrivedPopup_screen.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // Needed because the activity is started from the application context
			String additionalInfo = deductOneSMSFromGuthaben( tc, ctx );
			if ( additionalInfo.length() > 0 ) {
				additionalInfo = "\n\n" + additionalInfo;				
			}
			intent.putExtra( "SMSMSG", msgText + additionalInfo );
			ctx.startActivity( intent );
		} else {
			if (DEBUG) Log.i(getClass().getSimpleName(), "-->" + "ERROR Context is null!");
		}
	} 

	/**
	 * Charges one SMS against the TC's balance when the SMS counter is in use, and returns text
	 * only for a low balance. Example: balance 150 and cost 60 leave 90, below 100, so the text is
	 * part one, "90", part two; balance 500 leaves 440 and returns "". A result of exactly -1
	 * never warns. With the counter off, the balance is untouched.
	 */
	private String deductOneSMSFromGuthaben( TC tc, Context ctx ) {
		if ( tc.getSMSZaehlerWirdVerwendet() == false ) {
			return "";
		}

		tc.smsGuthaben -= tc.smsKosten;
		if ( tc.smsGuthaben < 100 && tc.smsGuthaben != -1 ) {
			String smsTranslation_1 = ctx.getString(R.string.SMSZaehlerToast_GuthabenBetraegt1);
			String smsTranslation_2 = ctx.getString(R.string.SMSZaehlerToast_GuthabenBetraegt2);
			return String.format("%s %s %s", smsTranslation_1, Integer.toString( tc.smsGuthaben ), smsTranslation_2);
		} else {
			return "";
		}
	}

	/**
	 * Example: "0009876543" has length 10, so substring(3, 10) gives "9876543", and "123456" gives
	 * "". doCallOrSMS checks length > 6 first, so it never gets the empty result.
	 */
	private String right7digits(String str) {
		Integer len = str.length();
		if (len > 6) {
			return str.substring(len - 7, len);
		} else {
			return "";
		}
	}

    /**
     * Registered in sendSMS, then unregistered and nulled in onPause and onDestroy; nulling lets
     * the later of those two skip a receiver already removed.
     */
    BroadcastReceiver bRSMS_has_been_sent;
    BroadcastReceiver brSMS_has_beed_delivered;
    
	/**
	 * Registers both receivers before sending, so a sent broadcast cannot arrive before anything
	 * listens for it.
	 */
	private void sendSMS( String simNr, final String message ) {

		String SENT = "SMS_SENT";
		String DELIVERED = "SMS_DELIVERED";

    	Intent sentIntent = new Intent( SENT );
		// The action strings tie these PendingIntents to the IntentFilters registered below; the
		// same action and request code make repeated sends match the same PendingIntent.
		PendingIntent sentPI = PendingIntent.getBroadcast( AlertAndCallUtility.this, 0, sentIntent, 0);
	    
	    Intent deliveredIntent = new Intent( DELIVERED );
		PendingIntent deliveredPI = PendingIntent.getBroadcast( AlertAndCallUtility.this, 0, deliveredIntent, 0 );
	    
	    //---when the SMS has been sent---
	    
	    bRSMS_has_been_sent = new BroadcastReceiver() {
	        @Override
	        public void onReceive( Context arg0, Intent arg1 ) {
				if (DEBUG) Log.i(getClass().getSimpleName(), getClass().getName() + " bRSMS_has_been_sent -->" + Thread.currentThread().getStackTrace()[2].getMethodName() );

				// Every branch ends in finishAlertAndCallUtility, and only RESULT_OK runs
				// sMSHasBeenSent. In demo mode each failure code shows the message text as a
				// simulation instead of an error.
				switch ( getResultCode() ) {
				case Activity.RESULT_OK:
                    Toast.makeText( getBaseContext(), "OK", Toast.LENGTH_LONG).show();
                    sMSHasBeenSent();
					break;
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					if ( mainDataManager.demoModeIsActive() == false ) {
						String generic_failure = getString(R.string.RESULT_ERROR_GENERIC_FAILURE1);
						Toast.makeText( getBaseContext(), generic_failure, Toast.LENGTH_LONG).show();
						generic_failure = getString(R.string.RESULT_ERROR_GENERIC_FAILURE2);
						Toast.makeText( getBaseContext(), generic_failure, Toast.LENGTH_LONG).show();						
					} else {
						Toast.makeText( getBaseContext(), "Simulation: " + message, Toast.LENGTH_SHORT).show();
					}
					break;
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					if ( mainDataManager.demoModeIsActive() == false ) {
						Toast.makeText(getBaseContext(), "No Service", Toast.LENGTH_SHORT).show();										
					} else {
						Toast.makeText( getBaseContext(), "Simulation: " + message, Toast.LENGTH_SHORT).show();
					}
					break;
				case SmsManager.RESULT_ERROR_NULL_PDU:
					if ( mainDataManager.demoModeIsActive() == false ) {
						Toast.makeText(getBaseContext(), "Not OK 3", Toast.LENGTH_SHORT).show();	
					} else {
						Toast.makeText( getBaseContext(), "Simulation: " + message, Toast.LENGTH_SHORT).show();
					}
					break;
				case SmsManager.RESULT_ERROR_RADIO_OFF:
					if ( mainDataManager.demoModeIsActive() == false ) {
						Toast.makeText(getBaseContext(), "Not OK 4", Toast.LENGTH_SHORT).show();										
					} else {
						Toast.makeText( getBaseContext(), "Simulation: " + message, Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					if ( mainDataManager.demoModeIsActive() == false ) {
						Toast.makeText(getBaseContext(), "Not OK 5", Toast.LENGTH_SHORT).show();										
					} else {
						Toast.makeText( getBaseContext(), "Simulation: " + message, Toast.LENGTH_SHORT).show();
					}
					break;
				}
				finishAlertAndCallUtility();
	        }
	    };
	    registerReceiver( bRSMS_has_been_sent, new IntentFilter( SENT ) );
	    
	    //---when the SMS has been delivered---
	    brSMS_has_beed_delivered = new BroadcastReceiver() {

			@Override
	        public void onReceive(Context arg0, Intent arg1) {
				if (DEBUG) Log.i(getClass().getSimpleName(), getClass().getName() + " brSMS_has_beed_delivered -->" + Thread.currentThread().getStackTrace()[2].getMethodName() );
	        
	        	// RESULT_OK here runs the same data update as a successful send, then the activity
	        	// finishes in every case.
	        	switch (getResultCode())
	            {
	                case Activity.RESULT_OK:
	                    Toast.makeText(getBaseContext(), "OK", Toast.LENGTH_SHORT).show();
	                    sMSHasBeenSent();
	                    break;
	                case Activity.RESULT_CANCELED:
	                    Toast.makeText(getBaseContext(), "Not OK", Toast.LENGTH_SHORT).show();
	                    break;                        
	                default:
	                    Toast.makeText(getBaseContext(), "OK ?", Toast.LENGTH_SHORT).show();
	                    break;
	            }
				finishAlertAndCallUtility();
	        }
	    };
	    registerReceiver( brSMS_has_beed_delivered, new IntentFilter( DELIVERED ) );
	    	        
	    SmsManager sms = SmsManager.getDefault();

	    if (DEBUG) Log.i(getClass().getSimpleName(), "------------number=" + simNr + " SMS= >" + message + "<" );
	    // In demo mode nothing is sent; the data is updated as if the SMS had gone out.
	    if ( mainDataManager.demoModeIsActive() == false ) {
	    	try {
			    
	    		String name = selectedTC.heizung1.name;
			    if (DEBUG) Log.i(getClass().getSimpleName(), "------------name=" + name );
			    // When heizung1's name is "123" or the TC is in quick mode, the SMS goes without a
			    // sent PendingIntent, so no sent broadcast comes back and the data update runs at
			    // once. Otherwise the update waits for the sent receiver's RESULT_OK.
			    boolean sendWithoutSentPI = ( (name.equals("123") || selectedTC.isQuickMode() ) );
			    if ( ! sendWithoutSentPI ) {
			    	if (DEBUG) Log.i(getClass().getSimpleName(), "------------send SMS WITH sentPI" );
		    		sms.sendTextMessage( simNr, null, message, sentPI, null);
			    } else {
		    		sms.sendTextMessage( simNr, null, message, null, null);
			    	if (DEBUG) Log.i(getClass().getSimpleName(), "------------send SMS WITHOUT deliveredPI");
		    		sMSHasBeenSent();
			    }
			    Toast.makeText(getBaseContext(), "SEND", Toast.LENGTH_LONG).show();

	    	} catch (Exception e) {
	    		// SmsManager throws on, for example, a missing SEND_SMS permission or an empty
	    		// number; the activity then finishes without updating data.
	    		Toast.makeText( getBaseContext(), "SMS SEND Problem - required permission missing?", Toast.LENGTH_LONG ).show();
				finishAlertAndCallUtility();
	    	}
	    } else {
	    	// Just simulate okay.
	    	sMSHasBeenSent();
	    	Toast.makeText(getBaseContext(), "> " + message, Toast.LENGTH_SHORT).show();
	    	// The delayed confirmation popup appears only when SMS confirmation is switched on for
	    	// the TC.
	    	if ( selectedTC.smsBestaetigungAnAus == Constants.CONST_AN ) {
				runDelayed_showAlertOfIncomingSMSFromTC( "OK",  selectedTC );
	    	}
	    }
	}

	/**
	 * Opens MyDialogPopup_screen with the given text under the title "Simulating...".
	 */
	private void makeAndShowSimulationDialogBox( String dialogMessage ) {
		Intent intent = new Intent(this, MyDialogPopup_screen.class);
		intent.putExtra("MESSAGE", dialogMessage);
		intent.putExtra("TITLE", "Simulating...");
		startActivity(intent);
	}

	/**
	 * Exit used by every path; finish() leads to onPause and onDestroy, which unregister the
	 * receivers and release the static flag.
	 */
	void finishAlertAndCallUtility() {
		if (DEBUG) Log.i(getClass().getSimpleName(), getClass().getName() + " finish=" );
		finish();
	}

	/**
	 * Order: model fields first, then the widget redraw from the application context, then finish.
	 * Both success receivers and the quick and demo branches of sendSMS enter here.
	 */
	void sMSHasBeenSent() {
		if (DEBUG) Log.i(getClass().getSimpleName(), getClass().getName() + " sMSHasBeenSent command=" + commandString );

            updateDataAfterSMSHasBeenSent();
            
            if (DEBUG) Log.i(getClass().getSimpleName(), getClass().getName() + "-->" + Thread.currentThread().getStackTrace()[2].getMethodName() + " " + "MyWidgetProvider.updateAppWidget(getApplicationContext =" );
        	
            MyWidgetProvider.updateAppWidget(getApplicationContext());       
            finishAlertAndCallUtility();
	}
	
	/**
	 * Matches commandString against prefixes in a fixed order, applies the first matching group of
	 * field changes and usually returns after saveState. PIN commands are compared as pinNumber
	 * followed by the keyword.
	 */
	void updateDataAfterSMSHasBeenSent() {
		if (DEBUG) Log.i(getClass().getSimpleName(), getClass().getName() + " updateDataAfterSMSHasBeenSent -> command=" + commandString );
		// HTM support is read from mainDataManager.getSelectedTC(), not from selectedTC, and only
		// chooses which analytics event name is sent.
		boolean isHTMCompatible = mainDataManager.getSelectedTC().isSupportedAndActive_HTM();
		
		// "START:" must be tested before the plain "START" branch because every "START:" command
		// also contains "START"; the first gives the reminder or timer events, depending on the
		// WIDGET_CONFIRMATION marker, and the second gives the immediate event.
		if ( commandString.contains("START:")) {
			// Turn on at a time
			if ( extraStr1 != null && extraStr1.equals("WIDGET_CONFIRMATION")) {
				if ( isHTMCompatible ) {
					mainDataManager.informAppBoy("CI_EVENT_START_TC_USING_SMS_REMINDER_WITH_HTM");					
				} else {
					mainDataManager.informAppBoy("CI_EVENT_START_TC_USING_SMS_REMINDER_WITHOUT_HTM");										
				}
			} else {
				if ( isHTMCompatible ) {
					mainDataManager.informAppBoy("CI_EVENT_START_TC_USING_SMS_TIMER_WITH_HTM");
				} else {
					mainDataManager.informAppBoy("CI_EVENT_START_TC_USING_SMS_TIMER_WITHOUT_HTM");					
				}					
			}
		} else if ( commandString.contains("START")) {
			// Turn on immediate
			mainDataManager.informAppBoy("CI_EVENT_START_TC_USING_SMS_IMMEDIATE");
		}
		
		boolean updateDateOfLastStart = false;
		boolean updateDateOfLastStartWithTime = false;
		
		if ( commandString.startsWith("START")) {
			
			MD_HeizungVariant.HeizungVariantType heizungVariantType = selectedHeizung.getHeizungVariantType();
			switch ( heizungVariantType ) {
			// "START:" counts as immediate here and records lastTurnOn; other START commands
			// record the start-with-time. SPEED commands set the fan level from extraInt1, and all
			// others set the set point.
			case HeizungVariantType_AirTop2000STC: {
				if ( commandString.contains("START:")) {
					turnOnNow();
					if ( commandString.contains("SPEED")) {
						selectedHeizung.setLuefterLevel( extraInt1 );
					} else {
						selectedHeizung.setSollwertForAirHeizung( extraInt1 );
					}
				} else if ( commandString.contains("START")) {
					turnOnLater();
					if ( commandString.contains("SPEED")) {
						selectedHeizung.setLuefterLevel( extraInt1 );
					} else {
						selectedHeizung.setSollwertForAirHeizung( extraInt1 );
					}
				} 
				break;
			}
			// Same timing as the previous case, but the set point changes only for ECONOMY, NORMAL
			// or BOOST; a command with none of these keywords or SPEED changes neither value.
			case HeizungVariantType_AirTop40_55: {
				if ( commandString.contains("START:")) {
					turnOnNow();
					if ( commandString.contains("SPEED")) {
						selectedHeizung.setLuefterLevel( extraInt1 );
					} else if ( commandString.contains("ECONOMY")) {
						selectedHeizung.setSollwertForAirHeizung( extraInt1 );
					} else if ( commandString.contains("NORMAL")) {
						selectedHeizung.setSollwertForAirHeizung( extraInt1 );
					} else if ( commandString.contains("BOOST")) {
						selectedHeizung.setSollwertForAirHeizung( extraInt1 );
					}
				} else if ( commandString.contains("START")) {
					turnOnLater();
					if ( commandString.contains("SPEED")) {
						selectedHeizung.setLuefterLevel( extraInt1 );
					} else if ( commandString.contains("ECONOMY")) {
						selectedHeizung.setSollwertForAirHeizung( extraInt1 );
					} else if ( commandString.contains("NORMAL")) {
						selectedHeizung.setSollwertForAirHeizung( extraInt1 );
					} else if ( commandString.contains("BOOST")) {
						selectedHeizung.setSollwertForAirHeizung( extraInt1 );
					}					
				} 
				break;
			}
			// Only the exact commands "START" and "START2" count as immediate; any other START
			// command, including "START:", records the start-with-time instead.
			default: {
				if ( commandString.equals("START") || commandString.equals("START2") ) {
					turnOnNow();
				} else if ( commandString.startsWith("START") ) {
					turnOnLater();
				}
			}
			} // switch
		
			if ( updateDateOfLastStart ) {
				Calendar c = Calendar.getInstance(); 
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String nowStr = df.format(c.getTime());
				selectedHeizung.lastTurnOn_DateTime = nowStr;
			}
			
			if ( updateDateOfLastStartWithTime ) {
				Calendar c = Calendar.getInstance(); 
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String nowStr = df.format(c.getTime());
				if (DEBUG) Log.i(getClass().getSimpleName(), getClass().getName() + "-->" + Thread.currentThread().getStackTrace()[2].getMethodName() + "selectedHeizung.lastStartWithTime_DateTime_asString = nowStr =" + nowStr );
				selectedHeizung.lastStartWithTime_DateTime_asString = nowStr;
				selectedHeizung.lastConfirmedErinnerung_DateTime_asString = "";
				selectedHeizung.lastDeclinedErinnerung_DateTime_asString = "";
			}
			
			// Whatever the variant, a START command ends here and skips all later checks.
			saveState();
			
			return; 
		} // start
		
		// Same effect as CALL OFF: the turn-off time is set, and the turn-on and start-with-time
		// stamps are cleared.
		if ( commandString.startsWith("STOP")) {
			Calendar c = Calendar.getInstance(); 
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String nowStr = df.format(c.getTime());
			selectedHeizung.lastTurnOff_DateTime = nowStr;

			selectedHeizung.lastTurnOn_DateTime = "";
			selectedHeizung.lastStartWithTime_DateTime_asString = "";
			
			saveState();
			
			return; 
		} // stop
		
		// ON and OFF set the TC's SMS confirmation flag, which also decides whether demo mode
		// shows the simulated confirmation popup.
		if ( commandString.startsWith( selectedTC.pinNumber + "ASPONSE:ON")) {
			selectedTC.smsBestaetigungAnAus = Constants.CONST_AN;
    		saveState();
    		return; 
		}
		if ( commandString.startsWith( selectedTC.pinNumber + "ASPONSE:OFF")) {
			selectedTC.smsBestaetigungAnAus = Constants.CONST_AUS; 
    		saveState();
    		return; 
		}
		
		// Decided by heizung1 even when heizung2 is selected. In individual-select mode each
		// COMFORT level and SUMMER map to fixed mode codes 13 to 16, and AUTOMODE maps to 17 with
		// its temperature from extraInt1. Otherwise WINTER and SUMMER take the mode from
		// extraInt2, and AUTOMODE uses CONST_MODE_AUTOMATIC. SUMMER, WINTER and AUTOMODE are
		// matched without the PIN.
		if ( selectedTC.heizung1.isIndividualSelect() ) {
			if ( commandString.startsWith( selectedTC.pinNumber + "COMFORT:0")) {
				selectedHeizung.mode = 13;
        		saveState();
        		return; 
			}
			if ( commandString.startsWith( selectedTC.pinNumber + "COMFORT:4")) {
				selectedHeizung.mode = 14;
        		saveState();
        		return; 
			}
			if ( commandString.startsWith( selectedTC.pinNumber + "COMFORT:2")) {
				selectedHeizung.mode = 15;
        		saveState();
        		return; 
			}
			if ( commandString.startsWith( "SUMMER")) {
				selectedHeizung.mode = 16;
        		saveState();
        		return; 
			}
			if ( commandString.startsWith( "AUTOMODE:")) {
				selectedHeizung.mode = 17;
				selectedHeizung.autoTemp = extraInt1;
        		saveState();
        		return; 
			}
		} else {
			if ( commandString.startsWith( "WINTER")) {
				selectedHeizung.mode = extraInt2;
        		saveState();
        		return; 
			}
			if ( commandString.startsWith( "SUMMER")) {
				selectedHeizung.mode = extraInt2;
        		saveState();
        		return; 
			}
			if ( commandString.startsWith( "AUTOMODE:")) {
				selectedHeizung.mode = Constants.CONST_MODE_AUTOMATIC;
				selectedHeizung.autoTemp = extraInt1;
        		saveState();
        		return; 
			}
		}
		
		// Stores the heater's duration from extraInt1.
		if ( commandString.startsWith( selectedTC.pinNumber + "TIMER")) {
			selectedHeizung.duration = extraInt1;
    		saveState();
    		return; 
		}

		// The ":OFF" form must be tested first because the plain "HITEMP" prefix also matches it;
		// in the other order an off command would store extraInt1 as the threshold. Both forms
		// stamp the time the threshold was sent and clear the last result.
		if ( commandString.startsWith( selectedTC.pinNumber + "HITEMP:OFF")) {
			selectedTC.lastObereSchwelleSent = Constants.CONST_NO_TEMP;
			Calendar c = Calendar.getInstance(); 
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String nowStr = df.format(c.getTime());
			selectedTC.lastObereSchwelleSetDateTime = nowStr;
			selectedTC.lastObereSchwelleResult = "";
    		saveState();
    		return; 
		}
		if ( commandString.startsWith( selectedTC.pinNumber + "HITEMP")) {
			selectedTC.lastObereSchwelleSent = extraInt1;
			Calendar c = Calendar.getInstance(); 
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String nowStr = df.format(c.getTime());
			selectedTC.lastObereSchwelleSetDateTime = nowStr;
			selectedTC.lastObereSchwelleResult = "";
    		saveState();
    		return; 
		}
		// Same ordering rule as for HITEMP: ":OFF" stores CONST_NO_TEMP and must come before the
		// plain "LOTEMP" test.
		if ( commandString.startsWith( selectedTC.pinNumber + "LOTEMP:OFF")) {
			selectedTC.lastUntereSchwelleSent = Constants.CONST_NO_TEMP;
			Calendar c = Calendar.getInstance(); 
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String nowStr = df.format(c.getTime());
			selectedTC.lastUntereSchwelleSetDateTime = nowStr;
			selectedTC.lastUntereSchwelleResult = "";
    		saveState();
    		return; 
		}
		if ( commandString.startsWith( selectedTC.pinNumber + "LOTEMP")) {
			selectedTC.lastUntereSchwelleSent = extraInt1;
			Calendar c = Calendar.getInstance(); 
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String nowStr = df.format(c.getTime());
			selectedTC.lastUntereSchwelleSetDateTime = nowStr;
			selectedTC.lastUntereSchwelleResult = "";
    		saveState();
    		return; 
		}
		// Matched without the PIN; it only records when the temperature query was sent.
		if ( commandString.startsWith( "TEMP")) {
			selectedTC.lastTempAbfrageDateTime = convertCalendarToString( Calendar.getInstance() );
    		saveState();
    		return; 
		}

		// Stores extraStr1 as the TC's temperaturSIM.
		if ( commandString.startsWith( selectedTC.pinNumber + "NBANK")) {
			selectedTC.temperaturSIM = extraStr1;
    		saveState();
    		return; 
		}

		// From here on the matches neither return nor call saveState; a SETDEFAULT command
		// therefore also runs the HTMLEVEL and HEATERTYPE tests below.
		if ( commandString.startsWith( selectedTC.pinNumber + "SETDEFAULT")) {
			resetThermoCallAndTheApp();
		}

		// "HTMLEVEL:0" switches HTM off; any other "HTMLEVEL:" value switches it on with the level
		// from extraInt1.
		if ( commandString.startsWith( selectedTC.pinNumber + "HTMLEVEL:0")) {
			selectedTC.setHTMActive( false );
		} else if ( commandString.startsWith( selectedTC.pinNumber + "HTMLEVEL:")) {
			selectedTC.setHTMActive( true );
			selectedTC.setHTMLevel( extraInt1 );
		}

		// AIR and WATER both store the variant type given in extraInt1 on heizung1.
		if ( commandString.startsWith( selectedTC.pinNumber + "HEATERTYPE:AIR")) {
			selectedTC.heizung1.setHeizungVariantType( extraInt1 );
		}
		if ( commandString.startsWith( selectedTC.pinNumber + "HEATERTYPE:WATER")) {
			selectedTC.heizung1.setHeizungVariantType( extraInt1 );
		}

	}

	/**
	 * Records now as the heater's last turn-on time, which counts as an immediate start.
	 */
	public void turnOnNow() {
		Calendar c = Calendar.getInstance(); 
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String nowStr = df.format(c.getTime());
		selectedHeizung.lastTurnOn_DateTime = nowStr;
	}

	/**
	 * Records now as the start-with-time and clears the stored confirmed and declined reminder
	 * times.
	 */
	public void turnOnLater() {
		Calendar c = Calendar.getInstance(); 
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String nowStr = df.format(c.getTime());
		if (DEBUG) Log.i(getClass().getSimpleName(), getClass().getName() + "-->" + Thread.currentThread().getStackTrace()[2].getMethodName() + " selectedHeizung.lastStartWithTime_DateTime_asString = nowStr =" + nowStr );
		selectedHeizung.lastStartWithTime_DateTime_asString = nowStr;
		selectedHeizung.lastConfirmedErinnerung_DateTime_asString = "";
		selectedHeizung.lastDeclinedErinnerung_DateTime_asString = "";
	}

	/**
	 * The OK handler is empty; pressing it only dismisses the dialog and leaves the activity open.
	 */
	private void showErrorDialog( String errorMsg ) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String title = getString(R.string.Settings_HTMAlertTitle);
		String ok = getString(R.string.xalert_OK);

		builder.setTitle(title);
		builder.setMessage(errorMsg);
		builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Clears all five stored phone numbers and resets heizung1's duration and set point. It also
	 * switches the TC to SMS communication with SMS confirmation on.
	 */
	private void resetThermoCallAndTheApp() {
		selectedTC.phoneNr1 = "";
		selectedTC.phoneNr2 = "";
		selectedTC.phoneNr3 = "";
		selectedTC.phoneNr4 = "";
		selectedTC.phoneNr5 = "";

		selectedTC.heizung1.setDurationAndSollwertToDefault();
			
		selectedTC.smsOrCall = Constants.CONST_SMS_COMMUNICATION;
		
		selectedTC.smsBestaetigungAnAus = Constants.CONST_AN;
	}

	/**
	 * Unregistering here means a sent or delivered broadcast that arrives after the activity is
	 * paused is not handled by this instance, and its data update does not run.
	 */
	@Override 
	protected void onPause() { 
		super.onPause();
		if (DEBUG) Log.i(getClass().getSimpleName(), getClass().getName() + "-->" + Thread.currentThread().getStackTrace()[2].getMethodName() );
	    if ( bRSMS_has_been_sent != null ) {
	    	unregisterReceiver( bRSMS_has_been_sent );
	    	bRSMS_has_been_sent = null;
	    }
	    if ( brSMS_has_beed_delivered != null ) {
	    	unregisterReceiver(brSMS_has_beed_delivered);
	    	brSMS_has_beed_delivered = null;
	    }
	    
	}

	/**
	 * Returns "" for a null Calendar instead of throwing.
	 */
	public String convertCalendarToString(Calendar time) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String str = "";
		if ( time != null ) {
			str = df.format(time.getTime()); 
		}
		return str;
	}
	
	/**
	 * The receiver checks repeat those in onPause; since onPause nulls both fields, they normally
	 * find nothing left to unregister.
	 */
	@Override 
	protected void onDestroy() {
		super.onDestroy();
		if (DEBUG) Log.i(getClass().getSimpleName(), "-->" + Thread.currentThread().getStackTrace()[2].getMethodName() );
	    if ( bRSMS_has_been_sent != null ) {
	    	unregisterReceiver( bRSMS_has_been_sent );
	    	bRSMS_has_been_sent = null;
	    }
	    if ( brSMS_has_beed_delivered != null ) {
	    	unregisterReceiver(brSMS_has_beed_delivered);
	    	brSMS_has_beed_delivered = null;
	    }
	    // This is the only place the static flag is released, by the instance that set it.
	    if ( holdsActiveFlag ) alertAndCallUtility_isActive = false;
	}

}
