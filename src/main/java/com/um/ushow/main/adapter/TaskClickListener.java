/*
 * Callback for a task row's button, given the clicked view, row position and task.
 */
package com.um.ushow.main.adapter;

import android.view.View;

import com.um.ushow.data.TaskInfo;

public interface TaskClickListener {

	public void onClick(View view, int position, TaskInfo taskInfo);
}
