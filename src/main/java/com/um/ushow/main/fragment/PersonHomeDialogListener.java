/*
 * Dialog click handler that sends an attention edit from the current user to the viewed user, with
 * the fragment as callback. The tag is 3 if the viewed user already has attention and 2 otherwise,
 * read at click time.
 */
package com.um.ushow.main.fragment;

import android.content.DialogInterface;

import com.um.ushow.UShowApp;

class PersonHomeDialogListener implements DialogInterface.OnClickListener {
	PersonHomeDialogListener(PersonHomeFragment fragment) {
		this.fragment = fragment;
	}

	final PersonHomeFragment fragment;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		UShowApp app = fragment.getApp();
		app.getRequestManager().requestEditAttention(app.getUid(), fragment.userInfo.getUid(), true, fragment, fragment.userInfo.hasAttention() ? 3 : 2);
	}
}
