package com.weldator.recommend;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;

/**
 * Fetches a recommended app's icon into the app's cache folder off the main thread, then shows it.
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
			imageView.setImageURI(uri);
		}
	}
}
