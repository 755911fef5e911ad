package com.um.ushow.main.pulltorefresh.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ys.youshow.R;

/**
 * A vertical layout holding a pull header above a scrolling view (getRefreshableView). Pulling
 * down while that view is at its top shows the header; releasing past it starts a refresh, which
 * the owner ends with onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	private final TextView header;
	private final int headerHeight;
	private final int touchSlop;
	private final T refreshableView;
	private PullRefreshCallback callback;
	private boolean enabled = true;
	private boolean refreshing;
	private float downY = -1;
	private int pulled;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		// 48dp, e.g. 96 px at density 2; a pull needs twice that much finger travel.
		headerHeight = (int) (48 * context.getResources().getDisplayMetrics().density);
		header.setText(R.string.ptr_pull);
		// refreshableView is still null here, so the override puts the header into this layout.
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
		// Called from the constructor, before the subclass's own fields are set.
		refreshableView = createRefreshableView(context, attrs);
		// super: through the override, a ViewGroup would be added into itself.
		super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		// The header starts hidden.
		setHeaderShown(0);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** A view a layout puts inside this one goes into the refreshable view (the header is added first). */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (refreshableView instanceof ViewGroup) {
			((ViewGroup) refreshableView).addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	/** Whether the refreshable view is scrolled to its top, so that a pull may start. */
	protected boolean isReadyForPull() {
		return refreshableView.getScrollY() == 0;
	}

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(PullRefreshCallback callback) {
		this.callback = callback;
	}

	public void setPullToRefreshEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setText(R.string.ptr_pull);
		setHeaderShown(0);
	}

	private void setHeaderShown(int height) {
		// Clamped to 0..2×headerHeight, e.g. 0..192 px at density 2.
		header.getLayoutParams().height = Math.max(0, Math.min(height, headerHeight * 2));
		header.requestLayout();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!enabled || refreshing) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// A pull can start only when the view is at its top; otherwise -1 leaves the gesture
			// to the view.
			downY = isReadyForPull() ? ev.getY() : -1;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && downY >= 0) {
			// Only a downward move past the slop is taken; upward moves stay with the view.
			return ev.getY() - downY > touchSlop;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Gestures not taken for a pull go on as usual.
		if (!enabled || refreshing || downY < 0) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Half the finger's travel.
			pulled = (int) ((ev.getY() - downY) / 2);
			header.setText(pulled >= headerHeight ? R.string.ptr_release : R.string.ptr_pull);
			setHeaderShown(pulled);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			// Releasing past headerHeight refreshes, with the header held at its own height; a
			// cancel or a shorter pull hides it.
			if (pulled >= headerHeight && ev.getAction() == MotionEvent.ACTION_UP) {
				refreshing = true;
				header.setText(R.string.ptr_refreshing);
				setHeaderShown(headerHeight);
				onRefresh();
			} else {
				setHeaderShown(0);
			}
			// Reset so the next gesture starts from 0.
			pulled = 0;
			return true;
		}
		return true;
	}

	/** Tells the listener; views with a default action override this. */
	protected void onRefresh() {
		if (callback != null) {
			callback.onRefresh(this);
		}
	}
}
