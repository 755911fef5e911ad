/*
 * Shows a list of recommended apps that is built entirely in code and fetched page by page for
 * category 14 through PacketSender. onCreate builds the views, sends the request for page 1,
 * registers a broadcast receiver and starts the download service. Replies arrive in onResponse,
 * which sets each AppInfo's download position and formatted size, appends it to the shared items
 * list, and switches the status and footer views. onFailure steps the page back and shows an error
 * state instead. The loading and requesting flags, cleared only by those two callbacks, hold back
 * new requests while one is pending.
 */
package um.marketsdk.android.ui.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import um.marketsdk.android.downloadmanagement.db.DownloadConfig;
import um.marketsdk.android.downloadmanagement.db.UpdateInfoStore;
import um.marketsdk.android.downloadmanagement.downloader.DownloadService;
import um.marketsdk.android.listener.ResponseListener;
import um.marketsdk.android.network.connection.PacketListener;
import um.marketsdk.android.network.connection.PacketSender;
import um.marketsdk.android.network.datapacket.AppInfo;
import um.marketsdk.android.network.datapacket.DataPacket;
import um.marketsdk.android.network.packet.OutPacket;
import um.marketsdk.android.network.packet.PacketCallback;
import um.marketsdk.android.network.packet.RequestPacket;
import um.marketsdk.android.ui.adapter.AppListAdapter;
import um.marketsdk.android.ui.common_views.CustomListView;
import um.marketsdk.android.util.DownloadFailureReporter;
import um.marketsdk.android.util.NetworkUtil;

public class RecommendActivity extends FragmentActivity implements View.OnClickListener,
		ResponseListener, PacketListener {
	/**
	 * Static, so every instance of this activity shares it; resetListIfNeeded sets it back to
	 * false when it acts on it.
	 */
	private static boolean reloading = false;
	private CustomListView listView;
	/**
	 * Package-private so that StateUpdateReceiver_Rank can call notifyDataSetChanged on it.
	 */
	AppListAdapter adapter;
	/**
	 * Passed as the category argument of reloadWhenEmpty, whose only handled case is 0; initViews
	 * and resetListIfNeeded set it to 0.
	 */
	int position = 0;
	private FrameLayout footerLayout;
	private LinearLayout loadingLayout;
	private Button moreButton;
	/**
	 * True from the moment requestPage builds a packet until onResponse or onFailure handles
	 * category 14.
	 */
	boolean loading = false;
	/**
	 * Cleared by the same two callbacks; reloadWhenEmpty refuses to start a reload while it is
	 * set.
	 */
	private boolean requesting = false;
	/**
	 * Raw list of AppInfo objects shared with the adapter and the broadcast receiver; onResponse
	 * only appends to it, and reloadWhenEmpty clears it.
	 */
	List items = new ArrayList();
	Handler handler = new Handler();
	/**
	 * One-based page number sent in the request; loadNextPage raises it and onFailure lowers it
	 * again.
	 */
	int page = 1;
	LinearLayout statusLayout;
	private ProgressBar progressBar;
	private TextView statusText;

	/**
	 * Returns true when the progress bar was not visible before the call. Views change only when
	 * paramInt is negative: true shows the loading text with the spinner, false shows the retry
	 * text and hides the spinner. For example, a failure with an empty list calls it with
	 * (statusLayout, false, -1), so the spinner becomes GONE and the retry prompt appears.
	 */
	boolean showLoadingState(View paramView, boolean paramBoolean,
			int paramInt) {
		boolean flag = false;
		if (paramView == null)
			return flag;
		if ((this.statusText == null) || (this.progressBar == null))
			return flag;
		flag = this.progressBar.getVisibility() != View.VISIBLE;
		if (paramBoolean) {
			if (paramInt < 0) {
				this.statusText.setText("正在努力加载中");
				this.progressBar.setVisibility(View.VISIBLE);
			}
		} else if (paramInt < 0) {
			this.statusText.setText("网络不给力，点击重新加载");
			this.progressBar.setVisibility(View.GONE);
		}
		return flag;
	}

	private void loadNextPage(int category) {
		switch (category) {
		// Only category 14 pages. The counter is advanced before the request and onFailure steps it
		// back if the request fails.
		case 14:
			page++;
			requestPage(page, category);
			break;
		default:
			break;
		}
	}

	/**
	 * For category 14 this builds one DataPacket that carries the page number and sends it wrapped
	 * in a RequestPacket. Any other category builds no packet, so nothing is sent.
	 */
	final void requestPage(int page, int category) {
		DataPacket localDataPacket = null;
		switch (category) {
		case 14:
			// This guard keeps a second request from starting while one is in flight. The flag is
			// cleared only by onResponse or onFailure.
			if ((loading) || (14 != category))
				break;
			localDataPacket = new DataPacket(
					Integer.valueOf(14), null,
					Integer.valueOf(15),
					Integer.valueOf(page), null);
			loading = true;
			if (!this.requesting)
				this.requesting = true;
			// The footer spinner is used only once items already exist; on the first load the
			// full-screen statusLayout shows progress instead.
			if (this.items.size() > 0)
				updateFooterVisibility(loading);
			break;
		default:
			break;
		}
		if (localDataPacket != null) {
			ArrayList localArrayList = new ArrayList();
			localArrayList.add(localDataPacket);
			// The same category value goes to both the request and the callback, so the reply
			// comes back to onResponse or onFailure tagged with 14.
			PacketSender.send(new RequestPacket(this, category, localArrayList),
					new PacketCallback(this, category), this);
		}

	}

	/**
	 * Has no effect while page is 1 or less, or while the list is empty. The swap uses INVISIBLE
	 * rather than GONE, so the footer keeps its 55dp height either way.
	 */
	private void updateFooterVisibility(boolean loading) {
		if(page<=1){
			return;
		}
		if (items.size() > 0) {
			if (loading) {
				this.moreButton.setVisibility(View.INVISIBLE);
				this.loadingLayout.setVisibility(View.VISIBLE);
			} else {
				this.moreButton.setVisibility(View.VISIBLE);
				this.loadingLayout.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void onScrollPosition(final int position, int count) {
	}

	/**
	 * Builds the screen top to bottom: a 48dp header bar with a title and a back button,
	 * statusLayout holding a spinner and a text, and the list, all inside a vertical LinearLayout.
	 * initContent later assigns footerLayout and loadingLayout again, and the list footer uses
	 * those later views.
	 */
	private void initViews(){
		position=0;
		page=1;
		footerLayout = new FrameLayout(this);
		android.widget.AbsListView.LayoutParams localLayoutParams = new android.widget.AbsListView.LayoutParams(
				-1, -2);
		footerLayout.setLayoutParams(localLayoutParams);
		footerLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		//loading bar
		loadingLayout = new LinearLayout(this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				-1, AppListAdapter.dpToPx(this, 55));
		loadingLayout.setLayoutParams(layoutParams);
		loadingLayout.setGravity(17);
		loadingLayout.setVisibility(View.INVISIBLE);
		loadingLayout.setId(1);

		// This local layout, not the field with the same name, becomes the content view.
		LinearLayout footerLayout = new LinearLayout(this);
		android.widget.AbsListView.LayoutParams localLayoutParams1 = new android.widget.AbsListView.LayoutParams(
				-1, -1);
		footerLayout.setOrientation(LinearLayout.VERTICAL);
		footerLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		footerLayout.setLayoutParams(localLayoutParams1);
		// 头
		RelativeLayout header = new RelativeLayout(this);
		android.widget.RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,AppListAdapter.dpToPx(this, 48)
				);
		header.setBackgroundColor(Color.parseColor("#ffbe26"));
		header.setLayoutParams(rl);
		TextView name = new TextView(this);
		RelativeLayout.LayoutParams pl = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		pl.addRule(RelativeLayout.CENTER_HORIZONTAL,-1);
		name.setText("精选应用");
		name.setTextColor(Color.WHITE);
		name.setTextSize(20);
		name.setGravity(Gravity.CENTER);
		name.setLayoutParams(pl);
		//返回
		
		ImageButton  backBtn = new ImageButton(this);
		RelativeLayout.LayoutParams btnPl = new RelativeLayout.LayoutParams(
				AppListAdapter.dpToPx(this, 26),AppListAdapter.dpToPx(this, 26));
		btnPl.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
		btnPl.addRule(RelativeLayout.CENTER_VERTICAL,-1);
		btnPl.bottomMargin=AppListAdapter.dpToPx(this, 5);
		btnPl.topMargin=AppListAdapter.dpToPx(this, 5);
		btnPl.rightMargin = AppListAdapter.dpToPx(this, 15);
		btnPl.leftMargin = AppListAdapter.dpToPx(this, 10);
		backBtn.setBackgroundDrawable(loadBackIcon());
		backBtn.setLayoutParams(btnPl);
		backBtn.setOnClickListener(new BackClickListener(this));
		header.addView(name);
		header.addView(backBtn);
		statusLayout = new LinearLayout(this);
		LinearLayout.LayoutParams statusparam = new LinearLayout.LayoutParams(
				-1, -1);
		statusparam.gravity=Gravity.CENTER;
		statusLayout.setGravity(Gravity.CENTER);
		statusLayout.setOrientation(LinearLayout.HORIZONTAL);
		statusLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		statusLayout.setLayoutParams(statusparam);
		progressBar = new ProgressBar(this, null,
				android.R.attr.progressBarStyleSmall);
		progressBar.setId(2);
		LinearLayout.LayoutParams loadparam = new LinearLayout.LayoutParams(
				-2, -2);
		loadparam.gravity=Gravity.CENTER;
		loadparam.rightMargin = AppListAdapter.dpToPx(this, 4);
		progressBar.setLayoutParams(loadparam);
		statusText = new TextView(this);
		LinearLayout.LayoutParams statusTextParams = new LinearLayout.LayoutParams(
				-2, -2);
		statusTextParams.gravity=Gravity.CENTER;
		statusTextParams.leftMargin = AppListAdapter.dpToPx(this, 2);
		// Starts in the loading state because onCreate sends the first request right after this
		// method returns.
		statusText.setText("正在努力加载中");
		statusText.setTextColor(Color.parseColor("#000000"));
		statusText.setTextSize(15);
		statusText.setLayoutParams(statusTextParams);
		statusLayout.addView(progressBar);
		statusLayout.addView(statusText);
		listView = new CustomListView(this);
		LinearLayout.LayoutParams listParam = new LinearLayout.LayoutParams(-1,
				-1);
		listView.setLayoutParams(listParam);
		listView.setDividerHeight(2);
		listView.setFadingEdgeLength(0);
		listView.setDivider(NetworkUtil.loadAssetDrawable("img_bg_line.png", this));
		listView.setBackgroundColor(Color.parseColor("#ffffff"));
		footerLayout.addView(header);
		footerLayout.addView(statusLayout);
		footerLayout.addView(listView);
		setContentView(footerLayout);
		// Has to run last, because initContent creates the adapter over listView and binds
		// listeners to it.
		initContent();
	}
	/**
	 * Acts only when the static flag is set: it clears the flag, resets position to 0, and scrolls
	 * back to the top if the list has rows.
	 */
	private void resetListIfNeeded() {
        if (reloading) {
        	reloading = !reloading;
            onScrollPosition(position, 0);
            position = 0;
            if (items.size() > 0) {
                listView.setSelection(0);
            }
        }
    }
	private void initStatusClick() {
		this.statusLayout.setOnClickListener(new StatusClickListener(this));
	}
	/**
	 * Builds the list footer as a FrameLayout that stacks loadingLayout (spinner plus text) and
	 * moreButton in the same place; updateFooterVisibility shows exactly one of them. It also
	 * creates the adapter, which is attached to the list only in onResponse.
	 */
	private void initContent() {
		this.initStatusClick();
		this.footerLayout = new FrameLayout(this);
		android.widget.AbsListView.LayoutParams localLayoutParams = new android.widget.AbsListView.LayoutParams(
				-1, -2);
		this.footerLayout.setLayoutParams(localLayoutParams);
		this.footerLayout.setBackgroundColor(Color.parseColor("#ffffff"));

		this.loadingLayout = new LinearLayout(this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				-1, AppListAdapter.dpToPx(this, 55));
		loadingLayout.setLayoutParams(layoutParams);

		this.loadingLayout.setGravity(17);
		this.loadingLayout.setVisibility(View.INVISIBLE);
		this.loadingLayout.setId(1);

		ProgressBar localProgressBar = new ProgressBar(this, null,
				android.R.attr.progressBarStyleSmall);
		localProgressBar.setId(2);
		RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(
				-2, -2);
		// 13 and 14 are RelativeLayout.CENTER_IN_PARENT and CENTER_HORIZONTAL.
		localLayoutParams2.addRule(13, -1);
		localLayoutParams2.addRule(14, -1);
		localProgressBar.setLayoutParams(localLayoutParams2);

		TextView localTextView = new TextView(this);
		localTextView.setId(3);

		LinearLayout.LayoutParams localLayoutParams1 = new LinearLayout.LayoutParams(
				-2, -2);
		// 17 is Gravity.CENTER, the same value that setGravity receives on the layout above.
		localLayoutParams1.gravity = 17;
		localLayoutParams1.leftMargin = AppListAdapter.dpToPx(this, 4);
		localTextView.setText("加载中…");
		localTextView.setTextSize(15.0F);
		localTextView.setTextColor(Color.parseColor("#000000"));
		localTextView.setLayoutParams(localLayoutParams1);
		this.loadingLayout.addView(localProgressBar);
		this.loadingLayout.addView(localTextView);

		this.footerLayout.addView(loadingLayout);

		// 创建more
		moreButton = new Button(this);
		android.widget.AbsListView.LayoutParams lfLayoutParams = new android.widget.AbsListView.LayoutParams(
				-1, AppListAdapter.dpToPx(this, 55));
		moreButton.setBackgroundDrawable(AppListAdapter.createStateDrawable(this, "#ffffff", "#ececec",
				"#ececec", "#FF383f46"));
		moreButton.setText("查看更多\n(商务合作：biz@vendor.example)");
		moreButton.setTextColor(Color.parseColor("#000000"));
		moreButton.setLayoutParams(lfLayoutParams);
		footerLayout.addView(moreButton);
		moreButton.setOnClickListener(new MoreClickListener(this));
		adapter = new AppListAdapter(this, this.listView, this.items, true);
		// 14 is the category that the list passes back to onProgress.
		this.listView.bindListener(this, 14);
		this.listView.setOnItemClickListener(new ItemClickListener(this));
	}
	/**
	 * Returns null if the asset cannot be opened; the exception is only printed.
	 */
	private Drawable loadBackIcon(){
		Drawable drawable = null;
		try {
			InputStream is = getResources().getAssets().open("icon_room_back.png");
			drawable = Drawable.createFromStream(is,null);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return drawable;
	}

	/**
	 * Case 0 acts only when no request is pending and the list is empty. It resets to page 1,
	 * requests category 14, and removes the footer, which onResponse adds back once the first page
	 * brings items. For example, onResume with position 0, no items and requesting false sends a
	 * fresh request for page 1.
	 */
	public void reloadWhenEmpty(int category) {
		switch (category) {
		case 0:
			if ((!requesting) && (items.size() <= 0)) {
				this.page = 1;
				this.items.clear();//清数据重新加载
				this.requestPage(page, 14);
				listView.removeFooterView(footerLayout);
			}

		default:
			break;
		}
	}

	/**
	 * Receives list events for category 14, the value bound in initContent: state 0 resumes
	 * adapter image loading, and states 1 and 2 pause it.
	 */
	@Override
	public void onProgress(int category, int state) {
		switch (state) {
		case 0:
			if (14 == category) {
				adapter.resumeImageLoading();
			}
			break;
		case 1:
		case 2:
			if (14 == category) {
				adapter.pauseImageLoading();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Releases the loading guard first so a later request can start. With items shown, the more
	 * button comes back and a toast appears; with none, the status area shows the retry prompt.
	 */
	@Override
	public void onFailure(int code, String errormsg, OutPacket paramOutPacket,
			int category) {
		switch (category) {
		case 14:
			loading = false;
			if (items.size() > 0) {
				updateFooterVisibility(loading);
				Toast.makeText(this, "加载数据失败，请检查网络连接！",
						Toast.LENGTH_SHORT).show();
			} else {
				this.showLoadingState(this.statusLayout, false, -1);
			}
			// Undoes the increment made by loadNextPage. For example, a failed request for page 3
			// returns page to 2, so the next attempt asks for 3 again. Page 1 is never lowered.
			if (page>1) {
				page--;
			}

			requesting = false;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(OutPacket paramOutPacket, int category) {
	}

	/**
	 * Expects data to be an ArrayList of DataPacket. An empty list is routed to onFailure, and any
	 * exception during processing, including a bad cast, also goes to onFailure with code -1.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onResponse(Object data, int category) {
		try {
			ArrayList<DataPacket> dataPackets = (ArrayList<DataPacket>) data;
			if(dataPackets!=null&&dataPackets.size()<=0){
				onFailure(-1, "error", null, category);
			}
			for (DataPacket dataPacket : dataPackets) {
				// Only packets whose app id is 14 are processed; any other packet is skipped.
				switch (dataPacket.getAppId()) {
				case 14:

					loading = false;
					if (items.size() > 0) {
						updateFooterVisibility(loading);
					}
					DownloadService ds = DownloadFailureReporter
							.getDownloadManager(getApplicationContext());
					for (Object temp2 : (ArrayList<AppInfo>) dataPacket.getItems()) {
						AppInfo app = (AppInfo) temp2;
						// A position is looked up from the download service only for apps that
						// have a category; size text is set for every app.
						if (app.category != null) {
							app.position = ds.getPosition(app.category, app.count.intValue());
						}
						app.summary = NetworkUtil.formatSize(app.getFileSize().intValue());
						items.add(app);
					}
					// On the first page the footer is added before setAdapter, which older
					// ListView versions require for footers to show. Both are skipped if the page
					// brought no items.
					if (1 == page) {
						if (items.size() > 0) {
							listView.addFooterView(footerLayout);
							listView.setAdapter(adapter);
						}
					}
					// A status of 0 removes the footer, so neither the more button nor the loading
					// row is shown after that.
					if (0 == dataPacket.getStatus().intValue()) {
						listView.removeFooterView(footerLayout);
					}
					adapter.notifyDataSetChanged();
					// loading is already false at this point, so this shows the retry state only
					// when the list is still empty; otherwise the status area is hidden.
					if (loading || items.size() <= 0) {
						showLoadingState(this.statusLayout, false, -1);
					} else {
						this.statusLayout.setVisibility(View.GONE);
					}
					requesting = false;
				break;
				}
			}
		} catch (Exception e) {
			onFailure(-1, "error", null, category);
			e.printStackTrace();
			Log.e("", "");
		}
	
	
	}
	
	private StateUpdateReceiver_Rank stateReceiver;

	/**
	 * Must follow registerStateReceiver, because unregistering a receiver that was never
	 * registered throws; onDestroy makes this call.
	 */
	public void unregisterStateReceiver() {
		this.unregisterReceiver(this.stateReceiver);
		this.stateReceiver = null;
	}

	/**
	 * One receiver handles three actions: two refresh the download positions, and the list-refresh
	 * action triggers reloadWhenEmpty.
	 */
	public void registerStateReceiver() {
		this.stateReceiver = new StateUpdateReceiver_Rank(this);
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction("um.marketsdk.appstate.update");
		localIntentFilter.addAction("um.marketsdk.settings.update");
		localIntentFilter.addAction("um.marketsdk.android.listfreash");
		this.registerReceiver(this.stateReceiver, localIntentFilter);
	}
	
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}

	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		requestPage(page, 14);// 请求更多推荐
		registerStateReceiver();
		DownloadFailureReporter.getDownloadManager(getApplicationContext());
		new DownloadConfig(getApplicationContext());
		UpdateInfoStore.init(DownloadConfig.helper, getApplicationContext());
		DownloadService.start(getApplicationContext(), true);
	}

	@Override
	protected void onDestroy() {
		unregisterStateReceiver();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		resetListIfNeeded();
        // Runs after resetListIfNeeded, so position is whatever value that reset left.
        reloadWhenEmpty(position);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Keeps a reference to its activity so it can update the activity's items and adapter directly
	 * from broadcasts.
	 */
	public static class StateUpdateReceiver_Rank extends BroadcastReceiver
	{
		final RecommendActivity activity;

		public StateUpdateReceiver_Rank(RecommendActivity paramRecommendActivity)
		{
			this.activity = paramRecommendActivity;
		}

		public void onReceive(Context paramContext, Intent paramIntent)
		{
			// For state or settings updates, each item's position is recomputed from the download
			// service by category and count, and then the whole list is redrawn.
			if ((paramIntent.getAction().equals("um.marketsdk.appstate.update")) || (paramIntent.getAction().equals("um.marketsdk.settings.update")))
			{
				if (this.activity.items == null) {
					return;
				}
				DownloadService localDownloadService = DownloadFailureReporter.getDownloadManager(paramContext.getApplicationContext());
				int j = this.activity.items.size();
				for (int i = 0; i < j; i++)
				{
					AppInfo localAppInfo = (AppInfo)this.activity.items.get(i);
					Integer localInteger = localAppInfo.getCount();
					localAppInfo.position = localDownloadService.getPosition(localAppInfo.category, localInteger.intValue());
				}
				this.activity.adapter.notifyDataSetChanged();
			} else if (paramIntent.getAction().equals("um.marketsdk.android.listfreash")) {
					this.activity.reloadWhenEmpty(this.activity.position);
				}
		}
	}
}
