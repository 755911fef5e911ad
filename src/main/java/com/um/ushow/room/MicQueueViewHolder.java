/*
 * Caches the subviews of one MicQueueAdapter row. getItemView stores it in the row tag and rebinds
 * its fields for each entry shown.
 */
package com.um.ushow.room;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.ushow.views.RoundPhotoView;

public class MicQueueViewHolder {
    final MicQueueAdapter adapter;

    public RoundPhotoView avatar;
    public TextView nameText;
    public ImageView micIcon;
    public ImageView gradeIcon;
    public ImageView magnateIcon;
    public CheckBox liveCheck;
    public ImageView lineIcon;

    public MicQueueViewHolder(MicQueueAdapter adapter){
        this.adapter = adapter;
    }
}
