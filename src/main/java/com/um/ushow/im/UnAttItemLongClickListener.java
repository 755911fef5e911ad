package com.um.ushow.im;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.um.ushow.UShowApp;
import com.um.ushow.data.RoomState;
import com.um.ushow.database.ChatDao;
import com.um.ushow.database.MessageTable;
import com.um.ushow.dialog.DialogItem;
import com.um.ushow.dialog.ListDialog2;
import com.ys.youshow.R;

/**
 * Offers to delete the long-pressed unattended chat: its summary and its messages.
 */
class UnAttItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final ChatUnAttListActivity activity;

	UnAttItemLongClickListener(ChatUnAttListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (activity.adapter == null || view.getId() < 0 || view.getId() >= activity.adapter.getCount()) {
			return false;
		}
		final RoomState state = (RoomState) activity.adapter.getItem(view.getId());
		DialogItem[] items = { new DialogItem(3, activity.getString(R.string.delect_chat)) };
		new ListDialog2(activity, state.getTitle(), items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 3) {
					ChatDao.getInstance(UShowApp.getInstance()).deleteChat(state.getTimeStamp());
					MessageTable.open(UShowApp.getInstance(), state.getTimeStamp(), state.getMode()).dropTable();
					ChatMessageManager.notifyAllListeners();
				}
			}
		}).show();
		return true;
	}
}
