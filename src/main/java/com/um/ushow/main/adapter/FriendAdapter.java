/*
 * Feeds a mixed list of users and families to a ListView. An item whose rank is 1 becomes a family
 * row and any other rank becomes a user row, and getItemViewType applies the same test so the list
 * only hands each builder rows of its own layout. User rows carry a live button whose tag holds
 * the UserInfo, which onClick uses to join that room. Family rows show a poster, a prefixed name
 * and a badge whose URL is the item's remark. The adapter registers as the image loader's
 * callback, and onImageLoaded sizes the badge when its bitmap is ready, whether it comes from the
 * cache or arrives later.
 */
package com.um.ushow.main.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.ushow.data.UserInfo;
import com.um.ushow.statistics.StatisticsReporter;
import com.um.ushow.util.ImageLoadCallback;
import com.um.ushow.util.ImageWorker;
import com.um.ushow.util.UShowHelper;
import com.um.ushow.views.RoundPhotoView;
import com.ys.youshow.R;

import java.util.List;

public class FriendAdapter extends BaseAdapter implements View.OnClickListener, ImageLoadCallback {
	private List items;
	private Context context;
	private ImageWorker imageLoader;
	private LayoutInflater inflater;
	
	public FriendAdapter(Context context, List items) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		imageLoader = new ImageWorker(this.context, null, false);
		imageLoader.setLoadCallback(this);
	}
	
	public View getUserView(UserInfo userInfo, int position, View convertView) {
		View v = convertView;
		FriendViewHolder viewHolder = null;

		// The row is inflated without a parent, so the root layout parameters from the XML are not
		// applied here.
		if (v == null) {
			v = inflater.inflate(R.layout.include_friend_list_item_user, null);
		}
		
		// The holder is looked up separately from inflation, so a reused row that lacks a tag
		// still gets one built.
		viewHolder = (FriendViewHolder) v.getTag();
		if (viewHolder == null) {
			viewHolder = new FriendViewHolder();
			viewHolder.headView = (RoundPhotoView) v.findViewById(R.id.head_rpv);
			viewHolder.name = (TextView) v.findViewById(R.id.name_tv);
			viewHolder.gradeIcon  = (ImageView)v.findViewById(R.id.grade_iv);
			viewHolder.magnateIcon =(ImageView)v.findViewById(R.id.magnate_iv);
			viewHolder.livingButton = (Button) v.findViewById(R.id.living_btn);
			viewHolder.lineImage = (ImageView) v.findViewById(R.id.line_iv);
			viewHolder.livingButton.setOnClickListener(this);
			v.setTag(viewHolder);
		}
		
		v.setId(position);
		viewHolder.name.setText(userInfo.getNickname().trim());
		viewHolder.headView.setTag(position);
		viewHolder.gradeIcon.setImageDrawable(UserInfo.getAnchorLevelDrawable(userInfo.getAnchorGrade()));
		viewHolder.magnateIcon.setImageDrawable(UserInfo.getRichLevelDrawable(userInfo.getRichGrade()));
		imageLoader.loadImageFromResource(userInfo.getHeadUrl(), 
				UserInfo.getDefaultHeadRes(userInfo.getSex()), 
				viewHolder.headView);
		
		// Set again on every bind, so a recycled button never joins the previous row's room.
		viewHolder.livingButton.setTag(userInfo);
		
		if (userInfo.isLive()) {
			viewHolder.livingButton.setVisibility(View.VISIBLE);
		} else {
			viewHolder.livingButton.setVisibility(View.GONE);
		}
		
		return v;
	}
	
	@Override
	public void onImageLoaded(BitmapDrawable drawable, Object view) {
		// Only the family badge is handled here; loads for any other image view are left alone.
		if(drawable != null && view != null) {
			ImageView iv = (ImageView)view;
			if(iv.getId() == R.id.badge_iv) {
				int height = context.getResources().getDimensionPixelSize(R.dimen.family_badge_height);
				// Keeps the badge at a fixed pixel height and scales the width to the bitmap's
				// aspect ratio. For example, a 40 px height and a 120x60 bitmap give 40*120/60 =
				// 80 px. Multiplying first keeps integer division from truncating the ratio.
				int width =height * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
				ViewGroup.LayoutParams params = iv.getLayoutParams();
				params.width = width;
				params.height = height;
				iv.setImageDrawable(drawable);
			}
		}
	}
	
	public View getFamilyView(UserInfo userInfo, int position, View convertView) {
		View v = convertView;
		FamilyViewHolder viewHolder = null;

		if (v == null) {
			v = inflater.inflate(R.layout.include_friend_list_item_family, null);
		}
		
		viewHolder = (FamilyViewHolder) v.getTag();
		if (viewHolder == null) {
			viewHolder = new FamilyViewHolder();
			viewHolder.poster = (ImageView) v.findViewById(R.id.poster_iv);
			viewHolder.name = (TextView) v.findViewById(R.id.name_tv);
			viewHolder.badge = (ImageView) v.findViewById(R.id.badge_iv);
			v.setTag(viewHolder);
		}
		
		v.setId(position);
		viewHolder.name.setText(new StringBuilder()
			.append(context.getString(R.string.family_msg_title))
			.append(userInfo.getNickname().trim()).toString());
		
		imageLoader.loadImageFromResource(userInfo.getHeadUrl(), 
				UserInfo.getDefaultHeadRes(userInfo.getSex()), 
				viewHolder.poster);
		
		// The remark field holds the badge URL; when it is empty, no badge load is started.
		if(!TextUtils.isEmpty(userInfo.getRemark())) {
			// A cached bitmap is applied at once through onImageLoaded; otherwise the asynchronous
			// load fills the badge later.
			BitmapDrawable drawable = imageLoader.loadDrawableUnsized(userInfo.getRemark());
			if(drawable == null) {
				imageLoader.loadImageAsync(userInfo.getRemark(), viewHolder.badge);
			}else {
				onImageLoaded(drawable, viewHolder.badge);
			}
		}
		
		return v;
	}
	
	@Override
	public int getCount() {
		return this.items!=null ? this.items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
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
	public int getItemViewType(int position) {
		// This must match the test in getView. getViewTypeCount's 2 covers the values 0 and 1, and
		// because ListView only passes a convertView of the same type, the holder casts in the two
		// builders hold.
		UserInfo userInfo = (UserInfo) items.get(position);
		return userInfo.getRank() == 1 ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserInfo userInfo = (UserInfo) items.get(position);
		return userInfo.getRank() == 1 ? 
				getFamilyView(userInfo, position, convertView) :
				getUserView(userInfo, position, convertView);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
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
