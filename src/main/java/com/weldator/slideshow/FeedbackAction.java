/*
 * A Runnable that opens the about screen's feedback when it runs.
 */
package com.weldator.slideshow;

class FeedbackAction implements Runnable {
	final AboutActivity activity;

	FeedbackAction(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.openFeedback();
	}
}
