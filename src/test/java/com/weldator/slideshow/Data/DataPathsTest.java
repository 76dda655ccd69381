/*
 * Checks that the background index steps through three values. The expected results fit a counter
 * that returns its current value and then advances by the argument modulo 3: 0,0,1,2,1,1 return
 * s,s,s,s+1,s,s+1.
 */
package com.weldator.slideshow.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DataPathsTest {
	@Test
	public void backgroundIndexCyclesThroughTheThree() {
		int start = DataPaths.getBackgroundIndex(0);
		assertEquals(start, DataPaths.getBackgroundIndex(0));
		assertEquals(start, DataPaths.getBackgroundIndex(1));
		assertEquals((start + 1) % 3, DataPaths.getBackgroundIndex(2));
		assertEquals(start, DataPaths.getBackgroundIndex(1));
		assertEquals((start + 1) % 3, DataPaths.getBackgroundIndex(1));
	}
}
