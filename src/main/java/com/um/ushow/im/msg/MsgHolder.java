/*
 * Base row holder caching a row's content views and shown message; setMessage unhooks the previous
 * message's listener so recycled rows stop receiving its updates.
 */
package com.um.ushow.im.msg;

import android.view.View;
import android.widget.TextView;

import com.um.ushow.data.IntCallback;
import com.um.ushow.data.RoomInfo;

class MsgHolder{
	final ChatMsgAdapter adapter;

	MsgHolder(ChatMsgAdapter adapter){
		this.adapter = adapter;
	}
	
	protected View contentLayout;
	
	protected TextView contentText;
	
	protected RoomInfo message;
	
	public void setMessage(RoomInfo message) {
		if(this.message!=null)
			this.message.setListener((IntCallback) null);
		this.message = message;
	}
}
