/*
 * Robolectric tests for Wettercheck_screen after a fresh first start, with TC_Weather_DataManager
 * reinitialised so its weather settings start empty. One test toggles the weather check, sets its
 * temperature threshold through a wheel dialog and follows two buttons to Erinnerung_screen. The
 * other fetches a forecast from a local server started by startForecastServer and checks the
 * status text built from it. The location is set through a static method of
 * TC_Weather_DataManager, so that test clears it again in finally.
 */
package com.nordeNix.WebiTC3.screens;

import static com.nordeNix.TestSupport.TestApp.firstStartWithTc1Sim;
import static com.nordeNix.TestSupport.TestApp.runWeatherQuery;
import static com.nordeNix.TestSupport.TestApp.savedAndReloaded;
import static com.nordeNix.TestSupport.TestApp.startForecastServer;
import static com.nordeNix.TestSupport.TestApp.stopForecastServer;
import static com.nordeNix.TestSupport.UserActions.nextStarted;
import static com.nordeNix.TestSupport.UserActions.text;
import static com.nordeNix.TestSupport.UserActions.toggle;
import static com.nordeNix.TestSupport.UserActions.turnDialogWheel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.view.View;

import com.nordeNix.Data.MainDataManager;
import com.nordeNix.WeatherCheck.TC_WeatherForecast;
import com.nordeNix.WeatherCheck.TC_Weather_DataManager;
import com.nordeNix.WeatherCheck.WeatherWebQueryUtil;
import com.nordeNix.WebiTC3.R;
import com.nordeNix.WebiTC3.screens.Erinnerung.Erinnerung_screen;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WettercheckScreenTest {
	private MainDataManager app;
	/**
	 * Set only by open(), which each test calls after preparing the data it needs.
	 */
	private ActivityController<Wettercheck_screen> screen;

	@Before
	public void setUp() {
		app = firstStartWithTc1Sim();
		TC_Weather_DataManager.initData(); // this test's (empty) preferences, as at a start
	}

	private void open() {
		// as OnOff_screen's weather check row starts it
		screen = Robolectric.buildActivity(Wettercheck_screen.class, new Intent(app, Wettercheck_screen.class)).setup();
	}

	private View view(int id) {
		return screen.get().findViewById(id);
	}

	@Test
	public void switchThresholdAndDepartureButtons() {
		open();
		// The first toggle turning the check off shows it is on at the start; the area for its
		// settings is shown only while it is on.
		toggle(screen.get(), R.id.WetterInfo);
		assertFalse(app.wettercheckIsActive());
		assertEquals(View.GONE, view(R.id.WetterCheckOnArea).getVisibility());
		toggle(screen.get(), R.id.WetterInfo);
		assertTrue(app.wettercheckIsActive());
		assertEquals(View.VISIBLE, view(R.id.WetterCheckOnArea).getVisibility());

		view(R.id.Wetterchecktemp_schwelleBtn).performClick();
		turnDialogWheel(9).findViewById(R.id.Temperatur_OKBtn).performClick(); // -5 + 9
		// The threshold is stored, shown with °C, and still 4 after save and reload.
		assertEquals(4, app.getSchwellenTempFuerWettercheck());
		assertEquals("4 °C", text(screen.get(), R.id.Wetterchecktemp_schwelle));
		assertEquals(4, savedAndReloaded().getSchwellenTempFuerWettercheck());

		// Both the travel-time button and the drill-deeper button start Erinnerung_screen.
		for (int button : new int[] { R.id.FahrzzeitenBtn, R.id.drillDeeperBtn }) {
			view(button).performClick();
			nextStarted(Erinnerung_screen.class);
		}
	}

	@Test
	public void statusShowsTheLastForecastUpdateAndCity() throws Exception {
		// The position 48.14, 11.58 appears in the status rounded to one decimal, as Lat 48.1 Lon
		// 11.6.
		Location here = new Location("test");
		here.setLatitude(48.14);
		here.setLongitude(11.58);
		TC_Weather_DataManager.setTheLocationOfLastLocationRequest(here);
		HttpServer server = startForecastServer();
		try {
			app.assureWeatherDataIsOK(); // as the main screen does on resume
			// The app starts WeatherWebQueryUtil as a service instead of fetching itself, and
			// runWeatherQuery runs that Intent while the server is still up.
			Intent query = shadowOf(app).getNextStartedService();
			assertEquals(WeatherWebQueryUtil.class.getName(), query.getComponent().getClassName());
			runWeatherQuery(query);
		} finally {
			// The server is stopped and the location cleared even when the query fails, so later
			// tests start without either.
			stopForecastServer(server);
			TC_Weather_DataManager.setTheLocationOfLastLocationRequest(null);
		}
		TC_WeatherForecast forecast = TC_Weather_DataManager.getTheLastWeatherData();
		open();
		// The status begins with the last-update label, a space, the forecast's dt_txt, the
		// rounded position and a blank line; the text is passed to assertTrue so that a failure
		// shows it.
		String status = text(screen.get(), R.id.Wettercheck_GeneralText);
		assertTrue(status, status.startsWith(app.getString(R.string.Wettercheck_LetzteAktualisierung) + " "
				+ forecast.dt_txt + " Lat 48.1 Lon 11.6\n\n"));
	}
}
