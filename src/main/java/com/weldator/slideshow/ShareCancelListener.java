/*
 * Dismisses the activity's share dialog and sends nothing, leaving the picked contacts untouched.
 */
package com.weldator.slideshow;

import android.view.View;

class ShareCancelListener implements View.OnClickListener {
	final AddContactsActivity activity;

	ShareCancelListener(AddContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.shareDialog.dismiss();
	}
}
