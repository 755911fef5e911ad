/*
 * ViewFlipper that shows broadcast messages fetched through ApiRequester.requestNotice and flips
 * between two TextView children. A successful response while attached binds the children as click
 * targets, starts one SpeakerThread and hands the response to it; an empty message list hides this
 * view and its parent. Clicking a message parses its tag as a room id and calls
 * UShowHelper.joinRoom, then ignores further clicks until message 1, posted after 400 ms, reaches
 * SpeakerHandlerCallback. Detaching quits the thread and passes any pending request id to the
 * request manager.
 */
package com.um.ushow.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.um.ushow.UShowApp;
import com.um.ushow.api.ApiRequester;
import com.um.ushow.api.PacketCallback;
import com.um.ushow.data.RoomMessage;
import com.um.ushow.data.TrumpetInfo;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.util.UShowHelper;

/**
 * 喇叭消息
 * 
 */
public class SpeakerFilpper extends ViewFlipper implements View.OnClickListener, PacketCallback {

	private SpeakerThread speakerThread;
	private int totalCount;

	public SpeakerFilpper(Context context, AttributeSet attrs) {
		super(context, attrs);
		// During inflation the children are not yet added when the constructor runs, so both
		// fields are null here. onResponse binds them later and attaches click listeners.
		firstTextView = (TextView) getChildAt(0);
		secondTextView = (TextView) getChildAt(1);
		this.initHandler();
	}

	public SpeakerFilpper(Context context) {
		super(context);
		// These TextViews are never added as children and get no click listener, since onResponse
		// only binds fields that are still null.
		firstTextView = new TextView(context);
		secondTextView = new TextView(context);
		this.initHandler();

	}

	private void initHandler() {
		clickBlocked = Boolean.FALSE;
		handler = new Handler(new SpeakerHandlerCallback(this));
	}

	public int getTotalCount() {
		return totalCount;
	}

	@Override
	public void onStatus(int requestId, String url, int status) {
		// Any status callback clears the pending id so that startRequest can issue a new request.
		pendingRequestId = -1;
	}

	private int pendingRequestId = -1;
	SpeakerItem[] items;
	TextView firstTextView, secondTextView;
	int index;


	public void startRequest(ApiRequester requsester) {

		// -1 means no request is in flight, so at most one notice request runs at a time.
		if (pendingRequestId == -1)
			pendingRequestId = requsester.requestNotice(this, 0);
	}

	@Override
	public void onResponse(HttpResponse2 response, int requestId) {
		if (!detached && response.isSuccess()) {
			if (firstTextView == null) {
				firstTextView = (TextView) getChildAt(0);
				firstTextView.setOnClickListener(this);
			}
			if (secondTextView == null) {
				secondTextView = (TextView) getChildAt(1);
				secondTextView.setOnClickListener(this);
			}
			if (speakerThread == null) {
				speakerThread = new SpeakerThread(this);
				speakerThread.start();
			}
			TrumpetInfo trumpetInfo = response.getTrumpetInfo();
			totalCount = trumpetInfo.getPrice();

			RoomMessage[] roomMessages = trumpetInfo.getTrumpetInfos();
			if (roomMessages == null || roomMessages.length == 0) {

				// Hides both this view and its parent, which must be a View, stops flipping and
				// drops the previous items.
				setVisibility(View.GONE);
				((View) getParent()).setVisibility(View.GONE);
				stopFlipping();
				items = null;

			} else {
				if (speakerThread != null) {
					speakerThread.handleResponse(response);
				}
			}
		}
		pendingRequestId = -1;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		detached = Boolean.FALSE;
		// With no items yet, the view stays invisible and still.
		if (items == null || items.length == 0) {
			stopFlipping();
			setVisibility(View.INVISIBLE);
		}

	}

	boolean clickBlocked;
	Handler handler;

	@Override
	public void onClick(View v) {

		if (!clickBlocked) {
			clickBlocked = Boolean.TRUE;
			handler.sendEmptyMessageDelayed(1, 400);
			long roomId;
			try {
				// The tag is set from items[index].id in showNext. A tag that does not parse as a
				// long is silently ignored.
				roomId = Long.valueOf(String.valueOf(v.getTag()));
				UShowHelper
						.joinRoom(getContext(), roomId, 2);
			} catch (Exception ex) {

			}
		}
	}

	// 页面销毁标识
	boolean detached = Boolean.FALSE;

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		detached = Boolean.TRUE;
		items = null;
		if (speakerThread != null) {
			try {
				if (speakerThread.getState() == Thread.State.BLOCKED) {
					speakerThread.interrupt();
				}
				speakerThread.quit();
			} catch (Exception e) {
				e.printStackTrace();
			}
			speakerThread = null;
		}
		if (pendingRequestId != -1) {
			UShowApp.getInstance().getRequestManager().isEnabled(pendingRequestId, true);
			pendingRequestId = -1;
		}
	}

	@Override
	public void showNext() {
		index++;
		// Wraps to the first item. items must be non-null and non-empty before flipping starts,
		// because its length is read here.
		if (index >= items.length)
			index = 0;
		int screen = getDisplayedChild();
		TextView view = firstTextView;
		// The child that is not on screen receives the next text before the flip: the first view
		// is filled while child 1 is shown, and the second view otherwise. This needs exactly two
		// children.
		if (screen != 1)
			view = secondTextView;
		view.setText(items[index].text);
		view.setTag(items[index].id);
		super.showNext();
	}
}
