package com.weldator.slideshow;

import android.view.View;

/**
 * Goes back to the recording dialog when opened from it, else closes the player.
 */
class PlayerCancelListener implements View.OnClickListener {
	final VideoPlayerActivity activity;

	PlayerCancelListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.fromRecordDialog) {
			activity.returnToRecord();
		} else {
			activity.finish();
		}
	}
}
