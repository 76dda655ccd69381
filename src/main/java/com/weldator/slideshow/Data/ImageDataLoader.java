package com.weldator.slideshow.Data;

import android.content.Context;
import android.os.Handler;

import com.weldator.slideshow.selected.CopyOfAnd.ImageManager;

import java.io.File;
import java.util.ArrayList;

/**
 * Holds the pictures of the current album. Album ids: "All" is every picture of the media store,
 * ImageManager.PHOTOS_ALBUM_ID the camera's pictures, any other id an AlbumStore album. Each load
 * but refresh() ends with one empty message to the handler.
 */
public class ImageDataLoader {
	private static ImageDataLoader instance = null;

	private final Context context;
	private final Handler handler;
	private String albumId;
	private volatile ArrayList<String> images = new ArrayList<String>();

	private ImageDataLoader(Context context, Handler handler, String albumId) {
		this.context = context.getApplicationContext();
		this.handler = handler;
		this.albumId = albumId;
	}

	/** Makes the one loader, replacing any earlier one. */
	public static ImageDataLoader create(Context context, Handler handler, String albumId) {
		instance = new ImageDataLoader(context, handler, albumId);
		return instance;
	}

	/** The loader made last, or null before the first create. */
	public static ImageDataLoader getInstance() {
		return instance;
	}

	/** Loads the current album in the background, then tells the handler. */
	public void load() {
		final String id = albumId;
		new Thread(new Runnable() {
			@Override
			public void run() {
				images = queryAlbum(context, id);
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	/** Makes id the current album and loads it at once, then tells the handler. */
	public void loadAlbum(String id, boolean isNew) {
		albumId = id;
		images = queryAlbum(context, id);
		handler.sendEmptyMessage(0);
	}

	/** Makes id the current album and loads it in the background. */
	public void setAlbum(String id) {
		albumId = id;
		load();
	}

	/** Reloads the current album at once, without telling the handler. */
	public void refresh() {
		images = queryAlbum(context, albumId);
	}

	public ArrayList<String> getImages() {
		return images;
	}

	/** The existing picture files of an album. */
	public static ArrayList<String> queryAlbum(Context context, String id) {
		ArrayList<String> paths;
		if (id == null) {
			paths = new ArrayList<String>();
		} else if ("All".equals(id)) {
			paths = ImageManager.getAllImages(context);
		} else if (ImageManager.PHOTOS_ALBUM_ID.equals(id)) {
			paths = ImageManager.getCameraImages(context);
		} else {
			paths = new AlbumStore(context, id).getImages();
		}
		ArrayList<String> existing = new ArrayList<String>();
		for (String path : paths) {
			if (new File(path).exists()) {
				existing.add(path);
			}
		}
		return existing;
	}
}
