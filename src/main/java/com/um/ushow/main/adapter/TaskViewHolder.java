/*
 * Holds the four child views of one task row, so getView can rebind a recycled row without new
 * findViewById lookups.
 */
package com.um.ushow.main.adapter;

import android.widget.Button;
import android.widget.TextView;

public class TaskViewHolder {
	public TextView taskName;
	public TextView taskState;
	public TextView gold;
	public Button finishButton;

	public TaskViewHolder(TaskListAdapter adapter) {
		this.adapter = adapter;
	}

	final TaskListAdapter adapter;
}
