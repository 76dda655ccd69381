/*
 * Checks that DataSelector keeps its value within its range. setRange pulls an existing 50 down to
 * 20, and setValue(4) is raised to 5. Child 2 steps the value up by one and child 0 steps it down,
 * neither past a bound. Child 1 shows the value as text. setEnable(false) disables both step
 * buttons.
 */
package com.weldator.slideshow.ui;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class DataSelectorTest {
	@Test
	public void valueStaysWithinTheRange() {
		DataSelector selector = new DataSelector(RuntimeEnvironment.getApplication(), null);
		selector.setValue(50);
		selector.setRange(5, 20);
		assertEquals(20, selector.getValue());
		selector.getChildAt(2).performClick();
		assertEquals(20, selector.getValue());
		selector.setValue(4);
		assertEquals(5, selector.getValue());
		selector.getChildAt(0).performClick();
		assertEquals(5, selector.getValue());
		selector.getChildAt(2).performClick();
		assertEquals("6", ((TextView) selector.getChildAt(1)).getText().toString());
		selector.setEnable(false);
		assertFalse(selector.getChildAt(0).isEnabled() || selector.getChildAt(2).isEnabled());
	}
}
