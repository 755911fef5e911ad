/*
 * Hosts the live hall: a tab strip over a swipeable pager whose pages come from a server tab list,
 * plus a strip of pending share cards. On view creation it shows a loading state and posts a
 * network request for the tab list. If the device is not in keyguard-restricted input mode, it
 * also shows cached tabs at once. The response replaces them through setTabs, which filters the
 * tabs, picks the default, records it in preferences and rebuilds the pager. The pager, the
 * indicator and the posted runnables all share the tabInfos list, requestId and the handler made
 * in onCreate, so onCreate must run before the view is built.
 */
package com.um.ushow.main.fragment;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.um.ushow.UShowApp;
import com.um.ushow.api.PacketCallback;
import com.um.ushow.base.BaseTabFragment;
import com.um.ushow.data.ShareRecord;
import com.um.ushow.data.ShareStore;
import com.um.ushow.data.TabInfo;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.httppacket.MainTabInfoParser;
import com.um.ushow.main.TabsListener;
import com.um.ushow.main.UShow;
import com.um.ushow.main.tabview.TabPageIndicator;
import com.um.ushow.main.tabview.TabSelectListener;
import com.um.ushow.ranking.RankingActivity;
import com.um.ushow.secsing.ShareHelper;
import com.um.ushow.secsing.SingDetailsActivity;
import com.um.ushow.util.ImageWorker;
import com.um.ushow.util.LogUtil;
import com.ys.youshow.R;

import java.util.ArrayList;
import java.util.List;

import um.marketsdk.android.ui.app.RecommendFragment;

/**
 * Serves as the click listener for its own buttons and share cards, as the network callback for
 * the tab request (type 2), and as the data source and touch listener for its tab indicator.
 */
public class LiveHallFragment extends Fragment implements View.OnClickListener, PacketCallback, TabsListener, TabSelectListener {
    TouchViewPager viewPager;
    TabPageIndicator tabIndicator;
    private LinearLayout loadFailedView;

    private TextView failedText;
    private TextView retryText;
    /**
     * Tabs currently shown, in display order, after unsupported ones are dropped. The pager
     * adapter reads this list directly for its count, titles and pages, and sizes its tag array
     * from it when constructed. The list is refilled only inside setTabs, just before a new
     * adapter is made.
     */
    List tabInfos = new ArrayList();
    /**
     * Static reference to the floating menu built in onCreateView; onDestroy sets it back to null.
     */
    public static FloatingMenu hallView;
    private UShow uShow;
    private LinearLayout shareContainer;
    private View shareLayout;
    private ShareHelper shareHelper;
    private TabPagerAdapter pagerAdapter;
    /**
     * Source value passed to the tab cache, to the tab request and to native tab pages. Value 1
     * also shows the ranking button in bindViews.
     */
    protected int sourceType = 1;
    private View loadingView;
    private ImageButton taskBoxButton;
    private static boolean firstShow = true;
    private RelativeLayout tabRoot;
    /**
     * True only while releasePager clears the adapter, which makes TabPagerAdapter.destroyItem
     * also remove each page fragment from the fragment manager.
     */
    boolean destroying = false;
    /**
     * Id of the in-flight tab request, or -1 when there is none. Both request paths skip sending
     * while it is set, and a response or status resets it.
     */
    int requestId = -1;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    BroadcastReceiver shareReceiver = new ShareUpdateReceiver(this);
    /**
     * Created in onCreate. It carries the posted loader and pager runnables and the what-1
     * messages handled by HallMessageCallback.
     */
    private Handler handler;
    /**
     * elapsedRealtime of the last tab request, 0 until the first one.
     */
    long lastRequestTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_livehall, null);
        // bindViews must run first, because showLoading and loadCachedTabs use the views it looks
        // up.
        bindViews(view);
        LogUtil.log("hallperf", " LiveHallFragment httpGetTabInfo start time = " + System.currentTimeMillis());
        // Shows the spinner and posts the network request. The request is sent even when cached
        // tabs are shown below, so fresh data later replaces them.
        showLoading();
        hallView = new FloatingMenu(view, this);

        LogUtil.log("hallperf", " LiveHallFragment httpGetTabInfo end time = " + System.currentTimeMillis());
        // Cached tabs, if any, replace the spinner at once.
        if (this.loadCachedTabs()) {
            setPagerVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Shows tabs from the cache for sourceType and returns true. It returns false when the device
     * is in keyguard-restricted input mode or the cache is missing or empty.
     */
    private boolean loadCachedTabs() {
        boolean c = false;
        KeyguardManager keyguardManager = (KeyguardManager) getActivity().getSystemService(getActivity().KEYGUARD_SERVICE);
        boolean keyguard = keyguardManager.inKeyguardRestrictedInputMode();
        if (!keyguard) {
            MainTabInfoParser parser = TabInfoCache.loadTabInfo(sourceType);
            if (parser != null && parser.ti != null && parser.ti.size() > 0) {
                // Only cached tabs get isFirstPreLoad set here; tabs from a network response keep
                // whatever value they arrive with.
                for (int i = 0; i < parser.ti.size(); ++i) {
                    ((TabInfo) parser.ti.get(i)).isFirstPreLoad = true;
                }
                setTabs(parser.ti);
                return true;
            }
        }

        return c;
    }

    /**
     * Hides the pager and tab strip behind the loading view and posts TabInfoLoader, so the
     * request is sent on a later pass of the main loop rather than inside the caller.
     */
    private void showLoading() {
        setPagerVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        handler.post(new TabInfoLoader(this));
    }

    // Re-requests the tab list when the last request is more than two hours old.
    private void requestTabsIfStale() {
        // Example: lastRequestTime starts at 0, so the first check compares against time since
        // boot. After a request at 10,000,000 ms, a resume at 15,000,000 ms gives 5,000,000, which
        // is under 7,200,000, so the method returns.
        long duration = SystemClock.elapsedRealtime() - lastRequestTime;
        if (duration <= 7200000) {
            return;
        }
        // The timestamp moves even when a request is already in flight and none is sent, which
        // restarts the two-hour window.
        lastRequestTime = SystemClock.elapsedRealtime();
        // The last default tab id and its streak count travel with the request.
        int[] data = readTabPref();
        if (requestId == -1) {
            requestId = UShowApp.getInstance().getRequestManager().requestIndexTabs(this, 2, data[0], data[1], sourceType);
        }
    }

    /**
     * Private preferences file that keeps the default-tab streak across launches.
     */
    private SharedPreferences getTabPrefs() {
        SharedPreferences sp = uShow.getSharedPreferences("Tab_Default", Context.MODE_PRIVATE);
        return sp;
    }

    /**
     * Returns {tab_id, tab_times}; both are 0 when nothing has been saved yet.
     */
    final int[] readTabPref() {
        SharedPreferences sp = getTabPrefs();
        int id = sp.getInt("tab_id", 0);
        int times = sp.getInt("tab_times", 0);
        return new int[]{id, times};
    }

    /**
     * Restores sourceType to 1. It is called from onCreate before any view or request uses it.
     */
    protected void resetSelectedTab() {
        sourceType = 1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.resetSelectedTab();
        // Loads saved share records into ShareStore.shareRecords before any card can be drawn.
        ShareStore.loadShares(getActivity());
        IntentFilter shareFilter = new IntentFilter();
        shareFilter.addAction("ACTION_SHOW_MESSAGECOUNT");
        shareFilter.addAction("ACTION_UPDATE_SHARE");
        // The receiver may call refreshShareCards before attachView; that method returns early
        // until both containers exist.
        getActivity().registerReceiver(shareReceiver, shareFilter);
        // The handler must exist before onCreateView, which posts to it in showLoading.
        handler = new Handler(new HallMessageCallback(this));
        // The hosting activity must be a UShow, or this cast throws ClassCastException.
        uShow = (UShow) getActivity();
        shareHelper = new ShareHelper(getActivity());
    }

    /**
     * Rebuilds every share card from ShareStore.shareRecords. Each clickable view is tagged with
     * its record index. It does nothing until attachView has supplied both containers.
     */
    final void refreshShareCards() {

        if (shareContainer == null || shareLayout == null) return;
        int count = ShareStore.shareRecords.size();
        // Old cards are dropped first, so the rebuilt tags start again from 0 and match the
        // current list positions.
        shareContainer.removeAllViews();
        for (int i = 0; i < count; i++) {
            ShareRecord item = (ShareRecord) ShareStore.shareRecords.get(i);
            View view = View.inflate(getActivity(), R.layout.include_top_share, null);
            ImageView id_sing_cover = (ImageView) view.findViewById(R.id.id_sing_cover);
            ImageWorker.getInstance().loadImage(item.headUrl, null, id_sing_cover);
            ImageView id_share_close = (ImageView) view.findViewById(R.id.id_share_close);
            ImageView id_share_weixin = (ImageView) view.findViewById(R.id.id_share_weixin);
            ImageView id_share_friend = (ImageView) view.findViewById(R.id.id_share_friend);
            ImageView id_share_qq = (ImageView) view.findViewById(R.id.id_share_qq);
            // The tag is the record index that onClick and onShareCardClick read back.
            id_sing_cover.setTag(i);
            id_share_close.setTag(i);
            id_share_weixin.setTag(i);
            id_share_friend.setTag(i);
            id_share_qq.setTag(i);
            id_sing_cover.setOnClickListener(this);
            id_share_close.setOnClickListener(this);
            id_share_weixin.setOnClickListener(this);
            id_share_friend.setOnClickListener(this);
            id_share_qq.setOnClickListener(this);
            shareContainer.addView(view);
            // Dividers go only between cards: three records give three cards and two dividers.
            if (i < count - 1) {
                LinearLayout viewdivid = (LinearLayout) View.inflate(getActivity(), R.layout.divid, null);
                viewdivid.setBackgroundColor(Color.parseColor("#ffffff"));
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewdivid.getChildAt(0).getLayoutParams();
                lp.setMargins(0, 0, 0, 0);
                viewdivid.getChildAt(0).setLayoutParams(lp);
                shareContainer.addView(viewdivid);
            }
        }
        // The share area is hidden when the list is empty, for example after the last card is
        // closed.
        if (count > 0) {
            shareLayout.setVisibility(View.VISIBLE);
        } else {
            shareLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the views and wires the clicks. The ranking button shows only when sourceType is 1,
     * so sourceType must be set before this runs.
     */
    private void bindViews(View view) {
        view.findViewById(R.id.btn_top_bar_menu).setOnClickListener(this);
        view.findViewById(R.id.btn_top_bar_right_menu).setOnClickListener(this);
        if (1 == sourceType) {
            view.findViewById(R.id.btn_top_bar_right_menu).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.btn_top_bar_right_menu).setVisibility(View.GONE);
        }
        taskBoxButton = (ImageButton) view.findViewById(R.id.btn_task_box);
        viewPager = (TouchViewPager) view.findViewById(R.id.pager_fragments);
        tabIndicator = (TabPageIndicator) view.findViewById(R.id.tab_indicator);
        tabRoot = (RelativeLayout) view.findViewById(R.id.tab_rly);
        loadingView = view.findViewById(R.id.hall_load);
        loadFailedView = (LinearLayout) view.findViewById(R.id.load_failed);
        failedText = (TextView) view.findViewById(R.id.failed_txt);
        retryText = (TextView) view.findViewById(R.id.cation_retry);
        retryText.setOnClickListener(this);

        // The indicator pulls its tab data from this fragment.
        tabIndicator.setTabDataProvider(this);
    }

    /**
     * Shares the record at the view's tag through ShareHelper, with the share type chosen by the
     * button in onClick. The size check skips a tag that points past the list after the list has
     * shrunk.
     */
    private void onShareCardClick(View view, int type) {
        int index = (Integer) view.getTag();
        if (ShareStore.shareRecords.size() > index) {
            ShareRecord share = (ShareRecord) ShareStore.shareRecords.get(index);
            shareHelper.share(type, share.nickname, share.lyricsUrl, share.tips, share.headUrl, share.shareId);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_top_bar_menu:
                uShow.setMenuScrollable(true, false);
                uShow.isMenuOpened();
                break;
            case R.id.btn_top_bar_right_menu:
                RankingActivity.start(getActivity());
                break;
            case R.id.cation_retry:
                this.retryLoad();
                break;
            case R.id.id_share_weixin:
                onShareCardClick(v, 1);
                break;
            case R.id.id_share_friend:
                onShareCardClick(v, 2);
                break;
            case R.id.id_share_qq:
                onShareCardClick(v, 0);
                break;
            // Closing removes the record, saves the list, then rebuilds the cards so later cards
            // get their shifted indexes. For example, closing index 1 of 3 makes the old index 2
            // become 1.
            case R.id.id_share_close:
                int index = (Integer) v.getTag();
                if (ShareStore.shareRecords.size() > index) {
                    ShareStore.shareRecords.remove(index);
                    ShareStore.saveShares(UShowApp.getInstance());
                    refreshShareCards();
                }
                break;
            case R.id.id_sing_cover:
                int singPos = (Integer) v.getTag();
                // Opens the details screen for that record's share id.
                if (ShareStore.shareRecords.size() > singPos) {
                    ShareRecord item = (ShareRecord) ShareStore.shareRecords.get(singPos);
                    SingDetailsActivity.start(getActivity(), item.shareId);
                }
                break;
        }
    }

    /**
     * Handles the reply to the tab request (type 2). A success is written to the tab cache as raw
     * data and then shown; a failure shows the server-busy error. Clearing requestId first lets
     * the next stale check or retry send again. It shares its monitor with setTabs.
     */
    @Override
    synchronized public void onResponse(HttpResponse2 resp, int requestType) {
        requestId = -1;
        if (requestType == 2) {
            try {
                if (resp.isSuccess()) {
                    TabInfoCache.saveTabInfo(resp.getRawData(), sourceType);
                    setTabs(resp.getTabInfos());
                } else {
                    showError(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the visible tabs. It tears down the old pager, keeps only tabs that
     * MainTabInfoParser accepts, picks the first tab with iDefault 1 (else 0), records that choice
     * and builds a new pager at it. Any exception ends in the error view.
     */
    private synchronized void setTabs(ArrayList tabs) {
        loadingView.setVisibility(View.GONE);
        try {
            releasePager();
            // A null or empty list shows the error instead of a pager.
            if (tabs == null || tabs.size() == 0) {
                showError(0);
            } else {
                setPagerVisibility(View.VISIBLE);
                tabInfos.clear();
                for (int i = 0; i < tabs.size(); ++i) {
                    if (MainTabInfoParser.checkTabInfoSupport((TabInfo) tabs.get(i))) {
                        tabInfos.add(tabs.get(i));
                    }
                }
                // The indicator is rebuilt from the filtered list before the new adapter exists.
                tabIndicator.rebuildTabsFromProvider();
                // Example: iDefault flags [0,1,1] select index 1, while all zeros keep index 0.
                int defaultTab = 0;
                for (int i = 0; i < tabInfos.size(); ++i) {
                    if (((TabInfo) tabInfos.get(i)).iDefault == 1) {
                        defaultTab = i;
                        break;
                    }
                }
                saveTabPref(defaultTab);
                if (handler != null) {
                    // Drops any queued what-1 message, so an older pager rebuild cannot run after
                    // this one.
                    handler.removeMessages(1);
                }
                setupPager(defaultTab);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showError(0);
        }
    }

    /**
     * Called when a page is selected and when TabShowRunnable binds the indicator. It finds the
     * page fragment by the tag recorded in tabTitles and notifies it. BaseTabFragment pages are
     * marked visible and told they are shown, and RecommendFragment pages load their first page.
     * Both cases clear the activity key listener.
     */
    void showTab(int position) {
        // Out-of-range positions fall back to the first tab; with three tabs, 5 or -1 become 0.
        if (position < 0 || (position > pagerAdapter.tabTitles.length - 1)) {
            position = 0;
        }
        LogUtil.log("xxxx", "showTab = " + position);
        // Menu swiping is re-evaluated for the newly selected page.
        updateMenuState();
        BaseTabFragment fragment;
        String fragmentTag = pagerAdapter.tabTitles[position];
        Fragment fragment1 = this.getFragmentManager().findFragmentByTag(fragmentTag);
        if (fragment1 != null && fragment1 instanceof BaseTabFragment) {
            fragment = (BaseTabFragment) fragment1;
            ((BaseTabFragment) fragment).setTabVisible(true);
            uShow.setKeyListener(null);
            ((BaseTabFragment) fragment).onTabShown();
        } else if (fragment1 != null && fragment1 instanceof RecommendFragment) {
            uShow.setKeyListener(null);
            ((RecommendFragment) fragment1).loadFirstPage();
        }
    }

    /**
     * Builds a fresh adapter from tabInfos, attaches it and posts TabShowRunnable to bind the
     * indicator at position. Binding happens on a later loop pass, and TabShowRunnable skips it if
     * releasePager has cleared the adapter in the meantime.
     */
    void setupPager(int position) {
        pagerAdapter = new TabPagerAdapter(this,
                this.getFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setOnPageChangeListener(new TabPageChangeListener(this));
        handler.post(new TabShowRunnable(this, position));
    }

    // Remembers the default tab and how many times in a row it has been the default.
    private void saveTabPref(int defaultTab) {
        int[] data = readTabPref();
        int oldId = data[0];
        int oldTimes = data[1];
        int tabId = 0;
        int times = 0;
        // Example: a stored id 5 with count 3 and a new default tabid 5 store 5 and 4, while a
        // default tabid 8 stores 8 and 1. With no tabs, both values are stored as 0.
        if (defaultTab < tabInfos.size()) {
            TabInfo info = (TabInfo) tabInfos.get(defaultTab);
            if (oldId == info.tabid) {
                times = oldTimes + 1;
            } else {
                times = 1;
            }
            tabId = info.tabid;
        }
        SharedPreferences.Editor editor = getTabPrefs().edit();
        editor.putInt("tab_id", tabId);
        editor.putInt("tab_times", times);
        editor.commit();
    }

    /**
     * The pager and the tab strip are always shown or hidden together.
     */
    private void setPagerVisibility(int visibility) {
        viewPager.setVisibility(visibility);
        tabRoot.setVisibility(visibility);
    }

    /**
     * Lets the activity's side menu swipe open only while the first page is current; with no pager
     * it is disabled.
     */
    public void updateMenuState() {
        boolean left = viewPager != null && viewPager.getCurrentItem() == 0;
        boolean right = viewPager != null && viewPager.getAdapter() != null && viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1;
        uShow.setMenuScrollable(left, false);
    }

    /**
     * Detaches the indicator and the adapter before a rebuild or an error. With no adapter, only
     * the indicator is detached.
     */
    public void releasePager() {
        tabIndicator.setViewPager((ViewPager) null);
        if (pagerAdapter != null) {
            // Unregisters the old adapter from FeedCountManager; without this, the old adapter
            // would keep receiving count updates.
            pagerAdapter.release();
            pagerAdapter = null;
            try {
                // The flag makes destroyItem also remove each page fragment while the adapter is
                // cleared.
                destroying = true;
                viewPager.setAdapter((android.support.v4.view.PagerAdapter) null);
                destroying = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwards hide and show only to the current page's fragment, which it finds by its recorded
     * tag. Other pages are not told.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (viewPager != null && pagerAdapter != null && pagerAdapter.tabTitles != null) {
            int currIndex = viewPager.getCurrentItem();
            if (currIndex >= 0 && currIndex < pagerAdapter.tabTitles.length)
            {
                String fragmentTag = pagerAdapter.tabTitles[currIndex];
                Fragment fragment = this.getFragmentManager().findFragmentByTag(fragmentTag);
                if (fragment != null) {
                    fragment.onHiddenChanged(hidden);
                }
            }
        }
    }

    /**
     * Shows the failure panel in place of the loading view and the pager. Status -1000 selects the
     * no-network text, and -10 selects the not-anchor text with the retry link hidden. Anything
     * else selects the server-busy text.
     */
    public void showError(int status) {
        releasePager();
        loadingView.setVisibility(View.GONE);
        setPagerVisibility(View.GONE);
        loadFailedView.setVisibility(View.VISIBLE);
        retryText.setVisibility(View.VISIBLE);

        if (status == -1000) {
            failedText.setText(getString(R.string.is_no_net));
        } else if (status == -10) {
            retryText.setVisibility(View.GONE);
            failedText.setText(getString(R.string.not_anchor));
        } else {
            failedText.setText(getString(R.string.is_server_busy));
        }
    }

    /**
     * Hides the failure panel and starts a new request through showLoading.
     */
    public void retryLoad() {
        loadFailedView.setVisibility(View.GONE);
        showLoading();
    }

    /**
     * Called when the request ends with a status instead of a response. It clears requestId and
     * shows the matching error text.
     */
    @Override
    public void onStatus(int status, String cancel_request_error, int statusTag) {
        requestId = -1;
        try {
            showError(status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Side-menu swiping is turned off while a tab is pressed; onTabReleased restores it through
     * updateMenuState.
     */
    @Override
    public void onTabPressed() {
        uShow.setMenuScrollable(false, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onTabReleased() {
        updateMenuState();
    }

    @Override
    public void onResume() {
        super.onResume();
        // firstShow is static, so once any instance resumes it stays false for later instances
        // too.
        firstShow = false;
        requestTabsIfStale();
    }

    @Override
    public void onDestroy() {
        if (requestId != -1){
            UShowApp.getInstance().getRequestManager().isEnabled(requestId, true);
            requestId = -1;
        }

        if(handler != null){
            // Drops queued TabInfoLoader and TabShowRunnable posts and what-1 messages, so none of
            // them runs after destruction.
            handler.removeCallbacksAndMessages(null);
        }

        if (tabInfos != null) {
            tabInfos.clear();
        }
        hallView = null;

        // Pairs with the registration in onCreate.
        getActivity().unregisterReceiver(shareReceiver);
        super.onDestroy();

    }

    /**
     * Receives the share containers from the host and draws the cards; until then,
     * refreshShareCards does nothing.
     */
    @Override
    public void attachView(LinearLayout shareContainer, View shareLayout) {
        this.shareContainer = shareContainer;
        this.shareLayout = shareLayout;
        refreshShareCards();
    }

    /**
     * Returns the live list, not a copy; setTabs clears and refills it.
     */
    public List getTabs() {
        return tabInfos;
    }
}
