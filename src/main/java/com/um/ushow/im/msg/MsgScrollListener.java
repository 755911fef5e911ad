/*
 * List scroll listener that also receives onViewChanged with a view.
 */
package com.um.ushow.im.msg;

import android.view.View;
import android.widget.AbsListView;

interface MsgScrollListener extends AbsListView.OnScrollListener {
	
	void onViewChanged(View absView);
	
}
