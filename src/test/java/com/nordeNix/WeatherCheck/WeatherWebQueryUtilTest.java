/*
 * Tests the forecast query service against the local forecast server that TestApp starts, with the
 * app's proxy settings pointing at it. setUp starts the app on a new database and sets a last
 * known location at 54.32/10.14. The service stores its result in the default preferences under
 * "weatherData" as three '#'-separated parts: place label, time and forecast JSON. Both tests read
 * temperatures back through TC_Weather_DataManager. tearDown stops the server and clears the
 * location and the static app instance, so the next test's firstStart runs onCreate again.
 */
package com.nordeNix.WeatherCheck;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;

import com.nordeNix.Data.MainDataManager;
import com.nordeNix.TestSupport.TestApp;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class WeatherWebQueryUtilTest {
	private final MainDataManager app = (MainDataManager) RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	private HttpServer server;

	@Before
	public void setUp() throws Exception {
		TestApp.firstStart();
		server = TestApp.startForecastServer();
		Location kiel = new Location("gps");
		kiel.setLatitude(54.32);
		kiel.setLongitude(10.14);
		TC_Weather_DataManager.setTheLocationOfLastLocationRequest(kiel);
	}

	@After
	public void tearDown() {
		TestApp.stopForecastServer(server);
		TC_Weather_DataManager.setTheLocationOfLastLocationRequest(null);
		// A null static differs from the new Application, so firstStart restarts the app in the
		// next test.
		MainDataManager.mainDataManager = null;
	}

	/**
	 * Formats epoch seconds in the default time zone as "yyyy-MM-dd HH:mm:ss", the form
	 * getTemperatureOnDT parses.
	 */
	private static String dt(long epochSeconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(epochSeconds * 1000));
	}

	@Test
	public void startedServiceStoresForecastFromServerAndTemperaturesAreInterpolated() throws Exception {
		app.setWettercheckActive(true);
		app.assureWeatherDataIsOK();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(WeatherWebQueryUtil.class.getName(), started.getComponent().getClassName());
		TestApp.runWeatherQuery(started);

		// The location 54.32/10.14 shows up as the label rounded to one decimal.
		String[] stored = prefs.getString("weatherData", "").split("#");
		assertEquals(3, stored.length);
		assertEquals("Lat 54.3 Lon 10.1", stored[0]);
		assertEquals("Lat 54.3 Lon 10.1", TC_Weather_DataManager.getTheCityOfLastWeatherRequest());
		JSONArray list = new JSONObject(stored[2]).getJSONArray("list");
		assertEquals(40, list.length());
		long t0 = list.getJSONObject(0).getLong("dt"), t1 = list.getJSONObject(1).getLong("dt");
		float k0 = (float) list.getJSONObject(0).getJSONObject("main").getDouble("temp");
		float k1 = (float) list.getJSONObject(1).getJSONObject("main").getDouble("temp");
		// This is linear interpolation, truncated toward zero by the cast. For example, 280 K and
		// 282 K give 281 - 273.15 = 7.85, which reads as 7.
		int between = (int) (k0 + 0.5f * (k1 - k0) - 273.15); // halfway from t0 to t1
		assertEquals(between, TC_Weather_DataManager.getTemperatureOnDT(dt((t0 + t1) / 2)));
		assertEquals((int) (k0 - 273.15), TC_Weather_DataManager.getTemperatureOnDT(WeatherWebQueryUtil.getDTNowAsString()));

		// The next start restores it from the preferences.
		TC_Weather_DataManager.setTheLastWeatherData(null);
		// With the in-memory forecast cleared, only the preference copy can supply this value.
		TC_Weather_DataManager.initData();
		assertEquals(between, TC_Weather_DataManager.getTemperatureOnDT(dt((t0 + t1) / 2)));
	}

	@Test
	public void withoutLocationOrWhenRequestFailsTheStoredForecastIsKept() throws Exception {
		// The two entries are 3 hours apart (1704852000 to 1704862800 s). Halfway lies 280.15 +
		// 3.5 = 283.65 K, which is 10.5 °C and reads as 10.
		String stored = "Kiel#2024-01-10 02:00:00#{\"city\":{\"name\":\"Kiel\"},\"list\":["
				+ "{\"dt\":1704852000,\"main\":{\"temp\":280.15}},{\"dt\":1704862800,\"main\":{\"temp\":287.15}}]}";
		prefs.edit().putString("weatherData", stored).commit();
		TC_Weather_DataManager.initData();
		String between = dt((1704852000L + 1704862800L) / 2);
		assertEquals(10, TC_Weather_DataManager.getTemperatureOnDT(between));
		Intent intent = new Intent(app, WeatherWebQueryUtil.class);

		// Without a location, the service stops and leaves the stored forecast as it was.
		TC_Weather_DataManager.setTheLocationOfLastLocationRequest(null);
		TestApp.runWeatherQuery(intent);
		assertEquals(stored, prefs.getString("weatherData", ""));

		Location kiel = new Location("gps");
		TC_Weather_DataManager.setTheLocationOfLastLocationRequest(kiel);
		// The location now has no coordinates set, and the stopped server makes the request fail.
		// Neither the preference nor the in-memory forecast may change.
		server.stop(0);
		TestApp.runWeatherQuery(intent);
		assertEquals(stored, prefs.getString("weatherData", ""));
		assertEquals(10, TC_Weather_DataManager.getTemperatureOnDT(between));
		assertEquals("Kiel", TC_Weather_DataManager.getTheCityOfLastWeatherRequest());
	}
}
