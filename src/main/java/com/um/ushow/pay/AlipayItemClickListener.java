/*
 * Reacts to a tap in the Alipay amount list. It closes the spinner popup, stores the tapped
 * position in the activity and shows that option's label as the title. It also shows or hides the
 * custom amount field to match the chosen option.
 */
package com.um.ushow.pay;

import android.view.View;
import android.widget.AdapterView;

import com.um.ushow.data.PayItem;

class AlipayItemClickListener implements AdapterView.OnItemClickListener {
	final AlipayListSetup owner;
	
	AlipayItemClickListener(AlipayListSetup owner) {
		this.owner = owner;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		owner.activity.valueSpinner.dismissPopup();
		owner.activity.selectedIndex = position;
		owner.activity.titleView.setText(
				owner.activity.optionLabels[owner.activity.selectedIndex]);
		// an id of -1 marks the custom amount entry
		if (-1 == ((PayItem) owner.activity.options.get(owner.activity.selectedIndex)).id) {
			owner.activity.moneyEdit.setVisibility(View.VISIBLE);
		} else {
			owner.activity.moneyEdit.setVisibility(View.GONE);
			// Clearing the field drops any custom amount typed earlier once a fixed option is
			// picked.
			owner.activity.moneyEdit.setText("");
		}
	}
}
