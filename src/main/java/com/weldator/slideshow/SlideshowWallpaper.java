package com.weldator.slideshow;

// SKELETON - to be replaced.

import android.service.wallpaper.WallpaperService;

public class SlideshowWallpaper extends WallpaperService {
	@Override
	public Engine onCreateEngine() {
		return new Engine();
	}
}
