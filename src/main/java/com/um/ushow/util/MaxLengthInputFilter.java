package com.um.ushow.util;

import android.text.InputFilter;

/** Input of at most maxLength characters (UShowHelper.limitInputLength). */
class MaxLengthInputFilter extends InputFilter.LengthFilter {

	MaxLengthInputFilter(int maxLength) {
		// Longer input is cut to maxLength, counted in UTF-16 chars.
		super(maxLength);
	}
}
