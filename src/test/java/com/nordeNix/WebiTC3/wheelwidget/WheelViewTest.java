/*
 * Robolectric tests that drive a WheelView over a 12-item array adapter, using touch gestures and
 * direct setCurrentItem calls, then check the selected item and how often the listeners fired.
 * newWheel attaches listeners that write to the fields started, finished and changes, and each
 * test reads these after acting. The assertions expect the finished count to rise only after
 * idle(), so idle() comes between a gesture and any check of where the wheel settled.
 */
package com.nordeNix.WebiTC3.wheelwidget;

import static com.nordeNix.TestSupport.UserActions.dragWheel;
import static com.nordeNix.TestSupport.UserActions.idle;
import static com.nordeNix.TestSupport.UserActions.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.nordeNix.WebiTC3.wheelwidget.adapters.ArrayWheelAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final int[] started = new int[1];
	private final int[] finished = new int[1];
	/**
	 * Each entry is {oldValue, newValue} in the order the changing listener heard them.
	 */
	private final List<int[]> changes = new ArrayList<int[]>();

	/** A wheel showing "10".."120" (12 items) with counting listeners. */
	private WheelView newWheel() {
		String[] items = new String[12];
		// Index i shows 10*(i+1), so index 0 is "10", index 3 is "40" and the last index, 11, is
		// "120".
		for (int i = 0; i < items.length; i++) items[i] = String.valueOf(10 * (i + 1));
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(context, items);
		adapter.setTextSize(30);
		WheelView wheel = new WheelView(context, null);
		wheel.setViewAdapter(adapter);
		wheel.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView w) { started[0]++; }
			public void onScrollingFinished(WheelView w) { finished[0]++; }
		});
		wheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView w, int oldValue, int newValue) {
				changes.add(new int[] { oldValue, newValue });
			}
		});
		return wheel;
	}

	@Test
	public void dragAndFlingSettleOnItemsAndReportEachGestureOnce() {
		WheelView wheel = newWheel();
		int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		wheel.measure(unspecified, unspecified);
		// For example, a measured height of 250 gives row = 50, which is the finger travel the
		// flick below uses for one item.
		int row = wheel.getMeasuredHeight() / 5; // the default height shows 5 items
		// After the size check, the wheel is given a fixed 300x500 size so the touch positions at
		// y = 400 fall inside it.
		wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
		wheel.layout(0, 0, 300, 500);

		// Slow drag up by 3 rows and a bit, held still before release: no fling, settles on item 3.
		dragWheel(wheel, 3);
		assertEquals(1, started[0]);
		assertEquals(0, finished[0]); // still gliding onto the item
		idle();
		assertEquals(3, wheel.getCurrentItem());
		assertEquals(1, started[0]);
		assertEquals(1, finished[0]);

		// Fast flick up by one row: the wheel carries on past the finger and settles further on.
		long t = SystemClock.uptimeMillis();
		// Every event of this gesture shares down time t, and y starts at 400.
		touch(wheel, t, t, MotionEvent.ACTION_DOWN, 400);
		for (int i = 1; i <= 4; i++)
			touch(wheel, t, t + 10 * i, MotionEvent.ACTION_MOVE, 400 - row * i / 4f);
		touch(wheel, t, t + 50, MotionEvent.ACTION_UP, 400 - row);
		assertEquals(4, wheel.getCurrentItem()); // where the finger let go
		idle();
		int flungTo = wheel.getCurrentItem();
		// The fling must carry at least two items past 4 and cannot go beyond the last index, 11.
		assertTrue("fling carried on: " + flungTo, flungTo >= 6 && flungTo <= 11);
		// The second started/finished pair belongs to the flick, so each gesture opened and closed
		// one scroll.
		assertEquals(2, started[0]);
		assertEquals(2, finished[0]);

		// The changing listeners heard an unbroken chain of changes from 0 to the final item.
		int last = 0;
		// Each old value must equal the previous new value: {0,1},{1,3} passes but {0,1},{2,3}
		// fails.
		for (int[] c : changes) {
			assertEquals(last, c[0]);
			last = c[1];
		}
		assertEquals(flungTo, last);
	}

	@Test
	public void setCurrentItemWorksBeforeLayoutAndIgnoresIndexOutOfRange() {
		WheelView wheel = newWheel();
		wheel.setCurrentItem(5);
		// Index 12 equals the item count, so neither this call nor -1 may move the wheel from 5.
		wheel.setCurrentItem(12);
		wheel.setCurrentItem(-1);
		assertEquals(5, wheel.getCurrentItem());

		wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
		wheel.layout(0, 0, 300, 500);
		idle();
		assertEquals(5, wheel.getCurrentItem());
		// Layout and idle alone start no scroll.
		assertEquals(0, started[0]);
		assertEquals(0, finished[0]);
		// Only setCurrentItem(5) produced a change, from 0 to 5.
		assertEquals(1, changes.size());
		assertEquals(0, changes.get(0)[0]);
		assertEquals(5, changes.get(0)[1]);
	}
}
