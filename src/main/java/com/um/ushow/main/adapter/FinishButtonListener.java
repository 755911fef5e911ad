/*
 * Click listener for a task row's button that forwards the click to the adapter's
 * TaskClickListener, passing the row position and task captured when the row was bound. The
 * adapter's listener is read at click time, so one set later still applies, and nothing happens
 * while it is null.
 */
package com.um.ushow.main.adapter;

import android.view.View;

import com.um.ushow.data.TaskInfo;

class FinishButtonListener implements View.OnClickListener {
	FinishButtonListener(TaskListAdapter adapter,int position,TaskInfo taskInfo) {
		this.adapter = adapter;
		this.position = position;
		this.task = taskInfo;
	}
	private final int position;
	final TaskListAdapter adapter;
	private final TaskInfo task;
	@Override
	public void onClick(View v) {
		if(adapter.clickListener!=null){
			adapter.clickListener.onClick(v,position,task);
		}
	}
}
