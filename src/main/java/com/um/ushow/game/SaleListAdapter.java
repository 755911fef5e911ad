/*
 * List adapter for GoodsInfo rows showing a name, a price, an icon and either a purchased mark or
 * a button. Rows are recycled through SaleViewHolder. Each bind attaches a new ButtonClickListener
 * that forwards button clicks to the OnSaleButtonClickListener set by setListener.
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

public class SaleListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Kept by reference, not copied; elements must be GoodsInfo for the casts below.
	 */
	private ArrayList items;	//物品列表
	private ImageWorker imageLoader;	//图像加载工具
	OnSaleButtonClickListener listener;
	
	public SaleListAdapter(Context context, ArrayList items) {
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = new ImageWorker(context, null, false);
	}
	
	public void setListener(OnSaleButtonClickListener listener) {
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
		// The row id is the item's giftId, so two entries with the same giftId share an id.
		return ((GoodsInfo)items.get(position)).giftId;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
    	SaleViewHolder holder = null;
		if (convertView == null) {
			holder = new SaleViewHolder(this);
			convertView = inflater.inflate(R.layout.item_black_sale_list, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_sale_name);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_sale_icon);
			holder.frontText = (TextView) convertView.findViewById(R.id.tv_sale_front);
			holder.getBackButton = (Button) convertView.findViewById(R.id.bt_sale_getback);
			holder.gotIcon = (ImageView) convertView.findViewById(R.id.tv_sale_got);
			
			convertView.setTag(holder);
		} else {
			holder = (SaleViewHolder) convertView.getTag();
		}
		
		GoodsInfo info = (GoodsInfo) items.get(position);
		holder.nameText.setText(info.presentName);
		// price is shown as a bare number through string concatenation, without a format resource.
		holder.frontText.setText(info.price + "");
		// Exactly one of the mark and the button is visible. Both visibilities are set on every
		// bind because a recycled row may still show the other state.
		if (info.isPurchased == 1) {
			holder.gotIcon.setVisibility(View.VISIBLE);
			holder.getBackButton.setVisibility(View.GONE);
		} else {
			holder.gotIcon.setVisibility(View.GONE);
			holder.getBackButton.setVisibility(View.VISIBLE);
		}
		imageLoader.loadImage(info.presentImg, new ColorDrawable(), holder.icon);
		// The listener is attached even when the button is hidden, and it captures this bind's
		// position and item.
		holder.getBackButton.setOnClickListener(new ButtonClickListener(this, position, info));
		
		return convertView;
	}
}
