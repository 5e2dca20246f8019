package com.nordeNix.WebiTC3.screens;

import static com.nordeNix.WebiTC3.screens.ScreenTesting.freshApp;
import static com.nordeNix.WebiTC3.screens.ScreenTesting.savedAndReloaded;
import static com.nordeNix.WebiTC3.screens.ScreenTesting.send;
import static com.nordeNix.WebiTC3.screens.ScreenTesting.turn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EinschaltzeitScreenTest {
	private MainDataManager app;
	private ActivityController<Einschaltzeit_screen> screen;

	@Before
	public void openFromMenu() {
		app = freshApp();
		// as OnOff_screen's menu item einschaltzeit starts it
		Intent intent = new Intent(app, Einschaltzeit_screen.class).putExtra("Task", 1);
		screen = Robolectric.buildActivity(Einschaltzeit_screen.class, intent).setup();
	}

	private View view(int id) {
		return screen.get().findViewById(id);
	}

	@Test
	public void startTimePickedOnWheelsIsSentStoredShownAndDeleted() {
		turn((WheelView) view(R.id.TurnOnTime_hour), 7);
		turn((WheelView) view(R.id.TurnOnTime_minute), 5);
		view(R.id.TurnOnTime_SendBtn).performClick();
		assertEquals("START0705", send(screen));

		Heizung heizung = app.tc1.heizung1;
		assertEquals(7, heizung.lastStartEinschaltHour);
		assertEquals(5, heizung.lastStartEinschaltMinute);
		assertNotNull(heizung.getActiveEinschaltzeit());
		assertEquals(app.getString(R.string.TurnOnTime_ChangeBtn), ((Button) view(R.id.TurnOnTime_SendBtn)).getText().toString());
		assertEquals(View.VISIBLE, view(R.id.TurnOnTime_LoeschenBtn).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.TurnOnTime_CheckmarkBtn).getVisibility());
		assertEquals(7, ((WheelView) view(R.id.TurnOnTime_hour)).getCurrentItem());
		assertEquals(5, ((WheelView) view(R.id.TurnOnTime_minute)).getCurrentItem());
		Heizung saved = savedAndReloaded().tc1.heizung1;
		assertEquals(7, saved.lastStartEinschaltHour);
		assertNotNull(saved.getActiveEinschaltzeit());

		view(R.id.TurnOnTime_LoeschenBtn).performClick();
		assertEquals("STOP", send(screen));
		assertNull(heizung.getActiveEinschaltzeit());
		assertEquals(View.GONE, view(R.id.TurnOnTime_LoeschenBtn).getVisibility());
		assertEquals(app.getString(R.string.TurnOnTime_SendBtn), ((Button) view(R.id.TurnOnTime_SendBtn)).getText().toString());
	}

	@Test
	public void htmLevelDialogSendsTheLevel() {
		view(R.id.TurnOnTime_HTMBtn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		turn((WheelView) dialog.findViewById(R.id.theWheel), 2);
		dialog.findViewById(R.id.SetDuration_SendBtn).performClick();
		assertEquals("1234HTMLEVEL:3", send(screen));
		assertEquals(3, app.tc1.getHTMLevel());
		assertEquals("HTM\n" + app.getString(R.string.Settings_Level) + "\n3",
				((TextView) view(R.id.TurnOnTime_HTMTxt)).getText().toString());
	}

	@Test
	public void remindersButtonOpensReminderScreen() {
		view(R.id.TurnOnTime_ErinnerungenBtn).performClick();
		assertEquals(Erinnerung_screen.class.getName(),
				shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
	}
}
