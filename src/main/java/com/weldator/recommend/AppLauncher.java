package com.weldator.recommend;

// SKELETON - to be replaced.

import android.content.Context;

class AppLauncher {
	static void installApk(Context context, String apkName) {
	}
}
