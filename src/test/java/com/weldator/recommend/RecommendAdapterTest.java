/*
 * Builds a RecommendAdapter over two app rows under Robolectric and checks that a tap on a row's
 * button depends on whether the app's apk file already sits in the download directory, and on the
 * storage and network state. The test sets the shared adapter field before tap is used. Each check
 * reads back the row's label and the latest toast, and the DownloadManager shadow's request count
 * shows whether a download was queued.
 */
package com.weldator.recommend;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.Magic.Photo.Frame.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecommendAdapterTest {
	private RecommendAdapter adapter;

	/** Taps the row's button; gives its label afterwards. */
	private String tap(int row) {
		// A fresh view with no recycled view and no parent, so each tap reflects the adapter's
		// current view of the files rather than an old row.
		View view = adapter.getView(row, null, null);
		// Clearing toasts first lets a later assertNull prove that the tap itself showed none.
		ShadowToast.reset();
		view.findViewById(R.id.recommend_down_btn).performClick();
		return ((TextView) view.findViewById(R.id.recommend_down_textview)).getText().toString();
	}

	@Test
	public void downloadStatusDecidesWhatATapDoes() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<HashMap<String, Object>> apps = new ArrayList<HashMap<String, Object>>();
		for (String name : new String[] {"Clock", "Notes"}) {
			HashMap<String, Object> app = new HashMap<String, Object>();
			app.put("name", name);
			app.put("package_name", "org.example." + name);
			app.put("apk_url", "http://localhost/" + name + ".apk");
			apps.add(app);
		}
		// Both apk files are looked for here. Clock.apk is created before its tap, and Notes.apk
		// only after its download has been queued.
		File dir = AppLauncher.downloadDir();
		dir.mkdirs();
		adapter = new RecommendAdapter(activity, apps, R.layout.recommend_item, new String[] {"name", "apk_url"},
				new int[] {R.id.recommend_name, R.id.recommend_down_btn}, dir, null);
		adapter.setContext(activity);

		File clock = new File(dir, "Clock.apk");
		clock.createNewFile();
		assertEquals("安装", tap(0)); // 17: downloaded
		// With the file present, the tap starts an activity whose data is that file's uri.
		assertEquals(Uri.fromFile(clock), shadowOf(activity).getNextStartedActivity().getData());

		String download = activity.getString(R.string.download);
		// With storage removed, the row keeps its download label and a toast is shown. The later
		// request count of 1 shows that nothing was queued here.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals(download, tap(1)); // 19: not downloaded
		assertEquals("存储空间不足", ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers large free and total block counts for external storage, so the space check
		// passes and only the network decides the next tap.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Keeps the real network info so it can be restored after the offline case.
		NetworkInfo online = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null);
		assertEquals(download, tap(1));
		assertEquals("网络异常，请检查网络连接", ShadowToast.getTextOfLatestToast());
		shadowOf(network).setActiveNetworkInfo(online);
		// Only with storage mounted and a network present does the tap queue a request and switch
		// the label.
		assertEquals("下载中", tap(1));
		assertEquals("开始下载,请在系统状态栏查看..", ShadowToast.getTextOfLatestToast());
		DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(downloads).getRequestCount());

		// The file now exists while its download is still under way, so the tap shows no toast and
		// the request count stays at 1.
		new File(dir, "Notes.apk").createNewFile();
		assertEquals("下载中", tap(1)); // 18: downloading
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(1, shadowOf(downloads).getRequestCount());
	}
}
