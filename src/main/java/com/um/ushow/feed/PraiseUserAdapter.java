/*
 * Renders UserInfoPacket rows for the praise list, reusing recycled views through a UserViewHolder
 * stored in each view's tag. The list it holds is shared with the caller, so rows added there
 * appear after notifyDataSetChanged.
 */
package com.um.ushow.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.ushow.data.UserInfo;
import com.um.ushow.httppacket.UserInfoPacket;
import com.um.ushow.util.ImageWorker;
import com.um.ushow.views.RoundPhotoView;
import com.ys.youshow.R;

import java.util.List;

public class PraiseUserAdapter extends BaseAdapter {
    
    private ImageWorker imageLoader;
    private LayoutInflater inflater;
    private List users;
    private Context context;

    public PraiseUserAdapter(Context context, List items) {
        
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.users = items;
        
        this.imageLoader = new ImageWorker(this.context, null, false);
    }

    /**
     * Builds the holder only on a fresh view; a recycled view already carries one in its tag.
     */
    public View bindView(UserInfoPacket user, int iPos, View view) {
        if (view == null) {
            view = inflater.inflate(R.layout.praise_list_item_user,null);
        }
        
        UserViewHolder viewHolder = (UserViewHolder)view.getTag();
        if (viewHolder == null) {
            viewHolder = new UserViewHolder();
            viewHolder.avatarView = (RoundPhotoView) view.findViewById(R.id.head_rpv);
            viewHolder.nameView = (TextView) view.findViewById(R.id.name_tv);
            viewHolder.gradeView = (ImageView) view.findViewById(R.id.grade_iv);
            viewHolder.magnateView = (ImageView) view.findViewById(R.id.magnate_iv);
            view.setTag(viewHolder);
        }
        
        // PraiseListPage.onItemClick reads this id to find the clicked user.
        view.setId(iPos);
        
        viewHolder.nameView.setText(user.nickname);
        viewHolder.avatarView.setTag(Integer.valueOf(iPos));
        viewHolder.gradeView.setImageDrawable(UserInfo.getAnchorLevelDrawable(user.anchorGrade));
        viewHolder.magnateView.setImageDrawable(UserInfo.getRichLevelDrawable(user.richGrade));
        // Loads the avatar from headUrl, with a default image chosen by gender.
        this.imageLoader.loadImageFromResource(user.headUrl, UserInfo.getDefaultHeadRes(user.gender), viewHolder.avatarView);
        
        return view;
    }

    @Override
    public int getCount() {
        // A null list reads as empty, which lets PraiseListPage start with an empty adapter.
        return users != null ? users.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions and a null list return null rather than throwing.
        if (users != null && position >= 0 && position < getCount()) {
            return users.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Unlike getItem, this indexes the list directly and casts each entry to UserInfoPacket.
        return bindView((UserInfoPacket) users.get(position), position, convertView);
    }
}
