/*
 * Full-screen help screen inflated from help_layout; its back button gets a HelpBackClickListener
 * built with this activity.
 */
package com.weldator.slideshow;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import com.Magic.Photo.Frame.R;

public class HelpActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_layout);
		// Fullscreen is set unconditionally here, with no fingerprint check as in GuideActivity.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		//点击返回按钮关闭页面
		findViewById(R.id.btn_back).setOnClickListener(new HelpBackClickListener(this));
	}
}
