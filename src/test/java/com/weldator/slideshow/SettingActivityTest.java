/*
 * Checks SettingActivity: the record-limit radio group and its two number selectors, the TV
 * dialog, help and about, the recommended-apps list, and the live wallpaper check box. The class
 * runs with TestHost's Wallpaper shadow. open builds the screen afresh. tap lets a second of
 * looper time pass before each click and then runs whatever the click posted. The recommended list
 * is fetched from a local HTTP server whose URL is put in the preferences.
 */
package com.weldator.slideshow;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.Magic.Photo.Frame.R;
import com.sun.net.httpserver.HttpServer;
import com.weldator.slideshow.Data.DataPaths;
import com.weldator.slideshow.ui.DataSelector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestHost.Wallpaper.class)
public class SettingActivityTest {
	/**
	 * Kept so a test can destroy the screen and open it again to check what was saved.
	 */
	private ActivityController<SettingActivity> controller;
	private SettingActivity activity;

	@Before
	public void setUp() {
		TestHost.setUp();
	}

	private void open() {
		controller = Robolectric.buildActivity(SettingActivity.class).setup();
		activity = controller.get();
	}

	private void tap(int id) {
		// a user takes a moment between taps (ClickGuard)
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String valueOf(DataSelector selector) {
		// A DataSelector's child 1 is the TextView holding its value. Children 0 and 2 are the
		// controls clicked below.
		return ((TextView) selector.getChildAt(1)).getText().toString();
	}

	private String dialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.long_msg_txt)).getText().toString();
	}

	@Test
	public void recordLimitsEnableOneSelectorStayInRangeAndAreKept() {
		// 600 is above the count selector's range and 0 below the size selector's range, so they
		// show 500 and 1.
		DataPaths.setMaxPhotoCount(TestHost.context(), 600);
		DataPaths.setMaxFileSize(TestHost.context(), 0);
		open();
		DataSelector count = (DataSelector) activity.findViewById(R.id.data_selector_cnt);
		DataSelector size = (DataSelector) activity.findViewById(R.id.data_selector_size);
		assertEquals("500", valueOf(count));
		assertEquals("1", valueOf(size));
		assertTrue(size.getChildAt(0).isEnabled());
		// At first only the size selector's control is enabled.
		assertFalse(count.getChildAt(0).isEnabled());

		tap(R.id.radio_record_photo_cnt);
		assertTrue(count.getChildAt(0).isEnabled());
		assertFalse(size.getChildAt(0).isEnabled());
		// At 500, clicking child 2 leaves the value at the top of the range and clicking child 0
		// takes it down to 499.
		count.getChildAt(2).performClick();
		count.getChildAt(0).performClick();
		assertEquals("499", valueOf(count));
		tap(R.id.radio_record_music_len);
		// The music-length choice disables both selectors.
		assertFalse(count.getChildAt(0).isEnabled() || size.getChildAt(0).isEnabled());

		controller.pause().stop().destroy();
		open();
		// Both the checked radio button and the count survive destroying and reopening the screen.
		assertTrue(((RadioButton) activity.findViewById(R.id.radio_record_music_len)).isChecked());
		assertEquals("499", valueOf((DataSelector) activity.findViewById(R.id.data_selector_cnt)));
	}

	@Test
	public void tvDialogFollowsThePhone() {
		open();
		tap(R.id.btn_tv_setting);
		// With no activity resolving the Wi-Fi display settings action, the dialog shows the
		// no-miracast message.
		assertEquals(activity.getString(R.string.txt_no_miracast_msg), dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Registering an activity for the Wi-Fi display settings action makes the dialog offer it,
		// and ok then starts that action.
		ResolveInfo display = new ResolveInfo();
		display.activityInfo = new ActivityInfo();
		display.activityInfo.packageName = "com.android.settings";
		display.activityInfo.name = "WifiDisplaySettings";
		display.activityInfo.uiOptions = 1;
		Intent settings = new Intent("android.settings.WIFI_DISPLAY_SETTINGS");
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(settings, display);
		tap(R.id.btn_tv_setting);
		assertEquals(activity.getString(R.string.txt_miracast_msg), dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(settings.getAction(), shadowOf(activity).getNextStartedActivity().getAction());

		// Changing the build brand switches the dialog to its brand-specific message.
		ShadowBuild.setBrand("Xiaomi");
		tap(R.id.btn_tv_setting);
		assertEquals(activity.getString(R.string.txt_miracast_miui_msg), dialogText());
	}

	@Test
	public void helpAndAboutOpenTheirScreens() {
		open();
		tap(R.id.btn_help);
		Intent help = shadowOf(activity).getNextStartedActivity();
		HelpActivity helpScreen = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
		helpScreen.findViewById(R.id.btn_back).performClick();
		assertTrue(helpScreen.isFinishing());
		tap(R.id.btn_about);
		assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void recommendedAppsOpenInstallOrDownload() throws Exception {
		// The server is stopped in finally, so a failed assertion does not leave it running.
		HttpServer server = TestHost.serveRecommendList(0);
		try {
			TestHost.context().getSharedPreferences("SlideShow_Data", 0).edit().putString("recommend_url",
					"http://localhost:" + server.getAddress().getPort() + "/recommend.json").commit();
			// The file already in Downloads, together with mounted storage that has free space,
			// sets the conditions the three row labels below depend on.
			File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			downloads.mkdirs();
			new File(downloads, "Frame Clock.apk").createNewFile();
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
			open();
			tap(R.id.btn_recommend);
			TestHost.waitFor(() -> ShadowDialog.getLatestDialog() != null);
			final ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
			// Rows and icons load asynchronously, so the test waits for three rows and for the
			// third row's icon.
			TestHost.waitFor(() -> list.getChildCount() == 3
					&& ((ImageView) list.getChildAt(2).findViewById(R.id.recommend_icon)).getDrawable() != null);
			String[] labels = {"打开", "安装", activity.getString(R.string.download)};
			for (int i = 0; i < 3; i++) {
				assertEquals(labels[i], ((TextView) list.getChildAt(i).findViewById(R.id.recommend_down_textview)).getText().toString());
				// Each row's button is pressed in turn. The open row starts this app's
				// MainActivity, the install row starts a package-archive view, and the download
				// row queues one DownloadManager request and shows a toast.
				list.getChildAt(i).findViewById(R.id.recommend_down_btn).performClick();
			}
			assertEquals("application/vnd.android.package-archive", shadowOf(activity).getNextStartedActivity().getType());
			// the list holds this app, which opens in a new task, so through the application
			assertEquals(MainActivity.class.getName(), shadowOf((Application) TestHost.context()).getNextStartedActivity()
					.getComponent().getClassName());
			assertEquals("开始下载,请在系统状态栏查看..", ShadowToast.getTextOfLatestToast());
			assertEquals(1, shadowOf((DownloadManager) activity.getSystemService(Activity.DOWNLOAD_SERVICE)).getRequestCount());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void liveWallpaperIsChosenAndUndone() throws Exception {
		// The shadow needs this permission before a live wallpaper component can be set.
		shadowOf((Application) TestHost.context()).grantPermissions(Manifest.permission.SET_WALLPAPER_COMPONENT);
		WallpaperManager manager = WallpaperManager.getInstance(TestHost.context());
		Bitmap before = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		before.eraseColor(Color.RED);
		// A red bitmap wallpaper is set first, so that undoing the live wallpaper can be shown to
		// bring it back.
		manager.setBitmap(before);
		open();
		CheckBox box = (CheckBox) activity.findViewById(R.id.live_wallpaper_settings);
		assertFalse(box.isChecked());

		box.performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
		ComponentName own = new ComponentName(activity, SlideshowWallpaper.class);
		assertEquals(own, chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
		// The test does the chooser's part itself, setting the component before returning
		// RESULT_OK, after which the box reads checked.
		manager.setWallpaperComponent(own);
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
		assertTrue(box.isChecked());

		box.performClick();
		// Unchecking clears the live wallpaper, brings back the red bitmap and starts no screen.
		assertNull(manager.getWallpaperInfo());
		Bitmap after = ((ShadowWallpaperManager) Shadow.extract(manager)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		assertEquals(Color.RED, after.getPixel(4, 4));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
