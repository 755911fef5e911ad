/*
 * Handles the choice made in the long-press dialog for one chat row: 1 opens the user's home page,
 * 2 the family page, and 3 deletes the chat. Deleting first saves the row through
 * ChatMessageManager when its level is non-zero. It then removes the ChatDao row, drops the
 * message table and notifies every listener, so the chat lists reload.
 */
package com.um.ushow.im;

import android.content.DialogInterface;

import com.um.ushow.UShowApp;
import com.um.ushow.data.RoomState;
import com.um.ushow.data.UserInfo;
import com.um.ushow.database.ChatDao;
import com.um.ushow.database.MessageTable;
import com.um.ushow.family.FamilyActivity;
import com.um.ushow.main.PersonHomeActivity;

class DeleteDialogListener implements DialogInterface.OnClickListener {

	final ItemLongClickListener parent;
	private final int position;
	private final RoomState item;

    DeleteDialogListener(ItemLongClickListener parent, int position, RoomState item) {
		this.parent = parent;
		this.position = position;
		this.item = item;
	}

	/**
	 * Positions below 1 are ignored, so no choice has any effect for them.
	 */
	@Override
	public void onClick(DialogInterface dialog,  int which) {

		////////////////////////////
		if (position >= 1) {
			
			if (which == 1) { // look feed
				
				UserInfo user = new UserInfo();
				user.setUid(item.getTimeStamp());
				PersonHomeActivity.startWithFlag(parent.controller.activity, user, 1);
			} else if (which == 2) { // look family-feed
				
				FamilyActivity.start(parent.controller.activity, item.getTimeStamp());

			} else if (which == 3) { // delete chat
				
				// Mode 1 rows are saved with their status; any other mode is saved as a family
				// message with its label.
				if (item.getLevel() != 0) {

					if ( item.getMode() == 1 )
						ChatMessageManager.saveSingleMessage(
							item.getTimeStamp(),
							item.getTitle(),
							item.getSubtitle(),
							item.getStatus());
					else
						ChatMessageManager.saveFamilyMessage(
							item.getTimeStamp(),
							item.getTitle(),
							item.getSubtitle(),
							item.getLabel()
						);
					NotificationHelper.getInstance().cancelNotification(parent.controller.activity);
				} // if

				// remove this item.
				ChatDao.getInstance(UShowApp.getInstance()).deleteChat(item.getTimeStamp());
				MessageTable.open(UShowApp.getInstance(), item.getTimeStamp(), item.getMode()).dropTable();

				ChatMessageManager.notifyAllListeners();
			
			} // if
		} // if	
	}
}
