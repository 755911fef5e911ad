/*
 * Background pass started by loadChats. It counts the summary items with a positive level and
 * joins their titles, then attaches each chat's latest message from ChatMsgManager. Last, it posts
 * ListRefreshTask and clears the controller's loading flag.
 */
package com.um.ushow.im;

import com.um.ushow.data.RoomInfo;
import com.um.ushow.data.RoomState;

import java.util.List;

class LoadDataTask implements Runnable {

	final ChatListController controller;
	
    LoadDataTask(ChatListController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {

		////////////////////////////////////
		// 未关注消息
		controller.summary.message = "";
		controller.summary.count   = 0;
		StringBuffer buffer = new StringBuffer();
		for (Object o : controller.summary.items) {

			RoomState state = (RoomState) o;
			
			if (state.getLevel() > 0) {
				controller.summary.count += 1;
			}
			
			buffer.append(state.getTitle());
			buffer.append(", ");
		} // for
		if (buffer.length() > 0) {

			// Drops the trailing separator: titles A and B build "A, B, ", which becomes "A, B".
			controller.summary.message = buffer.substring(0, buffer.length()-2);
		} // if

		/////////////////////////////////////
		// 聊天列表的最近消息
		for (Object o : controller.chatList) {

			RoomState state = (RoomState)o;
			RoomInfo  cm    = ChatMsgManager.queryMessage(state.getMode(),state.getTimeStamp());
			if (cm != null) {

				state.setDetail(cm);
				// Entries with no stored message get a null detail and keep their previous last
				// time.
				state.setLastTime( cm.getStartTime() );
			} else {

				state.setDetail((RoomInfo) null);
			} // if
		} // for

		//////////////////////////////////
		// update UI
		controller.handler.post(new ListRefreshTask(this));
		controller.loading = false;
	}
}
