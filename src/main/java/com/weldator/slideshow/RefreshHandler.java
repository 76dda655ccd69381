/*
 * Reloads the selector view when a message with what 0 arrives, the same empty message that
 * ImageDataLoader sends after its loads.
 */
package com.weldator.slideshow;

import android.os.Handler;
import android.os.Message;

/**
 * Reloads the selector's pictures on message 0.
 */
class RefreshHandler extends Handler {
	final ImageSelector selector;

	RefreshHandler(ImageSelector selector) {
		this.selector = selector;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			selector.selectorView.load();
		}
	}
}
