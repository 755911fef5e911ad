/*
 * Shows an array of cars two to a row and keeps one selected index, which the caller reads through
 * getSelectedCar. getView fills each row's left and right image views and tags each view with its
 * car index. Clicking a view moves the selection and redraws the list. Each image comes either
 * straight from loadDrawableFromFile or later from ImageWorker through the onImageLoaded callback,
 * and onImageLoaded paints the selection background.
 */
package com.um.ushow.dialog.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.um.ushow.data.CarInfo;
import com.um.ushow.util.ImageLoadCallback;
import com.um.ushow.util.ImageWorker;
import com.ys.youshow.R;

public class ParkingCarAdapter extends BaseAdapter implements OnClickListener, ImageLoadCallback {

	/**
	 * The selection starts at the first car whose isSelected() is true; if none is, selectedIndex
	 * keeps its default of 0. A null array is kept as is, and getCount then reports zero rows.
	 */
	public ParkingCarAdapter(Context context, CarInfo[] cars) {
		this.context = context;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.cars = cars;
		if (this.cars != null) {
			for (int i = 0; i < this.cars.length; i++) {
				if (this.cars[i].isSelected()) {
					this.selectedIndex = i;
					break;
				}
			}
		}
		imageLoader = new ImageWorker(this.context, null, false);
		imageLoader.setLoadCallback(this);
	}

	// Each row shows two cars side by side.
	@Override
	public int getCount() {
		// Rounds up, so 5 cars give (5+1)/2 = 3 rows and the last row has only a left car.
		return (cars == null ? 0 : (cars.length + 1) / 2);
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(
					R.layout.dialog_snatch_parking_carlist_item, null);

		// Row 2 maps to cars 4 and 5; rightCar is null when rightId runs past the array, as for
		// row 2 of a five-car array.
		int leftId = position * 2;
		int rightId = leftId + 1;
		CarInfo leftCar = cars[leftId];
		CarInfo rightCar = (rightId < cars.length ? cars[rightId] : null);

		ImageView leftCarIv = (ImageView) convertView
				.findViewById(R.id.left_car_iv);
		ImageView rightCarIv = (ImageView) convertView
				.findViewById(R.id.right_car_iv);
		leftCarIv.setOnClickListener(this);
		rightCarIv.setOnClickListener(this);
		// The tags hold car indexes; onClick and onImageLoaded compare them with selectedIndex.
		leftCarIv.setTag(leftId);
		rightCarIv.setTag(rightId);

		// If loadDrawableFromFile returns a drawable it is applied at once; otherwise
		// loadImageSized loads it and calls onImageLoaded with the view, since the constructor
		// registered this adapter as the callback.
		BitmapDrawable bmp = imageLoader.loadDrawableFromFile(leftCar.carPic, 0, 0);
		if (bmp != null)
			onImageLoaded(bmp, leftCarIv);
		else
			imageLoader.loadImageSized(leftCar.carPic, null, leftCarIv, 0,0);
		// With one car the empty right view is GONE; with an odd count above one it is INVISIBLE,
		// so it still takes up its space in the row.
		if (rightCar == null) {
			if (cars.length == 1)
				rightCarIv.setVisibility(View.GONE);
			else
				rightCarIv.setVisibility(View.INVISIBLE);
		} else {
			rightCarIv.setVisibility(View.VISIBLE);
			BitmapDrawable bmpRight = imageLoader.loadDrawableFromFile(rightCar.carPic, 0, 0);
			if (bmpRight != null)
				onImageLoaded(bmpRight, rightCarIv);
			else
				imageLoader.loadImageSized(rightCar.carPic, null, rightCarIv, 0,0);
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		int idx = (Integer) v.getTag();
		if (idx != selectedIndex) {
			selectedIndex = idx;
			// The redraw reruns getView and so onImageLoaded, which moves the selected background
			// to the new view.
			this.notifyDataSetChanged();
		}
	}
	
	public CarInfo getSelectedCar() {
		// The bounds check returns null for an empty array, where selectedIndex 0 is not below
		// length 0.
		return ((cars != null && selectedIndex < cars.length) ? cars[selectedIndex] : null);
	}

	private Context context;
	private LayoutInflater inflater;
	private CarInfo[] cars;
	private int selectedIndex;

	private ImageWorker imageLoader;

	@Override
	public void onImageLoaded(BitmapDrawable bkg, Object obj) {
		if (bkg == null || obj == null)
			return;
		ImageView v = (ImageView) obj;
		v.setImageDrawable(bkg);
		// Padding is saved before the background changes because setting a background resource can
		// replace the view's padding with the drawable's; it is put back afterwards.
		Rect rect = new Rect(v.getPaddingLeft(), v.getPaddingTop(),
				v.getPaddingRight(), v.getPaddingBottom());
		if ((Integer) (v.getTag()) == selectedIndex)
			v.setBackgroundResource(R.drawable.snatch_parking_car_select_bg);
		else
			v.setBackgroundResource(0);
		v.setPadding(rect.left, rect.top, rect.right, rect.bottom);
	}

}
