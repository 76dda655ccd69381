package com.weldator.slideshow.selected.CopyOfAnd;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import java.util.ArrayList;

/**
 * The media-store queries that the album loader and the image selector share.
 */
public class ImageManager {
	/** Album id of the camera's pictures (the DCIM folder). */
	public static final String PHOTOS_ALBUM_ID = "photos";

	public static final String ORDER_BY_TIME = MediaStore.Images.Media.DATE_MODIFIED + " DESC";
	public static final String ORDER_BY_FOLDER = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + ", "
			+ MediaStore.Images.Media.DATE_MODIFIED + " DESC";

	/** Every picture of the media store, newest first. */
	public static ArrayList<String> getAllImages(Context context) {
		return queryImages(context, null, null, ORDER_BY_TIME);
	}

	/** The camera's pictures, newest first. */
	public static ArrayList<String> getCameraImages(Context context) {
		String dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
		return queryImages(context, MediaStore.Images.Media.DATA + " LIKE ?", new String[] { dcim + "/%" }, ORDER_BY_TIME);
	}

	/** The paths of the pictures that match, in the given order. */
	public static ArrayList<String> queryImages(Context context, String selection, String[] args, String order) {
		ArrayList<String> paths = new ArrayList<String>();
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, selection, args, order);
		if (cursor == null) {
			return paths;
		}
		while (cursor.moveToNext()) {
			paths.add(cursor.getString(0));
		}
		cursor.close();
		return paths;
	}
}
