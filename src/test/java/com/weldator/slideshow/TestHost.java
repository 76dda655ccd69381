package com.weldator.slideshow;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWallpaperManager;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

import javax.imageio.ImageIO;

import com.weldator.slideshow.util.ClickGuard;
import com.weldator.slideshow.util.MusicPlayer;

import host.ContactsStoreProvider;
import host.MediaStoreProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's part of a run under Robolectric: its media store and contacts (the stand-in
 * providers), its media player, its running task, and pictures on its storage.
 */
public final class TestHost {
	private TestHost() {
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Registers the stand-in providers and gives the media player and task list their answers. */
	public static void setUp() {
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		Robolectric.setupContentProvider(ContactsStoreProvider.class, "com.android.contacts");
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(60000, 0);
			}
		});
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(context().getPackageName(), RecordDialog.class.getName());
		ActivityManager am = (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
		ShadowActivityManager shadow = shadowOf(am);
		shadow.setTasks(Collections.singletonList(task));
		// The app's own process-wide state outlives a test under Robolectric: start each afresh.
		MusicPlayer.getInstance(context()).release();
		try {
			Field lastClick = ClickGuard.class.getDeclaredField("lastClickTime");
			lastClick.setAccessible(true);
			lastClick.setLong(null, -1000); // no tap yet: Robolectric's clock starts near 100 ms
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Adds a file to the media store the way the phone's scanner would. */
	public static Uri addMedia(File file, String mime) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
		values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
		return context().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/** Writes a real JPEG picture of one colour and adds it to the media store. */
	public static File addPicture(File dir, String name, int rgb) throws IOException {
		dir.mkdirs();
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				image.setRGB(x, y, rgb);
			}
		}
		File file = new File(dir, name);
		ImageIO.write(image, "jpg", file);
		addMedia(file, "image/jpeg");
		return file;
	}

	/** A tap a second after the last, as a user's (ClickGuard drops quicker ones), and what it posts. */
	public static void tap(Activity activity, int id) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, while background work goes on (10 s at most). */
	public static void waitFor(java.util.function.BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
	}

	/** The camera's folder. */
	public static File cameraDir() {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
	}

	/**
	 * Serves stubs/recommend, the stand-in recommended-apps list, over HTTP on this machine (port 0:
	 * any free one) at /recommend.json; stop the server when done.
	 */
	public static HttpServer serveRecommendList(int port) throws IOException {
		final File dir = new File("stubs/recommend");
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				File file = new File(dir, exchange.getRequestURI().getPath());
				if (file.isFile()) {
					byte[] body = Files.readAllBytes(file.toPath());
					exchange.sendResponseHeaders(200, body.length);
					exchange.getResponseBody().write(body);
				} else {
					exchange.sendResponseHeaders(404, -1);
				}
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	/**
	 * The phone's wallpaper (use with @Config(shadows = ...)): Robolectric's, which also gives the
	 * static wallpaper set as getDrawable().
	 */
	@Implements(WallpaperManager.class)
	public static class Wallpaper extends ShadowWallpaperManager {
		@Implementation
		protected Drawable getDrawable() {
			Bitmap bitmap = getBitmap(WallpaperManager.FLAG_SYSTEM);
			return bitmap == null ? null : new BitmapDrawable(context().getResources(), bitmap);
		}
	}
}
