package com.weldator.slideshow.util;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.LruCache;

import com.render.SlideRendererFactory;
import com.weldator.slideshow.ui.CachedDrawable;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Guards against taps that come too fast, and keeps the thumbnails of the album and video lists,
 * decoded off the main thread and cached by path and size.
 */
public class ClickGuard {
	private static final long CLICK_INTERVAL = 500;
	private static long lastClickTime;

	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private static final ThreadPoolExecutor loader = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
			new LinkedBlockingQueue<Runnable>());

	/** True when this tap follows the last counted one by less than half a second. */
	public static boolean isFastClick() {
		long now = SystemClock.uptimeMillis();
		long interval = now - lastClickTime;
		if (interval > 0 && interval < CLICK_INTERVAL) {
			return true;
		}
		lastClickTime = now;
		return false;
	}

	/** A drawable showing placeholder until the picture at path, scaled to width x height, is ready. */
	public static CachedDrawable loadThumbnail(Handler handler, String path, int width, int height, Bitmap placeholder) {
		return load(handler, path, width, height, placeholder, false);
	}

	/** The same for the first frame of the video at path. */
	public static CachedDrawable loadVideoThumbnail(Handler handler, String path, int width, int height, Bitmap mask) {
		return load(handler, path, width, height, mask, true);
	}

	/** Drops the loads not started yet. */
	public static void cancel() {
		loader.getQueue().clear();
	}

	/** Empties the cache. */
	public static void clear() {
		cache.evictAll();
	}

	private static CachedDrawable load(final Handler handler, final String path, final int width, final int height,
			Bitmap placeholder, final boolean video) {
		final String key = (video ? "video:" : "image:") + path + ":" + width + "x" + height;
		Bitmap cached = cache.get(key);
		if (cached != null) {
			return new CachedDrawable(cached);
		}
		final CachedDrawable drawable = new CachedDrawable(placeholder);
		loader.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap source = video
						? ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND)
						: SlideRendererFactory.decodeBitmap(path, width, height);
				if (source == null) {
					return;
				}
				final Bitmap thumbnail = ThumbnailUtils.extractThumbnail(source, width, height);
				cache.put(key, thumbnail);
				handler.post(new Runnable() {
					@Override
					public void run() {
						drawable.setBitmap(thumbnail);
					}
				});
			}
		});
		return drawable;
	}
}
