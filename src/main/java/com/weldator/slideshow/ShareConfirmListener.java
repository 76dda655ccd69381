/*
 * Collects the non-empty emails and numbers of the picked contacts, turns the existing pictures of
 * the album shareId into file uris, and offers them all through a chooser as one multi-picture
 * send.
 */
package com.weldator.slideshow;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.Magic.Photo.Frame.R;
import com.weldator.slideshow.Data.ContactInfo;
import com.weldator.slideshow.Data.ImageDataLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * Sends the album's pictures in one message to every listed contact, by email and by number.
 */
class ShareConfirmListener implements View.OnClickListener {
	final AddContactsActivity activity;

	ShareConfirmListener(AddContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ArrayList<String> emails = new ArrayList<String>();
		ArrayList<String> phones = new ArrayList<String>();
		for (ContactInfo contact : activity.contacts) {
			// Empty or null fields are skipped, so a contact with only a number adds no email.
			if (!TextUtils.isEmpty(contact.email)) {
				emails.add(contact.email);
			}
			if (!TextUtils.isEmpty(contact.phone)) {
				phones.add(contact.phone);
			}
		}
		ArrayList<Uri> pictures = new ArrayList<Uri>();
		// queryAlbum drops paths whose files are gone, so deleted pictures are not attached.
		for (String path : ImageDataLoader.queryAlbum(activity, activity.shareId)) {
			pictures.add(Uri.fromFile(new File(path)));
		}
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_EMAIL, emails.toArray(new String[emails.size()]));
		// All numbers go in one semicolon-joined string, e.g. two contacts give "555;777".
		intent.putExtra("address", TextUtils.join(";", phones));
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, pictures);
		activity.shareDialog.dismiss();
		activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.video_share_to)));
	}
}
