package com.weldator.slideshow.selected;

/**
 * What ImageSelectorView tells its screen.
 */
public interface OnSelectionListener {
	void onSelectionChanged(int selectedCount);

	void onImagesChanged();
}
