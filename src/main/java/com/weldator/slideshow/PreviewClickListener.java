/*
 * Opens the video at dialog.videoPath in VideoPlayerActivity as a view intent with a video type,
 * carrying the dialog's landscape flag and a from_recorddialog marker.
 */
package com.weldator.slideshow;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Plays the recorded video; the player hands it back through onActivityResult.
 */
class PreviewClickListener implements View.OnClickListener {
	final RecordDialog dialog;

	PreviewClickListener(RecordDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(dialog, VideoPlayerActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(dialog.videoPath), "video/*");
		intent.putExtra("Landscape", dialog.landscape);
		intent.putExtra("from_recorddialog", true);
		// The player's result arrives back under request code 1.
		dialog.startActivityForResult(intent, 1);
	}
}
