/*
 * Mirrors an update download in the About screen's progress dialog. On start, the dialog is
 * created if it does not exist yet and then shown. Each update rewrites its message with the
 * progress value. On end, the dialog is dismissed and a toast appears on failure.
 */
package com.weldator.slideshow;

import android.util.Log;
import android.widget.Toast;

import com.Magic.Photo.Frame.R;
import com.umeng.update.UmengDownloadListener;

class UpdateDownloadListener implements UmengDownloadListener {
	final AboutActivity activity;
	
	UpdateDownloadListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void OnDownloadStart() {
		Log.d("GameApplication", "download start");
		if(activity.mProgressDialog == null){
			activity.initProgressDialog();
		}
		// The isShowing check prevents a second show call when start is reported again.
		if(!activity.mProgressDialog.isShowing()){
			activity.mProgressDialog.show();
		}
	}

	@Override
	public void OnDownloadUpdate(int progress) {
		if(activity.mProgressDialog != null){
			// The resource string is used as a format pattern, with progress as its one argument.
			activity.mProgressDialog.setMessage(
					String.format(activity.getResources().getString(
							R.string.txt_update_downloading), progress));
		}
	}

	@Override
	public void OnDownloadEnd(int result, String file) {
		if(activity.mProgressDialog != null){
			activity.mProgressDialog.dismiss();
		}
		// Only a result of 0 shows the failure toast; 1 and any other value just close the dialog.
		if(result == 1){
			// nothing to do on success
		}else if(result  == 0){
			Log.d("GameApplication", "download fail");
			// Results other than 0 and 1 close the dialog silently.
			Toast.makeText(activity, R.string.txt_update_loading_fail, Toast.LENGTH_SHORT).show();
		}
	}
}
