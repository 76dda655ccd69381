/*
 * Shows FileItem names in a list and highlights the row whose path equals the selected path given
 * at construction. Rows are recycled through convertView, and a RowHolder tag caches each row's
 * text view.
 */
package com.weldator.slideshow;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Magic.Photo.Frame.R;

import java.util.List;

public class FileListAdapter extends BaseAdapter {

	List<FileItem> items = null;
	private String selectedPath = null;
	private LayoutInflater inflater;
	
	public FileListAdapter(Context context, List<FileItem> items, String selectedPath){
		
		inflater = LayoutInflater.from(context);
		this.items = items;
		this.selectedPath = selectedPath;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A holder is made only for a newly inflated row; a recycled row already carries one in
		// its tag.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.file_row, null);
			RowHolder holder = new RowHolder(this);
			holder.textView = (TextView)convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		} 
		FileItem item = items.get(position);
		// A null item leaves the row, possibly a recycled one, exactly as it was.
		if(item != null){
			String folder = item.path;
			// Both branches set a background, so a recycled highlighted row loses its highlight.
			// An empty selectedPath highlights no row.
			if(!TextUtils.isEmpty(selectedPath) && !TextUtils.isEmpty(folder) && folder.equals(selectedPath)){
				convertView.setBackgroundResource(R.color.list_item_background);
			} else {
				convertView.setBackgroundResource(R.drawable.slide_list_item_background);
			}
			// An empty or null name shows an empty row, not a recycled row's earlier name.
			RowHolder holder = (RowHolder)convertView.getTag();
			holder.textView.setText(item.name);
		}
		return convertView;
	}

}
