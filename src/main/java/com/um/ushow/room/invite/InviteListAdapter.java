/*
 * Binds the activity's currentList to list rows and reads that list through the activity on every
 * call. Reassigning currentList and calling notifyDataSetChanged therefore changes what the rows
 * show. Each row shows the user's avatar, nickname and a check image for the ticked state.
 */
package com.um.ushow.room.invite;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.ushow.data.UserInfo;
import com.um.ushow.views.RoundPhotoView;
import com.ys.youshow.R;

public class InviteListAdapter extends BaseAdapter {
    final ImInviteActivity activity;

    public InviteListAdapter(ImInviteActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.currentList.size();
    }

    @Override
    public Object getItem(int i) {
        // Always returns null; row clicks read activity.currentList directly instead.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new row is inflated once and its child views are cached in a ViewHolder stored as the
        // tag; recycled rows reuse that holder.
        if(view == null) {
            view = activity.inflater.inflate(R.layout.include_iminvite_list_item, null);
            holder = new ViewHolder(this);
            holder.avatar = (RoundPhotoView)view.findViewById(R.id.head_rpv);
            holder.nameText = (TextView)view.findViewById(R.id.name_tv);
            holder.checkBox = (ImageView)view.findViewById(R.id.check_btn);
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }

        UserInfo ui = (UserInfo)activity.currentList.get(i);
        // The default head image is picked from the user's sex.
        activity.imageLoader.loadImageFromResource(ui.getHeadUrl(), UserInfo.getDefaultHeadRes(ui.getSex()), holder.avatar);
        holder.nameText.setText(ui.getNickname());
        // isEnabled is the ticked flag that onItemClick toggles.
        if(ui.isEnabled()) {
            holder.checkBox.setImageResource(R.drawable.btn_checkbox_pressed);
        } else {
            holder.checkBox.setImageResource(R.drawable.btn_checkbox_normal);
        }

        return view;
    }
}
