package com.nordeNix.WebiTC3.screens;

import static com.nordeNix.WebiTC3.screens.ScreenTesting.freshApp;
import static com.nordeNix.WebiTC3.screens.ScreenTesting.savedAndReloaded;
import static com.nordeNix.WebiTC3.screens.ScreenTesting.turn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.TextView;

import com.nordeNix.Data.MainDataManager;
import com.nordeNix.WeatherCheck.TC_WeatherForecast;
import com.nordeNix.WeatherCheck.TC_Weather_DataManager;
import com.nordeNix.WeatherCheck.WeatherWebQueryUtil;
import com.nordeNix.WebiTC3.R;
import com.nordeNix.WebiTC3.screens.Erinnerung.Erinnerung_screen;
import com.nordeNix.WebiTC3.wheelwidget.WheelView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import weather.ForecastServer;

@RunWith(RobolectricTestRunner.class)
public class WettercheckScreenTest {
	private MainDataManager app;
	private ActivityController<Wettercheck_screen> screen;

	@Before
	public void setUp() {
		app = freshApp();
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
		View toggle = view(R.id.WetterInfo).findViewById(R.id.switchBtn);
		toggle.performClick();
		assertFalse(app.wettercheckIsActive());
		assertEquals(View.GONE, view(R.id.WetterCheckOnArea).getVisibility());
		toggle.performClick();
		assertTrue(app.wettercheckIsActive());
		assertEquals(View.VISIBLE, view(R.id.WetterCheckOnArea).getVisibility());

		view(R.id.Wetterchecktemp_schwelleBtn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		turn((WheelView) dialog.findViewById(R.id.theWheel), 9); // -5 + 9
		dialog.findViewById(R.id.Temperatur_OKBtn).performClick();
		assertEquals(4, app.getSchwellenTempFuerWettercheck());
		assertEquals("4 °C", ((TextView) view(R.id.Wetterchecktemp_schwelle)).getText().toString());
		assertEquals(4, savedAndReloaded().getSchwellenTempFuerWettercheck());

		for (int button : new int[] { R.id.FahrzzeitenBtn, R.id.drillDeeperBtn }) {
			view(button).performClick();
			assertEquals(Erinnerung_screen.class.getName(),
					shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void statusShowsTheLastForecastUpdateAndCity() throws Exception {
		Location here = new Location("test");
		here.setLatitude(48.14);
		here.setLongitude(11.58);
		TC_Weather_DataManager.setTheLocationOfLastLocationRequest(here);
		HttpServer server = ForecastServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		try {
			app.assureWeatherDataIsOK(); // as the main screen does on resume
			Intent query = shadowOf(app).getNextStartedService();
			assertEquals(WeatherWebQueryUtil.class.getName(), query.getComponent().getClassName());
			Robolectric.buildService(WeatherWebQueryUtil.class, query).create().startCommand(0, 1);
			for (int i = 0; i < 100 && TC_Weather_DataManager.getTheLastWeatherData() == null; i++) Thread.sleep(100);
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			server.stop(0);
			TC_Weather_DataManager.setTheLocationOfLastLocationRequest(null);
		}
		TC_WeatherForecast forecast = TC_Weather_DataManager.getTheLastWeatherData();
		open();
		String status = ((TextView) view(R.id.Wettercheck_GeneralText)).getText().toString();
		assertTrue(status, status.startsWith(app.getString(R.string.Wettercheck_LetzteAktualisierung) + " "
				+ forecast.dt_txt + " Lat 48.1 Lon 11.6\n\n"));
	}
}
