/*
 * Bottom-anchored dialog-style screen with three modes chosen by the dialog_type extra: 0 picks a
 * transition style, 1 picks music, any other value shows a menu of action buttons. onCreate
 * restores the saved music choice and style from SlideShow_Data and checks the matching radio
 * buttons, then hides the views the mode doesn't use. Radio changes update musicChoice or
 * renderStyle in memory; clicking an option then calls returnResult, which returns RESULT_OK with
 * one int under "data" and, in modes 0 and 1, saves the choice. Cancel finishes with no result.
 */
package com.weldator.slideshow;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.Magic.Photo.Frame.R;
import com.weldator.slideshow.util.Analytics;
import com.render.RenderStyle;

public class MenuDialog extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	/**
	 * 0 style, 1 music, anything else action menu; set from the intent at the end of onCreate.
	 */
	private int dialogType = 0;

	/** 对话框标题 */
	private TextView titleView;
	/** 取消按钮 */
	private Button cancelButton;
	/** 音乐选择框 */
	private RadioGroup musicGroup;
	/** 音乐选项按钮 */
	private RadioButton noMusicButton, defMusicButton, myMusicButton;
	
	/** 主题选择框 */
	private RadioGroup themeGroup;
	/** 主题选项的滚动区域 */
	private ScrollView themeScroll;
	/** 顶层菜单 */
	private LinearLayout topMenu;
	/** 主题选择按钮 */
	private RadioButton baseThemeButton, gridThemeButton, rotateThemeButton,
		flowThemeButton, wallThemeButton, ku3dThemeButton, randThemeButton;
	
	/** 选择的音乐 */
	private int musicChoice = 0;

	/** 选择的转场 */
	private RenderStyle renderStyle;
	
	/** 结果返回类型 */
	private int resultType;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_dialog);
		
		Window dlg = getWindow();
		// Anchors the window to the screen bottom with the DialogAnim enter and exit animations.
		dlg.setGravity(Gravity.BOTTOM);
		dlg.setWindowAnimations(R.style.DialogAnim);

		// 对话框标题
		titleView = (TextView) findViewById(R.id.menu_title);

		// 按钮事件处理
		cancelButton = (Button) findViewById(R.id.dlg_btn_cancel);
		cancelButton.setOnClickListener(this);

		// 音乐选项
		musicGroup = (RadioGroup) findViewById(R.id.dlg_radio_music);
		musicGroup.setOnCheckedChangeListener(this);
		// 主题选项
		themeGroup = (RadioGroup) findViewById(R.id.dlg_radio_theme);
		themeGroup.setOnCheckedChangeListener(this);
		themeScroll = (ScrollView) findViewById(R.id.dlg_theme_scroll);
		topMenu = (LinearLayout) findViewById(R.id.dlg_top_menu);

		noMusicButton = (RadioButton) findViewById(R.id.dlg_btn_no_music);
		// Option buttons also get this click listener: a RadioButton toggles before its click
		// listener runs, so onCheckedChanged has stored the new choice when onClick reaches
		// returnResult.
		noMusicButton.setOnClickListener(this);
		defMusicButton = (RadioButton) findViewById(R.id.dlg_btn_def_music);
		defMusicButton.setOnClickListener(this);
		myMusicButton = (RadioButton) findViewById(R.id.dlg_btn_my_music);
		myMusicButton.setOnClickListener(this);

		baseThemeButton = (RadioButton) findViewById(R.id.dlg_btn_theme_base);
		baseThemeButton.setOnClickListener(this);
		gridThemeButton = (RadioButton) findViewById(R.id.dlg_btn_theme_grid);
		gridThemeButton.setOnClickListener(this);
		rotateThemeButton = (RadioButton) findViewById(R.id.dlg_btn_theme_rotate);
		rotateThemeButton.setOnClickListener(this);
		flowThemeButton = (RadioButton) findViewById(R.id.dlg_btn_theme_flow);
		flowThemeButton.setOnClickListener(this);
		wallThemeButton = (RadioButton) findViewById(R.id.dlg_btn_theme_wall);
		wallThemeButton.setOnClickListener(this);
		ku3dThemeButton = (RadioButton) findViewById(R.id.dlg_btn_theme_ku3d);
		ku3dThemeButton.setOnClickListener(this);
		// The glass button is kept local; it is only needed for the initial check below.
		RadioButton glassThemeButton = (RadioButton) findViewById(R.id.dlg_btn_theme_glass);
		glassThemeButton.setOnClickListener(this);
		randThemeButton = (RadioButton) findViewById(R.id.dlg_btn_theme_rand);
		randThemeButton.setOnClickListener(this);

		findViewById(R.id.dlg_btn_about).setOnClickListener(this);
		findViewById(R.id.dlg_btn_share).setOnClickListener(this);
		findViewById(R.id.dlg_btn_toTv).setOnClickListener(this);
		findViewById(R.id.dlg_btn_video).setOnClickListener(this);
		findViewById(R.id.dlg_btn_videolist).setOnClickListener(this);
		findViewById(R.id.dlg_btn_help).setOnClickListener(this);

		SharedPreferences prefs = getSharedPreferences("SlideShow_Data", MODE_PRIVATE);
		// Music codes: 0 none, 1 default, 2 my music; a missing key means 1. The style is stored
		// as an enum ordinal defaulting to RENDER_STYLE_GLASS, so reordering RenderStyle constants
		// changes what saved values mean.
		musicChoice = prefs.getInt("pref_default_music", 1);
		//选中上次的转场效果
		renderStyle = RenderStyle.values()[prefs.getInt("pref_render_type", 
				RenderStyle.RENDER_STYLE_GLASS.ordinal())];
		
		//刷新默认选中的音乐
		int paddingLeft = getResources().getDimensionPixelOffset(R.dimen.menu_item_padding_left);
		// The group listener is attached already, so setChecked here also runs onCheckedChanged,
		// which reassigns the same value and logs its event. The checked item gets the pressed
		// background.
		if (musicChoice == 1) {
			defMusicButton.setChecked(true);
			defMusicButton.setBackgroundResource(R.drawable.menu_center_pressd);
		} else if (musicChoice == 2) {
			myMusicButton.setChecked(true);
			myMusicButton.setBackgroundResource(R.drawable.menu_center_pressd);
		} else {
			noMusicButton.setChecked(true);
			noMusicButton.setBackgroundResource(R.drawable.menu_center_pressd);
		}

		//刷新默认选中的转场
		if (renderStyle == RenderStyle.RENDER_STYLE_GRID) {
			// The checked style button gets the pressed background plus left padding from
			// menu_item_padding_left; music buttons get no padding. A style matching none of these
			// branches leaves no theme button checked.
			gridThemeButton.setChecked(true);
			gridThemeButton.setBackgroundResource(R.drawable.menu_center_pressd);
			gridThemeButton.setPadding(paddingLeft, 0, 0, 0);
		} else if (renderStyle == RenderStyle.RENDER_STYLE_BASE) {
			baseThemeButton.setChecked(true);
			baseThemeButton.setBackgroundResource(R.drawable.menu_center_pressd);
			baseThemeButton.setPadding(paddingLeft, 0, 0, 0);
		} else if (renderStyle == RenderStyle.RENDER_STYLE_ROTATE) {
			rotateThemeButton.setChecked(true);
			rotateThemeButton.setBackgroundResource(R.drawable.menu_center_pressd);
			rotateThemeButton.setPadding(paddingLeft, 0, 0, 0);
		} else if (renderStyle == RenderStyle.RENDER_STYLE_FLOW) {
			flowThemeButton.setChecked(true);
			flowThemeButton.setBackgroundResource(R.drawable.menu_center_pressd);
			flowThemeButton.setPadding(paddingLeft, 0, 0, 0);
		} else if (renderStyle == RenderStyle.RENDER_STYLE_MOSAIC) {
			wallThemeButton.setChecked(true);
			wallThemeButton.setBackgroundResource(R.drawable.menu_center_pressd);
			wallThemeButton.setPadding(paddingLeft, 0, 0, 0);
		} else if (renderStyle == RenderStyle.RENDER_STYLE_KU3D) {
			ku3dThemeButton.setChecked(true);
			ku3dThemeButton.setBackgroundResource(R.drawable.menu_center_pressd);
			ku3dThemeButton.setPadding(paddingLeft, 0, 0, 0);
		} else if (renderStyle == RenderStyle.RENDER_STYLE_GLASS) {
			glassThemeButton.setChecked(true);
			glassThemeButton.setBackgroundResource(R.drawable.menu_center_pressd);
			glassThemeButton.setPadding(paddingLeft, 0, 0, 0);
		} else if (renderStyle == RenderStyle.RENDER_STYLE_RAND) {
			randThemeButton.setChecked(true);
			randThemeButton.setBackgroundResource(R.drawable.menu_center_pressd);
			randThemeButton.setPadding(paddingLeft, 0, 0, 0);
		}

		//设置当前显示的对话框类型
		dialogType = getIntent().getIntExtra("dialog_type", 0);
		//对话框0为转场设置，1为音乐设置
		if (dialogType == 0) {
			// Mode 0 hides music and the action menu; mode 1 below hides the style list instead.
			// The initial checks above run in every mode.
			titleView.setText(R.string.menu_style);
			musicGroup.setVisibility(View.GONE);
			topMenu.setVisibility(View.GONE);
		} else if (dialogType == 1) {
			titleView.setText(R.string.menu_music);
			themeScroll.setVisibility(View.GONE);
			topMenu.setVisibility(View.GONE);
		} else {
			// Action-menu mode hides the title, both pickers, cancel and dlg_topliner, leaving
			// topMenu's buttons.
			titleView.setVisibility(View.GONE);
			musicGroup.setVisibility(View.GONE);
			themeScroll.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
			findViewById(R.id.dlg_topliner).setVisibility(View.GONE);
		}
	}

	/**
	 * 音乐、转场的选择更改事件处理
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only stores the choice and logs an event; nothing is saved or returned until
		// returnResult.
		switch (checkedId) {
		case R.id.dlg_btn_no_music:
			Analytics.onEvent(this, "cp_click_sel_no_music");
			// 0, 1 and 2 are the music codes read in onCreate and sent back as "data".
			musicChoice = 0;
			break;
		case R.id.dlg_btn_def_music:
			Analytics.onEvent(this, "cp_click_sel_def_music");
			musicChoice = 1;
			break;
		case R.id.dlg_btn_my_music:
			Analytics.onEvent(this, "cp_click_sel_my_music");
			musicChoice = 2;
			break;
		case R.id.dlg_btn_theme_base:
			Analytics.onEvent(this, "cp_click_style_base");
			// The style is kept as the enum; returnResult converts it to its ordinal.
			renderStyle = RenderStyle.RENDER_STYLE_BASE;
			break;
		case R.id.dlg_btn_theme_grid:
			Analytics.onEvent(this, "cp_click_style_grid");
			renderStyle = RenderStyle.RENDER_STYLE_GRID;
			break;
		case R.id.dlg_btn_theme_rotate:
			Analytics.onEvent(this, "cp_click_style_rotate");
			renderStyle = RenderStyle.RENDER_STYLE_ROTATE;
			break;
		case R.id.dlg_btn_theme_flow:
			Analytics.onEvent(this, "cp_click_style_flow");
			renderStyle = RenderStyle.RENDER_STYLE_FLOW;
			break;
		case R.id.dlg_btn_theme_wall:
			Analytics.onEvent(this, "cp_click_style_wall");
			renderStyle = RenderStyle.RENDER_STYLE_MOSAIC;
			break;
		case R.id.dlg_btn_theme_ku3d:
			Analytics.onEvent(this, "cp_click_style_ku3d");
			renderStyle = RenderStyle.RENDER_STYLE_KU3D;
			break;
		case R.id.dlg_btn_theme_glass:
			Analytics.onEvent(this, "cp_click_style_glass");
			renderStyle = RenderStyle.RENDER_STYLE_GLASS;
			break;
		case R.id.dlg_btn_theme_rand:
			Analytics.onEvent(this, "cp_click_style_rand");
			renderStyle = RenderStyle.RENDER_STYLE_RAND;
			break;
		}
	}

	/**
	 * 按钮事件响应<br />
	 * 直接退出以及返回MainActivity的操作
	 */
	@Override
	public void onClick(View v) {
		// Action codes: 3 about, 4 share, 5 toTv, 6 help, 7 video, 8 videolist; they are sent only
		// in action-menu mode. Radio buttons match no case and go straight to returnResult.
		switch (v.getId()) {
		case R.id.dlg_btn_video:
			resultType = 7;
			break;
		case R.id.dlg_btn_videolist:
			resultType = 8;
			break;
		case R.id.dlg_btn_share:
			resultType = 4;
			break;
		case R.id.dlg_btn_toTv:
			resultType = 5;
			break;
		case R.id.dlg_btn_help:
			resultType = 6;
			break;
		case R.id.dlg_btn_about:
			resultType = 3;
			break;
		case R.id.dlg_btn_cancel:
			// Cancel finishes without setResult, so the caller gets RESULT_CANCELED.
			finish();
			return;
		}
		//返回已选择的转场或音乐
		returnResult();
	}
	
	/**
	 * 返回选择内容到主界面，并关闭当前对话框
	 */
	private void returnResult() {
		// The explicit component is only carried along; setResult hands this intent to whichever
		// activity started this one for a result.
		Intent intent = new Intent(this, MainActivity.class);
		Bundle data = new Bundle();

		if (dialogType == 0) {
			// Example: RENDER_STYLE_GLASS is sent and saved as its ordinal, the same value
			// onCreate reads back.
			int renderInt = renderStyle.ordinal();
			data.putInt("data", renderInt);
			SharedPreferences.Editor prefsEdit = getSharedPreferences(
					"SlideShow_Data", MODE_PRIVATE).edit();
			prefsEdit.putInt("pref_render_type", renderInt);
			prefsEdit.commit();
		} else if (dialogType == 1) {
			data.putInt("data", musicChoice);
			// Choice 2 is returned but not saved, so the next open restores the last saved 0 or 1,
			// or the default 1.
			if (musicChoice != 2) {
				SharedPreferences.Editor prefsEdit = getSharedPreferences(
						"SlideShow_Data", MODE_PRIVATE).edit();
				prefsEdit
						.putInt("pref_default_music", musicChoice);
				prefsEdit.commit();
			}
		} else {
			// resultType was set by onClick just before this call.
			data.putInt("data", resultType);
		}

		intent.putExtras(data);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

}
