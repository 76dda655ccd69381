/*
 * Handles the OK button of the rename dialog for the album at activity.renamePosition, using the
 * text in activity.renameEdit. Empty text or a name that is already taken keeps the dialog open
 * with a toast. An unchanged name just closes the dialog. Otherwise the name is saved through
 * AlbumStore, the result is reported, and the list is refreshed.
 */
package com.weldator.slideshow;

import android.text.TextUtils;
import android.view.View;

import com.Magic.Photo.Frame.R;
import com.weldator.slideshow.Data.AlbumStore;

class AlbumRenameListener implements View.OnClickListener {
	final AlbumActivity activity;
	
	AlbumRenameListener(AlbumActivity activity) {
		this.activity = activity;
	}

	
	@Override
	public void onClick(View v) {
		String name = activity.renameEdit.getText().toString();
		
		if(TextUtils.isEmpty(name)) {
			activity.showToast(R.string.input_album_name_prompt);
		} else {
			// An unchanged name closes the dialog before the exists check, so an album is never
			// rejected for clashing with its own name.
			if(activity.albums.get(activity.renamePosition).name.equals(name)) {
				activity.renameDialog.dismiss();
				return;
			}
			
			if(AlbumStore.exists(activity, name)) {
				activity.showToast(R.string.album_creator_exists);
			} else {
				// The store is opened by album id, so only the name changes and the id stays the
				// same.
				AlbumStore store = new AlbumStore(activity, activity.albums.get(activity.renamePosition).id);
				store.setName(name);
				boolean saved = store.save();
				// The list entry takes the new name only once it is saved.
				if(saved) {
					activity.albums.get(activity.renamePosition).name = name;
					activity.showToast(R.string.album_rename_succss);
				} else {
					activity.showToast(R.string.album_create_fail);
				}
				
				// The dialog closes and the list refreshes whether the save succeeded or failed.
				activity.renameDialog.dismiss();
				activity.adapter.notifyDataSetChanged();
			}
		}
	}

}
