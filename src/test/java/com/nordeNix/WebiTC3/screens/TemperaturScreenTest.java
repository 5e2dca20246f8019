/*
 * Robolectric tests for Temperatur_screen, opened with Task 1 as the main screen's menu opens it,
 * after a fresh first start with TC 1's SIM. They click the query and threshold buttons, compare
 * the SMS each click sends through sentSms(screen), and feed a TC reply through the SMSTest
 * broadcast. Results are checked on screen and again after savedAndReloaded. threshold() wraps one
 * threshold dialog, and open() must come after any change a test makes to app.tc1.
 */
package com.nordeNix.WebiTC3.screens;

import static com.nordeNix.TestSupport.SmsTraffic.sentSms;
import static com.nordeNix.TestSupport.TestApp.TC1_SIM;
import static com.nordeNix.TestSupport.TestApp.firstStartWithTc1Sim;
import static com.nordeNix.TestSupport.TestApp.savedAndReloaded;
import static com.nordeNix.TestSupport.UserActions.idle;
import static com.nordeNix.TestSupport.UserActions.nextStarted;
import static com.nordeNix.TestSupport.UserActions.press;
import static com.nordeNix.TestSupport.UserActions.text;
import static com.nordeNix.TestSupport.UserActions.turnWheel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import com.nordeNix.Data.MainDataManager;
import com.nordeNix.Data.TC;
import com.nordeNix.WebiTC3.R;
import com.nordeNix.WebiTC3.wheelwidget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TemperaturScreenTest {
	private MainDataManager app;
	/**
	 * Set only by open(), so each test adjusts app.tc1 first and then calls open().
	 */
	private ActivityController<Temperatur_screen> screen;

	@Before
	public void setUp() {
		app = firstStartWithTc1Sim();
	}

	private void open() {
		// as OnOff_screen's menu item temperatur starts it
		Intent intent = new Intent(app, Temperatur_screen.class).putExtra("Task", 1);
		screen = Robolectric.buildActivity(Temperatur_screen.class, intent).setup();
	}

	/**
	 * Returns the SMS sent by one threshold dialog: item is the wheel index confirmed with OK, and
	 * any negative item presses Delete instead.
	 */
	private String threshold(int button, int item) {
		screen.get().findViewById(button).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (item < 0) {
			dialog.findViewById(R.id.Temperatur_LoeschenBtn).performClick();
		} else {
			turnWheel((WheelView) dialog.findViewById(R.id.theWheel), item);
			dialog.findViewById(R.id.Temperatur_OKBtn).performClick();
		}
		return sentSms(screen);
	}

	@Test
	public void queryAndReplyFromTheTcShowTheTemperature() {
		open();
		screen.get().findViewById(R.id.Temperatur_AbfrageBtn).performClick();
		assertEquals(TC1_SIM + ": TEMP", sentSms(screen));
		// The query time is recorded, so it no longer equals the empty string.
		assertNotEquals("", app.tc1.lastTempAbfrageDateTime);

		// the TC's reply, as the demo mode delivers it to SMSReceiver
		app.sendBroadcast(new Intent("com.nordeNix.WebiTC3.SMSTest").putExtra("TESTSMSNR", TC1_SIM)
				.putExtra("TESTSMSTEXT", "Temperature: 21.0C"));
		idle();
		nextStarted(SMShasArrivedPopup_screen.class);
		screen.pause().resume(); // the popup closes
		// The reply's 21.0C is shown as 21.0, a space, the degree sign and C, and the same text
		// survives save and reload.
		assertEquals("21.0 \u00B0C", text(screen.get(), R.id.Temperatur_Wert).trim());
		assertEquals("21.0 \u00B0C", savedAndReloaded().tc1.lastTempAbfrageResult.trim());
	}

	@Test
	public void thresholdsAreSentOnceTheAlarmNumberIsConfirmed() {
		app.tc1.temperaturFuehler = 2; // external sensor: the alarm area shows
		open();
		EditText number = (EditText) screen.get().findViewById(R.id.Temperatur_SIM);
		number.setText("+491609876543");
		// Enter on the number field opens a confirmation dialog, and NBANK is sent with the PIN
		// 1234 only after it is answered.
		number.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE); // "yes"
		assertEquals(TC1_SIM + ": 1234NBANK:+491609876543", sentSms(screen));

		// The wheel items match values starting at -10: item 35 gives -10 + 35 = 25 for HITEMP,
		// and item 8 gives -10 + 8 = -2 for LOTEMP.
		assertEquals(TC1_SIM + ": 1234HITEMP:25", threshold(R.id.Temperatur_ObereSchwelleBtn, 35));
		assertEquals("25 \u00B0C", text(screen.get(), R.id.Temperatur_ObereSchwelleWert));
		assertEquals(TC1_SIM + ": 1234LOTEMP:-2", threshold(R.id.Temperatur_UntereSchwelleBtn, 8));
		assertEquals("-2 \u00B0C", text(screen.get(), R.id.Temperatur_UntereSchwelleWert));
		// Delete sends HITEMP:OFF and shows a dash in place of the number.
		assertEquals(TC1_SIM + ": 1234HITEMP:OFF", threshold(R.id.Temperatur_ObereSchwelleBtn, -1));
		assertEquals("- \u00B0C", text(screen.get(), R.id.Temperatur_ObereSchwelleWert));

		// After save and reload the alarm number and lower threshold are kept, and the deleted
		// upper threshold reads -1000.
		TC saved = savedAndReloaded().tc1;
		assertEquals("+491609876543", saved.temperaturSIM);
		assertEquals(-2, saved.lastUntereSchwelleSent);
		assertEquals(-1000, saved.lastObereSchwelleSent);
	}

	@Test
	public void thresholdWithoutAlarmNumberSaysItIsMissing() {
		app.tc1.temperaturFuehler = 2;
		open();
		// With no alarm number stored, the button starts MyDialogPopup_screen, which is built from
		// that Intent to read its message.
		screen.get().findViewById(R.id.Temperatur_UntereSchwelleBtn).performClick();
		Intent intent = shadowOf(screen.get()).getNextStartedActivity();
		MyDialogPopup_screen popup = Robolectric.buildActivity(MyDialogPopup_screen.class, intent).setup().get();
		assertEquals(app.getString(R.string.Temperatur_SIMForSchwellenIsMissingMessage), text(popup, R.id.smsBody));
	}
}
