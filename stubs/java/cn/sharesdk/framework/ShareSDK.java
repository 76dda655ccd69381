/*
 * Stand-in for ShareSDK (the outside share service cannot be had here). Its OnekeyShare hands the
 * share to Android's own chooser, which needs no set-up: both calls have nothing to do.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static void initSDK(Context context) {
    }

    public static void stopSDK(Context context) {
    }
}
