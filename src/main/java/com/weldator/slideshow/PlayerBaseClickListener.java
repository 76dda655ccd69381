package com.weldator.slideshow;

import android.view.View;

/**
 * A tap on the video shows the cancel button for three seconds.
 */
class PlayerBaseClickListener implements View.OnClickListener {
	static final int CANCEL_SHOW_TIME = 3000;
	final VideoPlayerActivity activity;

	PlayerBaseClickListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.cancelView.setVisibility(View.VISIBLE);
		activity.handler.removeMessages(1);
		activity.handler.sendEmptyMessageDelayed(1, CANCEL_SHOW_TIME);
	}
}
