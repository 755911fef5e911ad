/*
 * Lets the user pick a recharge agent and returns the choice to the caller. onCreate requests the
 * agent list (request type 98). onResponse puts a "no selection" entry first, preselects the agent
 * whose uid matches the "agent" Intent extra, and fills the list. Taps go to
 * AgentItemClickListener. finish returns the selected agent's uid and name with result code 1001,
 * or no extras when nothing is selected.
 */
package com.um.ushow.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.um.ushow.UShowApp;
import com.um.ushow.api.ApiRequester;
import com.um.ushow.api.PacketCallback;
import com.um.ushow.data.PayAgent;
import com.um.ushow.httppacket.AgentListPacket;
import com.um.ushow.httppacket.HttpResponse2;
import com.ys.youshow.R;

import java.util.ArrayList;
import java.util.List;

public class PayAgentActivity extends Activity implements
		PacketCallback, View.OnClickListener {
	private ListView agentList;
	private View loadingView;
	private ApiRequester taskManager;
	/**
	 * Id of the outstanding agent list request, or -1; onDestroy passes it to isEnabled before
	 * dropping it.
	 */
	private int requestId = -1;
	List agents = new ArrayList();
	/**
	 * Read as an int extra and widened to long; defaults to 0 when the caller gives no agent.
	 */
	long agentId;
	PayAgent selectedAgent = null;
	private PayAgentAdapter agentAdapter;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (requestId != -1) {
			if (taskManager != null) {
				taskManager.isEnabled(requestId, true);
			}
			requestId = -1;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	public void finish() {
		Intent data = new Intent();
		if (selectedAgent != null) {
			data.putExtra("agent_uid", selectedAgent.uid);
			data.putExtra("agent_name", selectedAgent.name);
		}
		// Result code 1001 is set even when no agent was chosen, so callers must check for the
		// extras.
		setResult(1001, data);
		super.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.layout_agent);
		Intent in = getIntent();
		agentId = in.getIntExtra("agent", 0);
		
		taskManager = ((UShowApp) getApplication()).getRequestManager();
		ImageButton bkButton = (ImageButton) findViewById(R.id.back);
		bkButton.setOnClickListener(this);

		TextView tltleText = (TextView) findViewById(R.id.title);
		tltleText.setText(getString(R.string.agent_sel));
		agentList = (ListView) findViewById(R.id.id_agent_lst);
		loadingView = findViewById(R.id.id_agent_loading);
		agentList.setFocusableInTouchMode(true);
		agentList.setOnItemClickListener(new AgentItemClickListener(this));
		// The request reports back through this activity's onResponse or onStatus with type 98.
		requestId = taskManager.requestRechargeAgent(this, 98);

	}

	@Override
	public void onStatus(int rt, String msg, int arg) {
		requestId = -1;
	}

	@Override
	public void onResponse(HttpResponse2 response, int type) {
		requestId = -1;
		if (98 == type) {
			AgentListPacket packet = response.getAgentListPacket();
			// An empty or missing list leaves the loading view showing and the list hidden.
			if (packet != null && packet.agents != null
					&& packet.agents.size() > 0) {
				agents = packet.agents;
				// The added entry goes at index 0, so server agents shift down one position in the
				// adapter.
				agents.add(0, new PayAgent(0, 0L, this
						.getString(R.string.agent_nosel)));
				int len = agents.size();
				for (int i = 0; i < len; i++) {
					// First match wins; with agentId 0 this picks the first entry whose uid is 0.
					if (((PayAgent) (agents.get(i))).uid == agentId) {
						selectedAgent = ((PayAgent) (agents.get(i)));
						break;
					}
				}
				agentList.setVisibility(View.VISIBLE);
				agentAdapter = new PayAgentAdapter(this, this, agents);
				agentList.setAdapter(agentAdapter);
				loadingView.setVisibility(View.GONE);
			}
		}
	}

}
