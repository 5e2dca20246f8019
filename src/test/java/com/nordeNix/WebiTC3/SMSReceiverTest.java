package com.nordeNix.WebiTC3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.nordeNix.Data.MainDataManager;
import com.nordeNix.Data.TC;
import com.nordeNix.Data.TestApp;
import com.nordeNix.WebiTC3.screens.SMShasArrivedPopup_screen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SMSReceiverTest {
	private static final String TC_SIM = "+491701234567";
	private final Application app = RuntimeEnvironment.getApplication();
	private TC tc;

	@Before
	public void setUp() {
		tc = TestApp.start().tc1;
		tc.simNr = TC_SIM;
	}

	/** A GSM 03.40 SMS-DELIVER PDU (no SMSC, 7-bit text) as the radio hands it to the app. */
	static byte[] deliverPdu(String from, String text) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		String digits = from.replace("+", "");
		o.write(0);
		o.write(0x04);
		o.write(digits.length());
		o.write(from.startsWith("+") ? 0x91 : 0x81);
		String d = digits.length() % 2 == 0 ? digits : digits + "F";
		for (int i = 0; i < d.length(); i += 2) o.write(Integer.parseInt("" + d.charAt(i + 1) + d.charAt(i), 16));
		o.write(0);
		o.write(0);
		for (int i = 0; i < 7; i++) o.write(0x21);
		byte[] ud = new byte[(text.length() * 7 + 7) / 8];
		for (int i = 0; i < text.length(); i++) {
			int c = text.charAt(i) & 0x7f, bit = i * 7;
			ud[bit / 8] |= (byte) (c << (bit % 8));
			if (bit % 8 > 1) ud[bit / 8 + 1] |= (byte) (c >> (8 - bit % 8));
		}
		o.write(text.length());
		o.write(ud, 0, ud.length);
		return o.toByteArray();
	}

	private void receiveSms(String from, String text) {
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		sms.putExtra("pdus", new Object[] { deliverPdu(from, text) });
		sms.putExtra("format", "3gpp");
		app.sendBroadcast(sms);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String popupText(Intent started) {
		assertEquals(SMShasArrivedPopup_screen.class.getName(), started.getComponent().getClassName());
		SMShasArrivedPopup_screen popup = Robolectric.buildActivity(SMShasArrivedPopup_screen.class, started).setup().get();
		return ((TextView) popup.findViewById(R.id.smsBody)).getText().toString();
	}

	@Test
	public void smsFromTheTcSetsTheTemperatureAndShowsThePopup() {
		receiveSms(TC_SIM, "Temperature: 21.0C");

		assertEquals("21.0 \u00B0C", tc.lastTempAbfrageResult.trim());
		assertTrue(tc.lastTempAbfrageDateTime.length() > 0);
		assertEquals("Temperature: 21.0C", popupText(shadowOf(app).getNextStartedActivity()));
	}

	@Test
	public void matchesTheSenderByTheLastSixDigits() {
		receiveSms("01701234567", "Message Executed: START (27m)");

		assertEquals(28, tc.heizung1.duration);
		assertTrue(popupText(shadowOf(app).getNextStartedActivity()).startsWith("Message Executed"));
	}

	@Test
	public void smsFromAnotherNumberChangesNothingAndShowsNothing() {
		receiveSms("+491709999999", "Temperature: 21.0C");

		assertEquals("", tc.lastTempAbfrageDateTime);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void withTheSmsCounterOnThePopupWarnsOfLowCredit() {
		tc.smsGuthaben = 105;
		tc.smsKosten = 9;
		receiveSms(TC_SIM, "Temperature above limit");

		assertEquals(96, tc.smsGuthaben);
		assertTrue(tc.lastObereSchwelleResult.length() > 0);
		String text = popupText(shadowOf(app).getNextStartedActivity());
		assertTrue(text, text.startsWith("Temperature above limit\n\n"));
		assertTrue(text, text.contains(app.getString(R.string.SMSZaehlerToast_GuthabenBetraegt1) + " 96 "));
	}

	@Test
	public void theAppsTestBroadcastTakesTheSamePath() {
		Intent test = new Intent("com.nordeNix.WebiTC3.SMSTest");
		test.putExtra("TESTSMSNR", TC_SIM);
		test.putExtra("TESTSMSTEXT", "Alarm: Temperature below limit: 05.0C");
		app.sendBroadcast(test);
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(tc.lastUntereSchwelleResult.length() > 0);
		assertEquals("", tc.lastObereSchwelleResult);
		assertTrue(popupText(shadowOf(app).getNextStartedActivity()).startsWith("Alarm: Temperature below"));
	}

	@Test
	public void parsesTemperatureAndRemainingRunTime() {
		SMSReceiver r = new SMSReceiver();
		tc.heizung2.isActive = Constants.CONST_IS_ACTIVE;
		for (String text : new String[] { "Temperature: -3 Degree Celcius", "Message Executed: START2 (9m)",
				"Temperature 5C", "Message Executed: START (xm)" }) {
			Intent test = new Intent("com.nordeNix.WebiTC3.SMSTest");
			test.putExtra("TESTSMSNR", TC_SIM);
			test.putExtra("TESTSMSTEXT", text);
			r.onReceive(app, test);
		}
		assertEquals("-3 \u00B0C", tc.lastTempAbfrageResult.trim());
		assertEquals(10, tc.heizung2.duration);
	}
}
