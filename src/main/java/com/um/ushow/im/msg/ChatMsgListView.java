/*
 * A ListView with a pull-down header used to load older messages. Drags while the first row is
 * visible grow the header. Releasing past a 30 dp threshold marks the list as refreshing, shows
 * the loading state and calls the refresh listener; the header then rests at the threshold until
 * finishRefresh collapses it. Header heights are animated by a Scroller, which computeScroll
 * applies frame by frame. The view stays the list's own scroll listener and forwards events to the
 * listener given through setOnScrollListener.
 */
package com.um.ushow.im.msg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.um.ushow.util.AppUtil;
import com.ys.youshow.R;

public class ChatMsgListView extends ListView implements AbsListView.OnScrollListener {

	private MsgRefreshListener refreshListener;
	/**
	 * -1 means no drag is in progress; the next event takes its raw y as the start.
	 */
	private float lastY= -1;

	private Scroller scroller;
	private ChatMsgListViewHeader header;
	private boolean refreshing=false; 

	private boolean pullEnabled= true;

	private RelativeLayout headerContainer;
	/**
	 * Height in pixels (30 dp) past which a release starts a refresh, and at which a refreshing
	 * header rests.
	 */
	private int headerThreshold;

	private AbsListView.OnScrollListener scrollListener;
	private int scrollTargetState;

	public ChatMsgListView(Context context) {
		super(context);
		initialize(context);
	}

	public ChatMsgListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public ChatMsgListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	@Override
	public void computeScroll() {
		// While the scroller runs, each frame sets the header to the scroller's current y and asks
		// for another frame.
		if (scroller.computeScrollOffset()) {
			if (scrollTargetState == 0) {
				header.setVisibleHeight(scroller.getCurrY());
			}
			postInvalidate();
			notifyScrollListener();
		}

		super.computeScroll();
	}

	private void initialize(Context context) {
		setHeaderDividersEnabled(false);
		setFooterDividersEnabled(false);

		scroller = new Scroller(context, new DecelerateInterpolator());
		// super is used because setOnScrollListener is overridden to store the outside listener
		// instead.
		super.setOnScrollListener(this);

		// init header view
		header = new ChatMsgListViewHeader(context);
		headerContainer = (RelativeLayout)header.findViewById(R.id.chat_listview_header);
		header.setOnClickListener(null);
		addHeaderView(header);
		
		headerThreshold = AppUtil.dp2px(context, 30);
	}

	private void notifyScrollListener() {
		if (scrollListener instanceof MsgScrollListener) {
			((MsgScrollListener) scrollListener).onViewChanged(this);
		}
	}

	private void smoothScrollHeader() {
		// Cases: a closed header does nothing; a refreshing header at or under the threshold stays
		// where it is; a refreshing header above the threshold animates down to it; otherwise the
		// header animates to 0. E.g. height 90, threshold 60 and refreshing give a 400 ms scroll
		// from 90 by -30.
		int visibleHeight = header.getVisibleHeight();
		if (visibleHeight == 0) {
			return;
		}

		// while refreshing, a header not pulled past the threshold stays as it is
		if (refreshing && visibleHeight <= headerThreshold) {
			return;
		}

		int finalHeight = 0; // default: scroll back to dismiss header.
		if (refreshing && visibleHeight > headerThreshold) {
			finalHeight = headerThreshold;
		}
		
		scrollTargetState = 0;
		scroller.startScroll(0, visibleHeight, 0, finalHeight - visibleHeight, 400);
		invalidate();
	}

	public void finishRefresh() {
		if (refreshing) {
			refreshing = false;
			header.setState(0);
			smoothScrollHeader();
		} else {
			// When not refreshing, the header snaps shut with no animation.
			header.setVisibleHeight(0);
			postInvalidate();
		}
	}

	/**
	 * Changes the header height by the pulled distance.
	 *
	 * @param pullDistance
	 */
	public void onPull(float pullDistance) {
		// A negative distance shrinks the header; setVisibleHeight clamps it at 0.
		header.setVisibleHeight((int) pullDistance + header.getVisibleHeight());
		if (pullEnabled) {
			if (header.getVisibleHeight() > headerThreshold) {
				header.setState(1);
			} else {
				header.setState(0);
			}
		}
		setSelection(0); // scroll to top each time
	}

	public void setRefreshListener(MsgRefreshListener listener) {
		refreshListener = listener;
	}

	public void setPullEnabled(boolean pullEnabled) {
		this.pullEnabled = pullEnabled;
		if (!this.pullEnabled) {
			headerContainer.setVisibility(View.INVISIBLE);
			header.setState(0);
			onPull(0);
		} else {
			headerContainer.setVisibility(View.VISIBLE);
		}
	}

	public void startRefresh() {
		if (!refreshing) {
			refreshing = true;
			header.setState(2);
			if (headerThreshold > 0) {
				header.setVisibleHeight(headerThreshold);
				// A zero-length scroll leaves the scroller at the threshold, so the next
				// computeScroll applies that same height.
				scroller.startScroll(0, headerThreshold, 0, 0, 0);
				setSelection(0);
				scrollTo(0, 0);
			}
			
			if (refreshListener!=null) {
				refreshListener.refresh();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The header follows the finger at 1/1.8 of its travel, e.g. a 90 px drag grows it by
			// 50 px. It moves only at the top of the list, and an upward drag acts only while the
			// header is open.
			final float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();

			if (getFirstVisiblePosition() == 0 && pullEnabled && (header.getVisibleHeight() > 0 || deltaY > 0)) {
				onPull(deltaY / 1.8f);
				notifyScrollListener();
			}
			break;
		default:
			// Any other action ends the drag. A release past the threshold starts a refresh unless
			// one is already running, and then the header settles.
			lastY = -1; // reset
			if (getFirstVisiblePosition() == 0) {
				if (pullEnabled && !refreshing && header.getVisibleHeight() > headerThreshold) {
					refreshing = true;
					header.setState(2);
					if (refreshListener != null) {
						refreshListener.refresh();
					}
				}
				smoothScrollHeader();
			}
			break;
		}
		// The list always gets the event too, so normal scrolling still works.
		return super.onTouchEvent(ev);
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		scrollListener = l;
	}
}
