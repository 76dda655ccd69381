/*
 * One listener class serves all three swipe buttons of an album row. The action code given at
 * construction picks whether a click opens the edit screen, opens the share screen, or asks to
 * confirm a delete. It reads the context, the album list and the shared dialog slot from the
 * adapter that built it. It looks up the album by the position captured when the row was bound.
 */
package com.weldator.slideshow;

import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.Magic.Photo.Frame.R;
import com.weldator.slideshow.util.Analytics;

class AlbumItemClickListener implements View.OnClickListener {
	final AlbumListAdapter adapter;
	int position;
	/**
	 * These codes are the only values onClick acts on; any other action makes a click do nothing.
	 */
	static final int ACTION_EDIT = 0;
	static final int ACTION_DELETE = 1;
	static final int ACTION_SHARE = 2;
	private int action;
	
	AlbumItemClickListener(AlbumListAdapter adapter,int position, int action) {
		this.adapter = adapter;
		this.position = position;
		this.action = action;
	}

	@Override
	public void onClick(View v) {
		if(action == ACTION_EDIT) {
			editAlbum();
		}else if(action == ACTION_DELETE) {
			deleteAlbum();
		}else if(action == ACTION_SHARE){
			// The share screen gets the album's name and id as extras, with no flags, unlike the
			// edit path.
			Intent shareIntent= new Intent(adapter.context,AddContactsActivity.class);
			shareIntent.putExtra("name", adapter.albums.get(position).name);
			shareIntent.putExtra("id", adapter.albums.get(position).id);
			adapter.context.startActivity(shareIntent);
		}
	}

	private void editAlbum() {
		Analytics.onEvent(adapter.context, "cp_click_edit_album");
		Intent intent = new Intent(adapter.context, AlbumReviseActivity.class);
		// With CLEAR_TOP, an edit screen already in the task is brought forward and the activities
		// above it are closed, instead of a second edit screen being stacked.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("album_id", adapter.albums.get(position).id);
		adapter.context.startActivity(intent);
	}

	private void deleteAlbum() {
		// adapter.dialog is one slot shared by every row, so a delete tap while any prompt is
		// showing is ignored rather than opening a second one.
		if(adapter.dialog == null || !adapter.dialog.isShowing()) {
			Analytics.onEvent(adapter.context, "cp_click_delete_album");
			adapter.dialog = new Dialog(adapter.context, R.style.TransparentDialog);
			View v = View.inflate(adapter.context, R.layout.share_alert, null);
			((TextView)v.findViewById(R.id.msg_txt)).setText(R.string.delete_album_prompt);
			// The confirm and cancel listeners receive this listener, which gives them the adapter
			// and the row position.
			v.findViewById(R.id.ok_btn).setOnClickListener(new DeleteAlbumConfirmListener(this));
			v.findViewById(R.id.cancel_btn).setOnClickListener(new DeleteAlbumCancelListener(this));
			adapter.dialog.setContentView(v);
			adapter.dialog.setCanceledOnTouchOutside(true); 
	        Window w = adapter.dialog.getWindow();   
	        w.setGravity(Gravity.BOTTOM);  
	        w.setWindowAnimations(R.style.DialogAnim);
	        adapter.dialog.show();
		}
	}
	

}
