/*
 * Cancel button of ImageSelector's create dialog; it only dismisses the dialog held in the
 * selector's createDialog.
 */
package com.weldator.slideshow;

import android.view.View;

class AlbumCreateCancelListener implements View.OnClickListener {
	final ImageSelector selector;

	AlbumCreateCancelListener(ImageSelector selector) {
		this.selector = selector;
	}

	@Override
	public void onClick(View v) {
		selector.createDialog.dismiss();
	}
}
