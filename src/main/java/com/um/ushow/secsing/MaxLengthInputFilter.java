/*
 * Caps the edited text at 200 characters, showing a toast whenever input is cut short or refused.
 */
package com.um.ushow.secsing;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

/**
 * 最大长度输入过滤器
 */
class MaxLengthInputFilter implements InputFilter {

	final SecSingMakeActivity activity;

	MaxLengthInputFilter(SecSingMakeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		// This is the room left once the replaced span is removed; for example, 195 characters
		// with nothing selected and 10 typed give 5, so only the first 5 are kept.
		int remain = 200 - (dest.length() - (dend - dstart));
		if (remain <= 0) {
			UShowHelper.showToast(String.format(activity.getString(R.string.input_maxlength_tip_format), 200),
					Toast.LENGTH_LONG);
			return "";
		} else if (remain >= end - start) {
			// keep original
			return null;
		} else {
			UShowHelper.showToast(String.format(activity.getString(R.string.input_maxlength_tip_format), 200),
					Toast.LENGTH_LONG);
			return source.subSequence(start, start + remain);
		}
	}
}
