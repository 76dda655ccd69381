/*
 * Checks that pictures shared into the app with ACTION_SEND_MULTIPLE play as a temporary album.
 * ImportActivity finishes after starting MainActivity with from_outside and an albumId.
 * MainActivity then loads the pictures in the order they were sent and titles itself with the
 * import album name, and destroying it removes that album. The guide flag is preset to false so
 * the first MainActivity start does not launch the guide.
 */
package com.weldator.slideshow;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.Magic.Photo.Frame.R;
import com.weldator.slideshow.Data.AlbumStore;
import com.weldator.slideshow.Data.ImageDataLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImportActivityTest {
	@Before
	public void setUp() {
		TestHost.setUp();
		TestHost.context().getSharedPreferences("SlideShow_Data", 0).edit().putString("guide_activity", "false").commit();
	}

	@Test
	public void sentPicturesPlayAsATemporaryAlbum() throws Exception {
		File dir = new File(TestHost.context().getExternalFilesDir(null), "sent");
		File first = TestHost.addPicture(dir, "a.jpg", 0xff0000);
		File second = TestHost.addPicture(dir, "b.jpg", 0x00ff00);
		// One picture is sent as a media-store content URI and the other as a file URI, so both
		// kinds must resolve to the file paths checked below.
		Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM,
				new ArrayList<Uri>(Arrays.asList(TestHost.addMedia(first, "image/jpeg"), Uri.fromFile(second))));
		ImportActivity importer = Robolectric.buildActivity(ImportActivity.class, send).setup().get();
		assertTrue(importer.isFinishing());
		Intent play = shadowOf(importer).getNextStartedActivity();
		assertTrue(play.getBooleanExtra("from_outside", false));
		String albumId = play.getStringExtra("albumId");

		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, play).setup();
		// The images load off the main thread, so the test polls until the loader's list is no
		// longer empty.
		TestHost.waitFor(() -> !ImageDataLoader.getInstance().getImages().isEmpty());
		assertEquals(Arrays.asList(first.getPath(), second.getPath()), ImageDataLoader.getInstance().getImages());
		assertEquals(TestHost.context().getString(R.string.import_album_name),
				((TextView) main.get().findViewById(R.id.action_bar_title)).getText().toString());
		main.pause().stop().destroy();
		// The album made for the import lasts only as long as the screen that plays it.
		assertFalse(AlbumStore.exists(TestHost.context(), albumId));
	}
}
