/*
 * SKELETON - to be replaced.
 * Stand-in for the kuku video library (com.kuku).
 */
package com.kuku.init;

import android.content.Context;

public class AppInitializer {
    public static void init(Context context) {
    }
}
