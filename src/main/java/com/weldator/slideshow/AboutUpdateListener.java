/*
 * Forwards each update check result from the Umeng update library, its status and response,
 * unchanged to the about screen's updateHandler.
 */
package com.weldator.slideshow;

import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

class AboutUpdateListener implements UmengUpdateListener {
	final AboutActivity activity;

	AboutUpdateListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onUpdateReturned(int status, UpdateResponse response) {
		activity.updateHandler(status, response);
	}
}
