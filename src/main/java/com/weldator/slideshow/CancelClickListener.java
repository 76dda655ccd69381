/*
 * Acts on RecordDialog's shared recordState and videoPath. Only in state 1 does it remove the
 * renderer and delete the file; in any other state it just closes the dialog.
 */
package com.weldator.slideshow;

import android.support.v4.app.Fragment;
import android.view.View;

import java.io.File;

/**
 * Stops a recording under way and deletes its unfinished file, then closes the dialog.
 */
class CancelClickListener implements View.OnClickListener {
	final RecordDialog dialog;

	CancelClickListener(RecordDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog.recordState == 1) {
			Fragment renderer = dialog.getSupportFragmentManager().findFragmentByTag("video_renderer");
			if (renderer != null) {
				// executePendingTransactions runs the removal at once, so the renderer is gone
				// before its file is deleted; commitAllowingStateLoss lets it commit even after
				// state was saved.
				dialog.getSupportFragmentManager().beginTransaction().remove(renderer).commitAllowingStateLoss();
				dialog.getSupportFragmentManager().executePendingTransactions();
			}
			new File(dialog.videoPath).delete();
		}
		dialog.finish();
	}
}
