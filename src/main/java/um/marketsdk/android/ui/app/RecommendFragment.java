/*
 * Builds, in code, a paged list of recommended apps with a center loading panel that doubles as a
 * retry button, and a list footer stacking a more button over a loading row. onCreate registers a
 * broadcast receiver and starts download services; loadFirstPage requests the current page, and
 * taps on more reach loadNextPage, which bumps page and calls requestData. Replies land in
 * onResponse or onFailure, which clear the loading flag that blocks overlapping requests, append
 * rows to the list shared with the adapter, or roll page back. The receiver recomputes each row's
 * download position on app-state or settings broadcasts.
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
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class RecommendFragment extends Fragment implements
		View.OnClickListener, ResponseListener, PacketListener {

	private static boolean sEnabled = false;

	private int state = 0;
	/**
	 * Full-size panel shown until rows exist; FragmentRetryListener reads it, so it is
	 * package-visible, and tapping it retries the request.
	 */
	LinearLayout loadingContainer;
	private TextView loadingText;
	private ProgressBar loadingBar;
	private LinearLayout loadingFooter;
	private CustomListView listView;
	/**
	 * True from requestData until onResponse or onFailure runs; requestData and
	 * FragmentLoadMoreListener both refuse to start another load while it is set.
	 */
	boolean loading = false;
	/**
	 * Set by loadFirstPage after its first call, so later calls send nothing even if that first
	 * request failed; retrying then goes through the panel tap.
	 */
	private boolean initialLoadDone;
	private boolean requesting = false;
	private Button moreButton;
	private FrameLayout footerView;

	private StateUpdateReceiver_Rank stateReceiver;
	/**
	 * The same list object is handed to AppListAdapter, so rows appended in onResponse appear once
	 * notifyDataSetChanged is called; the receiver also reads it.
	 */
	List items = new ArrayList();
	AppListAdapter adapter;
	Handler handler = new Handler();
	/**
	 * One-based page number: loadNextPage increments it before requesting, and onFailure
	 * decrements it while it is above 1, so it settles on the last page that loaded.
	 */
	int page = 1;

	// 首次加载时会调用。
	private LinearLayout createContentView() {
		// footer layout当列表为空时，要默认为不填充。
		footerView = new FrameLayout(getActivity());
		android.widget.AbsListView.LayoutParams aalp = new android.widget.AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		footerView.setLayoutParams(aalp);
		footerView.setBackgroundColor(Color.parseColor("#ffffff"));

		// 添加loading
		loadingFooter = new LinearLayout(getActivity());
		RelativeLayout.LayoutParams relativeParam = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				AppListAdapter.dpToPx(getActivity(), 55.0f));
		loadingFooter.setLayoutParams(relativeParam);

		loadingFooter.setGravity(Gravity.CENTER);
		loadingFooter.setVisibility(View.INVISIBLE);
		loadingFooter.setId(1);

		LinearLayout content = new LinearLayout(getActivity());
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(Color.parseColor("#ffffff"));
		android.widget.AbsListView.LayoutParams contentlp = new android.widget.AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		content.setLayoutParams(contentlp);
		// 显示返回按钮和标题的标题layout
		RelativeLayout titleLayout = new RelativeLayout(getActivity());
		RelativeLayout.LayoutParams paramTitleLayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				AppListAdapter.dpToPx(getActivity(), 48.0f));
		titleLayout.setBackgroundColor(Color.parseColor("#ffbe26"));
		titleLayout.setLayoutParams(paramTitleLayout);

		// 标题
		TextView tv = new TextView(getActivity());
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params1.addRule(RelativeLayout.CENTER_HORIZONTAL,
				RelativeLayout.TRUE);
		tv.setText("精选应用");
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(20);
		tv.setGravity(Gravity.CENTER);
		tv.setLayoutParams(params1);

		// 退出button
		ImageButton btn_back = new ImageButton(getActivity());
		RelativeLayout.LayoutParams paramBtn = new RelativeLayout.LayoutParams(
				AppListAdapter.dpToPx(getActivity(), 26.0f),
				AppListAdapter.dpToPx(getActivity(), 26.0f));
		paramBtn.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
				RelativeLayout.TRUE);
		paramBtn.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		paramBtn.bottomMargin = AppListAdapter.dpToPx(getActivity(), 5.0f);
		paramBtn.topMargin = AppListAdapter.dpToPx(getActivity(), 5.0f);
		paramBtn.rightMargin = AppListAdapter.dpToPx(getActivity(), 15.0f);
		paramBtn.leftMargin = AppListAdapter.dpToPx(getActivity(), 10.0f);

		btn_back.setBackgroundDrawable(loadBackgroundDrawable());

		btn_back.setLayoutParams(paramBtn);

		btn_back.setOnClickListener(new FragmentFinishListener(
				RecommendFragment.this));

		titleLayout.addView(tv);
		titleLayout.addView(btn_back);

		loadingContainer = new LinearLayout(getActivity());
		LinearLayout.LayoutParams paramLoading = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		paramLoading.gravity = Gravity.CENTER;
		loadingContainer.setGravity(Gravity.CENTER);
		loadingContainer.setOrientation(LinearLayout.HORIZONTAL);

		loadingContainer.setBackgroundColor(Color.parseColor("#ffffff"));
		loadingContainer.setLayoutParams(paramLoading);

		loadingBar = new ProgressBar(getActivity(), null,
				android.R.attr.progressBarStyleSmall);
		loadingBar.setId(2);
		android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		params.rightMargin = AppListAdapter.dpToPx(getActivity(), 4);
		loadingBar.setLayoutParams(params);

		loadingText = new TextView(getActivity());

		LinearLayout.LayoutParams loadinglp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		loadinglp.gravity = Gravity.CENTER;

		loadingText.setText("正在努力加载中");
		loadingText.setTextColor(Color.parseColor("#000000"));

		loadingText.setTextSize(15.0f);
		loadingText.setLayoutParams(loadinglp);

		loadingContainer.addView(loadingBar);
		loadingContainer.addView(loadingText);

		listView = new CustomListView(getActivity());
		LinearLayout.LayoutParams paramListView = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		listView.setLayoutParams(paramListView);
		listView.setFadingEdgeLength(0);
		listView.setDividerHeight(2);
		listView.setDivider(NetworkUtil.loadAssetDrawable("img_bg_line.png",
				getActivity()));
		listView.setBackgroundColor(Color.parseColor("#00000000"));

		// Both children ask for full height in a vertical layout, so the panel fills the screen
		// and the list gets no room until the panel is set to GONE.
		content.addView(loadingContainer);
		content.addView(listView);
		setupListView();
		// loading == false，加载完毕
		if (loading == false && items.size() > 0) {
			// When items already hold rows as the view is rebuilt, the list is shown at once
			// without a new request, and the footer is added on page 1 to match what onResponse
			// does.
			loadingContainer.setVisibility(View.GONE);

			// 不至于重复添加
			if (1 == page && items.size() > 0) {
				listView.addFooterView(footerView);
			}
			listView.setAdapter(adapter);
		}

		return content;
	}

	/**
	 * The retry listener only re-requests when updateLoadingState returns true, which happens once
	 * the panel has switched to its error look.
	 */
	private void bindLoadingClick() {
		loadingContainer.setOnClickListener(new FragmentRetryListener(
				RecommendFragment.this));
	}

	/**
	 * Builds the footer, the adapter and the list listeners; it needs listView to exist already
	 * because both the adapter and bindListener take it.
	 */
	private void setupListView() {
		bindLoadingClick();

		footerView = new FrameLayout(getActivity());
		android.widget.AbsListView.LayoutParams aalp = new android.widget.AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		footerView.setLayoutParams(aalp);
		footerView.setBackgroundColor(Color.parseColor("#ffffff"));

		// 添加loading
		loadingFooter = new LinearLayout(getActivity());
		RelativeLayout.LayoutParams relativeParam = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				AppListAdapter.dpToPx(getActivity(), 55.0f));
		loadingFooter.setLayoutParams(relativeParam);

		loadingFooter.setGravity(Gravity.CENTER);
		loadingFooter.setVisibility(View.INVISIBLE);
		loadingFooter.setId(1);
		// 为loading加载一个带动画效果的滚动条
		ProgressBar bar = new ProgressBar(getActivity(), null,
				android.R.attr.progressBarStyleSmall);
		bar.setId(2);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bar.setLayoutParams(params);

		TextView t = new TextView(getActivity());
		t.setId(3);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		lp.leftMargin = AppListAdapter.dpToPx(getActivity(), 4);
		t.setText("加载中…");
		t.setTextSize(15);
		t.setTextColor(Color.parseColor("#000000"));
		t.setLayoutParams(lp);

		loadingFooter.addView(bar);
		loadingFooter.addView(t);
		// Both the loading row and the more button sit in the same FrameLayout, so
		// showLoadingFooter swaps between them by toggling visibility instead of changing layout.
		footerView.addView(loadingFooter);

		// 点加载更多时，显示进度条和‘加载中…’

		moreButton = new Button(getActivity());
		android.widget.AbsListView.LayoutParams paramMoreBtn = new android.widget.AbsListView.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				AppListAdapter.dpToPx(getActivity(), 55.0f));
		Drawable sd = AppListAdapter.createStateDrawable(getActivity(),
				"#ffffff", "#ececec", "#ececec", "#FF383f46");
		moreButton.setBackgroundDrawable(sd);
		moreButton.setText("查看更多\n(商务合作：contact@vendor.example)");
		moreButton.setTextColor(Color.parseColor("#000000"));
		moreButton.setLayoutParams(paramMoreBtn);
		footerView.addView(moreButton);

		moreButton.setOnClickListener(new FragmentLoadMoreListener(
				RecommendFragment.this));

		// A new adapter is made each time the view is built, but it wraps the same items list, so
		// rows loaded earlier survive a view rebuild.
		adapter = new AppListAdapter(getActivity(), listView, items, true);
		adapter.notifyDataSetChanged();

		// Registers this fragment with the list under id 14; onProgress acts only on callbacks
		// carrying that same id.
		listView.bindListener(RecommendFragment.this, 14);
		listView.setOnItemClickListener(new FragmentItemClickListener(
				RecommendFragment.this));

	}

	/**
	 * Reads the back-button image from the app's assets; on IOException the trace is printed and
	 * null is returned, so the button is left without a background image.
	 */
	private Drawable loadBackgroundDrawable() {
		InputStream is = null;
		Drawable dDrawable = null;
		try {
			is = getResources().getAssets().open("icon_room_back.png");
			dDrawable = Drawable.createFromStream(is, null);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return dDrawable;
	}

	// 加载更多时切换底部按钮与加载提示
	private void showLoadingFooter(boolean loading) {
		if (page > 1 && items.size() > 0) {
			if (loading) {
				moreButton.setVisibility(View.INVISIBLE);
				loadingFooter.setVisibility(View.VISIBLE);
			} else {
				moreButton.setVisibility(View.VISIBLE);
				loadingFooter.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Returns whether the progress bar was hidden before this call, which in the shown code
	 * happens only after a failure; it returns false before the views exist. Only a negative pnum
	 * changes the panel; any other value just reports the current state.
	 */
	boolean updateLoadingState(View view, boolean loading, int pnum) {
		if (view == null || loadingText == null || loadingBar == null) {
			return false;
		}
		boolean ret = loadingBar.getVisibility() != View.VISIBLE;
		if (loading) {
			if (pnum < 0) {
				loadingText.setText("正在努力加载中");
				loadingBar.setVisibility(View.VISIBLE);
			}
		} else {
			if (pnum < 0) {
				loadingText.setText("网络不给力，点击重新加载");
				loadingBar.setVisibility(View.GONE);
			}
		}
		return ret;
	}

	/**
	 * Ignores the call while a request is in flight or for any id but 14; otherwise it wraps one
	 * DataPacket for the given page in a list and hands it to PacketSender, with this fragment as
	 * listener of both the request and the callback.
	 */
	void requestData(int page, int dapenid) {
		DataPacket data = null;

		// 如果已经在加载则不能再加载
		if (loading || 14 != dapenid) {
			return;
		}

		data = new DataPacket(Integer.valueOf(14), null,
				Integer.valueOf(15), Integer.valueOf(page), null);

		// Set before sending so that taps arriving before the reply cannot queue a second request
		// for the same or next page.
		loading = true;

		if (requesting == false) {
			requesting = true;
		}

		// 请求数据时如果items中已经有数据，则显示出来
		if (items.size() > 0) {
			showLoadingFooter(loading);
		}

		if (null != data) {

			ArrayList req = new ArrayList();

			req.add(data);

			PacketSender.send(new RequestPacket(RecommendFragment.this, dapenid,
					req), new PacketCallback(RecommendFragment.this, dapenid),
					getActivity());
		}

	}

	/**
	 * Bumps page before requesting it; if that request fails, onFailure undoes the bump, so the
	 * next tap asks for the same page again. Example: page 2 fails, page returns to 1, and the
	 * next tap requests 2.
	 */
	void loadNextPage(int dapenid) {
		if (14 == dapenid) {
			page++;
			requestData(page, dapenid);
		}
	}

	/**
	 * The null check means repeated calls register only one receiver; unregisterStateReceiver
	 * resets the field so it can be registered again later.
	 */
	public void registerStateReceiver() {

		if (stateReceiver == null) {
			stateReceiver = new StateUpdateReceiver_Rank(RecommendFragment.this);
			IntentFilter f = new IntentFilter();
			f.addAction("um.marketsdk.appstate.update");
			f.addAction("um.marketsdk.settings.update");
			f.addAction("um.marketsdk.android.listfreash");
			getActivity().registerReceiver(stateReceiver, f);
		}
	}

	/**
	 * The flag is set even if requestData returned early or the request later fails.
	 */
	public void loadFirstPage() {
		if (!initialLoadDone) {
			requestData(page, 14);
			initialLoadDone = true;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return createContentView();
	}

	/**
	 * Must run while the fragment is still attached, since it calls getActivity to unregister.
	 */
	public void unregisterStateReceiver() {
		if (stateReceiver != null) {
			getActivity().unregisterReceiver(stateReceiver);
			stateReceiver = null;
		}
	}

	@Override
	public void onProgress(int appID, int progress) {
		switch (progress) {
		case 0:
			// 0：恢复图片加载
			if (14 == appID) {
				adapter.resumeImageLoading();
			}
			break;
		case 1:
		case 2:
			// 1、2：暂停图片加载
			if (14 == appID) {
				adapter.pauseImageLoading();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(OutPacket op, int appID) {
	}

	@Override
	public void onFailure(int status, String message, OutPacket op, int appID) {
		if (14 == appID) {
			loading = false;

			// 请求数据时如果items中已经有数据，则显示出来
			if (items.size() > 0) {
				showLoadingFooter(loading);
				Toast.makeText(getActivity(), "加载数据失败，请检查网络连接！",
						Toast.LENGTH_SHORT).show();
			} else {
				updateLoadingState(loadingContainer, false, -1);
			}

			// The floor at 1 keeps page valid for the retry tap: a failed page 3 leaves page at 2,
			// while a failed page 1 stays at 1.
			if (page > 1) {
				page--;
			}
			requesting = false;
		}

	}

	@Override
	public void onCreate(Bundle instance) {
		super.onCreate(instance);

		registerStateReceiver();

		DownloadFailureReporter
				.getDownloadManager(getActivity().getApplicationContext());

		new DownloadConfig(getActivity()
				.getApplicationContext());

		UpdateInfoStore.init(DownloadConfig.helper, getActivity()
				.getApplicationContext());
		DownloadService.start(getActivity().getApplicationContext(), true);
	}

	@Override
	public void onResponse(Object obj, int pnum) {
		try {
			// This local list shadows the field; the field is reached through this.items below.
			ArrayList items = (ArrayList) obj;
			if (items != null && items.size() <= 0) {
				onFailure(-1, "error", null, pnum);
			}

			for (Object object : items) {
				DataPacket packet = (DataPacket) object;
				if (packet.getAppId() == 14) {
					loading = false;
					// 请求数据时如果items中已经有数据，则显示出来
					if (this.items.size() > 0) {
						showLoadingFooter(loading);
					}

					DownloadService downloadService = DownloadFailureReporter
							.getDownloadManager(getActivity()
									.getApplicationContext());
					ArrayList<AppInfo> arentity = packet.getItems();
					for (AppInfo appInfo : arentity) {

						if (appInfo.category != null) {
							// Rows without a category keep whatever position they arrived with;
							// others get it from the download service using category and count.
							appInfo.position = downloadService.getPosition(
									appInfo.category, appInfo.count.intValue());
						}

						// The file size is formatted into the summary text before the row is
						// stored.
						appInfo.summary = NetworkUtil.formatSize(appInfo
								.getFileSize().intValue());
						this.items.add(appInfo);
					}

					// 不至于重复添加
					if (1 == page && this.items.size() > 0) {
						listView.addFooterView(footerView);
						listView.setAdapter(adapter);
					}

					// A status of 0 takes the footer off the list, so the more button is no longer
					// offered.
					if (packet.getStatus().intValue() == 0) {
						listView.removeFooterView(footerView);
					}

					adapter.notifyDataSetChanged();

					// loading was just cleared, so this branch turns on the row count alone: rows
					// present hides the panel, none shows the retry text.
					if (loading == false && this.items.size() > 0) {
						loadingContainer.setVisibility(View.GONE);
					} else {
						updateLoadingState(loadingContainer, false, -1);
					}

					requesting = false;
				}
			}
		} catch (Exception e) {
			onFailure(-1, "error", null, pnum);
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		unregisterStateReceiver();

		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		}

	}

	/**
	 * Static nested class, so it holds only the fragment passed to it. On app-state or settings
	 * broadcasts it recomputes every row's position from the download service and refreshes the
	 * adapter; any exception, such as a missing adapter, is printed and swallowed.
	 */
	static class StateUpdateReceiver_Rank extends BroadcastReceiver {

		private final RecommendFragment fragment;

		StateUpdateReceiver_Rank(RecommendFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("um.marketsdk.appstate.update")
					|| intent.getAction().equals(
							"um.marketsdk.settings.update")) {
				try {
					if (fragment.items != null) {
						DownloadService downloadService = DownloadFailureReporter
								.getDownloadManager(context
										.getApplicationContext());

						int count = fragment.items.size();
						for (int i = 0; i < count; i++) {
							AppInfo appInfo = (AppInfo) fragment.items
									.get(i);
							appInfo.position = downloadService.getPosition(
									appInfo.category,
									appInfo.getCount().intValue());
						}

						fragment.adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (intent.getAction().equals(
					"um.marketsdk.android.listfreash")) {

			}

		}
	}
}
