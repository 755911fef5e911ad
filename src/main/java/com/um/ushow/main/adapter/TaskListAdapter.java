/*
 * Binds a list of TaskInfo objects to ListView rows, each showing a name, a gold reward, a state
 * and one action button. getView reuses rows through a TaskViewHolder kept in the view's tag. It
 * then picks the button's text and enabled state from completion, received status, visitor mode
 * and the task id. Button clicks go through a new FinishButtonListener per bind to whatever
 * TaskClickListener the owner set.
 */
package com.um.ushow.main.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.um.ushow.UShowApp;
import com.um.ushow.data.TaskInfo;
import com.ys.youshow.R;

import java.util.List;

public class TaskListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List items;
	private Context context;
	private ListView listView;
	TaskClickListener clickListener;
	/**
	 * One shared instance that consumes touches; it is attached to rows only for non-visitors.
	 */
	View.OnTouchListener touchListener = new ConsumeTouchListener(this);

	/**
	 * The list is kept by reference, so the owner's later changes appear after
	 * notifyDataSetChanged.
	 */
	public TaskListAdapter(Context con, ListView list, List data) {
		context = con;
		inflater = LayoutInflater.from(context);
		listView = list;
		items = data;
	}

	public void setClickListener(TaskClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int postion) {
		return items.get(postion);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id; TaskFragment.onItemClick indexes its task list with
		// it.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		TaskViewHolder viewHolder;
		if (view == null) {
			viewHolder = new TaskViewHolder(this);

			// Inflated with no parent, so the inflater does not apply layout params from the row
			// root.
			view = inflater.inflate(R.layout.item_task_list, null);
			viewHolder.taskName = (TextView) view.findViewById(R.id.tv_task_name);
			viewHolder.taskState = (TextView) view.findViewById(R.id.tv_task_state);
			viewHolder.gold = (TextView) view.findViewById(R.id.tv_gold);
			viewHolder.finishButton = (Button) view.findViewById(R.id.btn_finish);
			view.setTag(viewHolder);
		} else {
			viewHolder = (TaskViewHolder) view.getTag();
		}
		// The cast assumes every item in the list is a TaskInfo.
		final TaskInfo taskInfo = (TaskInfo) items.get(position);
		viewHolder.taskName.setText(taskInfo.name);
		viewHolder.gold.setText(taskInfo.gold + context.getString(R.string.task_gold));
		viewHolder.gold.setVisibility(View.VISIBLE);

		// The row shows as finished only for a non-visitor with a completed task, and task 8 also
		// needs its reward received. For example, a completed but unreceived task 8 falls to the
		// else branch and shows go_task.
		if (taskInfo.isComplete() && !UShowApp.getInstance().isVisitor() && (taskInfo.taskId != 8 || taskInfo.isReceived())) {
			viewHolder.taskState.setText(context.getString(R.string.already_finish));
			viewHolder.finishButton.setVisibility(View.VISIBLE);
			if (taskInfo.isReceived()) {
				viewHolder.finishButton.setText(context.getString(R.string.already_get));
				viewHolder.finishButton.setEnabled(false);
			} else {
				viewHolder.finishButton.setText(context.getString(R.string.get_reward));
				viewHolder.finishButton.setEnabled(true);
			}

		} else {
			viewHolder.taskState.setText(context.getString(R.string.no_finish));
			viewHolder.finishButton.setText(context.getString(R.string.go_task));
			viewHolder.finishButton.setEnabled(true);
		}

		// Tasks 3 and 8 override what the branches above set: gold is hidden and the button is
		// enabled and visible with the look_intro text.
		if (taskInfo.taskId == 3 || taskInfo.taskId == 8) {
			viewHolder.gold.setVisibility(View.GONE);
			viewHolder.finishButton.setText(context.getString(R.string.look_intro));
			viewHolder.finishButton.setEnabled(true);
			viewHolder.finishButton.setVisibility(View.VISIBLE);
		}

		// A new listener on each bind captures the current position and task, so a recycled row
		// reports the item it now shows.
		viewHolder.finishButton.setOnClickListener(new FinishButtonListener(this, position, taskInfo));

		// The button is a child of the row and children get touches first, so it still receives
		// taps while the row consumes its own.
		if (!UShowApp.getInstance().isVisitor()) {
			view.setOnTouchListener(touchListener);
		}

		return view;
	}

	/**
	 * Null observers are dropped instead of being passed to BaseAdapter.
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null)
			super.unregisterDataSetObserver(observer);
	}
}
