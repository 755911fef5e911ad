/*
 * Spinner listener for the Alipay screen: when given the spinner's content view, it stores the
 * charge values list as the activity's listView, starts it with an empty value list and attaches
 * AlipayItemClickListener.
 */
package com.um.ushow.pay;

import android.view.View;

import com.um.ushow.views.CornerListView;
import com.um.ushow.views.SpinnerListener;
import com.ys.youshow.R;

class AlipayListSetup implements SpinnerListener {
	final AlipayActivity activity;
	
	AlipayListSetup(AlipayActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View parent) {
	}
	
	@Override
	public void bindListView(View parent) {
		activity.listView = (CornerListView)parent.findViewById(R.id.charge_values_lv);
		activity.setValueList(new String[0]);
		activity.listView.setOnItemClickListener(new AlipayItemClickListener(this));
	}
}
