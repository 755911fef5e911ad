/*
 * Shows an optional title, a content message and a single close button with caller-supplied text
 * on BaseStyledDialog. A tap on the button passes its view id to the listener, or dismisses the
 * dialog when no listener was given.
 */
package com.um.ushow.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ys.youshow.R;

public class TipDialog extends BaseStyledDialog {
    
    private OnClickListener listener;

    public TipDialog(Context context, String title, String content, String closeBtnText, OnClickListener l) {
        super(context);
        this.listener = l;
        LayoutInflater inflater = LayoutInflater.from(this.context);
        contentView = inflater.inflate(R.layout.dialog_stisland_tip, null);

        Button button = (Button)contentView.findViewById(R.id.cancel_btn);
        button.setOnClickListener(this);
        button.setText(closeBtnText);

        // A null or empty title hides the title view entirely (GONE), so the content moves up into
        // its space.
        if(TextUtils.isEmpty(title)) {
            contentView.findViewById(R.id.title_tv).setVisibility(View.GONE);
        }
        else {
            ((TextView) contentView.findViewById(R.id.title_tv)).setText(title);
        }
        ((TextView) contentView.findViewById(R.id.content_tv)).setText(content);
        setView(inflater.inflate(R.layout.dialog_stisland_tip, null));
    }


    @Override
    public void onClick(View v) {
        // cancel_btn is the only button, so this is the single path for closing through the
        // listener.
        switch (v.getId()) {
            case R.id.cancel_btn:
                if(listener != null) {
                    listener.onClick(this, R.id.cancel_btn);
                } else {
                    dismiss();
                }
                break;
        }
    }

}
