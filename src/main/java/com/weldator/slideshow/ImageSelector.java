/*
 * Hosts an ImageSelectorView for picking images and swaps the toolbar by selection count: with
 * nothing selected one sort button shows, otherwise the ok and cancel buttons show. The view
 * reports back through onSelectionChanged and onImagesChanged, the latter forwarded to a
 * RefreshHandler. Sort mode is read from SlideShow_Data on create and written back on destroy.
 * Confirming either opens a dialog to name a new list or, when started with from_edit, returns the
 * chosen paths to the caller as a result.
 */
package com.weldator.slideshow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Magic.Photo.Frame.R;
import com.weldator.slideshow.selected.ImageSelectorView;
import com.weldator.slideshow.selected.OnSelectionListener;
import com.weldator.slideshow.util.Analytics;
import com.weldator.slideshow.util.ClickGuard;

import java.util.ArrayList;

public class ImageSelector extends Activity implements
		View.OnClickListener, OnSelectionListener {
	
	ImageSelectorView selectorView;
	
	/** 完成与取消按钮，选中图片时显示 */
	private ImageButton okButton, cancelButton;

	/** 排序按钮，没有选中图片时显示 */
	ImageButton sortDirButton, sortTimeButton;
	
	/** 新建图片列表时，列表名称的输入组件 */
	EditText listNameEdit;
	
	/** 排序方式 */
	int sortMode = 0;
	
	/** 选中的图片集合 */
	ArrayList<String> selectedImages;
	
	/** 图片变化时用于刷新的Handler */
	private Handler refreshHandler;
	
	/** 数据是否来自于编辑页面 */
	private boolean fromEdit = false;
	
	/** 创建图片列表对话框 */
	Dialog createDialog = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_selector_layout);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		//获取排序方式作为选择器的初始排序
		sortMode = getSharedPreferences("SlideShow_Data", MODE_PRIVATE).getInt(
				"selector_sort", 1);
		
		selectorView = new ImageSelectorView(this);
		//设置显示模式、设置事件响应、启动视图
		selectorView.initMode(this, sortMode);
		// Listener is set before load so any callbacks raised while loading reach this activity.
		selectorView.setListener(this);
		selectorView.load();
		
		//添加选择器组件到视图布局中
		LinearLayout.LayoutParams layoutPara = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout layout = (LinearLayout)findViewById(R.id.selector_layout);
		layout.addView(selectorView, layoutPara);
		
		//返回按钮
		findViewById(R.id.btn_selector_back).setOnClickListener(this);
		//选择完成按钮
		okButton = (ImageButton) findViewById(R.id.btn_selector_ok);
		okButton.setOnClickListener(this);
		//选择取消按钮
		cancelButton = (ImageButton) findViewById(R.id.btn_selector_cancel);
		cancelButton.setOnClickListener(this);
		okButton.setVisibility(View.GONE);
		cancelButton.setVisibility(View.GONE);
		//按目录排序
		sortDirButton = (ImageButton) findViewById(R.id.btn_selector_sort_dir);
		sortDirButton.setOnClickListener(this);
		//按时间排序
		sortTimeButton = (ImageButton) findViewById(R.id.btn_selector_sort_time);
		sortTimeButton.setOnClickListener(this);
		// Both pairs start hidden; a sort button appears only after onSelectionChanged reports
		// zero selected.
		sortTimeButton.setVisibility(View.GONE);
		sortDirButton.setVisibility(View.GONE);
		
		// onImagesChanged sends an empty message with what 0 to this handler rather than
		// refreshing directly.
		refreshHandler = new RefreshHandler(this);
		
		Intent request = getIntent();
		// A null intent leaves fromEdit false, so ok leads to the create dialog.
		if(request != null){
			//是否来自于编辑（修改）页面，影响完成选择时的数据响应
			fromEdit = request.getBooleanExtra("from_edit", false);
		}
	}


	@Override
	public void onClick(View v) {
		//防止连点
		if(ClickGuard.isFastClick())
			return;
		
		// Clicks flagged by ClickGuard as too fast were already dropped above, for every button
		// including back.
		switch (v.getId()) {
		case R.id.btn_selector_back:
			finish();
			break;
		case R.id.btn_selector_ok:
			//确认已经选择的图片，增加到列表中
			selectedImages = selectorView.getFileList();
			if (!fromEdit) {
				Analytics.onEvent(this, "cp_click_create_dialog");
				showCreateDialog();
			} else {
				// The list goes back under "image_list"; setResult delivers it to the activity
				// that started this one, and the named class only sets the component.
				Intent intent = new Intent(this, AlbumReviseActivity.class);
				intent.putStringArrayListExtra("image_list", selectedImages);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		case R.id.btn_selector_cancel:
			Analytics.onEvent(this, "cp_click_selector_cancel");
			//清除已经选择的图片
			okButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
			selectorView.clearSelection();
			break;
		case R.id.btn_selector_sort_dir:
			//点击切换到按目录排序
			Analytics.onEvent(this, "cp_click_sort_dir");
			// 1 means directory order, 0 time order; the button for the other mode is shown so the
			// user can switch back.
			sortMode = 1;
			selectorView.setSortMode(sortMode);
			sortTimeButton.setVisibility(View.VISIBLE);
			sortDirButton.setVisibility(View.GONE);
			break;
		case R.id.btn_selector_sort_time:
			//点击切换到按时间排序
			Analytics.onEvent(this, "cp_click_sort_time");
			sortMode = 0;
			selectorView.setSortMode(sortMode);
			sortTimeButton.setVisibility(View.GONE);
			sortDirButton.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * 弹出输入图片列表名的提示
	 */
	private void showCreateDialog() {
		// A null or empty selection, e.g. ok with 0 images, shows a toast and no dialog.
		if(selectedImages == null || selectedImages.size() <= 0){
			showToast(R.string.select_images_prompt);
			return;
		}
		// A new dialog is built on each call and replaces the previous createDialog reference.
		createDialog = new Dialog(this, R.style.TransparentDialogInput);
		View view = View.inflate(this, R.layout.create_list_dialog, null);
		listNameEdit = (EditText)view.findViewById(R.id.edit_list_name);
		view.findViewById(R.id.btn_create_ok).setOnClickListener(new AlbumCreateClickListener(this));
		view.findViewById(R.id.btn_create_cancel).setOnClickListener(new AlbumCreateCancelListener(this));
		createDialog.setContentView(view);
		createDialog.setCanceledOnTouchOutside(true);
		createDialog.show();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Analytics.onPause(this);
	}


	@Override
	protected void onResume() {
		super.onResume();
		Analytics.onResume(this);
	}
	
	/**
	 * textType is a string resource id passed to Toast.
	 */
	final void showToast(int textType){
		Toast.makeText(this, textType, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSelectionChanged(int selectedCount) {
		TextView title = (TextView)findViewById(R.id.txt_selector_title);
		if(selectedCount > 0) 
		{
			sortDirButton.setVisibility(View.GONE);
			sortTimeButton.setVisibility(View.GONE);
			okButton.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.VISIBLE);
			// Example: 3 selected formats the select_items_title string with 3.
			title.setText(String.format(getResources().getString(R.string.select_items_title), selectedCount));

		} else {
			okButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
			// With none selected, sortMode 0 (time) shows the directory button and 1 shows the
			// time button, so the visible button switches to the other mode.
			if(sortMode == 0) {
				sortDirButton.setVisibility(View.VISIBLE);
			} else {
				sortTimeButton.setVisibility(View.VISIBLE);
			}
			title.setText(R.string.select_images_title);
		}
	}


	@Override
	public void onImagesChanged() {
		refreshHandler.sendEmptyMessage(0);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(selectorView != null)
			selectorView.release();
		SharedPreferences.Editor prefsEdit = getSharedPreferences(
				"SlideShow_Data", MODE_PRIVATE).edit();
		// Saved on destroy so the next onCreate starts with the last mode; the default on first
		// run is 1.
		prefsEdit.putInt("selector_sort", sortMode);
		prefsEdit.commit();
	}
}
