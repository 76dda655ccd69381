/*
 * Removes the contact at the index fixed when this listener was built; the adapter's context must
 * be an AddContactsActivity, or the cast fails.
 */
package com.weldator.slideshow;

import android.view.View;

class ContactDeleteListener implements View.OnClickListener {
	final ContactAdapter adapter;
	final int index;

	ContactDeleteListener(ContactAdapter adapter, int index) {
		this.adapter = adapter;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		((AddContactsActivity) adapter.context).removeContact(index);
	}
}
