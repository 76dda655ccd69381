/*
 * Checks the first-run guide. MainActivity starts GuideActivity on its first start, and either
 * closing the guide or paging to its last page stops MainActivity from starting it again. A camera
 * picture is added before each test.
 */
package com.weldator.slideshow;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.Magic.Photo.Frame.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {
	@Before
	public void setUp() throws Exception {
		TestHost.setUp();
		TestHost.addPicture(TestHost.cameraDir(), "a.jpg", 0xff0000);
	}

	/**
	 * Builds MainActivity through setup and returns the next activity it started, or null when it
	 * started none.
	 */
	private static Intent startMain() {
		return shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity();
	}

	@Test
	public void firstStartShowsTheGuideUntilItIsClosed() {
		Intent guide = startMain();
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		GuideActivity activity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
		assertEquals(3, ((ViewPager) activity.findViewById(R.id.guide_pages)).getAdapter().getCount());
		activity.pageViews.get(0).findViewById(R.id.btn_close_guide1).performClick();
		assertTrue(activity.isFinishing());
		// A second start of MainActivity that launches nothing shows the closed guide was
		// remembered.
		assertNull(startMain());
	}

	@Test
	public void reachingTheLastPageMarksTheGuideSeen() {
		GuideActivity activity = Robolectric.buildActivity(GuideActivity.class, startMain()).setup().get();
		((ViewPager) activity.findViewById(R.id.guide_pages)).setCurrentItem(2);
		// Moving the pager to index 2, the last of its three pages, is enough to mark the guide
		// seen without any close tap.
		assertNull(startMain());
	}
}
