/*
 * On a tap, stores the position as the panel's selected mask and refreshes the panel's edit data.
 * It then redraws the list so the marker moves, and hides the selection guide.
 */
package com.um.ushow.secsing;

import android.view.View;
import android.widget.AdapterView;

class FaceMaskItemClickListener implements AdapterView.OnItemClickListener {
	final FaceMaskPanel owner;FaceMaskItemClickListener(FaceMaskPanel owner){this.owner=owner;}
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		owner.selectedIndex = position;
		owner.refreshEditData(false);
		owner.maskAdapter.notifyDataSetChanged();
		owner.hideSelectGuide();
	}

}
