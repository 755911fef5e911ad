/*
 * Feeds a ListView of UserInfo rows from a caller-owned ArrayList. Each row shows the nickname,
 * the uid, a head image loaded through ImageWorker with a sex-based default image, and a check
 * image that reflects isEnabled(). Rows are recycled through a FriendViewHolder kept in the view
 * tag. The list is held by reference, so callers change it in place and then notify the adapter.
 */
package com.um.ushow.feed;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.ushow.data.UserInfo;
import com.um.ushow.util.ImageWorker;
import com.ys.youshow.R;

import java.util.ArrayList;

public class FriendListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;

	private ImageWorker imageLoader;
	private ArrayList users;

	public FriendListAdapter(Context context, ArrayList list) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.users = list;
		this.imageLoader = new ImageWorker(this.context, null, false);
	}

	@Override
	public int getCount() {
		// A null list counts as empty instead of failing.
		return users != null ? users.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// The position is bounds-checked: with three users, position 3 or -1 returns null instead
		// of throwing.
		if (users != null && (position >= 0 && position < getCount())) {
			return users.get(position);
		}

		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FriendViewHolder holder;

		// A recycled view that carries no holder tag is treated as fresh and inflated again.
		if (convertView == null || convertView.getTag() == null) {
			holder = new FriendViewHolder();
			convertView = inflater.inflate(R.layout.item_friend_list, parent,
					Boolean.FALSE.booleanValue());
			holder.photo = (ImageView) convertView.findViewById(R.id.iv_photo_attention);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_username);
			holder.userIdText = (TextView) convertView.findViewById(R.id.tv_userid);
			holder.checkBox = (ImageView) convertView.findViewById(R.id.check_btn);
			convertView.setTag(holder);
		} else {
			holder = (FriendViewHolder) convertView.getTag();
		}

		// The row's view id is set to its current position, so the id matches the list index as of
		// this bind.
		convertView.setId(position);

		if (users.size() > position) {
			UserInfo userInfo = (UserInfo) users.get(position);
			holder.nameText.setText(userInfo.getNickname().trim());
			holder.userIdText.setText(userInfo.getUid() + "");
			// The head image is tagged with its row position, and the check image below is tagged
			// with its UserInfo, so code that holds only the view can find its row.
			holder.photo.setTag(new Integer(position));
			imageLoader.loadImageFromResource(userInfo.getHeadUrl(), UserInfo.getDefaultHeadRes(userInfo.getSex()), holder.photo);

			// The checked look is recomputed from isEnabled() on every bind, so toggling means
			// changing the UserInfo and then refreshing the adapter.
			if (userInfo.isEnabled()) {
				holder.checkBox.setBackgroundResource(R.drawable.btn_checkbox_pressed);
			} else {
				holder.checkBox.setBackgroundResource(R.drawable.btn_checkbox_normal);
			}

			holder.checkBox.setTag(userInfo);
		} else {
			convertView.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}
}
