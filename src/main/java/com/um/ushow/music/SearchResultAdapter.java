/*
 * Lists search result packets as rows of song title and singer and reuses row views through a view
 * holder kept in the view tag.
 */
package com.um.ushow.music;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.um.ushow.httppacket.MusicPacket;
import com.ys.youshow.R;

import java.util.ArrayList;

/**
 * Shows MusicPacket rows. The list given to the constructor must be non-null, and it is changed
 * in place.
 */
public class SearchResultAdapter extends BaseAdapter{

	private ArrayList results;
	private Context context;
	
	public SearchResultAdapter(ArrayList results,Context context){
		this.results = results;
		this.context = context;
	}

	/**
	 * Copies the new results into the adapter's own list and always notifies the view. Null or
	 * empty input leaves the list empty. Passing the adapter's own list clears it before the copy,
	 * so it ends empty.
	 */
	public void setResults(ArrayList results){
		this.results.clear();
		if(results != null && results.size() > 0){
			this.results.addAll(results);
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return results.size();
	}

	@Override
	public Object getItem(int position) {
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		
		SearchResultViewHolder mViewHolder;
		
		// Rows are inflated without a parent, and each keeps its holder as the view tag.
		if(convertView == null){
			mViewHolder = new SearchResultViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.item_manually_search_song, null);
			mViewHolder.titleView = (TextView) convertView.findViewById(R.id.song_tv);
			mViewHolder.singerView = (TextView) convertView.findViewById(R.id.singer_tv);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (SearchResultViewHolder) convertView.getTag();
		}
		
		// Each row is cast to MusicPacket and shows its music and singer fields.
		mViewHolder.titleView.setText(((MusicPacket)results.get(position)).music);
		mViewHolder.singerView.setText(((MusicPacket)results.get(position)).singer);
	
		return convertView;
	}
	
}
