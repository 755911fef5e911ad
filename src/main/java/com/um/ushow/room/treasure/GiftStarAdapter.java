/*
 * Supplies the rows of the gift-star ranking list by reading the activity's shared stars list
 * directly, so count, items and views follow that list as it stands. Each row is inflated once and
 * then reused through a GiftStarViewHolder kept as the view's tag. Every bind fills the
 * name-and-rank line, picks a description format by rank and starts loading the icon.
 */
package com.um.ushow.room.treasure;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.um.ushow.data.GiftStarInfo;
import com.um.ushow.util.ImageWorker;
import com.ys.youshow.R;

import java.util.List;

class GiftStarAdapter extends BaseAdapter {

	/**
	 * Owner of the stars list; the adapter keeps no copy, so after that list changes the activity
	 * has to call notifyDataSetChanged for the rows to follow.
	 */
	final GiftStarActivity activity;

	private LayoutInflater inflater;

	private ImageWorker imageLoader;

	public GiftStarAdapter(GiftStarActivity activity, Context context,
			ListView listView, List list) {
		this.activity = activity;
		this.inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageLoader = ImageWorker.getInstance();
	}

	@Override
	public int getCount() {
		return activity.stars.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.stars.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay tied to a star once the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GiftStarInfo star = (GiftStarInfo) activity.stars.get(position);

		GiftStarViewHolder holder;
		// Only a missing recycled view costs an inflate and three lookups; a reused view brings
		// its holder back through getTag.
		if (null == convertView) {
			holder = new GiftStarViewHolder(this);
			convertView = inflater.inflate(
					R.layout.include_giftstar_list_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon_view);
			holder.nameAndRank = (TextView) convertView
					.findViewById(R.id.nameandrank_tv);
			holder.rankDetail = (TextView) convertView
					.findViewById(R.id.rankdetail_tv);
			convertView.setTag(holder);
		} else
			holder = (GiftStarViewHolder) convertView.getTag();
		holder.nameAndRank.setText(String.format(
				activity.getString(R.string.star_name_format), star.name, star.rank));
		// Rank 1 uses a format that takes only the count, while every other rank also passes
		// star.gap.
		if (star.rank == 1) {
			holder.rankDetail.setText(String.format(
					activity.getString(R.string.star_desc_format1), star.count));
		} else {
			holder.rankDetail.setText(String.format(
					activity.getString(R.string.star_desc_format), star.count,
					star.gap));
		}
		// A fully transparent ColorDrawable (color 0) is handed over as the placeholder for the
		// icon.
		imageLoader.loadImage(star.iconUrl, new ColorDrawable(0), holder.icon);
		return convertView;
	}
}
