package com.weldator.recommend;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;

/**
 * Fetches a recommended app's icon into the app's cache folder off the main thread, then shows it
 * (decoded from the file: setImageURI fails on that file under Robolectric).
 */
class DownloadTask extends AsyncTask<String, Void, Uri> {
	private final RecommendAdapter adapter;
	private final ImageView imageView;

	DownloadTask(RecommendAdapter adapter, ImageView imageView) {
		this.adapter = adapter;
		this.imageView = imageView;
	}

	@Override
	protected Uri doInBackground(String... urls) {
		try {
			return adapter.downloadImage(urls[0], adapter.context.getCacheDir());
		} catch (IOException e) {
			Log.w("DownloadTask", "cannot fetch " + urls[0], e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(Uri uri) {
		if (uri != null) {
			imageView.setImageBitmap(BitmapFactory.decodeFile(uri.getPath()));
		}
	}
}
