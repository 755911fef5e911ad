/*
 * Spinner listener for the card sub-type list: it binds the charge values list as the activity's
 * optionList rather than listView, starts it with no values and attaches
 * AllCardValueItemClickListener.
 */
package com.um.ushow.pay;

import android.view.View;

import com.um.ushow.views.CornerListView;
import com.um.ushow.views.SpinnerListener;
import com.ys.youshow.R;

class AllCardValueListSetup implements SpinnerListener {
	final AllCardActivity activity;
	
	AllCardValueListSetup(AllCardActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View parent) {
	}
	
	@Override
	public void bindListView(View parent) {
		activity.optionList = (CornerListView)parent.findViewById(R.id.charge_values_lv);
		activity.setValueList(new String[0]);
		activity.optionList.setOnItemClickListener(new AllCardValueItemClickListener(this));
	}
}
