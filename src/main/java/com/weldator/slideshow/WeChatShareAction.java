/*
 * Opens AboutActivity's ShareSDK share panel when run, the same call WeiboShareAction makes.
 */
package com.weldator.slideshow;

class WeChatShareAction implements Runnable {
	final AboutActivity activity;

	WeChatShareAction(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.showShareSDKShare();
	}
}
