/*
 * Drives the start-time screen as the on/off screen's menu starts it, on a fresh database with a
 * SIM number for tc1. Each test gets a newly built screen from openFromMenu and acts through its
 * wheels and buttons. It then checks the SMS sent, the fields of heizung1, the buttons shown and,
 * through savedAndReloaded, what a reload keeps.
 */
package com.nordeNix.WebiTC3.screens;

import static com.nordeNix.TestSupport.SmsTraffic.sentSms;
import static com.nordeNix.TestSupport.TestApp.TC1_SIM;
import static com.nordeNix.TestSupport.TestApp.firstStartWithTc1Sim;
import static com.nordeNix.TestSupport.TestApp.savedAndReloaded;
import static com.nordeNix.TestSupport.UserActions.nextStarted;
import static com.nordeNix.TestSupport.UserActions.text;
import static com.nordeNix.TestSupport.UserActions.turnDialogWheel;
import static com.nordeNix.TestSupport.UserActions.turnWheel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import com.nordeNix.Data.Heizung;
import com.nordeNix.Data.MainDataManager;
import com.nordeNix.WebiTC3.R;
import com.nordeNix.WebiTC3.screens.Erinnerung.Erinnerung_screen;
import com.nordeNix.WebiTC3.wheelwidget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EinschaltzeitScreenTest {
	private MainDataManager app;
	/**
	 * Kept as the controller because sentSms takes it; the activity itself is reached through
	 * get().
	 */
	private ActivityController<Einschaltzeit_screen> screen;

	@Before
	public void openFromMenu() {
		app = firstStartWithTc1Sim();
		// as OnOff_screen's menu item einschaltzeit starts it
		Intent intent = new Intent(app, Einschaltzeit_screen.class).putExtra("Task", 1);
		screen = Robolectric.buildActivity(Einschaltzeit_screen.class, intent).setup();
	}

	private View view(int id) {
		return screen.get().findViewById(id);
	}

	@Test
	public void startTimePickedOnWheelsIsSentStoredShownAndDeleted() {
		// Hour wheel at 7 and minute wheel at 5 give the zero-padded command START0705.
		turnWheel((WheelView) view(R.id.TurnOnTime_hour), 7);
		turnWheel((WheelView) view(R.id.TurnOnTime_minute), 5);
		view(R.id.TurnOnTime_SendBtn).performClick();
		assertEquals(TC1_SIM + ": START0705", sentSms(screen));

		// After sending, heizung1 holds the time and an active start time. The send button turns
		// into a change button, with delete and checkmark shown and the wheels left on 7 and 5.
		Heizung heizung = app.tc1.heizung1;
		assertEquals(7, heizung.lastStartEinschaltHour);
		assertEquals(5, heizung.lastStartEinschaltMinute);
		assertNotNull(heizung.getActiveEinschaltzeit());
		assertEquals(app.getString(R.string.TurnOnTime_ChangeBtn), text(screen.get(), R.id.TurnOnTime_SendBtn));
		assertEquals(View.VISIBLE, view(R.id.TurnOnTime_LoeschenBtn).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.TurnOnTime_CheckmarkBtn).getVisibility());
		assertEquals(7, ((WheelView) view(R.id.TurnOnTime_hour)).getCurrentItem());
		assertEquals(5, ((WheelView) view(R.id.TurnOnTime_minute)).getCurrentItem());
		// The reload is a separate object, so heizung below is still the in-memory one the delete
		// step checks.
		Heizung saved = savedAndReloaded().tc1.heizung1;
		assertEquals(7, saved.lastStartEinschaltHour);
		assertNotNull(saved.getActiveEinschaltzeit());

		// Delete sends STOP, clears the active start time, hides itself and gives the send button
		// its first label back.
		view(R.id.TurnOnTime_LoeschenBtn).performClick();
		assertEquals(TC1_SIM + ": STOP", sentSms(screen));
		assertNull(heizung.getActiveEinschaltzeit());
		assertEquals(View.GONE, view(R.id.TurnOnTime_LoeschenBtn).getVisibility());
		assertEquals(app.getString(R.string.TurnOnTime_SendBtn), text(screen.get(), R.id.TurnOnTime_SendBtn));
	}

	@Test
	public void htmLevelDialogSendsTheLevel() {
		// The HTM button opens a wheel dialog; index 2 sends and stores level 3, so the wheel's
		// levels start at 1. The text shows HTM, the level label and the number on three lines.
		view(R.id.TurnOnTime_HTMBtn).performClick();
		turnDialogWheel(2).findViewById(R.id.SetDuration_SendBtn).performClick();
		assertEquals(TC1_SIM + ": 1234HTMLEVEL:3", sentSms(screen));
		assertEquals(3, app.tc1.getHTMLevel());
		assertEquals("HTM\n" + app.getString(R.string.Settings_Level) + "\n3",
				text(screen.get(), R.id.TurnOnTime_HTMTxt));
	}

	@Test
	public void remindersButtonOpensReminderScreen() {
		view(R.id.TurnOnTime_ErinnerungenBtn).performClick();
		// The reminder button must start the reminder screen.
		nextStarted(Erinnerung_screen.class);
	}
}
