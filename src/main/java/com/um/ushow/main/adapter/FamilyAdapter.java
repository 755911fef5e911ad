/*
 * Shows family search results in a list, one row per Family, with icon, badge, text labels for
 * leader and points, and a join button. getView binds each row through a FamilyViewHolder2 kept in
 * the row's tag and starts the image loads. The badge load comes back through onImageLoaded, which
 * sizes the view to the image. The join button carries its Family as a tag, and onClick passes it
 * on to UShowHelper.joinRoom.
 */
package com.um.ushow.main.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.um.ushow.data.Family;
import com.um.ushow.util.ImageLoadCallback;
import com.um.ushow.util.ImageWorker;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

import java.util.List;

public class FamilyAdapter extends BaseAdapter implements View.OnClickListener, ImageLoadCallback {

	private Context context;
	private LayoutInflater inflater;
	private List families;
	private ImageWorker imageLoader;

	public FamilyAdapter(Context context, List families) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.families = families;
		// Load results from this loader arrive in onImageLoaded.
		imageLoader = new ImageWorker(this.context, null, false);
		imageLoader.setLoadCallback(this);
	}

	@Override
	public void onImageLoaded(BitmapDrawable d, Object tag) {
		if (d != null && tag != null) {
			ImageView imageView = (ImageView) tag;
			if (imageView.getId() == R.id.badge_iv) {
				int height = context.getResources().getDimensionPixelSize(R.dimen.family_badge_height);
				int width = (d.getIntrinsicWidth() * height) / d.getIntrinsicHeight();
				ViewGroup.LayoutParams lp = imageView.getLayoutParams();
				lp.width = width;
				lp.height = height;
				imageView.setImageDrawable(d);
			}
		}
	}

	@Override
	public int getCount() {
		return (families != null) ? families.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		// Out-of-range positions and a null list return null instead of throwing.
		if (families != null && position >= 0 && position < getCount()) {
			return families.get(position);
		}

		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// families must be non-null here; getCount returns 0 when it is null, so the list never
		// asks for a row then.
		Family family = (Family) families.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_family_list_item, null);
		}
		// A recycled row already carries its holder; a new one is built only when the tag is
		// empty, and the button listener is attached once at that point.
		FamilyViewHolder2 holder = (FamilyViewHolder2) convertView.getTag();
		if (holder == null) {
			holder = new FamilyViewHolder2();
			holder.icon = (ImageView) convertView.findViewById(R.id.family_icon);
			holder.insignia = (ImageView) convertView.findViewById(R.id.insignia_icon);
			holder.livingButton = (Button) convertView.findViewById(R.id.living_btn);
			holder.nameText = (TextView) convertView.findViewById(R.id.family_name);
			holder.zhuzhangText = (TextView) convertView.findViewById(R.id.family_zhuzhang);
			holder.jifenText = (TextView) convertView.findViewById(R.id.family_jifen);
			holder.livingButton.setOnClickListener(this);
			holder.lineImage = (ImageView) convertView.findViewById(R.id.line_iv);
			convertView.setTag(holder);
		}
		// The row's id is set to its position.
		convertView.setId(position);
		holder.nameText.setText(family.getName());
		imageLoader.loadImage(family.getIconUrl(), context.getResources().getDrawable(R.drawable.family_poster_default),
				holder.icon);
		// With a null placeholder nothing is shown in the badge until it loads.
		imageLoader.loadImage(family.getBadgeUrl(), null, holder.insignia);
		holder.jifenText.setText("昨日积分:" + family.getTag());
		holder.zhuzhangText.setText("族长:" + family.getLeaderName());
		// The button carries its family so the shared onClick knows which one was tapped.
		holder.livingButton.setTag(family);
		// The join button appears only when getMyRole() is 1.
		if (1 == family.getMyRole()) {
			holder.livingButton.setVisibility(View.VISIBLE);
		} else {
			holder.livingButton.setVisibility(View.GONE);
		}
		// The last row's divider margins are set to zero.
		if (position == getCount() - 1) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.lineImage.getLayoutParams();
			params.setMargins(0, 0, 0, 0);
			holder.lineImage.setLayoutParams(params);
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.living_btn) {
			Family f = (Family) v.getTag();
			if( f != null ) {
				UShowHelper.joinRoom(context, f.getJoinTime(), 0);
			}
		}
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}
	
	
}
