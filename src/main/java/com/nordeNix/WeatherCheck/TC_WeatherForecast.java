package com.nordeNix.WeatherCheck;

import android.util.Log;

import com.nordeNix.WebiTC3.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Holds forecast entries in list order. The lookup relies on the entries being sorted by ascending
 * timestamp.
 */
public class TC_WeatherForecast {

    private final static boolean DEBUG = Constants.CONST_globalDebug;

    //A list of all the 'Forecast' items included in the JSON data.
    private List<TC_ForecastElement> forecastElements;
    public String dt_txt = "";
    public String theCity = "";
    
    //The default constructor of this class.
    public TC_WeatherForecast() {forecastElements = new ArrayList<TC_ForecastElement>();}  
 
    public void addForecast(TC_ForecastElement forecastElement) {
        forecastElements.add(forecastElement);
    }

    public TC_ForecastElement getForecast(int index) {
        return forecastElements.get(index);
    }
    
    /*
     * Liefert die Temperatur in Grad Celsius, die zu diesem Zeitpunkt in der Vorhersage verfuegbar ist (-273, wenn keine)
     */
    public int getTemperatureOnDT(String dt_txt) {
        if (DEBUG) {
            // Index 2 of the stack trace is the caller of this method, logged to show who asked.
            Log.i("TC_WeatherForecast", "-->getTemperatureOnDT " + (Thread.currentThread().getStackTrace()[2]).getMethodName());
        }
        float temperature = 0;
        int returnTemp = 0;
        boolean found = false;
        int i=0;
        TC_ForecastElement forecastElement;
        Date theDate = null;
    	try {
    		int forecastListSize = forecastElements.size();
        	SimpleDateFormat simpleDateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        	// dt_txt is parsed in the device's default time zone. A parse failure leaves found
        	// false, so -273 is returned.
        	theDate = simpleDateFormatter.parse(dt_txt);
        	
        	// Stops at the first entry strictly later than the requested time. An empty list, or a
        	// time at or after the last entry, yields -273.
        	while ((!found) && (i<forecastListSize)) {
        		forecastElement = forecastElements.get(i);
        		// Timestamps are epoch seconds. The long timestamp makes the multiplication to
        		// milliseconds happen in 64 bits.
        		Date checkDate = new Date(1000 * forecastElement.timestamp);
        		boolean laterDate = checkDate.after(theDate);
        		if (laterDate) {
        			//Die Temperatur muss interpoliert werden, da eine naeherer Zeitpunkt nicht verfuegbar ist.
        			//Es werden immer 3 Stunden Zeitabstand bei den Temperaturen genommen.
        			if (i==0) {
        				//Wir koennen nicht mehr interpolieren, da es ja keine weiteren frueheren Zeitpunkte mehr gibt
        				temperature = forecastElement.forecastTemp.temp;
        				found = true;
        			} else {
        				//Interpolieren ...
                		TC_ForecastElement lowerForecastElement = forecastElements.get(i-1);
                		Date lowerDate = new Date(1000 * lowerForecastElement.timestamp);
                		float lowerTemp = lowerForecastElement.forecastTemp.temp;
                		float upperTemp = forecastElement.forecastTemp.temp;
                		float diffRelation3 = getDateDiffRelation3(theDate, lowerDate);
        				if (i>0){
        					float diff = upperTemp - lowerTemp;
        					// Example: 280 K at 03:00 and 283 K at 06:00. Asking for 04:00 gives
        					// 280 + (1/3)*3 = 281 K.
        					temperature = lowerTemp + diffRelation3 * diff;
        					found = true;
        				}
        			}
        		} 
        		i++;
        	} 
		} catch (ParseException e) {
			e.printStackTrace();
		}
    	
		if (found) {
			// Forecast values are Kelvin and the cast truncates toward zero. 281 K gives 7.85,
			// returned as 7, and 270 K gives -3.15, returned as -3.
			returnTemp = (int) (temperature-273.15);
            if (DEBUG){
            	Log.i(this.getClass().getSimpleName(), this.getClass().getName() + "getTemperatureOnDT--> FOUND:" + Integer.toString(returnTemp));
            }
		} else {
			returnTemp = Constants.CONST_MIN_TEMP;
            if (DEBUG){
            	Log.i(this.getClass().getSimpleName(), this.getClass().getName() + "getTemperatureOnDT--> NOT FOUND");
            }
		}
        return returnTemp;
    }
    
    //Berechnet die Differenz an Daten in 3 Stundenintervallen
    public static float getDateDiffRelation3(Date date1, Date date2) {
        // The result is in 3-hour units: 90 minutes apart gives 0.5. It is negative when date1 is
        // before date2.
        final long diff = date1.getTime() - date2.getTime();
        int hourFactor = 3 * 60 * 60 *1000;
        return (float) diff/ (float) (hourFactor);
    }    
    
}
