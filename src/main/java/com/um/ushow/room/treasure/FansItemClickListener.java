/*
 * Opens the personal home screen of the user in a tapped fans-ranking row, looking that user up
 * through the activity's adapter by the row view's id instead of the click position.
 */
package com.um.ushow.room.treasure;

import android.view.View;
import android.widget.AdapterView;

import com.um.ushow.data.UserInfo;
import com.um.ushow.main.PersonHomeActivity;

class FansItemClickListener implements AdapterView.OnItemClickListener {
	final FansRankingActivity activity;

	FansItemClickListener(FansRankingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// the row view's id holds its data position (set in the adapter)
		UserInfo user = (UserInfo) activity.adapter.getItem(view.getId());
		if (user != null) 
			PersonHomeActivity.startFromUser(user, activity);
	}
}
