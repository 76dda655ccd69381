/*
 * SKELETON - to be replaced.
 * Stand-in for the Umeng feedback service.
 */
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {
    public FeedbackAgent(Context context) {
    }

    public void startFeedbackActivity() {
    }
}
