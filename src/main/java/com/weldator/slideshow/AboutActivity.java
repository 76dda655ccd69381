/*
 * Shows the about screen: the app version, plus buttons for back, feedback, update check, Weibo
 * and WeChat sharing. Each button except back is turned into an action object built with this
 * activity and handed to ActionDispatcher. updateHandler and updateDialogHandler set the static
 * mHandleUpdate flag, which checkUmengUpdate reads to skip a repeat check. ShareSDK is started in
 * onCreate and stopped in onDestroy.
 */
package com.weldator.slideshow;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.Magic.Photo.Frame.R;
import com.umeng.fb.FeedbackAgent;
import com.weldator.slideshow.util.Analytics;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

public class AboutActivity extends Activity implements View.OnClickListener {
	/**
	 * Appended to the share links. The version is looked up for the app's own package, which
	 * differs from this one.
	 */
	private final String PACKAGE_NAME = "com.weldator.slideshow";
	/**
	 * Static, so it outlives this activity and is shared by every instance. Once it is true,
	 * checkUmengUpdate does nothing until a handler sets it false again.
	 */
	public static boolean mHandleUpdate = false;
	private Button mBackBtn;
	private Button mFeedbackBtn;
	private Button mUpdateBtn;
	private Button mWeiboBtn;
	private Button mWeBtn;
	private TextView mAppVersionText;
	private boolean mCheckingVersion;
	ProgressDialog mProgressDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);
		getActionBar().hide();
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		mBackBtn = (Button) findViewById(R.id.controls_center_back);
		mBackBtn.setOnClickListener(this);

		mFeedbackBtn = (Button) findViewById(R.id.button_feedback);
		mFeedbackBtn.setOnClickListener(this);

		mWeiboBtn = (Button) findViewById(R.id.button_weibo);
		mWeiboBtn.setOnClickListener(this);
		// The Weibo button stays only when the default locale string contains "CN", so "zh_CN"
		// keeps it and "en_US" hides it.
		if (!Locale.getDefault().toString().contains("CN")) {
			mWeiboBtn.setVisibility(View.GONE);
		}
		
		mUpdateBtn = (Button) findViewById(R.id.button_update);
		mUpdateBtn.setOnClickListener(this);
		
		mWeBtn = (Button) findViewById(R.id.button_we);
		mWeBtn.setOnClickListener(this);
		
		findViewById(R.id.button_update).setOnClickListener(this);

		mAppVersionText = (TextView) findViewById(R.id.app_version_text);
		// The label is the version_text string followed directly by getVersion's result.
		mAppVersionText.setText(getResources().getString(R.string.version_text)+getVersion());

		// Paired with stopSDK in onDestroy.
		ShareSDK.initSDK(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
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
	
	public String getVersion() {
		String version;
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			version = String.valueOf(info.versionName);
		} catch (Exception e) {
			// Used when the package lookup fails, so the label always shows some version.
			version = "1.0.2013.11.20";
		}
		return version;
	}

	final void openUrl(final String url) {
		// Any failure to parse or open the URI, such as no app able to view it, is silently
		// ignored.
		try {
			Uri linkUri = Uri.parse(url);
			startActivity(new Intent(Intent.ACTION_VIEW, linkUri));
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View view) {
		// Back, Weibo, WeChat and feedback are matched by reference and the update button by id.
		// Each button other than back dispatches a new action built with this activity.
		if (view == mBackBtn) {
			finish();
		} else if (view == mWeiboBtn) {
			ActionDispatcher.dispatch(this, new WeiboShareAction(this));
		} else if (view == mWeBtn) {
			ActionDispatcher.dispatch(this, new WeChatShareAction(this));
		} else if (view.getId() == R.id.button_update) {
			ActionDispatcher.dispatch(this, new UmengUpdateAction(this));
		} else if (view == mFeedbackBtn) {
			ActionDispatcher.dispatch(this, new FeedbackAction(this));
		}
	}

	final void openFeedback() {
		FeedbackAgent agent = new FeedbackAgent(this);
		agent.startFeedbackActivity();
	}
	
	final void updateHandler(int updateStatus, UpdateResponse updateInfo) {
		Log.d("GameApplication", "updateHandler updateStatus:"+updateStatus);
		// Status 0 shows the update dialog and leaves the flag as it was. Statuses 1 and 2 show a
		// message and set the flag, so later checks are skipped. Status 3 shows a timeout and
		// clears the flag, so a retry runs. Any other value does nothing.
		switch (updateStatus) {
		case 0: // has update
			UmengUpdateAgent.showUpdateDialog(AboutActivity.this, updateInfo);
			break;
		case 1: // has no update
			Toast.makeText(AboutActivity.this,R.string.txt_update_is_updated, Toast.LENGTH_SHORT).show();
			mHandleUpdate = true;
			break;
		case 2: // none wifi
			Toast.makeText(AboutActivity.this,R.string.txt_update_none_wifi, Toast.LENGTH_SHORT).show();
			mHandleUpdate = true;
			break;
		case 3: // time out
			Toast.makeText(AboutActivity.this,R.string.txt_update_timeout,Toast.LENGTH_SHORT).show();
			mHandleUpdate = false;
			break;
		}
	}
	
	final void initProgressDialog() {
		// The dialog can be closed neither by back nor by a touch outside it.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(AboutActivity.this.getResources().getString(R.string.loadimg_txt));
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setCancelable(false);
	}
	
	final void updateDialogHandler(int status) {
		Log.d("GameApplication", "updateDialogHandler status:"+status);
		// Both branches clear the flag, and any status other than 5 also closes this activity.
		switch (status) {
		case 5:
			 mHandleUpdate = false;
			break;
		default:
			mHandleUpdate = false;
			finish();
			break;
		}
	}
	final void checkUmengUpdate() {
		// Returns at once when an earlier result has set the flag.
		if(mHandleUpdate == true) {
			return;
		}
		mHandleUpdate = false;
		// Starts a check, allows it on any network, and turns off the automatic popup so results
		// go to the listener. It then installs update, download and dialog listeners built with
		// this activity.
		UmengUpdateAgent.forceUpdate(this);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new AboutUpdateListener(this));
		UmengUpdateAgent.setDownloadListener(new UpdateDownloadListener(this));
		UmengUpdateAgent.setDialogListener(new UmengDialogListener(this));
	}
	
	final void showShareSDKShare() {
		// 启动分享GUI
		OnekeyShare oks = new OnekeyShare();
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_app, getString(R.string.app_name));
		
		// The title, comment and site all use the app name. The title link, the text, the URL and
		// the site URL all use the same store link built from PACKAGE_NAME.
		oks.setTitle(getString(R.string.app_name));
		
		//应用下载地址
		oks.setTitleUrl("http://m.wandoujia.com/apps/"+PACKAGE_NAME);
		
		// 分享文本
		oks.setText("我今天发现有这个APP【魔术相框】，挺好玩的。可以制作炫酷的电子相框！简单、实用、炫酷！大家试试看吧。下载："+"http://m.wandoujia.com/apps/"+PACKAGE_NAME);
		
		//本地路径
		oks.setImagePath(getImagePath());
		
		oks.setUrl("http://m.wandoujia.com/apps/"+PACKAGE_NAME);
		oks.setComment(getString(R.string.app_name));
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://m.wandoujia.com/apps/"+PACKAGE_NAME);
		oks.setSilent(false);
		
		oks.show(AboutActivity.this);
	}
	
	/**
	 * Writes the app icon as a PNG to the external storage root, or to the internal files dir when
	 * storage is not mounted. An existing file is reused. The path is returned even if writing
	 * threw; the failed file is then removed, and the next share writes it again.
	 */
	private String getImagePath() {
		String filePath = null;
		try {
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.getExternalStorageDirectory().exists()) {
				filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ic_launcher.png";
			} else {
				filePath = getApplication().getFilesDir().getAbsolutePath() +  "/ic_launcher.png";
			}
			File file = new File(filePath);
			if(!file.exists()) {
				// The file is created before the PNG is written. If decoding or writing then
				// throws, the inner catch deletes it, so an empty file is not reused.
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(getResources(), R.drawable.ic_app);
				try (FileOutputStream fos = new FileOutputStream(file)) {
					pic.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.flush();
				} catch (Throwable t) {
					file.delete();
					throw t;
				}
			}
		} catch(Throwable t) {
			t.printStackTrace();
		}
		// Null only when an error occurs before a path is chosen.
		return filePath;
	}
}
