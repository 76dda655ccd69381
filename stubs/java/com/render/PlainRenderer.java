/*
 * Stand-in for the slideshow renderer library (com.render): the one renderer behind
 * SlideRendererFactory and com.kuku.RenderCreator, the same for every style. Playing shows the
 * pictures one after another in an ImageView, turning every three seconds. Recording draws each
 * picture, fitted into a 320x176 frame, and writes it for about a second at the caller's frame rate
 * as an H.264 MP4 (jcodec), on a background thread; the view shows the picture being recorded and
 * the hosting activity, a RecordProgressListener, hears the progress. The music is not mixed in and
 * the bit rate is left to jcodec. pause() holds the turning or the recording, resume() goes on, and
 * removing the fragment stops a recording, its file left unfinished.
 */
package com.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.Codec;
import org.jcodec.common.Format;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Rational;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class PlainRenderer extends SlideRenderer implements Runnable {
    /** The frame size of a recording, a multiple of 16 both ways. */
    private static final int WIDTH = 320, HEIGHT = 176;
    private static final long TURN_MILLIS = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ArrayList<String> images;
    private String videoPath;
    private int frameRate;
    private ImageView view;
    private int next;
    private boolean paused, stopped;
    private Thread recorder;
    private RecordProgressListener listener;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            view.setImageBitmap(SlideRendererFactory.decodeBitmap(images.get(next++ % images.size()),
                    metrics.widthPixels, metrics.heightPixels));
            handler.postDelayed(this, TURN_MILLIS);
        }
    };

    /** Gives the renderer its pictures, and a video path and frame rate when it records. */
    protected static <T extends PlainRenderer> T prepare(T renderer, ArrayList<String> images, String videoPath,
            int frameRate) {
        Bundle args = new Bundle();
        args.putStringArrayList("images", images);
        args.putString("video_path", videoPath);
        args.putInt("frame_rate", frameRate);
        renderer.setArguments(args);
        return renderer;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        images = getArguments().getStringArrayList("images");
        videoPath = getArguments().getString("video_path");
        frameRate = getArguments().getInt("frame_rate");
        if (videoPath != null) {
            listener = (RecordProgressListener) getActivity();
            recorder = new Thread(this, "recorder");
            recorder.start();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = new ImageView(getActivity());
        view.setBackgroundColor(Color.BLACK);
        if (recorder == null) {
            turn.run();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (recorder != null) {
            synchronized (this) {
                stopped = true;
                notifyAll();
            }
            try {
                recorder.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public synchronized void pause() {
        paused = true;
        handler.removeCallbacks(turn);
    }

    @Override
    public synchronized void resume() {
        paused = false;
        notifyAll();
        if (recorder == null && view != null) {
            handler.removeCallbacks(turn);
            handler.postDelayed(turn, TURN_MILLIS);
        }
    }

    /** Waits while paused; false once stopped. */
    private synchronized boolean goOn() throws InterruptedException {
        while (paused && !stopped) {
            wait();
        }
        return !stopped;
    }

    /** Tells the end of a recording; RenderCreator tells its finish listener instead. */
    protected void finished() {
        listener.onRecordFinished();
    }

    /** Records the pictures, on the recorder thread. */
    @Override
    public void run() {
        SeekableByteChannel out = null;
        try {
            out = NIOUtils.writableChannel(new File(videoPath));
            SequenceEncoder encoder = new SequenceEncoder(out, Rational.R(frameRate, 1), Format.MOV, Codec.H264, null);
            Bitmap frame = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(frame);
            int[] pixels = new int[WIDTH * HEIGHT];
            Picture picture = Picture.create(WIDTH, HEIGHT, ColorSpace.RGB);
            byte[] rgb = picture.getPlaneData(0);
            int total = images.size() * frameRate;
            for (int i = 0; i < images.size(); i++) {
                final Bitmap bitmap = SlideRendererFactory.decodeBitmap(images.get(i), WIDTH, HEIGHT);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.setImageBitmap(bitmap);
                    }
                });
                canvas.drawColor(Color.BLACK);
                if (bitmap != null) {
                    float scale = Math.min(WIDTH / (float) bitmap.getWidth(), HEIGHT / (float) bitmap.getHeight());
                    int w = Math.round(bitmap.getWidth() * scale), h = Math.round(bitmap.getHeight() * scale);
                    canvas.drawBitmap(bitmap, null, new Rect((WIDTH - w) / 2, (HEIGHT - h) / 2, (WIDTH + w) / 2,
                            (HEIGHT + h) / 2), null);
                }
                frame.getPixels(pixels, 0, WIDTH, 0, 0, WIDTH, HEIGHT);
                // jcodec keeps RGB as signed bytes, each colour less 128.
                for (int p = 0; p < pixels.length; p++) {
                    rgb[3 * p] = (byte) ((pixels[p] >> 16 & 0xff) - 128);
                    rgb[3 * p + 1] = (byte) ((pixels[p] >> 8 & 0xff) - 128);
                    rgb[3 * p + 2] = (byte) ((pixels[p] & 0xff) - 128);
                }
                for (int f = 0; f < frameRate; f++) {
                    if (!goOn()) {
                        return;
                    }
                    encoder.encodeNativeFrame(picture);
                    listener.onProgress((i * frameRate + f + 1) / (float) total);
                }
            }
            encoder.finish();
            synchronized (this) {
                if (!stopped) {
                    finished();
                }
            }
        } catch (IOException | InterruptedException e) {
            Log.e("PlainRenderer", "recording failed", e);
        } finally {
            NIOUtils.closeQuietly(out);
        }
    }
}
