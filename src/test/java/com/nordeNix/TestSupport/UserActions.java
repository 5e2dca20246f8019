package com.nordeNix.TestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.nordeNix.Data.MainDataManager;
import com.nordeNix.WebiTC3.R;
import com.nordeNix.WebiTC3.screens.OnOff_screen;
import com.nordeNix.WebiTC3.wheelwidget.WheelView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** What the user does on the screens, and how Android and the other apps answer. */
public final class UserActions {
	private static final String SCAN = "com.google.zxing.client.android.SCAN";

	private UserActions() {}

	/** Runs the work posted to the main looper for the next 5 seconds. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
	}

	/** The activity the app has started next, asserted to be of class c. */
	public static Intent nextStarted(Class<?> c) {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(c.getSimpleName() + " started", i);
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Starts the screen c as Android would, from the intent the app has started next. */
	public static <T extends Activity> ActivityController<T> open(Class<T> c) {
		return Robolectric.buildActivity(c, nextStarted(c)).setup();
	}

	/**
	 * The main screen as started from the launcher, with the activities it started (the first-info popup)
	 * passed over; without weatherCheck it looks up no location.
	 */
	public static ActivityController<OnOff_screen> openMainScreen(boolean weatherCheck) {
		MainDataManager data = MainDataManager.mainDataManager;
		if (!weatherCheck) data.setWettercheckActive(false);
		ActivityController<OnOff_screen> c = Robolectric.buildActivity(OnOff_screen.class).create();
		if (!weatherCheck) data.setWettercheckActive(false); // the first start has switched it on
		c.start().postCreate(null).resume().visible().topActivityResumed(true);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return c;
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the switch of a MyToggleButton row. */
	public static void toggle(Activity a, int rowId) {
		a.findViewById(rowId).findViewById(R.id.switchBtn).performClick();
	}

	/** The text beside the switch of a MyToggleButton row. */
	public static String label(Activity a, int rowId) {
		return ((TextView) a.findViewById(rowId).findViewById(R.id.textView)).getText().toString();
	}

	public static void press(AlertDialog alert, int button) {
		alert.getButton(button).performClick();
		idle();
	}

	/**
	 * Turns the wheel to item as a user does: dragged there from where it stands (nudged, if it stands
	 * there), held still and let go, so that it settles there and onScrollingFinished fires.
	 */
	public static void turnWheel(WheelView wheel, int item) {
		dragWheel(wheel, item - wheel.getCurrentItem());
		idle();
		assertEquals(item, wheel.getCurrentItem());
	}

	/** Turns the wheel of the open wheel dialog to item; returns the dialog. */
	public static Dialog turnDialogWheel(int item) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		turnWheel((WheelView) dialog.findViewById(R.id.theWheel), item);
		return dialog;
	}

	/** A slow drag by rows (up = later items) and a bit less than half a row further, held still before it lets go. */
	public static void dragWheel(WheelView wheel, int rows) {
		int any = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		wheel.measure(any, any);
		float nudge = ViewConfiguration.get(wheel.getContext()).getScaledTouchSlop() + 4;
		float y0 = 400, y1 = y0 - rows * wheel.getMeasuredHeight() / 5f - (rows < 0 ? -nudge : nudge);
		long t = SystemClock.uptimeMillis();
		touch(wheel, t, t, MotionEvent.ACTION_DOWN, y0);
		for (int i = 1; i <= 10; i++) touch(wheel, t, t + 100 * i, MotionEvent.ACTION_MOVE, y0 + (y1 - y0) * i / 10);
		touch(wheel, t, t + 1500, MotionEvent.ACTION_MOVE, y1);
		touch(wheel, t, t + 1500, MotionEvent.ACTION_UP, y1);
	}

	public static void touch(View v, long downTime, long time, int action, float y) {
		MotionEvent e = MotionEvent.obtain(downTime, time, action, 100, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** The QR scanner is another app: makes it installed. */
	public static void installQrScanner() {
		ComponentName scanner = new ComponentName("com.google.zxing.client.android", "com.google.zxing.client.android.CaptureActivity");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(scanner);
		IntentFilter scan = new IntentFilter(SCAN);
		scan.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(scanner, scan);
	}

	/** The scanner app answers the scan the screen a has started: contents, or null for a cancelled scan. */
	public static void scanAnswer(Activity a, String contents) {
		Intent scan;
		do scan = shadowOf(a).getNextStartedActivityForResult().intent;
		while (!SCAN.equals(scan.getAction()));
		Intent result = new Intent().putExtra("SCAN_RESULT", contents).putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
		shadowOf(a).receiveResult(scan, contents == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, contents == null ? null : result);
	}
}
