package com.nordeNix.WeatherCheck;

/**
 * One entry of the forecast list: the time it is for (epoch seconds) and the temperature
 * forecast then (Kelvin).
 */
public class TC_ForecastElement {

    public long timestamp;
    public final Temperature forecastTemp = new Temperature();

    public TC_ForecastElement(long timestamp, float tempKelvin) {
        this.timestamp = timestamp;
        this.forecastTemp.temp = tempKelvin;
    }

    public static class Temperature {
        public float temp;
    }
}
