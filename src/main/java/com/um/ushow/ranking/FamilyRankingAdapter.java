/*
 * Shows up to ten families from the owning FamilyRankingFragment's list. Each row binds a rank
 * badge, name, member count, poster and badge image, using the fragment's inflater and image
 * loader. It reads the fragment's list directly, so the fragment must call notifyDataSetChanged
 * after changing it. Its click handler opens a room from a UserInfo tag on a btn_sing view.
 */
package com.um.ushow.ranking;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.ushow.data.Family;
import com.um.ushow.data.UserInfo;
import com.um.ushow.statistics.StatisticsReporter;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

class FamilyRankingAdapter extends BaseAdapter implements View.OnClickListener {
	final FamilyRankingFragment fragment;

	/**
	 * Caps rows at ten, matching the ten rank badges: 3 families give 3 rows, 25 give 10.
	 */
	public int getCount() {
		return fragment.families.size() <= 10 ? fragment.families.size()
				: 10;
	}

	public Object getItem(int position) {
		return fragment.families.get(position);
	}

	public long getItemId(int position) {
		return (long) position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		FamilyViewHolder holder = null;
		// Reuses the holder stored as the row's tag; a recycled view without a tag is replaced by
		// a fresh inflation.
		if (convertView != null && convertView.getTag() != null) {
			holder = (FamilyViewHolder) convertView.getTag();
		} else {
			convertView = fragment.layoutInflater.inflate(
					R.layout.include_ranking_family_list_item, null);
			holder = new FamilyViewHolder(this);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.family_icon);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.family_name);
			holder.countText = (TextView) convertView
					.findViewById(R.id.family_nums);
			holder.orderIcon = (ImageView) convertView
					.findViewById(R.id.order_icon);
			holder.insigniaView = (ImageView) convertView
					.findViewById(R.id.insignia_icon);
			convertView.setTag(holder);
		}
		// getCount keeps positions within the ten badge drawables.
		holder.orderIcon
				.setBackgroundResource(fragment.getRankColor(position));
		Family family = (Family) fragment.families.get(position);
		holder.nameText.setText((CharSequence) family.getName());
		holder.countText.setText((new StringBuilder())
				.append(family.getMemberCount())
				.append(fragment.getString(R.string.members_unit))
				.toString());
		// The poster goes through loadImage and the badge through loadImageAsync;
		// FamilyRankingFragment.onImageLoaded resizes the insignia view when such a callback
		// reaches it.
		fragment.familyLoader.loadImage(
				family.getPosterUrl(), null, holder.iconView);
		fragment.familyLoader.loadImageAsync(family.getBadgeUrl(), holder.insigniaView);
		return convertView;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;

		case R.id.btn_sing:
			StatisticsReporter.logEvent53(3);
			// The clicked view's tag must hold the room owner's UserInfo; with no tag, only the
			// event is logged.
			UserInfo room_user_info = (UserInfo) v.getTag();
			if (room_user_info != null) {
				UShowHelper.joinRoom(fragment.getActivity(),
						room_user_info.getUid(), 0);
				return;
			}
			break;
		}
	}

	FamilyRankingAdapter(FamilyRankingFragment fragment) {
		super();
		this.fragment = fragment;
	}
}
