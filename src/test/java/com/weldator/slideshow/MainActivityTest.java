/*
 * Drives MainActivity under Robolectric through album choice, playback, music and mute, the
 * transition and top menus, the idle background timer and recording. Each test writes pictures or
 * music with TestHost, starts the screen with start and taps views. start runs setup and then lets
 * the main looper run for a second. Screens opened for a result are handled by answer, which
 * builds the requested screen, taps one view and feeds its result back to the caller. Music state
 * is read from the MediaPlayer in MusicPlayer's private player field.
 */
package com.weldator.slideshow;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Magic.Photo.Frame.R;
import com.render.RenderStyle;
import com.weldator.slideshow.Data.AlbumStore;
import com.weldator.slideshow.selected.CopyOfAnd.ImageManager;
import com.weldator.slideshow.util.MusicPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The settings file the app reads; tests preset keys in it or read back what the screen
	 * stored.
	 */
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		TestHost.setUp();
		prefs = TestHost.context().getSharedPreferences("SlideShow_Data", 0);
		// Setting the guide flag to false keeps the first start from launching the guide.
		prefs.edit().putString("guide_activity", "false").commit();
	}

	private static void idle() {
		// Advancing the main looper by one second runs posted work and any delayed messages due
		// within that second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static MainActivity start(Intent intent) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		idle();
		return main;
	}

	private static MainActivity start() {
		return start(new Intent(TestHost.context(), MainActivity.class));
	}

	/** Opens the screen the caller asked for, taps a view on it and hands its result back. */
	private static <T extends Activity> T answer(Activity caller, Class<T> screen, int tapId) {
		ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
		// Fails at once if the caller opened some screen other than the one expected.
		assertEquals(screen.getName(), request.intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(screen, request.intent).setup().get();
		TestHost.tap(activity, tapId);
		// Hands the answered screen's result code and data to the caller, as onActivityResult
		// would receive them.
		shadowOf(caller).receiveResult(request.intent, shadowOf(activity).getResultCode(),
				shadowOf(activity).getResultIntent());
		idle();
		return activity;
	}

	private static MediaPlayer player() throws Exception {
		// MusicPlayer exposes no getter for its MediaPlayer, so reflection reads the private
		// field. It may hold null, which musicState turns into a null state.
		Field field = MusicPlayer.class.getDeclaredField("player");
		field.setAccessible(true);
		return (MediaPlayer) field.get(MusicPlayer.getInstance(TestHost.context()));
	}

	private static DataSource source(String pathOrUri) {
		// Builds the data source the shadow player records, so that a path or URI can be compared
		// with what the player was given.
		return DataSource.toDataSource(TestHost.context(), Uri.parse(pathOrUri));
	}

	private static ShadowMediaPlayer.State musicState() throws Exception {
		return player() == null ? null : shadowOf(player()).getState();
	}

	@Test
	public void firstStartShowsOverlayOnceAndTakesCameraAlbum() throws Exception {
		TestHost.addPicture(TestHost.cameraDir(), "a.jpg", 0xff0000);
		MainActivity main = start();
		// With a camera picture present, the camera album is the one chosen by default.
		assertEquals(ImageManager.PHOTOS_ALBUM_ID, main.albumId);
		assertEquals("Camera photos", ((TextView) main.findViewById(R.id.action_bar_title)).getText().toString());
		assertFalse(main.loadingDialog.isShowing());
		View overlay = main.findViewById(R.id.first_guide_view);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		TestHost.tap(main, R.id.first_guide_view);
		assertEquals(View.GONE, overlay.getVisibility());
		// A fresh start keeps the overlay hidden, so dismissing it once is remembered.
		assertEquals(View.GONE, start().findViewById(R.id.first_guide_view).getVisibility());
	}

	@Test
	public void albumChoiceFallsBackToAllThenToNone() throws Exception {
		MainActivity none = start();
		// With no pictures anywhere, no album is chosen and the first-select layout shows. Play
		// then opens the album list instead of playing.
		assertNull(none.albumId);
		assertEquals(View.VISIBLE, none.findViewById(R.id.first_select_layout).getVisibility());
		TestHost.tap(none, R.id.play_btn);
		assertEquals(AlbumActivity.class.getName(),
				shadowOf(none).getNextStartedActivity().getComponent().getClassName());

		// A picture in a Pictures folder two levels above the camera folder, outside the camera
		// album, makes All the fallback album.
		TestHost.addPicture(new File(TestHost.cameraDir().getParentFile().getParentFile(), "Pictures"), "b.jpg", 0xff);
		assertEquals("All", start().albumId);
	}

	/** The picture the renderer shows now. */
	private static String shown(MainActivity main) {
		// The renderer fragment is tagged render and its first child is the ImageView that shows
		// the current bitmap. The path that bitmap was decoded from identifies the picture.
		ViewGroup frame = (ViewGroup) main.getSupportFragmentManager().findFragmentByTag("render").getView();
		ImageView view = (ImageView) frame.getChildAt(0);
		return shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getCreatedFromPath();
	}

	@Test
	public void playShowsPicturesInTurnWithDefaultMusicAndPauseStopsBoth() throws Exception {
		File a = TestHost.addPicture(TestHost.cameraDir(), "a.jpg", 0xff0000);
		File b = TestHost.addPicture(TestHost.cameraDir(), "b.jpg", 0xff00);
		MainActivity main = start();
		TestHost.tap(main, R.id.play_btn);
		String first = shown(main);
		// Three seconds are enough to reach the next picture, and the two pictures shown must be
		// the two files, in either order.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		String second = shown(main);
		assertEquals(new HashSet<String>(Arrays.asList(a.getPath(), b.getPath())),
				new HashSet<String>(Arrays.asList(first, second)));
		assertEquals(ShadowMediaPlayer.State.STARTED, musicState());
		assertEquals(source(MusicSettings.getInstance().getDefaultMusic()), shadowOf(player()).getDataSource());
		TestHost.tap(main, R.id.play_btn);
		// The second tap on play pauses both music and slideshow, so another three seconds leave
		// the same picture on screen.
		assertEquals(ShadowMediaPlayer.State.PAUSED, musicState());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(second, shown(main));
		TestHost.tap(main, R.id.play_btn);
		assertEquals(ShadowMediaPlayer.State.STARTED, musicState());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// With two pictures, the show wraps back to the first one after resuming.
		assertEquals(first, shown(main));
	}

	@Test
	public void albumWithoutPicturesShowsToastAndDisablesPlay() {
		// The album points only to a path that does not exist, so it yields no pictures to play.
		AlbumStore album = new AlbumStore(TestHost.context(), "Gone", new ArrayList<String>(Arrays.asList("/no/such.jpg")));
		album.save();
		// These keys make the saved album the current one, and from_list marks the start as coming
		// from the album list.
		prefs.edit().putString("pref_file_dir", album.getId()).putString("pref_file_dir_name", "Gone").commit();
		MainActivity main = start(new Intent(TestHost.context(), MainActivity.class).putExtra("from_list", true));
		TestHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("No pictures to play", ShadowToast.getTextOfLatestToast());
		assertFalse(main.findViewById(R.id.play_btn).isEnabled());
	}

	@Test
	public void transitionMenuStyleIsSavedAndUsedOnNextPlay() throws Exception {
		TestHost.addPicture(TestHost.cameraDir(), "a.jpg", 0xff0000);
		MainActivity main = start();
		TestHost.tap(main, R.id.play_btn);
		Object before = main.renderFragment;
		TestHost.tap(main, R.id.select_theme_btn);
		answer(main, MenuDialog.class, R.id.dlg_btn_theme_grid);
		// The chosen style is stored as its ordinal, and a new render fragment replaces the one
		// that was playing.
		assertEquals(RenderStyle.RENDER_STYLE_GRID.ordinal(), prefs.getInt("pref_render_type", -1));
		assertNotSame(before, main.renderFragment);
		assertNotNull(main.renderFragment);
	}

	@Test
	public void musicMenuSwitchesBetweenNoneDefaultAndMyMusic() throws Exception {
		TestHost.addPicture(TestHost.cameraDir(), "a.jpg", 0xff0000);
		// A music file is placed in a Music folder beside Pictures and registered with the media
		// store so that the file list can show it.
		File track = new File(TestHost.cameraDir().getParentFile().getParentFile(), "Music/song.mp3");
		track.getParentFile().mkdirs();
		track.createNewFile();
		TestHost.addMedia(track, "audio/mpeg");
		MainActivity main = start();
		TestHost.tap(main, R.id.play_btn);

		TestHost.tap(main, R.id.select_muisc_btn);
		answer(main, MenuDialog.class, R.id.dlg_btn_no_music);
		assertTrue(MusicPlayer.getInstance(main).isStopped());

		TestHost.tap(main, R.id.select_muisc_btn);
		answer(main, MenuDialog.class, R.id.dlg_btn_def_music);
		assertEquals(source(MusicSettings.getInstance().getDefaultMusic()), shadowOf(player()).getDataSource());

		TestHost.tap(main, R.id.select_muisc_btn);
		answer(main, MenuDialog.class, R.id.dlg_btn_my_music);
		// The my-music entry opens FileManager for a result. Tapping its first row picks the
		// track, and its result makes the player switch to that file.
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		FileManager files = Robolectric.buildActivity(FileManager.class, pick.intent).setup().get();
		idle();
		View row = files.getListView().getChildAt(0);
		// The row title is the file name without its extension.
		assertEquals("song", ((TextView) row.findViewById(R.id.title)).getText().toString());
		files.getListView().performItemClick(row, 0, 0);
		shadowOf(main).receiveResult(pick.intent, shadowOf(files).getResultCode(), shadowOf(files).getResultIntent());
		idle();
		assertEquals(source(track.getAbsolutePath()), shadowOf(player()).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, musicState());
	}

	@Test
	public void muteTogglesMusicAndIsKept() throws Exception {
		TestHost.addPicture(TestHost.cameraDir(), "a.jpg", 0xff0000);
		MainActivity main = start();
		TestHost.tap(main, R.id.play_btn);
		TestHost.tap(main, R.id.action_btn_mute);
		assertTrue(MusicPlayer.getInstance(main).isStopped());
		// Mute stores 0 in pref_default_music and unmute stores 1, so the choice is kept across
		// starts.
		assertEquals(0, prefs.getInt("pref_default_music", -1));
		TestHost.tap(main, R.id.action_btn_mute);
		assertEquals(ShadowMediaPlayer.State.STARTED, musicState());
		assertEquals(1, prefs.getInt("pref_default_music", -1));
	}

	@Test
	public void backgroundChangesEveryFiveSecondsWhileNothingPlays() throws Exception {
		MainActivity main = start();
		ImageView background = (ImageView) main.findViewById(R.id.default_bg_image);
		Object first = background.getDrawable();
		assertNotNull(first);
		// With nothing playing, the background drawable is replaced on a timer; waitFor polls
		// until it differs from the first one.
		TestHost.waitFor(() -> background.getDrawable() != first);
	}

	@Test
	public void backgroundTimerEndsWithScreenAndAnAlbumResetLeavesNoSecondOne() throws Exception {
		// Threads alive before the test are remembered, so only timer threads this screen started
		// are checked.
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		// With no pictures, each resume resets the album and starts the background timer again.
		Robolectric.buildActivity(MainActivity.class).setup().pause().resume().pause().stop().destroy();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Each new thread with the java.util.Timer naming must end within two seconds of the
			// screen being destroyed. This covers both the first timer and the one restarted on
			// resume.
			if (!before.contains(thread) && thread.getName().startsWith("Timer-")) {
				thread.join(2000);
				assertFalse(thread.isAlive());
			}
		}
	}

	@Test
	public void menuKeyOpensTopMenuWhoseEntriesOpenTheirScreens() throws Exception {
		TestHost.addPicture(TestHost.cameraDir(), "a.jpg", 0xff0000);
		MainActivity main = start();
		// The menu entries and the screens they open are paired by index.
		int[] entries = { R.id.dlg_btn_about, R.id.dlg_btn_share, R.id.dlg_btn_video, R.id.dlg_btn_videolist };
		Class<?>[] screens = { AboutActivity.class, AddContactsActivity.class, RecordDialog.class,
				VideoGridActivity.class };
		for (int i = 0; i < entries.length; i++) {
			// The menu key goes straight to onKeyDown, which opens MenuDialog for a result on each
			// pass.
			main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
			answer(main, MenuDialog.class, entries[i]);
			Intent opened = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), opened.getComponent().getClassName());
		}
	}

	@Test
	public void recordHandsTheAlbumToRecordDialogOrSaysThereIsNothing() throws Exception {
		File picture = TestHost.addPicture(TestHost.cameraDir(), "a.jpg", 0xff0000);
		MainActivity main = start();
		TestHost.tap(main, R.id.select_record_btn);
		Intent record = shadowOf(main).getNextStartedActivity();
		assertEquals(RecordDialog.class.getName(), record.getComponent().getClassName());
		// RecordDialog receives the album's absolute picture paths and the album id as extras.
		assertEquals(Arrays.asList(picture.getAbsolutePath()), record.getStringArrayListExtra("arg_files"));
		assertEquals(ImageManager.PHOTOS_ALBUM_ID, record.getStringExtra("arg_album_id"));

		// After the only picture is deleted and posted work has run, record starts nothing and
		// shows a toast instead.
		picture.delete();
		idle();
		TestHost.tap(main, R.id.select_record_btn);
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals("No pictures to record", ShadowToast.getTextOfLatestToast());
	}
}
