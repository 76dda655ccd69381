package com.weldator.slideshow.util;

import android.app.ActionBar;
import android.app.Activity;
import android.view.View;

/**
 * Shows and hides the action bar and the system bars over a slideshow view, and tells a listener
 * when they come or go.
 */
public class SlideshowView {
	/** Hides the status bar. */
	public static final int FLAG_FULLSCREEN = 0x2;
	/** Hides the navigation bar too. */
	public static final int FLAG_HIDE_NAVIGATION = FLAG_FULLSCREEN | 0x4;

	public interface OnVisibilityChangeListener {
		void onVisibilityChange(boolean visible);
	}

	private final Activity activity;
	private final View anchorView;
	private final int hideFlags;
	private boolean visible = true;
	private OnVisibilityChangeListener listener;

	private SlideshowView(Activity activity, View anchorView, int flags) {
		this.activity = activity;
		this.anchorView = anchorView;
		int hide = View.SYSTEM_UI_FLAG_LOW_PROFILE;
		if ((flags & FLAG_FULLSCREEN) != 0) {
			hide |= View.SYSTEM_UI_FLAG_FULLSCREEN;
		}
		if ((flags & FLAG_HIDE_NAVIGATION) == FLAG_HIDE_NAVIGATION) {
			hide |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		}
		hideFlags = hide;
	}

	public static SlideshowView getInstance(Activity activity, View anchorView, int flags) {
		return new SlideshowView(activity, anchorView, flags);
	}

	/** Follows the system bars when the user brings them back by hand. */
	public void setup() {
		anchorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int vis) {
				if (!visible && (vis & hideFlags) == 0) {
					show();
				}
			}
		});
	}

	public boolean isVisible() {
		return visible;
	}

	public void show() {
		anchorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
		setVisible(true);
	}

	public void hide() {
		anchorView.setSystemUiVisibility(hideFlags);
		setVisible(false);
	}

	public void setOnVisibilityChangeListener(OnVisibilityChangeListener listener) {
		this.listener = listener;
	}

	private void setVisible(boolean visible) {
		this.visible = visible;
		ActionBar actionBar = activity.getActionBar();
		if (actionBar != null) {
			if (visible) {
				actionBar.show();
			} else {
				actionBar.hide();
			}
		}
		if (listener != null) {
			listener.onVisibilityChange(visible);
		}
	}
}
