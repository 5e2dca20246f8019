package com.nordeNix.WebiTC3.wheelwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.nordeNix.WebiTC3.wheelwidget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel (not cyclic). It shows the adapter's items around the current one, which
 * sits centred in a highlighted band. Dragging the items up by k rows moves to item current+k; a
 * fling carries on, slows down and settles exactly on an item. The index is always in
 * [0, count-1].
 *
 * Scroll listeners hear onScrollingStarted when a drag begins and onScrollingFinished once the
 * wheel has settled after it. Changing listeners hear every change of the current item.
 * setCurrentItem jumps without animation and without scroll events.
 *
 * The animation runs on a main-looper Handler, so it also runs while the view is not attached.
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;
	private static final int DEFAULT_TEXT_SIZE_SP = 24;
	private static final int FRAME_MS = 16;
	private static final int JUSTIFY_MS = 200;
	/** Item height as a multiple of the text size. */
	private static final float ITEM_HEIGHT_FACTOR = 1.6f;
	private static final int CURRENT_TEXT_COLOR = 0xFF000000;
	private static final int OTHER_TEXT_COLOR = 0xFF888888;
	private static final int BAND_COLOR = 0x303F7FBF;
	private static final int LINE_COLOR = 0xFF3F7FBF;

	private ArrayWheelAdapter<?> adapter;
	private int currentItem;
	/** Pixels the wheel is scrolled past currentItem towards later items, within +-itemHeight/2. */
	private int offset;
	/** True from onScrollingStarted until onScrollingFinished. */
	private boolean scrolling;
	private boolean dragging;
	private float downY, lastY;

	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Scroller scroller;
	private VelocityTracker velocityTracker;
	private final int touchSlop, minFlingVelocity, maxFlingVelocity;
	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final Paint bandPaint = new Paint();
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Runnable animationStep = new Runnable() {
		public void run() {
			boolean more = scroller.computeScrollOffset();
			setScrollPosition(scroller.getCurrY());
			if (more && !scroller.isFinished()) handler.postDelayed(this, FRAME_MS);
			else settle();
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		minFlingVelocity = config.getScaledMinimumFlingVelocity();
		maxFlingVelocity = config.getScaledMaximumFlingVelocity();
		textPaint.setTextAlign(Paint.Align.CENTER);
		bandPaint.setColor(BAND_COLOR);
		linePaint.setColor(LINE_COLOR);
		linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
	}

	/** Sets the items. The current item is kept if the new adapter has it, else it becomes 0. */
	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		stopAnimation();
		this.adapter = adapter;
		offset = 0;
		if (currentItem >= getItemsCount()) currentItem = 0;
		requestLayout();
		invalidate();
	}

	/** Shows item index at once (no animation, no scroll events); an index out of range is ignored. */
	public void setCurrentItem(int index) {
		if (index < 0 || index >= getItemsCount()) return;
		stopAnimation();
		scrolling = false;
		dragging = false;
		offset = 0;
		changeCurrentItem(index);
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private float getTextSizePx() {
		if (adapter != null) return adapter.getTextSizePx();
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE_SP, getResources().getDisplayMetrics());
	}

	private int getItemHeight() {
		return Math.max(1, Math.round(getTextSizePx() * ITEM_HEIGHT_FACTOR));
	}

	/** The scroll position in pixels: item i is centred at position i * itemHeight. */
	private int getScrollPosition() {
		return currentItem * getItemHeight() + offset;
	}

	private void setScrollPosition(int position) {
		int count = getItemsCount();
		if (count == 0) return;
		int h = getItemHeight();
		position = Math.max(0, Math.min(position, (count - 1) * h));
		int item = (position + h / 2) / h;
		offset = position - item * h;
		changeCurrentItem(item);
		invalidate();
	}

	private void changeCurrentItem(int item) {
		if (item == currentItem) return;
		int old = currentItem;
		currentItem = item;
		for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners))
			l.onChanged(this, old, item);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) return super.onTouchEvent(event);
		if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(event);

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			stopAnimation(); // a touch catches a running fling; the gesture goes on
			downY = lastY = event.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float y = event.getY();
			if (!dragging && Math.abs(y - downY) > touchSlop) {
				dragging = true;
				if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
				startScrolling();
			}
			if (dragging) {
				int delta = (int) (lastY - y); // finger up -> later items
				if (delta != 0) {
					setScrollPosition(getScrollPosition() + delta);
					lastY -= delta;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			float velocity = 0;
			if (event.getActionMasked() == MotionEvent.ACTION_UP) {
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				velocity = velocityTracker.getYVelocity();
			}
			velocityTracker.recycle();
			velocityTracker = null;
			if (dragging && Math.abs(velocity) > minFlingVelocity) fling(-Math.round(velocity));
			else if (scrolling) settle();
			dragging = false;
			break;
		}
		return true;
	}

	private void fling(int velocity) {
		int h = getItemHeight();
		int max = (getItemsCount() - 1) * h;
		scroller.fling(0, getScrollPosition(), 0, velocity, 0, 0, 0, max);
		int target = Math.round((float) scroller.getFinalY() / h) * h;
		scroller.setFinalY(Math.max(0, Math.min(target, max)));
		handler.post(animationStep);
	}

	/** Glides onto the nearest item, or ends the scrolling if the wheel already rests on one. */
	private void settle() {
		if (offset != 0) {
			scroller.startScroll(0, getScrollPosition(), 0, -offset, JUSTIFY_MS);
			handler.post(animationStep);
		} else if (scrolling) {
			scrolling = false;
			for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners))
				l.onScrollingFinished(this);
		}
	}

	private void startScrolling() {
		if (scrolling) return;
		scrolling = true;
		for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners))
			l.onScrollingStarted(this);
	}

	private void stopAnimation() {
		handler.removeCallbacks(animationStep);
		scroller.forceFinished(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int h = getItemHeight();
		textPaint.setTextSize(getTextSizePx());
		float textWidth = 0;
		for (int i = 0; i < getItemsCount(); i++)
			textWidth = Math.max(textWidth, textPaint.measureText(adapter.getItemText(i).toString()));
		int width = (int) Math.ceil(textWidth) + h + getPaddingLeft() + getPaddingRight();
		int height = VISIBLE_ITEMS * h + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int h = getItemHeight();
		float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float top = centerY - h / 2f, bottom = centerY + h / 2f;
		canvas.drawRect(0, top, getWidth(), bottom, bandPaint);
		canvas.drawLine(0, top, getWidth(), top, linePaint);
		canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);

		int count = getItemsCount();
		if (count == 0) return;
		textPaint.setTextSize(getTextSizePx());
		float baselineShift = -(textPaint.ascent() + textPaint.descent()) / 2f;
		int half = getHeight() / (2 * h) + 1;
		int first = Math.max(0, currentItem - half), last = Math.min(count - 1, currentItem + half);
		for (int i = first; i <= last; i++) {
			textPaint.setColor(i == currentItem ? CURRENT_TEXT_COLOR : OTHER_TEXT_COLOR);
			float y = centerY + (i - currentItem) * h - offset + baselineShift;
			canvas.drawText(adapter.getItemText(i).toString(), centerX, y, textPaint);
		}
	}
}
