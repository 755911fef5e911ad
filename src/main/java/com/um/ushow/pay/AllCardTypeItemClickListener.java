/*
 * Handles a tap in the AllCard list shown by spinner: it closes the popup, stores the position as
 * selectedIndex and shows the matching optionLabels entry as the title.
 */
package com.um.ushow.pay;

import android.view.View;
import android.widget.AdapterView;

class AllCardTypeItemClickListener implements AdapterView.OnItemClickListener {
	final AllCardTypeListSetup owner;
	
	AllCardTypeItemClickListener(AllCardTypeListSetup owner) {
		this.owner = owner;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		owner.activity.spinner.dismissPopup();
		owner.activity.selectedIndex = position;
		owner.activity.titleView.setText(
				owner.activity.optionLabels[owner.activity.selectedIndex]);
	}
}
