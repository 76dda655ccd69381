package com.weldator.slideshow;

// SKELETON - to be replaced.

import android.widget.CompoundButton;

class WallpaperToggleListener implements CompoundButton.OnCheckedChangeListener {
	final SettingActivity activity;

	WallpaperToggleListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
	}
}
