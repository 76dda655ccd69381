/*
 * Cancel button of VideoDetailsActivity's delete dialog; it only dismisses that dialog and keeps
 * the video.
 */
package com.weldator.slideshow;

import android.view.View;

class DeleteVideoCancelListener implements View.OnClickListener {
	final VideoDetailsActivity activity;

	DeleteVideoCancelListener(VideoDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.deleteDialog.dismiss();
	}
}
