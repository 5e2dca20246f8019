package com.nordeNix.WeatherCheck;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Started service that fetches the forecast for the last known location
 * (TC_Weather_DataManager.getTheLocationOfLastLocationRequest()) on a background thread, puts it
 * into TC_Weather_DataManager and stores it in the default SharedPreferences under "weatherData"
 * as "city#dt_txt#json", dt_txt being the time of the request. Without a location, or when the
 * request or parsing fails, nothing is changed. Stops itself when done.
 */
public class WeatherWebQueryUtil extends Service {

    /** Now, in the device's time zone, as "yyyy-MM-dd HH:mm:ss" (the forecast lookup key format). */
    public static String getDTNowAsString() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final Location location = TC_Weather_DataManager.getTheLocationOfLastLocationRequest();
        if (location == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    queryAndStore(location.getLatitude(), location.getLongitude());
                } catch (Throwable t) {
                    t.printStackTrace();
                } finally {
                    stopSelf(startId);
                }
            }
        }, "WeatherWebQuery").start();
        return START_NOT_STICKY;
    }

    private void queryAndStore(double lat, double lon) throws Exception {
        String now = getDTNowAsString();
        String json = new TC_WeatherHttpClient().getForecastWeatherData(
                String.format(Locale.US, "%.4f", lon), String.format(Locale.US, "%.4f", lat), now);
        if (json == null) {
            return;
        }
        // '#' separates the stored parts. In JSON it can only occur inside strings, where
        // \u0023 means the same character, so the stored JSON stays equivalent.
        json = json.replace("#", "\\u0023");
        TC_WeatherForecast forecast = JSONParser.getForecastWeather(json);
        String city = forecast.theCity.length() > 0
                ? forecast.theCity : TC_Weather_DataManager.getTheCityOfLastLocationRequest();
        city = city.replace('#', ' ');
        forecast.theCity = city;
        forecast.dt_txt = now;

        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                .putString("weatherData", city + "#" + now + "#" + json).commit();
        TC_Weather_DataManager.setTheLastWeatherDataStr(json);
        TC_Weather_DataManager.setTheCityOfLastWeatherRequest(city);
        TC_Weather_DataManager.setTheLastWeatherData(forecast);
    }
}
