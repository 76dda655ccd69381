/*
 * A cursor-backed grid of videos read from MediaStore columns. newView inflates a row and stores
 * its holder in the tag. bindView fills in the title, modified date, duration and cached
 * thumbnail. It then overlays a selected or unselected mask according to the selection array at
 * the cursor's position. The array is shared by reference, so a caller's change appears on the
 * next bind.
 */
package com.weldator.slideshow;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Magic.Photo.Frame.R;
import com.weldator.slideshow.ui.CachedDrawable;
import com.weldator.slideshow.util.ClickGuard;

import java.text.SimpleDateFormat;
import java.util.Date;

class VideoGridAdapter extends CursorAdapter {
	private Context context = null;
	private boolean[] selection = null;
	private final Handler handler = new Handler();
	private int thumbWidth, thumbHeight;
    private Bitmap mask;
	
	public VideoGridAdapter(Context context, Cursor c, boolean[] selection) {
		super(context, c);
		this.context = context;
		this.selection = selection;
		thumbWidth = context.getResources().getDimensionPixelSize(R.dimen.video_grid_item_width);
		thumbHeight =  context.getResources().getDimensionPixelSize(R.dimen.video_grid_item_height);
		mask = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.video_grid_mask);
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View newView(Context ctx, Cursor cursor, ViewGroup parent) {
		VideoViewHolder holder = new VideoViewHolder(this);
		View v = View.inflate(context, R.layout.video_grid_item, null);
		holder.titleView = (TextView) v.findViewById(R.id.video_title);
		holder.timeView = (TextView) v.findViewById(R.id.video_time);
		holder.lengthView = (TextView) v.findViewById(R.id.video_length);
		holder.previewView = (ImageView) v.findViewById(R.id.video_preview);
		holder.maskView = (ImageView) v.findViewById(R.id.video_preview_mask);
		v.setTag(holder);
		return v;
	}

	@Override
	public void bindView(View v, Context context, Cursor c) {
		VideoViewHolder holder = (VideoViewHolder)v.getTag();
		String name = c.getString(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME));
		String path = c.getString(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
		long duration = c.getLong(c.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
		long date = c.getLong(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED));
		// The mask bitmap decoded in the constructor is passed to every thumbnail load along with
		// the shared handler.
		CachedDrawable drawable = ClickGuard.loadVideoThumbnail(handler, path,  thumbWidth, thumbHeight, mask);
		holder.previewView.setImageDrawable(drawable);
		
		// The title is the text before the first '-': "trip-2.mp4" becomes "trip". A name with no
		// '-' or starting with '-' is shown whole.
		int index = name.indexOf('-');
		String title = name;
		if(index > 0 && index < name.length()) {
			title = name.substring(0, index);
		}
		holder.titleView.setText(title);
		// DATE_MODIFIED is stored in seconds, so it is converted to milliseconds for Date.
		holder.timeView.setText(formatDate(date * 1000));
		
		// Integer division truncates: 125400 ms gives 125 s, which is shown as 2 minutes 5
		// seconds.
		duration = duration / 1000;
		long minutes = duration/60;
		long seconds = duration%60;
		
		holder.lengthView.setText("时长 " + minutes + "分" + seconds +"秒");
		
		// Positions past the end of the selection array are shown as unselected instead of
		// throwing.
		if(c.getPosition() < selection.length && selection[c.getPosition()]) {
			holder.maskView.setImageResource(R.drawable.video_grid_selected);
		} else {
			holder.maskView.setImageResource(R.drawable.video_grid_mask_img);
		}
	}
	
	public static String formatDate(long date) {
		Date d = new Date(date);
		// A new formatter is built on each call and uses the default time zone, with a
		// "yyyy.MM.dd" pattern.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
		return simpleDateFormat.format(d);
	}
}
