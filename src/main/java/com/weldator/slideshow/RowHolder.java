/*
 * Holds a file list row's text view alongside its FileListAdapter.
 */
package com.weldator.slideshow;

import android.widget.TextView;

class RowHolder {
	final FileListAdapter adapter;
	TextView textView;

	RowHolder(FileListAdapter adapter) {
		this.adapter = adapter;
	}
}
