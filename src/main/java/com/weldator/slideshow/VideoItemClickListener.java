/*
 * Reads and writes the activity's editMode, selected array, adapter and cursor directly, so the
 * grid position must line up with both the selected array and the cursor rows.
 */
package com.weldator.slideshow;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

/**
 * In edit mode a tap marks or unmarks the video; otherwise it opens the video's details.
 */
class VideoItemClickListener implements AdapterView.OnItemClickListener {
	final VideoGridActivity activity;

	VideoItemClickListener(VideoGridActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (activity.editMode) {
			activity.selected[position] = !activity.selected[position];
			activity.adapter.notifyDataSetChanged();
			activity.updateDeleteButton();
		} else {
			// The shared cursor must be moved to the tapped row before its _ID column is read.
			activity.cursor.moveToPosition(position);
			long videoId = activity.cursor.getLong(activity.cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
			Intent intent = new Intent(activity, VideoDetailsActivity.class);
			// The id is passed as a string, not a long.
			intent.putExtra("video_id", String.valueOf(videoId));
			activity.startActivity(intent);
		}
	}
}
