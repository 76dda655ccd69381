/*
 * Opens AboutActivity's ShareSDK share panel when run, the same call WeChatShareAction makes.
 */
package com.weldator.slideshow;

class WeiboShareAction implements Runnable {
	final AboutActivity activity;

	WeiboShareAction(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.showShareSDKShare();
	}
}
