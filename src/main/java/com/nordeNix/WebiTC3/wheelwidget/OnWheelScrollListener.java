package com.nordeNix.WebiTC3.wheelwidget;

/**
 * Hears a WheelView's scrolling: one onScrollingStarted when a drag begins and one
 * onScrollingFinished when the wheel has settled on an item after that drag (and any fling).
 */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	/** The wheel rests on an item; wheel.getCurrentItem() is the centred one. */
	void onScrollingFinished(WheelView wheel);
}
