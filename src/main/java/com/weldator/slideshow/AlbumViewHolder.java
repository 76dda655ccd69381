/*
 * Holds one album row's name, count and time text views, its preview and swipe images, its back
 * layout, its edit, delete and share buttons, and its adapter.
 */
package com.weldator.slideshow;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class AlbumViewHolder {
	final AlbumListAdapter adapter;
	TextView nameView, countView, timeView;
	ImageView previewView, swipeView;
	RelativeLayout backLayout;
	ImageButton editButton, deleteButton, shareButton;

	AlbumViewHolder(AlbumListAdapter adapter) {
		this.adapter = adapter;
	}
}
