/*
 * Click listener for the broadcast screen's emoticon grid. If the tapped cell's image is loaded
 * (tag 1), it inserts the span from createFaceSpan at the cursor. A cell with a drawable but
 * another tag shows a face-loading toast. Taps are ignored once the text is long.
 */
package com.um.ushow.room;

import android.text.SpannableString;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

class SmileyItemClickListener implements AdapterView.OnItemClickListener
{
    final SendFullBroadcastActivity activity;

    SmileyItemClickListener(SendFullBroadcastActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // With 48 or more characters already in the box, taps do nothing; 47 still allows an
        // insert.
        if (this.activity.editText.getText().length() > 47)
        {
            return;
        }
        ImageView iv = (ImageView) view.findViewById(R.id.imageview_smiley);
        if ((iv == null) || (iv.getDrawable() == null))
        {
            return;
        }
        Integer flag = (Integer) iv.getTag();
        // Position is used directly as the face index; this grid has no paging.
        if ((flag != null) && (flag.intValue() == 1))
        {
            SpannableString text = this.activity.createFaceSpan(position);
            if (text != null)
            {
                // The span goes in at the selection start. A null span leaves the text unchanged.
                this.activity.editText.getText().insert(this.activity.editText.getSelectionStart(), text);
            }
        }
        else
        {
            UShowHelper.showToast(this.activity.getString(R.string.face_load_waiting), 1000);
        }
    }
};
