package com.weldator.slideshow;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.Magic.Photo.Frame.R;
import com.weldator.slideshow.Data.AlbumStore;

import java.util.ArrayList;

/**
 * Takes the pictures another app sends (ACTION_SEND or ACTION_SEND_MULTIPLE), keeps them as an
 * album and plays it on the main screen, which removes the album when it closes.
 */
public class ImportActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		ArrayList<Uri> uris = new ArrayList<Uri>();
		if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
			uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		} else {
			uris.add((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM));
		}
		ArrayList<String> images = new ArrayList<String>();
		for (Uri uri : uris) {
			String path = pathOf(uri);
			if (path != null) {
				images.add(path);
			}
		}
		String name = getString(R.string.import_album_name);
		AlbumStore album = new AlbumStore(this, name, images);
		album.save();
		Intent play = new Intent(this, MainActivity.class);
		play.putExtra("from_outside", true);
		play.putExtra("albumId", album.getId());
		play.putExtra("albumName", name);
		startActivity(play);
		finish();
	}

	/** The file of a file: uri, or of a content: uri through the media store's _data column. */
	private String pathOf(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}
}
