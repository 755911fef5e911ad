/*
 * Drives a four-state header from onTouchEvent and a load-more footer from the list's own scroll
 * callbacks. The header is a non-selectable header row hidden by a negative top padding; pulling
 * shrinks that padding, and REFRESHING pins the row fully shown. The footer row and a spacer share
 * one non-selectable footer view. loadMore runs after a footer tap or an idle scroll at the end,
 * and the loadingMore flag blocks repeats until onLoadMoreComplete. The list registers itself as
 * its own scroll listener and forwards both callbacks to any listener set from outside.
 */
package com.um.ushow.main.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ys.youshow.R;

/**
 * ListView with a pull-down header that refreshes (PullToRefreshListener.onRefresh) and a footer
 * that loads the next page (onLoadMore) when the end of the list is reached or the footer is
 * tapped. The owner calls onRefreshComplete / onLoadMoreComplete when its request is done, and
 * setHasMore(false) after the last page.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * PULL: the header is partly shown; RELEASE: it is pulled past its height, so lifting the
	 * finger refreshes; REFRESHING: it stays pinned until onRefreshComplete.
	 */
	private static final int IDLE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;

	private PullToRefreshListener listener;
	private OnScrollListener scrollListener;
	private LinearLayout header;
	private TextView headerText;
	private ProgressBar headerProgress;
	private int headerHeight;
	/**
	 * 12dp in pixels (24 at density 2), used as the rows' vertical padding and as the gap left of
	 * the text.
	 */
	private int pad;
	private LinearLayout footer;
	private TextView footerText;
	private ProgressBar footerProgress;
	private View footerSpace;

	private int state = IDLE;
	private boolean refreshEnabled = true;
	private boolean loadMoreEnabled = false;
	private boolean hasMore = true;
	private boolean loadingMore = false;
	/**
	 * -1 means no pull is being tracked, because the gesture began while the header row was
	 * scrolled off.
	 */
	private float downY = -1;
	private boolean interceptTouch = true;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		header = row(context, pad);
		headerProgress = (ProgressBar) header.getChildAt(0);
		headerText = (TextView) header.getChildAt(1);
		// Measured unbounded, so headerHeight is the row's natural height, top and bottom pad
		// included, taken before the row is hidden.
		header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = header.getMeasuredHeight();
		// setHeaderTop adds pad, so the top padding becomes pad - headerHeight, which cancels the
		// row's height and hides it.
		setHeaderTop(-headerHeight);
		addHeaderView(header, null, false);

		footer = row(context, pad);
		footerProgress = (ProgressBar) footer.getChildAt(0);
		footerText = (TextView) footer.getChildAt(1);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		footerSpace = new View(context);
		LinearLayout footerBox = new LinearLayout(context);
		footerBox.setOrientation(LinearLayout.VERTICAL);
		footerBox.addView(footer);
		// The spacer starts at height 0; setFooterSpace grows it.
		footerBox.addView(footerSpace, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addFooterView(footerBox, null, false);
		updateFooter();
		// super is needed because this class overrides setOnScrollListener to store an outside
		// listener instead.
		super.setOnScrollListener(this);
	}

	private static LinearLayout row(Context context, int pad) {
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER);
		row.setPadding(0, pad, 0, pad);
		ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progress.setVisibility(View.GONE);
		row.addView(progress);
		TextView text = new TextView(context);
		text.setPadding(pad, 0, 0, 0);
		row.addView(text);
		return row;
	}

	public void setOnRefreshListener(PullToRefreshListener listener) {
		this.listener = listener;
	}

	public void setRefreshEnabled(boolean enabled) {
		refreshEnabled = enabled;
	}

	public void setLoadMoreEnabled(boolean enabled) {
		loadMoreEnabled = enabled;
		updateFooter();
	}

	public void setHasMore(boolean more) {
		hasMore = more;
		updateFooter();
	}

	public boolean hasMore() {
		return hasMore;
	}

	/** Shows the refreshing header and asks the listener for new data. */
	public void startRefresh() {
		setRefreshing(true);
		if (listener != null) {
			listener.onRefresh();
		}
	}

	/** Shows (true) or hides the refreshing header without calling the listener. */
	public void setRefreshing(boolean refreshing) {
		if (refreshing) {
			setState(REFRESHING);
		} else {
			// Hiding goes through onRefreshComplete, so both paths leave the state IDLE.
			onRefreshComplete();
		}
	}

	public void onRefreshComplete() {
		setState(IDLE);
	}

	public void onLoadMoreComplete() {
		loadingMore = false;
		updateFooter();
	}

	/** A blank space of this height below the footer, so short lists can still scroll. */
	public void setFooterSpace(int height) {
		footerSpace.getLayoutParams().height = Math.max(0, height);
		footerSpace.requestLayout();
	}

	public void setHeaderTextColor(int color) {
		headerText.setTextColor(color);
		footerText.setTextColor(color);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	private void loadMore() {
		// Nothing starts while a page or a refresh is in flight, after the last page, or with no
		// listener, so a footer tap and an idle scroll at the end give at most one request at a
		// time.
		if (loadMoreEnabled && hasMore && !loadingMore && state != REFRESHING && listener != null) {
			loadingMore = true;
			updateFooter();
			listener.onLoadMore();
		}
	}

	private void updateFooter() {
		footer.setVisibility(loadMoreEnabled ? View.VISIBLE : View.GONE);
		footerProgress.setVisibility(loadingMore ? View.VISIBLE : View.GONE);
		// Text priority: loading first, then more to load, then no more.
		footerText.setText(loadingMore ? R.string.ptr_loading : hasMore ? R.string.ptr_load_more : R.string.ptr_no_more);
	}

	private void setHeaderTop(int top) {
		// Only the top padding changes; top is the offset of the row's top edge: 0 is fully shown,
		// -headerHeight is hidden.
		header.setPadding(header.getPaddingLeft(), top + pad, header.getPaddingRight(), header.getPaddingBottom());
	}

	private void setState(int newState) {
		state = newState;
		headerProgress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		headerText.setText(state == RELEASE ? R.string.ptr_release
				: state == REFRESHING ? R.string.ptr_refreshing : R.string.ptr_pull);
		// PULL and RELEASE leave the position to the touch handler, which sets it right after.
		if (state == REFRESHING) {
			setHeaderTop(0);
		} else if (state == IDLE) {
			setHeaderTop(-headerHeight);
		}
	}

	/** false: the list leaves touches to a child that scrolls itself (a pager or text in a header). */
	public void setInterceptTouchEnabled(boolean enabled) {
		interceptTouch = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return interceptTouch && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// During a refresh, touches do not change the header, which stays pinned.
		if (refreshEnabled && state != REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A pull is tracked only while the header row is the first visible position.
				downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				// A gesture that scrolls the list back to the top partway through starts the pull
				// from that point.
				if (downY < 0 && getFirstVisiblePosition() == 0) {
					downY = ev.getY();
				}
				if (downY >= 0) {
					// Half the finger's travel: with a 60px header, 150px down gives 75, so the
					// state is RELEASE and the header row grows 15px past its height.
					int pulled = (int) ((ev.getY() - downY) / 2);
					if (pulled > 0) {
						setState(pulled >= headerHeight ? RELEASE : PULL);
						setHeaderTop(pulled - headerHeight);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				downY = -1;
				// Only a real lift past the header refreshes; a cancel or a short pull hides the
				// header again.
				if (state == RELEASE && ev.getAction() == MotionEvent.ACTION_UP) {
					startRefresh();
				} else if (state == PULL || state == RELEASE) {
					setState(IDLE);
				}
				break;
			}
		}
		// The list still scrolls with every event, whether or not a pull is tracked.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// There must be at least one row besides the header and footer, so an empty list does not
		// load; the last position is the footer view, which must be in sight.
		if (scrollState == SCROLL_STATE_IDLE && getCount() > getHeaderViewsCount() + getFooterViewsCount()
				&& getLastVisiblePosition() >= getCount() - 1) {
			loadMore();
		}
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
