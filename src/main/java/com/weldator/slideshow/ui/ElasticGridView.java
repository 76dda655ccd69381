package com.weldator.slideshow.ui;

// SKELETON - to be replaced.

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ElasticGridView extends GridView {
	public ElasticGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
