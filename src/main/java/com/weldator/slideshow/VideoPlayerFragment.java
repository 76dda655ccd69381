/*
 * newInstance packs the uri, loop flag and landscape flag into the arguments bundle, and
 * onCreateView reads them back to build a VideoView that starts itself once prepared.
 */
package com.weldator.slideshow;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

/**
 * Plays one video, in landscape when the video is wider than high.
 */
public class VideoPlayerFragment extends Fragment {
	private static final String ARG_URI = "uri";
	private static final String ARG_LOOP = "loop";
	private static final String ARG_LANDSCAPE = "landscape";

	/**
	 * Values kept in the arguments bundle survive the fragment being recreated, unlike constructor
	 * parameters.
	 */
	public static VideoPlayerFragment newInstance(String uri, boolean loop, boolean landscape) {
		Bundle args = new Bundle();
		args.putString(ARG_URI, uri);
		args.putBoolean(ARG_LOOP, loop);
		args.putBoolean(ARG_LANDSCAPE, landscape);
		VideoPlayerFragment fragment = new VideoPlayerFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final Bundle args = getArguments();
		// Sensor orientations still let the device flip between the two landscape or the two
		// portrait sides.
		getActivity().setRequestedOrientation(args.getBoolean(ARG_LANDSCAPE)
				? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		VideoView videoView = new VideoView(getActivity());
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer player) {
				// Looping is set here because VideoView only hands out its MediaPlayer once it is
				// prepared.
				player.setLooping(args.getBoolean(ARG_LOOP));
				player.start();
			}
		});
		videoView.setVideoURI(Uri.parse(args.getString(ARG_URI)));
		return videoView;
	}
}
