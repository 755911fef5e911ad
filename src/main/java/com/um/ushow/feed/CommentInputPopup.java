/*
 * Shows a CommentInputView in a focusable, bottom-aligned popup and passes its send button on to a
 * CommentSendListener. The setters for feed, reply comment and text only forward to the view, so
 * they can be called before or after show. show places the popup and then posts a
 * CommentInputShowRunnable, so the view's showInput runs after the popup is attached. On send, the
 * listener gets the view's current feed, reply comment, text and mention text.
 */
package com.um.ushow.feed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.um.ushow.httppacket.Feed;
import com.ys.youshow.R;

public class CommentInputPopup implements OnClickListener {
	
	/**
	 * Package-visible so that CommentInputShowRunnable can call showInput on it.
	 */
	CommentInputView inputView;
	private Context context;
	private PopupWindow popup;
	private Handler handler = new Handler();
	
	private CommentSendListener listener;
	
	public CommentInputPopup(Context ctx, CommentSendListener l) {
		context = ctx;
		listener = l;
		
		inputView = new CommentInputView(context);
		inputView.setClickListener(this);
		
		// The last argument, true, makes the popup focusable, so its text field can take keyboard
		// input.
		popup = new PopupWindow(inputView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		popup.setOutsideTouchable(false);
		// Resizes the popup window when the soft keyboard opens, instead of letting the keyboard
		// cover it.
		popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popup.setBackgroundDrawable(new ColorDrawable(
				android.graphics.Color.TRANSPARENT));
	}
	
	public void dismiss() {
		popup.dismiss();
	}
	
	public void show(View parent) {
		popup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		
		// Posted rather than called directly, so showInput runs after showAtLocation has finished
		// this pass.
		handler.post(new CommentInputShowRunnable(this));
	}
	
	public void setComment(Feed.Comment c) {
		inputView.setReplyComment(c);
	}
	
	public void setFeed(Feed feed) {
		inputView.setFeed(feed);
	}
	
	public void setText(String text) {
		inputView.setText(text);
	}
	
	@Override
	public void onClick(View v) {
		final int id = v.getId();
		
		switch (id) {
		case R.id.sendcomment_btn:
			if (listener != null) {
				listener.onSend(inputView.getFeed(), inputView.getReplyComment(), 
						inputView.getText(), inputView.getMentionText());
			}
			break;
		}
	}
}
