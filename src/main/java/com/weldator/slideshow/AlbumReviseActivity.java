package com.weldator.slideshow;

// SKELETON - to be replaced.

import android.app.Activity;

public class AlbumReviseActivity extends Activity {
}
