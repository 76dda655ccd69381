package com.weldator.slideshow;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.CompoundButton;

/**
 * The live wallpaper box. Checking it keeps the current wallpaper and opens the system's chooser
 * for this app's slideshow wallpaper; unchecking puts the kept wallpaper back, or opens the
 * wallpaper picker when there is none.
 */
class WallpaperToggleListener implements CompoundButton.OnCheckedChangeListener {
	final SettingActivity activity;

	WallpaperToggleListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		// onActivityResult sets the box to what the system shows; that change asks for nothing.
		if (checked == activity.isLiveWallpaperActive()) {
			return;
		}
		if (checked) {
			activity.pendingWallpaper = WallpaperManager.getInstance(activity).getDrawable();
			Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
			intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
					new ComponentName(activity, SlideshowWallpaper.class));
			activity.startActivityForResult(intent, SettingActivity.REQUEST_CHOOSE_WALLPAPER);
		} else if (!activity.applyStaticWallpaper()) {
			activity.startActivityForResult(new Intent(Intent.ACTION_SET_WALLPAPER),
					SettingActivity.ACTIVITY_SELECT_WALLPAPER);
		}
	}
}
