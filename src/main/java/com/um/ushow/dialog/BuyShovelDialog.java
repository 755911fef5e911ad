/*
 * Lets the user choose how many shovels to buy, with plus and minus buttons and a unit price
 * label. The constructor fills the count field with the initial count when it is positive.
 * getInputCount reads the field back for the listener. Buy and cancel taps go to the listener, or
 * dismiss the dialog when there is none. Plus and minus change the number in place and keep the
 * cursor at the end.
 */
package com.um.ushow.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ys.youshow.R;

public class BuyShovelDialog extends BaseStyledDialog {

    private EditText inputEdit = null;
    /**
     * Receives the dialog and the clicked view id, and is then responsible for dismissing the
     * dialog.
     */
    private OnClickListener listener;

    public BuyShovelDialog(Context context, int count, int price, OnClickListener l) {
        super(context);
        this.listener = l;
        LayoutInflater inflater = LayoutInflater.from(this.context);
        contentView = inflater.inflate(R.layout.dialog_stisland_buy_shovel, null);

        inputEdit = (EditText) contentView.findViewById(R.id.input);
        // A count of 0 or less leaves the field's existing text unchanged.
        if (count > 0) {
            String cs = String.valueOf(count);
            inputEdit.setText(cs);
            inputEdit.setSelection(cs.length());
        } else {
            inputEdit.setSelection(1);
        }

        contentView.findViewById(R.id.buy_btn).setOnClickListener(this);
        contentView.findViewById(R.id.cancel_btn).setOnClickListener(this);
        contentView.findViewById(R.id.plus_btn).setOnClickListener(this);
        contentView.findViewById(R.id.reduce_btn).setOnClickListener(this);

        TextView priceTV = (TextView) contentView.findViewById(R.id.price_tv);
        // Shows the price followed by a fixed per-unit suffix, so a price of 5 shows "5" plus that
        // suffix.
        priceTV.setText(new StringBuilder(String.valueOf(price)).append("/个").toString());

        setView(inflater.inflate(R.layout.dialog_stisland_buy_shovel, null));
    }

    /**
     * Returns 0 when the text is empty or not an integer, because any parse exception is
     * swallowed.
     */
    public int getInputCount() {
        int c = 0;
        try {
        	c = Integer.valueOf(inputEdit.getEditableText().toString());
		} catch (Exception e) {
		}
        return c;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                if(listener != null) {
                    listener.onClick(this, R.id.cancel_btn);
                } else {
                    dismiss();
                }
                break;
            case R.id.buy_btn:
                if(listener != null) {
                    listener.onClick(this, R.id.buy_btn);
                } else {
                    dismiss();
                }
                break;
            case R.id.plus_btn:
                // Allows values up to 999999: from 999998 a tap gives 999999, and from 999999 it
                // does nothing. Unparsable text counts as 0 and becomes 1.
                if(getInputCount() < 999999) {
                    String cs = String.valueOf((getInputCount()+1));
                    inputEdit.setText(cs);
                    inputEdit.setSelection(cs.length());
                }
                break;
            case R.id.reduce_btn:
                int c = getInputCount();
                // The count never goes below 1, so a tap at 1, 0 or on unparsable text does
                // nothing.
                if(c > 1) {
                    c = c - 1;
                    String cs = String.valueOf(c);
                    inputEdit.setText(cs);
                    inputEdit.setSelection(cs.length());
                }
                break;
        }
    }

}
