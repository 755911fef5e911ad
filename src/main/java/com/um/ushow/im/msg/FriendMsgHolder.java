/*
 * Row holder for other users' messages: adds head photo, name and image views to MsgHolder's
 * views; SelfMsgHolder extends it.
 */
package com.um.ushow.im.msg;

import android.widget.ImageView;
import android.widget.TextView;

import com.um.ushow.views.RoundPhotoView;

class FriendMsgHolder extends MsgHolder{
	final ChatMsgAdapter adapter2;

	FriendMsgHolder(ChatMsgAdapter adapter){
		super(adapter);
		adapter2= adapter;
	}
	
	protected RoundPhotoView headPhoto;
	
	protected TextView nameText;
	
	protected ImageView contentImage;
}
