/*
 * Receives incoming SMS broadcasts and checks whether each message came from one of two TCs, by
 * comparing the last six characters of the sender with the last six characters of each TC's SIM
 * number. Messages that match are parsed for a temperature report, a limit-reached notice and a
 * start confirmation that carries the remaining minutes. Each parser writes only its own result
 * fields on the matched TC. A popup activity then shows the message, with a credit note appended
 * when one applies. When the broadcast extras carry a non-empty "TESTSMSNR", that number and
 * "TESTSMSTEXT" are used instead of the PDUs.
 */
package com.nordeNix.WebiTC3;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import com.nordeNix.Data.MainDataManager;
import com.nordeNix.Data.TC;
import com.nordeNix.WebiTC3.screens.SMShasArrivedPopup_screen;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SMSReceiver extends BroadcastReceiver 
{
	/**
	 * Gates only the Log.i calls that test it; processStartSMSForRestlaufdauer also logs without
	 * this check.
	 */
	private final static boolean DEBUG = true;
	/**
	 * These four fields are refilled at the start of every onReceive, before
	 * testIfSMSisProcessable reads the two suffixes.
	 */
	private String tc1SimNr;
	private String tc2SimNr;
	private String rightPartOfTC1SIMStr;
	private String rightPartOfTC2SIMStr;
	public void onReceivex(Context context, Intent intent) 
	{
		if ( DEBUG ) Log.i(getClass().getSimpleName(), "-->"+ Thread.currentThread().getStackTrace()[2].getMethodName());	
	}
    public void onReceive(Context context, Intent intent) 
    {	  
    	if ( DEBUG ) Log.i(getClass().getSimpleName(), "-->"+ Thread.currentThread().getStackTrace()[2].getMethodName());	    	  
    	// Both TCs must exist because the suffixes of both SIM numbers are computed before any
    	// message is checked.
    	if  (MainDataManager.mainDataManager == null)
    	{
    		return;
    	}    	
    	if ( (MainDataManager.mainDataManager.tc1 == null) || (MainDataManager.mainDataManager.tc2 == null) )
    	{
    		return;
    	}
        SmsMessage[] msgs = null;

        TC 	tc1 = MainDataManager.mainDataManager.tc1;
        TC 	tc2 = MainDataManager.mainDataManager.tc2;
        this.tc1SimNr = tc1.simNr; 	
        this.tc2SimNr = tc2.simNr; 		        
        // If either TC has no SIM number, the whole broadcast is ignored, including messages from
        // the other TC.
        if ((tc1SimNr == null) || (tc2SimNr == null) )
        {
        	return;
        }
        // A SIM number shorter than six characters gives an empty suffix, and a six-character
        // sender suffix never equals an empty string.
        this.rightPartOfTC1SIMStr = getRightPartOfSIMStr(tc1SimNr);
        this.rightPartOfTC2SIMStr = getRightPartOfSIMStr(tc2SimNr);
    	Bundle bundle = intent.getExtras();
    	String testSMSNr = null;
    	if ( bundle != null )
    	{
    		testSMSNr = bundle.getString("TESTSMSNR");
    	}
	    // Test path: a non-empty TESTSMSNR replaces the PDU path entirely.
	    if ( (testSMSNr != null) && (testSMSNr.length() > 0) )
	    {
	    	String testsmsText = null;
	    	if ( bundle != null )
	    	{
	    		testsmsText = bundle.getString("TESTSMSTEXT");
	    	}	    	
	    	// Passes MainDataManager.context rather than the receiver's context; if that is null,
	    	// the parsing still runs but no popup is shown.
	    	testIfSMSisProcessable(testSMSNr, testsmsText, MainDataManager.context);
    	}
    	else
    	{    	
	    	if (bundle != null)
	    	{
	            // Each PDU is decoded separately, so a message split into several parts is parsed
	            // and shown once per part.
	            Object[] pdus = (Object[]) bundle.get("pdus");
	            if (pdus == null) return;
	            msgs = new SmsMessage[pdus.length];            
	            for (int i=0; i<msgs.length; i++)
	            {
	                msgs[i] = SmsMessage.createFromPdu((byte[])pdus[i]);                
	                String senderNumber = msgs[i].getOriginatingAddress();        	    	
	                String incomingSMSMsg;
	            	// Exceptions are swallowed, so one bad part does not stop the remaining parts
	            	// from being handled.
	            	try 
	            	{
	            		incomingSMSMsg = msgs[i].getMessageBody();
	            		testIfSMSisProcessable(senderNumber, incomingSMSMsg, context);
	            	}
	            	catch (Exception ex1)
	            	{
	            	}                
	            }  
	    	}   
    	}    	
    }
    private void testIfSMSisProcessable (String senderNumber, String incomingSMSMsg, Context context)
    {
    	if ( DEBUG ) Log.i(getClass().getSimpleName(), "-->"+ Thread.currentThread().getStackTrace()[2].getMethodName());			    	
        // Senders shorter than six characters cannot give a six-character suffix, and the
        // substring below would fail on them.
        if ( senderNumber.length() < 6)
        {
    		return;
        }
    	// the sender is matched by the last six digits of each TC's SIM number
    	String rightPartOfSenderStr = senderNumber.substring(senderNumber.length()-6);
    	// For example, the sender "+491701234567" gives "234567", which is compared with each TC's
    	// suffix.
    	boolean smsIsFromTC1= rightPartOfSenderStr.equals( rightPartOfTC1SIMStr );
    	boolean smsIsFromTC2= rightPartOfSenderStr.equals( rightPartOfTC2SIMStr );            		
    	
    	if ( ( smsIsFromTC1 == true ) || ( smsIsFromTC2 == true ) )
    	{
    		TC currentTC;
    		// TC2 is checked first, so if both SIM numbers end in the same six characters, the
    		// message is assigned to tc2.
    		if (smsIsFromTC2 == true)
    		{
    			currentTC = MainDataManager.mainDataManager.tc2;
    		}
    		else
    		{
    			currentTC = MainDataManager.mainDataManager.tc1;
    		}  
			// All three parsers run on every matched message, and each one changes the TC only
			// when its own pattern is found.
			this.processTempAbfrage(incomingSMSMsg, currentTC);
			this.processSchwelleErreicht(incomingSMSMsg, currentTC);	
			this.processStartSMSForRestlaufdauer(incomingSMSMsg, currentTC);
			if (context == null)
    		{	
    			return;
    		}	
			
			// Only reached with a non-null context, so the null branch inside
			// showAlertOfIncomingSMSFromTC is not taken from here.
			this.showAlertOfIncomingSMSFromTC(context, incomingSMSMsg, currentTC);
    	}    	
    }
    /**
     * Acts only when the body starts with "Temperature:". For example, " 21 Degree Celcius" left
     * after that prefix gives "Degree Celcius" at index 4, and substring(0, 3) drops the space
     * before it, giving " 21 °C". The fallback search for "C" turns " 21C" into " 21 °C". It
     * returns without updating the TC when no "C" follows a value.
     */
    private void processTempAbfrage(String smsBody, TC currentTC)
    {
    	if ( DEBUG ) Log.i(getClass().getSimpleName(), "-->"+ Thread.currentThread().getStackTrace()[2].getMethodName());
	    Calendar calendar = Calendar.getInstance();
	    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    String currentLocalTime = formatter.format(calendar.getTime());	    
		String temperatureStringWithTemp = "Temperature:";
		String searchForString = "Degree Celcius";
		int startIndexOfTemperatureString = smsBody.indexOf(temperatureStringWithTemp);		
		if (startIndexOfTemperatureString == 0)
		{
			String extractedTempStr = smsBody.substring(temperatureStringWithTemp.length());
			int indexOfSearchedString = extractedTempStr.indexOf(searchForString);
			if (indexOfSearchedString > 0)
			{
				extractedTempStr = extractedTempStr.substring(0, indexOfSearchedString-1) + " \u00B0C";
			}
			else
			{
				searchForString = "C";
				indexOfSearchedString = extractedTempStr.indexOf(searchForString);
				if (indexOfSearchedString < 1)
				{
					return;
				}
				extractedTempStr = extractedTempStr.substring(0, indexOfSearchedString) + " \u00B0C";
			}
			if ( DEBUG ) Log.i(getClass().getSimpleName(), "-->=extractedTempStr=>" + extractedTempStr + "<");				
			// The timestamp and the result are written together, and only after a value was
			// extracted.
			currentTC.lastTempAbfrageDateTime = currentLocalTime;
			currentTC.lastTempAbfrageResult = extractedTempStr;				
		}		
    }
    /**
     * The "below limit" text is checked first and returns at once, so a body containing both texts
     * records only the lower limit.
     */
    private void processSchwelleErreicht(String smsBody, TC currentTC)
    {
    	if ( DEBUG ) Log.i(getClass().getSimpleName(), "-->"+ Thread.currentThread().getStackTrace()[2].getMethodName());	    	
	    Calendar calendar = Calendar.getInstance();
	    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    String currentLocalTime = formatter.format(calendar.getTime());	    
		int indexOfUnterenSchwelleString = smsBody.indexOf("Temperature below limit");
		if (indexOfUnterenSchwelleString > -1)
		{
			// Stores the local receive time rather than any value from the message.
			currentTC.lastUntereSchwelleResult = currentLocalTime;
			return;
		}
		int indexOfObereSchwelleString = smsBody.indexOf("Temperature above limit");
		if (indexOfObereSchwelleString > -1)
		{
			currentTC.lastObereSchwelleResult = currentLocalTime;
		}
    }
    /**
     * Looks for "START (" before "START2 (", and the two prefixes cannot match each other. For
     * example, "Message Executed: START (30m)" leaves "30m)", where "m)" is found at index 2. That
     * yields 30, so a duration of 31 is stored. The duration goes on heizung2 when it is active,
     * otherwise on heizung1. An empty number (index 0), non-digits or a negative value leave both
     * heaters unchanged.
     */
    private void processStartSMSForRestlaufdauer(String SMSBody, TC aTCElement)
    {
    	if ( DEBUG ) Log.i(getClass().getSimpleName(), "-->"+ Thread.currentThread().getStackTrace()[2].getMethodName());	 
    	String prefixOfStartSMS = "Message Executed: START (";
    	String prefixOfStart2SMS = "Message Executed: START2 (";
    	int startIndexOfRestDauer = -1;
    	int startIndexOfRestDauer1 = SMSBody.indexOf(prefixOfStartSMS);
    	int startIndexOfRestDauer2 = SMSBody.indexOf(prefixOfStart2SMS);
    	Log.i(getClass().getSimpleName(), "SMSBody-->" + SMSBody +"< keyStr1= " + Integer.toString(startIndexOfRestDauer1) + "  keyStr2= " + Integer.toString(startIndexOfRestDauer2));
    	String keyStr = prefixOfStartSMS;
    	if (startIndexOfRestDauer1 > -1)
    	{
    		startIndexOfRestDauer = startIndexOfRestDauer1;
    	}
    	else
    	{
    		keyStr = prefixOfStart2SMS;
    		startIndexOfRestDauer = startIndexOfRestDauer2;
    	}
    	if (startIndexOfRestDauer <= -1)
    	{
    		return;
    	}

    	String textAfterKey = SMSBody.substring(startIndexOfRestDauer + keyStr.length());
    	int indexOfEndOfRestdauer = textAfterKey.indexOf("m)");
    	Log.i(getClass().getSimpleName(), "s1-->" + textAfterKey +"< endOfRestdauer= " + Integer.toString(indexOfEndOfRestdauer));
    	String extractedRestdauerStr = "";
    	int restdauerInt = -1;
    	if (indexOfEndOfRestdauer > 0)
    	{
    		extractedRestdauerStr = textAfterKey.substring(0, indexOfEndOfRestdauer);
    		try
    		{
    			restdauerInt = Integer.parseInt(extractedRestdauerStr);
    		} 
    		catch (NumberFormatException e)
    		{
    		}
        	Log.i(getClass().getSimpleName(), "extractedRestdauerStr-->" + extractedRestdauerStr +"< restdauerInt= " + Integer.toString(restdauerInt));
    		if (restdauerInt > -1)
    		{
    	    	if ( DEBUG ) Log.i(getClass().getSimpleName(), "-->OK processStartSMSForRestlaufdauer=" + Integer.toString(restdauerInt));	
    	    	// Adds one minute to the reported remaining time, so 30 becomes 31.
    	    	int durationInMinutes = restdauerInt+1;
    	    	if (aTCElement.heizung2.isActive == Constants.CONST_IS_ACTIVE)
    	    	{
    	    		aTCElement.heizung2.duration = durationInMinutes;
    	    	}
    	    	else
    	    	{
    	    		aTCElement.heizung1.duration = durationInMinutes;
    	    	}    	        	    	    	    	
    		}	    		
    		else
    		{
            	if ( DEBUG ) Log.i(getClass().getSimpleName(), "-->processStartSMSForRestlaufdauer=NO NUMBER");		    			
    		}
    	}    	
    } 
    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because a broadcast receiver's context is not an activity.
     * Credit is deducted here, so it is reduced once per popup shown.
     */
    private void showAlertOfIncomingSMSFromTC(Context aContext, String messageStr, TC aTCElement) 
    {
    	if (aContext != null)
    	{
    		Intent smsPopup_screenIntent = new Intent(aContext, SMShasArrivedPopup_screen.class);
    		smsPopup_screenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		String smsZaehlerToastStr = deductOneSMSFromGuthaben(aTCElement, aContext);
    		if (smsZaehlerToastStr.length() > 0)
    		{
    			messageStr += "\n\n" + smsZaehlerToastStr;
    		}
    		smsPopup_screenIntent.putExtra("SMSMSG", messageStr);
    		aContext.startActivity(smsPopup_screenIntent);	    
    	}
    	else
    	{
 		   Log.i(getClass().getSimpleName(), "-->ERROR Context is null!");   		
    	}
    }
	/**
	 * Subtracts smsKosten from smsGuthaben only when the SMS counter is in use. For example, 105 -
	 * 10 = 95, which is below 100, so a note containing 95 is returned. A remaining value of
	 * exactly -1 never produces a note, and an empty string means no note.
	 */
	private String deductOneSMSFromGuthaben(TC aTCElement, Context aContext)
	{
		String smsZaehlerToastStr = "";
		if (aTCElement.getSMSZaehlerWirdVerwendet() == false)
		{
			return smsZaehlerToastStr;
		}
		aTCElement.smsGuthaben = aTCElement.smsGuthaben - aTCElement.smsKosten;
		int smsRestGuthaben = aTCElement.smsGuthaben;
		if ((smsRestGuthaben < 100) && (smsRestGuthaben != -1))
		{
			smsZaehlerToastStr = String.format("%s %s %s",
					aContext.getString(R.string.SMSZaehlerToast_GuthabenBetraegt1),
					Integer.toString(smsRestGuthaben),
					aContext.getString(R.string.SMSZaehlerToast_GuthabenBetraegt2));
		}
		return smsZaehlerToastStr;		
	}
    /**
     * Builds a simple alert dialog whose OK button has an empty listener, so clicking OK only
     * closes the dialog.
     */
    private void showAlertOfIncomingSMSFromTCx(Context aContext, String messageStr) 
    {
        AlertDialog alertDialog = new AlertDialog.Builder(aContext).create();
        alertDialog.setTitle(aContext.getString(R.string.SMS_Alert_title));
        alertDialog.setMessage(messageStr);
        alertDialog.setButton(aContext.getString(R.string.alert_OK), new DialogInterface.OnClickListener() 
        {
            public void onClick(DialogInterface dialog, int which) 
            {
            } 
        });
        alertDialog.setIcon(R.drawable.icon);
        alertDialog.show();
	}
    /**
     * Returns the last six characters, so "01701234567" gives "234567". It returns "" for null or
     * for strings shorter than six characters.
     */
    private String getRightPartOfSIMStr(String SIMStr)
    {
    	if (SIMStr == null)
    	{
    		return "";
    	}
    	int SIMLengthInt = SIMStr.length();
    	if (SIMLengthInt < 6)
    	{
    		return "";
    	}
		return SIMStr.substring(SIMLengthInt-6);
    }

}
