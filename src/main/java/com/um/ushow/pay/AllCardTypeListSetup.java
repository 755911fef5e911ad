/*
 * Spinner listener that, when given the spinner's content view, stores its charge values list as
 * the activity's listView, fills it with an empty value list and attaches
 * AllCardTypeItemClickListener.
 */
package com.um.ushow.pay;

import android.view.View;

import com.um.ushow.views.CornerListView;
import com.um.ushow.views.SpinnerListener;
import com.ys.youshow.R;

class AllCardTypeListSetup implements SpinnerListener {
	final AllCardActivity activity;
	
	AllCardTypeListSetup(AllCardActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View parent) {
	}
	
	@Override
	public void bindListView(View parent) {
		activity.listView = (CornerListView)parent.findViewById(R.id.charge_values_lv);
		activity.setValueList(new String[0]);
		activity.listView.setOnItemClickListener(new AllCardTypeItemClickListener(this));
	}
}
