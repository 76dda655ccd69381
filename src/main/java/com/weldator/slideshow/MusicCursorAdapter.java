/*
 * Binds audio rows from a MediaStore cursor to list rows that show the title and "artist-album",
 * and keeps each row's file path in its MusicRowHolder. newView builds the holder once per row
 * view, and bindView refills it each time the row is reused. One row can be highlighted by its
 * cursor position.
 */
package com.weldator.slideshow;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.Magic.Photo.Frame.R;

class MusicCursorAdapter extends CursorAdapter {
		final FileManager manager;
		MusicCursorAdapter(FileManager manager, Context context, Cursor c, int flags) { 
			super(context, c, flags); 
			this.manager = manager;
		}
		/**
		 * A value of -1 means no row is selected. Setting a position redraws the list with that row
		 * highlighted.
		 */
		private int selectedPosition = -1;
		public void setSelectedPosition(int position){
			selectedPosition = position;
			notifyDataSetChanged();
		}
		
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// Each holder is tied to the FileManager passed to this adapter.
			MusicRowHolder holder = new MusicRowHolder(manager);
			LayoutInflater li = LayoutInflater.from(context);
			View v = li.inflate(R.layout.music_row, null);
			
			holder.title = (TextView) v.findViewById(R.id.title);
			holder.summary = (TextView) v.findViewById(R.id.summary);
			v.setTag(holder);
			
			return v;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			MusicRowHolder holder = (MusicRowHolder) view.getTag(); 
			String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
			String album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
			String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
			// The path is not shown; it is kept on the holder.
			String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
			
			holder.title.setText(title);
			// A null artist or album appears as the text "null" through string concatenation.
			holder.summary.setText(artist + "-" + album);
			holder.path = path;
			// Background 0 clears any highlight a recycled row had. For example, selectedPosition
			// 3 highlights only the fourth cursor row.
			view.setBackgroundResource(cursor.getPosition() == selectedPosition
					? R.color.list_item_background : 0);
		}
		
	}
