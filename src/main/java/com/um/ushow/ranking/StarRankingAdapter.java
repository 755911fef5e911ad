/*
 * Adapter over the owning StarRankingFragment's items, each a GiftNotify shown as gift photo,
 * nickname, level icon, gift name and count. type chooses the level icon set: anchor levels by
 * default, rich levels when the fragment passed in is a SuperStarRankingFragment. It reads the
 * fragment's list directly, so rows change only after the fragment calls notifyDataSetChanged.
 */
package com.um.ushow.ranking;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.ushow.data.GiftNotify;
import com.um.ushow.data.UserInfo;
import com.ys.youshow.R;

class StarRankingAdapter extends BaseAdapter {
	final StarRankingFragment owner;
	/**
	 * 0 selects anchor level icons, 1 rich level icons; set once in the constructor.
	 */
	int type;

	public int getCount() {
		return owner.items.size();
	}

	public Object getItem(int position) {
		return owner.items.get(position);
	}

	public long getItemId(int position) {
		return (long) position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		StarViewHolder holder = null;
		if (convertView != null && convertView.getTag() != null){
			holder = (StarViewHolder) convertView.getTag();
		}
		else {
			holder = new StarViewHolder(this);
			convertView = owner.layoutInflater.inflate(
					R.layout.include_ranking_present_star_list_item, parent, Boolean.FALSE.booleanValue());
			holder.photo = (ImageView) convertView
					.findViewById(R.id.iv_photo_week);
			holder.anchorName = (TextView) convertView
					.findViewById(R.id.iv_anchor_name);
			holder.magnate = (ImageView) convertView
					.findViewById(R.id.iv_magnate);
			holder.giftName = (TextView) convertView
					.findViewById(R.id.tv_gitf_name);
			holder.giftNum = (TextView) convertView
					.findViewById(R.id.iv_gitf_num);
			convertView.setTag(holder);
		}
		GiftNotify gift = (GiftNotify) owner.items.get(position);
		holder.userId = gift.getUserId();
		holder.anchorName.setText((CharSequence) gift.getNickname());
		holder.photo.setTag(Integer.valueOf(position));
		holder.giftName.setText((CharSequence) gift.getGift().getmName());
		holder.giftNum
				.setText((new StringBuilder())
						.append(gift.getCount())
						.append(owner.getString(R.string.unit_ge))
						.toString());
		if(type == 0) {
			holder.magnate.setImageDrawable(UserInfo.getAnchorLevelDrawable(gift.getUserLevel()));
		} else if(type == 1) {
			holder.magnate.setImageDrawable(UserInfo.getRichLevelDrawable(gift.getUserLevel()));
		}
		owner.familyLoader.loadImage(gift.getGift().getmImageUrl(), null,
				holder.photo);
		return convertView;
	}

	/**
	 * owner supplies the list, inflater and loader; fragment only decides type, and
	 * StarRankingFragment passes the same object for both.
	 */
	StarRankingAdapter(StarRankingFragment owner, Fragment fragment) {
		super();
		type = 0;
		this.owner = owner;
		if (fragment instanceof SuperStarRankingFragment)
			type = 1;
	}
}
