/*
 * setUp chooses a fixed-offset default zone that puts the local clock at 10:00:30 today, and
 * restoreZone puts the old zone back after each test. inDays builds stamps relative to that day,
 * and format turns results into minute strings for comparison. Each check then places a programmed
 * or sent time just before or just after that clock.
 */
package com.nordeNix.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** The start-time and reminder rules of Heizung, with the local clock set to 10:00 (:30 s) through the time zone. */
@RunWith(RobolectricTestRunner.class)
public class HeizungScheduleTest {
	private final TimeZone savedZone = TimeZone.getDefault();
	private Heizung heizung;
	private int today, tomorrow; // indices into the programmed days, Monday = 0

	@Before
	public void clockAtTen() {
		MainDataManager.context = RuntimeEnvironment.getApplication();
		long day = 24 * 3600 * 1000L;
		// The offset is the wanted local time of day minus the current UTC time of day. For
		// example, at 14:20:00 UTC it is 10:00:30 - 14:20:00 = -4 h 19 min 30 s. floorMod keeps
		// the subtracted part in [0, one day), so the offset fits an int of milliseconds.
		long offset = (10 * 3600 + 30) * 1000L - Math.floorMod(System.currentTimeMillis(), day);
		TimeZone.setDefault(new SimpleTimeZone((int) offset, "ten"));
		heizung = new Heizung();
		// Calendar numbers Sunday 1 to Saturday 7; adding 5 mod 7 maps Monday (2) to 0 and Sunday
		// (1) to 6.
		today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
		tomorrow = (today + 1) % 7;
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(savedZone);
	}

	private static String format(Calendar c) {
		// Minute resolution, so the 30 seconds of the pinned clock never show up in a comparison.
		return c == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(c.getTime());
	}

	private static String inDays(int days, String hhmm) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, days);
		// %tF prints the calendar's date as yyyy-MM-dd in the pinned zone, so the stamp stays
		// relative to today.
		return String.format("%tF %s", c, hhmm);
	}

	@Test
	public void startTimeFallsOnTheSendDayOnlyWhenLaterThanTheSendTime() {
		// Sent at 22:15: 06:30 is earlier, so the next day; 23:00 is later, so the same day; 22:15
		// itself is not later, so the next day. 2024 is a leap year, so 23:50 on Feb 29 rolls to
		// Mar 1.
		assertEquals("2024-03-05 06:30", format(heizung.computeEinschaltzeitDateTime("2024-03-04 22:15:00", 6, 30)));
		assertEquals("2024-03-04 23:00", format(heizung.computeEinschaltzeitDateTime("2024-03-04 22:15:00", 23, 0)));
		assertEquals("2024-03-05 22:15", format(heizung.computeEinschaltzeitDateTime("2024-03-04 22:15:00", 22, 15)));
		assertEquals("2024-03-01 00:10", format(heizung.computeEinschaltzeitDateTime("2024-02-29 23:50:00", 0, 10)));
	}

	@Test
	public void startTimeIsActiveOnlyWhileItLiesAhead() {
		heizung.lastStartEinschaltHour = 7;
		heizung.lastStartEinschaltMinute = 5;
		heizung.lastStartWithTime_DateTime_asString = inDays(0, "09:59:00");
		// Sent at 09:59 today, 07:05 had passed, so the start is tomorrow 07:05, which still lies
		// ahead.
		assertEquals(inDays(1, "07:05"), format(heizung.getActiveEinschaltzeit()));
		heizung.lastStartWithTime_DateTime_asString = inDays(-1, "22:00:00");
		assertNull(heizung.getActiveEinschaltzeit()); // was today 07:05
		heizung.lastStartWithTime_DateTime_asString = "";
		assertNull(heizung.getActiveEinschaltzeit());
		heizung.lastStartWithTime_DateTime_asString = inDays(0, "09:59:00");
		// An hour of -66 gives no active start even with a valid send stamp.
		heizung.lastStartEinschaltHour = -66;
		assertNull(heizung.getActiveEinschaltzeit());
	}

	@Test
	public void stampsWithoutSecondsCountAsNoStamp() {
		heizung.duration = 30;
		heizung.lastTurnOn_DateTime = inDays(0, "09:50:00");
		heizung.lastTurnOff_DateTime = inDays(0, "09:55"); // minute stamp, as the reminder stamps are
		// The minute-only turn-off stamp is ignored, so the rest runs from 09:50:00. After 10.5
		// minutes of 30, 19.5 remain, reported as 19.
		assertEquals(19, heizung.getRestlaufzeitFromLastTurnOn());
		heizung.lastStartEinschaltHour = 7;
		heizung.lastStartEinschaltMinute = 5;
		heizung.lastStartWithTime_DateTime_asString = inDays(0, "09:59");
		// The same send time that gave tomorrow 07:05 above gives null once it lacks seconds.
		assertNull(heizung.getActiveEinschaltzeit());
	}

	@Test
	public void lastSentStartTimeRecursTodayIfAheadElseTomorrow() {
		assertNull(heizung.getNextPossibleESZDateTimeUsingLastSentEinschaltzeitHoutMinute());
		heizung.lastStartEinschaltHour = 10;
		heizung.lastStartEinschaltMinute = 1;
		// 10:01 is still ahead of 10:00:30, so today; 10:00 passed 30 seconds ago, so tomorrow.
		assertEquals(inDays(0, "10:01"), format(heizung.getNextPossibleESZDateTimeUsingLastSentEinschaltzeitHoutMinute()));
		heizung.lastStartEinschaltMinute = 0;
		assertEquals(inDays(1, "10:00"), format(heizung.getNextPossibleESZDateTimeUsingLastSentEinschaltzeitHoutMinute()));
	}

	@Test
	public void nextReminderIsTodaysSlotAheadElseTomorrowsBeforeThisTime() {
		assertNull(heizung.erinnerungInNext24hours());
		// The first slot today has passed, so the second slot at 11:00 is the one returned.
		heizung.programmedHours[today] = 9; // passed
		heizung.programmedMinutes[today] = 0;
		heizung.programmedHours2[today] = 11;
		heizung.programmedMinutes2[today] = 0;
		assertEquals(inDays(0, "11:00"), format(heizung.erinnerungInNext24hours()));

		// An hour of -1 leaves the slot unused.
		heizung.programmedHours2[today] = -1;
		// Tomorrow 10:01 lies 24 h 0 min 30 s ahead of 10:00:30.
		heizung.programmedHours[tomorrow] = 10;
		heizung.programmedMinutes[tomorrow] = 1;
		assertNull(heizung.erinnerungInNext24hours()); // more than 24 hours ahead
		heizung.programmedHours2[tomorrow] = 9;
		heizung.programmedMinutes2[tomorrow] = 59;
		// 09:59 tomorrow is 23 h 58.5 min ahead, so the second slot is chosen while the first is
		// out of reach.
		assertEquals(inDays(1, "09:59"), format(heizung.erinnerungInNext24hours()));
	}

	@Test
	public void programmedDaysStartOnMonday() {
		assertEquals(0, heizung.getIndexInProgrammedDays(Calendar.MONDAY));
		assertEquals(5, heizung.getIndexInProgrammedDays(Calendar.SATURDAY));
		assertEquals(6, heizung.getIndexInProgrammedDays(Calendar.SUNDAY));
	}
}
