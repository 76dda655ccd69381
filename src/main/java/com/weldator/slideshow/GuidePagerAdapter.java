/*
 * Feeds a fixed list of guide page views to a ViewPager. A page is added to the pager when it is
 * shown and removed when it is destroyed. Every page's close button gets the same click listener.
 */
package com.weldator.slideshow;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;

import com.Magic.Photo.Frame.R;

import java.util.ArrayList;

class GuidePagerAdapter extends PagerAdapter {

	private ArrayList<View> pages;
	private OnClickListener clickListener;
	private Context context;

	public GuidePagerAdapter(Context context, ArrayList<View> pages,
			OnClickListener listener) {
		this.pages = pages;
		this.clickListener = listener;
		this.context = context;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(pages.get(position));

	}

	@Override
	public void finishUpdate(View container) {

	}

	@Override
	public int getCount() {
		return pages.size();
	}

	/**
	 * The close button is looked up in the whole container after the page is added. Page 0 uses
	 * btn_close_guide1, page 1 uses btn_close_guide2, and every later position uses
	 * btn_close_guide3.
	 */
	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(pages.get(position));

		ImageButton closeButton;
		if (position == 0) {
			closeButton = (ImageButton) container
					.findViewById(R.id.btn_close_guide1);
		} else if (position == 1) {
			closeButton = (ImageButton) container
					.findViewById(R.id.btn_close_guide2);
		} else {
			closeButton = (ImageButton) container
					.findViewById(R.id.btn_close_guide3);
		}

		closeButton.setOnClickListener(this.clickListener);

		// The page view itself is the key object, which isViewFromObject matches by identity.
		return pages.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void startUpdate(View container) {

	}

	@Override
	public int getItemPosition(Object object) {
		// The default returns POSITION_UNCHANGED, so pages are not rebuilt on
		// notifyDataSetChanged.
		return super.getItemPosition(object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public Parcelable saveState() {
		// No state is saved, and restoreState ignores its input.
		return null;
	}

}
