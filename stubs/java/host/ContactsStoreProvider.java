/*
 * Stand-in for the phone's contacts (authority "com.android.contacts"), for runs under Robolectric
 * and for tests only: contacts, their numbers (data/phones) and emails (data/emails), with the
 * columns the app reads. A contact has has_phone_number 1 once a number of it is added.
 */
package host;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.ContactsContract;

public class ContactsStoreProvider extends HostProvider {

    @Override
    protected String[] schema() {
        return new String[] {
                "CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT,"
                        + " photo_thumb_uri TEXT, has_phone_number INTEGER DEFAULT 0)",
                "CREATE TABLE phones (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, data1 TEXT)",
                "CREATE TABLE emails (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, data1 TEXT)" };
    }

    /** content://com.android.contacts/contacts[/id], .../data/phones, .../data/emails */
    @Override
    protected String tableOf(Uri uri) {
        return "data".equals(uri.getPathSegments().get(0)) ? uri.getPathSegments().get(1) : "contacts";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri row = super.insert(uri, values);
        if ("phones".equals(tableOf(uri))) {
            db.execSQL("UPDATE contacts SET has_phone_number = 1 WHERE _id = ?",
                    new Object[] { values.getAsLong(ContactsContract.CommonDataKinds.Phone.CONTACT_ID) });
        }
        return row;
    }
}
