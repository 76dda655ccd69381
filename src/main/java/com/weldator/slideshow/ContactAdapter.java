/*
 * Lists contacts with one extra row in front: row 0 is an "add contact" entry and row n shows
 * contact n-1. Each contact row gets a delete button wired to a ContactDeleteListener that holds
 * the contact's list index, so list positions and contact indices always differ by one.
 */
package com.weldator.slideshow;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.Magic.Photo.Frame.R;
import com.weldator.slideshow.Data.ContactInfo;

import java.util.List;

class ContactAdapter extends BaseAdapter {
		Context context;
		private List<ContactInfo> contacts;
		ContactAdapter(Context context,List<ContactInfo> contacts){
			this.context = context;
			this.contacts = contacts;
		}
		
		@Override
		public int getCount() {
			// One more than the contact count, for the leading add row; an empty list still shows
			// that row.
			return contacts.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(context);
			// A fresh row is inflated on each call and convertView is ignored, so no state from an
			// earlier row needs clearing.
			View contactView = inflater.inflate(R.layout.contact_item, null);
			ImageView photoView = (ImageView)contactView.findViewById(R.id.contact_poho);
			TextView contactName = (TextView)contactView.findViewById(R.id.contact_name);
			ImageButton delButton = (ImageButton)contactView.findViewById(R.id.contact_del);
			// Position 0 shows the fixed add prompt with its own background, and its delete button
			// is hidden.
			if (position == 0) {
				photoView.setImageResource(R.drawable.add_contact);
				contactName.setText("单击添加联系人");
				delButton.setVisibility(View.GONE);
				contactView.setBackgroundResource(R.drawable.add_contact_txt_bg);
			} else {
				ContactInfo contact = contacts.get(position - 1);
				// Without a photo URI the layout's own image stays in place.
				if(!TextUtils.isEmpty(contact.photoUri)){
					photoView.setImageURI(Uri.parse(contact.photoUri));
				}
				contactName.setText(contact.name);
				delButton.setOnClickListener(new ContactDeleteListener(this,position - 1));
			}
			return contactView;
		}
}
