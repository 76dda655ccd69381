package com.weldator.slideshow.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * The app's one analytics wrapper; every screen reports through it.
 */
public class Analytics {

	public static void onEvent(Context context, String eventId) {
		MobclickAgent.onEvent(context, eventId);
	}

	public static void onEvent(Context context, String eventId, String label) {
		MobclickAgent.onEvent(context, eventId, label);
	}

	public static void onResume(Context context) {
		MobclickAgent.onResume(context);
	}

	public static void onPause(Context context) {
		MobclickAgent.onPause(context);
	}
}
