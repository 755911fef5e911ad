package com.um.ushow.smsinvite;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;

/**
 * A contact of the phone book that can be invited: its name and phone number, and whether it is
 * chosen in the invite list.
 */
class ContactItem {
	String name;
	String phone;
	boolean checked;

	ContactItem(String name, String phone) {
		this.name = name;
		this.phone = phone;
	}

	/** Every phone number of the phone book, with its contact's name; none when unreadable. */
	static ArrayList loadContacts(Context context) {
		ArrayList contacts = new ArrayList();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
							ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
			// A null cursor leaves the list empty.
			while (cursor != null && cursor.moveToNext()) {
				String phone = cursor.getString(1);
				// Rows without a number are skipped; the name may still be null. A contact with
				// two numbers gives two items.
				if (phone != null) {
					// Spaces and dashes are stripped: "12-34 56" becomes "123456".
					contacts.add(new ContactItem(cursor.getString(0), phone.replace(" ", "").replace("-", "")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closed in finally so a failed read does not leak the cursor.
			if (cursor != null) {
				cursor.close();
			}
		}
		return contacts;
	}
}
