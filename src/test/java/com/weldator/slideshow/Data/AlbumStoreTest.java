/*
 * Checks AlbumStore's round trip under Robolectric. An album built from a name and two image paths
 * is saved, loaded again by its id, renamed and removed, and exists and loadAll are checked after
 * each step.
 */
package com.weldator.slideshow.Data;

import android.content.Context;

import com.weldator.slideshow.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AlbumStoreTest {
	private final Context context = TestHost.context();

	@Before
	public void setUp() {
		TestHost.setUp();
	}

	@Test
	public void savesLoadsFindsByIdOrNameAndRemoves() {
		AlbumStore album = new AlbumStore(context, "Trip", new ArrayList<String>(Arrays.asList("/a.jpg", "/b.jpg")));
		// exists accepts either an album id or an album name. Before save, nothing matches the
		// name.
		assertFalse(AlbumStore.exists(context, "Trip"));
		assertTrue(album.save());
		AlbumStore loaded = new AlbumStore(context, album.getId());
		assertEquals("Trip", loaded.getName());
		assertEquals(Arrays.asList("/a.jpg", "/b.jpg"), loaded.getImages());
		assertEquals(album.getTime(), loaded.getTime());
		assertTrue(AlbumStore.exists(context, album.getId()));
		assertTrue(AlbumStore.exists(context, "Trip"));
		assertFalse(AlbumStore.exists(context, "Other"));

		loaded.setName("Holiday");
		assertTrue(loaded.save());
		// Saving a renamed album replaces its entry rather than adding one, so the old name no
		// longer matches and loadAll still holds one album.
		assertFalse(AlbumStore.exists(context, "Trip"));
		assertEquals("Holiday", AlbumStore.loadAll(context).get(0).getName());
		assertEquals(1, AlbumStore.loadAll(context).size());

		AlbumStore.removeAlbum(context, album.getId());
		assertFalse(AlbumStore.exists(context, album.getId()));
		// Loading an id that was removed gives an album whose name is null; it does not throw.
		assertNull(new AlbumStore(context, album.getId()).getName());
		assertEquals(0, AlbumStore.loadAll(context).size());
	}
}
