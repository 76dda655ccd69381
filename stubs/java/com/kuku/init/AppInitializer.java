/*
 * Stand-in for the kuku video library (com.kuku): its start-up. The plain renderer of the stand-in
 * needs nothing prepared, so init does nothing.
 */
package com.kuku.init;

import android.content.Context;

public class AppInitializer {
    public static void init(Context context) {
    }
}
