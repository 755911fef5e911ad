/*
 * Lists CarInfo entries as rows showing a car picture, its name, a selection mark and, when
 * enabled in the constructor, a date followed by a localized suffix. getView inflates a row or
 * reuses one and hands it to bindView, which builds a CarViewHolder on first use and then fills it
 * from the item at that position. Pictures are requested through ImageWorker at a fixed target
 * size computed once in the constructor.
 */
package com.um.ushow.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.ushow.data.CarInfo;
import com.um.ushow.util.AppUtil;
import com.um.ushow.util.ImageWorker;
import com.ys.youshow.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HorseAdapter extends BaseAdapter {
	private ArrayList items;
	private LayoutInflater inflater;
	private ImageWorker imageLoader;
	private Context context;
	/**
	 * Target picture width for loadImageSized. Together with picHeight it comes from 100 and 66.66
	 * dp, roughly a 3:2 width-to-height ratio.
	 */
	private int photoSize;
	private int picHeight;
	/**
	 * Fixed for the adapter's lifetime: true shows the time text on every row and false hides it
	 * on every row.
	 */
	private boolean showValidity;

	public HorseAdapter(Context context,ArrayList items, boolean showValidity) {
		this.items = items;
		this.context = context;
		this.inflater = (LayoutInflater) this.context .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageLoader = new ImageWorker(this.context, null, false);
		this.photoSize  =  AppUtil.dp2px(context, 100.0f);
		this.picHeight  = AppUtil.dp2px(context, 66.66f);
		this.showValidity = showValidity;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// There is no range check, so an out-of-range position throws from ArrayList.get.
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			view = inflater.inflate(R.layout.person_car_item, null);
		} else {
			view = convertView;
		}

		bindView(view, position);
		return view;
	}

	private void bindView(View view, int position) {
		CarViewHolder viewHolder   = (CarViewHolder) view.getTag();
		if (viewHolder == null){
			viewHolder     = new CarViewHolder(this);
			viewHolder.picture = (ImageView) view.findViewById(R.id.car_pic);
			viewHolder.name          = (TextView) view.findViewById(R.id.car_name);
			viewHolder.selectIcon    =(ImageView) view.findViewById(R.id.car_select_iv);
			viewHolder.timeText = (TextView) view.findViewById(R.id.car_time);
			view.setTag(viewHolder);
		}
		
		imageLoader.loadImageSized(((CarInfo) items.get(position)).carPic, null, viewHolder.picture, photoSize, picHeight);
		viewHolder.name.setText(((CarInfo) items.get(position)).carName);
		if (((CarInfo) items.get(position)).isSelected()){
			viewHolder.selectIcon.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the icon's space in the layout whether or not the
			// car is selected.
			viewHolder.selectIcon.setVisibility(View.INVISIBLE);
		}
		
		if (showValidity) {
			// The value named days is passed to Date.setTime, so it is read as milliseconds since
			// the epoch and then printed as year-month-day.
			long millis = ((CarInfo) items.get(position)).getDays();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date d = new Date();
			d.setTime(millis);
			StringBuilder timeSb = new StringBuilder(sdf.format(d));
			timeSb.append(this.context.getString(R.string.vip_invalid));
			String timeStr = timeSb.toString();
			viewHolder.timeText.setText(timeStr);
			viewHolder.timeText.setVisibility(View.VISIBLE);
		} else {
			viewHolder.timeText.setVisibility(View.GONE);
		}
		
	}
}
