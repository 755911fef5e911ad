/*
 * Switches an EditText between masked and plain display whenever the checkbox attached to this
 * listener changes.
 */
package com.um.ushow.util;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;
import android.widget.EditText;

/** The "show password" box: checked shows the password in plain text. */
class PasswordToggleListener implements CompoundButton.OnCheckedChangeListener {
	private final EditText editText;

	PasswordToggleListener(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// HideReturnsTransformationMethod shows the typed characters; PasswordTransformationMethod
		// masks them.
		editText.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance()
				: PasswordTransformationMethod.getInstance());
		// The cursor is placed back at the end of the text after the display changes.
		editText.setSelection(editText.getText().length());
	}
}
