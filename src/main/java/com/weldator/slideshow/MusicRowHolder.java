/*
 * One music row's title and summary views and its track path.
 */
package com.weldator.slideshow;

import android.widget.TextView;

class MusicRowHolder {
	final FileManager manager;
	TextView title;
	TextView summary;
	String path;

	MusicRowHolder(FileManager manager) {
		this.manager = manager;
	}
}
