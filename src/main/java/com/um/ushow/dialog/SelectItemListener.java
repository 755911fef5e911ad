/*
 * Handles a row tap in SelectDialog, an activity, by returning the tapped position as the result
 * code, together with the static selection type, and then finishing.
 */
package com.um.ushow.dialog;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.um.ushow.room.ChatRoomActivity;

class SelectItemListener implements AdapterView.OnItemClickListener
{
	final SelectDialog owner;
	
	SelectItemListener(SelectDialog owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int position, long id)
	{
		Intent intent = new Intent(owner, ChatRoomActivity.class);
		intent.putExtra("select_type", SelectDialog.selectType);
		// The result code is the row position, so position 0 shares its value with
		// Activity.RESULT_CANCELED. The caller must read the code as a position.
		owner.setResult(position, intent);
		owner.finish();
	}
}
