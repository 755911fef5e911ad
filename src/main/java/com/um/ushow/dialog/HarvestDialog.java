/*
 * Shows a harvested item with a title, a name, a count, an icon loaded from a URL and a tip line.
 * It offers two destinations: the backpack or the black market. Text fields are filled once in the
 * constructor. The icon loads through ImageWorker while a transparent placeholder shows. A tap on
 * either destination button passes its view id to the listener, or dismisses the dialog when there
 * is none.
 */
package com.um.ushow.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.ushow.util.ImageWorker;
import com.ys.youshow.R;

public class HarvestDialog extends BaseStyledDialog {
    
    private OnClickListener listener;

    /**
     * Every argument is shown straight away, and none of the values are stored apart from the
     * listener.
     */
    public HarvestDialog(Context context, String title, String name, int count, String iconUrl, String tip, OnClickListener l) {
        super(context);
        this.listener = l;
        LayoutInflater inflater = LayoutInflater.from(this.context);
        contentView = inflater.inflate(R.layout.dialog_stisland_harvest, null);

        contentView.findViewById(R.id.put_backpack_btn).setOnClickListener(this);
        contentView.findViewById(R.id.put_blackmarket_btn).setOnClickListener(this);
        
        ((TextView)contentView.findViewById(R.id.title_tv)).setText(title);
        ((TextView)contentView.findViewById(R.id.harvest_name_tv)).setText(name);
        ((TextView)contentView.findViewById(R.id.harvest_count_tv)).setText("x  " + count);
        ((TextView)contentView.findViewById(R.id.blackmarket_tip_tv)).setText(tip);
        
        // A fresh loader is built for each dialog, and ColorDrawable(0) is a fully transparent
        // placeholder until the image arrives.
        ImageWorker iworker = new ImageWorker(this.context, null, false);
        ColorDrawable defImg = new ColorDrawable(0);
        iworker.loadImage(iconUrl, defImg, (ImageView)contentView.findViewById(R.id.harvest_iv));
        
        setView(inflater.inflate(R.layout.dialog_stisland_harvest, null));
    }

    @Override
    public void onClick(View v) {
        // The listener decides what to do with the item and whether to close the dialog, because a
        // non-null listener stops the automatic dismiss.
        switch (v.getId()) {
            case R.id.put_backpack_btn:
                if(listener != null) {
                    listener.onClick(this, R.id.put_backpack_btn);
                } else {
                    dismiss();
                }
                break;
            case R.id.put_blackmarket_btn:
                if(listener != null) {
                    listener.onClick(this, R.id.put_blackmarket_btn);
                } else {
                    dismiss();
                }
                break;
        }
    }

}
