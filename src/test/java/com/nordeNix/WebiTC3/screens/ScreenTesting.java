package com.nordeNix.WebiTC3.screens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.nordeNix.Data.MainDataManager;
import com.nordeNix.WebiTC3.AlertAndCallUtility;
import com.nordeNix.WebiTC3.wheelwidget.WheelView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSmsManager;

import java.time.Duration;

/** Shared steps for the screen tests: a freshly started app, wheel turns and sends through AlertAndCallUtility. */
public final class ScreenTesting {
	public static final String SIM = "+491701234567";

	private ScreenTesting() {
	}

	/**
	 * The data of a first start, as the app has it after MainDataManager.onCreate and OnOff_screen's
	 * defaults (the static instance of an earlier test is replaced), with the SMS permissions granted
	 * and the TC's SIM number set.
	 */
	public static MainDataManager freshApp() {
		MainDataManager app = (MainDataManager) RuntimeEnvironment.getApplication();
		MainDataManager.context = app;
		if (MainDataManager.mainDataManager != app) {
			// onCreate kept the instance of an earlier test: start this one as onCreate does
			MainDataManager.mainDataManager = app;
			app.init();
		}
		app.setDefaultsDependingOnFirstInstallation(app.getAppIsFirstInstallation());
		app.tc1.simNr = SIM;
		shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS,
				Manifest.permission.READ_PHONE_STATE);
		return app;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/**
	 * Turns the wheel to item as a user: brought there, then dragged just past the touch slop (less
	 * than half a row of the 30 sp wheels), held and let go, so it settles back there.
	 */
	public static void turn(WheelView wheel, int item) {
		wheel.setCurrentItem(item);
		float drag = ViewConfiguration.get(wheel.getContext()).getScaledTouchSlop() + 4;
		long t = SystemClock.uptimeMillis();
		touch(wheel, t, t, MotionEvent.ACTION_DOWN, 0);
		for (int i = 1; i <= 4; i++) touch(wheel, t, t + 100 * i, MotionEvent.ACTION_MOVE, drag * i / 4);
		touch(wheel, t, t + 1500, MotionEvent.ACTION_MOVE, drag);
		touch(wheel, t, t + 1500, MotionEvent.ACTION_UP, drag);
		idle();
	}

	private static void touch(WheelView wheel, long downTime, long time, int action, float up) {
		MotionEvent e = MotionEvent.obtain(downTime, time, action, 50, 200 - up, 0);
		wheel.dispatchTouchEvent(e);
		e.recycle();
	}

	/**
	 * Runs the AlertAndCallUtility that the screen started, as Android does (the screen paused
	 * meanwhile and resumed after), and returns the SMS text it sent to the TC's SIM number.
	 */
	public static String send(ActivityController<?> screen) {
		idle();
		Intent intent = shadowOf(screen.get()).getNextStartedActivity();
		assertEquals(AlertAndCallUtility.class.getName(), intent.getComponent().getClassName());
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		sms.clearLastSentTextMessageParams();
		screen.pause();
		ActivityController<AlertAndCallUtility> utility = Robolectric.buildActivity(AlertAndCallUtility.class, intent).setup();
		idle();
		utility.pause().stop().destroy();
		if (!screen.get().isFinishing()) screen.resume();
		assertEquals(SIM, sms.getLastSentTextMessageParams().getDestinationAddress());
		return sms.getLastSentTextMessageParams().getText();
	}

	/** The data as a new start reads it from the DB, after the save that DBUpdateService runs. */
	public static MainDataManager savedAndReloaded() {
		MainDataManager app = MainDataManager.mainDataManager;
		app.saveMainDataManagerToDB();
		MainDataManager.mainDataManager = null;
		MainDataManager reloaded = MainDataManager.getInstanceNotRememberingContext(app);
		MainDataManager.mainDataManager = app;
		return reloaded;
	}
}
