package com.weldator.slideshow.Data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

/**
 * Where recorded videos go, which main-screen background comes next, and the recording limits
 * kept in the SlideShow_Data preferences.
 */
public class DataPaths {
	/** The folder RecordDialog writes its videos to. */
	public static final String videoDir = Environment.getExternalStorageDirectory() + "/video/";

	private static final String PREF_NAME_DATA = "SlideShow_Data";
	private static final String PREF_RECORD_TYPE = "pref_record_type";
	private static final String PREF_MAX_PHOTO_COUNT = "pref_max_photo_count";
	private static final String PREF_MAX_FILE_SIZE = "pref_max_file_size";
	private static final int BACKGROUND_COUNT = 3;

	private static int backgroundIndex = 0;

	/**
	 * Returns the current background, 0 to 2, and moves on by step for the next call.
	 */
	public static int getBackgroundIndex(int step) {
		int index = backgroundIndex;
		backgroundIndex = (backgroundIndex + step) % BACKGROUND_COUNT;
		return index;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREF_NAME_DATA, Context.MODE_PRIVATE);
	}

	/** 0 limits by photo count, 1 by file size, 2 by music length. */
	public static int getRecordType(Context context) {
		return prefs(context).getInt(PREF_RECORD_TYPE, 1);
	}

	public static void setRecordType(Context context, int type) {
		prefs(context).edit().putInt(PREF_RECORD_TYPE, type).commit();
	}

	public static int getMaxPhotoCount(Context context) {
		return prefs(context).getInt(PREF_MAX_PHOTO_COUNT, 50);
	}

	public static void setMaxPhotoCount(Context context, int count) {
		prefs(context).edit().putInt(PREF_MAX_PHOTO_COUNT, count).commit();
	}

	/** In MB. */
	public static int getMaxFileSize(Context context) {
		return prefs(context).getInt(PREF_MAX_FILE_SIZE, 10);
	}

	public static void setMaxFileSize(Context context, int size) {
		prefs(context).edit().putInt(PREF_MAX_FILE_SIZE, size).commit();
	}
}
