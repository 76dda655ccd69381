/*
 * Checks RecordDialog, which renders an album's pictures into a video. It covers recording,
 * finishing, cancelling and the too-few state, the preview through VideoPlayerActivity, sharing,
 * and the progress display. recordState is read directly. The tests expect 1 while recording and
 * after a cancel, 2 once finished, and 3 when an own album has too few pictures or the recording
 * finished while another app was in front.
 */
package com.weldator.slideshow;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.Magic.Photo.Frame.R;
import com.render.RenderStyle;
import com.weldator.slideshow.selected.CopyOfAnd.ImageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordDialogTest {
	@Before
	public void setUp() {
		TestHost.setUp();
	}

	/** RecordDialog as RecordDialog.startRecord starts it, for an album of count pictures. */
	static ActivityController<RecordDialog> start(String albumId, RenderStyle style, int count) throws Exception {
		// Each picture is written to the camera folder with its own colour value, the base value
		// times the picture's number plus one.
		ArrayList<String> files = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			files.add(TestHost.addPicture(TestHost.cameraDir(), i + ".jpg", 0x203040 * (i + 1)).getPath());
		}
		// startRecord starts the screen through the context it is given, so the intent is taken
		// from the application shadow and then used to build the screen.
		RecordDialog.startRecord(TestHost.context(), files, albumId, "trip", style, null);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return Robolectric.buildActivity(RecordDialog.class, intent).setup();
	}

	@Test
	public void recordsTheAlbumFromTheMainScreen() throws Exception {
		TestHost.addPicture(TestHost.cameraDir(), "a.jpg", 0xff0000);
		TestHost.addPicture(TestHost.cameraDir(), "b.jpg", 0x00ff00);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		main.findViewById(R.id.select_record_btn).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// Tapping record may start other screens first, so intents are skipped until
		// RecordDialog's intent appears.
		while (!intent.getComponent().getClassName().equals(RecordDialog.class.getName())) {
			intent = shadowOf(main).getNextStartedActivity();
		}
		RecordDialog dialog = Robolectric.buildActivity(RecordDialog.class, intent).setup().get();
		assertEquals(dialog.getString(R.string.record_title_recording), dialog.titleText.getText().toString());
		// While recording runs, five-second steps show the two information messages in turn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(dialog.getString(R.string.record_msg_information_1), dialog.contentText.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(dialog.getString(R.string.record_msg_information_2), dialog.contentText.getText().toString());

		TestHost.waitFor(() -> dialog.recordState == 2);
		assertEquals(dialog.getString(R.string.record_title_finish), dialog.titleText.getText().toString());
		assertEquals(100, dialog.progressBar.getProgress());
		assertEquals("100%", dialog.progressText.getText().toString());
		// The video lies in a video folder and is named with the album title string followed by
		// six numeric parts.
		assertTrue(dialog.videoPath.matches(".*/video/" + main.getString(R.string.photo_images) + "(-\\d+){6}\\.mp4"));
		Cursor row = dialog.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[] { "duration", "width" }, "_data = ?", new String[] { dialog.videoPath }, null);
		assertTrue(row.moveToFirst());
		// The media store row holds a duration of 2000 for two pictures and a width that is a
		// multiple of 16.
		assertEquals(2000, row.getLong(0));
		assertEquals(0, row.getInt(1) % 16);
		assertEquals(View.VISIBLE, dialog.okControls.getVisibility());
		assertEquals(View.VISIBLE, dialog.previewButton.getVisibility());
		assertEquals(dialog.getString(R.string.record_btn_share), dialog.okButton.getText().toString());
		assertTrue(dialog.cancelButton.isEnabled());
	}

	@Test
	public void tooFewPicturesOfAnOwnAlbumOpenItsEditScreen() throws Exception {
		// Album 7 is neither All nor the camera album, and one picture is below the minimum of 4
		// that the message shows. So no renderer fragment is added and no video file is made.
		RecordDialog dialog = start("7", RenderStyle.RENDER_STYLE_GRID, 1).get();
		assertEquals(3, dialog.recordState);
		assertEquals(dialog.getString(R.string.record_title_toofew), dialog.titleText.getText().toString());
		assertEquals(dialog.getString(R.string.record_msg_too_few, 4), dialog.contentText.getText().toString());
		assertNull(dialog.getSupportFragmentManager().findFragmentByTag("video_renderer"));
		assertFalse(new File(dialog.videoPath).exists());

		// In this state the ok button opens AlbumReviseActivity for the same album id and closes
		// the dialog.
		dialog.okButton.performClick();
		Intent edit = shadowOf(dialog).getNextStartedActivity();
		assertEquals(AlbumReviseActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("7", edit.getStringExtra("album_id"));
		assertTrue(dialog.isFinishing());
	}

	@Test
	@Config(qualifiers = "land")
	public void previewPlaysTheVideoAndComesBackInTheSameOrientation() throws Exception {
		ActivityController<RecordDialog> controller = start("All", RenderStyle.RENDER_STYLE_BASE, 2);
		RecordDialog dialog = controller.get();
		TestHost.waitFor(() -> dialog.recordState == 2);
		String video = dialog.videoPath;
		dialog.previewButton.performClick();
		// The dialog is paused and stopped, as it would be behind the player.
		controller.pause().stop();
		Intent play = shadowOf(dialog).getNextStartedActivityForResult().intent;
		assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(video, play.getDataString());
		assertTrue(play.getBooleanExtra("from_recorddialog", false));

		VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup().get();
		assertTrue(player.getSupportFragmentManager().findFragmentByTag("video_player") instanceof VideoPlayerFragment);
		// A tap on the base view and then on the cancel button finishes the player with RESULT_OK.
		player.baseView.performClick();
		player.findViewById(R.id.video_cancel_btn).performClick();
		assertTrue(player.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());

		shadowOf(dialog).receiveResult(play, Activity.RESULT_OK, shadowOf(player).getResultIntent());
		// After the result and resume, the finished state and the same video path are kept, and
		// the requested orientation is sensor landscape.
		controller.start().resume();
		assertEquals(2, dialog.recordState);
		assertEquals(video, dialog.videoPath);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, dialog.getRequestedOrientation());
		assertEquals(dialog.getString(R.string.record_title_finish), dialog.titleText.getText().toString());
	}

	@Test
	public void sharesTheVideoUnlessPastTenMegabytesAndCloseKeepsIt() throws Exception {
		RecordDialog dialog = start(ImageManager.PHOTOS_ALBUM_ID, RenderStyle.RENDER_STYLE_GLASS, 2).get();
		TestHost.waitFor(() -> dialog.recordState == 2);
		dialog.okButton.performClick();
		// Sharing wraps an ACTION_SEND of the video's file URI in a chooser.
		Intent chooser = shadowOf(dialog).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(new File(dialog.videoPath)), send.getParcelableExtra(Intent.EXTRA_STREAM));

		RandomAccessFile file = new RandomAccessFile(dialog.videoPath, "rw");
		// Growing the file one byte past 10 MiB makes the share start nothing and show the
		// too-large toast.
		file.setLength(10 * 1024 * 1024 + 1);
		file.close();
		dialog.okButton.performClick();
		assertNull(shadowOf(dialog).getNextStartedActivity());
		assertEquals("文件太大，无法分享！", ShadowToast.getTextOfLatestToast());

		// Closing a finished recording keeps its video file.
		dialog.cancelButton.performClick();
		assertTrue(dialog.isFinishing());
		assertTrue(new File(dialog.videoPath).exists());
	}

	@Test
	public void cancelStopsTheRecordingAndDeletesItsFile() throws Exception {
		RecordDialog dialog = start("All", RenderStyle.RENDER_STYLE_KU3D, 3).get();
		// Waiting for progress above 0 ensures the recording is under way and its file exists
		// before cancel is pressed.
		TestHost.waitFor(() -> dialog.progressBar.getProgress() > 0);
		assertTrue(new File(dialog.videoPath).exists());
		dialog.cancelButton.performClick();
		assertTrue(dialog.isFinishing());
		assertNull(dialog.getSupportFragmentManager().findFragmentByTag("video_renderer"));
		assertFalse(new File(dialog.videoPath).exists());
		// Sleeping and then draining the looper lets any late renderer work run. The file must
		// still be gone and the state still 1 afterwards.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(new File(dialog.videoPath).exists());
		assertEquals(1, dialog.recordState);
	}

	@Test
	public void fewPicturesOfAllOrPhotosStillRecordAndCreatorPathLocksCancelTillTheEnd() throws Exception {
		// Both All and the camera album record even with one picture, unlike an own album.
		for (String album : new String[] { "All", ImageManager.PHOTOS_ALBUM_ID }) {
			RecordDialog dialog = start(album, RenderStyle.RENDER_STYLE_MOSAIC, 1).get();
			assertEquals(1, dialog.recordState);
			// On this path cancel stays disabled and the ok controls stay hidden until the state
			// reaches 2.
			assertFalse(dialog.cancelButton.isEnabled());
			assertEquals(View.GONE, dialog.okControls.getVisibility());
			TestHost.waitFor(() -> dialog.recordState == 2);
			assertTrue(dialog.cancelButton.isEnabled());
		}
	}

	@Test
	public void progressShowsAsTruncatedPercentOnlyWhileTheAppIsInFront() throws Exception {
		RecordDialog dialog = start("7", RenderStyle.RENDER_STYLE_GRID, 1).get();
		// 0.376 becomes 37: the fraction times 100, cut down rather than rounded.
		dialog.onProgress(0.376f);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(37, dialog.progressBar.getProgress());
		assertEquals("37%", dialog.progressText.getText().toString());

		// Making another app's activity the top task puts this app in the background.
		ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
		other.topActivity = new ComponentName("com.other", "com.other.Main");
		shadowOf((ActivityManager) dialog.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(other));
		dialog.onProgress(0.9f);
		new File(dialog.videoPath).createNewFile();
		// Finishing in the background leaves the shown progress at 37%, deletes the video file
		// created just before, and sets state 3.
		dialog.onRecordFinished();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("37%", dialog.progressText.getText().toString());
		assertFalse(new File(dialog.videoPath).exists());
		assertEquals(3, dialog.recordState);
	}
}
