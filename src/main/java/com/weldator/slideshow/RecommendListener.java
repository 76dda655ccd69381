package com.weldator.slideshow;

// SKELETON - to be replaced.

class RecommendListener implements Runnable {
	final SettingActivity activity;

	RecommendListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
	}
}
