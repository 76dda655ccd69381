package com.weldator.slideshow.Data;

import android.text.TextUtils;

/**
 * A contact picked to share an album with.
 */
public class ContactInfo {
	public String name;
	public String photoUri;
	public String phone;
	public String email;

	/** Same name, same number and same email. */
	public boolean isSameContact(ContactInfo other) {
		return TextUtils.equals(name, other.name) && TextUtils.equals(phone, other.phone)
				&& TextUtils.equals(email, other.email);
	}
}
