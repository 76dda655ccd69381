package com.weldator.slideshow;

import android.app.Activity;

/**
 * Runs a screen's action on its UI thread.
 */
class ActionDispatcher {
	static void dispatch(Activity activity, Runnable action) {
		activity.runOnUiThread(action);
	}
}
