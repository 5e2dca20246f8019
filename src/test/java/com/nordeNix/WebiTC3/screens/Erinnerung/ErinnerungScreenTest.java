/*
 * Drives the reminder screen, opened with Task 1 on a fresh database, through its on/off switch
 * and its week list of seven day rows with two time slots each. A tap on a slot opens a wheel
 * dialog whose OK stores the time in heizung1's programmedHours and programmedMinutes, or the
 * second-slot arrays. These arrays are indexed Monday 0 to Sunday 6, with -1 for an empty slot.
 * idle runs queued main-looper work so the list shows the change before rows are read, and
 * savedAndReloaded checks what a reload keeps.
 */
package com.nordeNix.WebiTC3.screens.Erinnerung;

import static com.nordeNix.TestSupport.TestApp.firstStartWithTc1Sim;
import static com.nordeNix.TestSupport.TestApp.savedAndReloaded;
import static com.nordeNix.TestSupport.UserActions.idle;
import static com.nordeNix.TestSupport.UserActions.label;
import static com.nordeNix.TestSupport.UserActions.toggle;
import static com.nordeNix.TestSupport.UserActions.turnWheel;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nordeNix.Data.Heizung;
import com.nordeNix.Data.MainDataManager;
import com.nordeNix.WebiTC3.R;
import com.nordeNix.WebiTC3.wheelwidget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ErinnerungScreenTest {
	private MainDataManager app;
	private Heizung heizung;
	private Erinnerung_screen screen;

	@Before
	public void open() {
		app = firstStartWithTc1Sim();
		heizung = app.tc1.heizung1;
		// as Einschaltzeit_screen's and Wettercheck_screen's buttons start it
		Intent intent = new Intent(app, Erinnerung_screen.class).putExtra("Task", 1);
		screen = Robolectric.buildActivity(Erinnerung_screen.class, intent).setup().get();
		idle();
	}

	private View row(int day) {
		// Takes the list's laid-out child at that position, not an adapter item, so day counts
		// from the first row shown.
		return ((ListView) screen.findViewById(R.id.ErinnerungenList)).getChildAt(day);
	}

	private String time(int day, int slot) {
		return ((TextView) row(day).findViewById(slot)).getText().toString();
	}

	/** Taps the day's time slot and returns the wheel dialog it opens. */
	private Dialog edit(int day, int slot) {
		row(day).findViewById(slot).performClick();
		// The dialog is taken as the latest one shown, so the call must come right after the
		// click, with no other dialog opening in between.
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void remindersSwitchOnAndOff() {
		// Reminders start off. Each toggle flips erinnerungAnAus between 0 and 1 and switches the
		// button label with it, and the 1 survives a reload.
		assertEquals(app.getString(R.string.AnAus_AusBtn), label(screen, R.id.Erinnerungen_anaus));
		toggle(screen, R.id.Erinnerungen_anaus);
		assertEquals(1, heizung.erinnerungAnAus);
		assertEquals(app.getString(R.string.AnAus_AnBtn), label(screen, R.id.Erinnerungen_anaus));
		assertEquals(1, savedAndReloaded().tc1.heizung1.erinnerungAnAus);
		toggle(screen, R.id.Erinnerungen_anaus);
		assertEquals(0, heizung.erinnerungAnAus);
		assertEquals(app.getString(R.string.AnAus_AusBtn), label(screen, R.id.Erinnerungen_anaus));
	}

	@Test
	public void weekListsTimesSetForMondayFillTheWorkdaysAndDeleteClearsASlot() {
		ListView list = (ListView) screen.findViewById(R.id.ErinnerungenList);
		assertEquals(7, list.getAdapter().getCount());
		assertEquals("Monday", list.getAdapter().getItem(0));
		assertEquals("Sunday", list.getAdapter().getItem(6));
		assertEquals("Monday", ((TextView) row(0).findViewById(R.id.wochentag)).getText().toString());

		// With every workday empty, Monday's first slot set to 07:05 is copied to Monday through
		// Friday, while Saturday and Sunday stay -1.
		Dialog dialog = edit(0, R.id.uhrzeit);
		turnWheel((WheelView) dialog.findViewById(R.id.TurnOnTime_hour), 7);
		turnWheel((WheelView) dialog.findViewById(R.id.TurnOnTime_minute), 5);
		dialog.findViewById(R.id.TurnOnTime_OKBtn).performClick();
		idle();
		assertArrayEquals(new int[] { 7, 7, 7, 7, 7, -1, -1 }, heizung.programmedHours);
		assertArrayEquals(new int[] { 5, 5, 5, 5, 5, -1, -1 }, heizung.programmedMinutes);
		// The copied time also shows in Tuesday's row, read from the list rather than the arrays.
		assertEquals("07:05", time(1, R.id.uhrzeit));

		dialog = edit(1, R.id.uhrzeit2); // second slot: opens at 17:30
		turnWheel((WheelView) dialog.findViewById(R.id.TurnOnTime_minute), 45);
		dialog.findViewById(R.id.TurnOnTime_OKBtn).performClick();
		idle();
		assertEquals("17:45", time(1, R.id.uhrzeit2));
		// Editing Tuesday's second slot fills no other day, so Monday's second slot still shows a
		// dash.
		assertEquals("-", time(0, R.id.uhrzeit2));

		// Deleting Monday's first slot clears Monday alone; Tuesday keeps 07:05.
		edit(0, R.id.uhrzeit).findViewById(R.id.TurnOnTime_LoeschenBtn).performClick();
		idle();
		assertEquals("-", time(0, R.id.uhrzeit));
		assertEquals("07:05", time(1, R.id.uhrzeit));

		Heizung saved = savedAndReloaded().tc1.heizung1;
		// After a reload Monday is -1, Tuesday to Friday keep 7, and Tuesday's second slot keeps
		// 17:45.
		assertArrayEquals(new int[] { -1, 7, 7, 7, 7, -1, -1 }, saved.programmedHours);
		assertEquals(17, saved.programmedHours2[1]);
		assertEquals(45, saved.programmedMinutes2[1]);
	}

	@Test
	public void mondayFillsNoWorkdayOnceOneIsSet() {
		// OK without turning stores the dialog's starting time for Wednesday, so a workday is
		// already set before Monday is edited.
		edit(2, R.id.uhrzeit).findViewById(R.id.TurnOnTime_OKBtn).performClick(); // Wednesday: opens at 06:30
		idle();
		Dialog dialog = edit(0, R.id.uhrzeit);
		turnWheel((WheelView) dialog.findViewById(R.id.TurnOnTime_hour), 8);
		dialog.findViewById(R.id.TurnOnTime_OKBtn).performClick();
		// Monday's 8 stays on Monday alone; Wednesday keeps its 6 and every other day stays -1.
		assertArrayEquals(new int[] { 8, -1, 6, -1, -1, -1, -1 }, heizung.programmedHours);
	}
}
