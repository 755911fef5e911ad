package com.um.ushow.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.um.ushow.httppacket.MusicPacket;

/**
 * Turns a tap in ListDialog into a LyricPickListener call, closing the dialog first.
 */
class LyricItemClickListener implements AdapterView.OnItemClickListener {

	final ListDialog parent;

	LyricItemClickListener(final ListDialog parent) {
		this.parent = parent;
	}

	@Override
	public void onItemClick(final AdapterView adapterView, final View arg1, final int position, final long arg3) {
		parent.dismiss();
		if(parent.listener != null) {
			// With 3 items and the search row shown, positions 0 to 2 pass their MusicPacket with
			// false, and position 3 passes null with true.
			if(!parent.showSearchItem || position != parent.items.size())
				parent.listener.onLyricSelected((MusicPacket)parent.items.get(position), false);
			else
				parent.listener.onLyricSelected(null, true);
		}
	}

}
