package com.weldator.slideshow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Before
	public void setUp() throws Exception {
		TestHost.setUp();
		TestHost.addPicture(TestHost.cameraDir(), "a.jpg", 0xff0000);
	}

	@Test
	public void starts() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNotNull(activity);
	}
}
