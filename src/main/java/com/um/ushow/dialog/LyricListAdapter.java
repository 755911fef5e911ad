package com.um.ushow.dialog;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.um.ushow.httppacket.MusicPacket;
import com.ys.youshow.R;

/**
 * Supplies ListDialog's rows from its items list, each shown as the music name with the singer
 * appended, plus an optional search row at the end.
 */
class LyricListAdapter extends BaseAdapter {

	final ListDialog parent;

	LyricListAdapter(final ListDialog parent) {
		this.parent = parent;
	}

	@Override
	public int getCount() {
		// The search row adds one to the count only when showSearchItem is true.
		return parent.showSearchItem ? parent.items.size() + 1 : parent.items.size();
	}

	@Override
	public Object getItem(final int arg0) {
		// Returns null for every position; LyricItemClickListener reads parent.items directly
		// instead.
		return null;
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

    @Override
	public View getView(final int position, View convertView, final ViewGroup parent2) {
        final TextView tv;
        if(convertView == null) {
            convertView = parent.getLayoutInflater().inflate(R.layout.dialog_song_lyric_select_item, null);
            tv = (TextView)convertView.findViewById(R.id.name_tv);
            // The TextView is kept as the row's tag, so a recycled row reuses it without another
            // findViewById.
            convertView.setTag(tv);
        } else {
            tv = (TextView)convertView.getTag();
        }
        final String name;
        // Only the position just past the last item is the search row, and only when it is
        // enabled.
        if(parent.showSearchItem && position == parent.items.size())
            name = parent.context.getString(R.string.secsing_lyric_search2);
        else
        {
        	final MusicPacket item = (MusicPacket)this.parent.items.get(position);
        	String n = item.music;
        	// The singer is appended after a hyphen only when non-empty: music "A" with singer "B"
        	// shows "A-B", and with no singer it shows "A".
        	if(!TextUtils.isEmpty(item.singer))
        		n += "-" + item.singer;
        	name = n;
        }
        tv.setText(name);
        return convertView;
    }

}
