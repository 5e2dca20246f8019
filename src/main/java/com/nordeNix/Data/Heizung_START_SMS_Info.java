package com.nordeNix.Data;

/**
 * @file Heizung_START_SMS_Info.java
 * @brief
 * This class provides parameters necessary to create an SMS
 * to be sent in order to start a specific Heizung. 
 */
public class Heizung_START_SMS_Info {

	/**
	 * The SMS command required to control the Heizung.
	 */
	public String command;
	
	/**
	 * The corresponding TC number.
	 */
	public long tcNumber;
	
	/**
	 * The corresponding Heizung number of the given TC.
	 */
	public int heizungnumber;
	
	/**
	 * Optional additional parameter.
	 */
	public int int1;
	
	/**
	 * Plain value holder. Arguments are stored one-to-one with no checks, so a null command is
	 * kept as given.
	 */
	public Heizung_START_SMS_Info(
			
			String commandP,
			long tcNumberP,
			int heizungnumberP,
			int int1P
			
	) {

		command = commandP;
		tcNumber = tcNumberP;
		heizungnumber = heizungnumberP;
		int1 = int1P;

	} // public Heizung_START_SMS_Info() 

} // public class Heizung_START_SMS_Info
