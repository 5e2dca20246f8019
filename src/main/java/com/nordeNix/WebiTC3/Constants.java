/*
 * Holds app-wide integer codes, flags and string keys, mostly as static constants that need no
 * instance. A lazily created singleton also exposes the five mode codes as Integer fields, with
 * the same values as the matching static ints. Four static booleans are not final, so any code can
 * change them at runtime, and every reader sees the change.
 */
package com.nordeNix.WebiTC3;

public class Constants
{
	/**
	 * CONST_AUS and CONST_AN use the same values, 0 and 1, as CONST_IS_NOT_ACTIVE and
	 * CONST_IS_ACTIVE.
	 */
	public static final int CONST_AUS = 0;
	public static final int CONST_AN = 1;
	public static final int CONST_IS_ACTIVE = 1;
	public static final int CONST_IS_NOT_ACTIVE = 0;
	/**
	 * -1 lies outside the hour range 0..23 and the minute range 0..59, so it cannot collide with a
	 * real programmed time.
	 */
	public static final int CONST_NO_PROGRAMMED_HOUR = -1;
	public static final int CONST_NO_PROGRAMMED_MINUTE = -1;
	public static final int CONST_APPVERSION = 5 ;
	/**
	 * These three booleans are not final and are shared by all code that reads them, so changing
	 * one at runtime changes it everywhere.
	 */
	public static boolean CONST_WebastoVersion = true;
	public static boolean CONST_License_Check_on = false;
	/**
	 * CONST_NO_TEMP is -1000, which is below CONST_MIN_TEMP of -273, so it can never be mistaken
	 * for a reading at or above that minimum.
	 */
	public static final int CONST_NO_TEMP = -1000;
	public static final int CONST_MIN_TEMP = -273;
	public static final int CONST_TEMPERATURFUEHLER_INTERN = 1;
	public static final int CONST_TEMPERATURFUEHLER_EXTERN = 2;
	public static boolean CONST_globalDebug = false;

	public static final int CONST_STOP = -66;



	/**
	 * The mode codes 3, 4 and 5 follow the communication codes 1 and 2, so all five codes are
	 * distinct and can share one int field.
	 */
	public static final int CONST_MODE_HEATING = 3;
	public static final int CONST_MODE_VENTILATION = 4;
	public static final int CONST_MODE_AUTOMATIC = 5;

	public static final int CONST_SMS_COMMUNICATION = 1;

	public static final int CONST_CALL_COMMUNICATION = 2;

	/**
	 * Stays null until the first getInstance call creates it; the protected constructor keeps
	 * other packages from creating instances with new, except through subclasses.
	 */
	private static Constants instance = null;
	protected Constants() {};

	/**
	 * These Integer fields repeat CONST_SMS_COMMUNICATION, CONST_CALL_COMMUNICATION and the three
	 * CONST_MODE values, so changing one value means changing both places.
	 */
	public final Integer SMS_Mode = 1;
	public final Integer Call_Mode = 2;
	public final Integer heatingMode = 3;
	public final Integer ventilationMode = 4;
	public final Integer automaticMode = 5;

	/**
	 * Creates the single instance on first use and returns that same object on every later call.
	 */
	public static Constants getInstance() {
		if (instance == null) {
			instance = new Constants();
		}
		return instance;
	}
	/**
	 * Each key string is identical to its constant's name.
	 */
	public static final String CI_ATTRIBUTE_HEATING_TYPE = "CI_ATTRIBUTE_HEATING_TYPE";
	public static final String CI_ATTRIBUTE_HEATING_MODE = "CI_ATTRIBUTE_HEATING_MODE";
	public static final String CI_ATTRIBUTE_NUMBER_OF_TCS = "CI_ATTRIBUTE_NUMBER_OF_TCS";
	public static final String CI_ATTRIBUTE_TC_TYPE = "CI_ATTRIBUTE_TC_TYPE";
	public static final String CI_ATTRIBUTE_LANGUAGE = "CI_ATTRIBUTE_LANGUAGE";
	public static final String CI_ATTRIBUTE_AVATAR = "CI_ATTRIBUTE_AVATAR";
	public static final String CI_ATTRIBUTE_COUNTRY = "CI_ATTRIBUTE_COUNTRY";
	public static final String CI_ATTRIBUTE_DEMO_MODE = "CI_ATTRIBUTE_DEMO_MODE";

	public static final String CI_ATTRIBUTE_CURRENT_RUNTIME= "CI_ATTRIBUTE_CURRENT_RUNTIME";
	public static final String CI_ATTRIBUTE_WEATHERCHECK_ON = "CI_ATTRIBUTE_WEATHERCHECK_ON";
	public static final String CI_ATTRIBUTE_WEATHERCHECK_CITY = "CI_ATTRIBUTE_WEATHERCHECK_CITY";
	public static final String CI_ATTRIBUTE_WEATHERCHECK_THRESHOLD = "CI_ATTRIBUTE_WEATHERCHECK_THRESHOLD";
	public static final String CI_ATTRIBUTE_WIS_ON = "CI_ATTRIBUTE_WIS_ON";


	public static final String CI_ATTRIBUTE_OS = "CI_ATTRIBUTE_OS";
	public static final String CI_EVENT_START_TC_USING_SMS_REMINDER_WITH_HTM = "CI_EVENT_START_TC_USING_SMS_REMINDER_WITH_HTM";
	public static final String CI_EVENT_START_TC_USING_SMS_REMINDER_WITHOUT_HTM = "CI_EVENT_START_TC_USING_SMS_REMINDER_WITHOUT_HTM";
	public static final String CI_EVENT_START_TC_USING_SMS_IMMEDIATE = "CI_EVENT_START_TC_USING_SMS_IMMEDIATE";
	public static final String CI_EVENT_START_TC_USING_SMS_TIMER_WITHOUT_HTM = "CI_EVENT_START_TC_USING_SMS_TIMER_WITHOUT_HTM";
	public static final String CI_EVENT_START_TC_USING_SMS_TIMER_WITH_HTM = "CI_EVENT_START_TC_USING_SMS_TIMER_WITH_HTM";
	public static final String CI_EVENT_START_TC_USING_CALL= "CI_EVENT_START_TC_USING_CALL";
	public static final String CI_EVENT_DEALERLOCATOR_CLICKED = "CI_EVENT_DEALERLOCATOR_CLICKED";


	/**
	 * The keys below are built by appending to this prefix, so RECEIVER becomes
	 * "com.nordeNix.WebiTC3Lib.RECEIVER".
	 */
	static public final String PACKAGE_NAME = "com.nordeNix.WebiTC3Lib";
	static public final String RECEIVER = PACKAGE_NAME + ".RECEIVER";
	static public final String RESULT_DATA_KEY = PACKAGE_NAME + ".RESULT_DATA_KEY";
	static public final String LOCATION_DATA_EXTRA = PACKAGE_NAME + ".LOCATION_DATA_EXTRA";
	/**
	 * Result codes: 0 for success, 1 for failure.
	 */
	static public final int SUCCESS_RESULT = 0;
	static public final int FAILURE_RESULT = 1;

	public static final String CI_EVENT_WEATHER_REQUEST_START = "CI_EVENT_WEATHER_REQUEST_START";
	public static final String CI_EVENT_WEATHER_REQUEST_FAIL= "CI_EVENT_WEATHER_REQUEST_FAIL";
	public static final String CI_EVENT_WEATHER_REQUEST_SUCCESS = "CI_EVENT_WEATHER_REQUEST_SUCCESS";

}
