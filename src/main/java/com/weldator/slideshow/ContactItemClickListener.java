/*
 * Only the first row acts; a tap on any other row does nothing here.
 */
package com.weldator.slideshow;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;

/**
 * Row 0 opens the phone's contact picker; its answer comes back as request 1.
 */
class ContactItemClickListener implements AdapterView.OnItemClickListener {
	final AddContactsActivity activity;

	ContactItemClickListener(AddContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position == 0) {
			Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			// Started from the activity, so that activity's onActivityResult gets request code 1
			// with the chosen contact.
			activity.startActivityForResult(intent, 1);
		}
	}
}
