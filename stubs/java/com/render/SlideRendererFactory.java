/*
 * SKELETON - to be replaced.
 * Stand-in for the slideshow renderer library (com.render).
 */
package com.render;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class SlideRendererFactory {
    public static SlideRenderer create(int type, ArrayList<String> images, String albumName) {
        throw new UnsupportedOperationException("SKELETON");
    }

    public static SlideRenderer create(int type, ArrayList<String> images, String albumName, String videoPath,
            String musicPath, int frameRate, int bitRate) {
        throw new UnsupportedOperationException("SKELETON");
    }

    public static Bitmap decodeBitmap(String path, int width, int height) {
        throw new UnsupportedOperationException("SKELETON");
    }
}
