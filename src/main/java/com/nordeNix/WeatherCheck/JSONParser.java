package com.nordeNix.WeatherCheck;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Reads the 5-day/3-hour forecast JSON of the forecast server:
 * {"city":{"name":...},"list":[{"dt":epochSeconds,"main":{"temp":kelvin},...},...]}.
 */
public class JSONParser {

    /**
     * Returns the forecast with one element per list entry, sorted by ascending time (the lookup
     * in TC_WeatherForecast relies on that), and theCity set from city.name ("" if absent).
     * dt_txt is left for the caller to set. Throws JSONException if the text is no such JSON.
     */
    public static TC_WeatherForecast getForecastWeather(String data) throws JSONException {
        JSONObject root = new JSONObject(data);
        JSONArray list = root.getJSONArray("list");
        List<TC_ForecastElement> elements = new ArrayList<TC_ForecastElement>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject entry = list.getJSONObject(i);
            elements.add(new TC_ForecastElement(entry.getLong("dt"),
                    (float) entry.getJSONObject("main").getDouble("temp")));
        }
        Collections.sort(elements, new Comparator<TC_ForecastElement>() {
            @Override
            public int compare(TC_ForecastElement a, TC_ForecastElement b) {
                return Long.compare(a.timestamp, b.timestamp);
            }
        });
        TC_WeatherForecast forecast = new TC_WeatherForecast();
        for (TC_ForecastElement element : elements) {
            forecast.addForecast(element);
        }
        JSONObject city = root.optJSONObject("city");
        forecast.theCity = city == null ? "" : city.optString("name", "");
        return forecast;
    }
}
