/*
 * Inserts a tapped smiley into the comment input at the cursor. If the face image is not ready
 * yet, it shows a please-wait toast.
 */
package com.um.ushow.feed;

import android.text.SpannableString;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

class SmileyItemClickListener implements AdapterView.OnItemClickListener {

	final CommentInputView inputView;
	

	SmileyItemClickListener(CommentInputView commentInputView) {
		this.inputView = commentInputView;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Items without the smiley image, or whose image has no drawable yet, are ignored.
		ImageView iv = (ImageView) view.findViewById(R.id.imageview_smiley);
		if (iv != null && iv.getDrawable() != null) {
			Integer i = (Integer) iv.getTag();
			// A tag of 1 marks a loaded face. Any other or missing tag means the face is still
			// loading, so only the toast is shown.
			if (i != null && i == 1) {
				SpannableString sp = inputView.buildFaceSpan(position);
				if (sp != null) {
					inputView.inputEdit.getText().insert(inputView.inputEdit.getSelectionStart(), sp);
				}
			} else {
				UShowHelper.showToast(
						inputView.getContext().getString(R.string.face_load_waiting), 1000);
			}
		}
		
	}

}
