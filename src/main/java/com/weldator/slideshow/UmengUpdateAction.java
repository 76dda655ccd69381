/*
 * Runs AboutActivity.checkUmengUpdate when executed, packaging the update check as a Runnable.
 */
package com.weldator.slideshow;

class UmengUpdateAction implements Runnable {
	final AboutActivity activity;

	UmengUpdateAction(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.checkUmengUpdate();
	}
}
