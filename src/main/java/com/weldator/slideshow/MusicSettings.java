/*
 * A lazily made singleton: getInstance returns null until init has run, and later init calls keep
 * the first instance.
 */
package com.weldator.slideshow;

import android.content.Context;

import com.Magic.Photo.Frame.R;

/**
 * Knows the bundled default track.
 */
public class MusicSettings {
	private static MusicSettings instance;
	private final String defaultMusic;

	private MusicSettings(Context context) {
		// An android.resource uri that names the bundled track by package name and raw resource
		// id.
		defaultMusic = "android.resource://" + context.getPackageName() + "/" + R.raw.default_music;
	}

	public static void init(Context context) {
		if (instance == null) {
			instance = new MusicSettings(context);
		}
	}

	public static MusicSettings getInstance() {
		return instance;
	}

	public String getDefaultMusic() {
		return defaultMusic;
	}
}
