/*
 * Passes the status of the button pressed in the Umeng update dialog on to
 * AboutActivity.updateDialogHandler.
 */
package com.weldator.slideshow;

import com.umeng.update.UmengDialogButtonListener;

class UmengDialogListener implements UmengDialogButtonListener {
	final AboutActivity activity;

	UmengDialogListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(int status) {
		activity.updateDialogHandler(status);
	}
}
