/*
 * Tests SMSReceiver on SMS the radio hands over as PDUs and on the app's own test broadcast. Each
 * test checks TC 1's fields, the popup the receiver starts and, once, what survives a restart.
 * setUp starts the app on a new database and gives TC 1 the SIM number that senders are matched
 * against. popupText opens the started popup, reads its body, taps OK and destroys it, so the next
 * test step finds no stale screen.
 */
package com.nordeNix.WebiTC3;

import static com.nordeNix.TestSupport.SmsTraffic.receiveSms;
import static com.nordeNix.TestSupport.TestApp.TC1_SIM;
import static com.nordeNix.TestSupport.UserActions.idle;
import static com.nordeNix.TestSupport.UserActions.open;
import static com.nordeNix.TestSupport.UserActions.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.nordeNix.Data.TC;
import com.nordeNix.TestSupport.TestApp;
import com.nordeNix.WebiTC3.screens.SMShasArrivedPopup_screen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SMSReceiverTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private TC tc;

	@Before
	public void setUp() {
		tc = TestApp.firstStart().tc1;
		tc.simNr = TC1_SIM;
	}

	/** Shows the popup the app has started, closes it with OK and returns its text. */
	private static String popupText() {
		ActivityController<SMShasArrivedPopup_screen> popup = open(SMShasArrivedPopup_screen.class);
		String text = text(popup.get(), R.id.smsBody);
		popup.get().findViewById(R.id.SMS_OKBtn).performClick();
		popup.pause().stop().destroy();
		return text;
	}

	@Test
	public void smsFromTheTcSetsTheTemperatureShowsThePopupAndIsKeptForTheNextStart() throws InterruptedException {
		// Starting at 300, two received SMS at 9 each leave 282.
		tc.smsGuthaben = 300;
		tc.smsKosten = 9;
		receiveSms(TC1_SIM, "Temperature: -4.5C");

		assertEquals("-4.5 \u00B0C", tc.lastTempAbfrageResult.trim());
		assertTrue(tc.lastTempAbfrageDateTime.length() > 0);
		assertEquals("Temperature: -4.5C", popupText());
		receiveSms(TC1_SIM, "Message Executed: START (27m)");
		assertEquals("Message Executed: START (27m)", popupText());

		// The save runs through DBUpdateService, and the restart reloads TC 1 from the database
		// alone.
		TestApp.runStartedDBUpdateService();
		TC next = TestApp.restart().tc1;
		assertEquals("-4.5 \u00B0C", next.lastTempAbfrageResult.trim());
		// START with 27 minutes left stores a duration of 28.
		assertEquals(28, next.heizung1.duration);
		assertEquals(282, next.smsGuthaben);
	}

	@Test
	public void matchesTheSenderByTheLastSixDigits() {
		// "01701234567" and "+491701234567" differ in prefix but share the last six digits
		// "234567".
		receiveSms("01701234567", "Message Executed: START (27m)");

		assertEquals(28, tc.heizung1.duration);
		assertTrue(popupText().startsWith("Message Executed"));
	}

	@Test
	public void smsFromAnotherNumberChangesNothingAndShowsNothing() {
		receiveSms("+491709999999", "Temperature: 21.0C");

		assertEquals("", tc.lastTempAbfrageDateTime);
		// A non-matching sender must start no popup activity at all.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void withTheSmsCounterOnThePopupWarnsOfLowCredit() {
		tc.smsGuthaben = 105;
		tc.smsKosten = 9;
		receiveSms(TC1_SIM, "Temperature above limit");

		// 105 - 9 = 96 is asserted to trigger the credit warning. The warning follows the SMS text
		// after a blank line.
		assertEquals(96, tc.smsGuthaben);
		assertTrue(tc.lastObereSchwelleResult.length() > 0);
		String text = popupText();
		assertTrue(text, text.startsWith("Temperature above limit\n\n"));
		assertTrue(text, text.contains(app.getString(R.string.SMSZaehlerToast_GuthabenBetraegt1) + " 96 "));
	}

	@Test
	public void theAppsTestBroadcastTakesTheSamePath() {
		// The test broadcast carries the sender and text as extras, and its alarm updates only the
		// lower-limit result.
		Intent test = new Intent("com.nordeNix.WebiTC3.SMSTest");
		test.putExtra("TESTSMSNR", TC1_SIM);
		test.putExtra("TESTSMSTEXT", "Alarm: Temperature below limit: 05.0C");
		app.sendBroadcast(test);
		idle();

		assertTrue(tc.lastUntereSchwelleResult.length() > 0);
		assertEquals("", tc.lastObereSchwelleResult);
		assertTrue(popupText().startsWith("Alarm: Temperature below"));
	}

	@Test
	public void parsesTemperatureAndRemainingRunTime() {
		// Here onReceive is called directly, with no looper idling or popup. With heizung2 active,
		// "START2 (9m)" gives 10. "Temperature 5C", which has no colon, must not overwrite -3, and
		// "(xm)" must not throw.
		SMSReceiver r = new SMSReceiver();
		tc.heizung2.isActive = Constants.CONST_IS_ACTIVE;
		for (String text : new String[] { "Temperature: -3 Degree Celcius", "Message Executed: START2 (9m)",
				"Temperature 5C", "Message Executed: START (xm)" }) {
			Intent test = new Intent("com.nordeNix.WebiTC3.SMSTest");
			test.putExtra("TESTSMSNR", TC1_SIM);
			test.putExtra("TESTSMSTEXT", text);
			r.onReceive(app, test);
		}
		assertEquals("-3 \u00B0C", tc.lastTempAbfrageResult.trim());
		assertEquals(10, tc.heizung2.duration);
	}
}
