/*
 * Caches a video grid cell's title, time, length, preview and mask views alongside its
 * VideoGridAdapter.
 */
package com.weldator.slideshow;

import android.widget.ImageView;
import android.widget.TextView;

class VideoViewHolder {
	final VideoGridAdapter adapter;
	TextView titleView, timeView, lengthView;
	ImageView previewView, maskView;

	VideoViewHolder(VideoGridAdapter adapter) {
		this.adapter = adapter;
	}
}
