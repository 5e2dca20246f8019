package com.nordeNix.WebiTC3.wheelwidget;

/**
 * Hears every change of a WheelView's current item, during scrolling and from setCurrentItem.
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
