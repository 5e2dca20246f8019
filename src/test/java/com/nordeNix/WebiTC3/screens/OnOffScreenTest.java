/*
 * Tests the main screen as a user works it, each test starting from firstStartWithTc1Sim and
 * opening the screen through openMainScreen, StartApp.launch or Robolectric. The tests tap its
 * buttons, rows, arrows and menu items, then check the SMS sent to the SIM, the intents started,
 * the alerts and the row texts. Values set straight on data reach the screen only after a pause
 * and resume, which the tests use to refresh it. personalSettingsSwitch changes a personal setting
 * through its own screen, and runStartedDBUpdateService with restart shows what survives a new
 * process.
 */
package com.nordeNix.WebiTC3.screens;

import static com.nordeNix.TestSupport.SmsTraffic.sentSms;
import static com.nordeNix.TestSupport.TestApp.TC1_SIM;
import static com.nordeNix.TestSupport.TestApp.firstStartWithTc1Sim;
import static com.nordeNix.TestSupport.TestApp.restart;
import static com.nordeNix.TestSupport.TestApp.runStartedDBUpdateService;
import static com.nordeNix.TestSupport.TestApp.startForecastServer;
import static com.nordeNix.TestSupport.TestApp.stopForecastServer;
import static com.nordeNix.TestSupport.UserActions.nextStarted;
import static com.nordeNix.TestSupport.UserActions.openMainScreen;
import static com.nordeNix.TestSupport.UserActions.text;
import static com.nordeNix.TestSupport.UserActions.toggle;
import static com.nordeNix.TestSupport.UserActions.turnDialogWheel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.nordeNix.Data.MD_HeizungVariant;
import com.nordeNix.Data.MD_TCVariant;
import com.nordeNix.Data.MainDataManager;
import com.nordeNix.WebiTC3.R;
import com.nordeNix.WebiTC3.StartApp;
import com.nordeNix.WebiTC3.screens.Erinnerung.Erinnerung_screen;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** The main screen's jobs, on a fresh database with a SIM number for TC 1, as a user does them. */
@RunWith(RobolectricTestRunner.class)
public class OnOffScreenTest {
	private MainDataManager data;

	@Before
	public void freshStart() {
		data = firstStartWithTc1Sim();
	}

	/** Taps the switch of a row of PersonalSettings_screen, as the user does there. */
	private static void personalSettingsSwitch(int row) {
		// The settings screen is torn down right after the toggle. Callers then open or resume the
		// main screen to see the change.
		ActivityController<PersonalSettings_screen> c = Robolectric.buildActivity(PersonalSettings_screen.class).setup();
		toggle(c.get(), row);
		c.pause().stop().destroy();
	}

	@Test
	public void screenShowsVehicleRunTimeModeWeatherAndStatus() throws Exception {
		personalSettingsSwitch(R.id.statusVerfuegbarBtn);
		// The forecast server is stopped in finally, so a failing launch leaves no server running
		// for later tests.
		HttpServer server = startForecastServer();
		Activity a;
		try {
			// The coordinates show rounded to one decimal in the weather-check row: 48.14 gives
			// 48.1 and 11.58 gives 11.6.
			a = StartApp.launch(48.14, 11.58);
		} finally {
			stopForecastServer(server);
		}
		assertEquals("Vehicle 1", text(a, R.id.line_FahrzeugBtn));
		assertEquals("Run time (min)", text(a, R.id.line_LaufzeitTV));
		// A fresh start shows run time 30, then two spaces and HTM.
		assertEquals("30  HTM", text(a, R.id.line_LaufzeitBtn));
		assertEquals("Heating", text(a, R.id.AnAus_ModeTxt));
		assertTrue(a.findViewById(R.id.AnAus_ModeBtn).getBackground() != null);
		assertTrue(text(a, R.id.line_WetterCheckBtn), text(a, R.id.line_WetterCheckBtn).matches("Lat 48\\.1 Lon 11\\.6 -?\\d+°C"));
		assertTrue(text(a, R.id.line_WetterVorhersageBtn), text(a, R.id.line_WetterVorhersageBtn).matches(".* -?\\d+°C"));
		// The status row is visible because its personal setting was switched on first.
		assertEquals(View.VISIBLE, a.findViewById(R.id.line_StatusV).getVisibility());
		assertEquals("Status", text(a, R.id.line_StatusTV));
	}

	@Test
	public void firstStartShowsTheFirstInfoPopupOnce() {
		ActivityController<OnOff_screen> c = Robolectric.buildActivity(OnOff_screen.class).setup();
		nextStarted(FirstInfo_Popup_screen.class);
		// A pause and resume must not start the popup a second time.
		c.pause().resume();
		assertNull(shadowOf(c.get()).getNextStartedActivity());
	}

	@Test
	public void startSendsTheHeatersStartSmsToTheSim() {
		OnOff_screen screen = openMainScreen(true).get();
		screen.findViewById(R.id.AnAus_AnBtn).performClick();
		String sms = sentSms();
		// Both the heater's own start command and the literal START are checked, so the two must
		// agree.
		assertEquals(TC1_SIM + ": " + data.tc1.heizung1.getHeizungStartCommandInfo(1, "").command, sms);
		assertEquals(TC1_SIM + ": START", sms);
	}

	@Test
	public void stopAndStatusRowSendTheirCommands() {
		ActivityController<OnOff_screen> c = openMainScreen(true);
		c.get().findViewById(R.id.AnAus_AusBtn).performClick();
		assertEquals(TC1_SIM + ": STOP", sentSms());
		// The status row appears only after its personal setting is on and the screen has resumed.
		personalSettingsSwitch(R.id.statusVerfuegbarBtn);
		c.pause().resume();
		c.get().findViewById(R.id.line_StatusBtn).performClick();
		assertEquals(TC1_SIM + ": STATUS", sentSms());
	}

	@Test
	public void callModeCallsTheSimInsteadOfSending() {
		// In call mode both buttons start an ACTION_CALL to the SIM number, with the plus encoded
		// as %2B, and send no SMS.
		personalSettingsSwitch(R.id.Settings_SMS_or_CALL);
		OnOff_screen screen = openMainScreen(true).get();
		for (int button : new int[] { R.id.AnAus_AnBtn, R.id.AnAus_AusBtn }) {
			screen.findViewById(button).performClick();
			assertNull(sentSms());
			Intent call = shadowOf(screen).getNextStartedActivity();
			assertEquals(Intent.ACTION_CALL, call.getAction());
			assertEquals("tel:%2B491701234567", call.getDataString());
		}
	}

	@Test
	public void withoutSimNumberStartAlertsAndSendsNothing() {
		// With an empty SIM number, start shows the alert message and sends nothing.
		data.tc1.simNr = "";
		OnOff_screen screen = openMainScreen(true).get();
		screen.findViewById(R.id.AnAus_AnBtn).performClick();
		assertNull(sentSms());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(data.getString(R.string.alert_msg), shadowOf(alert).getMessage().toString());
	}

	@Test
	public void runTimeWheelSendsTimerAndRowShowsIt() {
		ActivityController<OnOff_screen> c = openMainScreen(true);
		// The duration is set straight on the data, so only the resume makes the row show 45.
		data.tc1.heizung1.duration = 45; // set earlier
		c.pause().resume();
		assertEquals("45  HTM", text(c.get(), R.id.line_LaufzeitBtn));
		c.get().findViewById(R.id.line_LaufzeitBtn).performClick();
		turnDialogWheel(20).findViewById(R.id.SetDuration_SendBtn).performClick(); // 10 + 20
		assertEquals(TC1_SIM + ": 1234TIMER1:030", sentSms());
		// The send also stored 30, which the row shows after the next resume.
		c.pause().resume();
		assertEquals("30  HTM", text(c.get(), R.id.line_LaufzeitBtn));
	}

	@Test
	public void timerCommandNamesHeaterTwoAndPadsToThreeDigits() {
		// Naming heater 2 lets the heater row select it. Wheel index 0 is the lowest run time, 10,
		// sent as TIMER2:010 and stored on heizung2.
		data.tc1.heizung2.name = "Aux";
		ActivityController<OnOff_screen> c = openMainScreen(true);
		c.get().findViewById(R.id.line_HeizungBtn).performClick();
		c.get().findViewById(R.id.line_LaufzeitBtn).performClick();
		turnDialogWheel(0).findViewById(R.id.SetDuration_SendBtn).performClick();
		assertEquals(TC1_SIM + ": 1234TIMER2:010", sentSms());
		assertEquals(10, data.tc1.heizung2.duration);
	}

	@Test
	public void airHeaterSetPointAndFanLevelRowStoresTheWheelsValue() {
		// An air heater variant turns the row into a set-temperature row, where wheel index 13
		// stores and shows 18.
		data.tc1.heizung1.setHeizungVariantType(MD_HeizungVariant.HeizungVariantType.HeizungVariantType_AirTop2000STC.getValue());
		ActivityController<OnOff_screen> c = openMainScreen(true);
		Activity screen = c.get();
		assertEquals("Set temperature (°C)", text(screen, R.id.line_SollwertLuefterTV));
		screen.findViewById(R.id.line_SollwertLueftertBtn).performClick();
		turnDialogWheel(13).findViewById(R.id.SetDuration_SendBtn).performClick(); // 5 + 13
		assertEquals(18, data.tc1.heizung1.getSollwertForAirHeizung());
		assertEquals("18", text(screen, R.id.line_SollwertLueftertBtn));

		data.tc1.heizung1.mode = 4; // ventilation
		// After mode 4 and a resume the same row offers the fan level, and index 3 stores and
		// shows 4.
		c.pause().resume();
		assertEquals("Fan level", text(screen, R.id.line_SollwertLuefterTV));
		screen.findViewById(R.id.line_SollwertLueftertBtn).performClick();
		turnDialogWheel(3).findViewById(R.id.SetDuration_SendBtn).performClick(); // 1 + 3
		assertEquals(4, data.tc1.heizung1.getLuefterLevelForAirHeizung());
		assertEquals("4", text(screen, R.id.line_SollwertLueftertBtn));
	}

	@Test
	public void vehicleRowSwitchesBetweenTwoTCs() {
		// With tc2 named and given a SIM, the vehicle row toggles between the two. Start then goes
		// to tc2's SIM, and a second tap returns to Vehicle 1.
		data.tc2.name = "Boat";
		data.tc2.simNr = "+4915112345678";
		OnOff_screen screen = openMainScreen(true).get();
		screen.findViewById(R.id.line_FahrzeugBtn).performClick();
		assertEquals("Boat", text(screen, R.id.line_FahrzeugBtn));
		screen.findViewById(R.id.AnAus_AnBtn).performClick();
		assertEquals("+4915112345678: START", sentSms());
		screen.findViewById(R.id.line_FahrzeugBtn).performClick();
		assertEquals("Vehicle 1", text(screen, R.id.line_FahrzeugBtn));
	}

	@Test
	public void heaterRowSwitchesToHeaterTwoWhichStartsAndStopsWithItsCommands() {
		// Heater 2 is named and has its own duration, so the row shows its run time, and start and
		// stop carry the suffix 2.
		data.tc1.heizung2.name = "Aux";
		data.tc1.heizung2.duration = 45;
		OnOff_screen screen = openMainScreen(true).get();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.line_HeizungV).getVisibility());
		screen.findViewById(R.id.line_HeizungBtn).performClick();
		assertEquals("Aux", text(screen, R.id.line_HeizungBtn));
		assertEquals("45  HTM", text(screen, R.id.line_LaufzeitBtn));
		screen.findViewById(R.id.AnAus_AnBtn).performClick();
		assertEquals(TC1_SIM + ": START2", sentSms());
		screen.findViewById(R.id.AnAus_AusBtn).performClick();
		assertEquals(TC1_SIM + ": STOP2", sentSms());
	}

	@Test
	public void menuItemsOpenTheirScreensAndDealerSearchABrowser() {
		ActivityController<OnOff_screen> c = openMainScreen(true);
		OnOff_screen screen = c.get();
		screen.findViewById(R.id.theMenuBtn).performClick();
		// One second of looper time lets the toolbar open its overflow menu before it is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Toolbar bar = (Toolbar) OnOff_screen.getActionBarMy(screen.getWindow().getDecorView());
		assertTrue(bar.isOverflowMenuShowing());
		assertTrue(bar.getMenu().findItem(R.id.haendlersuche).isVisible());
		// The menu is closed again before its items are clicked through the shadow.
		bar.hideOverflowMenu();
		// items and screens are parallel arrays: clicking items[i] must start screens[i].
		int[] items = { R.id.einschaltzeit, R.id.temperatur, R.id.einstellungen, R.id.info, R.id.persoenliche_einstellungen };
		Class<?>[] screens = { Einschaltzeit_screen.class, Temperatur_screen.class, TCs_screen.class, Info_screen.class,
				PersonalSettings_screen.class };
		for (int i = 0; i < items.length; i++) {
			assertTrue(shadowOf(screen).clickMenuItem(items[i]));
			nextStarted(screens[i]);
		}
		// Dealer search starts an ACTION_VIEW intent for a web address instead of a screen.
		shadowOf(screen).clickMenuItem(R.id.haendlersuche);
		Intent browser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.heater-vendor.example/dealerlocator", browser.getDataString());

		// Under the TC4Entry variant the start-time item opens the reminder screen rather than the
		// start-time screen.
		data.tc1.setTCVariantType(MD_TCVariant.TCVariantType.TCVariantType_TC4Entry.getValue());
		c.pause().resume();
		shadowOf(screen).clickMenuItem(R.id.einschaltzeit);
		nextStarted(Erinnerung_screen.class);
	}

	@Test
	public void rowArrowsOpenTheirScreens() {
		ActivityController<OnOff_screen> c = openMainScreen(true);
		OnOff_screen screen = c.get();
		data.setShowGuthaben(true); // as SMSZaehler_screen and PersonalSettings_screen do
		data.setShowStatusBtn(true);
		// With both flags on, the Guthaben and status rows show after the resume.
		c.pause().resume();
		int[] arrows = { R.id.line_FahrzeugArrow, R.id.line_GuthabenArrow, R.id.line_WetterCheckArrow, R.id.line_StatusArrow };
		Class<?>[] screens = { Settings_screen.class, SMSZaehler_screen.class, Wettercheck_screen.class, DemoMode_screen.class };
		for (int i = 0; i < arrows.length; i++) {
			// The arrow's parent row must be shown, so a hidden row fails here before the click.
			assertTrue(((View) screen.findViewById(arrows[i]).getParent()).isShown());
			screen.findViewById(arrows[i]).performClick();
			nextStarted(screens[i]);
		}
	}

	@Test
	public void leavingTheScreenSavesSoARestartedAppShowsTheChange() throws Exception {
		data.tc2.name = "Boat";
		ActivityController<OnOff_screen> c = openMainScreen(true);
		c.get().findViewById(R.id.line_FahrzeugBtn).performClick();
		// The pause starts the database update service that saves the switch to tc2.
		c.pause();

		// Android runs the service onPause started; its save runs on a thread of its own.
		runStartedDBUpdateService();
		c.stop().destroy();

		restart(); // a new process
		// The restarted app shows Boat only because the vehicle choice was saved.
		assertEquals("Boat", text(openMainScreen(true).get(), R.id.line_FahrzeugBtn));
	}
}
