/*
 * Only page selection matters here; the two scroll callbacks are left empty.
 */
package com.weldator.slideshow;

import android.support.v4.view.ViewPager;

/**
 * Marks the guide seen once its last page shows.
 */
class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
	final GuideActivity activity;

	GuidePageChangeListener(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		// The last index is pageViews.size() - 1, so with four pages, selecting page 3 saves the
		// hidden flag even if the guide's button is never pressed.
		if (position == activity.pageViews.size() - 1) {
			activity.saveGuideHidden();
		}
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
