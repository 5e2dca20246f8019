package com.nordeNix.WeatherCheck;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TC_WeatherForecastTest {

	/** Forecast JSON entries as they come from the server: local "HH:mm" on 2024-01-10 and Kelvin. */
	private static TC_WeatherForecast forecast(Object... timeAndKelvin) throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
		StringBuilder list = new StringBuilder();
		for (int i = 0; i < timeAndKelvin.length; i += 2) {
			long dt = format.parse("2024-01-10 " + timeAndKelvin[i]).getTime() / 1000;
			list.append(i == 0 ? "" : ",").append("{\"dt\":" + dt + ",\"main\":{\"temp\":" + timeAndKelvin[i + 1] + "}}");
		}
		return JSONParser.getForecastWeather("{\"city\":{\"name\":\"Kiel\"},\"list\":[" + list + "]}");
	}

	private static int at(TC_WeatherForecast forecast, String time) {
		return forecast.getTemperatureOnDT("2024-01-10 " + time + ":00");
	}

	@Test
	public void temperatureIsInterpolatedBetweenTheEntriesAroundTheTimeInCelsius() throws Exception {
		// Out of order, as a server may send them: the parser sorts by time.
		TC_WeatherForecast f = forecast("06:00", 283, "03:00", 268, "09:00", 277);
		assertEquals("Kiel", f.theCity);
		assertEquals(-5, at(f, "01:00")); // before the first entry: its value, truncated toward 0 (-5.15)
		assertEquals(-5, at(f, "03:00"));
		assertEquals(0, at(f, "04:00")); // 268 + 15/3 = 273 K = -0.15
		assertEquals(6, at(f, "07:30")); // 283 - 6/2 = 280 K = 6.85
	}

	@Test
	public void notFoundIsMinus273() throws Exception {
		TC_WeatherForecast f = forecast("03:00", 268, "06:00", 283);
		assertEquals(-273, at(f, "06:00")); // at or after the last entry
		assertEquals(-273, at(f, "23:00"));
		assertEquals(-273, f.getTemperatureOnDT("tomorrow"));
		assertEquals(-273, new TC_WeatherForecast().getTemperatureOnDT("2024-01-10 04:00:00"));
		TC_Weather_DataManager.setTheLastWeatherData(null);
		assertEquals(-273, TC_Weather_DataManager.getTemperatureOnDT("2024-01-10 04:00:00"));
	}
}
