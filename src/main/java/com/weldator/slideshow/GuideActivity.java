/*
 * Shows a full-screen three-page intro in a ViewPager. onCreate inflates the pages into pageViews
 * and hands them, with one shared click listener, to GuidePagerAdapter, while a
 * GuidePageChangeListener is attached for page changes. saveGuideHidden persists the flag that
 * marks the intro as not to be shown again.
 */
package com.weldator.slideshow;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.Magic.Photo.Frame.R;

import java.util.ArrayList;

public class GuideActivity extends Activity {
	
	ArrayList<View> pageViews;
	private ViewPager pager;
	
	/**
	 * Created during construction with this activity; the same instance is given to the adapter
	 * for all pages.
	 */
	private View.OnClickListener pageClickListener = new GuideClickListener(this);
	
	/**
	 * 记录指引页面不再显示，并保存SharedPreference数据
	 */
	final void saveGuideHidden(){
		SharedPreferences prefs = getSharedPreferences(
				"SlideShow_Data", MODE_PRIVATE);
		SharedPreferences.Editor prefsEdit = prefs.edit();
		// Saved as the string "false", not a boolean, so readers must use getString; commit writes
		// synchronously.
		prefsEdit.putString("guide_activity", "false");
		prefsEdit.commit();
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		// Hides the action bar, then the fullscreen flag is set only when the build fingerprint
		// does not contain the vendor name checked below.
		getActionBar().hide();
		//魅族设备上不设置全屏
		if(!Build.FINGERPRINT.contains("Meizu"))
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

		//指引页面的三张图片
		LayoutInflater inflater = getLayoutInflater();
		// Insertion order is the swipe order, with guide_page1 at index 0.
		pageViews = new ArrayList<View>();
		pageViews.add(inflater.inflate(R.layout.guide_page1, null));
		pageViews.add(inflater.inflate(R.layout.guide_page2, null));
		pageViews.add(inflater.inflate(R.layout.guide_page3, null));
		
		pager = (ViewPager)findViewById(R.id.guide_pages);
		pager.setAdapter(new GuidePagerAdapter(this, pageViews, pageClickListener));
		pager.setOnPageChangeListener(new GuidePageChangeListener(this));
	}

}
