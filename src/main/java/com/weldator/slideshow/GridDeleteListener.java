/*
 * Deletes every video checked in VideoGridActivity's selection, then leaves edit mode and rebuilds
 * the grid.
 */
package com.weldator.slideshow;

import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.Magic.Photo.Frame.R;

import java.io.File;
import java.util.ArrayList;

class GridDeleteListener implements OnClickListener {

	final VideoGridActivity activity;
	GridDeleteListener(VideoGridActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		
		// Each path is read from the cursor before any entry is deleted; selected[n] refers to
		// cursor row n.
		ArrayList<String> paths = new ArrayList<String>();
		for (int n = 0; n < activity.selected.length; n++) {
			if (activity.selected[n]) {
				activity.cursor.moveToPosition(n);
				paths.add(activity.cursor.getString(activity.cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
				
			}
		}
		
		for (String path : paths) {
			File file = new File(path);
			if (file.exists())
				file.delete();
			activity.deleteVideo(path);
		}

		Toast.makeText(activity, R.string.txt_delete_finish, Toast.LENGTH_SHORT).show();
		activity.deleteDialog.dismiss();
		// Leaving edit mode hides the delete button.
		activity.setEditMode(false);

		// reloadGrid makes a new selection array, all false, sized to the cursor.
		activity.reloadGrid();
	}	
}
