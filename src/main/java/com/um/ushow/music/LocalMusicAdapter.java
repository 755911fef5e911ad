/*
 * Feeds a pull-to-refresh music list in which each row shows a MusicInfo's name, its singer and a
 * lyric icon. The adapter keeps the list reference it was given, so songs added through addItem go
 * into that same list. The caller must then call notifyDataSetChanged, as the fragment's handler
 * does.
 */
package com.um.ushow.music;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.ushow.data.MusicInfo;
import com.ys.youshow.R;

import java.util.List;

class LocalMusicAdapter extends BaseAdapter {

	final MusicListFragment fragment;
	
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Raw list of MusicInfo. It may be null, and then the adapter reports zero rows.
	 */
	private List items;
	private LocalMusicViewHolder holder;
	private boolean inRoom;
	
	public LocalMusicAdapter(MusicListFragment fragment,Context context,List items , boolean inRoom){
		this.fragment = fragment;
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.items = items;
		this.inRoom = inRoom;
	}
	
	/**
	 * Appends without notifying the list view. A null song or a null list is ignored.
	 */
	public void addItem(MusicInfo mInfo){
		if(mInfo == null || items == null){
			return;
		}
		items.add(mInfo);
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A new row is inflated and its views are cached in a holder stored as the view tag; a
		// recycled row reuses the holder from its tag.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_music_list, null);
			holder = new LocalMusicViewHolder(this);
			holder.nameView = (TextView) convertView.findViewById(R.id.musicName);
			holder.fromView = (TextView) convertView.findViewById(R.id.musicFrom);
			holder.lyricIcon = (ImageView) convertView.findViewById(R.id.imgLyric);
			convertView.setTag(holder);
		}else{
			holder = (LocalMusicViewHolder) convertView.getTag();
		}
		
		if(items == null || items.size() == 0){
			return convertView;
		}
		
		MusicInfo mInfo = (MusicInfo) items.get(position);
		// A null entry skips binding, so a recycled row keeps the text it already showed.
		if(mInfo != null){
			holder.nameView.setText(mInfo.getName());
			holder.fromView.setText(mInfo.getSinger());
			
			if(mInfo.hasLyric()){
				holder.lyricIcon.setVisibility(View.VISIBLE);
			}else{
				holder.lyricIcon.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}

}
