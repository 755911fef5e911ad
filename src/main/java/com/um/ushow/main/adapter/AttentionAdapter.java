/*
 * Feeds a list of followed users to a ListView, binding each UserInfo to a recycled row that shows
 * the nickname, avatar, anchor and rich grade icons, and a live button. getView keeps the row's
 * widgets in an AttentionViewHolder stored as the row's tag, and stores the row's UserInfo on the
 * live button. The adapter itself listens to every live button, so onClick reads that UserInfo
 * back, logs a statistics event and joins that user's room. The view mode is read only while
 * binding, so call setViewMode before the list draws or refresh the list afterwards.
 */
package com.um.ushow.main.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.ushow.data.UserInfo;
import com.um.ushow.statistics.StatisticsReporter;
import com.um.ushow.util.ImageWorker;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

import java.util.List;

public class AttentionAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * Raw list whose elements are cast to UserInfo in getView; it may be null, which getCount
	 * treats as empty.
	 */
	private List items;
	private Context context;
	private ImageWorker imageLoader;
	private LayoutInflater inflater;
	/**
	 * Mode 2 hides the live button on every row; any other value, including the default 1, shows
	 * it only for users who are live.
	 */
	private int viewMode = 1;
	
	public AttentionAdapter(Context context, List items) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		imageLoader = new ImageWorker(this.context, null, false);
	}

	public void setViewMode(int viewMode) {
		this.viewMode = viewMode;
	}

	@Override
	public int getCount() {
		return this.items!=null ? this.items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Guards against both a null list and an out-of-range position, returning null instead of
		// throwing.
		if(items != null && position >= 0 && position < getCount()) {
			return items.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		AttentionViewHolder viewHolder = null;

		// A recycled row without a holder tag is not reused; a fresh row is inflated in its place.
		if (v == null || v.getTag() == null) {
			viewHolder = new AttentionViewHolder();
			v = inflater.inflate(R.layout.item_attention_list, parent, false);
			viewHolder.photo = (ImageView) v.findViewById(R.id.iv_photo_attention);
			viewHolder.username = (TextView) v.findViewById(R.id.tv_username);
			viewHolder.gradeIcon  = (ImageView)v.findViewById(R.id.iv_grade);
			viewHolder.magnateIcon =(ImageView)v.findViewById(R.id.iv_magnate);
			viewHolder.livingButton = (Button) v.findViewById(R.id.living_btn);
			// This adapter is the one listener for every row's button; which user was tapped
			// travels in the button's tag, set below.
			viewHolder.livingButton.setOnClickListener(this);
			viewHolder.lineImage = (ImageView) v.findViewById(R.id.line_iv);
			v.setTag(viewHolder);
		} else {
			viewHolder = (AttentionViewHolder) v.getTag();
		}
		v.setId(position);
		if (items.size() > position) {
			UserInfo userInfo = (UserInfo) items.get(position);
			viewHolder.username.setText(userInfo.getNickname().trim());
			viewHolder.photo.setTag(new Integer(position));
			viewHolder.gradeIcon.setImageDrawable(UserInfo.getAnchorLevelDrawable(userInfo.getAnchorGrade()));
			viewHolder.magnateIcon.setImageDrawable(UserInfo.getRichLevelDrawable(userInfo.getRichGrade()));
			
			imageLoader.loadImageFromResource(userInfo.getHeadUrl(), 
					UserInfo.getDefaultHeadRes(userInfo.getSex()), 
					viewHolder.photo);
			
			// Must be set on every bind, since a recycled button still carries the previous row's
			// user.
			viewHolder.livingButton.setTag(userInfo);
			
			if(viewMode == 2) {
				// 该模式下不显示直播按钮
				viewHolder.livingButton.setVisibility(View.GONE);
			}else {
				if (userInfo.isLive()) {
					viewHolder.livingButton.setVisibility(View.VISIBLE);
				} else {
					viewHolder.livingButton.setVisibility(View.GONE);
				}
			}
		} else {
			v.setVisibility(View.INVISIBLE);
		}
		
		return v;
	}
	
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// Android's Observable throws IllegalArgumentException for a null observer, so a null is
		// ignored here instead of being passed on.
		if(observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.living_btn) {
			StatisticsReporter.logEvent53(2);
			UserInfo userInfo = (UserInfo)v.getTag();
			if(userInfo != null) {
				UShowHelper.joinRoom(context, userInfo.getUid(), 0);
			}
		}
	}

}
