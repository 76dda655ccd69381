/*
 * Stand-in for the slideshow renderer library (com.render): makes its renderers, here the one
 * PlainRenderer whatever the type (the album's name is not shown), and decodes pictures for them.
 */
package com.render;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;

public class SlideRendererFactory {
    /** A renderer that plays the pictures. */
    public static SlideRenderer create(int type, ArrayList<String> images, String albumName) {
        return PlainRenderer.prepare(new PlainRenderer(), images, null, 0);
    }

    /** A renderer that records the pictures to videoPath and ends with the activity's onRecordFinished(). */
    public static SlideRenderer create(int type, ArrayList<String> images, String albumName, String videoPath,
            String musicPath, int frameRate, int bitRate) {
        return PlainRenderer.prepare(new PlainRenderer(), images, videoPath, frameRate);
    }

    /** The picture at path, shrunk by powers of two while it stays at least width x height. */
    public static Bitmap decodeBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= width
                && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
