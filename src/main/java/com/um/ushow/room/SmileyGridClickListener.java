/*
 * Click listener for the chat input bar's emoticon grid pages. If the tapped cell's image is
 * loaded (tag 1), it inserts the matching emoji span at the cursor. A cell with a drawable but
 * another tag shows a face-loading toast.
 */
package com.um.ushow.room;

import android.text.SpannableString;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

class SmileyGridClickListener implements AdapterView.OnItemClickListener
{
    final ChatInputBar panel;

    SmileyGridClickListener(ChatInputBar panel)
    {
        this.panel = panel;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        ImageView iv = (ImageView) view.findViewById(R.id.imageview_smiley);
        // A cell with no image view or no drawable is ignored without a toast.
        if ((iv != null) && (iv.getDrawable() != null))
        {
            Integer flag = (Integer) iv.getTag();
            if ((flag != null) && (flag.intValue() == 1))
            {
                // Each page holds 24 cells, so the global index is page times 24 plus position.
                // For example, page 2, cell 5 gives 53.
                int index = panel.pageIndicator.getCurrentPage() * 24 + position;
                SpannableString text = panel.buildEmojiSpan(index);
                if (text != null)
                {
                    // The span goes in at the selection start, and existing text after the cursor
                    // is kept. A null span inserts nothing.
                    panel.inputEdit.getText().insert(panel.inputEdit.getSelectionStart(), text);
                }
            }
            else
            {
                UShowHelper.showToast(panel.roomActivity.getString(R.string.face_load_waiting), 1000);
            }
        }
    }
};
