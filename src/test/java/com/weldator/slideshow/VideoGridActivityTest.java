package com.weldator.slideshow;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.Magic.Photo.Frame.R;
import com.weldator.slideshow.Data.DataPaths;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoGridActivityTest {
	@Before
	public void setUp() {
		TestHost.setUp();
	}

	/** Writes a real MP4 of the given seconds, modified at the given second, into the media store. */
	static File addVideo(File dir, String name, int seconds, long modified) throws Exception {
		// Frames are encoded at one per second, so the frame count is the duration: seconds = 125
		// gives 2 min 5 s.
		File file = new File(dir, name);
		file.getParentFile().mkdirs();
		SequenceEncoder encoder = SequenceEncoder.createSequenceEncoder(file, 1);
		for (int i = 0; i < seconds; i++) {
			// Only the number of frames matters, so each frame is a blank 16 x 16 picture.
			encoder.encodeNativeFrame(Picture.create(16, 16, ColorSpace.RGB));
		}
		encoder.finish();
		// setLastModified takes milliseconds, so 1700200000 s becomes 1700200000000 ms, the value
		// the list test passes to formatDate.
		file.setLastModified(modified * 1000);
		// The store row carries the file's absolute path and the mime type video/mp4.
		TestHost.addMedia(file, "video/mp4");
		return file;
	}

	static VideoGridActivity open() {
		// setup() runs the activity through create, start and resume, so its list is read from the
		// store before this returns.
		return Robolectric.buildActivity(VideoGridActivity.class).setup().get();
	}

	static GridView grid(VideoGridActivity activity) {
		return (GridView) activity.findViewById(R.id.video_grid_view);
	}

	static String text(View item, int id) {
		return ((TextView) item.findViewById(id)).getText().toString();
	}

	static boolean inStore(File file) {
		// Matches the store row by its _data column, the path addMedia stored.
		Cursor c = TestHost.context().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
				"_data = ?", new String[] { file.getPath() }, null);
		return c.getCount() > 0;
	}

	@Test
	public void listsTheVideoFoldersVideosNewestFirstWithoutMissingOnes() throws Exception {
		// Built before any video exists, so the screen must show its no-video text and hide the
		// grid.
		VideoGridActivity empty = open();
		assertEquals(View.VISIBLE, empty.findViewById(R.id.txt_no_video).getVisibility());
		assertEquals(View.GONE, grid(empty).getVisibility());

		File dir = new File(DataPaths.videoDir);
		addVideo(dir, "trip-2024-01-01.mp4", 125, 1700000000);
		addVideo(dir, "party-2024-02-01.mp4", 2, 1700200000);
		addVideo(dir, "nodash.mp4", 1, 1700100000);
		// Written and registered, then deleted, so the store holds a row whose file is gone; the
		// screen must leave it out.
		addVideo(dir, "gone-2024.mp4", 1, 1700300000).delete();
		// This video is in the camera's folder, not the video folder, so it must not be listed
		// either.
		addVideo(TestHost.cameraDir(), "camera-2024.mp4", 1, 1700400000);
		GridView grid = grid(open());
		// Five registered, minus the deleted one and the camera one, leaves 3. Newest first by
		// modified time gives party (1700200000), nodash.mp4 (1700100000), then trip (1700000000).
		assertEquals(3, grid.getCount());
		View first = grid.getChildAt(0);
		// The title is the name up to its dash, so "party-2024-02-01.mp4" shows as "party"; a name
		// with no dash, as in the next row, is shown whole.
		assertEquals("party", text(first, R.id.video_title));
		assertEquals(VideoGridAdapter.formatDate(1700200000000L), text(first, R.id.video_time));
		// Two frames make 2 s: 0 minutes and 2 seconds.
		assertEquals("时长 0分2秒", text(first, R.id.video_length));
		assertEquals("nodash.mp4", text(grid.getChildAt(1), R.id.video_title));
		assertEquals("trip", text(grid.getChildAt(2), R.id.video_title));
		assertEquals("时长 2分5秒", text(grid.getChildAt(2), R.id.video_length));
	}

	@Test
	public void editModeDeletesTheMarkedVideos() throws Exception {
		File dir = new File(DataPaths.videoDir);
		File older = addVideo(dir, "a-1.mp4", 1, 1700000000);
		File newer = addVideo(dir, "b-1.mp4", 1, 1700100000);
		VideoGridActivity activity = open();
		View delete = activity.findViewById(R.id.btn_delete);
		// Entering edit mode shows the delete button but leaves it disabled until a video is
		// marked.
		activity.findViewById(R.id.btn_edit).performClick();
		assertEquals(View.VISIBLE, delete.getVisibility());
		assertFalse(delete.isEnabled());
		GridView grid = grid(activity);
		// Row 0 is the newer video, b-1, since the list is newest first.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertTrue(delete.isEnabled());

		delete.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Cancel must close the confirmation without deleting anything.
		dialog.findViewById(R.id.cancel_btn).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(newer.exists());

		delete.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
		// Lets the work posted by the OK tap run before its effects are checked.
		shadowOf(Looper.getMainLooper()).idle();
		// Only the marked video goes, both its file and its store row; the unmarked one keeps
		// both.
		assertFalse(newer.exists() || inStore(newer));
		assertTrue(older.exists() && inStore(older));
		assertEquals(activity.getString(R.string.txt_delete_finish), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.editMode);
		assertEquals(1, grid(activity).getAdapter().getCount());

		// Back in edit mode must only leave edit mode, not close the screen.
		activity.findViewById(R.id.btn_edit).performClick();
		activity.onBackPressed();
		assertFalse(activity.editMode);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void detailsPlayShareAndDeleteTheVideo() throws Exception {
		// 1700049600 s is noon UTC on 15 Nov 2023, which the details screen shows below as
		// 23-11-15.
		File video = addVideo(new File(DataPaths.videoDir), "trip-2024.mp4", 2, 1700049600);
		VideoGridActivity list = open();
		GridView grid = grid(list);
		// Tapping a row starts the details screen; its intent is taken from the shadow and used to
		// build that screen.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent intent = shadowOf(list).getNextStartedActivity();
		VideoDetailsActivity details = Robolectric.buildActivity(VideoDetailsActivity.class, intent).setup().get();
		assertEquals("trip", ((TextView) details.findViewById(R.id.txt_video_name)).getText().toString());
		// Two frames give a length of 2 followed by the app's seconds suffix.
		assertEquals("2" + details.getString(R.string.video_file_len_s),
				((TextView) details.findViewById(R.id.txt_video_len)).getText().toString());
		assertEquals("23-11-15", ((TextView) details.findViewById(R.id.txt_video_time)).getText().toString());

		details.findViewById(R.id.btn_video_play).performClick();
		Intent play = shadowOf(details).getNextStartedActivity();
		assertEquals(video.getPath(), play.getDataString());
		assertEquals("video/*", play.getType());

		details.findViewById(R.id.btn_video_share).performClick();
		// Share starts a wrapper intent holding the send intent under EXTRA_INTENT; the send
		// intent's stream is the file's Uri.
		Intent send = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(video), send.getParcelableExtra(Intent.EXTRA_STREAM));
		RandomAccessFile big = new RandomAccessFile(video, "rw");
		// 10485761 bytes is one byte over 10 MiB (10 x 1024 x 1024 = 10485760); at this size the
		// second share must show the error toast instead.
		big.setLength(10485761);
		big.close();
		details.findViewById(R.id.btn_video_share).performClick();
		assertEquals(details.getString(R.string.video_share_error_prompt), ShadowToast.getTextOfLatestToast());

		details.findViewById(R.id.btn_video_delete).performClick();
		// The test reaches the screen's deleteDialog field directly to confirm.
		details.deleteDialog.findViewById(R.id.ok_btn).performClick();
		assertFalse(video.exists() || inStore(video));
		assertTrue(details.isFinishing());
	}

	@Test
	public void playerShowsCancelOnATapAndCloses() throws Exception {
		File video = addVideo(new File(DataPaths.videoDir), "trip-2024.mp4", 1, 1700000000);
		// The data is the raw path parsed as a Uri, the same form the details screen's play intent
		// carries.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(video.getPath()));
		VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
		assertNotNull(player.getSupportFragmentManager().findFragmentByTag("video_player"));
		// A tap on the base view shows the cancel control; after 3 s of looper time it must be
		// hidden again.
		player.baseView.performClick();
		assertEquals(View.VISIBLE, player.cancelView.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(View.GONE, player.cancelView.getVisibility());
		player.findViewById(R.id.video_cancel_btn).performClick();
		assertTrue(player.isFinishing());
		// The cancel button finishes the player with result code 0, which is RESULT_CANCELED.
		assertEquals(0, shadowOf(player).getResultCode());
	}
}
