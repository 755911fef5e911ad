/*
 * Task center screen that loads the user's tasks, lists type-0 tasks and keeps type-3 tasks for
 * the task-3 dialog, and claims rewards. Task-list requests use tag 2 and reward requests use tag
 * 3. Each has one tracked id, which is reset to -1 when its callback arrives and passed to
 * isEnabled before a replacement is sent. The list reloads on resume and whenever the fragment is
 * shown again. A claimed reward marks the pending task received, updates the balance and
 * recomputes the hall's push marker.
 */
package com.um.ushow.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.um.ushow.UShowApp;
import com.um.ushow.account.BindPhoneActivity;
import com.um.ushow.account.LoginActivity;
import com.um.ushow.account.RegisterActivity;
import com.um.ushow.api.ApiRequester;
import com.um.ushow.api.PacketCallback;
import com.um.ushow.data.TaskInfo;
import com.um.ushow.dialog.LoadingDialog;
import com.um.ushow.dialog.LoginTaskDialog;
import com.um.ushow.dialog.SetUserNameDialog;
import com.um.ushow.guide.GuideManager;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.main.adapter.TaskClickListener;
import com.um.ushow.main.adapter.TaskListAdapter;
import com.um.ushow.statistics.StatisticsReporter;
import com.um.ushow.util.AppUtil;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

import java.util.ArrayList;

/**
 * 任务中心
 */
public class TaskFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, PacketCallback {

	private ListView taskList;
	private TextView failedText;
	private RelativeLayout failedLayout;
	private TextView retryButton;
	private TaskListAdapter taskAdapter;
	/**
	 * Adapter's backing list, cleared and refilled in place.
	 */
	private ArrayList normalTasks = new ArrayList();

	/**
	 * Type-3 tasks, shown in LoginTaskDialog and indexed by TaskDialogHandler.
	 */
	ArrayList specialTasks = new ArrayList();
	/**
	 * 正在领取奖励的任务
	 */
	private TaskInfo pendingTask = null;
	private LoadingDialog loadingDialog = null;
	/**
	 * -1 means no reward request is pending.
	 */
	int rewardRequestId = -1;

	private int taskRequestId = -1;

	public TaskFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_task, null);
		TextView title = (TextView) root.findViewById(R.id.title);
		ImageButton backButton = (ImageButton) root.findViewById(R.id.back);
		backButton.setOnClickListener(new BackButtonListener(this));
		title.setText(getString(R.string.task));
		taskList = (ListView) root.findViewById(R.id.lv_task);
		failedLayout = (RelativeLayout) root.findViewById(R.id.load_failed);

		failedText = (TextView) root.findViewById(R.id.failed_txt);
		retryButton = (TextView) root.findViewById(R.id.cation_retry);
		retryButton.setOnClickListener(this);
		taskAdapter = new TaskListAdapter(getActivity(), taskList, normalTasks);
		taskAdapter.setClickListener(taskClickListener);
		taskList.setAdapter(taskAdapter);
		taskList.setOnItemClickListener(this);
		GuideManager.incrementTaskViewDisplay(getActivity());
		return root;
	}

	private void dismissLoadingDialog() {
		if (null != loadingDialog) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}

	}

	private void dismissTaskDialog() {
		if (taskDialog != null) {
			taskDialog.cancel();
			taskDialog = null;

		}
	}

	@Override
	public void onStatus(int resultCode, String statusMessage, int what) {
		// A tag-2 failure shows the error panel; a tag-3 failure closes both dialogs and shows the
		// reward-failure toast.
		if (2 == what) {
			taskRequestId = -1;
			showError(resultCode);

		} else if (3 == what) {
			rewardRequestId = -1;
			dismissLoadingDialog();
			dismissTaskDialog();
			UShowHelper.showToast(getString(R.string.get_reward_fail), 2000);
		}
	}

	@Override
	public void onResponse(HttpResponse2 response, int what) {
		if (what == 2) {
			taskRequestId = -1;
			if (response.isSuccess()) {
				normalTasks.clear();
				// requestTasks has already emptied normalTasks, but specialTasks keeps its last
				// entries until a successful response.
				specialTasks.clear();
				TaskInfo[] tasks = response.getTasks();
				// The response's data int becomes the total passed to LoginTaskDialog.
				totalCount = response.getDataInt();
				if (tasks != null && tasks.length > 0) {
					// 过滤掉id==8 的任务

					for (int i = 0; i < tasks.length; ++i) {
						// Task 8 goes into neither list, and types other than 0 and 3 are dropped.
						if (tasks[i].taskId == 8) {
							continue;
						}
						if (tasks[i].type == 0) {
							normalTasks.add(tasks[i]);
						}

						if (tasks[i].type == 3) {
							specialTasks.add(tasks[i]);
						}

					}
					taskAdapter.notifyDataSetChanged();
				} else {
					// A successful but empty list shows the no-task message without retry.
					showError(-10);
				}

			} else {
				showError(0);
			}

		} else if (what == 3) {
			rewardRequestId = -1;
			dismissLoadingDialog();
			String msg = getString(R.string.get_success);
			if (response.isSuccess()) {
				if (null != pendingTask) {
					// The task is marked received locally, so the row and the dialog update
					// without a reload.
					pendingTask.setReceived(true);
					if (this.taskDialog != null) {
						this.taskDialog.refreshItems();
					}

					pendingTask = null;
					taskAdapter.notifyDataSetChanged();
					updateRedDot();

				}
				UShowApp myApp = (UShowApp) getActivity().getApplication();
				// The response's data int becomes the user's balance.
				myApp.getUserInfo().setBalance(response.getDataInt());

				if (GuideManager.showReceivedCoinsTip(getActivity(), taskList)) {
					dismissTaskDialog();
				}
			} else {
				msg = getString(R.string.get_reward_fail);
			}
			UShowHelper.showToast(msg, 2000);

		}

	}

	@Override
	public void onHiddenChanged(boolean state) {
		super.onHiddenChanged(state);

		// Reloads each time the fragment is shown again.
		if (!state) {
			reloadTasks();
		}
	}

	LoginTaskDialog taskDialog;

	 /**
	  * Shows the temporary-user tip; its left button goes to SetUserNameClickListener with the
	  * same type.
	  */
	 public void showTaskTip(int type) {
	 SetUserNameDialog dialog = new SetUserNameDialog(type,getActivity(),
	 getString(R.string.get_task_temporary_tip),null,null,false);
	 dialog.setLeftListener(new SetUserNameClickListener(this,type));
	 dialog.show();
	 }

	private void updateRedDot() {
		// The marker is turned off, then on again if any normal or special task is complete but
		// not received; nothing happens while hallView is null.
		if (LiveHallFragment.hallView != null) {
			LiveHallFragment.hallView.setPushActive(false);
			for (int j = 0; j < normalTasks.size(); j++) {
				TaskInfo taskInfo = (TaskInfo) normalTasks.get(j);
				if (taskInfo.isComplete() && !taskInfo.isReceived()) {
					LiveHallFragment.hallView.setPushActive(true);
					break;
				}
			}
			if (!LiveHallFragment.hallView.isPushActive()) {
				for (int j = 0; j < specialTasks.size(); j++) {
					TaskInfo taskInfo = (TaskInfo) specialTasks.get(j);
					if (taskInfo.isComplete() && !taskInfo.isReceived()) {
						LiveHallFragment.hallView.setPushActive(true);
						return;
					}
				}
			}
		}
	}

	private void reloadTasks() {
		// Hides the failure panel before requesting the list.
		taskList.setVisibility(View.VISIBLE);
		failedLayout.setVisibility(View.GONE);
		requestTasks();
	}

	private void requestTasks() {
		ApiRequester api = UShowApp.getInstance().getRequestManager();
		if (taskRequestId != -1) {
			api.isEnabled(taskRequestId, true);
		}
		// Visitors get a visible selector because only their row taps act, and others get a
		// transparent one. normalTasks is emptied at once, so no rows show until the response.
		taskRequestId = api.requestTaskList(UShowApp.getInstance().getUid(), this, 2);

		if (UShowApp.getInstance().isVisitor()) {
			taskList.setSelector(R.drawable.item_attention_selector);
		} else {
			taskList.setSelector(android.R.color.transparent);
		}
		normalTasks.clear();
		taskAdapter.notifyDataSetChanged();
	}

	void requestReward(TaskInfo taskInfo) {
		// Only when isNotCheating returns true; otherwise the claim does nothing. pendingTask is
		// set before the request so the tag-3 response can mark it.
		if (AppUtil.isNotCheating(getActivity())) {
			showLoadingDialog();
			pendingTask = taskInfo;
			ApiRequester api = UShowApp.getInstance().getRequestManager();
			if (rewardRequestId != -1) {
				api.isEnabled(rewardRequestId, true);
			}

			rewardRequestId = api.requestUserTask(UShowApp.getInstance().getUid(), taskInfo.taskId, this, 3);

		}
	}

	private void showLoadingDialog() {
		// Replaces any open loading dialog; cancelling it goes to DialogCancelListener.
		dismissLoadingDialog();
		loadingDialog = LoadingDialog.showLoading(getActivity(), getString(R.string.loading_wait));
		loadingDialog.setCancelable(true);
		loadingDialog.setOnCancelListener(new DialogCancelListener(this));
	}

	public void showError(int statusCode) {
		// -1000 gives no network with retry, -10 gives no tasks without retry, and any other code
		// gives server busy with retry.
		taskList.setVisibility(View.GONE);
		failedLayout.setVisibility(View.VISIBLE);
		retryButton.setVisibility(View.VISIBLE);
		if (statusCode == -1000) {
			failedText.setText(getString(R.string.is_no_net));
		} else if (statusCode == -10) {
			failedText.setText(getString(R.string.not_task_data));
			retryButton.setVisibility(View.GONE);
		} else {
			failedText.setText(getString(R.string.is_server_busy));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cation_retry:
			reloadTasks();
			break;

		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// id is the row position from TaskListAdapter.getItemId, checked against normalTasks.
		if (!(0 <= id && id < normalTasks.size())) {
			return;
		}
		// Row taps act only for visitors; other users act through the row buttons.
		if (!UShowApp.getInstance().isVisitor()) {
			return;
		}
		TaskInfo taskInfo = (TaskInfo) normalTasks.get((int) id);
		// Task 1 opens registration and task 7 picks a screen by account state. Any other task
		// opens login, and task 3 logs an event first.
		if (taskInfo.taskId == 1) {
			StatisticsReporter.logEvent1(3);
			Intent intent = new Intent(getActivity(), RegisterActivity.class);
			startActivity(intent);
		} else if (taskInfo.taskId == 7) {
			if (UShowApp.getInstance().isVisitor()) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			} else if (UShowApp.getInstance().isTemporaryUser()) {
				showTaskTip(11);
			} else {
				Intent intent = new Intent(getActivity(), BindPhoneActivity.class);
				startActivity(intent);
			}

		} else {
			if (taskInfo.taskId == 3) {
				StatisticsReporter.logEvent4(2);
			}
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Skips the reload while the fragment is being removed.
		if (!isRemoving()) {
			reloadTasks();
		}
	}

	/**
	 * Index into specialTasks, set by TaskDialogHandler; -1 before the first claim from the
	 * dialog.
	 */
	int selectedPosition = -1;
	/**
	 * -1 until a task-list response arrives.
	 */
	int totalCount = -1;
	TaskClickListener taskClickListener = new TaskItemClickListener(this);

}
