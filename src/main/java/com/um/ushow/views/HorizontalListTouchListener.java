/*
 * Passes each touch the view receives to the list's gesture detector, whose result tells the
 * framework whether it was consumed.
 */
package com.um.ushow.views;

import android.view.MotionEvent;
import android.view.View;

class HorizontalListTouchListener implements View.OnTouchListener {

	final HorizontalListView listView;

	HorizontalListTouchListener(HorizontalListView listView) {
		this.listView = listView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return listView.gestureDetector.onTouchEvent(event);
	}

}
