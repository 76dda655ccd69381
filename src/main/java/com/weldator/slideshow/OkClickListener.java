/*
 * Reads RecordDialog's recordState at each click, not when the listener is built, so one listener
 * serves whichever state the dialog has reached. Any state other than 2 or 3 ignores the click.
 */
package com.weldator.slideshow;

import android.content.Intent;
import android.view.View;

import com.render.RenderStyle;

import java.util.ArrayList;

/**
 * Shares the finished video (state 2), or opens the album's edit screen when it has too few
 * pictures (state 3).
 */
class OkClickListener implements View.OnClickListener {
	final RecordDialog dialog;
	final ArrayList<String> files;
	final RenderStyle style;
	final String albumName;
	final String musicPath;
	final String albumId;

	OkClickListener(RecordDialog dialog, ArrayList<String> files, RenderStyle style, String albumName,
			String musicPath, String albumId) {
		this.dialog = dialog;
		this.files = files;
		this.style = style;
		this.albumName = albumName;
		this.musicPath = musicPath;
		this.albumId = albumId;
	}

	@Override
	public void onClick(View v) {
		if (dialog.recordState == 2) {
			dialog.shareVideo();
		} else if (dialog.recordState == 3) {
			// albumId goes out as the "album_id" extra that AlbumReviseActivity loads, and the
			// dialog finishes once the editor has been started.
			Intent intent = new Intent(dialog, AlbumReviseActivity.class);
			intent.putExtra("album_id", albumId);
			dialog.startActivity(intent);
			dialog.finish();
		}
	}
}
