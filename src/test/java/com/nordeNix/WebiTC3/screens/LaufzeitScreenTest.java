/*
 * Checks the run-time screen's wheel on a fresh database: its starting position and drawn label
 * for heizung1's duration, the timer SMS it sends, and that the new duration is stored and
 * survives a reload.
 */
package com.nordeNix.WebiTC3.screens;

import static com.nordeNix.TestSupport.SmsTraffic.sentSms;
import static com.nordeNix.TestSupport.TestApp.TC1_SIM;
import static com.nordeNix.TestSupport.TestApp.firstStartWithTc1Sim;
import static com.nordeNix.TestSupport.TestApp.savedAndReloaded;
import static com.nordeNix.TestSupport.UserActions.turnWheel;
import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;
import android.graphics.Paint;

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
	/** The label the wheel draws nearest to its middle. */
	private static String middleLabel(WheelView wheel) {
		final float middle = wheel.getHeight() / 2f;
		final String[] label = new String[1];
		// Draws the wheel onto a canvas that only records drawText calls and keeps the trimmed
		// text whose baseline lies nearest half the wheel's height. The one-element array lets the
		// anonymous canvas hand that text out.
		wheel.draw(new Canvas() {
			float nearest = Float.MAX_VALUE;

			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				if (Math.abs(y - middle) < nearest) {
					nearest = Math.abs(y - middle);
					label[0] = text.trim();
				}
			}
		});
		return label[0];
	}

	@Test
	public void runTimePickedOnTheWheelIsSentAsTimerCommand() {
		MainDataManager app = firstStartWithTc1Sim();
		ActivityController<Laufzeit_screen> screen = Robolectric.buildActivity(Laufzeit_screen.class).setup();
		WheelView wheel = (WheelView) screen.get().findViewById(R.id.setDurationWheel);
		// The wheel index is the duration minus one.
		assertEquals(app.tc1.heizung1.duration - 1, wheel.getCurrentItem());
		assertEquals(String.valueOf(app.tc1.heizung1.duration), middleLabel(wheel));
		// Index 14 shows 15, which is sent as TIMER1:015, padded to three digits.
		turnWheel(wheel, 14);
		assertEquals("15", middleLabel(wheel));
		screen.get().findViewById(R.id.SetDuration_SendBtn).performClick();
		assertEquals(TC1_SIM + ": 1234TIMER1:015", sentSms(screen));
		assertEquals(15, app.tc1.heizung1.duration);
		assertEquals(15, savedAndReloaded().tc1.heizung1.duration);
	}
}
