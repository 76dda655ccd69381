/*
 * Cancel button of VideoGridActivity's delete dialog; it only dismisses that dialog and deletes
 * nothing.
 */
package com.weldator.slideshow;

import android.view.View;

class CancelDeleteListener implements View.OnClickListener {
	final VideoGridActivity activity;

	CancelDeleteListener(VideoGridActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.deleteDialog.dismiss();
	}
}
