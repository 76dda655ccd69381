package com.weldator.slideshow;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.Magic.Photo.Frame.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SlideshowPlayTest {
	private File a, b;

	@Before
	public void setUp() throws Exception {
		TestHost.setUp();
		a = TestHost.addPicture(TestHost.cameraDir(), "a.jpg", 0xff0000);
		b = TestHost.addPicture(TestHost.cameraDir(), "b.jpg", 0x00ff00);
	}

	static String shown(MainActivity main) {
		ViewGroup frame = (ViewGroup) main.getSupportFragmentManager().findFragmentByTag("render").getView();
		ImageView view = (ImageView) frame.getChildAt(0);
		return shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getCreatedFromPath();
	}

	@Test
	public void playTurnsTheAlbumsPicturesPauseHoldsThemPlayGoesOn() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		main.findViewById(R.id.play_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		String first = shown(main);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		String second = shown(main);
		assertEquals(new HashSet<String>(Arrays.asList(a.getPath(), b.getPath())),
				new HashSet<String>(Arrays.asList(first, second)));
		main.findViewById(R.id.play_btn).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(second, shown(main));
		main.findViewById(R.id.play_btn).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(first, shown(main));
	}
}
