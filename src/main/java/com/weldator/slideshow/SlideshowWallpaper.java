/*
 * Each engine redraws itself as a Runnable on its own handler. Becoming visible draws at once, and
 * each draw queues the next one PICTURE_TIME later, while hiding or losing the surface removes the
 * queued draw. Every draw rereads the album id and its pictures, so a change of album shows on the
 * next picture.
 */
package com.weldator.slideshow;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.render.SlideRendererFactory;
import com.weldator.slideshow.Data.ImageDataLoader;

import java.util.ArrayList;

/**
 * The live wallpaper: shows the pictures of the album chosen on the main screen (pref_file_dir in
 * SlideShow_Data) one after another, each fitted to the screen.
 */
public class SlideshowWallpaper extends WallpaperService {
	private static final long PICTURE_TIME = 5000;

	@Override
	public Engine onCreateEngine() {
		return new SlideshowEngine();
	}

	/** Draws the next picture every PICTURE_TIME while the wallpaper is visible. */
	class SlideshowEngine extends Engine implements Runnable {
		private final Handler handler = new Handler();
		private int index = 0;

		@Override
		public void onVisibilityChanged(boolean visible) {
			// Clearing first keeps a repeated visible call from leaving two draw chains running.
			handler.removeCallbacks(this);
			if (visible) {
				run();
			}
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			handler.removeCallbacks(this);
		}

		@Override
		public void run() {
			String albumId = getSharedPreferences("SlideShow_Data", MODE_PRIVATE).getString("pref_file_dir", null);
			ArrayList<String> images = ImageDataLoader.queryAlbum(SlideshowWallpaper.this, albumId);
			SurfaceHolder holder = getSurfaceHolder();
			// An empty album locks no canvas, but the next draw is still queued.
			Canvas canvas = images.isEmpty() ? null : holder.lockCanvas();
			if (canvas != null) {
				// index grows on each draw and the modulo picks the picture, e.g. the seventh draw
				// over three pictures uses 6 % 3 = 0.
				Bitmap picture = SlideRendererFactory.decodeBitmap(images.get(index++ % images.size()), canvas.getWidth(),
						canvas.getHeight());
				// Black fills the bands the centred fit leaves, and the whole screen when decoding
				// fails.
				canvas.drawColor(Color.BLACK);
				if (picture != null) {
					Matrix matrix = new Matrix();
					matrix.setRectToRect(new RectF(0, 0, picture.getWidth(), picture.getHeight()),
							new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), Matrix.ScaleToFit.CENTER);
					canvas.drawBitmap(picture, matrix, null);
				}
				holder.unlockCanvasAndPost(canvas);
			}
			handler.postDelayed(this, PICTURE_TIME);
		}
	}
}
