/*
 * Dismisses the settings screen's TV dialog first, then starts the system activity for the wifi
 * display settings action, which is given as a literal string.
 */
package com.weldator.slideshow;

import android.content.Intent;
import android.view.View;

/**
 * Opens the phone's wifi display settings.
 */
class TvDialogOkListener implements View.OnClickListener {
	final SettingActivity activity;

	TvDialogOkListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.tvDialog.dismiss();
		activity.startActivity(new Intent("android.settings.WIFI_DISPLAY_SETTINGS"));
	}
}
