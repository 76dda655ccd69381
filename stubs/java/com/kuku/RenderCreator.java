/*
 * Stand-in for the kuku video library (com.kuku): its renderer, here the plain one of the
 * com.render stand-in whatever the type or label, a recording ending with the finish listener.
 */
package com.kuku;

import com.render.PlainRenderer;

import java.util.ArrayList;

public class RenderCreator extends PlainRenderer {
    public interface OnFinishListener {
        void onFinish();
    }

    private OnFinishListener finishListener;

    /** A renderer that plays the pictures. */
    public static RenderCreator create(int type, ArrayList<String> images) {
        return prepare(new RenderCreator(), images, null, 0);
    }

    /** A renderer that records the pictures to videoPath. */
    public static RenderCreator create(String label, ArrayList<String> images, String videoPath, String musicPath,
            int frameRate, int bitRate) {
        return prepare(new RenderCreator(), images, videoPath, frameRate);
    }

    public void setOnFinishListener(OnFinishListener listener) {
        finishListener = listener;
    }

    @Override
    protected void finished() {
        finishListener.onFinish();
    }
}
