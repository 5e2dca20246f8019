package com.nordeNix.WebiTC3.wheelwidget.adapters;

import android.content.Context;
import android.util.TypedValue;

/**
 * Items of a WheelView taken from an array: item i shows items[i].toString().
 */
public class ArrayWheelAdapter<T> {
	private static final int DEFAULT_TEXT_SIZE = 24;

	private final Context context;
	private final T[] items;
	/** Text size of the items in sp (scaled pixels), like TextView.setTextSize(float). */
	private int textSize = DEFAULT_TEXT_SIZE;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	/** The text of item index, "" for a null element or an index out of range. */
	public CharSequence getItemText(int index) {
		if (index < 0 || index >= getItemsCount() || items[index] == null) return "";
		return items[index].toString();
	}

	/** Sets the items' text size in sp. */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/** The items' text size converted to pixels for this context's display. */
	public float getTextSizePx() {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
				context.getResources().getDisplayMetrics());
	}
}
