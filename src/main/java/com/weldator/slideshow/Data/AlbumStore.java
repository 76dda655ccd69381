package com.weldator.slideshow.Data;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/**
 * An album the user made: its name and pictures, kept as one JSON file per album in the app's
 * files folder.
 */
public class AlbumStore {
	private static final String TAG = "AlbumStore";
	private static final String DIR = "albums";

	private final Context context;
	private final String id;
	private String name;
	private long time;
	private ArrayList<String> images = new ArrayList<String>();

	/** A new album, stored once save() is called. */
	public AlbumStore(Context context, String name, ArrayList<String> images) {
		this.context = context;
		this.id = UUID.randomUUID().toString();
		this.name = name;
		if (images != null) {
			this.images = new ArrayList<String>(images);
		}
	}

	/** The stored album with this id; an unknown id gives an album with no name and no pictures. */
	public AlbumStore(Context context, String id) {
		this.context = context;
		this.id = id;
		File file = fileOf(context, id);
		if (file.exists()) {
			try {
				JSONObject json = new JSONObject(read(file));
				name = json.getString("name");
				time = json.getLong("time");
				JSONArray list = json.getJSONArray("images");
				for (int i = 0; i < list.length(); i++) {
					images.add(list.getString(i));
				}
			} catch (IOException | JSONException e) {
				Log.e(TAG, "cannot read album " + id, e);
			}
		}
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getTime() {
		return time;
	}

	public ArrayList<String> getImages() {
		return images;
	}

	/** Writes the album with the current time; true on success. */
	public boolean save() {
		try {
			JSONObject json = new JSONObject();
			json.put("name", name);
			json.put("time", System.currentTimeMillis());
			json.put("images", new JSONArray(images));
			File file = fileOf(context, id);
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			out.write(json.toString().getBytes("UTF-8"));
			out.close();
			time = json.getLong("time");
			return true;
		} catch (IOException | JSONException e) {
			Log.e(TAG, "cannot save album " + id, e);
			return false;
		}
	}

	/** True when a stored album has key as its id or its name. */
	public static boolean exists(Context context, String key) {
		if (key == null) {
			return false;
		}
		for (AlbumStore album : loadAll(context)) {
			if (key.equals(album.id) || key.equals(album.name)) {
				return true;
			}
		}
		return false;
	}

	public static void removeAlbum(Context context, String id) {
		if (id != null) {
			fileOf(context, id).delete();
		}
	}

	/** Every stored album, newest first. */
	public static List<AlbumStore> loadAll(Context context) {
		List<AlbumStore> albums = new ArrayList<AlbumStore>();
		File[] files = new File(context.getFilesDir(), DIR).listFiles();
		if (files != null) {
			for (File file : files) {
				albums.add(new AlbumStore(context, file.getName()));
			}
		}
		Collections.sort(albums, new Comparator<AlbumStore>() {
			@Override
			public int compare(AlbumStore a, AlbumStore b) {
				return Long.compare(b.time, a.time);
			}
		});
		return albums;
	}

	private static File fileOf(Context context, String id) {
		return new File(new File(context.getFilesDir(), DIR), id);
	}

	private static String read(File file) throws IOException {
		byte[] data = new byte[(int) file.length()];
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		in.readFully(data);
		in.close();
		return new String(data, "UTF-8");
	}
}
