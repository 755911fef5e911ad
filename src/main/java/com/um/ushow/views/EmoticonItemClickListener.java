/*
 * Handles taps on an emoticon grid cell by inserting that emoticon's image span at the edit
 * field's cursor, unless the text is already near the panel's length limit. The grid-local
 * position is turned into a global emoticon index using the indicator's current page, and
 * EmoticonPanel.buildSpan builds the span. A cell whose image is not tagged as loaded only shows a
 * waiting toast.
 */
package com.um.ushow.views;

import android.text.SpannableString;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

class EmoticonItemClickListener implements AdapterView.OnItemClickListener {

	final EmoticonPanel panel;

	EmoticonItemClickListener(EmoticonPanel emoticonPanel) {
		panel = emoticonPanel;
	}

	@Override
	public void onItemClick(AdapterView adapterView, View itemView,
			int position, long id) {
		// The check adds a fixed 3 to the current length: with maxLength 20 and 18 characters
		// typed, 3 + 18 = 21 > 20, so the tip is shown and nothing is inserted. A maxLength of
		// zero or less, such as the panel default of -1, turns the limit off.
		if ((panel.maxLength > 0)
				&& (3 + panel.editText.getEditableText().length() > panel.maxLength)) {
			String tip = String.format(
					panel.activity.getString(R.string.input_maxlength_tip_format),
					new Object[] { Integer.valueOf(panel.maxLength) });

			UShowHelper.showToast(tip, 1);
			return;
		} else {
			ImageView image = (ImageView) itemView
					.findViewById(R.id.imageview_smiley);
			if (image != null && image.getDrawable() != null) {
				Integer tag = (Integer) image.getTag();
				// Only a tag equal to 1 marks the cell as showing its emoticon; a missing or other
				// tag leads to the waiting toast.
				if (tag != null && tag.intValue() == 1) {
					// 选择表情
					position = 24 * panel.indicator.getCurrentPage() + position;
					// Pages hold 24 emoticons each, so cell 5 on page 2 became index 24 * 2 + 5 =
					// 53 just above.
					SpannableString span = panel.buildSpan(position);
					// buildSpan returns null when the drawable cannot be loaded, and the tap is
					// then dropped without a message.
					if (span == null) {
						return;
					} else
						panel.editText.getText().insert(panel.editText.getSelectionStart(), span);
				} else {
					// 表情没有显示出来，显示提示
					String tipMsg = panel.activity
							.getString(R.string.face_load_waiting);
					UShowHelper.showToast(tipMsg, 1000);
				}
			}
		}
	}
}
