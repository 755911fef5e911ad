/*
 * Handles a tap in the pay agent list by storing the tapped PayAgent as the activity's
 * selectedAgent and then closing the activity.
 */
package com.um.ushow.pay;

import android.view.View;
import android.widget.AdapterView;

import com.um.ushow.data.PayAgent;

class AgentItemClickListener implements AdapterView.OnItemClickListener {
	final PayAgentActivity activity;
	AgentItemClickListener(PayAgentActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// A missing list or an out-of-range position leaves selectedAgent unchanged and the
		// activity open.
		if(null == activity.agents || activity.agents.size() <= position) return;
		activity.selectedAgent = (PayAgent)activity.agents.get(position);
		// 关闭界面
		activity.finish();
	}
}
