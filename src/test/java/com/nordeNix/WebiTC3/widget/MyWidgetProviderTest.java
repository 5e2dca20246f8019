/*
 * Robolectric tests for the heater-reminder home-screen widget and for the services and activities
 * that act on its answers. The nested Launcher shadow sends provider updates into the views that
 * the tests read back with getViewFor. Helpers add a widget, broadcast an update, read a view, or
 * click it, and each then calls idle(). setUp clears the static flag of AlertAndCallUtility, loads
 * first-start data and names both vehicles, so the widget text can be checked against "Camper".
 * Each test sets a reminder with TestApp.remindIn, acts through buttons, services or broadcasts,
 * and then checks the SMS sent, the activity started, the widget's views, or the values read back
 * after TestApp.restart().
 */
package com.nordeNix.WebiTC3.widget;

import static com.nordeNix.TestSupport.SmsTraffic.runStartedAlertAndCall;
import static com.nordeNix.TestSupport.TestApp.TC1_SIM;
import static com.nordeNix.TestSupport.UserActions.idle;
import static com.nordeNix.TestSupport.UserActions.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.nordeNix.Data.Heizung;
import com.nordeNix.Data.MainDataManager;
import com.nordeNix.TestSupport.TestApp;
import com.nordeNix.WebiTC3.AlertAndCallUtility;
import com.nordeNix.WebiTC3.R;
import com.nordeNix.WebiTC3.screens.OnOff_screen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MyWidgetProviderTest.Launcher.class)
public class MyWidgetProviderTest {
	/**
	 * The launcher's part, as on a phone: an update for the provider reaches each of its widgets; a full
	 * update replaces a widget's views (see setUp), a partial one changes the views it has.
	 */
	@Implements(AppWidgetManager.class)
	public static class Launcher extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// The provider updates by ComponentName, so this overload passes the views on to every
			// widget id of that provider, including those made by createWidget.
			updateAppWidget(getAppWidgetIds(provider), views);
		}

		@Implementation
		protected void partiallyUpdateAppWidget(int[] ids, RemoteViews views) {
			// A partial update reapplies its actions onto each widget's existing view rather than
			// recreating it, so earlier changes such as a hidden button stay in place.
			for (int id : ids) views.reapply(RuntimeEnvironment.getApplication(), getViewFor(id));
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private AppWidgetManager manager;
	private MainDataManager mdm;
	private Heizung h;

	@Before
	public void setUp() {
		// The flag is static, so it is not reset with each new test instance, and the yes test
		// ends with the utility still busy.
		ReflectionHelpers.setStaticField(AlertAndCallUtility.class, "alertAndCallUtility_isActive", false);
		mdm = TestApp.firstStart();
		mdm.setWettercheckActive(false);
		// The yes test expects the start SMS to go to this number.
		mdm.tc1.simNr = TC1_SIM;
		mdm.tc1.name = "Camper";
		mdm.tc2.name = "Boat";
		h = mdm.tc1.heizung1;
		manager = AppWidgetManager.getInstance(app);
		// Full updates recreate the views, as the Launcher comment describes.
		shadowOf(manager).setAlwaysRecreateViewsDuringUpdate(true);
	}

	private int addWidget() {
		int id = shadowOf(manager).createWidget(MyWidgetProvider.class, R.layout.appwidget);
		idle();
		return id;
	}

	private void update(int id) {
		// The explicit component sends the update to MyWidgetProvider only, and for this one
		// widget id.
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.setComponent(new ComponentName(app, MyWidgetProvider.class))
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { id }));
		idle();
	}

	private View view(int id, int viewId) {
		return shadowOf(manager).getViewFor(id).findViewById(viewId);
	}

	private String text(int id, int viewId) {
		return ((TextView) view(id, viewId)).getText().toString();
	}

	private void click(int id, int viewId) {
		view(id, viewId).performClick();
		idle();
	}

	private static String minuteStamp(Calendar c) {
		// Stored reminder stamps are compared at minute precision in this pattern.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(c.getTime());
	}

	@Test
	public void updateShowsTheVehicleAndTheReminderQuestion() {
		Calendar reminder = TestApp.remindIn(h, 120);
		int id = addWidget();
		update(id);

		String question = text(id, R.id.update);
		assertTrue(question, question.startsWith("Camper\n"));
		// The question must contain the reminder's hour and minute, for example "07:30".
		assertTrue(question, question.contains(String.format("%tH:%tM", reminder, reminder)));
		assertTrue(question, question.endsWith(" ?"));
		assertEquals(View.VISIBLE, view(id, R.id.yesBtn).getVisibility());
		assertEquals(View.VISIBLE, view(id, R.id.noBtn).getVisibility());
		// The time stamp is hidden while the yes/no question is shown.
		assertEquals(View.GONE, view(id, R.id.timestamp).getVisibility());
	}

	@Test
	public void yesSendsTheStartSmsForTheReminderTimeAndStoresIt() throws Exception {
		Calendar reminder = TestApp.remindIn(h, 120);
		int id = addWidget();
		click(id, R.id.yesBtn);

		// Permissions are granted before the started utility runs, since it sends the SMS.
		TestApp.grantThePermissionsTheAppAsksFor();
		AlertAndCallUtility call = runStartedAlertAndCall().get();

		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals(TC1_SIM, sms.getDestinationAddress());
		// The command is "START" followed by hour and minute, so a 07:30 reminder gives
		// "START0730".
		assertEquals(String.format("START%tH%tM", reminder, reminder), sms.getText());

		// a second launch that got through while this send is pending sends nothing and leaves the utility busy
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		// A second instance, built from the same intent, runs its whole lifecycle while the first
		// send is still unanswered.
		Robolectric.buildActivity(AlertAndCallUtility.class, call.getIntent()).setup().pause().stop().destroy();
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
		assertFalse(AlertAndCallUtility.get_AlertAndCallUtility_isFree());

		// the radio reports the SMS as sent
		call.sendOrderedBroadcast(new Intent("SMS_SENT"), null, null, null, Activity.RESULT_OK, null, null);
		idle();
		assertEquals(View.GONE, view(id, R.id.yesBtn).getVisibility());
		// The DB update service has to run before the restart for the new values to be read back.
		TestApp.runStartedDBUpdateService();
		h = TestApp.restart().tc1.heizung1;
		assertEquals(reminder.get(Calendar.HOUR_OF_DAY), h.lastStartEinschaltHour);
		assertEquals(reminder.get(Calendar.MINUTE), h.lastStartEinschaltMinute);
		assertTrue(h.lastStartWithTime_DateTime_asString.length() > 0);
	}

	@Test
	public void noStoresTheDeclinedStampAndTheWidgetSaysSoAfterARestart() throws Exception {
		final Calendar reminder = TestApp.remindIn(h, 120);
		final int id = addWidget();
		TestApp.runAndJoin(new Runnable() {
			public void run() {
				click(id, R.id.noBtn);
			}
		});
		String remindersOn = app.getString(R.string.Widget_Erinnerungen_an);
		// The update view keeps the reminders-on text and is not rebuilt into the question.
		assertEquals(remindersOn, text(id, R.id.update));
		assertEquals(View.GONE, view(id, R.id.noBtn).getVisibility());

		h = TestApp.restart().tc1.heizung1;
		// The update after the restart must keep showing the declined state from the reloaded
		// data.
		update(id);
		assertEquals(minuteStamp(reminder), h.lastDeclinedErinnerung_DateTime_asString);
		assertEquals(remindersOn, text(id, R.id.update));
		assertEquals("Camper", text(id, R.id.fzgName));
	}

	@Test
	public void logoOpensTheApp() {
		int id = addWidget();
		click(id, R.id.tc_logo);

		nextStarted(OnOff_screen.class);
	}

	@Test
	public void refreshShowsTheCurrentState() {
		TestApp.remindIn(h, 120);
		int id = addWidget();
		// Reminders are switched off only after the widget exists, so the refresh click must read
		// the current value.
		h.erinnerungAnAus = 0;
		click(id, R.id.update);

		assertEquals(app.getString(R.string.Widget_Erinnerungen_aus), text(id, R.id.update));
		assertEquals(View.VISIBLE, view(id, R.id.timestamp).getVisibility());
	}

	@Test
	public void textShowsRunningHeaterAndStartTime() {
		int id = addWidget();
		// A turn-on time of now counts as running, so the text is the mode plus the "on" string.
		h.lastTurnOn_DateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
		MyWidgetProvider.updateAppWidget(app);
		assertEquals(h.getModeText(app) + " " + app.getString(R.string.global_an), text(id, R.id.update));
		assertEquals("Camper", text(id, R.id.fzgName));

		// With the turn-on cleared and a timed start three hours ahead, the text becomes the mode,
		// a line break, then the weekday and HH:MM of that start.
		h.lastTurnOn_DateTime = "";
		Calendar start = Calendar.getInstance();
		start.add(Calendar.HOUR_OF_DAY, 3);
		h.lastStartWithTime_DateTime_asString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
		h.lastStartEinschaltHour = start.get(Calendar.HOUR_OF_DAY);
		h.lastStartEinschaltMinute = start.get(Calendar.MINUTE);
		MyWidgetProvider.updateAppWidget(app);
		assertEquals(String.format("%s\n%tA %tH:%tM", h.getModeText(app), start, start, start), text(id, R.id.update));
	}

	@Test
	public void widgetShowsTheHeaterWithTheEarliestOpenReminder() {
		Heizung boat = mdm.tc2.heizung1;
		TestApp.remindIn(h, 180);
		Calendar boatReminder = TestApp.remindIn(boat, 60);
		// The boat's reminder comes earlier than the camper's, so the boat is shown.
		assertSame(boat, MainDataManager.getHeizungToBeShownInWidget(app));

		// A declined stamp equal to the reminder's minute closes the boat's reminder, so the
		// camper is chosen again.
		boat.lastDeclinedErinnerung_DateTime_asString = minuteStamp(boatReminder);
		assertSame(h, MainDataManager.getHeizungToBeShownInWidget(app));

		// With its name empty, the boat is passed over even with the earliest reminder.
		mdm.tc2.name = "";
		TestApp.remindIn(boat, 10);
		assertSame(h, MainDataManager.getHeizungToBeShownInWidget(app));
	}

	@Test
	public void providesTheWidgetTextToAnotherApp() {
		h.erinnerungAnAus = 0;
		ProvideDataToExternalWidget activity = Robolectric.buildActivity(ProvideDataToExternalWidget.class).setup().get();

		// The activity answers through its result intent and finishes straight away.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("10,Camper," + app.getString(R.string.Widget_Erinnerungen_aus),
				shadowOf(activity).getResultIntent().getStringExtra("result"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void broadcastReceiverOpensTheMainScreen() {
		app.sendBroadcast(new Intent().setComponent(new ComponentName(app, BroadCastReceiver.class)));
		idle();

		nextStarted(OnOff_screen.class);
	}

	@Test
	public void confirmedServiceSendsTheStartLikeYes() {
		Calendar reminder = TestApp.remindIn(h, 120);
		Intent intent = new Intent(app, User_Confirmed_Erinnerung.class);
		// With no heater on the widget, the service starts nothing.
		mdm.heizungID_onWidget = 0; // as loaded after an upgrade, before the widget has shown a heater
		Robolectric.buildService(User_Confirmed_Erinnerung.class, intent).create().get().onHandleIntent(intent);
		assertNull(shadowOf(app).getNextStartedActivity());

		// ID 1 picks tc1's heater, and the command is started with TCnumber 1.
		mdm.heizungID_onWidget = 1;
		Robolectric.buildService(User_Confirmed_Erinnerung.class, intent).create().get().onHandleIntent(intent);

		assertEquals(minuteStamp(reminder), h.lastConfirmedErinnerung_DateTime_asString);
		Intent started = nextStarted(AlertAndCallUtility.class);
		assertEquals(String.format("START%tH%tM", reminder, reminder), started.getStringExtra("command"));
		assertEquals(1, started.getIntExtra("TCnumber", 0));
		assertEquals("WIDGET_CONFIRMATION", started.getStringExtra("str1"));
	}

	@Test
	public void declinedServiceStoresTheStampLikeNo() throws Exception {
		Calendar reminder = TestApp.remindIn(h, 120);
		int id = addWidget();
		Intent intent = new Intent(app, User_Declined_Erinnerung.class);
		// The service runs directly, and idle() lets the widget update it causes take effect.
		Robolectric.buildService(User_Declined_Erinnerung.class, intent).create().get().onHandleIntent(intent);
		idle();

		assertEquals(app.getString(R.string.Widget_Erinnerungen_an), text(id, R.id.update));
		TestApp.runStartedDBUpdateService();
		// The stamp must survive a restart once the DB update service has run.
		assertEquals(minuteStamp(reminder), TestApp.restart().tc1.heizung1.lastDeclinedErinnerung_DateTime_asString);
	}
}
