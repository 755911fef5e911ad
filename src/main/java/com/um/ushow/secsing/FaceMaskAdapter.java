/*
 * Fills the face mask list from the owning FaceMaskPanel's maskItems. Each row is inflated once
 * and its views are cached in a FaceMaskViewHolder kept as the view's tag, then refilled on reuse.
 * The count and the selection marker read the panel's maskItems and selectedIndex directly. After
 * changing either one, notifyDataSetChanged must be called, as FaceMaskItemClickListener does.
 */
package com.um.ushow.secsing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ys.youshow.R;

public class FaceMaskAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	final FaceMaskPanel owner;
	public FaceMaskAdapter(FaceMaskPanel owner) {
		this.owner = owner;
		inflater = (LayoutInflater) owner.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return owner.maskItems.size();
	}

	@Override
	public Object getItem(int position) {
		// No item object or id is exposed, so click handling works from the position instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		FaceMaskViewHolder holder;
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.ys_include_secsing_record_face_mask_item, null);
			holder = new FaceMaskViewHolder(this);
			holder.icon = (ImageView)contentView.findViewById(R.id.icon_iv);
			holder.select = contentView.findViewById(R.id.select_iv);
			holder.name = (TextView) contentView.findViewById(R.id.name_tv);	
			contentView.setTag(holder);
		} else {
			holder = (FaceMaskViewHolder) contentView.getTag();
		}
		
		FaceMaskItem item = (FaceMaskItem) owner.maskItems.get(position);
		holder.icon.setImageResource(item.iconRes);
		holder.name.setText(item.nameRes);
		
		if (position == owner.selectedIndex) {
			holder.select.setVisibility(View.VISIBLE);
		} else {
			holder.select.setVisibility(View.INVISIBLE);
		}
		return contentView;
	}
}
