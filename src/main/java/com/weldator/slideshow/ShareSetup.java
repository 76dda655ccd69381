/*
 * Initialises ShareSDK with the application context on the first init call and does nothing on
 * later calls.
 */
package com.weldator.slideshow;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;

/**
 * Prepares sharing once per process.
 */
class ShareSetup {
	private static boolean ready = false;

	static void init(Context context) {
		if (!ready) {
			ShareSDK.initSDK(context.getApplicationContext());
			ready = true;
		}
	}
}
