/*
 * Deletes the video that VideoDetailsActivity shows. It removes the file if it exists, drops its
 * media store entry through deleteVideo, shows a toast, then closes and clears the delete dialog
 * and finishes the screen.
 */
package com.weldator.slideshow;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.Magic.Photo.Frame.R;

import java.io.File;

class DetailsDeleteListener implements OnClickListener {

	final VideoDetailsActivity activity;
	DetailsDeleteListener(VideoDetailsActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		
		
		File file = new File(activity.videoPath);
		if (file.exists())
			file.delete();
		activity.deleteVideo(activity.videoPath);
		Toast.makeText(activity, R.string.txt_delete_finish, Toast.LENGTH_SHORT).show();
		activity.deleteDialog.dismiss();
		activity.deleteDialog = null;
		activity.finish();
	}	
}
