/*
 * Runs VideoDetailsActivity.shareVideo when executed, so sharing can be passed around as a
 * Runnable.
 */
package com.weldator.slideshow;

class ShareVideoListener implements Runnable {
	final VideoDetailsActivity activity;

	ShareVideoListener(VideoDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.shareVideo();
	}
}
