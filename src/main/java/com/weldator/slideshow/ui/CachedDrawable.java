package com.weldator.slideshow.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Shows its placeholder until the thumbnail it waits for is set, then the thumbnail, each scaled
 * to the bounds.
 */
public class CachedDrawable extends Drawable {
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private Bitmap bitmap;

	public CachedDrawable(Bitmap placeholder) {
		bitmap = placeholder;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		if (bitmap != null && !bitmap.isRecycled()) {
			canvas.drawBitmap(bitmap, null, getBounds(), paint);
		}
	}

	@Override
	public int getIntrinsicWidth() {
		return bitmap == null ? -1 : bitmap.getWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return bitmap == null ? -1 : bitmap.getHeight();
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter filter) {
		paint.setColorFilter(filter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
