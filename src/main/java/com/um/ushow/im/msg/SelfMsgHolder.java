/*
 * Row holder for the user's own messages that also tracks upload progress. setMessage registers it
 * on each new message, and reported progress values update the percentage text.
 */
package com.um.ushow.im.msg;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.ushow.data.IntCallback;
import com.um.ushow.data.RoomInfo;

class SelfMsgHolder extends FriendMsgHolder implements IntCallback{

	final ChatMsgAdapter adapter3;

	SelfMsgHolder(ChatMsgAdapter adapter){
		super(adapter);
		adapter3 = adapter;
	}
	
	protected ImageView statusIcon;
	
	protected TextView progressText;
	
	protected TextView errorText;

	@Override
	public void onValueChanged(int progress) {
		// At 100 or above, it unregisters and hides the text; below that, a value such as 45 shows
		// "45%".
		if(progress>=100){
			message.setListener((IntCallback) null);
			this.progressText.setVisibility(View.GONE);
		}else{
			if(progressText.getVisibility()!=View.VISIBLE)
				this.progressText.setVisibility(View.VISIBLE);
			this.progressText.setText(new StringBuilder().append(progress).append('%').toString());
		}
	}

	@Override
	public void setMessage(RoomInfo message) {
		super.setMessage(message);
		message.setListener(this);
	}
	
}
