/*
 * Shared base for the ranking screens. It inflates one layout holding a tab strip, a
 * pull-to-refresh list, a progress bar and a failure panel, then turns retry clicks and tab
 * changes into calls to reload(). Subclasses override reload() to start their own request. Error
 * and empty outcomes go through showEmptyState, which hides the list and spinner and shows the
 * panel with a message. Subclasses read the fields set here, so onCreate and onCreateView must
 * have run before any reload touches them.
 */
package com.um.ushow.ranking;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.um.ushow.UShowApp;
import com.um.ushow.api.PacketCallback;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.main.pulltorefresh.PullToRefreshListView;
import com.um.ushow.util.ImageWorker;
import com.ys.youshow.R;

abstract class BaseRankingFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, PacketCallback, OnTabSelectedListener {
	protected UShowApp app;
	protected RankingTabView tabView;
	protected PullToRefreshListView listView;
	protected ProgressBar progressBar;
	protected View loadFailedView;
	protected TextView failedText;
	protected View retryButton;
	protected ImageWorker familyLoader;
	protected LayoutInflater layoutInflater;
	/**
	 * Rank badge drawables indexed by zero-based list position; getRankColor reads entries 0 to 9
	 * from it.
	 */
	private static final int rankColors[] = { 
		R.drawable.icon_room_rankinglist_number01_crown,
		R.drawable.icon_room_rankinglist_number02,
		R.drawable.icon_room_rankinglist_number03,
		R.drawable.icon_room_rankinglist_number04,
		R.drawable.icon_room_rankinglist_number05,
		R.drawable.icon_room_rankinglist_number06,
		R.drawable.icon_room_rankinglist_number07,
		R.drawable.icon_room_rankinglist_number08,
		R.drawable.icon_room_rankinglist_number09,
		R.drawable.icon_room_rankinglist_number10 };

	BaseRankingFragment() {
	}

	/**
	 * Hook for subclasses; the base does nothing, so a subclass that does not override it ignores
	 * tab clicks and retry.
	 */
	protected void reload() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layoutInflater = inflater;
		// Inflated with a null root, so the view has no parent yet and the fragment attaches it to
		// the container itself.
		View root = layoutInflater.inflate(R.layout.fragment_ranking_layout,
				null);
		loadFailedView = root.findViewById(R.id.load_failed);
		failedText = (TextView) loadFailedView.findViewById(R.id.failed_txt);
		retryButton = loadFailedView.findViewById(R.id.cation_retry);
		retryButton.setOnClickListener(this);
		progressBar = (ProgressBar) root.findViewById(R.id.loading_view);
		listView = (PullToRefreshListView) root.findViewById(R.id.list_view);
		// Pull-to-refresh and load-more start off; StarRankingFragment turns load-more on when a
		// full page arrives.
		listView.setRefreshEnabled(false);
		listView.setLoadMoreEnabled(false);
		listView.setOnItemClickListener(this);
		tabView = (RankingTabView) root.findViewById(R.id.tab_view);
		tabView.setTabSelectionListener(this);
		return root;
	}

	@Override
	public void onStatus(int errorNo, String type, int resCode) {
		showEmptyState(errorNo, false, type);
	}

	/**
	 * With empty true, type becomes the message and retry is hidden. Otherwise errorNo -1000 picks
	 * the is_no_net string and any other value the is_server_busy string, both with retry. For
	 * example showEmptyState(-1000, false, x) never shows x.
	 */
	protected void showEmptyState(int errorNo, boolean empty, String type) {
		listView.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		loadFailedView.setVisibility(View.VISIBLE);
		if (empty) {
			failedText.setText(type);
			retryButton.setVisibility(View.GONE);
		} else if (errorNo == -1000) {
			failedText.setText(getString(R.string.is_no_net));
			retryButton.setVisibility(View.VISIBLE);
		} else {
			failedText.setText(getString(R.string.is_server_busy));
			retryButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = UShowApp.getInstance();
		// Default loader; FamilyRankingFragment replaces it in onActivityCreated with one that
		// reports loads back.
		familyLoader = new ImageWorker(getActivity(), null, false);
	}

	@Override
	public void onResponse(HttpResponse2 result, int pageIndex) {
	}

	public void onTabSelected(int index) {
		reload();
	}
	
	protected int getRankColor(int position){
		// Position 0 gives the crown drawable and 9 the tenth. Anything else, such as 10 or -1,
		// returns 0, which setBackgroundResource takes as removing the background.
		if(position >= 0 && position < 10) {
			return rankColors[position];
		}
		return 0;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// The retry button in the failure panel re-runs the subclass load.
		case R.id.cation_retry:
			reload();
			break;
		}
	}
}
