/*
 * Asks whether to buy shovels, with a buy button and a cancel button. It uses BaseStyledDialog's
 * layout and non-cancelable show. Each button passes its view id to the listener, or dismisses the
 * dialog when no listener was given.
 */
package com.um.ushow.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.ys.youshow.R;

public class BuyShovelTipDialog extends BaseStyledDialog {
    
    /**
     * Not used by the shown methods; the inherited handler drives the layout refresh.
     */
    private Handler tipHandler = new Handler();
    private OnClickListener listener;

    public BuyShovelTipDialog(Context context, OnClickListener l) {
        super(context);
        this.listener = l;
        LayoutInflater inflater = LayoutInflater.from(this.context);
        contentView = inflater.inflate(R.layout.dialog_stisland_buy_shovel_tip, null);
        
        contentView.findViewById(R.id.buy_btn).setOnClickListener(this);
        contentView.findViewById(R.id.cancel_btn).setOnClickListener(this);

        setView(inflater.inflate(R.layout.dialog_stisland_buy_shovel_tip, null));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The listener receives the dialog and the view id, and it must dismiss the dialog
            // itself.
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
        }
    }

}
