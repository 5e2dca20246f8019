package com.nordeNix.WebiTC3.screens;

import static com.nordeNix.WebiTC3.screens.ScreenTesting.freshApp;
import static com.nordeNix.WebiTC3.screens.ScreenTesting.savedAndReloaded;
import static com.nordeNix.WebiTC3.screens.ScreenTesting.send;
import static com.nordeNix.WebiTC3.screens.ScreenTesting.turn;
import static org.junit.Assert.assertEquals;

import com.nordeNix.Data.MainDataManager;
import com.nordeNix.WebiTC3.R;
import com.nordeNix.WebiTC3.wheelwidget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaufzeitScreenTest {
	@Test
	public void runTimePickedOnTheWheelIsSentAsTimerCommand() {
		MainDataManager app = freshApp();
		ActivityController<Laufzeit_screen> screen = Robolectric.buildActivity(Laufzeit_screen.class).setup();
		WheelView wheel = (WheelView) screen.get().findViewById(R.id.setDurationWheel);
		assertEquals(app.tc1.heizung1.duration - 1, wheel.getCurrentItem());
		turn(wheel, 14);
		screen.get().findViewById(R.id.SetDuration_SendBtn).performClick();
		assertEquals("1234TIMER1:015", send(screen));
		assertEquals(15, app.tc1.heizung1.duration);
		assertEquals(15, savedAndReloaded().tc1.heizung1.duration);
	}
}
