/*
 * Hides the player's cancel button when a message with what 1 arrives; PlayerBaseClickListener
 * shows the button and queues that message three seconds later.
 */
package com.weldator.slideshow;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Message 1 hides the player's cancel button again.
 */
class PlayerHandler extends Handler {
	final VideoPlayerActivity activity;

	PlayerHandler(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.cancelView.setVisibility(View.GONE);
		}
	}
}
