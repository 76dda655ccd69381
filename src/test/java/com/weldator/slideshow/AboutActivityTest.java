/*
 * Drives AboutActivity through its buttons and dialogs: the version text, the two share buttons,
 * feedback saved to a file, the back button, and the update check with its status codes. setUp
 * clears the static update flag and the update agent's release before each activity is built,
 * because both outlive a single test. tap and press idle the main looper after each click, so any
 * work posted by the click has run before the asserts read the result.
 */
package com.weldator.slideshow;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.Magic.Photo.Frame.R;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
	private AboutActivity about;

	@Before
	public void setUp() {
		TestHost.setUp();
		// Static, and set by the update test, so it must be cleared before every build.
		AboutActivity.mHandleUpdate = false;
		UmengUpdateAgent.setNewRelease(null);
		about = Robolectric.buildActivity(AboutActivity.class).setup().get();
	}

	private void tap(int id) {
		about.findViewById(id).performClick();
		// A click may post work to the main thread, and idling runs it before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The newest dialog shown, cast so its buttons can be reached by the DialogInterface
	 * constants.
	 */
	private static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void press(int button) {
		dialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void showsVersionSharesTakesFeedbackAndCloses() throws Exception {
		assertEquals("Version 1.0",
				((TextView) about.findViewById(R.id.app_version_text)).getText().toString());
		for (int button : new int[] {R.id.button_weibo, R.id.button_we}) {
			tap(button);
			// The started intent wraps the actual send intent in its EXTRA_INTENT extra.
			Intent send = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://m.wandoujia.com/apps/"));
			// The shared picture must be a real file with content, not just a uri.
			assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
		}

		tap(R.id.button_feedback);
		((EditText) ((ViewGroup) dialog().findViewById(android.R.id.custom)).getChildAt(0)).setText("Nice frames");
		press(DialogInterface.BUTTON_POSITIVE);
		// The positive button stores the typed text with a trailing newline.
		assertEquals("Nice frames\n", new String(Files.readAllBytes(new File(about.getFilesDir(), "feedback.txt").toPath())));

		tap(R.id.controls_center_back);
		assertTrue(about.isFinishing());
	}

	@Test
	public void updateSaysNewestOrOffersTheNewerReleaseByTheStatusRules() {
		// Under the default locale the weibo button is hidden, unlike the zh-rCN run above.
		assertEquals(View.GONE, about.findViewById(R.id.button_weibo).getVisibility());
		tap(R.id.button_update);
		assertEquals(about.getString(R.string.txt_update_is_updated), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		// After status 1 has been handled, a second tap shows no toast.
		tap(R.id.button_update); // skipped after status 1
		assertNull(ShadowToast.getTextOfLatestToast());
		// Calls updateHandler directly with a status and no response. Status 2 leaves the static
		// flag set, and status 3 clears it.
		about.updateHandler(2, null);
		assertEquals(about.getString(R.string.txt_update_none_wifi), ShadowToast.getTextOfLatestToast());
		assertTrue(AboutActivity.mHandleUpdate);
		about.updateHandler(3, null);
		assertEquals(about.getString(R.string.txt_update_timeout), ShadowToast.getTextOfLatestToast());
		assertFalse(AboutActivity.mHandleUpdate);

		// With a newer release present, the tap opens a dialog. Its positive button keeps the
		// activity open, with the progress dialog closed and the loading-failure toast shown. Its
		// negative button finishes the activity.
		UmengUpdateAgent.setNewRelease(new UpdateResponse("2.0"));
		tap(R.id.button_update);
		press(DialogInterface.BUTTON_POSITIVE); // 5
		assertFalse(about.isFinishing());
		assertFalse(about.mProgressDialog.isShowing());
		assertEquals(about.getString(R.string.txt_update_loading_fail), ShadowToast.getTextOfLatestToast());
		tap(R.id.button_update);
		press(DialogInterface.BUTTON_NEGATIVE); // 6
		assertTrue(about.isFinishing());
	}
}
