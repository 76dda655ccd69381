/*
 * SKELETON - to be replaced.
 * Stand-in for the ShareSDK share service.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static void initSDK(Context context) {
    }

    public static void stopSDK(Context context) {
    }
}
