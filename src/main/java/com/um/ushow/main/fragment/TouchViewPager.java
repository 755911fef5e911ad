/*
 * ViewPager subclass that adds only the two standard constructors and otherwise keeps ViewPager's
 * behavior.
 */
package com.um.ushow.main.fragment;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class TouchViewPager extends ViewPager {

	public TouchViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TouchViewPager(Context context) {
		super(context);
	}
}
