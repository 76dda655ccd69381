/*
 * Drives the app through a scripted session and keeps its own stack of screens instead of letting
 * Robolectric start activities. run prepares the phone, launches MainActivity, then for each step
 * idles a second, performs it with doStep, calls settle, and saves a screenshot. settle takes each
 * intent the top screen started: it builds in-app screens with launch, or plays the other app's
 * part. It also closes finishing screens, returning their results to the screen below, and prints
 * changes in sound and toasts. shot composites the visible windows into a PNG.
 */
package com.weldator.slideshow;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.Magic.Photo.Frame.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app from its launcher under Robolectric, which stands in for the phone. The
 * phone's media store is filled from the folder -Dpictures names (its pictures become the camera's
 * pictures, the first one the wallpaper, its music the phone's music, and a contacts.csv of
 * "name,phone,email" lines its contacts). -Dsteps lists what the user does, separated by ';':
 * tap:ID, tap:ID@ROW (a view of a list row), item:ROW, long:ROW (a row of the screen's list or
 * grid), press:LABEL (a button by its label), swipe:ROW (a finger drawn right to left across a row
 * of the screen's list), swipe (the same across the screen's pager), type:ID:TEXT, back, menu,
 * wait:SECONDS, send:NAME,NAME (another app sends those pictures of the camera's folder). A tap
 * or press on a hidden or disabled view does nothing, as a finger's does. After the launch and
 * after each step it writes a screenshot of the screen to target/start/. It plays the phone's part
 * and no more: mounted storage, the stand-in recommended-apps list served on port 8765, the app's
 * own screens started as the app asks, the contact picker answering with the phone's contacts in
 * turn, the live-wallpaper chooser setting the wallpaper it is given, and the sound it plays and
 * what goes to other apps (share, player, settings) reported.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp", shadows = TestHost.Wallpaper.class)
public class Start {
	/**
	 * One screen the harness drives. requestCode is -1 when the screen was not started for a
	 * result, and paused keeps pause from being applied twice.
	 */
	private static class Screen {
		ActivityController<? extends Activity> controller;
		Activity activity;
		int requestCode;
		Intent intent;
		boolean paused;
	}

	/**
	 * The last element is the top screen; an empty stack means the app has closed, which ends the
	 * step loop.
	 */
	private final List<Screen> stack = new ArrayList<Screen>();
	private final File shots = new File("target/start");
	private int shotCount = 0;
	/**
	 * Counts contact picks so successive pickers answer with successive contacts.
	 */
	private int contactPicks = 0;
	private String lastToast = null;
	/**
	 * Each media player created, mapped to the last "uri state" line printed for it; the linked
	 * map keeps creation order in the report.
	 */
	private final Map<ShadowMediaPlayer, String> players = new LinkedHashMap<ShadowMediaPlayer, String>();

	@Test
	public void run() throws Exception {
		TestHost.setUp();
		// Registered before anything launches, so every player the app creates is tracked.
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			@Override
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				players.put(shadow, "");
			}
		});
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Gives space queries on external storage an answer: 100000 blocks, 50000 of them free and
		// available.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		// Lets the live-wallpaper answer in launch call setWallpaperComponent.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SET_WALLPAPER_COMPONENT);
		HttpServer recommendList = TestHost.serveRecommendList(8765);
		fillPhone(new File(System.getProperty("pictures", "pictures")));
		shots.mkdirs();
		// A request code of -1 marks the launch screen as not started for a result.
		launch(new Intent(Intent.ACTION_MAIN).setClassName(TestHost.context(), MainActivity.class.getName()), -1);
		settle();
		shot("launch");
		String steps = System.getProperty("steps", "");
		// An empty -Dsteps splits into one empty string, which is skipped, so only the launch
		// screenshot is taken.
		for (String step : steps.split(";")) {
			step = step.trim();
			if (stack.isEmpty()) {
				break;
			}
			if (step.isEmpty()) {
				continue;
			}
			System.out.println("step: " + step);
			// A user takes a moment between taps.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			// The second idled just before means each tap comes at least a second after the
			// previous one, as TestHost.tap does for ClickGuard.
			doStep(step);
			settle();
			shot(step);
		}
		recommendList.stop(0);
	}

	private void fillPhone(File folder) throws IOException {
		// listFiles gives null when the path is not a folder.
		File[] files = folder.listFiles();
		if (files == null) {
			throw new IOException("no folder of pictures at " + folder.getAbsolutePath());
		}
		File camera = TestHost.cameraDir();
		File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
		camera.mkdirs();
		music.mkdirs();
		for (File file : files) {
			String name = file.getName().toLowerCase();
			// Matches on the lower-cased name. Only .png files get image/png; gif, bmp and webp
			// are registered as image/jpeg.
			if (name.matches(".*\\.(jpe?g|png|gif|bmp|webp)")) {
				File copy = new File(camera, file.getName());
				// Files.copy fails if the camera folder already holds a file of that name.
				Files.copy(file.toPath(), copy.toPath());
				TestHost.addMedia(copy, name.endsWith("png") ? "image/png" : "image/jpeg");
				WallpaperManager wallpaper = WallpaperManager.getInstance(TestHost.context());
				// Only the first picture in listing order becomes the wallpaper; until one is set,
				// the wallpaper shadow's getDrawable gives null.
				if (wallpaper.getDrawable() == null) {
					wallpaper.setBitmap(BitmapFactory.decodeFile(copy.getPath()));
				}
			} else if (name.matches(".*\\.(mp3|ogg|wav|m4a)")) {
				File copy = new File(music, file.getName());
				Files.copy(file.toPath(), copy.toPath());
				TestHost.addMedia(copy, "audio/mpeg");
			} else if (name.equals("contacts.csv")) {
				for (String line : Files.readAllLines(file.toPath())) {
					// Each line is split on commas; for "Ann,,a@x" the empty phone field is
					// skipped and only the email is added.
					addContact(line.split(","));
				}
			}
		}
	}

	/**
	 * fields[0] is the name. The phone and email rows are linked to the contact by the id at the
	 * end of its inserted Uri. split drops trailing empty fields, so "Ann,555," has two fields and
	 * gets no email.
	 */
	private void addContact(String[] fields) {
		ContentValues contact = new ContentValues();
		contact.put("display_name", fields[0].trim());
		Uri uri = TestHost.context().getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, contact);
		String id = uri.getLastPathSegment();
		if (fields.length > 1 && !fields[1].trim().isEmpty()) {
			ContentValues phone = new ContentValues();
			phone.put("contact_id", id);
			phone.put("data1", fields[1].trim());
			TestHost.context().getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phone);
		}
		if (fields.length > 2 && !fields[2].trim().isEmpty()) {
			ContentValues email = new ContentValues();
			email.put("contact_id", id);
			email.put("data1", fields[2].trim());
			TestHost.context().getContentResolver().insert(ContactsContract.CommonDataKinds.Email.CONTENT_URI, email);
		}
	}

	private Activity top() {
		return stack.get(stack.size() - 1).activity;
	}

	/** The window the user sees on top: a showing dialog, else the top screen. */
	private View topWindow() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			return dialog.getWindow().getDecorView();
		}
		return top().getWindow().getDecorView();
	}

	private void doStep(String step) {
		// The limit of 3 keeps colons in typed text: "type:caption:a:b" gives the id caption and
		// the text "a:b".
		String[] parts = step.split(":", 3);
		switch (parts[0]) {
		case "tap":
			// "tap:btn_x@2" looks for btn_x inside row 2's view rather than the whole window.
			String[] target = parts[1].split("@");
			View root = target.length > 1 ? rowView(Integer.parseInt(target[1])) : topWindow();
			View view = root.findViewById(idOf(target[0]));
			if (view == null) {
				throw new IllegalArgumentException("no view " + target[0] + " on the screen");
			}
			if (reachable(view, target[0])) {
				view.performClick();
			}
			break;
		case "item":
		case "long":
			AdapterView<?> list = listOf(topWindow());
			int row = Integer.parseInt(parts[1]);
			// rowView runs before the list is used, so a screen with no list fails with "no list
			// on the screen".
			View rowView = rowView(row);
			if (parts[0].equals("item")) {
				list.performItemClick(rowView, row, list.getItemIdAtPosition(row));
			} else {
				rowView.performLongClick();
			}
			break;
		case "press":
			View button = withLabel(topWindow(), parts[1]);
			if (button == null) {
				throw new IllegalArgumentException("no button " + parts[1] + " on the screen");
			}
			if (reachable(button, parts[1])) {
				button.performClick();
			}
			break;
		case "swipe":
			if (parts.length > 1) {
				View swiped = rowView(Integer.parseInt(parts[1]));
				// getTop is relative to the list, so y is the row's middle in the list's own
				// coordinates.
				drag(listOf(topWindow()), swiped.getTop() + swiped.getHeight() / 2f);
			} else {
				View pager = first(topWindow(), ViewPager.class::isInstance);
				if (pager == null) {
					throw new IllegalArgumentException("no pager on the screen");
				}
				drag(pager, pager.getHeight() / 2f);
			}
			break;
		case "send":
			ArrayList<Uri> pictures = new ArrayList<Uri>();
			for (String name : parts[1].split(",")) {
				pictures.add(Uri.fromFile(new File(TestHost.cameraDir(), name)));
			}
			// One name sends a single stream with ACTION_SEND; several send a Uri list with
			// ACTION_SEND_MULTIPLE.
			Intent send = new Intent(pictures.size() == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE);
			send.setType("image/*");
			if (pictures.size() == 1) {
				send.putExtra(Intent.EXTRA_STREAM, pictures.get(0));
			} else {
				send.putParcelableArrayListExtra(Intent.EXTRA_STREAM, pictures);
			}
			// The resolved handler is set as an explicit component, so launch builds it as one of
			// the app's screens when it is in the app's package.
			send.setComponent(TestHost.context().getPackageManager().resolveActivity(send, 0).getComponentInfo().getComponentName());
			launch(send, -1);
			break;
		case "type":
			((EditText) topWindow().findViewById(idOf(parts[1]))).setText(parts[2]);
			break;
		case "back":
			// A showing dialog takes the back press before the screen does.
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				dialog.onBackPressed();
			} else {
				top().onBackPressed();
			}
			break;
		case "menu":
			top().onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
			break;
		case "wait":
			// Real time passes too, for the app's background work.
			for (long waited = 0; waited < Double.parseDouble(parts[1]) * 1000; waited += 100) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
				// Each pass moves looper time on by the same 100 ms, so wait:2.5 makes 25 passes
				// covering 2.5 s of both clocks.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			}
			break;
		default:
			throw new IllegalArgumentException("unknown step " + step);
		}
	}

	/** A finger's tap does nothing on a hidden or disabled view. */
	private static boolean reachable(View view, String name) {
		// isShown is false when the view or any ancestor is not visible, so that case is reported
		// as hidden before a disabled one.
		if (!view.isShown() || !view.isEnabled()) {
			System.out.println("no effect: " + name + " is " + (view.isShown() ? "disabled" : "hidden"));
			return false;
		}
		return true;
	}

	/** A finger drawn right to left across the view at the height y, over a third of a second; the view then settles. */
	private static void drag(View view, float y) {
		long down = SystemClock.uptimeMillis();
		// The finger runs from 90% to 10% of the view's width.
		float right = view.getWidth() * 0.9f, left = view.getWidth() * 0.1f;
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, right, y, 0));
		// Move i is i tenths of the way, so move 5 is at half the width, each 30 ms of looper time
		// after the last.
		for (int i = 1; i <= 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
			view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
					right + (left - right) * i / 10, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, left, y, 0));
		// The second of idle time lets the scroll or page change the drag started finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static int idOf(String name) {
		try {
			// Looks up the R.id field of that name by reflection, so "tap:btn_edit" uses
			// R.id.btn_edit.
			return R.id.class.getField(name).getInt(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("no id " + name);
		}
	}

	private static View withLabel(View root, String label) {
		// contentEquals compares the characters of any CharSequence, so styled text matches too; a
		// label on a view that is not shown is passed over.
		return first(root, view -> view instanceof TextView && label.contentEquals(((TextView) view).getText())
				&& view.isShown());
	}

	private static AdapterView<?> listOf(View root) {
		// The first AdapterView depth first, or null when the window has none.
		return (AdapterView<?>) first(root, AdapterView.class::isInstance);
	}

	/** The first view of the window that matches, depth first. */
	private static View first(View root, Predicate<View> match) {
		if (match.test(root)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = first(group.getChildAt(i), match);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private View rowView(int row) {
		AdapterView<?> list = listOf(topWindow());
		if (list == null) {
			throw new IllegalArgumentException("no list on the screen");
		}
		// Children exist only for visible rows, so the index is relative to the first visible
		// position: row 12 with row 10 first visible is child 2.
		View view = list.getChildAt(row - list.getFirstVisiblePosition());
		if (view == null) {
			throw new IllegalArgumentException("no row " + row + " on the screen");
		}
		return view;
	}

	/** Runs the app until it waits for the user: starts what it asks for, closes what it finishes. */
	private void settle() {
		// Repeats until a pass changes nothing. Each pass starts at most one requested screen and
		// closes at most one finishing screen, since either can cause more.
		boolean changed = true;
		while (changed) {
			changed = false;
			shadowOf(Looper.getMainLooper()).idle();
			if (stack.isEmpty()) {
				return;
			}
			ShadowActivity.IntentForResult started = shadowOf(top()).getNextStartedActivityForResult();
			if (started != null) {
				launch(started.intent, started.requestCode);
				changed = true;
			}
			// Scans from the top down so the topmost finishing screen closes first; the break
			// follows because removal shifts indices.
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (stack.get(i).activity.isFinishing()) {
					close(i);
					changed = true;
					break;
				}
			}
			for (Map.Entry<ShadowMediaPlayer, String> player : players.entrySet()) {
				// Printed only when a player's source or state differs from its last printed line.
				String sound = player.getKey().getSourceUri() + " " + player.getKey().getState();
				if (!sound.equals(player.getValue())) {
					System.out.println("phone: sound " + sound);
					player.setValue(sound);
				}
			}
			String toast = ShadowToast.getTextOfLatestToast();
			if (toast != null && !toast.equals(lastToast)) {
				System.out.println("toast: " + toast);
				lastToast = toast;
			}
		}
	}

	private void launch(Intent intent, int requestCode) {
		String app = TestHost.context().getPackageName();
		// Any intent without an explicit component in the app's package is treated as going to
		// another app.
		if (intent.getComponent() == null || !app.equals(intent.getComponent().getPackageName())) {
			if (Intent.ACTION_PICK.equals(intent.getAction())
					&& ContactsContract.Contacts.CONTENT_URI.equals(intent.getData())) {
				Cursor contacts = top().getContentResolver().query(intent.getData(), null, null, null, null);
				// Picks cycle through the contacts: with 3 contacts they answer with rows 0, 1, 2,
				// then 0. There must be at least one contact, or the modulo divides by zero.
				contacts.moveToPosition(contactPicks++ % contacts.getCount());
				// The answer is the contacts Uri with the picked row's _id appended.
				Uri picked = Uri.withAppendedPath(intent.getData(), contacts.getString(contacts.getColumnIndex("_id")));
				contacts.close();
				System.out.println("phone: contact picker answers " + picked);
				shadowOf(top()).receiveResult(intent, Activity.RESULT_OK, new Intent().setData(picked));
			} else if (WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER.equals(intent.getAction())) {
				ComponentName wallpaper = intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
				System.out.println("phone: live wallpaper set to " + wallpaper);
				WallpaperManager.getInstance(top()).setWallpaperComponent(wallpaper);
				shadowOf(top()).receiveResult(intent, Activity.RESULT_OK, null);
			} else {
				Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
				// Other apps' intents are only printed, with the wrapped intent and its extras
				// when there is one.
				System.out.println("to another app: " + intent + (inner == null ? "" : " " + inner + " " + inner.getExtras()));
			}
			return;
		}
		int flags = intent.getFlags();
		// CLEAR_TASK destroys every screen, top first, before the new one is built.
		if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
			while (!stack.isEmpty()) {
				destroy(stack.remove(stack.size() - 1));
			}
		} else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			// CLEAR_TOP finds the lowest screen of the target's class and destroys it and all
			// above. For [Main, A, B] with A as target it destroys B, then A, and a fresh A is
			// built on Main.
			for (int i = 0; i < stack.size(); i++) {
				if (stack.get(i).activity.getClass().getName().equals(intent.getComponent().getClassName())) {
					while (stack.size() > i) {
						destroy(stack.remove(stack.size() - 1));
					}
					break;
				}
			}
		}
		// The screen being covered is paused; destroyed screens are already gone from the stack.
		if (!stack.isEmpty()) {
			pause(stack.get(stack.size() - 1));
		}
		Screen screen = new Screen();
		try {
			screen.controller = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException(e);
		}
		screen.intent = intent;
		screen.requestCode = requestCode;
		// setup() runs the new activity through create, start and resume before it joins the
		// stack.
		screen.activity = screen.controller.setup().get();
		stack.add(screen);
		System.out.println("screen: " + screen.activity.getClass().getSimpleName());
	}

	private void close(int index) {
		// A result, and a resume, reach the screen below only when the closed one was on top. The
		// result is passed only if that screen was started for one; closing a screen lower down
		// changes neither.
		Screen screen = stack.remove(index);
		destroy(screen);
		if (index > 0 && index == stack.size()) {
			Screen caller = stack.get(index - 1);
			if (screen.requestCode >= 0) {
				ShadowActivity shadow = shadowOf(screen.activity);
				shadowOf(caller.activity).receiveResult(screen.intent, shadow.getResultCode(), shadow.getResultIntent());
			}
			caller.controller.resume();
			caller.paused = false;
		}
		if (stack.isEmpty()) {
			System.out.println("the app has closed");
		} else {
			System.out.println("screen: " + top().getClass().getSimpleName());
		}
	}

	private static void pause(Screen screen) {
		// The flag makes pause safe to call again, as destroy and launch both do.
		if (!screen.paused) {
			screen.controller.pause();
			screen.paused = true;
		}
	}

	private static void destroy(Screen screen) {
		// Pausing first keeps the lifecycle order pause, stop, destroy for a screen that was still
		// running.
		if (!screen.activity.isDestroyed()) {
			pause(screen);
			screen.controller.stop().destroy();
		}
	}

	private void shot(String step) throws IOException {
		if (stack.isEmpty()) {
			return;
		}
		// The bottom screen's window sets the shot's size, at least 1 x 1 so createBitmap gets a
		// positive size.
		View base = stack.get(0).activity.getWindow().getDecorView();
		int width = Math.max(base.getWidth(), 1);
		int height = Math.max(base.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.BLACK);
		int first = 0;
		// first ends as the topmost screen whose window covers the full height; screens below it
		// are hidden, so drawing starts there.
		for (int i = 0; i < stack.size(); i++) {
			if (stack.get(i).activity.getWindow().getDecorView().getHeight() >= height) {
				first = i;
			}
		}
		for (int i = first; i < stack.size(); i++) {
			draw(canvas, stack.get(i).activity.getWindow().getDecorView(), height);
		}
		// Every dialog still showing is drawn over all screens.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				draw(canvas, dialog.getWindow().getDecorView(), height);
			}
		}
		shotCount++;
		// Step 3 on VideoGridActivity after "tap:btn_edit" is saved as
		// 03-VideoGridActivity-tap_btn_edit.png; runs of other characters become one underscore.
		String name = String.format("%02d-%s-%s.png", shotCount, top().getClass().getSimpleName(),
				step.replaceAll("[^A-Za-z0-9_@]+", "_"));
		FileOutputStream out = new FileOutputStream(new File(shots, name));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: target/start/" + name);
	}

	/** Draws a window; one lower than the screen sits at its bottom, as the app's dialogs do. */
	private static void draw(Canvas canvas, View window, int height) {
		canvas.save();
		// A 300 px window on a 1000 px shot is shifted down 700 px; a window at least as tall as
		// the shot is not shifted.
		canvas.translate(0, Math.max(0, height - window.getHeight()));
		window.draw(canvas);
		canvas.restore();
	}
}
