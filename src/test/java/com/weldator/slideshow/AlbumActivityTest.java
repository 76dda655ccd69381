/*
 * Tests the album list screen and the screens it opens: the image selector used to create albums
 * or add pictures, the revise screen, rename and delete dialogs, swipe buttons, and playback
 * handed to MainActivity. setUp adds two pictures to the media store, a.jpg in the camera folder
 * dated 100 s and b.jpg under Pictures dated 200 s, and saves an album Trip holding both. With no
 * video, every test therefore starts from the rows All pictures, Camera photos and Trip. The
 * helpers start activities and then idle the main looper, so loading posted to it is done before
 * the asserts read any rows.
 */
package com.weldator.slideshow;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.Magic.Photo.Frame.R;
import com.weldator.slideshow.Data.AlbumStore;
import com.weldator.slideshow.Data.DataPaths;
import com.weldator.slideshow.selected.ImageSelectorView;
import com.weldator.slideshow.swipelistview.SwipeListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {
	private final Context context = TestHost.context();
	/**
	 * The camera-folder picture and the one elsewhere under external storage. Their dates make
	 * other the newer one.
	 */
	private File camera, other;
	private AlbumStore trip;

	@Before
	public void setUp() throws Exception {
		TestHost.setUp();
		camera = TestHost.addPicture(TestHost.cameraDir(), "a.jpg", 0xff0000);
		other = TestHost.addPicture(new File(Environment.getExternalStorageDirectory(), "Pictures"), "b.jpg", 0xff);
		// Dates are written after the pictures are added, so the media store rows already exist
		// for update to match.
		date(camera, 100);
		date(other, 200);
		trip = new AlbumStore(context, "Trip", new ArrayList<String>(Arrays.asList(camera.getPath(), other.getPath())));
		trip.save();
	}

	/** The media store's date of a picture, in seconds. */
	private void date(File picture, long seconds) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATE_MODIFIED, seconds);
		// Matches the media store row by its file path in the DATA column.
		context.getContentResolver().update(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values,
				MediaStore.Images.Media.DATA + " = ?", new String[] { picture.getPath() });
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Every helper that starts an activity idles the looper afterwards, so posted loading of the
	 * grid or list has run before rows are read.
	 */
	private static ImageSelector selector(Intent intent) {
		ImageSelector selector = Robolectric.buildActivity(ImageSelector.class, intent).setup().get();
		idle();
		return selector;
	}

	private static AlbumActivity start(Intent intent) {
		AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	private AlbumActivity start() {
		return start(new Intent(context, AlbumActivity.class));
	}

	private static SwipeListView list(Activity activity) {
		return (SwipeListView) activity.findViewById(R.id.album_list);
	}

	private static View row(Activity activity, int position) {
		return list(activity).getChildAt(position);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		// Searches the window's whole view tree, so any view of the activity can be read by id.
		return text(activity.getWindow().getDecorView(), id);
	}

	private void addVideo() throws Exception {
		// A file in the app's video folder, entered into the media store as video/mp4. Its
		// presence adds the Videos row.
		File video = new File(DataPaths.videoDir, "v.mp4");
		video.getParentFile().mkdirs();
		video.createNewFile();
		TestHost.addMedia(video, "video/mp4");
	}

	/** Types a name in the name dialog and taps its OK. */
	private static void name(Dialog dialog, String name) {
		((EditText) dialog.findViewById(R.id.edit_list_name)).setText(name);
		// On an empty or already-used name the dialog stays open with a toast, so the tests can
		// retry in the same dialog.
		dialog.findViewById(R.id.btn_create_ok).performClick();
	}


	private void assertToast(int id) {
		assertEquals(context.getString(id), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void listShowsBuiltInRowsVideosWhenAnyAndOwnAlbums() throws Exception {
		// Without a video, three rows: the two built-ins and Trip.
		assertEquals(3, list(start()).getCount());
		addVideo();
		AlbumActivity activity = start();
		String[] names = { "All pictures", "Camera photos", "Videos", "Trip" };
		String[] counts = { "(2)", "(1)", "(1)", "(2)" };
		// The Videos cover is the folder path joined to the file name with no separator added, so
		// it matches only when videoDir ends with one.
		String[] covers = { other.getPath(), camera.getPath(), DataPaths.videoDir + "v.mp4", camera.getPath() };
		for (int i = 0; i < 4; i++) {
			Album album = activity.albums.get(i);
			assertEquals(names[i], text(row(activity, i), R.id.txt_album_name));
			assertEquals(counts[i], text(row(activity, i), R.id.txt_album_cnt));
			// The shown time is album.time formatted as yyyy.MM.dd in the default zone.
			assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(new Date(album.time)),
					text(row(activity, i), R.id.txt_album_time));
			assertEquals(covers[i], album.coverPath);
		}

		// A recycled built-in row keeps neither cover nor icon for an album with no pictures.
		new AlbumStore(context, "Empty", new ArrayList<String>()).save();
		activity = start();
		// The own albums Empty and Trip may be listed in either order, so the index of Empty is
		// looked up.
		int empty = "Empty".equals(activity.albums.get(2).name) ? 2 : 3;
		// Passes row 0's view as the recycled view. The Empty row must then clear both the
		// background and the image that view carried.
		ImageView preview = (ImageView) activity.adapter.getView(empty, row(activity, 0), list(activity))
				.findViewById(R.id.img_album_preview);
		assertNull(preview.getBackground());
		assertNull(preview.getDrawable());
	}

	@Test
	public void tapPlaysAlbumOnMainScreenWhoseBackReturnsToListThenLeaves() throws Exception {
		addVideo();
		SharedPreferences prefs = context.getSharedPreferences("SlideShow_Data", 0);
		// Saved as the string false before the list starts.
		prefs.edit().putString("guide_activity", "false").commit();
		AlbumActivity activity = start();
		// Row 2 is Videos here, and tapping it opens the video grid instead of playing.
		list(activity).performItemClick(row(activity, 2), 2, 0);
		assertEquals(VideoGridActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Tapping Trip stores its id and name in SlideShow_Data and starts MainActivity with
		// from_list set and CLEAR_TOP as its only flag.
		list(activity).performItemClick(row(activity, 3), 3, 0);
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), play.getComponent().getClassName());
		assertTrue(play.getBooleanExtra("from_list", false));
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, play.getFlags());
		assertEquals(trip.getId(), prefs.getString("pref_file_dir", null));
		assertEquals("Trip", prefs.getString("pref_file_dir_name", null));

		// Created only: the main screen's playing is not this test's.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, play).create().get();
		main.onBackPressed();
		Intent back = shadowOf(main).getNextStartedActivity();
		assertEquals(AlbumActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, back.getFlags());
		AlbumActivity last = Robolectric.buildActivity(AlbumActivity.class, back).create().get();
		last.onBackPressed();
		assertTrue(last.isFinishing());
	}

	@Test
	public void createAsksNameAndListShowsNewAlbum() {
		// The controller is kept so the activity can be paused and resumed around delivering the
		// selector's result.
		ActivityController<AlbumActivity> controller = Robolectric.buildActivity(AlbumActivity.class).setup();
		AlbumActivity activity = controller.get();
		activity.findViewById(R.id.btn_create).performClick();
		ShadowActivity.IntentForResult create = shadowOf(activity).getNextStartedActivityForResult();
		ImageSelector selector = selector(create.intent);
		ImageSelectorView grid = selector.selectorView;
		// Tapping position 0 makes the title count 1. Cancel then clears the selection and
		// restores the title.
		grid.performItemClick(null, 0, 0);
		assertEquals("1 selected", text(selector, R.id.txt_selector_title));
		TestHost.tap(selector, R.id.btn_selector_cancel);
		assertEquals("Select pictures", text(selector, R.id.txt_selector_title));
		assertEquals(0, grid.getFileList().size());
		// Selects position 1 and confirms. The name dialog that follows rejects an empty name and
		// the existing Trip, each with a toast, and closes on cancel.
		grid.performItemClick(null, 1, 0);
		TestHost.tap(selector, R.id.btn_selector_ok);
		Dialog dialog = ShadowDialog.getLatestDialog();
		name(dialog, "");
		assertToast(R.string.input_album_name_prompt);
		name(dialog, "Trip");
		assertToast(R.string.album_creator_exists);
		dialog.findViewById(R.id.btn_create_cancel).performClick();
		assertFalse(dialog.isShowing());

		// OK opens the name dialog again. The name New succeeds, and the selector holds a result
		// for the caller.
		TestHost.tap(selector, R.id.btn_selector_ok);
		name(ShadowDialog.getLatestDialog(), "New");
		assertToast(R.string.album_create_succss);
		controller.pause();
		// The result is delivered between pause and resume. Idling afterwards lets the list
		// refresh before it is counted.
		shadowOf(activity).receiveResult(create.intent, shadowOf(selector).getResultCode(),
				shadowOf(selector).getResultIntent());
		controller.resume();
		idle();
		assertEquals(4, list(activity).getCount());
		// New appears at position 2, ahead of Trip.
		View row = row(activity, 2);
		assertEquals("New", text(row, R.id.txt_album_name));
		assertEquals("(1)", text(row, R.id.txt_album_cnt));
	}

	@Test
	public void longPressRenamesOwnAlbumOnly() {
		new AlbumStore(context, "Other", new ArrayList<String>()).save();
		AlbumActivity activity = start();
		// Row 1 is Camera photos, a built-in row, so a long press opens no dialog.
		row(activity, 1).performLongClick();
		assertNull(ShadowDialog.getLatestDialog());
		// Other and Trip are both own albums in an order not fixed here, so the position of Trip
		// is looked up.
		int position = "Trip".equals(activity.albums.get(2).name) ? 2 : 3;
		row(activity, position).performLongClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Trip", text(dialog.findViewById(android.R.id.content), R.id.edit_list_name));
		name(dialog, "");
		assertToast(R.string.input_album_name_prompt);
		name(dialog, "Other");
		assertToast(R.string.album_creator_exists);
		// Keeping the current name is accepted and simply closes the dialog.
		name(dialog, "Trip");
		assertFalse(dialog.isShowing());
		row(activity, position).performLongClick();
		dialog = ShadowDialog.getLatestDialog();
		name(dialog, "Holiday");
		assertToast(R.string.album_rename_succss);
		assertFalse(dialog.isShowing());
		idle();
		assertEquals("Holiday", text(row(activity, position), R.id.txt_album_name));
		// Reloaded by id, which shows the new name was saved, not only shown in the row.
		assertEquals("Holiday", new AlbumStore(context, trip.getId()).getName());
	}

	@Test
	public void editButtonOpensAlbumToRemoveAndAddPictures() {
		// Trip is cut down to the camera picture alone, so the revise grid starts with one item at
		// position 0.
		trip.getImages().clear();
		trip.getImages().add(camera.getPath());
		trip.save();
		AlbumActivity activity = start();
		row(activity, 2).findViewById(R.id.btn_edit).performClick();
		Intent edit = shadowOf(activity).getNextStartedActivity();
		AlbumReviseActivity revise = Robolectric.buildActivity(AlbumReviseActivity.class, edit).setup().get();
		GridView grid = (GridView) revise.findViewById(R.id.revise_grid);
		grid.performItemClick(null, 0, 0);
		// Removing the selected only picture empties both the grid and the saved album.
		revise.findViewById(R.id.btn_remove).performClick();
		assertEquals(0, grid.getCount());
		assertEquals(0, new AlbumStore(context, trip.getId()).getImages().size());

		revise.findViewById(R.id.btn_add).performClick();
		ShadowActivity.IntentForResult add = shadowOf(revise).getNextStartedActivityForResult();
		// The selector is told it was opened from editing.
		assertTrue(add.intent.getBooleanExtra("from_edit", false));
		ImageSelector selector = selector(add.intent);
		// Position 1 is tapped before position 0. The saved order that follows is other, then
		// camera.
		selector.selectorView.performItemClick(null, 1, 0);
		selector.selectorView.performItemClick(null, 0, 0);
		TestHost.tap(selector, R.id.btn_selector_ok);
		// The selector's result is handed back by hand, because separately built activities do not
		// pass results to each other.
		shadowOf(revise).receiveResult(add.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
		assertEquals(2, grid.getCount());
		assertEquals(Arrays.asList(other.getPath(), camera.getPath()), new AlbumStore(context, trip.getId()).getImages());
	}

	@Test
	public void deleteButtonRemovesAlbumOnlyAfterConfirm() {
		AlbumActivity activity = start();
		// Row 2 is Trip. Cancel must leave the stored album in place.
		row(activity, 2).findViewById(R.id.btn_delete).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.cancel_btn).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(AlbumStore.exists(context, trip.getId()));
		row(activity, 2).findViewById(R.id.btn_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
		assertFalse(AlbumStore.exists(context, trip.getId()));
		// After the delete only the two built-in rows remain.
		assertEquals(2, list(activity).getCount());
	}

	private static void swipe(View list, View row) {
		// Drags 250 px leftward from 10 px inside the list's right edge, at the row's vertical
		// middle, with event times of 0, 50 and 100 ms. It then runs one second of looper time so
		// any settling animation completes.
		float x = list.getWidth() - 10, y = row.getTop() + row.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, x - 250, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, x - 250, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void swipeShowsButtonsOfOwnAlbumsOnly() throws Exception {
		addVideo();
		AlbumActivity activity = start();
		// Swipes all four rows: All pictures, Camera photos, Videos and Trip.
		for (int i = 0; i < 4; i++) {
			swipe(list(activity), row(activity, i));
		}
		// The three built-in rows keep their back hidden and their front unmoved.
		for (int i = 0; i < 3; i++) {
			assertEquals(View.GONE, row(activity, i).findViewById(R.id.back).getVisibility());
			assertEquals(0f, row(activity, i).findViewById(R.id.front).getTranslationX(), 0);
		}
		View back = row(activity, 3).findViewById(R.id.back);
		// Trip's front slides left by the back's width minus the edit button's left offset, a
		// negative translation that uncovers the buttons.
		assertEquals(back.findViewById(R.id.btn_edit).getLeft() - back.getWidth(),
				row(activity, 3).findViewById(R.id.front).getTranslationX(), 0);
		// None of the swipes may count as a tap that opens a screen.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void selectorSortsByFolderOrByTimeAndFollowsMediaStore() throws Exception {
		// c.jpg dated 150 falls between camera at 100 and other at 200.
		File newest = TestHost.addPicture(TestHost.cameraDir(), "c.jpg", 0xff00);
		date(newest, 150);
		ImageSelector selector = selector(new Intent(context, ImageSelector.class));
		// Folder order lists the camera folder first, newest first within it (c at 150 before a at
		// 100), then Pictures. Time order is newest first: 200, 150, 100. The folder button then
		// restores folder order.
		assertEquals(Arrays.asList(newest, camera, other), order(selector.selectorView));
		TestHost.tap(selector, R.id.btn_selector_sort_time);
		assertEquals(Arrays.asList(other, newest, camera), order(selector.selectorView));
		assertEquals(View.VISIBLE, selector.findViewById(R.id.btn_selector_sort_dir).getVisibility());
		TestHost.tap(selector, R.id.btn_selector_sort_dir);
		assertEquals(Arrays.asList(newest, camera, other), order(selector.selectorView));

		// The selector follows the media store uri. A new picture plus notifyChange and an idle
		// grows the grid to 4.
		TestHost.addPicture(TestHost.cameraDir(), "d.jpg", 0xffff);
		context.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
		idle();
		assertEquals(4, selector.selectorView.getCount());
	}

	/**
	 * Reads each adapter item as a path, in display order.
	 */
	private static List<File> order(ImageSelectorView view) {
		List<File> files = new ArrayList<File>();
		for (int i = 0; i < view.getCount(); i++) {
			files.add(new File((String) view.getAdapter().getItem(i)));
		}
		return files;
	}
}
