package com.nordeNix.WebiTC3.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.nordeNix.Data.DBUpdateService;
import com.nordeNix.Data.MD_HeizungVariant;
import com.nordeNix.Data.MD_TCVariant;
import com.nordeNix.Data.MainDataManager;
import com.nordeNix.WebiTC3.AlertAndCallUtility;
import com.nordeNix.WebiTC3.R;
import com.nordeNix.WebiTC3.StartApp;
import com.nordeNix.WebiTC3.screens.Erinnerung.Erinnerung_screen;
import com.nordeNix.WebiTC3.wheelwidget.WheelView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The main screen's jobs, on a fresh database with a SIM number for TC 1, as a user does them. */
@RunWith(RobolectricTestRunner.class)
public class OnOffScreenTest {
	private static final String SIM = "+491701234567";
	private MainDataManager app;
	private MainDataManager data;
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	@Before
	public void freshStart() {
		// The application object is new for each test, its static instance is not: start afresh.
		MainDataManager.mainDataManager = null;
		app = (MainDataManager) RuntimeEnvironment.getApplication();
		app.onCreate();
		data = MainDataManager.mainDataManager;
		data.tc1.simNr = SIM;
		shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE);
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
	}

	@After
	public void closeScreens() {
		// AlertAndCallUtility stays busy (static) until destroyed
		for (ActivityController<?> c : opened) c.pause().stop().destroy();
	}

	private ActivityController<OnOff_screen> start() {
		ActivityController<OnOff_screen> c = Robolectric.buildActivity(OnOff_screen.class).setup();
		opened.add(c);
		while (shadowOf(c.get()).getNextStartedActivity() != null) ; // the first-info popup
		return c;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Intent nextStarted(Activity a, Class<?> expected) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Runs the AlertAndCallUtility that the screen started, as Android would. */
	private AlertAndCallUtility alertAndCall(Activity screen) {
		ActivityController<AlertAndCallUtility> c = Robolectric.buildActivity(AlertAndCallUtility.class,
				nextStarted(screen, AlertAndCallUtility.class)).setup();
		if (c.get().isFinishing()) c.pause().stop().destroy(); // as Android does after finish()
		else opened.add(c);
		return c.get();
	}

	private static ShadowSmsManager.TextSmsParams lastSms() {
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}

	private static void assertSms(String to, String text) {
		assertEquals(to, lastSms().getDestinationAddress());
		assertEquals(text, lastSms().getText());
	}

	/** Taps the switch of a row of PersonalSettings_screen, as the user does there. */
	private void personalSettingsSwitch(int row) {
		ActivityController<PersonalSettings_screen> c = Robolectric.buildActivity(PersonalSettings_screen.class).setup();
		c.get().findViewById(row).findViewById(R.id.switchBtn).performClick();
		c.pause().stop().destroy();
	}

	/** Turns the wheel of the open dialog to item index by dragging it, and lets it settle. */
	private static Dialog pick(int index) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		shadowOf(Looper.getMainLooper()).idle();
		WheelView wheel = dialog.findViewById(R.id.theWheel);
		int from = index >= 3 ? index - 3 : index + 3;
		wheel.setCurrentItem(from);
		float row = wheel.getHeight() / 5f, y0 = wheel.getHeight() / 2f, dy = (index - from) * row;
		long t = SystemClock.uptimeMillis();
		touch(wheel, t, t, MotionEvent.ACTION_DOWN, y0);
		for (int i = 1; i <= 10; i++) touch(wheel, t, t + 100 * i, MotionEvent.ACTION_MOVE, y0 - dy * i / 10);
		touch(wheel, t, t + 1500, MotionEvent.ACTION_MOVE, y0 - dy);
		touch(wheel, t, t + 1500, MotionEvent.ACTION_UP, y0 - dy);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(index, wheel.getCurrentItem());
		return dialog;
	}

	private static void touch(View v, long down, long time, int action, float y) {
		MotionEvent e = MotionEvent.obtain(down, time, action, v.getWidth() / 2f, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void screenShowsVehicleRunTimeModeWeatherAndStatus() throws Exception {
		personalSettingsSwitch(R.id.statusVerfuegbarBtn);
		HttpServer server = weather.ForecastServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		Activity a;
		try {
			a = StartApp.launch(48.14, 11.58);
		} finally {
			server.stop(0);
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
		assertEquals("Vehicle 1", text(a, R.id.line_FahrzeugBtn));
		assertEquals("Run time (min)", text(a, R.id.line_LaufzeitTV));
		assertEquals("30  HTM", text(a, R.id.line_LaufzeitBtn));
		assertEquals("Heating", text(a, R.id.AnAus_ModeTxt));
		assertTrue(a.findViewById(R.id.AnAus_ModeBtn).getBackground() != null);
		assertTrue(text(a, R.id.line_WetterCheckBtn), text(a, R.id.line_WetterCheckBtn).matches("Lat 48\\.1 Lon 11\\.6 -?\\d+°C"));
		assertTrue(text(a, R.id.line_WetterVorhersageBtn), text(a, R.id.line_WetterVorhersageBtn).matches(".* -?\\d+°C"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.line_StatusV).getVisibility());
		assertEquals("Status", text(a, R.id.line_StatusTV));
	}

	@Test
	public void firstStartShowsTheFirstInfoPopupOnce() {
		ActivityController<OnOff_screen> c = Robolectric.buildActivity(OnOff_screen.class).setup();
		opened.add(c);
		nextStarted(c.get(), FirstInfo_Popup_screen.class);
		c.pause().resume();
		assertNull(shadowOf(c.get()).getNextStartedActivity());
	}

	@Test
	public void startSendsTheHeatersStartSmsToTheSim() {
		OnOff_screen screen = start().get();
		screen.findViewById(R.id.AnAus_AnBtn).performClick();
		alertAndCall(screen);
		assertSms(SIM, data.tc1.heizung1.getHeizungStartCommandInfo(1, "").command);
		assertEquals("START", lastSms().getText());
	}

	@Test
	public void stopAndStatusRowSendTheirCommands() {
		ActivityController<OnOff_screen> c = start();
		c.get().findViewById(R.id.AnAus_AusBtn).performClick();
		alertAndCall(c.get());
		assertSms(SIM, "STOP");
		personalSettingsSwitch(R.id.statusVerfuegbarBtn);
		c.pause().resume();
		c.get().findViewById(R.id.line_StatusBtn).performClick();
		alertAndCall(c.get());
		assertSms(SIM, "STATUS");
	}

	@Test
	public void callModeCallsTheSimInsteadOfSending() {
		personalSettingsSwitch(R.id.Settings_SMS_or_CALL);
		OnOff_screen screen = start().get();
		for (int button : new int[] { R.id.AnAus_AnBtn, R.id.AnAus_AusBtn }) {
			screen.findViewById(button).performClick();
			Intent call = shadowOf(alertAndCall(screen)).getNextStartedActivity();
			assertEquals(Intent.ACTION_CALL, call.getAction());
			assertEquals("tel:%2B491701234567", call.getDataString());
		}
		assertNull(lastSms());
	}

	@Test
	public void withoutSimNumberStartAlertsAndSendsNothing() {
		data.tc1.simNr = "";
		OnOff_screen screen = start().get();
		screen.findViewById(R.id.AnAus_AnBtn).performClick();
		alertAndCall(screen);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.alert_msg), shadowOf(alert).getMessage().toString());
		assertNull(lastSms());
	}

	@Test
	public void runTimeWheelSendsTimerAndRowShowsIt() {
		ActivityController<OnOff_screen> c = start();
		data.tc1.heizung1.duration = 45; // set earlier
		c.pause().resume();
		assertEquals("45  HTM", text(c.get(), R.id.line_LaufzeitBtn));
		c.get().findViewById(R.id.line_LaufzeitBtn).performClick();
		pick(20).findViewById(R.id.SetDuration_SendBtn).performClick(); // 10 + 20
		alertAndCall(c.get());
		assertSms(SIM, "1234TIMER1:030");
		c.pause().resume();
		assertEquals("30  HTM", text(c.get(), R.id.line_LaufzeitBtn));
	}

	@Test
	public void timerCommandNamesHeaterTwoAndPadsToThreeDigits() {
		data.tc1.heizung2.name = "Aux";
		ActivityController<OnOff_screen> c = start();
		c.get().findViewById(R.id.line_HeizungBtn).performClick();
		c.get().findViewById(R.id.line_LaufzeitBtn).performClick();
		pick(0).findViewById(R.id.SetDuration_SendBtn).performClick();
		alertAndCall(c.get());
		assertSms(SIM, "1234TIMER2:010");
		assertEquals(10, data.tc1.heizung2.duration);
	}

	@Test
	public void airHeaterSetPointAndFanLevelRowStoresTheWheelsValue() {
		data.tc1.heizung1.setHeizungVariantType(MD_HeizungVariant.HeizungVariantType.HeizungVariantType_AirTop2000STC.getValue());
		ActivityController<OnOff_screen> c = start();
		Activity screen = c.get();
		assertEquals("Set temperature (°C)", text(screen, R.id.line_SollwertLuefterTV));
		screen.findViewById(R.id.line_SollwertLueftertBtn).performClick();
		pick(13).findViewById(R.id.SetDuration_SendBtn).performClick(); // 5 + 13
		assertEquals(18, data.tc1.heizung1.getSollwertForAirHeizung());
		assertEquals("18", text(screen, R.id.line_SollwertLueftertBtn));

		data.tc1.heizung1.mode = 4; // ventilation
		c.pause().resume();
		assertEquals("Fan level", text(screen, R.id.line_SollwertLuefterTV));
		screen.findViewById(R.id.line_SollwertLueftertBtn).performClick();
		pick(3).findViewById(R.id.SetDuration_SendBtn).performClick(); // 1 + 3
		assertEquals(4, data.tc1.heizung1.getLuefterLevelForAirHeizung());
		assertEquals("4", text(screen, R.id.line_SollwertLueftertBtn));
	}

	@Test
	public void vehicleRowSwitchesBetweenTwoTCs() {
		data.tc2.name = "Boat";
		data.tc2.simNr = "+4915112345678";
		OnOff_screen screen = start().get();
		screen.findViewById(R.id.line_FahrzeugBtn).performClick();
		assertEquals("Boat", text(screen, R.id.line_FahrzeugBtn));
		screen.findViewById(R.id.AnAus_AnBtn).performClick();
		alertAndCall(screen);
		assertSms("+4915112345678", "START");
		screen.findViewById(R.id.line_FahrzeugBtn).performClick();
		assertEquals("Vehicle 1", text(screen, R.id.line_FahrzeugBtn));
	}

	@Test
	public void heaterRowSwitchesToHeaterTwoWhichStartsAndStopsWithItsCommands() {
		data.tc1.heizung2.name = "Aux";
		data.tc1.heizung2.duration = 45;
		OnOff_screen screen = start().get();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.line_HeizungV).getVisibility());
		screen.findViewById(R.id.line_HeizungBtn).performClick();
		assertEquals("Aux", text(screen, R.id.line_HeizungBtn));
		assertEquals("45  HTM", text(screen, R.id.line_LaufzeitBtn));
		screen.findViewById(R.id.AnAus_AnBtn).performClick();
		alertAndCall(screen);
		assertSms(SIM, "START2");
		screen.findViewById(R.id.AnAus_AusBtn).performClick();
		alertAndCall(screen);
		assertSms(SIM, "STOP2");
	}

	@Test
	public void menuItemsOpenTheirScreensAndDealerSearchABrowser() {
		ActivityController<OnOff_screen> c = start();
		OnOff_screen screen = c.get();
		screen.findViewById(R.id.theMenuBtn).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Toolbar bar = (Toolbar) OnOff_screen.getActionBarMy(screen.getWindow().getDecorView());
		assertTrue(bar.isOverflowMenuShowing());
		assertTrue(bar.getMenu().findItem(R.id.haendlersuche).isVisible());
		bar.hideOverflowMenu();
		int[] items = { R.id.einschaltzeit, R.id.temperatur, R.id.einstellungen, R.id.info, R.id.persoenliche_einstellungen };
		Class<?>[] screens = { Einschaltzeit_screen.class, Temperatur_screen.class, TCs_screen.class, Info_screen.class,
				PersonalSettings_screen.class };
		for (int i = 0; i < items.length; i++) {
			assertTrue(shadowOf(screen).clickMenuItem(items[i]));
			nextStarted(screen, screens[i]);
		}
		shadowOf(screen).clickMenuItem(R.id.haendlersuche);
		Intent browser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.heater-vendor.example/dealerlocator", browser.getDataString());

		data.tc1.setTCVariantType(MD_TCVariant.TCVariantType.TCVariantType_TC4Entry.getValue());
		c.pause().resume();
		shadowOf(screen).clickMenuItem(R.id.einschaltzeit);
		nextStarted(screen, Erinnerung_screen.class);
	}

	@Test
	public void rowArrowsOpenTheirScreens() {
		ActivityController<OnOff_screen> c = start();
		OnOff_screen screen = c.get();
		data.setShowGuthaben(true); // as SMSZaehler_screen and PersonalSettings_screen do
		data.setShowStatusBtn(true);
		c.pause().resume();
		int[] arrows = { R.id.line_FahrzeugArrow, R.id.line_GuthabenArrow, R.id.line_WetterCheckArrow, R.id.line_StatusArrow };
		Class<?>[] screens = { Settings_screen.class, SMSZaehler_screen.class, Wettercheck_screen.class, DemoMode_screen.class };
		for (int i = 0; i < arrows.length; i++) {
			assertTrue(((View) screen.findViewById(arrows[i]).getParent()).isShown());
			screen.findViewById(arrows[i]).performClick();
			nextStarted(screen, screens[i]);
		}
	}

	@Test
	public void leavingTheScreenSavesSoARestartedAppShowsTheChange() throws Exception {
		data.tc2.name = "Boat";
		ActivityController<OnOff_screen> c = start();
		c.get().findViewById(R.id.line_FahrzeugBtn).performClick();
		c.pause();

		// Android runs the service onPause started; its save runs on a thread of its own.
		Intent save = shadowOf(app).getNextStartedService();
		while (!save.getComponent().getClassName().equals(DBUpdateService.class.getName()))
			save = shadowOf(app).getNextStartedService();
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		Robolectric.buildIntentService(DBUpdateService.class, save).create().handleIntent();
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (!before.contains(t) && t.getName().startsWith("Thread-")) t.join(5000);
		c.stop().destroy();
		opened.clear();

		MainDataManager.mainDataManager = null; // a new process
		app.onCreate();
		assertEquals("Boat", text(start().get(), R.id.line_FahrzeugBtn));
	}
}
