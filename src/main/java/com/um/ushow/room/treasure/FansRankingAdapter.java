/*
 * Builds the rows of the fans ranking from the activity's users list. Each row shows a rank badge,
 * nickname, balance, level icon and head photo. Each getView call reads users, tabView and
 * rankType from the activity afresh, so after a data change a notifyDataSetChanged call is enough
 * to redraw. Every row's view id is set to its position, which is how FansItemClickListener finds
 * the tapped user.
 */
package com.um.ushow.room.treasure;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.ushow.data.UserInfo;
import com.um.ushow.util.ImageWorker;
import com.um.ushow.views.RoundPhotoView;
import com.ys.youshow.R;

class FansRankingAdapter extends BaseAdapter {
	final FansRankingActivity activity;
	private LayoutInflater inflater;
	private ImageWorker photoLoader;

	public FansRankingAdapter(FansRankingActivity fansRankingActivity) {
		super();
		activity = fansRankingActivity;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		photoLoader = new ImageWorker(activity.getApplicationContext(), null, false);
	}
	
	@Override
	public int getCount() {
		// The count is capped at ten to match rankIcons; with 14 users only rows 0 to 9 appear,
		// and with 6 users all six appear.
		return activity.users.size() <= 10 ? activity.users.size() : 10;
	}
	
	@Override
	public Object getItem(int position) {
		return activity.users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserInfo user = (UserInfo) this.activity.users.get(position);
		FansViewHolder holder = null;
		// A new row inflates its layout and caches the child views in a FansViewHolder kept as the
		// tag; a recycled row takes its holder back from that tag.
		if (convertView == null) {
			holder = new FansViewHolder(this);
			convertView = inflater.inflate(R.layout.include_fansranking_list_item, null);
			holder.orderIcon = (ImageView) convertView.findViewById(R.id.order_icon_view);
			holder.photo = (RoundPhotoView) convertView.findViewById(R.id.fans_photo);
			holder.vipIcon = (ImageView) convertView.findViewById(R.id.fans_vip_view);
			holder.nameText = (TextView) convertView.findViewById(R.id.fans_name_tv);
			holder.valueText = (TextView) convertView.findViewById(R.id.contribution_value_tv);
			convertView.setTag(holder);
		} else
			holder = (FansViewHolder) convertView.getTag();
		// This runs for recycled rows too, so the id always holds the row's current position and
		// never an earlier one.
		convertView.setId(position);
		// Only the first row on tab 0 gets the crown badge; the first row on other tabs gets the
		// plain number-one badge.
		if (activity.tabView.getSelectedIndex() == 0 && position == 0)
			holder.orderIcon.setImageResource(R.drawable.icon_room_rankinglist_number01_crown);
		else
			holder.orderIcon.setImageResource(FansRankingActivity.rankIcons[position]);
		holder.nameText.setText(user.getNickname());
		holder.valueText.setText(String.valueOf(user.getBalance()));
		// Anchor grade is shown for rankType 1 and rich grade for any other value, such as the
		// default 2.
		if (activity.rankType == 1)
			holder.vipIcon.setImageDrawable(UserInfo.getAnchorLevelDrawable(user.getAnchorGrade()));
		else
			holder.vipIcon.setImageDrawable(UserInfo.getRichLevelDrawable(user.getRichGrade()));
		photoLoader.loadImageFromResource(user.getHeadUrl(), UserInfo.getDefaultHeadRes(0), holder.photo);
		return convertView;
	}
}
