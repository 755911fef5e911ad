/*
 * Shows two paged lists of users under tabs, lets the user tick up to 20 of them, and on confirm
 * saves an invite chat message for each ticked user. Each tab has its own list, page counter and
 * end flag, and currentList points at the selected tab's list; the adapter and the click handler
 * both read currentList. resetAndLoad and load-more call requestPage, which tags each request with
 * id 0 or 1. onResponse routes on that id to the matching handler, which appends the page and
 * updates the views.
 */
package com.um.ushow.room.invite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.um.ushow.UShowApp;
import com.um.ushow.base.BaseActivity;
import com.um.ushow.data.RoomInfo;
import com.um.ushow.data.UserInfo;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.im.ChatMsgManager;
import com.um.ushow.main.pulltorefresh.PullToRefreshListView;
import com.um.ushow.ranking.RankingTabView;
import com.um.ushow.statistics.StatisticsReporter;
import com.um.ushow.util.ImageWorker;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

import java.util.ArrayList;
import java.util.Iterator;

public class ImInviteActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Page size sent with every request; a page shorter than this marks its tab as fully loaded.
     */
    protected static int pageSize = 20;
    protected long roomId;
    protected long familyId;
    protected String webUrl;
    protected RankingTabView tabView;
    protected PullToRefreshListView listView;
    protected View loadingView;
    protected View failedView;
    protected TextView failedText;
    protected TextView emptyText;

    protected InviteListAdapter adapter;
    protected LayoutInflater inflater;
    /**
     * Always refers to fansList or attentionList itself, not to a copy; resetAndLoad and
     * TabChangeListener reassign it.
     */
    protected ArrayList currentList = new ArrayList();
    protected ArrayList fansList = new ArrayList();
    protected ArrayList attentionList = new ArrayList();
    /**
     * Users ticked across both tabs, capped at 20 by onItemClick; each UserInfo also keeps its
     * ticked state through setEnabled.
     */
    protected ArrayList selectedUsers = new ArrayList();
    /**
     * Number of pages already loaded for the first tab; 0 means the next response counts as a
     * fresh first page and clears the list.
     */
    protected int fansPage = 0;
    protected int attentionPage = 0;
    /**
     * Set once a page returns fewer than pageSize users or none; TabChangeListener reads it to
     * decide whether to offer load-more.
     */
    protected boolean fansEnd = false;
    protected boolean attentionEnd = false;
    protected UShowApp app;
    protected ImageWorker imageLoader;
    /**
     * Starts this screen with the room id, family id and label under the keys that onCreate reads
     * back.
     */
    public static void launch(Context ctx, long roomId, long familyId, String label) {
        Intent i = new Intent(ctx, ImInviteActivity.class);
        i.putExtra(EXTRA_ROOM_ID, roomId);
        i.putExtra(EXTRA_FAMILY_ID, familyId);
        i.putExtra("weburl", label);
        ctx.startActivity(i);
    }

    private void handleFansResult(HttpResponse2 resp) {
        if(resp.isSuccess()) {
            // On a fresh load, the old rows are dropped and the loading view gives way to the list
            // before the new rows are appended.
            if(fansPage == 0) {
                fansList.clear();
                loadingView.setVisibility(View.GONE);
                failedView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }

            // The counter is raised before the checks below, so a value of 1 there means the first
            // page has just arrived.
            ++fansPage;
            UserInfo[] users = resp.getUsers();
            if(users != null && users.length > 0) {
                UserInfo[] userArray = users;
                int count = users.length;

                for(int index = 0; index < count; ++index) {
                    UserInfo user = userArray[index];
                    if(user != null) {
                        fansList.add(user);
                    }
                }

                // The adapter is refreshed only if this tab is still shown; otherwise the rows
                // wait in fansList until the tab is selected again.
                if(tabView.getSelectedIndex() == 0) {
                    adapter.notifyDataSetChanged();
                    if(fansPage == 1) {
                        // Position 0 is not a user row (onItemClick subtracts one), so selecting 1
                        // scrolls to the first user.
                        listView.setSelection(1);
                    }
                }
            } else if(fansPage == 1) {
                loadingView.setVisibility(View.GONE);
                failedView.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }

            listView.onLoadMoreComplete();
            // For example, 20 users keeps paging open, while 13 users or a null array marks the
            // end and turns load-more off.
            if(users == null || users.length < pageSize) {
                fansEnd = true;
                listView.setLoadMoreEnabled(false);
            }
        } else {
            // Any failed result replaces the list with the error view, even when earlier pages had
            // loaded.
            showLoadError(resp.resultCode, resp.resultDesc);
        }

    }

    /**
     * Follows the same flow as handleFansResult, using the second tab's list, page counter and end
     * flag, and checks against tab index 1.
     */
    private void handleAttentionResult(HttpResponse2 resp) {
        if(resp.isSuccess()) {
            if(attentionPage == 0) {
                attentionList.clear();
                loadingView.setVisibility(View.GONE);
                failedView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }

            ++attentionPage;
            UserInfo[] users = resp.getUsers();
            if(users != null && users.length > 0) {
                UserInfo[] userArray = users;
                int count = users.length;

                for(int index = 0; index < count; ++index) {
                    UserInfo user = userArray[index];
                    if(user != null) {
                        attentionList.add(user);
                    }
                }

                if(tabView.getSelectedIndex() == 1) {
                    adapter.notifyDataSetChanged();
                    if(attentionPage == 1) {
                        listView.setSelection(1);
                    }
                }
            } else if(attentionPage == 1) {
                loadingView.setVisibility(View.GONE);
                failedView.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }

            listView.onLoadMoreComplete();
            if(users == null || users.length < pageSize) {
                attentionEnd = true;
                listView.setLoadMoreEnabled(false);
            }
        } else {
            showLoadError(resp.resultCode, resp.resultDesc);
        }

    }

    @Override
    protected void initViews() {
        super.initViews();
        titleView.setText(getString(R.string.select_user_title));
        findViewById(R.id.ok_btn).setOnClickListener(this);
        tabView = (RankingTabView)findViewById(R.id.tab_view);
        String[] tabTitles = new String[]{getString(R.string.my_fans_tab), getString(R.string.my_attention_tab)};
        // Tab 0 shows fansList and tab 1 shows attentionList; the same indexes serve as request
        // ids in requestPage and onResponse.
        tabView.setTabs(tabTitles, 0);
        tabView.setTabSelectionListener(new TabChangeListener(this));
        listView = (PullToRefreshListView)findViewById(R.id.list_view);
        // Pull-to-refresh stays off and load-more starts off; only TabChangeListener turns
        // load-more back on.
        listView.setRefreshEnabled(false);
        listView.setLoadMoreEnabled(false);
        listView.setOnRefreshListener(new RefreshListener(this));
        listView.setOnItemClickListener(this);
        adapter = new InviteListAdapter(this);
        listView.setAdapter(adapter);
        emptyText = (TextView)findViewById(R.id.nolist_tip_tv);
        failedView = findViewById(R.id.load_failed);
        failedView.findViewById(R.id.cation_retry).setOnClickListener(this);
        failedText = (TextView)failedView.findViewById(R.id.failed_txt);
        loadingView = findViewById(R.id.loading_view);
    }

    /**
     * Stops both list spinners, hides the list and shows the failure view. Code -1000 gets the
     * no-network text; other codes get msg, or the server-busy text when msg is null.
     */
    protected void showLoadError(int code, String msg) {
        listView.onRefreshComplete();
        listView.onLoadMoreComplete();
        listView.setVisibility(View.GONE);
        if(code == -1000) {
            failedView.setVisibility(View.VISIBLE);
            failedText.setText(this.getString(R.string.is_no_net));
        } else {
            failedView.setVisibility(View.VISIBLE);
            if(msg == null) {
                failedText.setText(getString(R.string.is_server_busy));
            } else {
                failedText.setText(msg);
            }
        }

    }

    @Override
    public void onStatus(int code, String msg, int reqId) {
        requestId = null;
        // If nothing is shown yet, the full error view appears. If rows are already shown, they
        // stay, the list scrolls to the last row and a toast reports the failure.
        if(currentList.size() == 0) {
            showLoadError(code, msg);
        } else {
            listView.onRefreshComplete();
            listView.onLoadMoreComplete();
            listView.setSelection(currentList.size() - 1);
            UShowHelper.showToast(this.getString(R.string.net_not_found), Toast.LENGTH_SHORT);
        }

    }

    @Override
    public void onResponse(HttpResponse2 resp, int reqId) {
        super.onResponse(resp, reqId);
        // Request id 0 comes from the first tab's request and id 1 from the second tab's, as set
        // in requestPage.
        if(reqId == 0) {
            handleFansResult(resp);
        } else {
            handleAttentionResult(resp);
        }

    }

    protected void requestPage() {
        UShowApp app = UShowApp.getInstance();
        // Pages are 1-based in the request, so after two pages have loaded, page 3 is asked for
        // next.
        if(tabView.getSelectedIndex() == 0) {
            requestId = app.getRequestManager().requestAttentionType2(app.getUid(), fansPage + 1, pageSize, this, 0);
        } else {
            requestId = app.getRequestManager().requestAttentionListDefault(app.getUid(), attentionPage + 1, pageSize, this, 1);
        }

    }

    protected void resetAndLoad() {
        loadingView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        failedView.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        // Zeroing the page counter makes the handler clear this tab's list when the response comes
        // back.
        if(tabView.getSelectedIndex() == 0) {
            currentList = fansList;
            fansPage = 0;
        } else {
            currentList = attentionList;
            attentionPage = 0;
        }

        requestPage();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch(v.getId()) {
            case R.id.cation_retry:
                resetAndLoad();
                break;
            case R.id.ok_btn:
                // finish is called first, but the rest of this block still runs in this call and
                // saves every invite.
                finish();
                RoomInfo roomInfo = new RoomInfo();
                roomInfo.setLevel(21);
                roomInfo.setCover(getString(R.string.room_invite));
                // For example, roomId 5 and familyId 7 give the label
                // "ushow_jump:room{5}&familyid{7}".
                roomInfo.setLabelUrl(String.format("ushow_jump:room{%d}&familyid{%d}", new Object[]{Long.valueOf(roomId), Long.valueOf(familyId)}));
                roomInfo.setCategory(getString(R.string.room_invite_enter));
                roomInfo.setSubCategory(webUrl);
                roomInfo.setStartTime(System.currentTimeMillis() / 1000L);
                // The current user's uid, nickname and head url fill the owner id, room name and
                // notice fields.
                roomInfo.setOwnerId(app.getUid());
                roomInfo.setRoomName(app.getUserInfo().getNickname());
                roomInfo.setNotice(app.getUserInfo().getHeadUrl());
                // The same RoomInfo object is passed for every selected user, and its room id is
                // set to 0 before each save.
                Iterator it = selectedUsers.iterator();

                while(it.hasNext()) {
                    UserInfo ui = (UserInfo)it.next();
                    roomInfo.setRoomId(0L);
                    ChatMsgManager.saveP2pMsg(ui, roomInfo);
                }

                StatisticsReporter.reportImInvite(1);
                UShowHelper.showToast(getString(R.string.invite_im_send_finish), Toast.LENGTH_LONG);
            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_iminvite);
        app = UShowApp.getInstance();
        // If the extras are missing, the ids default to 0 and the label to null.
        roomId = this.getIntent().getLongExtra(EXTRA_ROOM_ID, 0L);
        familyId = this.getIntent().getLongExtra(EXTRA_FAMILY_ID, 0L);
        webUrl = this.getIntent().getStringExtra("weburl");
        inflater = (LayoutInflater)this.getSystemService("layout_inflater");
        imageLoader = ImageWorker.getInstance();
        initViews();
        resetAndLoad();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is not a user row, so each row maps to currentList index position - 1; for
        // example, position 3 maps to index 2.
        if(position > 0 && position <= currentList.size()) {
            UserInfo ui = (UserInfo)currentList.get(position - 1);
            // A ticked user is unticked. An unticked user is ticked only while fewer than 20 are
            // selected; otherwise a toast is shown.
            if(ui.isEnabled()) {
                selectedUsers.remove(ui);
                ui.setEnabled(false);
                adapter.notifyDataSetChanged();
            } else if(selectedUsers.size() < 20) {
                selectedUsers.add(ui);
                ui.setEnabled(true);
                adapter.notifyDataSetChanged();
            } else {
                UShowHelper.showToast("最多只能选20个，已将满了哦！", Toast.LENGTH_LONG);
            }
        }

    }
}
