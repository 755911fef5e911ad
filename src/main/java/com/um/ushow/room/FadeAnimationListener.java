/*
 * Finishes a fade started by ChatRoomMsgView.fadeView, acting on the view fields of the chat
 * object it was built for.
 */
package com.um.ushow.room;

import android.view.View;
import android.view.animation.Animation;

class FadeAnimationListener implements Animation.AnimationListener
{
	 private final boolean isVisible;
	 final ChatRoomMsgView msgView;
	
	 FadeAnimationListener(ChatRoomMsgView paramChatView, boolean paramBoolean)
	 {
		 msgView = paramChatView;
		 isVisible = paramBoolean;
	 }
	
	 @Override
	 public void onAnimationEnd(Animation animation)
	 {
		 // Only a fade-out acts, setting the web view and its shadow to GONE once the animation
		 // ends.
		 if (!isVisible)
		 {
			 msgView.webView.setVisibility(View.GONE);
			 msgView.shadowView.setVisibility(View.GONE);
		 }
	 }

	 @Override
	 public void onAnimationRepeat(Animation animation)
	 {
	 }

	 @Override
	 public void onAnimationStart(Animation animation)
	 {
	 }
}
