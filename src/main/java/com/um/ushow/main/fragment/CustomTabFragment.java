/*
 * Runs an image wall tab with two modes, hot (tabType 1) and new (tabType 2). The list is loaded
 * in pages of 20. ImageWallRefreshListener turns pull and load-more gestures into requests, and
 * onResponse or onStatus receives the results. pageIndex counts pages loaded since the last
 * refresh, and the value 0 tells onResponse to replace the list instead of appending. The fragment
 * also registers with FeedCountManager, which feeds a "new items" tip, and with FeedDispatcher,
 * which asks it for feeds and tells it to drop them.
 */
package com.um.ushow.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.um.ushow.UShowApp;
import com.um.ushow.base.BaseTabFragment;
import com.um.ushow.feed.CountsListener;
import com.um.ushow.feed.DynamicsPublishActivity;
import com.um.ushow.feed.FeedCountManager;
import com.um.ushow.feed.FeedDispatcher;
import com.um.ushow.feed.FeedOperations;
import com.um.ushow.main.pulltorefresh.PullToRefreshListView;
import com.um.ushow.api.PacketCallback;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

import java.util.ArrayList;
import java.util.Iterator;

public class CustomTabFragment extends BaseTabFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, PacketCallback, FeedOperations, CountsListener {
    UShowApp app = UShowApp.getInstance();
    private com.um.ushow.main.adapter.ImageWallAdapter feedAdapter;
    private TextView failedTextView;
    private ArrayList feeds = new ArrayList();
    private PullToRefreshListView listView;
    private View loadFailedView;
    private ProgressBar loadingView;
    private RadioButton hotRadio;
    int tabType;
    private RadioButton newRadio;
    private TextView newTipView;
    private int pendingPosition = -1;
    int pageIndex = 0;
    boolean needRefresh = true;
    private View retryView;

    /**
     * Linear search over the loaded items that needs both feedId and uid to match; returns the
     * first match, or null once the iterator is exhausted.
     */
    private com.um.ushow.httppacket.WallItemParser findFeedItem(long feedId, long uid) {
        Iterator it = feeds.iterator();
        com.um.ushow.httppacket.WallItemParser feedItem;
        do {
            if (!it.hasNext())
                return null;
            feedItem = (com.um.ushow.httppacket.WallItemParser) it.next();
        } while (feedItem.feedId != feedId || feedItem.uid != uid);
        return feedItem;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so the root takes no layout params from the
        // container.
        View view = inflater.inflate(R.layout.fragment_imagewall, null);
        listView = (PullToRefreshListView) view.findViewById(R.id.list_view);
        listView.onLoadMoreComplete();

        newTipView = (TextView) view.findViewById(R.id.new_tip_tv);
        newTipView.setOnClickListener(this);
        // tabType is still its default 0 here, so this call always hides the tip until the new tab
        // is selected.
        onCountsChanged(0, 0, FeedCountManager.getThirdCount(), 0);

        newRadio = (RadioButton) view.findViewById(R.id.new_radio);
        hotRadio = (RadioButton) view.findViewById(R.id.hot_radio);
        // The mode and the hot radio are set before the change listeners are attached, so this
        // initial check does not trigger onCheckedChanged's clear-and-refresh.
        tabType = 1;
        hotRadio.setChecked(true);
        newRadio.setOnCheckedChangeListener(this);
        hotRadio.setOnCheckedChangeListener(this);
        view.findViewById(R.id.publish_btn).setOnClickListener(this);
        loadingView = (ProgressBar) view.findViewById(R.id.loading_view);
        loadFailedView = view.findViewById(R.id.load_failed);
        failedTextView = (TextView) view.findViewById(R.id.failed_txt);
        retryView = view.findViewById(R.id.cation_retry);
        retryView.setOnClickListener(this);
        listView.setOnRefreshListener(new ImageWallRefreshListener(this));
        // The adapter reads the same feeds list, so every change to feeds below is followed by
        // notifyDataSetChanged.
        feedAdapter = new com.um.ushow.main.adapter.ImageWallAdapter(getActivity(), feeds);
        listView.setAdapter(feedAdapter);
        return view;
    }

    @Override
    public com.um.ushow.httppacket.Feed getFeed(long familyId, long feedId, long uid) {
        // Only feeds outside a family (familyId 0) that are present in the list are reported. A
        // fresh Feed carrying just the three ids is returned, not the stored item.
        if (familyId == 0 && findFeedItem(feedId, uid) != null) {
            com.um.ushow.httppacket.Feed feedVar = new com.um.ushow.httppacket.Feed();
            feedVar.familyid = 0;
            feedVar.feedId = feedId;
            feedVar.uid = uid;
            return feedVar;
        }
        return null;
    }

    @Override
    public void lazyLoad() {
        // The first call always starts a refresh and marks the tab loaded. Later calls refresh
        // only while needRefresh is set, which happens at construction and in setLoadingState, and
        // which the refresh listener clears.
        if (loaded) {
            if (needRefresh)
                listView.startRefresh();
        } else {
            listView.startRefresh();
            loaded = true;
        }
    }

    @Override
    public void onCountsChanged(int countType, int first, int second, int third) {

        // Count callbacks can arrive before onCreateView or after the view is gone, when
        // newTipView is null.
        if (newTipView != null) {
            // The tip appears only in the new mode. For example, second = 5 on tabType 2 shows the
            // formatted string with 5, while the same count on tabType 1 hides it.
            if (second > 0 && tabType == 2) {
                newTipView.setVisibility(View.VISIBLE);
                newTipView.setText(String.format(getString(com.ys.youshow.R.string.imagewall_new_format), Integer.valueOf(second)));
            } else {
                newTipView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int requestFrom, Intent intent) {
        super.onActivityResult(requestCode, requestFrom, intent);
    }

    @Override
    public void onStatus(int tag, String message, int code) {
        // This is the transport-failure path. The tag is passed on as the error code, and a tag of
        // -1 selects the no-network message in showLoadError.
        pendingPosition = -1;
        if (isAdded()) {
            listView.onRefreshComplete();
            listView.onLoadMoreComplete();
            showLoadError(true, tag, getString(com.ys.youshow.R.string.net_not_found));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The registrations made here are undone in onDestroy, so the managers stop calling back
        // after the fragment is destroyed.
        FeedCountManager.getInstance().refreshCounts();
        FeedCountManager.addListener(this);
        FeedDispatcher.addListener(this);
    }

    @Override
    public void refreshFeed(com.um.ushow.httppacket.Feed feed) {
        com.um.ushow.httppacket.WallItemParser tmp;
        // A matching non-family item is taken out of the list instead of being updated in place.
        if (feed.familyid == 0 && (tmp = findFeedItem(feed.feedId, feed.uid)) != null) {
            feeds.remove(tmp);
            feedAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void removeComment(com.um.ushow.httppacket.Feed feed, com.um.ushow.httppacket.Feed.Comment comment) {
    }

    @Override
    public void replyToComment(com.um.ushow.httppacket.Feed feed, com.um.ushow.httppacket.Feed.Comment comment, long userId, String value, long familyId) {
    }

    @Override
    public void onResponse(com.um.ushow.httppacket.HttpResponse2 response, int operationId) {
        // Both pull and load-more indicators are stopped whether the call succeeded or not.
        // isAdded guards against touching views after the fragment is detached.
        pendingPosition = -1;
        if (isAdded()) {
            listView.onRefreshComplete();
            listView.onLoadMoreComplete();
            if (response.isSuccess()) {
                com.um.ushow.httppacket.WallListParser wallListParser = response.getPData();
                if (wallListParser != null) {
                    // Page 0 means a fresh refresh. The old items are dropped, and in new mode the
                    // third count is reset to 0 because the newest items are now on screen.
                    if (pageIndex == 0) {
                        if (tabType == 2)
                            FeedCountManager.setThirdCount(0);
                        feeds.clear();
                    }
                    // pageIndex advances even when the page is empty, so the next load-more asks
                    // for the following page number.
                    pageIndex += 1;
                    if (wallListParser.wallInfos == null || wallListParser.wallInfos.size() <= 0) {
                        listView.setLoadMoreEnabled(false);
                    } else {
                        feeds.addAll(wallListParser.wallInfos);
                        // A full page means there may be more. For example, 20 items keep
                        // load-more on, while 13 items switch it off.
                        listView.setLoadMoreEnabled(wallListParser.wallInfos.size() >= 20);
                    }
                    feedAdapter.notifyDataSetChanged();
                }
            } else {
                // A server-side failure passes fromSys false, so a first-page failure always shows
                // the server-busy text.
                showLoadError(false, 0, response.resultDesc);
            }
        }
    }

    /**
     * The tip is refreshed from the current count. On the first page the list is swapped for the
     * failure panel and errorMsg is not used. On later pages the list stays and errorMsg is shown
     * as a toast.
     */
    public void showLoadError(boolean fromSys, int errorCode, String errorMsg) {
        onCountsChanged(0, 0, FeedCountManager.getThirdCount(), 0);
        if (pageIndex == 0) {
            loadingView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            loadFailedView.setVisibility(View.VISIBLE);
            if (fromSys && errorCode == -1)
                failedTextView.setText(getString(com.ys.youshow.R.string.is_no_net));
            else
                failedTextView.setText(getString(com.ys.youshow.R.string.is_server_busy));
        } else {
            UShowHelper.showToast(errorMsg, 0);
        }
    }

    @Override
    public void setLoadingState(boolean invalid, boolean refreshIfNeeded) {
        // Acts only in new mode when asked to refresh. With a view it refreshes at once; without
        // one it sets needRefresh so that lazyLoad refreshes later.
        if (refreshIfNeeded && tabType == 2) {
            if (getView() != null) {
                listView.startRefresh();
            } else {
                needRefresh = true;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void setUserVisibleHint(boolean userVisibleHint) {
        super.setUserVisibleHint(userVisibleHint);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A stored request position is handed to the request manager with true and then cleared to
        // the -1 sentinel.
        if (pendingPosition != -1) {
            app.getRequestManager().isEnabled(pendingPosition, true);
            pendingPosition = -1;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // Only the checked event is handled, so switching modes, which also unchecks the other
        // radio, clears and refreshes once.
        if (checked) {
            switch (button.getId()) {
                case com.ys.youshow.R.id.new_radio:
                    tabType = 2;
                    break;
                case com.ys.youshow.R.id.hot_radio:
                    newTipView.setVisibility(View.GONE);
                    tabType = 1;
                    break;
            }
            feeds.clear();
            feedAdapter.notifyDataSetChanged();
            listView.startRefresh();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.publish_btn:
                // The publish screen opens only when showTipDialogRes returns false. It gets the
                // extra "family" set to 3 and request code 1000.
                if (!UShowHelper.showTipDialogRes(getActivity(), com.ys.youshow.R.string.visitor_dialog_tip1, 0)) {
                    Intent intent = new Intent(getActivity(), DynamicsPublishActivity.class);
                    intent.putExtra("family", 3);
                    startActivityForResult(intent, 1000);
                }
                break;
            case com.ys.youshow.R.id.cation_retry:
                // Retry restores the list in place of the failure panel before refreshing.
                loadFailedView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                listView.startRefresh();
                break;
            case com.ys.youshow.R.id.new_tip_tv:
                // Tapping the tip hides it and reloads, which brings in the new items and, on page
                // 0 in new mode, resets the count.
                newTipView.setVisibility(View.GONE);
                listView.startRefresh();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        FeedDispatcher.removeListener(this);
        FeedCountManager.removeListener(this);
        super.onDestroy();
    }

}
