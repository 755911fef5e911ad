/*
 * Runs a three-tab friend picker on the activity's existing layout. One tab shows recent friends
 * copied from MentionManager's cache; the other two are lists fetched from the server page by
 * page. Switching tabs slides an underline across and rebuilds the list in refreshList, which
 * starts a refresh when the tab has no data yet; FriendListRefreshListener then sets the page
 * fields and calls requestPage. onResponse merges each page into that tab's list and records
 * whether more pages remain. Each selection is kept as the enabled flag of a UserInfo.
 * confirmSelection collects the enabled users from all three lists into the static selectedUsers
 * and finishes the activity.
 */
package com.um.ushow.feed;

import android.app.Activity;
import android.content.Intent;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.um.ushow.UShowApp;
import com.um.ushow.api.ApiRequester;
import com.um.ushow.api.PacketCallback;
import com.um.ushow.data.UserInfo;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.main.pulltorefresh.PullToRefreshListView;
import com.um.ushow.util.AppUtil;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

import java.util.ArrayList;

public class FriendSelector implements OnClickListener, OnItemClickListener, PacketCallback {
	
	/**
	 * Each list stays null until its first load, and null makes refreshList start a refresh for
	 * that tab.
	 */
	private ArrayList latestList = null;
	private ArrayList attentionList = null;
	private ArrayList fansList = null;
	
	private PullToRefreshListView listView;
	private FriendListAdapter adapter;
	private TextView emptyTip;
	private View failedView;
	
	private Activity activity;
	
	private TextView latestTab, attentionTab, fansTab;
	/**
	 * Package-visible so FriendListRefreshListener can read its id to decide which page field to
	 * change.
	 */
	TextView currentTab;
	private View tabUnderline;
	
	/**
	 * Page numbers start at 1. When the page is 1, the next response replaces the tab's list
	 * instead of adding to it.
	 */
	int attentionPage = 1, fansPage = 1;
	/**
	 * Set when a page comes back with fewer than 20 users. refreshList restores it into the list's
	 * has-more state when the tab is shown again.
	 */
	boolean attentionEnded, fansEnded;
	private int screenWidth;
	
	/**
	 * -1 when idle. refreshList passes a pending id to isEnabled(id, true) before it rebuilds the
	 * list.
	 */
	private int pendingRequestId = -1;
	private CommentInputCallback resultCallback;
	/**
	 * Static and shared by every selector; confirmSelection clears it and fills it again.
	 */
	public static ArrayList selectedUsers = new ArrayList();
	
	public FriendSelector(Activity act, CommentInputCallback callback) {
		activity = act;
		resultCallback = callback;
		
		Display d = AppUtil.getDefaultDisplay2(activity);
		screenWidth = d.getWidth();
		
		initViews();
	}
	
	private void selectTab(TextView tabName) {
		// Tapping the tab that is already selected does nothing, so no refresh is repeated.
		if (tabName != currentTab) {
			tabName.setTextColor(activity.getResources().getColor(R.color.tab_focus_textcolor));
			
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tabUnderline.getLayoutParams();
			int underlineLefMargin = AppUtil.dp2px(activity, 15.0F);
			// The underline is one third of the screen width minus a 15dp inset on each side. For
			// example, 1080px wide with a 45px inset gives 360 - 90 = 270px.
			int width = screenWidth / 3 - underlineLefMargin * 2;
			params.width = width;
			
			int leftMargin = tabName.getLeft() + underlineLefMargin;
			// Holds the old left margin, read before setMargins overwrites it, so the animation
			// can start from the old spot.
			int curRightMargin = params.leftMargin;
			params.setMargins(leftMargin, 0, 0, 0);
			
			tabUnderline.setLayoutParams(params);
			
			if (currentTab != null) {
				currentTab.setTextColor(activity.getResources().getColor(R.color.tab_textcolor));
				
				// The slide starts at the old spot, measured from the new margin, and ends at
				// offset 0. For example, an old margin of 405 and a new one of 45 give fromX 360.
				int fromX = curRightMargin - leftMargin;
				TranslateAnimation anim = new TranslateAnimation(Animation.ABSOLUTE, fromX, 
						Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
				anim.setDuration(250);
				tabUnderline.startAnimation(anim);
			}
			
			currentTab = tabName;
			refreshList();
		}
	}
	
	private void initViews() {
		listView = (PullToRefreshListView) activity.findViewById(R.id.list_view);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(new FriendListRefreshListener(this));
		
		emptyTip = (TextView)activity.findViewById(R.id.nolist_tip_tv);
		failedView = activity.findViewById(R.id.load_failed);
		failedView.findViewById(R.id.cation_retry).setOnClickListener(this);
		
		attentionTab = (TextView)activity.findViewById(R.id.attention_tab);
		attentionTab.setOnClickListener(this);
		
		fansTab = (TextView)activity.findViewById(R.id.fans_tab);
		fansTab.setOnClickListener(this);
		
		latestTab = (TextView)activity.findViewById(R.id.latestadd_tab);
		latestTab.setOnClickListener(this);
		
		tabUnderline = activity.findViewById(R.id.tab_pressed_underline_view);
		
		TextView title = (TextView)activity.findViewById(R.id.title);
		title.setText(activity.getString(R.string.selectfriends));
		
		activity.findViewById(R.id.rightbnt).setOnClickListener(this);
		
		activity.findViewById(R.id.back).setOnClickListener(this);
		
		// currentTab is still null here, so this call goes through and runs the first refreshList
		// on the recent tab.
		this.selectTab(latestTab);
	}
	
	private void loadRecentFriends() {
		// The first call also runs MentionManager.loadCache; later calls only copy cachedUsers
		// again.
		if (latestList == null) {
			latestList = new ArrayList();
			
			MentionManager.loadCache(activity);
		} else {
			latestList.clear();
		}
		
		if (MentionManager.cachedUsers != null && MentionManager.cachedUsers.size() > 0) {
			latestList.addAll(MentionManager.cachedUsers);
		}
	}
	
    private void refreshList() {
		// A request still out, possibly for another tab, is passed to isEnabled with true and its
		// id is dropped.
		if (pendingRequestId != -1) {
			UShowApp.getInstance().getRequestManager().isEnabled(pendingRequestId, true);
			pendingRequestId = -1;
		}
		
		emptyTip.setVisibility(View.GONE);
		failedView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		
		// Ends any refresh indicator left over from the tab that was shown before.
		listView.onRefreshComplete();
		adapter = null;
		
		switch (currentTab.getId()) {
		case R.id.attention_tab:
			if(attentionList != null) {
				adapter = new FriendListAdapter(activity, attentionList);
				if (attentionEnded) {
					listView.setHasMore(false);
				} else {
					listView.setHasMore(true);
				}
			}
			break;
		case R.id.fans_tab:
			if(fansList != null) {
				adapter = new FriendListAdapter(activity, fansList);
				if (fansEnded) {
					listView.setHasMore(false);
				} else {
					listView.setHasMore(true);
				}
			}
			break;
		case R.id.latestadd_tab:
			this.loadRecentFriends();
			
			if (latestList != null && latestList.size() > 0) {
				adapter = new FriendListAdapter(activity, latestList);
				listView.setHasMore(false);
			} else {
				// The recent tab has nothing to fetch, so an empty cache shows the failed view
				// with the no-recent-friend text and without the retry button.
				listView.setVisibility(View.GONE);
				failedView.setVisibility(View.VISIBLE);
				TextView failTxt = (TextView)failedView.findViewById(R.id.failed_txt);
				failTxt.setText(activity.getString(R.string.no_recent_friend));
				failTxt = (TextView)failedView.findViewById(R.id.cation_retry);
				failTxt.setVisibility(View.GONE);
			}
			break;
		}
		
		if(adapter != null){
			listView.setAdapter(adapter);
		}else{
			adapter = new FriendListAdapter(activity,null);
			listView.setAdapter(adapter);
			listView.startRefresh();
		}
	}
    
    /**
     * Request ids 1 and 2 tell onResponse which tab a page belongs to. Page size 20 must match the
     * >= 20 check in onResponse. The recent tab's list is kept on the phone, so its refresh ends at
     * once.
     */
    final void requestPage() {
    	ApiRequester api = UShowApp.getInstance().getRequestManager();
    	final int tabId = currentTab.getId();
    	long uid = UShowApp.getInstance().getUid();
    	if (tabId == R.id.attention_tab) {
    		pendingRequestId = api.requestAttentionListDefault(uid, attentionPage, 20, this, 1);
    	} else if (tabId == R.id.fans_tab) {
    		pendingRequestId = api.requestAttentionType2(uid, fansPage, 20, this, 2);
    	} else {
    		listView.onRefreshComplete();
    	}
    }
    
	public void confirmSelection() {
		if (adapter == null)
			return;
		
		if (selectedUsers == null) {
			selectedUsers = new ArrayList();
		} else {
			selectedUsers.clear();
		}
		
		// The lists are scanned in the order recent, attention, fans, with no duplicate check, so
		// a user enabled in two lists is added once for each.
		if (latestList != null && latestList.size() > 0) {
			for (UserInfo user : (ArrayList<UserInfo>) latestList) {
				if (user.isEnabled()) {
					selectedUsers.add(user);
				}
			}
		}
		if (attentionList != null && attentionList.size() > 0) {
			for (UserInfo user : (ArrayList<UserInfo>) attentionList) {
				if (user.isEnabled()) {
					selectedUsers.add(user);
				}
			}
		}
		if (fansList != null && fansList.size() > 0) {
			for (UserInfo user : (ArrayList<UserInfo>) fansList) {
				if (user.isEnabled()) {
					selectedUsers.add(user);
				}
			}
		}
		
		// Without a callback, the result intent carries no extras, and the selection exists only
		// in the static selectedUsers.
		if (resultCallback != null) {
			resultCallback.onListReady(selectedUsers);
		} else {
			Intent intent = new Intent();
			activity.setResult(Activity.RESULT_OK, intent);
		}
		
		activity.finish();
	}

	@Override
	public void onStatus(int errorCode, String tips, int requestId) {
		pendingRequestId = -1;
		
		// Both indicators are ended, because the request that failed may have been a refresh or a
		// load-more.
		listView.onRefreshComplete();
		listView.onLoadMoreComplete();
		
		listView.setVisibility(View.GONE);
		failedView.setVisibility(View.VISIBLE);
		
		TextView failTxt = (TextView)failedView.findViewById(R.id.cation_retry);
		failTxt.setVisibility(View.VISIBLE);
		
		// Error code -1000 shows the is_no_net text; any other code shows the is_server_busy text.
		if(errorCode == -1000){
			failTxt = (TextView)failedView.findViewById(R.id.failed_txt);
			failTxt.setText(activity.getString(R.string.is_no_net));
		}else{
			failTxt = (TextView)failedView.findViewById(R.id.failed_txt);
			failTxt.setText(activity.getString(R.string.is_server_busy));
		}
	}
	@Override
	public void onResponse(HttpResponse2 data, int requestId) {
		pendingRequestId = -1;
		
		if (data.isSuccess()) {
			// Page 1 of the matching tab counts as a refresh: its indicator ends and the old list
			// is cleared so the new page replaces it. Any other page ends load-more.
			if (requestId == 1 && attentionPage == 1) {
				listView.onRefreshComplete();
				if (attentionList != null)
					attentionList.clear();
			} else if (requestId == 2 && fansPage == 1) {
				listView.onRefreshComplete();
				if (fansList != null)
					fansList.clear();
			} else {
				listView.onLoadMoreComplete();
			}
			
			ArrayList usersList = new ArrayList();
			
			UserInfo[] users = data.getUsers();
			if (users != null && users.length > 0) {
				for (int i = 0; i < users.length; i++) {
					usersList.add(users[i]);
				}
			}
			
			// A full page of 20 means more may follow: 20 users keeps paging on, while 7 ends it.
			// Any request id other than 1 is treated as the fans tab.
			if ((users != null) && users.length >= 20) {
				listView.setHasMore(true);
				if (requestId == 1)
					attentionEnded = false;
				else
					fansEnded = false;
			} else {
				listView.setHasMore(false);
				if (requestId == 1)
					attentionEnded = true;
				else
					fansEnded = true;
			}
			
			if (usersList.size() > 0) {
				switch (requestId) {
				case 1:
					if (attentionList != null)
						attentionList.addAll(usersList);
					else
						attentionList = usersList;
					
					// On page 1 a new adapter is set on the list over the merged list; on later
					// pages the current adapter is only notified of the change.
					if (attentionPage == 1) {
						adapter = new FriendListAdapter(activity, attentionList);
						listView.setAdapter(adapter);
					} else if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					
					break;
				case 2:
					if (fansList != null)
						fansList.addAll(usersList);
					else
						fansList = usersList;
					
					if (fansPage == 1) {
						adapter = new FriendListAdapter(activity, fansList);
						listView.setAdapter(adapter);
					} else if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					
					break;
				}
			} else {
				// An empty first page shows that tab's no-data tip in place of the list. An empty
				// later page only updates the has-more state set above.
				if (requestId == 1 && attentionPage == 1) {
					emptyTip.setText(activity.getString(R.string.not_attention_data));
					emptyTip.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				} else if (requestId == 2 && fansPage == 1) {
					emptyTip.setText(activity.getString(R.string.not_fans_data));
					emptyTip.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
			}
		} else {
			// A failed reply leaves the lists unchanged and only shows the server's description.
			UShowHelper.showToast(data.resultDesc, Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		
		switch (id) {
		case R.id.rightbnt:
			confirmSelection();
			break;
		case R.id.attention_tab:
		case R.id.fans_tab:
		case R.id.latestadd_tab:
			selectTab((TextView)v);
			break;
		case R.id.back:
			activity.finish();
			break;
		case R.id.cation_retry:
			failedView.setVisibility(View.GONE);
			// Retry rebuilds the current tab, which starts a new refresh if the tab still has no
			// data.
			this.refreshList();
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// The row view's id is used as the adapter index, not position, so each row must carry its
		// item index as its id.
		UserInfo user = (UserInfo) adapter.getItem(v.getId());
		if (user == null || v == null)
			return;
		
		final boolean selected = user.isEnabled();
		ImageView btv = (ImageView)v.findViewById(R.id.check_btn);
		if (btv != null) {
			// Flips the checkbox image and the user's enabled flag together, and only when the row
			// has a check_btn.
			if (!selected) {
				btv.setBackgroundResource(R.drawable.btn_checkbox_pressed);
			} else {
				btv.setBackgroundResource(R.drawable.btn_checkbox_normal);
			}
			user.setEnabled(!selected);
		}
	}
}
