/*
 * Builds the album list anew on each resume from three sources: the "All" and camera albums
 * through ImageDataLoader, the media store's videos under DataPaths.videoDir, and the stored
 * AlbumStore albums. Rows live in the albums list that the adapter shares, so a row's position and
 * id decide what a gesture does. The first two rows are never renamed, and the row with id "video"
 * opens the video grid instead of playing. A tap saves the album's id and name to the
 * SlideShow_Data preferences before starting MainActivity. A long press opens a rename dialog
 * whose OK goes to AlbumRenameListener, which is handed this activity.
 */
package com.weldator.slideshow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.Magic.Photo.Frame.R;
import com.weldator.slideshow.Data.AlbumStore;
import com.weldator.slideshow.Data.DataPaths;
import com.weldator.slideshow.Data.ImageDataLoader;
import com.weldator.slideshow.selected.CopyOfAnd.ImageManager;
import com.weldator.slideshow.swipelistview.SwipeListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The album list: "All", the camera's pictures, the recorded videos when there are any, then the
 * user's own albums. A tap plays an album on the main screen, a long press on an own album renames it.
 */
public class AlbumActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	/**
	 * The adapter gets this list by reference, so it is cleared and refilled in place and never
	 * replaced.
	 */
	List<Album> albums = new ArrayList<Album>();
	AlbumListAdapter adapter;
	/**
	 * Set by onItemLongClick together with renameDialog and renameEdit, for the rename dialog's OK
	 * and cancel buttons to use.
	 */
	int renamePosition;
	Dialog renameDialog;
	EditText renameEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_list_layout);
		findViewById(R.id.btn_create).setOnClickListener(this);
		SwipeListView listView = (SwipeListView) findViewById(R.id.album_list);
		adapter = new AlbumListAdapter(this, albums, listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}

	/** Reloads the list each time it shows, so a created or edited album is seen at once. */
	@Override
	protected void onResume() {
		super.onResume();
		// Clearing first keeps rows from doubling on every resume.
		albums.clear();
		addAlbum("All", getString(R.string.all_images), ImageDataLoader.queryAlbum(this, "All"), 0);
		addAlbum(ImageManager.PHOTOS_ALBUM_ID, getString(R.string.photo_images),
				ImageDataLoader.queryAlbum(this, ImageManager.PHOTOS_ALBUM_ID), 0);
		ArrayList<String> videos = new ArrayList<String>();
		// Keeps only videos whose path starts with the video folder, newest first; the LIKE
		// pattern is that folder followed by %.
		Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Video.Media.DATA }, MediaStore.Video.Media.DATA + " LIKE ?",
				new String[] { DataPaths.videoDir + "%" }, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Media store rows can outlive their files, so only paths that still exist are
				// counted; the video row is added only when at least one is left.
				if (new File(cursor.getString(0)).exists()) {
					videos.add(cursor.getString(0));
				}
			}
			cursor.close();
		}
		if (videos.size() > 0) {
			addAlbum("video", getString(R.string.video_album), videos, 0);
		}
		// Own albums come newest first from loadAll and pass their stored time, so they do not
		// take the cover's time unless that stored time is 0.
		for (AlbumStore store : AlbumStore.loadAll(this)) {
			addAlbum(store.getId(), store.getName(), ImageDataLoader.queryAlbum(this, store.getId()), store.getTime());
		}
		adapter.notifyDataSetChanged();
	}

	/** A row whose cover is its first file; with no time given, the time is that file's. */
	private void addAlbum(String id, String name, List<String> files, long time) {
		// An empty album gets a null cover and keeps time 0. For example, time 0 with cover /a.jpg
		// takes the modification time of /a.jpg in milliseconds.
		String cover = files.isEmpty() ? null : files.get(0);
		if (time == 0 && cover != null) {
			time = new File(cover).lastModified();
		}
		albums.add(new Album(id, name, files.size(), time, cover));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Album album = albums.get(position);
		if ("video".equals(album.id)) {
			startActivity(new Intent(this, VideoGridActivity.class));
			return;
		}
		// MainActivity is started with these values already saved; commit writes them
		// synchronously and returns before startActivity runs.
		getSharedPreferences("SlideShow_Data", MODE_PRIVATE).edit().putString("pref_file_dir", album.id)
				.putString("pref_file_dir_name", album.name).commit();
		Intent intent = new Intent(this, MainActivity.class);
		// CLEAR_TOP closes any screens above an existing MainActivity in the task instead of
		// piling a new one on top of them.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("from_list", true);
		startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions 0 and 1 are always "All" and the camera album, because onResume adds them
		// first; returning false leaves the long press unhandled.
		if (position < 2 || "video".equals(albums.get(position).id)) {
			return false;
		}
		renamePosition = position;
		renameDialog = new Dialog(this, R.style.TransparentDialogInput);
		View v = View.inflate(this, R.layout.create_list_dialog, null);
		renameEdit = (EditText) v.findViewById(R.id.edit_list_name);
		renameEdit.setText(albums.get(position).name);
		v.findViewById(R.id.btn_create_ok).setOnClickListener(new AlbumRenameListener(this));
		// Cancel shares onClick with the create button, and any view other than btn_create
		// dismisses the rename dialog.
		v.findViewById(R.id.btn_create_cancel).setOnClickListener(this);
		renameDialog.setContentView(v);
		renameDialog.setCanceledOnTouchOutside(true);
		renameDialog.show();
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_create) {
			// Request code 1; ImageSelector is opened here without the "from_edit" extra that
			// AlbumReviseActivity sends.
			startActivityForResult(new Intent(this, ImageSelector.class), 1);
		} else {
			renameDialog.dismiss();
		}
	}

	final void showToast(int textId) {
		Toast.makeText(this, textId, Toast.LENGTH_SHORT).show();
	}
}
