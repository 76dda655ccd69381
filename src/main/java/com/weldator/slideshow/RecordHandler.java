/*
 * Handles RecordDialog's render messages on the main thread. A message with what 0 means the
 * render finished, 1 carries the progress percent in arg1, 2 rotates an info text every five
 * seconds, and 3 reports a failure. Every branch changes the UI only when this app's package owns
 * the front task's top activity.
 */
package com.weldator.slideshow;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.Magic.Photo.Frame.R;

import java.io.File;

class RecordHandler extends Handler{
        final RecordDialog activity;
        RecordHandler(RecordDialog activity){
              this.activity = activity;
        }
        
        
		@Override
		public void handleMessage(Message msg) {
			ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
			// Only the front task's top activity is compared with this app's package.
			RunningTaskInfo rti = am.getRunningTasks(1).get(0);
			boolean topActivity = rti.topActivity.getPackageName().equals(activity.getPackageName());
			if(msg.what == 0){
				if(topActivity){
					// The renderer fragment is removed by tag; commitAllowingStateLoss lets this
					// run even after state has been saved.
					if(activity.getSupportFragmentManager().findFragmentByTag("video_renderer") != null)
						activity.getSupportFragmentManager().beginTransaction().remove(activity.getSupportFragmentManager().findFragmentByTag("video_renderer")).commitAllowingStateLoss();
					activity.titleText.setText(R.string.record_title_finish);
					activity.contentText.setVisibility(View.GONE);
					activity.okControls.setVisibility(View.VISIBLE);
					activity.previewButton.setVisibility(View.VISIBLE);
					activity.okButton.setText(R.string.record_btn_share);
					// The RenderCreator path disabled cancel while recording; it closes the dialog now.
					activity.cancelButton.setEnabled(true);
					if(activity.landscape){
						activity.okButton.setBackgroundResource(R.drawable.land_right_btn);
						activity.cancelButton.setBackgroundResource(R.drawable.land_left_btn);
					}
					// recordState 2 marks a finished recording.
					activity.recordState = 2;
					activity.progressText.setVisibility(View.GONE);
					activity.progressBar.setVisibility(View.GONE);
					
					activity.scanVideoFile(activity,activity.videoPath);
				} else {
					// If the app is not in front when the render completes, the output file is
					// deleted instead of kept.
					try {
						new File(activity.videoPath).delete();
					} catch (Exception e){
						e.printStackTrace();
					}
				}
			} else if (msg.what == 1){
				if (topActivity){
					if (activity.progressBar != null) {
						int progress = msg.arg1;
						activity.progressBar.setProgress(progress);
						activity.progressText.setText(Integer.toString(progress) + "%");
					}
				}
			} else if (msg.what == 2) {
				if(topActivity){
					// The counter wraps into 0..4 before indexing, so infoMessageIds needs at
					// least five entries. For example, counter 5 shows infoMessageIds[0] and
					// leaves counter at 1.
					activity.counter = activity.counter % 5;
					activity.contentText.setText(activity.infoMessageIds[activity.counter ++]);
					// The message re-posts itself every 5000 ms. The chain stops once a 2 message
					// arrives while the app is not in front.
					sendEmptyMessageDelayed(2, 5000);
				}
			} else if(msg.what == 3){
				if(topActivity){
					Log.e("RecordDialog", "error when creating video");
					activity.finish();
				}
			}
		 }
}
