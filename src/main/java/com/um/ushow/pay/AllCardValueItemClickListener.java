/*
 * Handles a tap in the card sub-type list. It closes that popup and stores the chosen card
 * option's index, id and category. It shows the option's label and, when present, its HTML
 * description. Then it requests the value options for that card type.
 */
package com.um.ushow.pay;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.um.ushow.data.CardOption;

class AllCardValueItemClickListener implements AdapterView.OnItemClickListener {
	final AllCardValueListSetup owner;
	
	AllCardValueItemClickListener(AllCardValueListSetup owner) {
		this.owner = owner;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		owner.activity.cardSubSpinner.dismissPopup();
		owner.activity.selectedCardTypeIndex = position;
		owner.activity.cardSubTitleView.setText(owner.activity.cardTypeLabels[position]);
		owner.activity.cardTypeId = ((CardOption) owner.activity.cardTypes.get(position)).id;
		owner.activity.cardCategory = ((CardOption) owner.activity.cardTypes.get(position)).category;
		// A null or empty description leaves the previous intro text in place.
		if (!TextUtils.isEmpty(((CardOption) owner.activity.cardTypes.get(position)).description)) {
			owner.activity.introView.setText(Html.fromHtml(((CardOption) owner.activity.cardTypes.get(position)).description));
		}
		// The new request id overwrites optionsRequestId, the same field that AllCardOrderTask
		// sets.
		owner.activity.optionsRequestId = owner.activity.orderService.requestPayTypeOptions(
				owner.activity, owner.activity.cardTypeId, 501);
	}
}
