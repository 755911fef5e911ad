/*
 * Handles the two buttons of the dialog that TaskItemClickListener opens for task 3. The top
 * button shows the tip for a temporary user; otherwise it claims the reward for the special task
 * whose index is in the clicked view's tag.
 */
package com.um.ushow.main.fragment;

import android.view.View;

import com.um.ushow.UShowApp;
import com.um.ushow.data.TaskInfo;
import com.um.ushow.dialog.ViewActionListener;

class TaskDialogHandler implements ViewActionListener {
	TaskDialogHandler(TaskItemClickListener listener) {
		this.listener = listener;
	}

	final TaskItemClickListener listener;

	@Override
	public void onTopClick(View view) {
		if (UShowApp.getInstance().isTemporaryUser()) {
			listener.fragment.showTaskTip(11);
		} else {
			// The tag must be an Integer index into specialTasks; an index at or past its size is
			// ignored.
			listener.fragment.selectedPosition = (Integer) view.getTag();
			if (listener.fragment.specialTasks.size() > listener.fragment.selectedPosition) {
				TaskInfo taskInfo = (TaskInfo) listener.fragment.specialTasks.get(listener.fragment.selectedPosition);
				listener.fragment.requestReward(taskInfo);
			}
		}
	}

	@Override
	public void onBottomClick(View view) {
		// Only clears the fragment's reference; the dialog is not cancelled here.
		listener.fragment.taskDialog = null;
	}
}
