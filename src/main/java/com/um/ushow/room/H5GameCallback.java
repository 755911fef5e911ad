/*
 * Listener for the panel's H5 game web view: shows the view only after a successful page load,
 * hides it on a failed load or when the game finishes, and toggles the anchor info on a click.
 */
package com.um.ushow.room;

import android.view.View;

import com.um.h5game.H5WebViewListener;

class H5GameCallback implements H5WebViewListener {

	final LiveRoomPanel	room;
	H5GameCallback(LiveRoomPanel room){
		this.room = room;
	}

	@Override
	public void onFinish() {
		room.webView.setVisibility(View.GONE);
	}
	@Override
	public void onPageLoaded(boolean succ) {
		if(succ){
			room.webView.setVisibility(View.VISIBLE);
		} else {
			room.webView.setVisibility(View.GONE);
		}
	}
	@Override
	public boolean shouldOverrideUrl(String url) {
		return false;
	}

	@Override
	public void onJump(String nickName) {
	}
	@Override
	public void onClick() {
		room.toggleAnchorInfo();
	}
	
}
