/*
 * SKELETON - to be replaced.
 * Stand-in for the kuku video library (com.kuku).
 */
package com.kuku;

import com.render.SlideRenderer;

import java.util.ArrayList;

public class RenderCreator extends SlideRenderer {
    public interface OnFinishListener {
        void onFinish();
    }

    public static RenderCreator create(int type, ArrayList<String> images) {
        throw new UnsupportedOperationException("SKELETON");
    }

    public static RenderCreator create(String label, ArrayList<String> images, String videoPath, String musicPath,
            int frameRate, int bitRate) {
        throw new UnsupportedOperationException("SKELETON");
    }

    public void setOnFinishListener(OnFinishListener listener) {
        throw new UnsupportedOperationException("SKELETON");
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }
}
