/*
 * Wraps a plain ScrollView so the base class's pull handling applies to scrolling content.
 */
package com.um.ushow.main.pulltorefresh.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** Pull-to-refresh around a ScrollView. */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		// The attrs are not passed on, so the inner ScrollView is built with default settings.
		return new ScrollView(context);
	}
}
