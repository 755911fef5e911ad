/*
 * Opens PayAgentActivity with the activity's agentId as the agent extra and waits for its result
 * under request code 200.
 */
package com.um.ushow.pay;

import android.content.Intent;
import android.view.View;

class OpenAgentClickListener implements View.OnClickListener {
	
	final BasePayActivity activity;

	OpenAgentClickListener(BasePayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, PayAgentActivity.class);
		intent.putExtra("agent", activity.agentId);
		activity.startActivityForResult(intent, 200);
	}
}
