/*
 * Holds one device's settings in public fields (phone numbers, SMS options, PIN, the last query
 * results) plus two Heizung objects, and packs further settings into the integer extraInfo1 and
 * the string extraInfoStr1. extraInfo1 is read as decimal digit fields: the hundred-millions digit
 * is the variant, the ten-millions digit is the HTM level, and the millions digit is the avatar
 * index. Each setter rebuilds the number by splitting off the higher digits and keeping the lower
 * remainder. The capability checks turn the variant digit into an MD_TCVariant and read its flags.
 * Several getters also write: an out-of-range digit or an unset extraInfoStr1 is replaced with a
 * default when it is read, so a plain read can change what makeCopy, isDifferentFrom and
 * showYourself see.
 */
package com.nordeNix.Data;

import android.text.TextUtils;
import android.util.Log;

import com.nordeNix.WebiTC3.Constants;

/*
 This class represents the Settings of a TC (like telephone
 numbers etc.)
 */

public class TC
{
    /**
     * Set from the global constant and used only to turn on the extra logging in
     * isSupportedAndActive_HTM.
     */
    private static final boolean DEBUG = Constants.CONST_globalDebug;

    //!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!
	//if you include something here you have to include it also
	// in makeCopy, isDifferentFrom and showYourself
	public long id;
	public String simNr="";
	public String phoneNr1="";
	public String phoneNr2="";
	public String phoneNr3="";
	public String phoneNr4="";
	public String phoneNr5="";
	public int smsBestaetigungAnAus=Constants.CONST_AUS;
	public int smsOrCall=Constants.CONST_SMS_COMMUNICATION; //1=SMS, 2=call
	
	
	//NOTE: the next fields have nothing to do with settings
	//but they make it easy to access and display the data
	//from (historic) queries
	public String lastTempAbfrageDateTime="";
	public String lastTempAbfrageResult="";
	
	/**
	 * Holds CONST_NO_TEMP until a threshold has been sent, and is copied, compared and logged like
	 * the settings fields.
	 */
	public int lastObereSchwelleSent=Constants.CONST_NO_TEMP;
	public String lastObereSchwelleSetDateTime="";
	public String lastObereSchwelleResult="";
	public int lastUntereSchwelleSent=Constants.CONST_NO_TEMP;
	public String lastUntereSchwelleSetDateTime="";
	public String lastUntereSchwelleResult="";
	public String temperaturSIM="";
	public int temperaturFuehler=Constants.CONST_TEMPERATURFUEHLER_INTERN; //intern = 1, extern = 2
	//END NOTE to database vs. settings
	
	public String name="";
	public int isActive; //0=inactive, 1=active
	/**
	 * Separate from extraInfo1, and no digits are decoded from it; this class only copies,
	 * compares and logs it.
	 */
	public int extraInfo;
	/**
	 * The default is "1234". It is compared with TextUtils.equals, which accepts null on either
	 * side, and showYourself logs a mask instead of the value.
	 */
	public String pinNumber="1234";
	
	public int smsGuthaben=-1;
	/**
	 * getSMSZaehlerWirdVerwendet treats any value above zero as the counter being in use, so both
	 * the default -1 and 0 mean it is not used.
	 */
	public int smsKosten=-1;
	
	/*
	* extraInfo1
	* decimal digits from left to right in the mask 000 000 000
	* digit 1: TC Variant (value of MD_TCVariant.TCVariantType)
	* digit 2: HTM Level: 1-5
	*			(if accessed in the wrong range it is stored as 5 and 3 is returned)
	* digit 3: Avatar Type: 0-5 (store as int index 0-5; default value is 0)
	* remaining digits: not used here
	*/
	public int extraInfo1=-2;
	
	/*
	* extraInfo2
	* no usage until now
	*/
	public int extraInfo2=-3;
	
	/*
	* extraInfo3
	* no usage until now
	*/
	public int extraInfo3=-4;
	
	/*
	* extraInfoStr1
	* characters from left to right 000000000000
	* character 0: HTM Active: 0 = inactive
	*                          1 = active
	* character 1: Quick Mode: 0 = active
	*                          1 = inactive
	*/
	public String extraInfoStr1="e1";

	/*
	* extraInfoStr2
	* no usage until now
	*/
	public String extraInfoStr2="e2";

	/*
	* extraInfoStr3
	* no usage until now
	*/
	public String extraInfoStr3="e3";

	/**
	 * Set by the constructor. isSupported_HTM reads only this heater's variant.
	 */
	public Heizung heizung1;
	/**
	 * Always created too, so hasTwoHeizungen decides whether it counts by checking its name, not
	 * by checking for null.
	 */
	public Heizung heizung2;
    //!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!

    //#########################
    //###ACCESS
    //#########################
    private void ___ACCESS__(){}
    //#########################
    //METHODS with access
    //to accessible things

    public boolean isSupportedAndActive_HTM() {

        // Both checks run even when the first is false, because both values are logged below. Each
        // call can write a default back into extraInfo1 or extraInfoStr1.
        boolean isSupported = isSupported_HTM();
        boolean isActive    = isHTMActive();

        boolean result = false;

        if (isSupported && isActive == true) {
            result = true;
        }

        if (DEBUG)
        {
            Log.i(getClass().getSimpleName()," ---------------------------------------------> isSupported: "+String.valueOf(isSupported));
            Log.i(getClass().getSimpleName()," ---------------------------------------------> isActive: "+String.valueOf(isActive));
            Log.i(getClass().getSimpleName()," ---------------------------------------------> result: "+String.valueOf(result));
        }



        return result;
    }

    public boolean isSupported_HTM() {
        // 1. Checking the TC variant
        int tcVariantIndex      = this.getTCVariantIndex();
        // getTCVariantIndex has already forced the integer into the range of the enum's values,
        // and here it is used as the position in values().
        MD_TCVariant tcVariantType = MD_TCVariant.getInstanceOfTCVariantWithType(MD_TCVariant.TCVariantType.values()[tcVariantIndex]);
        boolean tcVariantHTM    = tcVariantType.htmPossible;

        // 2. Checking the Heizung
        int heizunggVariantIndex     = this.heizung1.getHeizungVariantIndex();
        // Same pattern for the heater: heizung1's variant index picks an MD_HeizungVariant, and
        // its htmPossible flag is read.
        MD_HeizungVariant heizungVariantType = MD_HeizungVariant.getInstanceOfHeizungVariantWithType(MD_HeizungVariant.HeizungVariantType.values()[heizunggVariantIndex]);
        boolean heizungVariantHTM    = heizungVariantType.htmPossible;

        // HTM counts as supported only when both the variant and the first heater allow it.
        // heizung2 is not looked at.
        boolean result = (tcVariantHTM && heizungVariantHTM);

        return result;
    }

    public boolean isSupported_Timer() {
        int tcVariantIndex      = getTCVariantIndex();
        MD_TCVariant tcVariantType = MD_TCVariant.getInstanceOfTCVariantWithType(MD_TCVariant.TCVariantType.values()[tcVariantIndex]);
        // Any timer kind other than TCVariantTimer_NotAvailable counts as supported.
        boolean result    		= (tcVariantType.timer != MD_TCVariant.TCVariantTimer.TCVariantTimer_NotAvailable);

        return result;
    }

    public boolean isSupported_zweiteHeizung() {
        int tcVariantIndex      = this.getTCVariantIndex();
        MD_TCVariant tcVariantType = MD_TCVariant.getInstanceOfTCVariantWithType(MD_TCVariant.TCVariantType.values()[tcVariantIndex]);
        boolean result    		= tcVariantType.secondHeatingPossible;

        return result;
    }

    public boolean isSupported_WIS() {
        int tcVariantIndex      = this.getTCVariantIndex();
        MD_TCVariant tcVariantType = MD_TCVariant.getInstanceOfTCVariantWithType(MD_TCVariant.TCVariantType.values()[tcVariantIndex]);
        boolean result    		= tcVariantType.webastoIndividualSelect;

        return result;
    }

    public boolean isSupported_Mode_Heating_Air_Automatic() {
        int tcVariantIndex      = this.getTCVariantIndex();
        MD_TCVariant tcVariantType = MD_TCVariant.getInstanceOfTCVariantWithType(MD_TCVariant.TCVariantType.values()[tcVariantIndex]);
        // True for exactly one mode, TCVariantMode_Heating_Air_Automatic. Every other mode returns
        // false.
        boolean result          = tcVariantType.mode == MD_TCVariant.TCVariantMode.TCVariantMode_Heating_Air_Automatic;

        return result;
    }

	public boolean hasTwoHeizungen()
	{
		// heizung2 always exists as an object, so an empty name is what marks a single-heater
		// setup.
		return (heizung2.name.length()>0);
	}
	
	public boolean getSMSZaehlerWirdVerwendet()
	{
		return (smsKosten>0);
	}

    public int getTCVariantIndex() {
        //an unset (negative) or otherwise out-of-range value
        //falls back to TC4Advanced, which is stored
        int result = extraInfo1/100000000;

        // Integer division truncates toward zero, so a negative extraInfo1 such as the default -2
        // gives digit 0, not a negative digit. The bounds come from the getValue() of the first
        // and last enum constants.
        MD_TCVariant.TCVariantType[] allCases = MD_TCVariant.TCVariantType.values();
        int firstTypeInt = allCases[0].getValue();
        int lastTypeInt  = allCases[allCases.length-1].getValue();

        if (result < firstTypeInt || result > lastTypeInt) {
            result = MD_TCVariant.TCVariantType.TCVariantType_TC4Advanced.getValue();
            // The fallback is written back into extraInfo1, so just reading the index can change
            // the stored value, and isDifferentFrom will then report a difference.
            setTCVariantType(result);
        }

        return result;
    }

    public void setTCVariantType(int tcVariantTypeIndex) {
        // A negative value is reset to 0 first, so the digit arithmetic below never works on a
        // negative remainder.
        if (extraInfo1 < 0) {
            extraInfo1 = 0;
        }

        int act_TCVariantTypeInt = extraInfo1/100000000;
        int remain_extraInfo1    = extraInfo1 - (act_TCVariantTypeInt*100000000);

        // Example: extraInfo1 = 213000000 and index 4 give a current digit of 2 and a remainder of
        // 13000000, so the result is 413000000.
        extraInfo1 = remain_extraInfo1+(tcVariantTypeIndex*100000000);
    }

    public int getHTMLevel() {
        //The HTM-Level should be between 1 and 5.
        //If it is not, the stored level is set to 5 and 3 is returned.
        int act_TCVariantIndex  = extraInfo1/100000000;
        int restFor_HTMInfo     = extraInfo1 - act_TCVariantIndex*100000000;
        // Example: extraInfo1 = 213000000 gives variant digit 2, remainder 13000000 and HTM level
        // 1.
        int result 				= restFor_HTMInfo/10000000;

        // Example with the default -2: the remainder is -2, so the level is 0. setHTMLevel then
        // turns extraInfo1 into 50000000 and 3 is returned.
        if (result < 1 || result > 5) {
            result = 5;
            setHTMLevel(result);
            result = 3;
        }

        return result;
    }

    public void setHTMLevel(int htmLevel) {
        if (extraInfo1 < 0) {
            extraInfo1 = 0;
        }

        int act_TCVariantIndex      = extraInfo1/100000000;
        int restFor_HTMInfo         = extraInfo1 - act_TCVariantIndex*100000000;
        int act_HTMLevel            = restFor_HTMInfo/10000000;
        int restFor_AvartarInfo     = restFor_HTMInfo-act_HTMLevel*10000000;

        // Keeps the variant digit and everything below the ten-millions place. Example: 213000000
        // with level 4 becomes 200000000 + 40000000 + 3000000 = 243000000.
        extraInfo1  = act_TCVariantIndex*100000000+htmLevel*10000000+restFor_AvartarInfo;
    }

    public int getAvatarTypeAsIndexInt() {
        //The AvatarTypeAsIndexInt should be between [0,5].
        //If it is not, it is set to 0 because this is the default one
        int act_TCVariantIndex  = extraInfo1/100000000;
        int restFor_HTMInfo     = extraInfo1 - act_TCVariantIndex*100000000;
        int htmLevel            = restFor_HTMInfo/10000000;
        int restFor_AvatarInfo  = restFor_HTMInfo-(htmLevel*10000000);
        // Example: 213000000 leaves 3000000 after the first two digits are removed, so the avatar
        // index is 3.
        int result 				= restFor_AvatarInfo/1000000;

        if ( (result < 0) || (result > 5) ) {
            result = 0;
            // The default 0 is written back, so later reads return it without taking this branch.
            setAvatarIndex(result);
        }

        return result;
    }

    public void setAvatarIndex(int avatarIndex) {
        if (extraInfo1 < 0) {
            extraInfo1 = 0;
        }

        int act_TCVariantIndex      = extraInfo1/100000000;
        int restFor_HTMInfo         = extraInfo1 - act_TCVariantIndex*100000000;
        int act_HTMLevel            = restFor_HTMInfo/10000000;
        int restFor_AvatarInfo      = restFor_HTMInfo-act_HTMLevel*10000000;
        int act_AvatarTypeInt       = restFor_AvatarInfo/1000000;
        int restFor_AllAfter        = restFor_AvatarInfo-act_AvatarTypeInt*1000000;

        // Example: 213000000 with avatar 5 gives 2*100000000 + 1*10000000 + 5*1000000 + 0 =
        // 215000000.
        extraInfo1  = act_TCVariantIndex*100000000+act_HTMLevel*10000000+avatarIndex*1000000+restFor_AllAfter;
    }

    public boolean isHTMActive() {
        // An empty string or the initial placeholder "e1" is replaced with twelve '0' characters
        // before the flag is read, so this read can change extraInfoStr1.
        if (extraInfoStr1.length() == 0 || extraInfoStr1.equals("e1")) {
            extraInfoStr1 = "000000000000";
        }

        String htmInfo = extraInfoStr1.substring(0,1);
        boolean result 	= false;
        // Only the character '1' means active. '0' or any other character reads as inactive.
        if (htmInfo.equals("1")) {
            result = true;
        }

        return result;
    }

    public void setHTMActive(boolean htmActive) {
        if (extraInfoStr1.length() == 0 || extraInfoStr1.equals("e1")) {
            extraInfoStr1 = "000000000000";
        }

        int strLenth = extraInfoStr1.length();
        // substring(0,0) is empty, so the new string is the flag followed by everything after
        // position 0, and its length stays the same.
        String part1 = extraInfoStr1.substring(0,0);
        String part2 = extraInfoStr1.substring(1,strLenth);

        String activeStr = "0";
        if (htmActive == true) {
            activeStr = "1";
        }

        extraInfoStr1 = part1+activeStr+part2;
    }

    public boolean isQuickMode() {
        if (extraInfoStr1.length() == 0 || extraInfoStr1.equals("e1")) {
            extraInfoStr1 = "000000000000";
        }

        // Position 1 holds an inverted flag, where '0' means quick mode is on. A freshly
        // initialised string of zeros therefore reads as quick mode active.
        String quickModeInfo = extraInfoStr1.substring(1,2);
        boolean result 	     = false;
        if (quickModeInfo.equals("0")) {
            result = true;
        }

        return result;
    }

    public void setQuickMode(boolean quickModeActive) {
        if (extraInfoStr1.length() == 0 || extraInfoStr1.equals("e1")) {
            extraInfoStr1 = "000000000000";
        }

        int strLenth = extraInfoStr1.length();
        // Keeps position 0 (the HTM flag) and everything after position 1, so only the quick-mode
        // character is replaced.
        String part1 = extraInfoStr1.substring(0,1);
        String part2 = extraInfoStr1.substring(2,strLenth);

        String activeStr = "0";
        // Inverted encoding: false writes '1' and true writes '0', to match isQuickMode.
        if (quickModeActive == false) {
            activeStr = "1";
        }

        extraInfoStr1 = part1+activeStr+part2;
    }

    public MD_TCVariant.TCVariantType getTCVariantType() {
        int tcVariantIndex = this.getTCVariantIndex();
        // Uses the index getTCVariantIndex has already range-checked as the array position, and it
        // has the same write-back effect when extraInfo1 is out of range.
        MD_TCVariant.TCVariantType result = MD_TCVariant.TCVariantType.values()[tcVariantIndex];

        return result;
    }

	//#########################
	//###INIT
	//#########################
	private void ___INIT__(){}

    public TC()
    {
        // Creating both heaters here means showYourself and hasTwoHeizungen can use them on a new
        // instance without a null check.
        this.heizung1 = new Heizung();
        this.heizung2 = new Heizung();
    }


    //#########################
	//### UTILS
	//#########################
	private void ___UTILS__(){}

	public TC makeCopy()
	{
		// The copy starts from a new TC, so id keeps the default of a new instance and the two
		// Heizung objects are the fresh ones from the constructor. Most strings are duplicated
		// with new String(...). pinNumber and the extraInfoStr fields share references instead,
		// which has the same effect because Java strings are immutable.
		TC result = new TC();
		
		result.simNr = new String(this.simNr);
		result.phoneNr1 = new String(this.phoneNr1);
		result.phoneNr2 = new String(this.phoneNr2);
		result.phoneNr3 = new String(this.phoneNr3);
		result.phoneNr4 = new String(this.phoneNr4);
		result.phoneNr5 = new String(this.phoneNr5);
		result.smsBestaetigungAnAus = this.smsBestaetigungAnAus;
		result.smsOrCall=this.smsOrCall;
		//NOTE to database vs. settings
		result.lastTempAbfrageDateTime=new String(this.lastTempAbfrageDateTime);
		result.lastTempAbfrageResult=new String(this.lastTempAbfrageResult);
		result.lastObereSchwelleSent=this.lastObereSchwelleSent;
		result.lastObereSchwelleSetDateTime=new String(this.lastObereSchwelleSetDateTime);
		result.lastObereSchwelleResult=new String(this.lastObereSchwelleResult);
		result.lastUntereSchwelleSent=this.lastUntereSchwelleSent;
		result.lastUntereSchwelleSetDateTime=new String(this.lastUntereSchwelleSetDateTime);
		result.lastUntereSchwelleResult=new String(this.lastUntereSchwelleResult);
		result.temperaturFuehler = this.temperaturFuehler;
		result.temperaturSIM = new String(this.temperaturSIM);
		//END NOTE to database vs. settings
		result.name = new String(this.name);
		result.isActive = this.isActive;
		result.extraInfo=this.extraInfo;
		result.pinNumber = this.pinNumber;
		result.smsGuthaben=this.smsGuthaben;
		result.smsKosten=this.smsKosten;
		result.extraInfo1=this.extraInfo1;
		result.extraInfo2=this.extraInfo2;
		result.extraInfo3=this.extraInfo3;
		result.extraInfoStr1 = this.extraInfoStr1;
		result.extraInfoStr2 = this.extraInfoStr2;
		result.extraInfoStr3 = this.extraInfoStr3;
			
		return result;
	}
	
	public boolean isDifferentFrom(TC tc2)
	{
		boolean result = false;
		// Returns true as soon as any listed field differs. Ints are compared with !=, and most
		// strings with String.equals on this object's field, which throws if that field is null.
		// pinNumber and the extraInfoStr fields use TextUtils.equals, which accepts null on either
		// side. id and the Heizung objects are not part of the comparison.
		if (	!(this.simNr.equals(tc2.simNr)) ||
				!(this.phoneNr1.equals(tc2.phoneNr1)) ||
				!(this.phoneNr2.equals(tc2.phoneNr2)) ||
				!(this.phoneNr3.equals(tc2.phoneNr3)) ||
				!(this.phoneNr4.equals(tc2.phoneNr4)) ||
				!(this.phoneNr5.equals(tc2.phoneNr5)) ||
				(this.smsBestaetigungAnAus != tc2.smsBestaetigungAnAus) ||
				(this.smsOrCall != tc2.smsOrCall) ||
				//NOTE to database vs. settings
				!(this.lastTempAbfrageDateTime.equals(tc2.lastTempAbfrageDateTime)) ||
				!(this.lastTempAbfrageResult.equals(tc2.lastTempAbfrageResult)) ||
				(this.lastObereSchwelleSent != tc2.lastObereSchwelleSent) ||
				!(this.lastObereSchwelleSetDateTime.equals(tc2.lastObereSchwelleSetDateTime)) ||
				!(this.lastObereSchwelleResult.equals(tc2.lastObereSchwelleResult)) ||
				(this.lastUntereSchwelleSent != tc2.lastUntereSchwelleSent) ||
				!(this.lastUntereSchwelleSetDateTime.equals(tc2.lastUntereSchwelleSetDateTime)) ||
				!(this.lastUntereSchwelleResult.equals(tc2.lastUntereSchwelleResult)) ||
				(this.temperaturFuehler!=tc2.temperaturFuehler) ||
				!(this.temperaturSIM.equals(tc2.temperaturSIM)) ||
				//END NOTE to database vs. settings
				!(this.name.equals(tc2.name)) ||
				(this.isActive != tc2.isActive)||
				(this.extraInfo != tc2.extraInfo) ||
				!TextUtils.equals(this.pinNumber, tc2.pinNumber) ||
				(this.smsGuthaben != tc2.smsGuthaben) ||
				(this.smsKosten != tc2.smsKosten) ||
				(this.extraInfo1 != tc2.extraInfo1) ||
				(this.extraInfo2 != tc2.extraInfo2) ||
				(this.extraInfo3 != tc2.extraInfo3) ||
				!TextUtils.equals(this.extraInfoStr1, tc2.extraInfoStr1) ||
				!TextUtils.equals(this.extraInfoStr2, tc2.extraInfoStr2) ||
				!TextUtils.equals(this.extraInfoStr3, tc2.extraInfoStr3)
				)
		{
			result=true;
		}
		
		return result;
	}	

    /**
     * Logs every field at info level with notice as a prefix, then passes to each heater with "
     * H1" or " H2" appended, so their lines can be told apart.
     */
    public void showYourself(String notice) {
        Log.i(getClass().getSimpleName(),notice+" -> simNr: "+this.simNr);
        Log.i(getClass().getSimpleName(),notice+" -> phoneNr1: "+this.phoneNr1);
        Log.i(getClass().getSimpleName(),notice+" -> phoneNr2: "+this.phoneNr2);
        Log.i(getClass().getSimpleName(),notice+" -> phoneNr3: "+this.phoneNr3);
        Log.i(getClass().getSimpleName(),notice+" -> phoneNr4: "+this.phoneNr4);
        Log.i(getClass().getSimpleName(),notice+" -> phoneNr5: "+this.phoneNr5);
        String yesOrNo="an";
        // Any value other than CONST_AN is logged as "aus".
        if (this.smsBestaetigungAnAus != Constants.CONST_AN)
        {
            yesOrNo="aus";
        }
        Log.i(getClass().getSimpleName(),notice+" -> smsBestaetigungAnAus: "+yesOrNo);
        String smsOrCallText="SMS";
        // Only CONST_CALL_COMMUNICATION prints "call". Every other value, not just the SMS
        // constant, prints "SMS".
        if (this.smsOrCall == Constants.CONST_CALL_COMMUNICATION)
        {
            smsOrCallText="call";
        }
        Log.i(getClass().getSimpleName(),notice+" -> smsOrCall: "+smsOrCallText);
        yesOrNo="";
        // Only CONST_IS_ACTIVE prints "active". Any other value prints "not active".
        if (this.isActive==Constants.CONST_IS_ACTIVE)
        {
            yesOrNo="active";
        }
        else
        {
            yesOrNo="not active";
        }
        Log.i(getClass().getSimpleName(),notice+" -> isActive: "+yesOrNo);
        Log.i(getClass().getSimpleName(),notice+" -> extraInfo: "+Integer.toString(this.extraInfo));
        Log.i(getClass().getSimpleName(),notice+" -> lastTempAbfrageDateTime: "+this.lastTempAbfrageDateTime);
        Log.i(getClass().getSimpleName(),notice+" -> lastTempAbfrageResult: "+this.lastTempAbfrageResult);
        Log.i(getClass().getSimpleName(),notice+" -> lastObereSchwelleSent: "+Integer.toString(this.lastObereSchwelleSent));
        Log.i(getClass().getSimpleName(),notice+" -> lastObereSchwelleSetDateTime: "+this.lastObereSchwelleSetDateTime);
        Log.i(getClass().getSimpleName(),notice+" -> lastObereSchwelleResult: "+this.lastObereSchwelleResult);
        Log.i(getClass().getSimpleName(),notice+" -> lastUntereSchwelleSent: "+Integer.toString(this.lastUntereSchwelleSent));
        Log.i(getClass().getSimpleName(),notice+" -> lastUntereSchwelleSetDateTime: "+this.lastUntereSchwelleSetDateTime);
        Log.i(getClass().getSimpleName(),notice+" -> lastUntereSchwelleResult: "+this.lastUntereSchwelleResult);		
        Log.i(getClass().getSimpleName(),notice+" -> temperaturSIM: "+this.temperaturSIM);
        String inter_extern="inter";
        // Only CONST_TEMPERATURFUEHLER_EXTERN prints "extern". Any other value, including the
        // internal default, prints "inter".
        if (this.temperaturFuehler==Constants.CONST_TEMPERATURFUEHLER_EXTERN)
        {
            inter_extern="extern";
        }
        Log.i(getClass().getSimpleName(),notice+" -> temperaturFuehler: "+inter_extern);
        Log.i(getClass().getSimpleName(),notice+" -> name: "+this.name);
        //the PIN is not written to the log
        Log.i(getClass().getSimpleName(),notice+" -> pinNumber: "+"****");
        Log.i(getClass().getSimpleName(),notice+" -> smsGuthaben: "+this.smsGuthaben);
        Log.i(getClass().getSimpleName(),notice+" -> smsKosten: "+this.smsKosten);
        Log.i(getClass().getSimpleName(),notice+" -> extraInfo1: "+this.extraInfo1);
        Log.i(getClass().getSimpleName(),notice+" -> extraInfo2: "+this.extraInfo2);
        Log.i(getClass().getSimpleName(),notice+" -> extraInfo3: "+this.extraInfo3);
        Log.i(getClass().getSimpleName(),notice+" -> extraInfoStr1: "+this.extraInfoStr1);
        Log.i(getClass().getSimpleName(),notice+" -> extraInfoStr2: "+this.extraInfoStr2);
        Log.i(getClass().getSimpleName(),notice+" -> extraInfoStr3: "+this.extraInfoStr3);

        // The heaters log after the TC fields, each under the same notice with its own suffix.
        this.heizung1.showYourself(notice+" H1");
        this.heizung2.showYourself(notice+" H2");
    }
	
}
