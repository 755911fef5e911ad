/*
 * Handles taps in the audio filter list. A tap on an item other than the selected one marks it,
 * redraws the list and passes its itemId to setReverbFilter.
 */
package com.um.ushow.secsing;

import android.view.View;
import android.widget.AdapterView;

class AudioFilterClickListener implements AdapterView.OnItemClickListener {

	final PreviewController owner;
	AudioFilterClickListener(PreviewController owner){this.owner=owner;}
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if( owner.audioFilterAdapter.getSelectedId()!=id) {
			owner.audioFilterAdapter.setSelectedId(id);
			owner.audioFilterAdapter.notifyDataSetChanged();
			owner.activity.setReverbFilter((int)id);
		}
	}

}
