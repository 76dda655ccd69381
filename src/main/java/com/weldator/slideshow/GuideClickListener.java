package com.weldator.slideshow;

import android.view.View;

/**
 * Closes the guide for good; the main screen it was opened over follows.
 */
class GuideClickListener implements View.OnClickListener {
	final GuideActivity activity;

	GuideClickListener(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.saveGuideHidden();
		activity.finish();
	}
}
