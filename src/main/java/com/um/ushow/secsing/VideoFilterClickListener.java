/*
 * Handles taps in the video filter list. A tap on an item other than the selected one marks it,
 * redraws the list and applies its itemId; for example, the "none" entry applies -1.
 */
package com.um.ushow.secsing;

import android.view.View;
import android.widget.AdapterView;

class VideoFilterClickListener implements AdapterView.OnItemClickListener {
	final PreviewController owner;
	VideoFilterClickListener(PreviewController owner){this.owner=owner;}
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if( owner.videoFilterAdapter.getSelectedId()!=id) {
			owner.videoFilterAdapter.setSelectedId(id);
			owner.videoFilterAdapter.notifyDataSetChanged();
			owner.activity.applyFilter((int)id);
		}
	}

}
