/*
 * Wraps an already inflated composite view: the constructor looks up its label and button once,
 * after which click listeners go to the button, text to the label, and visibility to the whole
 * composite rather than to either child.
 */
package com.nordeNix.CompositeViews;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nordeNix.WebiTC3.Constants;
import com.nordeNix.WebiTC3.R;

/**
 * @file MyToggleButton.java
 * @brief
 * This class is a custom ToggleButton controller
 */
public class MyToggleButton {
	protected final static boolean DEBUG = Constants.CONST_globalDebug;

	TextView tv;

	View theCompositeView;

	Button button;

	public MyToggleButton(View compositeView) {
		tv = (TextView)compositeView.findViewById(R.id.textView);
		button = (Button)compositeView.findViewById(R.id.switchBtn);

		theCompositeView = compositeView;
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		button.setOnClickListener(onClickListener);

	}

	public void setText(String newString) {
		// Null and empty input both end up as an empty label.
		if (newString == null || newString.length() == 0) {
			newString = "";
		}
		tv.setText(newString);
	}

	public void setVisibility(int viewState) {
		theCompositeView.setVisibility(viewState);
	}

}
