/*
 * Pull-down header whose only child is an inflated layout. Its visible height is set directly
 * through layout params, starting at 0, and bottom gravity keeps the content at the lower edge
 * while the header is partly shown. A state number drives a loading animation: 2 starts it, 0
 * clears it, and 1 changes nothing visible.
 */
package com.um.ushow.im.msg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ys.youshow.R;

public class ChatMsgListViewHeader extends LinearLayout {
	private View container;
	private ImageView line;

	private ImageView loadingIcon;

	private int measuredHeight;

	// 0: normal, 1: pulled past the threshold, 2: refreshing
	private int state = 0;

	public ChatMsgListViewHeader(Context context) {
		super(context);
		initView(context);
	}

	public ChatMsgListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}


	private void initView(Context context) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);

		container = LayoutInflater.from(context).inflate(R.layout.include_chatmsg_listview_header, null);
		addView(container, lp);
		
		setGravity(Gravity.BOTTOM);
		
		line = (ImageView) findViewById(R.id.chatlistview_header_line);
		loadingIcon = (ImageView) findViewById(R.id.chatlistview_header_loading);
		line.setVisibility(View.GONE); // not needed.
	}

	public int getVisibleHeight() {
		// Returns the last height set, or the laid-out height while that is 0.
		return measuredHeight==0 ? container.getHeight() : measuredHeight;
	}

	public void setState(int state) {
		// A repeated state is ignored, so the animation isn't restarted on every call.
		if (state == this.state) {
			return;
		}
		
		switch (state) {
		case 0:
			loadingIcon.clearAnimation();
			break;
			
		case 2:
			loadingIcon.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.round_loading));
			break;
		
		default:
			break;
		}

		this.state = state;
	}	

	public void setVisibleHeight(int height) {
		if (height < 0) height = 0;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) container.getLayoutParams();

		lp.height = height;
		measuredHeight  = height;
		container.setLayoutParams(lp);
	}
}
