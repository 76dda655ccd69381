package com.weldator.recommend;

// SKELETON - to be replaced.

import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

class DownloadTask extends AsyncTask<String, Void, Uri> {
	DownloadTask(RecommendAdapter adapter, ImageView imageView) {
	}

	@Override
	protected Uri doInBackground(String... urls) {
		return null;
	}
}
