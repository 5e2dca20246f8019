/*
 * Fetches a weather forecast over HTTP GET for a latitude/longitude pair and returns the whole
 * response body as text, or null when anything throws. A custom event is logged when each request
 * starts and another when it fails, both through the application context held by MainDataManager.
 */
package com.nordeNix.WeatherCheck;

import android.util.Log;

import com.appboy.Appboy;
import com.nordeNix.Data.MainDataManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class TC_WeatherHttpClient {
    /**
     * The URL ends with "lat=", so the latitude is appended directly and the lon and APPID
     * parameters follow it.
     */
    private static String BASE_FORECAST_URL = "http://api.openweathermap.org/data/2.5/forecast?lat=";

    private final static boolean DEBUG = false; 
    
    /*
     * Ermittelt die voraussichtlichen Wetter-Daten des uebergebenen Standortes.
     * Liefert null, wenn die Anfrage fehlschlaegt.
     */
    public String getForecastWeatherData(String lon, String lat, String runtimeDate) {
    	// Logged before any network work, so every call is counted, failed ones included.
    	Appboy.getInstance(MainDataManager.mainDataManager.getApplicationContext()).logCustomEvent("CI_EVENT_WEATHER_REQUEST_START");

    	HttpURLConnection con = null ;
        InputStream is = null;

        try {
        	// The latitude comes first because it completes the trailing "lat="; for example lat
        	// "52.5" and lon "13.4" give "...?lat=52.5&lon=13.4&APPID=...".
        	String BASE_FORECAST_URL_withLatLon = String.format("%s%s&lon=%s&APPID=%s", BASE_FORECAST_URL, lat, lon, "YOUR_OWM_APP_ID");

            con = (HttpURLConnection) ( new URL(BASE_FORECAST_URL_withLatLon)).openConnection();
            con.setRequestMethod("GET");
            con.setDoInput(true);
            con.setDoOutput(false); // a GET sends no body; with output on, Android sends a POST
            con.connect();
         
            StringBuffer buffer = new StringBuffer();
            is = con.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String line = null;
            // readLine strips line terminators, so each line gets "\r\n" again and a non-empty
            // body always ends with it.
            while (( line = br.readLine()) != null)
            	buffer.append(line + "\r\n");
             
            is.close();
            con.disconnect();
            if (DEBUG){Log.d("TC_WeatherHttpClient", "getForecastWeatherData Buffer [" + buffer.toString() + "]");}
            System.out.println("");
            return buffer.toString();
         }
        catch(Throwable t) {
         	// Any Throwable lands here, such as a bad URL or an error status raised by
         	// getInputStream, and the method then returns null.
         	Appboy.getInstance(MainDataManager.mainDataManager.getApplicationContext()).logCustomEvent("CI_EVENT_WEATHER_REQUEST_FAIL");
            t.printStackTrace();
        }
        finally {
        	// Each cleanup call is wrapped on its own, so a stream or connection left null by an
        	// earlier failure does not stop the other from running.
        	try {is.close();} catch(Throwable t) {}
        	try {con.disconnect();} catch(Throwable t) {}
        }

        return null;      
    }
     
}
