package com.weldator.slideshow.selected;

// SKELETON - to be replaced.

import android.content.Context;
import android.widget.GridView;

import com.weldator.slideshow.ImageSelector;

import java.util.ArrayList;

public class ImageSelectorView extends GridView {
	public ImageSelectorView(Context context) {
		super(context);
	}

	public void initMode(ImageSelector selector, int sortMode) {
	}

	public void setListener(OnSelectionListener listener) {
	}

	public void load() {
	}

	public ArrayList<String> getFileList() {
		return new ArrayList<String>();
	}

	public void clearSelection() {
	}

	public void setSortMode(int sortMode) {
	}

	public void release() {
	}
}
