/*
 * Binds the owning fragment's rankingUsers to ranking rows, showing at most ten. The constructor
 * maps the fragment's runtime class to a selectedTab mode, and that mode picks each row's badge:
 * an anchor level icon, a pirate value text, a count with a claw icon, or a rich level icon. Each
 * row view keeps a StarViewHolder2 in its tag for reuse. Each sing button carries its row's user
 * as its tag, so onClick can join that user's room.
 */
package com.um.ushow.ranking;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.ushow.UShowApp;
import com.um.ushow.data.UserInfo;
import com.um.ushow.statistics.StatisticsReporter;
import com.um.ushow.util.DateUtil;
import com.um.ushow.util.UShowHelper;
import com.um.ushow.views.RoundPhotoView;
import com.ys.youshow.R;

class StarListAdapter extends BaseAdapter implements View.OnClickListener {
	final RankingStarFragment owner;
	int selectedTab = 0;

	/**
	 * PlainRankingFragment gives 1, ListRankingFragment 2 and RankingTabFragment 3. A plain
	 * RankingStarFragment matches none of these and keeps 0, and the first matching check wins.
	 */
	StarListAdapter(RankingStarFragment owner, Fragment fragment) {
		this.owner = owner;
		if (fragment instanceof PlainRankingFragment) {
			selectedTab = 1;
		} else if (fragment instanceof ListRankingFragment) {
			selectedTab = 2;
		} else if (fragment instanceof RankingTabFragment) {
			selectedTab = 3;
		}
	}

	@Override
	public int getCount() {
		// Caps the rows at ten, so 25 users still give 10 rows and 4 users give 4.
		return owner.rankingUsers.size() <= 10 ? owner.rankingUsers.size() : 10;
	}

	@Override
	public Object getItem(int arg0) {
		return owner.rankingUsers.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View v, ViewGroup arg2) {

		StarViewHolder2 h = null;
		// A recycled view without a holder tag is treated like no view and inflated afresh.
		if (v == null || v.getTag() == null) {
			v = owner.layoutInflater.inflate(
					R.layout.include_ranking_star_list_item, null);
			h = new StarViewHolder2(this);
			h.orderIcon = (ImageView) v.findViewById(R.id.order_icon);
			h.nameView = (TextView) v.findViewById(R.id.fans_name);
			h.vipIcon = (ImageView) v.findViewById(R.id.fans_vip);
			h.avatarView = (RoundPhotoView) v.findViewById(R.id.fans_icon);
			h.vipLabel = (TextView) v.findViewById(R.id.tv_fans_vip);
			h.singButton = v.findViewById(R.id.btn_sing);
			// This one adapter listens to every sing button, and the user tag set during binding
			// tells the rows apart.
			h.singButton.setOnClickListener(this);
			v.setTag(h);
		} else {
			h = (StarViewHolder2) v.getTag();
		}
		h.orderIcon.setBackgroundResource(owner.getRankColor(position));
		UserInfo user = (UserInfo) owner.rankingUsers.get(position);
		// Retagging on every bind keeps a recycled button pointing at the user it now shows.
		h.singButton.setTag(user);
		if (user.isLive()) {
			h.singButton.setVisibility(View.VISIBLE);
		} else {
			h.singButton.setVisibility(View.GONE);
		}
		h.nameView.setText(user.getNickname());
		int sexDef = UserInfo.getDefaultHeadRes(user.getSex());
		owner.familyLoader.loadImageFromResource(user.getHeadUrl(), sexDef, h.avatarView);
		if (selectedTab == 0) { // anchor tab
			h.vipLabel.setVisibility(View.GONE);
			h.vipIcon.setVisibility(View.VISIBLE);
			Drawable dDrawable = UserInfo
					.getAnchorLevelDrawable(user.getAnchorGrade());
			h.vipIcon.setImageDrawable(dDrawable);
		} else if (selectedTab == 2) { // pirate tab
			h.vipLabel.setVisibility(View.VISIBLE);
			h.vipLabel.setText(UShowApp.getInstance().getString(
					R.string.pirate_value_title)
					+ DateUtil.formatCount(user.getAuthState()));
			h.vipIcon.setVisibility(View.GONE);
		} else if (selectedTab == 1) { // plain tab
			h.vipLabel.setVisibility(View.VISIBLE);
			h.vipLabel.setText(DateUtil.formatCount(user.getPosition()));

			h.vipIcon.setVisibility(View.VISIBLE);
			h.vipIcon.setBackgroundResource(R.drawable.icon_rank_claw);
		} else if (selectedTab == 3) { // rich user tab
			h.vipLabel.setVisibility(View.GONE);
			h.vipIcon.setVisibility(View.VISIBLE);
			Drawable dDrawable = UserInfo.getRichLevelDrawable(user.getRichGrade());
			h.vipIcon.setImageDrawable(dDrawable);
		}
		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sing:
			StatisticsReporter.logEvent53(3);
			UserInfo user = (UserInfo) v.getTag();
			// A button that was never bound has no user tag, so the tap does nothing.
			if (user != null) {
				UShowHelper.joinRoom(owner.getActivity(), user.getUid(), 0);

			}
			break;
		}
	}
}
