/*
 * Tests AddContactsActivity, which builds a list of contacts picked one at a time from the system
 * contact picker and shares an album to them. contact() inserts contacts into the contacts
 * provider, and pick() answers the picker intent with a chosen contact's uri, so each test makes
 * exactly the contacts it needs. List position 0 is the row that starts the picker, and picked
 * contacts follow from position 1, while the activity's contacts list holds them from index 0. A
 * confirm dialog guards the final send.
 */
package com.weldator.slideshow;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.Magic.Photo.Frame.R;
import com.weldator.slideshow.Data.AlbumStore;
import com.weldator.slideshow.Data.ContactInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddContactsActivityTest {
	private final Context context = TestHost.context();
	private File picture;

	@Before
	public void setUp() throws Exception {
		TestHost.setUp();
		// One red picture in the camera folder. The share test needs its file to check the stream
		// uri that gets sent.
		picture = TestHost.addPicture(TestHost.cameraDir(), "a.jpg", 0xff0000);
	}

	/** A contact of the phone, with a number and an email when given. */
	private long contact(String name, String phone, String email) {
		ContentValues values = new ContentValues();
		values.put("display_name", name);
		// A thumbnail uri unique to each name, so the test can check which photoUri the picked
		// contact carries.
		values.put("photo_thumb_uri", "content://com.android.contacts/photo/" + name);
		long id = ContentUris.parseId(context.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, values));
		// Each pair is a data path segment and its value. A null value skips that row, which lets
		// a contact have only a phone or only an email.
		String[][] rows = { { "phones", phone }, { "emails", email } };
		for (String[] row : rows) {
			if (row[1] != null) {
				values = new ContentValues();
				values.put("contact_id", id);
				values.put("data1", row[1]);
				context.getContentResolver().insert(Uri.parse("content://com.android.contacts/data/" + row[0]), values);
			}
		}
		return id;
	}

	private static AddContactsActivity open(Intent intent) {
		return Robolectric.buildActivity(AddContactsActivity.class, intent).setup().get();
	}

	private AddContactsActivity open() {
		// Extras naming the album. The share test instead opens the activity with the intent that
		// comes from the album list.
		return open(new Intent(context, AddContactsActivity.class).putExtra("name", "Trip").putExtra("id", "All"));
	}

	private static ListView list(Activity activity) {
		return (ListView) activity.findViewById(android.R.id.list);
	}

	/** Taps the first row and answers the picker with the contact. */
	private static void pick(AddContactsActivity activity, long id) {
		// Position 0 is the row that opens the contact picker, and the asserts check the picker is
		// the system contacts pick.
		list(activity).performItemClick(null, 0, 0);
		Intent picker = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, picker.getData());
		// Returns RESULT_OK with the contact's uri, as the picker would, then idles the looper so
		// the activity's handling of the result has finished.
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
				new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pickedContactIsListedOnceAndEnablesShare() {
		AddContactsActivity activity = open();
		assertFalse(activity.findViewById(R.id.btn_to_share).isEnabled());
		long ann = contact("Ann", "555", "ann@example.com");
		pick(activity, ann);
		// Picking the same contact twice still adds only one row, so the count is that row plus
		// the picker row.
		pick(activity, ann);
		assertEquals(2, list(activity).getCount());
		View row = list(activity).getChildAt(1);
		assertEquals("Ann", ((TextView) row.findViewById(R.id.contact_name)).getText().toString());
		assertTrue(activity.findViewById(R.id.btn_to_share).isEnabled());
		// These fields come from the photo, phone and email values that contact() inserted for
		// Ann.
		ContactInfo info = activity.contacts.get(0);
		assertEquals("content://com.android.contacts/photo/Ann", info.photoUri);
		assertEquals("555", info.phone);
		assertEquals("ann@example.com", info.email);
	}

	@Test
	public void deleteButtonRemovesContact() {
		AddContactsActivity activity = open();
		pick(activity, contact("Ann", "555", null));
		pick(activity, contact("Bob", null, "bob@example.com"));
		// Deletes Ann's row at position 1. The count stays at 2 because Bob moves up into that
		// row.
		list(activity).getChildAt(1).findViewById(R.id.contact_del).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list(activity).getCount());
		assertEquals("Bob", ((TextView) list(activity).getChildAt(1).findViewById(R.id.contact_name)).getText().toString());
	}

	@Test
	public void shareSendsAlbumToContactsOnlyAfterConfirm() {
		// A saved album holding the one picture, so the album list has a Trip row whose share
		// button opens this activity for that album.
		AlbumStore trip = new AlbumStore(context, "Trip", new ArrayList<String>(Arrays.asList(picture.getPath())));
		trip.save();
		AlbumActivity albums = Robolectric.buildActivity(AlbumActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		((ListView) albums.findViewById(R.id.album_list)).getChildAt(2).findViewById(R.id.btn_share).performClick();
		AddContactsActivity activity = open(shadowOf(albums).getNextStartedActivity());
		// With no contacts picked, the share button opens no dialog at all.
		activity.findViewById(R.id.btn_to_share).performClick();
		assertNull(ShadowDialog.getLatestDialog());

		pick(activity, contact("Ann", "555", "ann@example.com"));
		pick(activity, contact("Bob", "556", null));
		activity.findViewById(R.id.btn_to_share).performClick();
		// Cancel closes the confirm dialog, and nothing is started.
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());

		activity.findViewById(R.id.btn_to_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		// Only Ann has an email. Both numbers are joined with a semicolon in the order picked,
		// giving 555;556.
		assertArrayEquals(new String[] { "ann@example.com" }, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("555;556", send.getStringExtra("address"));
		assertEquals(Arrays.asList(Uri.fromFile(picture)), send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void sameContactNeedsSameNameNumberAndEmail() {
		// isSameContact compares name, phone and email. Each later case changes one field from a
		// matching pair and must no longer match, including an email that is set on one side and
		// null on the other.
		ContactInfo a = new ContactInfo(), b = new ContactInfo();
		a.name = b.name = "Ann";
		a.phone = b.phone = "555";
		assertTrue(a.isSameContact(b));
		b.email = "ann@example.com";
		assertFalse(a.isSameContact(b));
		b.email = null;
		b.phone = "556";
		assertFalse(a.isSameContact(b));
		b.phone = "555";
		b.name = "Anna";
		assertFalse(a.isSameContact(b));
	}
}
