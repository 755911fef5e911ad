/*
 * List adapter that renders PayAgent entries from the list given at construction. Each row is
 * labelled with the agent's name and id, and a mark is shown on the row matching the activity's
 * selectedAgent.
 */
package com.um.ushow.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.ushow.data.PayAgent;
import com.ys.youshow.R;

import java.util.List;

public class PayAgentAdapter extends BaseAdapter {

	final PayAgentActivity activity;

	public PayAgentAdapter(PayAgentActivity activity, Context context,
			List items) {
		this.activity = activity;
		this.context = context;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
	}

	@Override
	public int getCount() {

		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		PayAgent  user = (PayAgent) items.get(position);

		// Rows are recycled through convertView, so the code below sets both the text and the mark
		// visibility on every call.
		if (convertView == null) {
			// 加载每一项的布局
			convertView = inflater.inflate(R.layout.agent_list_item, null);
		}

		// 显示名字
		TextView textView = ((TextView) convertView
				.findViewById(R.id.text_view));
		ImageView selMark = (ImageView) convertView
				.findViewById(R.id.id_sel_mark);
		String name = user.name;
		// An agentId of 0 shows the bare name. For example, name "A" with id 12 shows "A(12)".
		if (user.agentId != 0) {
			name = name + "(" + user.agentId + ")";
		}
		textView.setText(name);
		// With no selection, selectedAgentId is 0 and only position 0 can be marked, and only if
		// that agent's id is also 0. With a selection id of 12, every row whose id is 12 is
		// marked.
		int selectedAgentId = activity.selectedAgent == null ? 0 : activity.selectedAgent.agentId;
		if ((selectedAgentId == user.agentId)
				&& (selectedAgentId != 0 || position == 0)) {
			selMark.setVisibility(View.VISIBLE);
		} else {
			selMark.setVisibility(View.GONE);
		}

		return convertView;
	}

	private Context context;
	private LayoutInflater inflater;
	private List items;

}
