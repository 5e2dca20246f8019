package com.nordeNix.WebiTC3.screens;

import static com.nordeNix.WebiTC3.screens.ScreenTesting.SIM;
import static com.nordeNix.WebiTC3.screens.ScreenTesting.freshApp;
import static com.nordeNix.WebiTC3.screens.ScreenTesting.idle;
import static com.nordeNix.WebiTC3.screens.ScreenTesting.savedAndReloaded;
import static com.nordeNix.WebiTC3.screens.ScreenTesting.send;
import static com.nordeNix.WebiTC3.screens.ScreenTesting.turn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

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
	private ActivityController<Temperatur_screen> screen;

	@Before
	public void setUp() {
		app = freshApp();
	}

	private void open() {
		// as OnOff_screen's menu item temperatur starts it
		Intent intent = new Intent(app, Temperatur_screen.class).putExtra("Task", 1);
		screen = Robolectric.buildActivity(Temperatur_screen.class, intent).setup();
	}

	private String text(int id) {
		return ((TextView) screen.get().findViewById(id)).getText().toString();
	}

	private String threshold(int button, int item) {
		screen.get().findViewById(button).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (item < 0) {
			dialog.findViewById(R.id.Temperatur_LoeschenBtn).performClick();
		} else {
			turn((WheelView) dialog.findViewById(R.id.theWheel), item);
			dialog.findViewById(R.id.Temperatur_OKBtn).performClick();
		}
		return send(screen);
	}

	@Test
	public void queryAndReplyFromTheTcShowTheTemperature() {
		open();
		screen.get().findViewById(R.id.Temperatur_AbfrageBtn).performClick();
		assertEquals("TEMP", send(screen));
		assertNotEquals("", app.tc1.lastTempAbfrageDateTime);

		// the TC's reply, as the demo mode delivers it to SMSReceiver
		app.sendBroadcast(new Intent("com.nordeNix.WebiTC3.SMSTest").putExtra("TESTSMSNR", SIM)
				.putExtra("TESTSMSTEXT", "Temperature: 21.0C"));
		idle();
		assertEquals(SMShasArrivedPopup_screen.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		screen.pause().resume(); // the popup closes
		assertEquals("21.0 \u00B0C", text(R.id.Temperatur_Wert).trim());
		assertEquals("21.0 \u00B0C", savedAndReloaded().tc1.lastTempAbfrageResult.trim());
	}

	@Test
	public void thresholdsAreSentOnceTheAlarmNumberIsConfirmed() {
		app.tc1.temperaturFuehler = 2; // external sensor: the alarm area shows
		open();
		EditText number = (EditText) screen.get().findViewById(R.id.Temperatur_SIM);
		number.setText("+491609876543");
		number.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "yes"
		assertEquals("1234NBANK:+491609876543", send(screen));

		assertEquals("1234HITEMP:25", threshold(R.id.Temperatur_ObereSchwelleBtn, 35));
		assertEquals("25 \u00B0C", text(R.id.Temperatur_ObereSchwelleWert));
		assertEquals("1234LOTEMP:-2", threshold(R.id.Temperatur_UntereSchwelleBtn, 8));
		assertEquals("-2 \u00B0C", text(R.id.Temperatur_UntereSchwelleWert));
		assertEquals("1234HITEMP:OFF", threshold(R.id.Temperatur_ObereSchwelleBtn, -1));
		assertEquals("- \u00B0C", text(R.id.Temperatur_ObereSchwelleWert));

		TC saved = savedAndReloaded().tc1;
		assertEquals("+491609876543", saved.temperaturSIM);
		assertEquals(-2, saved.lastUntereSchwelleSent);
		assertEquals(-1000, saved.lastObereSchwelleSent);
	}

	@Test
	public void thresholdWithoutAlarmNumberSaysItIsMissing() {
		app.tc1.temperaturFuehler = 2;
		open();
		screen.get().findViewById(R.id.Temperatur_UntereSchwelleBtn).performClick();
		Intent intent = shadowOf(screen.get()).getNextStartedActivity();
		MyDialogPopup_screen popup = Robolectric.buildActivity(MyDialogPopup_screen.class, intent).setup().get();
		assertEquals(app.getString(R.string.Temperatur_SIMForSchwellenIsMissingMessage),
				((TextView) popup.findViewById(R.id.smsBody)).getText().toString());
	}
}
