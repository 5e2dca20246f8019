/*
 * Keeps process-wide static state about the latest weather forecast: the parsed forecast, its raw
 * JSON text, the city it was requested for, and the location and city of the last location
 * request. initData restores the forecast fields from the "weatherData" shared preference, stored
 * as "city#dt_txt#json", and getTemperatureOnDT answers from whatever forecast is then held. The
 * string setters turn null into "", and the getters repair null the same way, so callers always
 * receive a non-null string. Nothing here is synchronized, and every method works on the same
 * static fields.
 */
package com.nordeNix.WeatherCheck;

import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;
import android.util.Log;

import com.nordeNix.Data.MainDataManager;
import com.nordeNix.WebiTC3.Constants;

import org.json.JSONException;

public class TC_Weather_DataManager {
	private static Location theLocationOfLastLocationRequest;
	private static String theCityOfLastLocationRequest = "";
	private static String theCityOfLastWeatherRequest = "";
	private static String theLastWeatherDataStr = "";
	/**
	 * Null until initData finds stored data or a caller sets a forecast, and getTemperatureOnDT
	 * then falls back to CONST_MIN_TEMP.
	 */
	private static TC_WeatherForecast theLastWeatherData;
    private static final boolean DEBUG = Constants.CONST_globalDebug; 
	
	/**
	 * Needs MainDataManager.context to be set first, because reading the preferences goes through
	 * it.
	 */
	public static void initData(){
		getStoredForecastData();
	}
	
	public static void setTheLastWeatherData(TC_WeatherForecast tc_weatherForecast) {
		TC_Weather_DataManager.theLastWeatherData  = tc_weatherForecast;
	}
	
	public static TC_WeatherForecast getTheLastWeatherData() {
		return TC_Weather_DataManager.theLastWeatherData;
	}
	
	public static void setTheLocationOfLastLocationRequest(Location theLocation){
		TC_Weather_DataManager.theLocationOfLastLocationRequest =theLocation;
	}
	
	public static Location getTheLocationOfLastLocationRequest() {
		return TC_Weather_DataManager.theLocationOfLastLocationRequest;
	}
	
	public static void setTheLastWeatherDataStr(String wData) {
		if (wData==null){
			wData="";
		}
		TC_Weather_DataManager.theLastWeatherDataStr = wData;
	}
	
	public static String getTheLastWeatherDataStr() {
		if (TC_Weather_DataManager.theLastWeatherDataStr==null){TC_Weather_DataManager.theLastWeatherDataStr="";}
		return TC_Weather_DataManager.theLastWeatherDataStr;
	}

	public static void setTheCityOfLastLocationRequest(String theCity) {
		if (theCity==null){
			if (DEBUG){Log.i("TC_Weather_DataManager", "-->setTheCityOfLastLocationRequest - NULL > empty String ");}
			theCity="";
		}
		if (DEBUG){Log.i("TC_Weather_DataManager", "-->setTheCityOfLastLocationRequest = >" + theCity + "<");}
		TC_Weather_DataManager.theCityOfLastLocationRequest = theCity;
	}

	public static String getTheCityOfLastLocationRequest() {
		if (TC_Weather_DataManager.theCityOfLastLocationRequest==null){
			TC_Weather_DataManager.theCityOfLastLocationRequest="";
		}
		return TC_Weather_DataManager.theCityOfLastLocationRequest;
	}

	public static void setTheCityOfLastWeatherRequest(String theCity) {
		if (theCity==null){
			theCity="";
		}
		TC_Weather_DataManager.theCityOfLastWeatherRequest = theCity;
	}

	public static String getTheCityOfLastWeatherRequest() {
		if (TC_Weather_DataManager.theCityOfLastWeatherRequest==null){
			TC_Weather_DataManager.theCityOfLastWeatherRequest ="";
		}
		return TC_Weather_DataManager.theCityOfLastWeatherRequest;
	}

	/*
	 * Liefert die Temperatur fuer "dt_txt" in Grad Celsius
	 */
	public static int getTemperatureOnDT(String dt_txt) {
		if (DEBUG){Log.i("TC_Weather_DataManager", "-->getTemperatureOnDT " + (Thread.currentThread().getStackTrace()[2]).getMethodName());}
		// The default sentinel matches what the forecast itself returns when no element fits, so
		// callers see one value both for "no forecast" and for "no match".
		int temperature = Constants.CONST_MIN_TEMP;
		
		if (TC_Weather_DataManager.theLastWeatherData != null){
			temperature = TC_Weather_DataManager.theLastWeatherData.getTemperatureOnDT(dt_txt);
		}
		return temperature;
	}

	/*
	 * Holt sich die letzten Forecast-Daten aus den SharedPreferences (Format: Stadt#dt_txt#Wetterdaten)
	 */
	private static void getStoredForecastData() {
		String weatherData = TC_Weather_DataManager.readFromSharedPrefs();
		TC_WeatherForecast tc_weatherForecast;
		if (DEBUG){Log.i("getForecastDataFromFile", "-->WeatherWebQueryUtil getStoredForecastData from SHARED_PREFS = >" + weatherData + "<");}
		// An empty string means the preference is missing, since readFromSharedPrefs supplies ""
		// as its default.
		if (weatherData.length() > 0)
		{
			// A stored "City#dt#json" splits into city, timestamp text and JSON at indexes 0, 1
			// and 2.
			String[] weatherDataParts = weatherData.split("#");
			// If parsing throws JSONException, this empty forecast is kept without dt_txt, so
			// later temperature lookups find no element and return CONST_MIN_TEMP, while the raw
			// text and city are still stored.
			tc_weatherForecast  = new TC_WeatherForecast();
	        try {
	        	String weatherStr = weatherDataParts[2];
				tc_weatherForecast = JSONParser.getForecastWeather(weatherStr);
				// Set after parsing because getForecastWeather hands back a new object.
				tc_weatherForecast.dt_txt = weatherDataParts[1];
	        } catch (JSONException e){
	            e.printStackTrace();
	        }
	        TC_Weather_DataManager.setTheLastWeatherData(tc_weatherForecast);
	        TC_Weather_DataManager.setTheLastWeatherDataStr(weatherDataParts[2]);
	        TC_Weather_DataManager.setTheCityOfLastWeatherRequest(weatherDataParts[0]);
		} else {
			// Clears all three fields, so state set earlier in the process does not outlive an
			// empty preference.
			tc_weatherForecast  = null;
	        TC_Weather_DataManager.setTheLastWeatherData(tc_weatherForecast);
	        TC_Weather_DataManager.setTheLastWeatherDataStr("");
	        TC_Weather_DataManager.setTheCityOfLastWeatherRequest("");
		}
	}

	private static String readFromSharedPrefs(){
        android.content.Context context = MainDataManager.context;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // The "" default lets getStoredForecastData treat a missing key the same as an empty
        // value.
        return preferences.getString("weatherData", "");
	}

}
