package com.weldator.slideshow;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.Magic.Photo.Frame.R;
import com.weldator.slideshow.Data.AlbumStore;

/**
 * Checks the name, saves an album of the selected images, and returns an OK result with "created"
 * set.
 */
class AlbumCreateClickListener implements OnClickListener {
	final ImageSelector selector;
	AlbumCreateClickListener(ImageSelector selector) {
		this.selector = selector;
	}

	@Override
	public void onClick(View v) {
		String albumName = selector.listNameEdit.getText().toString();
		if (TextUtils.isEmpty(albumName)) {
			selector.showToast(R.string.input_album_name_prompt);
			return;
		}

		// A name is kept to its first 32 characters, and that name is checked for a clash.
		if (albumName.length() > 32) {
			albumName = albumName.substring(0, 32);
		}
		if (AlbumStore.exists(selector, albumName)) {
			selector.showToast(R.string.album_creator_exists);
			return;
		}

		AlbumStore store = new AlbumStore(selector, albumName, selector.selectedImages);
		if (store.save()) {
			selector.showToast(R.string.album_create_succss);
		} else {
			selector.showToast(R.string.album_create_fail);
			return;
		}
		// Only a saved album closes the dialog and finishes the screen; after a failure the
		// selection stays for another try.
		selector.createDialog.dismiss();
		Intent albumIntent = new Intent(selector, AlbumActivity.class);
		albumIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		albumIntent.putExtra("created", true);
		selector.setResult(Activity.RESULT_OK, albumIntent);
		selector.finish();
	}
	
}
