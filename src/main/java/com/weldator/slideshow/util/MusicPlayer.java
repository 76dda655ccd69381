package com.weldator.slideshow.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

/**
 * The one music player of the process; a track plays in a loop until stopped.
 */
public class MusicPlayer {
	private static MusicPlayer instance;

	private final Context context;
	private MediaPlayer player;
	private boolean resumeOnActivity = false;

	private MusicPlayer(Context context) {
		this.context = context.getApplicationContext();
	}

	public static MusicPlayer getInstance(Context context) {
		if (instance == null) {
			instance = new MusicPlayer(context);
		}
		return instance;
	}

	/** Plays a file path or a uri from its start, in a loop, in place of the current track. */
	public void play(String pathOrUri) throws IOException {
		stop();
		player = new MediaPlayer();
		player.setDataSource(context, Uri.parse(pathOrUri));
		player.setLooping(true);
		player.prepare();
		player.start();
	}

	public void setPaused(boolean paused) {
		if (player != null) {
			if (paused) {
				player.pause();
			} else {
				player.start();
			}
		}
	}

	public boolean isStopped() {
		return player == null;
	}

	private boolean isPlaying() {
		return player != null && player.isPlaying();
	}

	public void stop() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}

	/** Stops the track and lets the next getInstance make a new player. */
	public void release() {
		stop();
		instance = null;
	}

	/** The screen goes to the background: music still playing pauses until it comes back. */
	public void onActivityPause() {
		resumeOnActivity = isPlaying();
		setPaused(true);
	}

	public void onActivityResume() {
		if (resumeOnActivity) {
			setPaused(false);
		}
		resumeOnActivity = false;
	}
}
