/*
 * Cancel button of the album delete dialog, reached through the click listener's adapter; it
 * dismisses the dialog without removing anything.
 */
package com.weldator.slideshow;

import android.view.View;

class DeleteAlbumCancelListener implements View.OnClickListener {
	final AlbumItemClickListener listener;

	DeleteAlbumCancelListener(AlbumItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		listener.adapter.dialog.dismiss();
	}
}
