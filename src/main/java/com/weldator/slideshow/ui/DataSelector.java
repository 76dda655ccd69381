package com.weldator.slideshow.ui;

// SKELETON - to be replaced.

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class DataSelector extends LinearLayout {
	public DataSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRange(int min, int max) {
	}

	public void setValue(int value) {
	}

	public int getValue() {
		return 0;
	}

	public void setEnable(boolean enable) {
	}
}
