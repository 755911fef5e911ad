/*
 * Offers two ways to dig, power or shovel, and shows each count on its button. A button is enabled
 * only when its flag is true. Unlike most BaseStyledDialog subclasses, this dialog can be
 * dismissed with the back key or by touching outside it. A tap passes the view id to the listener,
 * or dismisses the dialog when there is none.
 */
package com.um.ushow.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.ys.youshow.R;

public class SelectDigWayDialog extends BaseStyledDialog {
    
    private OnClickListener listener;

    public SelectDigWayDialog(Context context, int powerCount, boolean canUsePower, int shovelCount, boolean canUseShovel,
            OnClickListener l) {
        super(context);
        this.listener = l;
        LayoutInflater inflater = LayoutInflater.from(this.context);
        contentView = inflater.inflate(R.layout.dialog_stisland_select_digway, null);

        Button button = (Button)contentView.findViewById(R.id.power_btn);
        button.setOnClickListener(this);
        button.setText(String.valueOf(powerCount));
        // A disabled button still shows its count but sends no click, so the caller controls which
        // way can be chosen.
        button.setEnabled(canUsePower);
        button = (Button)contentView.findViewById(R.id.shovel_btn);
        button.setOnClickListener(this);
        button.setText(String.valueOf(shovelCount));
        button.setEnabled(canUseShovel);
        
        setView(inflater.inflate(R.layout.dialog_stisland_select_digway, null));
    }


    @Override
    public void show() {
        // super.show() makes the dialog non-cancelable, so these calls must come after it to turn
        // cancelation back on.
        super.show();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        // Outside taps and back close the dialog without any callback, so the listener hears only
        // real choices.
        switch (v.getId()) {
            case R.id.power_btn:
                if(listener != null) {
                    listener.onClick(this, R.id.power_btn);
                } else {
                    dismiss();
                }
                break;
            case R.id.shovel_btn:
                if(listener != null) {
                    listener.onClick(this, R.id.shovel_btn);
                } else {
                    dismiss();
                }
                break;
        }
    }

}
