package com.nordeNix.Data;

import android.util.Log;

import com.nordeNix.WebiTC3.Constants;

/**
 * @file ExtraInfo.java
 * @brief
 * Extra information consisting of a String and an int value.
 */
public class ExtraInfo {

	public long id;
	
	private static final boolean DEBUG = Constants.CONST_globalDebug;
	
	/**
	 * This String is used to provide extra information.
	 */
	public String strExtraInfo = "";
	
	/**
	 * This int is used to provide extra information.
	 */
	public int intExtraInfo = 0;

	public ExtraInfo( String strExtraInfo, int intExtraInfo ) {

		this.strExtraInfo = strExtraInfo;
		this.intExtraInfo = intExtraInfo;

	}

	/**
	 * Throws if strExtraInfo is null. The copy's id is always 0, because id is not passed on.
	 */
	public ExtraInfo makeCopy() {

		return new ExtraInfo(

				(new String(strExtraInfo)),
				intExtraInfo
				
		);

	} // public ExtraInfo makeCopy()

	/**
	 * Compares strExtraInfo and intExtraInfo with those of the other ExtraInfo.
	 * 
	 * @param otherExtraInfo
	 * @return true if either value differs
	 */
	public boolean isDifferentFrom( ExtraInfo otherExtraInfo ) {

		// Ignores id. Throws if otherExtraInfo or this strExtraInfo is null; a null string on the
		// other side counts as different.
		if (

				(!this.strExtraInfo.equals( otherExtraInfo.strExtraInfo ) )
				|| (this.intExtraInfo != otherExtraInfo.intExtraInfo)

		) {

			return true;

		} // if ( )

		return false;

	} // public boolean isDifferentFrom( ExtraInfo otherExtraInfo )

	public void showYourself( String addInfo ) {

		Log.i(

				this.getClass().getSimpleName(),
				addInfo + " -> strExtraInfo: " + strExtraInfo

		);
		Log.i(

				this.getClass().getSimpleName(),
				addInfo + " -> intExtraInfo: " + intExtraInfo

		);

	} // public void showYourself( String addInfo ) {

} // public class ExtraInfo
