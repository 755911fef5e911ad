/*
 * Shows a two-item action dialog for a long-pressed chat row and hands the choice to
 * DeleteDialogListener, together with the row's position and state.
 */
package com.um.ushow.im;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.um.ushow.data.RoomState;
import com.um.ushow.dialog.DialogItem;
import com.um.ushow.dialog.ListDialog2;
import com.ys.youshow.R;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final ChatListController controller;
	
    ItemLongClickListener(ChatListController controller) {
		this.controller = controller;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

		RoomState state = (RoomState)controller.adapter.getItem(view.getId());
		
		// Mode 3 rows return false, so the press is not consumed and no dialog opens.
		if (state.getMode() == 3) {
			return false;
		}
		
		// Slot 0 holds action 1 for mode 1 or action 2 for mode 2, and stays null for any other
		// mode. Slot 1 is always the delete action, 3.
		DialogItem[] items = new DialogItem[2];
		
		////////////////////////////////
		// show ListDialog2
		if ( state.getMode()  == 1 ) {
			
			items[0] = new DialogItem(1, controller.activity.getString(R.string.look_feed));
		} else if ( state.getMode() == 2 ) { // 族群
			items[0] = new DialogItem(2, controller.activity.getString(R.string.look_family_feed));
		}
		items[1] = new DialogItem(3, controller.activity.getString(R.string.delect_chat));

		/////////////////////////////////////////
		// dialog callback
		DialogInterface.OnClickListener listener = new DeleteDialogListener(
				this,
                position, state);

		String title = state.getTitle();

		if (state.getMode() == 2) {
			
			// Family rows get the family title prefix in front of the name.
			title = controller.activity.getString(R.string.family_msg_title) + title;
		} // if
		
		new ListDialog2(controller.activity, title, items, listener).show();
	
		return true;
	}
}
