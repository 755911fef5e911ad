/*
 * List adapter used for both the video and the audio filter rows of PreviewController; each
 * instance holds its own FilterItem list and selected id. Rows reuse the face mask item layout,
 * with views cached in a FilterViewHolder tag. Item ids are the filters' own itemId values. The
 * click listeners compare them with selectedId to decide whether to apply a change.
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

import java.util.ArrayList;

class FilterAdapter extends BaseAdapter {
	final PreviewController owner;
	private LayoutInflater inflater;
	private ArrayList items;
	
	private long selectedId=-1;//-1=none
	public long getSelectedId() {
		return selectedId;
	}

	public void setSelectedId(long selectedId) {
		this.selectedId = selectedId;
	}

	public FilterAdapter(PreviewController owner,ArrayList items) {
		this.owner = owner;
		inflater = (LayoutInflater) owner.activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
	}

	@Override
	public int getCount() {
		return (items!=null)? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// With no list or a position out of range, the position itself is returned. For example,
		// position 2 of the video list gives 12.
		return (items!=null && position>=0 && position<items.size())
				? ((FilterItem)items.get(position)).itemId
				: position;
	}
	
	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		FilterViewHolder holder;
		if (contentView == null) {
			contentView = inflater.inflate( R.layout.ys_include_secsing_record_face_mask_item, null);
			holder = new FilterViewHolder(this);
			holder.icon = (ImageView)contentView.findViewById(R.id.icon_iv);
			holder.select = contentView.findViewById(R.id.select_iv);
			holder.name = (TextView) contentView.findViewById(R.id.name_tv);	
			contentView.setTag(holder);
		} else {
			holder = (FilterViewHolder) contentView.getTag();
		}
		FilterItem item = (FilterItem)items.get(position);
		holder.icon.setImageResource(item.iconRes);
		holder.name.setText(item.nameRes);
		if( ((FilterItem)items.get(position)).itemId == selectedId) 
		  holder.select.setVisibility(View.VISIBLE);
		else
		  holder.select.setVisibility(View.INVISIBLE);
		return contentView;
	}
}
