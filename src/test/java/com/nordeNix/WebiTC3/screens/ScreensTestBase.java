package com.nordeNix.WebiTC3.screens;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.nordeNix.Data.MainDataManager;
import com.nordeNix.WeatherCheck.TC_Weather_DataManager;
import com.nordeNix.WebiTC3.AlertAndCallUtility;
import com.nordeNix.WebiTC3.R;
import com.nordeNix.WebiTC3.wheelwidget.WheelView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import java.time.Duration;

/** What the settings screens' tests share: a fresh app with a TC SIM number, and the user's gestures. */
abstract class ScreensTestBase {
	static final String TC1_SIM = "01701112222";
	MainDataManager app, data;

	@Before
	public void freshApp() throws Exception {
		app = (MainDataManager) RuntimeEnvironment.getApplication();
		// The static instance outlives a test: make this test's Application load its own (new) DB.
		if (MainDataManager.mainDataManager != app) {
			MainDataManager.mainDataManager = null;
			app.onCreate();
		}
		data = MainDataManager.mainDataManager;
		data.setDefaultsDependingOnFirstInstallation(data.getAppIsFirstInstallation()); // as the main screen's first start
		data.tc1.simNr = TC1_SIM;
		TC_Weather_DataManager.setTheLocationOfLastLocationRequest(null);
		shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_PHONE_STATE);
		// The QR scanner is another app: make it installed.
		ComponentName scanner = new ComponentName("com.google.zxing.client.android", "com.google.zxing.client.android.CaptureActivity");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(scanner);
		IntentFilter scan = new IntentFilter("com.google.zxing.client.android.SCAN");
		scan.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(scanner, scan);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
	}

	/** The next started activity of class c (others started before it are skipped), or null. */
	Intent started(Class<?> c) {
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; )
			if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) return i;
		return null;
	}

	/** Starts the screen c as Android would, from the intent the app has started. */
	<T extends Activity> ActivityController<T> open(Class<T> c) {
		Intent i = started(c);
		assertNotNull(c.getSimpleName() + " started", i);
		return Robolectric.buildActivity(c, i).setup();
	}

	/** Runs the command the app has handed to AlertAndCallUtility; returns the SMS text it sent, or null. */
	String sms() {
		ShadowSmsManager shadowSms = shadowOf(SmsManager.getDefault());
		shadowSms.clearLastSentTextMessageParams();
		open(AlertAndCallUtility.class).pause().stop().destroy();
		ShadowSmsManager.TextSmsParams sent = shadowSms.getLastSentTextMessageParams();
		return sent == null ? null : sent.getDestinationAddress() + ": " + sent.getText();
	}

	/** Taps the switch of a MyToggleButton row. */
	static void toggle(Activity a, int rowId) {
		a.findViewById(rowId).findViewById(R.id.switchBtn).performClick();
	}

	static String label(Activity a, int rowId) {
		return ((TextView) a.findViewById(rowId).findViewById(R.id.textView)).getText().toString();
	}

	static void press(AlertDialog alert, int button) {
		alert.getButton(button).performClick();
		idle();
	}

	/** Drags the wheel of the open wheel dialog by rows (up = later items), lets it settle, then presses OK if asked. */
	static void wheel(int rows, boolean ok) {
		Dialog d = ShadowDialog.getLatestDialog();
		WheelView w = d.findViewById(R.id.theWheel);
		int any = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		w.measure(any, any);
		float row = w.getMeasuredHeight() / 5f, y0 = 400, y1 = y0 - rows * row - Integer.signum(rows) * row / 4;
		long t = SystemClock.uptimeMillis();
		touch(w, t, t, MotionEvent.ACTION_DOWN, y0);
		for (int i = 1; i <= 10; i++) touch(w, t, t + 100 * i, MotionEvent.ACTION_MOVE, y0 + (y1 - y0) * i / 10);
		touch(w, t, t + 1500, MotionEvent.ACTION_MOVE, y1);
		touch(w, t, t + 1500, MotionEvent.ACTION_UP, y1);
		idle();
		if (ok) d.findViewById(R.id.SetDuration_SendBtn).performClick();
	}

	private static void touch(View v, long down, long time, int action, float y) {
		MotionEvent e = MotionEvent.obtain(down, time, action, 100, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** The scanner app answers the scan the screen a has started: contents, or null for a cancelled scan. */
	static void scanAnswer(Activity a, String contents) {
		Intent scan;
		do scan = shadowOf(a).getNextStartedActivityForResult().intent;
		while (!"com.google.zxing.client.android.SCAN".equals(scan.getAction()));
		Intent result = new Intent().putExtra("SCAN_RESULT", contents).putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
		shadowOf(a).receiveResult(scan, contents == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, contents == null ? null : result);
	}

	/** The main screen, as started from the launcher, with the weather check off (no location lookups). */
	ActivityController<OnOff_screen> mainScreen() {
		data.setWettercheckActive(false);
		ActivityController<OnOff_screen> c = Robolectric.buildActivity(OnOff_screen.class).create();
		data.setWettercheckActive(false); // the first start has switched it on
		return c.start().postCreate(null).resume().visible();
	}
}
