/*
 * List adapter for GoodsInfo rows, each showing an icon, the name with the remaining count, a
 * formatted price and a take-back button. Rows are recycled through HandingViewHolder. Each bind
 * attaches a new IslandClickListener that forwards clicks to the listener set by setListener.
 */
package com.um.ushow.game;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.ushow.data.GoodsInfo;
import com.um.ushow.util.ImageWorker;
import com.ys.youshow.R;

import java.util.ArrayList;

public class HandingListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Kept by reference, not copied; every element must be a GoodsInfo, as the casts below assume.
	 */
	private ArrayList items;	//物品列表
	private ImageWorker imageLoader;	//图像加载工具
	OnIslandClickListener listener;
	private Context context;
	
	public HandingListAdapter(Context context, ArrayList items) {
		this.items = items;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = new ImageWorker(context, null, false);
	}
	
	public void setListener(OnIslandClickListener listener) {
		this.listener = listener;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}
	
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return ((GoodsInfo)items.get(position)).giftId;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
    	// Views are looked up once for each inflated row and reused through the row's tag.
    	HandingViewHolder holder = null;
		if (convertView == null) {
			holder = new HandingViewHolder(this);
			convertView = inflater.inflate(R.layout.item_black_handing_list, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_handing_icon);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_handing_name);
			holder.tipText = (TextView) convertView.findViewById(R.id.tv_handing_tip);
			holder.getBackButton = (Button) convertView.findViewById(R.id.bt_handing_getback);
			
			convertView.setTag(holder);
		} else {
			holder = (HandingViewHolder) convertView.getTag();
		}
		
		GoodsInfo info = (GoodsInfo) items.get(position);
		// The remaining count never goes below zero: presentNum 5 and saleCount 7 give 0, so the
		// name shows as name followed by "x0".
		int count = info.presentNum - info.saleCount;
		if (count < 0) count = 0;
		holder.nameText.setText(info.presentName + "x" + count);
		holder.tipText.setText(String.format(context.getString(R.string.stisland_price_format), info.price));
		imageLoader.loadImage(info.presentImg, new ColorDrawable(), holder.icon);
		// A new listener on each bind captures the current position and item, so a recycled row
		// never reports the item it showed before.
		holder.getBackButton.setOnClickListener(new IslandClickListener(this, position, info));
		
		return convertView;
	}
}
