/*
 * Touch listener that reports every touch event as handled, so any view it is set on consumes all
 * of its own touches.
 */
package com.um.ushow.main.adapter;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {
	ConsumeTouchListener(TaskListAdapter adapter) {
		this.adapter = adapter;
	}

	final TaskListAdapter adapter;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
