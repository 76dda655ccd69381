package com.weldator.slideshow;

import android.app.AlertDialog;
import android.os.Handler;
import android.util.Log;

import com.Magic.Photo.Frame.R;
import com.weldator.recommend.AppLauncher;
import com.weldator.recommend.RecommendAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;

/**
 * Shows the recommended apps. The list is read off the main thread from the address in the
 * recommend_url setting (R.string.recommend_list_url when unset): a JSON array of apps with name,
 * package_name, img_url and apk_url, the addresses relative to the list's own.
 */
class RecommendListener implements Runnable {
	final SettingActivity activity;

	RecommendListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final String address = activity.prefs.getString("recommend_url", activity.getString(R.string.recommend_list_url));
		new Thread() {
			@Override
			public void run() {
				final List<HashMap<String, Object>> apps = readList(address);
				if (apps != null) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showList(apps);
						}
					});
				}
			}
		}.start();
	}

	/** The apps of the list at address, or null when it cannot be read. */
	private static List<HashMap<String, Object>> readList(String address) {
		try {
			URL base = new URL(address);
			Scanner in = new Scanner(base.openStream(), "UTF-8");
			JSONArray list = new JSONArray(in.useDelimiter("\\A").next());
			in.close();
			List<HashMap<String, Object>> apps = new ArrayList<HashMap<String, Object>>();
			for (int i = 0; i < list.length(); i++) {
				JSONObject item = list.getJSONObject(i);
				HashMap<String, Object> app = new HashMap<String, Object>();
				for (Iterator<String> keys = item.keys(); keys.hasNext();) {
					String key = keys.next();
					String value = item.getString(key);
					app.put(key, key.endsWith("_url") ? new URL(base, value).toString() : value);
				}
				apps.add(app);
			}
			return apps;
		} catch (IOException | JSONException e) {
			Log.w("RecommendListener", "cannot read " + address, e);
			return null;
		}
	}

	private void showList(List<HashMap<String, Object>> apps) {
		RecommendAdapter adapter = new RecommendAdapter(activity, apps, R.layout.recommend_item,
				new String[] {"img_url", "name", "apk_url"},
				new int[] {R.id.recommend_icon, R.id.recommend_name, R.id.recommend_down_btn},
				AppLauncher.downloadDir(), new Handler());
		adapter.setContext(activity);
		new AlertDialog.Builder(activity).setTitle(R.string.setting_recommend).setAdapter(adapter, null).show();
	}
}
