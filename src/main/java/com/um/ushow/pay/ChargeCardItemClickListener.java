/*
 * Handles a tap in the charge card value list: it closes the spinner popup, stores the position as
 * selectedIndex and shows the matching valueNames entry as the title.
 */
package com.um.ushow.pay;

import android.view.View;
import android.widget.AdapterView;

class ChargeCardItemClickListener implements AdapterView.OnItemClickListener {
	final ChargeCardListSetup owner;
	
	ChargeCardItemClickListener(ChargeCardListSetup owner) {
		this.owner = owner;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		owner.activity.spinner.dismissPopup();
		owner.activity.selectedIndex = position;
		owner.activity.titleView.setText(
				owner.activity.valueNames[owner.activity.selectedIndex]);
	}
}
