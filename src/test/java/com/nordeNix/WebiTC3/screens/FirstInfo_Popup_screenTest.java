/*
 * Checks that the first-info popup, which the main screen starts on a first start, stops appearing
 * once its checkbox is ticked, the choice saved and the app restarted.
 */
package com.nordeNix.WebiTC3.screens;

import static com.nordeNix.TestSupport.UserActions.idle;
import static com.nordeNix.TestSupport.UserActions.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.nordeNix.TestSupport.TestApp;
import com.nordeNix.WebiTC3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FirstInfo_Popup_screenTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** Opens the main screen and returns the FirstInfo popup it started, or null. */
	private Intent startMainScreen() {
		Robolectric.buildActivity(OnOff_screen.class).setup();
		idle();
		Intent started;
		// Drains the queue of started activities and skips the others, returning the first intent
		// aimed at the popup. A null component is skipped rather than compared, and an empty queue
		// gives null.
		while ((started = shadowOf(app).getNextStartedActivity()) != null) {
			if (started.getComponent() != null && started.getComponent().getClassName().equals(FirstInfo_Popup_screen.class.getName())) return started;
		}
		return null;
	}

	@Test
	public void showsOnFirstStartAndItsCheckBoxStopsItAfterARestart() throws Exception {
		TestApp.firstStart();
		Intent firstInfo = startMainScreen();
		assertNotNull(firstInfo);

		// The popup is built from the very intent the main screen sent, so it gets the same
		// extras.
		ActivityController<FirstInfo_Popup_screen> popup = Robolectric.buildActivity(FirstInfo_Popup_screen.class, firstInfo).setup();
		assertEquals(app.getString(R.string.FirstInfo_textWebasto), text(popup.get(), R.id.FirstInfo_theText));
		popup.get().findViewById(R.id.FirstInfo_ShowAgainCBBtn).performClick();
		popup.get().findViewById(R.id.FirstInfo_OKBtn).performClick();
		popup.pause().stop().destroy();

		// Runs the database update service started so far, so the ticked box is stored before the
		// restart reads it.
		TestApp.runStartedDBUpdateService();

		TestApp.restart();
		// After the restart the main screen starts no popup at all.
		assertNull(startMainScreen());
	}
}
