/*
 * Queries the media store's external audio for music rows sorted by title and shows them through
 * MusicCursorAdapter. Each row view carries a MusicRowHolder tag, and the path in that tag becomes
 * the result.
 */
package com.weldator.slideshow;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

/**
 * Lists the phone's music; a tap returns the track's path as "file".
 */
public class FileManager extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] cols = { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ALBUM,
				MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA };
		// IS_MUSIC != 0 leaves out audio that is not flagged as music; the DATA column supplies
		// each track's file path.
		Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cols,
				MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
		setListAdapter(new MusicCursorAdapter(this, this, cursor, 0));
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		Intent data = new Intent();
		data.putExtra("file", ((MusicRowHolder) view.getTag()).path);
		setResult(RESULT_OK, data);
		finish();
	}
}
