/*
 * Back button of the help screen; a click just finishes HelpActivity.
 */
package com.weldator.slideshow;

import android.view.View;

class HelpBackClickListener implements View.OnClickListener {
	final HelpActivity activity;

	HelpBackClickListener(HelpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
