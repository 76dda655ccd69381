/*
 * One images list is shared by the AlbumStore, whose getImages returns it, and by the grid
 * adapter. In-place edits to it are therefore exactly what save() writes and what the grid
 * redraws. marked holds the paths the adapter toggles. Remove subtracts them from images, and
 * picker results add only paths not already present.
 */
package com.weldator.slideshow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.Magic.Photo.Frame.R;
import com.weldator.slideshow.Data.AlbumStore;
import com.weldator.slideshow.selected.ImageSelectorView;

import java.util.ArrayList;

/**
 * Edits the album of the "album_id" extra: tapped pictures are marked, remove drops the marked
 * ones, add takes pictures from ImageSelector. Each change is saved at once.
 */
public class AlbumReviseActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private AlbumStore store;
	private ArrayList<String> images;
	/**
	 * Filled by the adapter's toggle and emptied after each remove, so a later remove never reuses
	 * old marks.
	 */
	private final ArrayList<String> marked = new ArrayList<String>();
	private ImageSelectorView.ThumbnailAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_revise_layout);
		store = new AlbumStore(this, getIntent().getStringExtra("album_id"));
		images = store.getImages();
		adapter = new ImageSelectorView.ThumbnailAdapter(this, images, marked);
		GridView grid = (GridView) findViewById(R.id.revise_grid);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_remove).setOnClickListener(this);
		findViewById(R.id.btn_add).setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		adapter.toggle(position);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_remove:
			// removeAll drops every copy of each marked path.
			images.removeAll(marked);
			marked.clear();
			save();
			break;
		case R.id.btn_add:
			Intent intent = new Intent(this, ImageSelector.class);
			intent.putExtra("from_edit", true);
			startActivityForResult(intent, 1);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			// Picker results come back under "image_list". A path already in the album is skipped,
			// so adding a picture that is already there leaves the list unchanged.
			for (String path : data.getStringArrayListExtra("image_list")) {
				if (!images.contains(path)) {
					images.add(path);
				}
			}
			save();
		}
	}

	/**
	 * Writes the album, which also stamps it with the current time, then redraws the grid from the
	 * same list.
	 */
	private void save() {
		store.save();
		adapter.notifyDataSetChanged();
	}
}
