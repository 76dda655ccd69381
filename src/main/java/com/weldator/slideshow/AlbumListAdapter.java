/*
 * Binds a list of Album objects to rows of a swipe list. Each row shows the name, photo count,
 * time and a preview, and a hidden back layout holds edit, delete and share buttons that are wired
 * to AlbumItemClickListener. Rows 0 and 1, and a row 2 whose id is "video", are treated as
 * built-in: they have no swipe actions and draw a fixed icon over their cover. Other covers load
 * through ClickGuard.loadThumbnail together with the cropped background bitmap. The dialog field
 * and the list are shared with the click listeners.
 */
package com.weldator.slideshow;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Magic.Photo.Frame.R;
import com.weldator.slideshow.swipelistview.SwipeListView;
import com.weldator.slideshow.ui.CachedDrawable;
import com.weldator.slideshow.util.ClickGuard;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class AlbumListAdapter extends BaseAdapter {

	Context context = null;
	SwipeListView listView;
	/**
	 * Delete prompts from all rows use this single slot, so only one prompt can be showing at a
	 * time.
	 */
	Dialog dialog = null;
	private final Handler handler;
	/**
	 * The caller's list is held by reference, so changes made to it appear after
	 * notifyDataSetChanged.
	 */
	List<Album> albums;
	private Bitmap previewBitmap;
	private int previewWidth, previewHeight, titleWidth;
	
	public AlbumListAdapter(Context context, List<Album> data, SwipeListView listView) {
		this.context = context;
		this.listView = listView;
		// Created with no Looper argument, this Handler belongs to the thread that builds the
		// adapter and is passed to every thumbnail load.
		handler = new Handler();
		albums = data;
		previewWidth=  context.getResources().getDimensionPixelSize(R.dimen.grid_item_preview_width);
		previewHeight = context.getResources().getDimensionPixelSize(R.dimen.grid_item_preview_height);
		titleWidth = context.getResources().getDimensionPixelSize(R.dimen.grid_item_title_width);
		
		previewBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.grid_item_preview_bg_normal);
		// This keeps only the top-left previewWidth by previewHeight region of the decoded
		// background; createBitmap throws if the resource is smaller than that.
		previewBitmap = Bitmap.createBitmap(previewBitmap, 0, 0, previewWidth, previewHeight);
	}
	
	@Override
	public int getCount() {
		return albums.size();
	}

	/**
	 * getItem and getItemId return null and 0 for every row, so code that needs an album must
	 * index albums directly.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int pos, View v, ViewGroup vp) {
		AlbumViewHolder holder = null;
		// A recycled row already carries its holder in the tag, so views are looked up only once
		// per inflated row.
		if(v == null) {
			holder = new AlbumViewHolder(this);
			v = View.inflate(context, R.layout.album_item, null);
			holder.nameView = (TextView) v.findViewById(R.id.txt_album_name);//相册名字
			holder.countView = (TextView) v.findViewById(R.id.txt_album_cnt);//图片个数
			holder.timeView = (TextView) v.findViewById(R.id.txt_album_time);//时间
			
			holder.previewView = (ImageView) v.findViewById(R.id.img_album_preview);//相册预览图	
			holder.backLayout = (RelativeLayout) v.findViewById(R.id.back);//滑出后显示的布局
			holder.editButton = (ImageButton) v.findViewById(R.id.btn_edit);//编辑 
			holder.deleteButton = (ImageButton) v.findViewById(R.id.btn_delete);//删除
			holder.shareButton = (ImageButton) v.findViewById(R.id.btn_share);//分享
			holder.swipeView = (ImageView) v.findViewById(R.id.img_swip);//滑出时显示
			v.setTag(holder);
		} else {
			holder = (AlbumViewHolder)v.getTag();
		}
		
		String title = albums.get(pos).name;//相册名称
		if(!TextUtils.isEmpty(title)) {
			// The title is measured with a new default Paint, so the width reflects the default
			// text size rather than the TextView's own size.
			Paint textPaint=new Paint();
			int len = (int) textPaint.measureText(title);
			if(len >titleWidth){
				holder.nameView.setWidth(titleWidth);
				//如果相册名称长度超出限定的titleWidth,设置相册名称的总体宽度为titleWidth
				ViewGroup.LayoutParams params= holder.nameView.getLayoutParams();
				params.width = titleWidth; 
				holder.nameView.setLayoutParams(params);
			}
			holder.nameView.setText(title);
		}
		holder.countView.setVisibility(View.VISIBLE);
		holder.countView.setText("(" + albums.get(pos).count + ")");
		//相片个数左加"(",右加")".
		if(pos < 2 || (pos == 2 && albums.get(pos).id.equals("video"))) {
			//相册的下标为0,1,或者"视频"相册的下标为2时,不显示编辑,删除,分享按钮
			holder.backLayout.setVisibility(View.GONE);
			// Hiding the back layout and the swipe hint leaves built-in rows with no edit, delete
			// or share buttons.
			holder.swipeView.setVisibility(View.GONE);
		} else {
			//其他相册显示编辑,删除,分享按钮
			holder.backLayout.setVisibility(View.VISIBLE);
		    holder.swipeView.setVisibility(View.VISIBLE);
		}
		long time = albums.get(pos).time;
		// A time of zero or less shows empty text, which also clears a time left over from a
		// recycled row.
		if(time > 0) {
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(time);
            // The date pattern comes from a string resource, so each locale can format it
            // differently.
            DateFormat df = new SimpleDateFormat(
            		context.getResources().getString(R.string.string_simple_date_format));
            holder.timeView.setText(df.format(cal.getTime()));
		} else {
			holder.timeView.setText("");
		}
		
		CachedDrawable drawable = null;
		String path = albums.get(pos).coverPath;//预览文件路径
		// The video row skips the cached loader because its thumbnail is decoded directly further
		// down.
		if(!TextUtils.isEmpty(path) && !(pos==2 && albums.get(pos).id.equals("video"))) {
			drawable = ClickGuard.loadThumbnail(handler, path, previewWidth, previewHeight, previewBitmap);
		}
		// Built-in rows put the cover in the background and a fixed icon in the foreground;
		// without a cover only the icon is set.
		if(pos==0) {//下标为0和1的相册以drawable为背景,再叠加固定图标
			if(drawable!=null){
			       holder.previewView.setBackgroundDrawable(drawable);
			}
			holder.previewView.setImageResource(R.drawable.album_preview_all);
		} else if(pos==1) {
			if(drawable!=null){
			    holder.previewView.setBackgroundDrawable(drawable);
		    }  
			holder.previewView.setImageResource(R.drawable.album_preview_photo);
		} else if(pos == 2 && albums.get(pos).id.equals("video")) {
			if(!TextUtils.isEmpty(path)) {
				//视频缩略图需要收缩成合适尺寸
				Bitmap b = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MICRO_KIND);
				b = ThumbnailUtils.extractThumbnail(b, previewWidth, previewHeight);
				BitmapDrawable d = new BitmapDrawable(b);
				holder.previewView.setBackgroundDrawable(d);
			}
			holder.previewView.setImageResource(R.drawable.album_preview_video);
		} else {
			// Ordinary albums show the cover itself, with no overlay and no background left from a
			// recycled built-in row; an album with no cover shows none.
			holder.previewView.setBackgroundDrawable(null);
			holder.previewView.setImageDrawable(drawable);
		}
		// New listeners are made on every bind, so a recycled row acts on its current position and
		// not on the one it was first built for.
		holder.editButton.setOnClickListener(new AlbumItemClickListener(this,pos, AlbumItemClickListener.ACTION_EDIT));
		//相册下标,编辑按钮
		holder.deleteButton.setOnClickListener(new AlbumItemClickListener(this,pos, AlbumItemClickListener.ACTION_DELETE));
		//相册下标,删除按钮
		holder.shareButton.setOnClickListener(new AlbumItemClickListener(this,pos, AlbumItemClickListener.ACTION_SHARE));
		//相册下标,分享按钮
		return v;
	}
}
