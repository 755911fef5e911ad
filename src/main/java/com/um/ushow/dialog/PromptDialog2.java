/*
 * Prompts with a content message, up to two labeled buttons and a close button on
 * BaseStyledDialog. Button labels are set through setButtonTexts. A button whose text is empty is
 * made invisible but still takes up its space. Each of the three buttons passes its view id to the
 * listener, or dismisses the dialog when no listener was given.
 */
package com.um.ushow.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ys.youshow.R;

public class PromptDialog2 extends BaseStyledDialog {

    private Button leftBtn = null;
    private Button rightBtn = null;
    private ImageButton closeBtn = null;
    /**
     * Holds the message text view, named apart from the inherited contentView that holds the whole
     * layout.
     */
    private TextView contentView2 = null;
    private OnClickListener listener;

    public PromptDialog2(Context context, String content, String leftBtnText, String rightBtnText, OnClickListener l) {
        super(context);
        this.listener = l;
        LayoutInflater inflater = LayoutInflater.from(this.context);
        contentView = inflater.inflate(R.layout.dialog_stisland_prompt, null);

        contentView2 = (TextView) contentView.findViewById(R.id.content_tv);
        contentView2.setText(content);

        leftBtn = (Button) contentView.findViewById(R.id.left_btn);
        rightBtn = (Button) contentView.findViewById(R.id.right_btn);

        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        
        // Must run after both buttons are looked up, since setButtonTexts uses them.
        setButtonTexts(leftBtnText, rightBtnText);
        

        closeBtn = (ImageButton) contentView.findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(this);

        setView(inflater.inflate(R.layout.dialog_stisland_prompt, null));
    }


    /**
     * Empty or null text makes a button INVISIBLE rather than GONE, so the other button keeps its
     * position. A button hidden here is not made visible again by a later call with text.
     */
    public void setButtonTexts(String leftBtnText, String rightBtnText) {
        if(TextUtils.isEmpty(leftBtnText))
            leftBtn.setVisibility(View.INVISIBLE);
        else
            leftBtn.setText(leftBtnText);

        if(TextUtils.isEmpty(rightBtnText))
            rightBtn.setVisibility(View.INVISIBLE);
        else
            rightBtn.setText(rightBtnText);
    }

    @Override
    public void onClick(View v) {
        // The listener tells the buttons apart by the view id passed as "which": left_btn,
        // right_btn or close_btn.
        switch (v.getId()) {
            case R.id.left_btn:
                if(listener != null) {
                    listener.onClick(this, R.id.left_btn);
                } else {
                    dismiss();
                }
                break;
            case R.id.right_btn:
                if(listener != null) {
                    listener.onClick(this, R.id.right_btn);
                } else {
                    dismiss();
                }
                break;
            case R.id.close_btn:
                if(listener != null) {
                    listener.onClick(this, R.id.close_btn);
                } else {
                    dismiss();
                }
                break;
        }
    }
}
