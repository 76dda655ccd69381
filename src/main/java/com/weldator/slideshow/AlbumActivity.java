package com.weldator.slideshow;

// SKELETON - to be replaced.

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends Activity {
	List<Album> albums = new ArrayList<Album>();
	AlbumListAdapter adapter;
	int renamePosition;
	Dialog renameDialog;
	EditText renameEdit;

	final void showToast(int textId) {
		Toast.makeText(this, textId, Toast.LENGTH_SHORT).show();
	}
}
