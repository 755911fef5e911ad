/*
 * Renders NoticeItemPacket notifications into list rows: avatar, nickname with an official badge,
 * formatted time, a new badge, content, a cover image and an optional action button. Each bind
 * attaches fresh NotifyItemActionListener instances to the avatar and button and a
 * NotifyItemClickListener to the row, and each captures the item at that position. userId is
 * passed to date formatting, so it should be set before rows are bound.
 */
package com.um.ushow.feed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.ushow.httppacket.NoticeItemPacket;
import com.um.ushow.util.AppUtil;
import com.um.ushow.util.ImageWorker;
import com.um.ushow.views.RoundPhotoView;
import com.ys.youshow.R;

import java.util.ArrayList;

public class NotifyAdapter extends BaseAdapter {

	Context context;
	/**
	 * The constructor replaces this with the caller's list, held by reference; the listeners read
	 * items from it through this field.
	 */
	ArrayList feeds = new ArrayList();
	private long userId;
	private ImageWorker imageLoader;

	public NotifyAdapter(Context ctx, ArrayList data) {
		this.context = ctx;
		feeds = data;
		this.imageLoader = new ImageWorker(ctx, null, true);

	}

	public void setUserId(long uId) {
		this.userId = uId;
	}

	@Override
	public int getCount() {

		// The list must be non-null here.
		return feeds.size();
	}

	@Override
	public Object getItem(int arg0) {
		return feeds.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		NotifyViewHolder holder;
		// Recycling checks only for a null convertView, so a reused view must already carry a
		// NotifyViewHolder tag.
		if (convertView == null) {
			holder = new NotifyViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_feed_notify, null);

			holder.avatarView = (RoundPhotoView) convertView
					.findViewById(R.id.feed_notify_head);
			holder.newBadge = (ImageView) convertView
					.findViewById(R.id.feed_notify_new_iv);
			holder.nickNameText = (TextView) convertView
					.findViewById(R.id.feed_notify_nick_name_tv);
			holder.timeText = (TextView) convertView
					.findViewById(R.id.feed_notify_time_tv);
			holder.coverView = (ImageView) convertView
					.findViewById(R.id.feed_notify_mv_iv);
			holder.contentText = (TextView) convertView
					.findViewById(R.id.feed_notify_content_tv);
			holder.otherButton = (Button) convertView
					.findViewById(R.id.feed_notify_other_btn);
			convertView.setTag(holder);
		} else {
			holder = (NotifyViewHolder) convertView.getTag();
		}

		// Listeners are rebuilt on every bind so that a recycled row acts on its current item and
		// not on the one it showed before.
		holder.avatarView.setOnClickListener(new NotifyItemActionListener(this,
				position));
		convertView.setOnClickListener(new NotifyItemClickListener(this,
				position));

		NoticeItemPacket item = (NoticeItemPacket) feeds.get(position);

		this.imageLoader.loadImage(item.cHeadUrl, new ColorDrawable(
				Color.TRANSPARENT), holder.avatarView);

		holder.nickNameText.setText(item.cNickname);
		String time = AppUtil.formatDate(item.ctime, userId);

		// Any nonzero isNew shows the new badge.
		if (item.isNew == 0) {
			holder.newBadge.setVisibility(View.GONE);
		} else {
			holder.newBadge.setVisibility(View.VISIBLE);
		}
		// 加入官方通知标记
		if (item.isGov == 1) {
			// setCompoundDrawables draws using the drawable's own bounds, so they are first set to
			// its minimum size; without bounds the icon would not appear.
			Drawable df = (this.context.getResources()
					.getDrawable(R.drawable.official_notify_icon));
			df.setBounds(0, 0, df.getMinimumWidth(), df.getMinimumHeight());

			holder.nickNameText
					.setCompoundDrawables(df, null, null, null);// 设置到文字左边
		} else if (item.isGov == 0) {
			// An isGov of 0 clears a badge left over from a recycled official row.
			holder.nickNameText.setCompoundDrawables(null, null, null, null);
		}

		// The type chooses the layout: 1 and 2 show the cover, 3 shows neither the cover nor the
		// button, and 4 shows the button only when btnName is non-empty.
		switch (item.type) {
		case 1:
		case 2:
			holder.coverView.setVisibility(View.VISIBLE);
			holder.otherButton.setVisibility(View.GONE);
			break;

		case 3:
			holder.coverView.setVisibility(View.GONE);
			holder.otherButton.setVisibility(View.GONE);
			break;

		case 4:
			if (!TextUtils.isEmpty(item.btnName)) {
				holder.otherButton.setText(item.btnName);
				holder.otherButton.setVisibility(View.VISIBLE);
			} else {
				holder.otherButton.setVisibility(View.GONE);
			}
			// The button's click is wired only for type 4, and it goes through the listener's
			// button-id case.
			holder.otherButton.setOnClickListener(new NotifyItemActionListener(
					this, position));
			break;

		default:
			break;
		}
		holder.contentText.setText(item.content);
		holder.timeText.setText(time);
		// The cover image is loaded for every type, even when the cover view is hidden.
		this.imageLoader.loadImage(item.pic, new ColorDrawable(
				Color.TRANSPARENT), holder.coverView);
		return convertView;
	}

}
