package com.nordeNix.Data;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/** Process start, background saves and reminder times for the tests of the data and its users. */
public final class TestApp {
	private TestApp() {}

	/**
	 * Starts the app as a new process does: the static data of an earlier test or start is dropped
	 * and the Application's onCreate loads everything from the database again.
	 */
	public static MainDataManager start() {
		MainDataManager.mainDataManager = null;
		MainDataManager.context = null;
		((MainDataManager) RuntimeEnvironment.getApplication()).onCreate();
		return MainDataManager.mainDataManager;
	}

	/** Runs the action and waits for the plain threads it starts (the app saves on those). */
	public static void runAndJoin(Runnable action) throws InterruptedException {
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		action.run();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(t) && t.getName().startsWith("Thread-")) t.join(10000);
		}
	}

	/**
	 * Runs the DBUpdateService the app started (other started services are passed over) as its
	 * IntentService worker would, and waits for the save.
	 */
	public static void runStartedDBUpdateService() throws InterruptedException {
		Intent next;
		do {
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			assertNotNull("DBUpdateService was not started", next);
		} while (!next.getComponent().getClassName().equals(DBUpdateService.class.getName()));
		final Intent started = next;
		runAndJoin(new Runnable() {
			public void run() {
				Robolectric.buildService(DBUpdateService.class, started).create().get().onHandleIntent(started);
			}
		});
	}

	/** Programs the heater's reminder on every day, minutesAhead from now, and returns that time. */
	public static Calendar remindIn(Heizung h, int minutesAhead) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MINUTE, minutesAhead);
		for (int d = 0; d < 7; d++) {
			h.programmedHours[d] = c.get(Calendar.HOUR_OF_DAY);
			h.programmedMinutes[d] = c.get(Calendar.MINUTE);
		}
		h.erinnerungAnAus = 1;
		return c;
	}
}
