/*
 * Inserts a tapped emoticon at the chat input cursor, as a span built by the input view. A face is
 * inserted only after its image has loaded, which a tag of 1 on the cell's image view marks.
 * Otherwise a toast tells the user to wait.
 */
package com.um.ushow.im.msg;

import android.text.SpannableString;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

class SmileyItemClickListener implements AdapterView.OnItemClickListener
{
    final ChatInputView inputView;

    SmileyItemClickListener (ChatInputView view)
    {
        this.inputView = view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View layout, int position, long id)
    {
        ImageView faceView = (ImageView) layout.findViewById(R.id.imageview_smiley);

        // Cells without an image view or drawable are ignored silently.
        if ((faceView == null) || (faceView.getDrawable() == null))
        {
            return;
        }

        Integer tag = (Integer) faceView.getTag();

        if ((tag != null) && tag == 1)
        {
            // Each emoticon counts as 3 characters against the 200 limit; for example, 198 typed
            // characters give 201 and block the insertion.
            if (inputView.inputEdit.getText().toString().length()
                    + 3 > 200)
            {
                UShowHelper.showToast(
                        inputView.activity.getString(R.string.chat_input_max_tip),
                        1000);
            }
            else
            {
                SpannableString smiley = inputView.buildFaceSpan(position);

                // A null span is skipped, so the text stays unchanged.
                if (smiley != null)
                {
                    inputView.inputEdit.getText().insert(inputView.inputEdit.getSelectionStart(),
                            smiley);
                }
            }
        }
        else
        {
            UShowHelper.showToast(inputView.activity.getString(R.string.face_load_waiting),
                    1000);
        }
    }
}
