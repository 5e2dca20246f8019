/*
 * Drives the mode screen as the main screen's mode button opens it, on a fresh database with tc1's
 * SIM number. choose builds the screen and picks a spinner position, and pressSend sends it. The
 * tests then check the SMS, heizung1's stored mode and, after the main screen resumes, its mode
 * text, button picture and what a reload keeps. The spinner's positions map to different modes and
 * commands depending on individual select and the heater variant.
 */
package com.nordeNix.WebiTC3.screens;

import static com.nordeNix.TestSupport.SmsTraffic.sentSms;
import static com.nordeNix.TestSupport.TestApp.TC1_SIM;
import static com.nordeNix.TestSupport.TestApp.firstStartWithTc1Sim;
import static com.nordeNix.TestSupport.TestApp.savedAndReloaded;
import static com.nordeNix.TestSupport.UserActions.idle;
import static com.nordeNix.TestSupport.UserActions.nextStarted;
import static com.nordeNix.TestSupport.UserActions.openMainScreen;
import static com.nordeNix.TestSupport.UserActions.turnDialogWheel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.nordeNix.Data.Heizung;
import com.nordeNix.Data.MD_HeizungVariant;
import com.nordeNix.Data.MainDataManager;
import com.nordeNix.WebiTC3.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SetModeScreenTest {
	private MainDataManager app;
	private Heizung heizung;

	@Before
	public void setUp() {
		app = firstStartWithTc1Sim();
		heizung = app.tc1.heizung1;
	}

	/** Opens the mode screen as the main screen's mode button does, picks the spinner position and presses send. */
	private ActivityController<SetMode_screen> choose(int position) {
		// The command extra 1 is what the main screen's mode button sends. idle runs the work
		// queued by the selection before the caller presses send.
		Intent intent = new Intent(app, SetMode_screen.class).putExtra("command", 1);
		ActivityController<SetMode_screen> screen = Robolectric.buildActivity(SetMode_screen.class, intent).setup();
		((Spinner) screen.get().findViewById(R.id.Spinner01)).setSelection(position);
		idle();
		return screen;
	}

	private static void pressSend(ActivityController<SetMode_screen> screen) {
		screen.get().findViewById(R.id.SetMode_SendBtn).performClick();
	}

	private String chooseAndSend(int position) {
		ActivityController<SetMode_screen> screen = choose(position);
		pressSend(screen);
		return sentSms(screen);
	}

	@Test
	public void fanHeatingAndAutomaticAreSentAndShownOnTheMainScreen() {
		ActivityController<OnOff_screen> main = openMainScreen(true);
		TextView modeText = (TextView) main.get().findViewById(R.id.AnAus_ModeTxt);
		main.get().findViewById(R.id.AnAus_ModeBtn).performClick();
		nextStarted(SetMode_screen.class);
		// The main screen stays paused while the mode screen is open and is resumed to refresh its
		// mode text and button picture.
		main.pause();

		// Position 1 sends SUMMER and stores mode 4, which the main screen shows as ventilation
		// with its own picture.
		assertEquals(TC1_SIM + ": SUMMER", chooseAndSend(1));
		assertEquals(4, heizung.mode);
		main.resume();
		assertEquals("Ventilation", modeText.getText().toString());
		assertEquals(R.drawable.avatartype_limousine_modus_lueften,
				shadowOf(main.get().findViewById(R.id.AnAus_ModeBtn).getBackground()).getCreatedFromResId());

		main.pause();
		// Position 0 sends WINTER and stores mode 3.
		assertEquals(TC1_SIM + ": WINTER", chooseAndSend(0));
		assertEquals(3, heizung.mode);

		// Position 2 opens a temperature wheel. Index 16 gives 21, sent as AUTOMODE:21, with mode
		// 5 and autoTemp 21 stored and kept across a reload.
		ActivityController<SetMode_screen> screen = choose(2);
		turnDialogWheel(16).findViewById(R.id.Temperatur_OKBtn).performClick();
		pressSend(screen);
		assertEquals(TC1_SIM + ": AUTOMODE:21", sentSms(screen));
		assertEquals(5, heizung.mode);
		assertEquals(21, heizung.autoTemp);
		main.resume();
		assertEquals("Automatic", modeText.getText().toString());
		Heizung saved = savedAndReloaded().tc1.heizung1;
		assertEquals(5, saved.mode);
		assertEquals(21, saved.autoTemp);
	}

	@Test
	public void individualSelectSendsTheComfortCommands() {
		heizung.setIndividualSelect(true);
		// With individual select on, positions 0 to 2 send these comfort commands and store modes
		// 13, 14 and 15.
		String[] comfort = { "1234COMFORT:0", "1234COMFORT:4", "1234COMFORT:2" };
		for (int position = 0; position < comfort.length; position++) {
			assertEquals(TC1_SIM + ": " + comfort[position], chooseAndSend(position));
			assertEquals(13 + position, heizung.mode);
		}
	}

	@Test
	public void onlyASwitchIntoHeatingFromFanSendsWinter() {
		// Under this variant, position 2 only stores mode 5 and finishes the screen. heizung1 is
		// set even though heater 2 is active, and heater 2's mode is left as it was.
		heizung.setHeizungVariantType(MD_HeizungVariant.HeizungVariantType.HeizungVariantType_AirTop40_55.getValue());
		heizung.isActive = 0; // heater 2 is the active one; the screen shows and sets heater 1 all the same
		app.tc1.heizung2.isActive = 1;
		int mode2 = app.tc1.heizung2.mode;
		ActivityController<SetMode_screen> boost = choose(2);
		pressSend(boost);
		assertTrue(boost.get().isFinishing());
		assertNull(shadowOf(boost.get()).getNextStartedActivity()); // heating to heating: stored only
		assertEquals(5, heizung.mode);
		assertEquals(mode2, app.tc1.heizung2.mode);

		// Position 3 stores 6 and sends SUMMER; going back to position 1 stores 4 and sends
		// WINTER.
		assertEquals(TC1_SIM + ": SUMMER", chooseAndSend(3));
		assertEquals(6, heizung.mode);
		assertEquals(TC1_SIM + ": WINTER", chooseAndSend(1));
		assertEquals(4, heizung.mode);
	}
}
