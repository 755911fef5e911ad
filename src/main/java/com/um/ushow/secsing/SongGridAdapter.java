/*
 * Shows two columns of HotNewItem songs, where row n pairs leftSongs[n] with rightSongs[n].
 * getCount is the longer list's size, so the shorter column's cell is invisible on the extra rows.
 * Each cell carries its row position as tag and this adapter as click listener. onClick looks the
 * item up again, opens SingDetailsActivity for its ssid and finishes the current screen.
 */
package com.um.ushow.secsing;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.ushow.httppacket.HotNewItem;
import com.um.ushow.util.ImageWorker;
import com.ys.youshow.R;

import java.util.ArrayList;

public class SongGridAdapter extends BaseAdapter implements View.OnClickListener{

	private LayoutInflater   inflater;
	private ArrayList        leftSongs;
	private ArrayList        rightSongs;
	private SingDetailsActivity     activity;
	private ImageWorker imageLoader;

	public SongGridAdapter(SingDetailsActivity activity, ArrayList left, ArrayList right){
		this.activity = activity;
		this.inflater = LayoutInflater.from(this.activity);
		this.leftSongs = left;
		this.rightSongs = right;
		this.imageLoader = new ImageWorker(this.activity, null,false);
	}
	public View getRowView(int pos, View v){
		if(v == null){
			v = this.inflater.inflate(R.layout.include_singlist_item, null);
		}
		// The holder is read from the tag rather than tied to fresh inflation, so any view
		// arriving without one still gets a holder.
		ViewHolder holder = (ViewHolder)v.getTag();
		if(holder == null){
			holder = new ViewHolder();
			holder.leftContainer = v.findViewById(R.id.id_left_item);
			holder.leftCover=(ImageView) holder.leftContainer.findViewById(R.id.id_cover);
			holder.leftScoreState=(TextView) holder.leftContainer.findViewById(R.id.id_score_state);
			holder.leftName=(TextView) holder.leftContainer.findViewById(R.id.id_name);
			
			holder.rightContainer = v.findViewById(R.id.id_right_item);
			holder.rightCover=(ImageView) holder.rightContainer.findViewById(R.id.id_cover2);
			holder.rightScoreState=(TextView) holder.rightContainer.findViewById(R.id.id_score_state2);
			holder.rightName=(TextView) holder.rightContainer.findViewById(R.id.id_name2);

			v.setTag(holder);
		}
		// Listeners and position tags are reset on every bind because a recycled row may now show
		// a different position.
		holder.leftContainer.setOnClickListener(this);
		holder.rightContainer.setOnClickListener(this);
		holder.leftContainer.setTag(pos);
		holder.rightContainer.setTag(pos);
		if(this.leftSongs != null && this.leftSongs.size() > pos){
			holder.leftContainer.setVisibility(View.VISIBLE);
			HotNewItem item = (HotNewItem)leftSongs.get(pos);
			this.imageLoader.loadImageFromResource(item.poster, R.drawable.cover_defaultpost, holder.leftCover);
			holder.leftScoreState.setText(item.scoreTotal + "分");
			holder.leftName.setText(item.nickname);
		}else{
			// INVISIBLE rather than GONE keeps the empty cell's space in the row.
			holder.leftContainer.setVisibility(View.INVISIBLE);
		}
		
		if(this.rightSongs != null && this.rightSongs.size() > pos){
			holder.rightContainer.setVisibility(View.VISIBLE);
			HotNewItem item = (HotNewItem)rightSongs.get(pos);
			this.imageLoader.loadImageFromResource(item.poster, R.drawable.cover_defaultpost, holder.rightCover);
			holder.rightScoreState.setText(item.scoreTotal + "分");
			holder.rightName.setText(item.nickname);
		}else{
			holder.rightContainer.setVisibility(View.INVISIBLE);
		}
		return v;
	}

	@Override
	public int getCount() {
		// For example, with 5 left and 3 right songs the count is 5, and rows 3 and 4 show only
		// the left cell.
		int size = 0;
		if(this.leftSongs != null){
			size = this.leftSongs.size();
		}
		if(this.rightSongs != null){
			return Math.max(size, this.rightSongs.size());
		}
		return size;
	}

	@Override
	public Object getItem(int pos) {
		// Each row holds two items, so clicks read them straight from the lists instead of through
		// getItem.
		return null;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View v, ViewGroup parent) {
		return this.getRowView(pos, v);
	}
	@Override
	public void onClick(View v) {
		HotNewItem item = null;
		if(v.getId() == R.id.id_left_item){
			// A null tag or a position past this list's end leaves item null, and the click then
			// does nothing.
			Integer pos = (Integer)v.getTag();
			if(pos == null){
				return;
			}
			if(this.leftSongs != null && this.leftSongs.size() > pos){
				item = (HotNewItem)this.leftSongs.get(pos);
			}
		}else if(v.getId() == R.id.id_right_item){
			Integer pos = (Integer)v.getTag();
			if(pos == null){
				return;
			}
			if(this.rightSongs != null && this.rightSongs.size() > pos){
				item = (HotNewItem)this.rightSongs.get(pos);
			}
		}
		if(item != null){
			SingDetailsActivity.start(this.activity, item.ssid);
			// Finishing after the start means the new details screen replaces this one instead of
			// stacking on it.
			this.activity.finish();
		}
	}

	
}
