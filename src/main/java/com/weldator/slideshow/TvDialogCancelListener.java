/*
 * Closes the settings screen's TV dialog without opening anything, unlike TvDialogOkListener.
 */
package com.weldator.slideshow;

import android.view.View;

class TvDialogCancelListener implements View.OnClickListener {
	final SettingActivity activity;

	TvDialogCancelListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.tvDialog.dismiss();
	}
}
