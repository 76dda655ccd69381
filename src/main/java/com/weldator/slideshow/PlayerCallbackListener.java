package com.weldator.slideshow;

import com.weldator.slideshow.util.SlideshowView;

/**
 * When the system bars come back, the cancel button shows with them for a while.
 */
class PlayerCallbackListener implements SlideshowView.OnVisibilityChangeListener {
	final VideoPlayerActivity activity;

	PlayerCallbackListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onVisibilityChange(boolean visible) {
		if (visible) {
			activity.baseView.performClick();
		}
	}
}
