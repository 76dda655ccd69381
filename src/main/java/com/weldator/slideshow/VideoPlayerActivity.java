/*
 * Plays, full screen, a video passed in an ACTION_VIEW intent, using a VideoPlayerFragment. The
 * SlideshowView controller is hidden if it was visible at start and shown again on destroy. onStop
 * calls finish, so any departure from the screen ends it. returnToRecord sends the video URI and
 * the Landscape flag back to RecordDialog as the result.
 */
package com.weldator.slideshow;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import com.Magic.Photo.Frame.R;
import com.weldator.slideshow.util.SlideshowView;

public class VideoPlayerActivity extends FragmentActivity {

	SlideshowView playerController;
	View baseView;
	View cancelView;
	private Button cancelButton;

	/**
	 * Messages with what 1 are removed from this handler in onDestroy.
	 */
	Handler handler = new PlayerHandler(this);
	
	private boolean playingOnStart;
	boolean fromRecordDialog = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.video_player_layout);

		playerController = SlideshowView.getInstance(this, findViewById(R.id.main_video_content), SlideshowView.FLAG_HIDE_NAVIGATION);
		playerController.setup();		
		final Intent intent = getIntent();
		// Read only here; onNewIntent does not refresh it.
		fromRecordDialog = intent.getBooleanExtra(
				"from_recorddialog", false);
		handleIntent(intent);

		// Records whether the controller was visible, so onDestroy shows it again only in that
		// case.
		playingOnStart = playerController.isVisible();
		if (playingOnStart)
			playerController.hide();

		playerController.setOnVisibilityChangeListener(new PlayerCallbackListener(this));

		cancelView = findViewById(R.id.video_cancel_view);
		cancelButton = (Button) findViewById(R.id.video_cancel_btn);
		cancelButton.setOnClickListener(new PlayerCancelListener(this));
		
		baseView = findViewById(R.id.video_player_base_view);
		baseView.setOnClickListener(new PlayerBaseClickListener(this));
	}
	
	final void returnToRecord(){
		Intent intent = new Intent(this,RecordDialog.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Sends back the same data URI and Landscape flag that this screen was started with.
		intent.setDataAndType(getIntent().getData(), "video/*");
		intent.putExtra("Landscape", getIntent().getBooleanExtra("Landscape", false));
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		finish();
	}

	@Override
	protected void onDestroy() {
		handler.removeMessages(1);
		if (playingOnStart)
			playerController.show();
		super.onDestroy();
	}

	private void handleIntent(Intent intent) {

		if (intent != null
				&& Intent.ACTION_VIEW.equals(intent.getAction())) {

			String videoString = intent.getDataString();
			// Landscape is read from the starting intent, not the one passed in, so a later intent
			// keeps the first orientation flag.
			boolean isLandScreen = getIntent().getBooleanExtra("Landscape", false);
			if (videoString != null) {
				// Only a view intent with a data string adds a fragment, under the tag
				// video_player, in main_video_content.
				VideoPlayerFragment video = VideoPlayerFragment.newInstance(videoString,
						false,isLandScreen);
				getSupportFragmentManager()
						.beginTransaction()
						.add(R.id.main_video_content, video,
								"video_player").commit();
			}
		}

	}

}
