package com.weldator.slideshow.selected;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.Magic.Photo.Frame.R;
import com.weldator.slideshow.ImageSelector;
import com.weldator.slideshow.selected.CopyOfAnd.ImageManager;
import com.weldator.slideshow.util.ClickGuard;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's pictures as a grid of thumbnails, by time (mode 0) or by folder (mode 1). A tap
 * selects or unselects a picture; the listener hears of the selection and of the media store's
 * changes.
 */
public class ImageSelectorView extends GridView implements AdapterView.OnItemClickListener {
	private final ArrayList<String> images = new ArrayList<String>();
	private final ArrayList<String> selected = new ArrayList<String>();
	private final ThumbnailAdapter adapter;
	private int sortMode;
	private OnSelectionListener listener;
	private final ContentObserver observer = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			if (listener != null) {
				listener.onImagesChanged();
			}
		}
	};

	public ImageSelectorView(Context context) {
		super(context);
		adapter = new ThumbnailAdapter(context, images, selected);
		setColumnWidth(adapter.size);
		setNumColumns(AUTO_FIT);
		setAdapter(adapter);
		setOnItemClickListener(this);
	}

	public void initMode(ImageSelector selector, int sortMode) {
		this.sortMode = sortMode;
		selector.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true,
				observer);
	}

	public void setListener(OnSelectionListener listener) {
		this.listener = listener;
	}

	/**
	 * Reads the pictures again once the current work of the main thread is done (the screen may
	 * still be building); the selection keeps those still there.
	 */
	public void load() {
		post(new Runnable() {
			@Override
			public void run() {
				images.clear();
				images.addAll(ImageManager.queryImages(getContext(), null, null,
						sortMode == 0 ? ImageManager.ORDER_BY_TIME : ImageManager.ORDER_BY_FOLDER));
				selected.retainAll(images);
				selectionChanged();
			}
		});
	}

	/** The selected pictures, in the order they were tapped. */
	public ArrayList<String> getFileList() {
		return new ArrayList<String>(selected);
	}

	public void clearSelection() {
		selected.clear();
		selectionChanged();
	}

	public void setSortMode(int sortMode) {
		this.sortMode = sortMode;
		load();
	}

	public void release() {
		getContext().getContentResolver().unregisterContentObserver(observer);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		adapter.toggle(position);
		selectionChanged();
	}

	private void selectionChanged() {
		adapter.notifyDataSetChanged();
		if (listener != null) {
			listener.onSelectionChanged(selected.size());
		}
	}

	/** Thumbnails of paths, the marked ones framed. */
	public static class ThumbnailAdapter extends BaseAdapter {
		private final Context context;
		private final Handler handler = new Handler();
		private final List<String> paths, marked;
		final int size;

		public ThumbnailAdapter(Context context, List<String> paths, List<String> marked) {
			this.context = context;
			this.paths = paths;
			this.marked = marked;
			size = context.getResources().getDimensionPixelSize(R.dimen.grid_item_preview_width);
		}

		/** Marks the picture at position, or unmarks it when marked. */
		public void toggle(int position) {
			String path = paths.get(position);
			if (!marked.remove(path)) {
				marked.add(path);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public Object getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView view = (ImageView) convertView;
			if (view == null) {
				view = new ImageView(context);
				view.setLayoutParams(new AbsListView.LayoutParams(size, size));
				view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			String path = paths.get(position);
			view.setImageDrawable(ClickGuard.loadThumbnail(handler, path, size, size, null));
			boolean mark = marked.contains(path);
			view.setBackgroundColor(mark ? 0xFF43A047 : 0);
			int pad = mark ? size / 12 : 0;
			view.setPadding(pad, pad, pad, pad);
			return view;
		}
	}
}
