/*
 * Shows a paged list of users who praised an item, 20 per page, with pull-to-refresh and load-more
 * driven by PraiseListRefreshListener. The listener sets page and reachedEnd and calls
 * requestPage; onResponse clears items on page 1 and appends on later pages, while onStatus swaps
 * the list for a failure view with a retry button. Cached items are shown again on retry without a
 * new request.
 */
package com.um.ushow.feed;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.um.ushow.UShowApp;
import com.um.ushow.api.PacketCallback;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.httppacket.SupportUsersParser;
import com.um.ushow.httppacket.UserInfoPacket;
import com.um.ushow.main.PersonHomeActivity;
import com.um.ushow.main.pulltorefresh.PullToRefreshListView;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

import java.util.ArrayList;

public class PraiseListPage implements View.OnClickListener, AdapterView.OnItemClickListener, PacketCallback {
    
    private int userId;
    private int praiseCount;
    private View rootView;
    private Activity activity;
    private PullToRefreshListView listView;
    private TextView emptyTipView;
    private View failedView;
    private PraiseUserAdapter adapter;
    /**
     * Users gathered across pages; null until the first non-empty reply, then the same list the
     * current adapter shows.
     */
    private ArrayList items = null;
    /**
     * Set when a reply brings fewer than 20 users; disables load-more.
     */
    boolean reachedEnd;
    /**
     * 1-based page number sent with the next request.
     */
    int page = 1;
    private int pendingRequestId = -1;
    
    public PraiseListPage(Activity activity, int userId, int praiseCount) {
        this.activity = activity;
        this.userId = userId;
        this.praiseCount = praiseCount;
        initViews();
    }
    
    private void initViews() {
        rootView = activity.findViewById(R.id.id_praise_root);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.list_view);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(new PraiseListRefreshListener(this));
        
        emptyTipView = (TextView)rootView.findViewById(R.id.nolist_tip_tv);
        
        failedView = rootView.findViewById(R.id.load_failed);
        failedView.findViewById(R.id.cation_retry).setOnClickListener(this);
        
        activity.findViewById(R.id.back).setOnClickListener(this);
        ((TextView)activity.findViewById(R.id.title)).setText(String.format(activity.getString(R.string.praise_count_format), praiseCount));
        updateList();
    }
    
    /**
     * Rebuilds the list from cached items when any exist, setting load-more from reachedEnd; only
     * with nothing cached does it install an empty adapter and call startRefresh.
     */
    private void updateList() {
        //Clear previous request
    	if (pendingRequestId != -1) {
            UShowApp.getInstance().getRequestManager().isEnabled(pendingRequestId, true);
            pendingRequestId = -1;
        }
    	
    	//Hide failed tip
        emptyTipView.setVisibility(View.GONE);
        failedView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        
        listView.onRefreshComplete();
        adapter = null;
        if (items != null) {
            adapter = new PraiseUserAdapter(activity, items);
            if (reachedEnd) {
                listView.setLoadMoreEnabled(false);
            } else {
                listView.setLoadMoreEnabled(true);
            }
        }
        
        if (adapter != null) {
            listView.setAdapter(adapter);
        } else {
            adapter = new PraiseUserAdapter(activity, null);
            listView.setAdapter(adapter);
            listView.startRefresh();
        }
    }
    
    final void requestPage() {
        // The page size 20 must match the threshold in onResponse that detects the last page.
        UShowApp.getInstance().getRequestManager().requestFeedSupportList(this, 1, userId, page, 20);
    }
    
    @Override
    public void onStatus(int iErrorCode, String sErrorString, int serial) {
        pendingRequestId = -1;
        listView.onRefreshComplete();
        listView.onLoadMoreComplete();
        
        listView.setVisibility(View.GONE);
        failedView.setVisibility(View.VISIBLE);
        // Error code -1000 shows the no-network text; any other code shows the server-busy text.
        if (iErrorCode == -1000)
            ((TextView)failedView.findViewById(R.id.failed_txt)).setText(activity.getString(R.string.is_no_net));
        else
            ((TextView)failedView.findViewById(R.id.failed_txt)).setText(activity.getString(R.string.is_server_busy));
    }

    @Override
    public void onResponse(HttpResponse2 packet, int serial) {
        pendingRequestId = -1;
        // On failure the refresh and load-more indicators are completed, and a toast is shown
        // only when a packet exists.
        if (packet == null || !packet.isSuccess()) {
            listView.onRefreshComplete();
            listView.onLoadMoreComplete();
            if (packet != null)
                UShowHelper.showToast(packet.resultDesc, 0);
            return;
        }
        
        // Page 1 is a refresh, so earlier rows are cleared before the new ones are added.
        if (page == 1) {
            listView.onRefreshComplete();
            if (items != null)
                items.clear();
        } else {
            listView.onLoadMoreComplete();
        }
        
        SupportUsersParser parser = packet.getSupportUsersParser();
        ArrayList users = null;
        if (parser != null)
            users = parser.supportUsers;
        
        // A short or missing page ends paging; e.g. 45 praises arrive as 20, 20 and 5, and the 5
        // sets reachedEnd.
        if (users == null || users.size() < 20) {
            listView.setLoadMoreEnabled(false);
            this.reachedEnd = true;
        } else {
            listView.setLoadMoreEnabled(true);
            this.reachedEnd = false;
        }
        
        // A later page is added to items in place, so notifyDataSetChanged is enough for the
        // adapter sharing that list; page 1 gets a new adapter.
        if (users != null && users.size() > 0) {
            if (items != null)
                items.addAll(users);
            else
                items = users;
            
            if (page == 1) {
                adapter = new PraiseUserAdapter(activity, items);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            // An empty page 1 replaces the list with the empty tip; an empty later page changes
            // nothing but the load-more state.
            if (page == 1) {
                emptyTipView.setText(activity.getString(R.string.not_attention_data));
                emptyTipView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.cation_retry:
            failedView.setVisibility(View.GONE);
            // updateList shows the list again and requests only when nothing is cached.
            updateList();
            break;
        case R.id.back:
            activity.finish();
            break;
        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View clickItem, int positon, long id) {
        // The row's view id is set to its adapter position by PraiseUserAdapter.bindView, and that
        // id, not positon, selects the user.
        UserInfoPacket user = (UserInfoPacket)adapter.getItem(clickItem.getId());
        PersonHomeActivity.start(activity, user.uid);
    }
}
