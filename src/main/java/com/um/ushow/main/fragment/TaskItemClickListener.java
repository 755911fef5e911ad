/*
 * Handles a task row's button. When showTipDialogRes returns true the click stops there. Otherwise
 * task 3 opens the special-task dialog, task 8 does nothing, and an incomplete task 7 opens phone
 * binding. Any other task claims its reward, or shows the tip for a temporary user.
 */
package com.um.ushow.main.fragment;

import android.content.Intent;
import android.view.View;

import com.um.ushow.UShowApp;
import com.um.ushow.account.BindPhoneActivity;
import com.um.ushow.data.TaskInfo;
import com.um.ushow.dialog.LoginTaskDialog;
import com.um.ushow.main.adapter.TaskClickListener;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

class TaskItemClickListener implements TaskClickListener {
	TaskItemClickListener(TaskFragment fragment) {
		this.fragment = fragment;
	}

	final TaskFragment fragment;

	@Override
	public void onClick(View view, int position, TaskInfo taskInfo) {
		if (UShowHelper.showTipDialogRes(fragment.getActivity(), R.string.visitor_dialog_tip1, 6)) {
			return;
		}
		if (taskInfo.taskId == 3) {
			// The dialog gets the live specialTasks list and the total count, and its buttons go
			// to TaskDialogHandler.
			fragment.taskDialog = new LoginTaskDialog(fragment.getActivity(), fragment.specialTasks, fragment.totalCount);
			fragment.taskDialog.show();
			fragment.taskDialog.setCallback(new TaskDialogHandler(this));
		} else if (taskInfo.taskId == 8) {
			// task 8 has no action
		} else if (taskInfo.taskId == 7 && !taskInfo.isComplete()) {
			Intent intent = new Intent(fragment.getActivity(), BindPhoneActivity.class);
			fragment.startActivity(intent);
		} else {
			if (UShowApp.getInstance().isTemporaryUser()) {
				fragment.showTaskTip(11);
			} else {
				fragment.requestReward(taskInfo);
			}
		}
	}
}
