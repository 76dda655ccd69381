/*
 * Lists this app's videos from the media store in a grid, newest first, and lets the user select
 * several for deletion. onCreate queries videos under DataPaths.videoDir with a nonzero duration,
 * then queries again excluding rows whose files no longer exist. The cursor and the selected array
 * are shared with the adapter and with GridDeleteListener, where selected[n] refers to cursor row
 * n. Edit mode swaps the edit button for the delete button, and back leaves edit mode before it
 * leaves the screen.
 */
package com.weldator.slideshow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.Magic.Photo.Frame.R;
import com.weldator.slideshow.Data.DataPaths;
import com.weldator.slideshow.ui.ElasticGridView;
import com.weldator.slideshow.util.Analytics;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;

public class VideoGridActivity extends Activity implements OnClickListener {

	private ImageButton btnEdit;
	private ImageButton btnDelete;
	private ElasticGridView gridView = null;
	boolean editMode = false;
	/**
	 * Sized to the cursor's row count by reloadGrid; the adapter receives this same array.
	 */
	boolean[] selected;

	Dialog deleteDialog;

	VideoGridAdapter adapter;
	Cursor cursor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_grid_layout);

		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		findViewById(R.id.btn_back).setOnClickListener(this);
		btnDelete = (ImageButton) findViewById(R.id.btn_delete);
		btnEdit = (ImageButton) findViewById(R.id.btn_edit);
		btnEdit.setOnClickListener(this);
		btnDelete.setOnClickListener(this);

		gridView = (ElasticGridView) findViewById(R.id.video_grid_view);
		
		String[] cols = new String[] { MediaStore.Video.Media._ID,
				MediaStore.Video.Media.DISPLAY_NAME,
				MediaStore.Video.VideoColumns.DATE_MODIFIED,
				MediaStore.Video.VideoColumns.DURATION,
				MediaStore.Video.VideoColumns.DATA };

		// The LIKE pattern matches any DATA path that starts with videoDir.
		String whereCase = MediaStore.Video.Media.DATA + " LIKE '"
				+ DataPaths.videoDir + "%'"+"AND "+MediaStore.Video.VideoColumns.DURATION+ "!= 0";

		cursor = getContentResolver().query(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, // Uri
				cols, whereCase, null, MediaStore.Video.VideoColumns.DATE_MODIFIED + " DESC");
		
		// collect entries whose files no longer exist so they can be excluded
		LinkedList<String> removedPaths = new LinkedList<String>();
		
		// The first row is checked before the loop, which then steps with moveToNext until isLast,
		// so each row is visited once.
		if(cursor.getCount() > 0){
			cursor.moveToFirst();
			String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
			File pathFile = new File(path);
			if(!pathFile.exists()){
				removedPaths.add(path);
			}
			
			while(!cursor.isLast()){
				cursor.moveToNext();
				path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
				pathFile = new File(path);
				if(!pathFile.exists()){
					removedPaths.add(path);
				}
			}
			Iterator<String> itr = removedPaths.iterator();
			// Each missing path adds one "DATA != ?" clause with its own argument; for example,
			// two missing files add two clauses and two whereArgs.
			if(removedPaths.size() > 0){
				String[] whereArgs = new String[removedPaths.size()];
				int argIndex = 0;
				while(itr.hasNext()){
					whereCase += " AND " + MediaStore.Video.VideoColumns.DATA + "!=?";
					whereArgs[argIndex++] = itr.next();
				}
				// The first cursor is closed before it is replaced by the filtered query.
				cursor.close();
				cursor = getContentResolver().query(
						MediaStore.Video.Media.EXTERNAL_CONTENT_URI, // Uri
						cols, whereCase, whereArgs, MediaStore.Video.VideoColumns.DATE_MODIFIED + " DESC");
			}
		}
		
		// With no videos left, a no-video text replaces the grid and the edit button is hidden.
		if (cursor != null  && cursor.getCount() > 0) {

			gridView.setOnItemClickListener(new VideoItemClickListener(this));
			reloadGrid();
		} else {
			findViewById(R.id.txt_no_video).setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
			btnEdit.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Delete is enabled only while at least one entry of selected is true, and the button image
	 * changes to match.
	 */
	final void updateDeleteButton(){
		boolean hasSelected = false;
        for(int i = 0; i < selected.length; i ++){
            if (selected[i] == true) hasSelected = true;
        }
        if (hasSelected) {
        	btnDelete.setImageResource(R.drawable.video_delete_btn);
        	btnDelete.setEnabled(true);
        } else {
        	btnDelete.setImageResource(R.drawable.video_delete_btn_pressed);
        	btnDelete.setEnabled(false);
        }
	}

	/**
	 * Clears every selection and gives the grid a new adapter over the same cursor.
	 */
	final void reloadGrid(){
		selected= new boolean[cursor
			                          .getCount()];
		adapter = new VideoGridAdapter(
				this, cursor, selected);
		gridView.setAdapter(adapter);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// In edit mode, back drops the selection by leaving edit mode and rebuilding the grid,
			// without finishing the screen.
			if (editMode) {
				setEditMode(false);
				reloadGrid();
				
			} else {
				finish();
			}
			break;
		case R.id.btn_edit:
			Analytics.onEvent(this, "cp_click_video_edit");
			setEditMode(true);
			break;
		case R.id.btn_delete:
			showDeleteDialog();
			break;
		}
	}
	@Override
	public void onBackPressed() {
		if (editMode) {
			setEditMode(false);
			reloadGrid();
		} else {
			super.onBackPressed();
		}

	}
	@Override
	protected void onResume() {
		super.onResume();
		Analytics.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		Analytics.onPause(this);

	}
	void setEditMode(boolean editMode) {
		this.editMode = editMode;

		TextView title = (TextView) findViewById(R.id.txt_title);
		if (editMode) {

			findViewById(R.id.btn_delete).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_edit).setVisibility(View.GONE);
			title.setText(R.string.video_list_delete_title);
			// Edit mode starts with delete disabled because nothing is selected yet.
			this.btnDelete.setImageResource(R.drawable.video_delete_btn_pressed);
        this.btnDelete.setEnabled(false);

		} else {

			findViewById(R.id.btn_delete).setVisibility(View.GONE);
			findViewById(R.id.btn_edit).setVisibility(View.VISIBLE);
			title.setText(R.string.video_list_title);
			
		}
	}
	private void showDeleteDialog() {

		Analytics.onEvent(this, "cp_click_video_delete");

		// Does nothing while a delete dialog is already showing, so repeated taps open only one
		// dialog.
		if (deleteDialog != null && deleteDialog.isShowing())
			return;
		if (cursor == null || cursor.getCount() <= 0) {
			return;
		}
		deleteDialog = new Dialog(this, R.style.TransparentDialog);

		View view = View.inflate(VideoGridActivity.this, R.layout.share_alert,
				null);

		TextView msgTextView = (TextView) view.findViewById(R.id.msg_txt);
		msgTextView.setText(R.string.delete_video_prompt);

		view.findViewById(R.id.ok_btn).setOnClickListener(
				new GridDeleteListener(this));
		view.findViewById(R.id.cancel_btn).setOnClickListener(
				new CancelDeleteListener(this));

		deleteDialog.setContentView(view);

		// Touching outside the dialog closes it without deleting anything.
		deleteDialog.setCanceledOnTouchOutside(true);
		Window window = deleteDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);

		window.setWindowAnimations(R.style.DialogAnim);

		deleteDialog.show();

	}
	/**
	 * Removes the media store row whose DATA equals the path, then broadcasts a media scan request
	 * for that file.
	 */
	public void deleteVideo(String videoPath) {
		getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				MediaStore.Video.VideoColumns.DATA + "=?", new String[] { videoPath });

		Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		mediaScanIntent.setData(Uri.fromFile(new File(videoPath)));
		sendBroadcast(mediaScanIntent);
	}
}
