package com.weldator.slideshow;

import android.view.View;

import com.weldator.slideshow.Data.AlbumStore;

/**
 * Removes the album of the row from the store and from the list.
 */
class DeleteAlbumConfirmListener implements View.OnClickListener {
	final AlbumItemClickListener listener;

	DeleteAlbumConfirmListener(AlbumItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		AlbumListAdapter adapter = listener.adapter;
		AlbumStore.removeAlbum(adapter.context, adapter.albums.get(listener.position).id);
		adapter.albums.remove(listener.position);
		adapter.dialog.dismiss();
		adapter.notifyDataSetChanged();
	}
}
