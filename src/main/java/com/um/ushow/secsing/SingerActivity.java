package com.um.ushow.secsing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.um.ushow.AppConfig;
import com.um.ushow.api.PacketCallback;
import com.um.ushow.data.SingerTab;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.httppacket.SingerListParser;
import com.um.ushow.settings.FeedbackActivity;
import com.um.ushow.util.AppUtil;
import com.um.ushow.util.FileUtil;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

import java.io.File;

/**
 * Singer browser with three tabs whose ids mark male, female and group lists, each shown as an
 * expandable list from SingerListParser. onCreate starts a SingerLoadTask on a background thread.
 * onResponse, when reqId matches the static requestId, stores a parser with at least three tabs to
 * a cache file and shows it. selectTab moves the underline, sets tabIndex and calls refreshList,
 * which rebuilds the adapter for that tab and expands every group. Results returned with RESULT_OK
 * are forwarded to the caller.
 */
public class SingerActivity extends Activity implements View.OnClickListener,
		PacketCallback {
	SingerListParser singerParser;
	private TextView manTab;
	private TextView ladyTab;
	private TextView groupTab;
	private View tabUnderline;

	private TextView selectedTab;
	private Thread loadThread;

	ExpandableListView singerList;
	SingerExpandableAdapter singerAdapter;
	private AssortView assortView;
	Handler handler;

	private int tabIndex;

	private void selectTab(TextView clickTab) {
		// Tapping the already selected tab does nothing.
		if (clickTab != selectedTab) {
			clickTab.setTextColor(getResources().getColor(
					R.color.tab_focus_textcolor));
			RelativeLayout.LayoutParams innerTabUnderlineLayoutParams = (RelativeLayout.LayoutParams) tabUnderline
					.getLayoutParams();

			int margin = AppUtil.dp2px(this, 15.0F);
			// Underline width is a third of the display minus a 15 dp margin on each side; 1080 px
			// with a 45 px margin gives 270.
			int size = AppUtil.getDefaultDisplay2(this).getWidth() / 3
					- margin * 2;
			innerTabUnderlineLayoutParams.width = size;
			int underLineLeft = clickTab.getLeft() + margin;
			int lastUnderLineLeft = innerTabUnderlineLayoutParams.leftMargin;
			innerTabUnderlineLayoutParams.setMargins(underLineLeft, 0, 0, 0);
			tabUnderline.setLayoutParams(innerTabUnderlineLayoutParams);
			if (selectedTab != null) {
				selectedTab.setTextColor(getResources().getColor(
						R.color.tab_textcolor));
				// The layout has already moved the underline, so the animation starts at the old
				// position relative to the new one and slides to 0 over 250 ms.
				TranslateAnimation ta = new TranslateAnimation(0,
						lastUnderLineLeft - underLineLeft, 0, 0, 1, 0, 1, 0);
				ta.setDuration(250);
				tabUnderline.startAnimation(ta);
			}
			selectedTab = clickTab;
			// Any tab other than the male and female ids maps to index 2.
			if (selectedTab.getId() == R.id.singer_man) {
				tabIndex = 0;
			} else if (selectedTab.getId() == R.id.singer_lady) {
				tabIndex = 1;
			} else {
				tabIndex = 2;
			}
			refreshList();
		}
	}

	final String getCacheFilePath() {
		StringBuilder sb = new StringBuilder();
		sb.append(AppConfig.dataDir).append(File.separator)
				.append("singerlist.dat");
		return sb.toString();
	}

	final void refreshList() {
		// Returns without touching the list when data is not loaded or the tab index is past the
		// parsed tabs.
		if (singerParser == null || singerParser.mSingerTabList == null
				|| tabIndex >= singerParser.mSingerTabList.size()) {
			return;
		}
		singerAdapter = new SingerExpandableAdapter(SingerActivity.this,
				((SingerTab) singerParser.mSingerTabList.get(tabIndex)).mSingerList);
		singerList.setAdapter(singerAdapter);
		// Every group is expanded after the adapter is set.
		int groupCount = singerAdapter.getGroupCount();
		for (int i = 0; i < groupCount; i++) {
			singerList.expandGroup(i);
		}
		// A new LetterPopup listener is attached on each refresh.
		assortView.setListener(new LetterPopup(SingerActivity.this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.singer_activity);
		singerList = (ExpandableListView) findViewById(R.id.elist);
		assortView = (AssortView) findViewById(R.id.assort);

		manTab = (TextView) findViewById(R.id.singer_man);
		manTab.setOnClickListener(this);

		ladyTab = (TextView) findViewById(R.id.singer_lady);
		ladyTab.setOnClickListener(this);

		groupTab = (TextView) findViewById(R.id.singer_group);
		groupTab.setOnClickListener(this);

		handler = new Handler();

		tabUnderline = findViewById(R.id.tab_pressed_underline_view);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.right_btn).setOnClickListener(this);

		// The load runs off the UI thread; onDestroy waits for it.
		loadThread = new Thread(new SingerLoadTask(this));
		loadThread.start();

		// Selects the male tab first; refreshList returns early if no data has arrived yet.
		selectTab(manTab);

		singerList.setOnChildClickListener(new SingerChildClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadThread != null && loadThread.isAlive()) {
			try {
				// Blocks onDestroy until the load thread finishes.
				loadThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (handler != null) {
			// Drops any queued posts so none run after destruction.
			handler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Static id that responses must match; callbacks with any other reqId are ignored.
	 */
	static int requestId = 100;

	@Override
	public void onStatus(int status, String message, int reqId) {
		if (requestId == reqId) {
			// The loading view is hidden before the error toast is shown.
			findViewById(R.id.id_loading).setVisibility(View.GONE);
			UShowHelper.showToast(getString(R.string.getwayerror), 1200);
		}
	}

	@Override
	public void onResponse(HttpResponse2 response, int reqId) {
		if (requestId == reqId) {
			findViewById(R.id.id_loading).setVisibility(View.GONE);
			if (response == null) {
				UShowHelper.showToast(getString(R.string.getwayerror), 1200);
				return;
			}
			if (!response.isSuccess()) {
				UShowHelper.showToast(getString(R.string.getwayerror), 1200);
				return;
			}
			SingerListParser singerList = response.getSingerList();
			// A parser with fewer than three tabs is not cached or shown, since tabIndex can reach
			// 2; the loading view is already hidden.
			if (singerList == null || singerList.mSingerTabList == null
					|| singerList.mSingerTabList.size() < 3) {
				return;
			}
			// Saved to the cache file before it replaces the current data and refreshes the list.
			FileUtil.saveObject(getCacheFilePath(), singerList);
			singerParser = singerList;
			refreshList();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.right_btn:
			Intent intent = new Intent(this, FeedbackActivity.class);
			intent.putExtra("feedback_type", 5);
			String feedbackTitle = getString(R.string.secsing_feedback_selectsong);
			intent.putExtra("feedname", feedbackTitle);
			this.startActivity(intent);
			break;
		case R.id.singer_man:
		case R.id.singer_lady:
		case R.id.singer_group:
			selectTab((TextView) v);
			break;
		default:
			break;
		}
	}
}
