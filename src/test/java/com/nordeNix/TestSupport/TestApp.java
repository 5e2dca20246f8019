package com.nordeNix.TestSupport;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.nordeNix.Data.DBUpdateService;
import com.nordeNix.Data.Heizung;
import com.nordeNix.Data.MainDataManager;
import com.nordeNix.WeatherCheck.TC_Weather_DataManager;
import com.nordeNix.WeatherCheck.WeatherWebQueryUtil;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/** The app's process, data and surroundings for the tests: its start, its saves, the phone's permissions, the forecast stand-in. */
public final class TestApp {
	public static final String TC1_SIM = "+491701234567";

	private TestApp() {}

	/**
	 * The app as Android has started it for this test, on the test's new database (its first installation).
	 * Robolectric makes a new Application for each test, but a static instance left by an earlier test
	 * keeps its onCreate from loading: then it starts again.
	 */
	public static MainDataManager firstStart() {
		if (MainDataManager.mainDataManager != RuntimeEnvironment.getApplication()) restart();
		return MainDataManager.mainDataManager;
	}

	/** The app's next start, as a new process: the static data is dropped and onCreate loads everything from the database again. */
	public static MainDataManager restart() {
		MainDataManager.mainDataManager = null;
		RuntimeEnvironment.getApplication().onCreate();
		return MainDataManager.mainDataManager;
	}

	/**
	 * The first start as the main screen sets it up (its first-start defaults), with TC 1's SIM number, no
	 * location of an earlier test and the permissions the app asks for granted.
	 */
	public static MainDataManager firstStartWithTc1Sim() {
		MainDataManager data = firstStart();
		data.setDefaultsDependingOnFirstInstallation(data.getAppIsFirstInstallation());
		data.tc1.simNr = TC1_SIM;
		TC_Weather_DataManager.setTheLocationOfLastLocationRequest(null);
		grantThePermissionsTheAppAsksFor();
		return data;
	}

	public static void grantThePermissionsTheAppAsksFor() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS,
				Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE);
	}

	/** Runs the action and waits for the plain threads it starts (the app saves on those). */
	public static void runAndJoin(Runnable action) throws InterruptedException {
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		action.run();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(t) && t.getName().startsWith("Thread-")) t.join(10000);
		}
	}

	/**
	 * Runs the DBUpdateService the app started (other started services are passed over) as its
	 * IntentService worker would, and waits for the save.
	 */
	public static void runStartedDBUpdateService() throws InterruptedException {
		Intent next;
		do {
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			assertNotNull("DBUpdateService was not started", next);
		} while (!next.getComponent().getClassName().equals(DBUpdateService.class.getName()));
		final Intent started = next;
		runAndJoin(new Runnable() {
			public void run() {
				Robolectric.buildIntentService(DBUpdateService.class, started).create().handleIntent();
			}
		});
	}

	/**
	 * Saves the data as DBUpdateService does and returns it as a new load from the DB gives it; the running
	 * app keeps its own instance.
	 */
	public static MainDataManager savedAndReloaded() {
		MainDataManager app = MainDataManager.mainDataManager;
		app.saveMainDataManagerToDB();
		MainDataManager.mainDataManager = null;
		MainDataManager reloaded = MainDataManager.getInstanceNotRememberingContext(app);
		MainDataManager.mainDataManager = app;
		return reloaded;
	}

	/** Programs the heater's reminder on every day, minutesAhead from now, and returns that time. */
	public static Calendar remindIn(Heizung h, int minutesAhead) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MINUTE, minutesAhead);
		for (int d = 0; d < 7; d++) {
			h.programmedHours[d] = c.get(Calendar.HOUR_OF_DAY);
			h.programmedMinutes[d] = c.get(Calendar.MINUTE);
		}
		h.erinnerungAnAus = 1;
		return c;
	}

	/** Starts the local forecast server and points the app's HTTP client at it. */
	public static HttpServer startForecastServer() throws IOException {
		HttpServer server = weather.ForecastServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return server;
	}

	/** Starts the forecast query service with the intent as Android would, and waits until it stops itself. */
	public static void runWeatherQuery(Intent intent) throws InterruptedException {
		WeatherWebQueryUtil service = Robolectric.buildService(WeatherWebQueryUtil.class, intent).create().startCommand(0, 1).get();
		for (int i = 0; i < 200 && !shadowOf(service).isStoppedBySelf(); i++) Thread.sleep(50);
		assertTrue("service did not finish", shadowOf(service).isStoppedBySelf());
	}

	public static void stopForecastServer(HttpServer server) {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}
}
