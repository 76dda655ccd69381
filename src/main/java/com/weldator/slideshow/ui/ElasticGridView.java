package com.weldator.slideshow.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that can be pulled up to 60 dp past its ends and springs back when let go.
 */
public class ElasticGridView extends GridView {
	private final int maxOverScroll;

	public ElasticGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maxOverScroll = (int) (60 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
				maxOverScroll, isTouchEvent);
	}
}
