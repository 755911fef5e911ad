package com.um.ushow.feed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.um.ushow.UShowApp;
import com.um.ushow.api.PacketCallback;
import com.um.ushow.base.BaseTabFragment;
import com.um.ushow.httppacket.Feed;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.main.PersonHomeActivity;
import com.um.ushow.main.fragment.TabInfoCache;
import com.um.ushow.main.pulltorefresh.PullToRefreshListView;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

import java.util.ArrayList;

/**
 * Feed list fragment with two modes. In list mode it uses a pull-to-refresh list. On a person home
 * page it shows a static preview of up to five rows in personListLayout. A userId of 0 selects the
 * main feed.
 */
public class FeedHost extends BaseTabFragment implements View.OnClickListener, PacketCallback, FeedOperations {
	
	private UShowApp app = UShowApp.getInstance();
	/**
	 * Id of the in-flight list request, or -1 when there is none. Both callbacks reset it, so a
	 * later load never cancels a request that has already finished.
	 */
	private int requestId = -1;

	/**
	 * Keeps only one page request in flight. pageIndex counts pages already loaded, so with
	 * pageIndex 0 it asks for page 1, and after two successful loads it asks for page 3. Pages
	 * hold 20 items. The type is 1 for the main feed and 2 for a user's feed.
	 */
	final void loadFeeds() {
		if (requestId != -1) {
			app.getRequestManager().isEnabled(requestId, true);
			requestId = -1;
		}
		requestId = app.getRequestManager().requestFeedListUser(this, 0, userId, userId == 0 ? 1 : 2, pageIndex + 1, 20);
	}

	/**
	 * Rebuilds the preview from scratch with fresh rows (null convertView) and at most five items.
	 * For example, 8 feeds give 5 rows and 3 feeds give 3 rows.
	 */
	private void renderPreview() {
		final int COMPOSE_COUNT = 5;
		personListLayout.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		personListLayout.removeAllViews();
		int count = adapter.getCount();
		int max = count > COMPOSE_COUNT ? COMPOSE_COUNT : count;
		for (int i = 0; i < max; i++) {
			View view = adapter.getView(i, null, null);
			personListLayout.addView(view);
		}
	}

	/**
	 * Rebinds existing children in place only when the child count equals adapter.getCount()*2-1
	 * (3 feeds give 5 children). Any other count triggers a full renderPreview.
	 */
	private void refreshPreview() {
		if (personListLayout == null) {
			return;
		}
		int n = personListLayout.getChildCount();
		if (n != (adapter.getCount() * 2 - 1)) {
			renderPreview();
		} else {
			for (int i = 0; i < n; i += 2) {
				adapter.getView(i / 2, personListLayout.getChildAt(i), null);
			}
		}
	}

	private boolean personHomePage = false;

	/**
	 * Detects an account switch by comparing currentUserId with the logged-in id. It then stores
	 * the current id, so each switch is handled once.
	 */
	private void refreshIfStale() {
		if (personHomePage == false) {
			// While the empty tip is showing, this reloads instead of checking for an account
			// switch.
			if (noFeedsTipLayout.getVisibility()== View.VISIBLE) {
				listView.setRefreshEnabled(true);
				noFeedsTipLayout.setVisibility(View.GONE);
				listView.startRefresh();
			} else {
				if (currentUserId != app.getUid()) {// 用户切换
					// The unread counters belong to the previous account.
					FeedCountManager.setFirstCount(0);
					FeedCountManager.setSecondCount(0);

					if ( userId == 0 ) {
						// 主动态则清空列表并重新加载
						feeds.clear();
						adapter.notifyDataSetChanged();
						listView.startRefresh();
					} else if (userId == currentUserId) {
						adapter.notifyDataSetChanged();
					}
				}
			}
		} else { // 个人主页在用户切换后刷新显示
			// A person page only rebinds when it shows the previous account's own feed.
			if (userId == currentUserId && currentUserId != app.getUid() ) {
				refreshAdapter();
			}
		}
		this.currentUserId = app.getUid();
	}

	private static final String KEY_USER_ID = "user_id";
	private static final String KEY_PERSON_HOME_PAGE = "personhome_page";

	/**
	 * userId 0 selects the main feed. "create_load" is read in onCreate but is not set here.
	 */
	public static Bundle newArguments(long userId, boolean personHomePage) {
		Bundle bundle = new Bundle();
		bundle.putLong(KEY_USER_ID, userId);
		bundle.putBoolean(KEY_PERSON_HOME_PAGE, personHomePage);
		return bundle;
	}

	private long userId;
	private long currentUserId;
	
	private PullToRefreshListView listView;
	private LinearLayout personListLayout;

	private View headView;
	View atBtnLayout;
	private View atBtn;
	TextView atNumText;

	private boolean createLoad = false;
	/**
	 * Holds Feed objects. onCreate may replace this list with the cached one, so the adapter is
	 * built later, in onCreateView.
	 */
	public ArrayList feeds = new ArrayList();

	public CountsListener unreadListener;
	public FeedListAdapter adapter;

	private View noFeedsTipLayout;
	private ProgressBar loadingView;
	private View loadFailedView;
	private TextView failedText;
	private View retryView;

	/**
	 * listView is null until onCreateView has run.
	 */
	public void resetLoading() {
		if (personHomePage) {
			showLoading();
		} else if (listView != null) {
			listView.startRefresh();
		}
	}

	/**
	 * Resetting pageIndex makes the next response count as page 1, which clears feeds. Requires
	 * the views to exist.
	 */
	public void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
		loadFailedView.setVisibility(View.GONE);
		personListLayout.setVisibility(View.GONE);
		pageIndex = 0;
		loadFeeds();
	}

	public void refreshAdapter() {
		if (adapter != null) {
			if (personHomePage) {
				refreshPreview();
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}

	public boolean isPersonHomePage() {
		return personHomePage;
	}

	public boolean isOtherUserFeed() {
		return isMainFeed() == false && userId != app.getUid();
	}
	
	public boolean isMainFeed() {
		return this.userId == 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_feedlist, null);

		this.noFeedsTipLayout = root.findViewById(R.id.nofeeds_tip_layout);
		this.personListLayout = (LinearLayout) root.findViewById(R.id.person_list_view);
		this.listView = (PullToRefreshListView) root.findViewById(R.id.list_view);
		adapter = new FeedListAdapter(this, feeds);
		listView.onRefreshComplete();
		this.loadingView = (ProgressBar) root.findViewById(R.id.loading_view);
		this.loadFailedView = root.findViewById(R.id.load_failed);
		this.failedText = (TextView) root.findViewById(R.id.failed_txt);
		this.retryView = root.findViewById(R.id.cation_retry);
		retryView.setOnClickListener(this);

		// Preview mode keeps the list hidden with no adapter. WRAP_CONTENT lets the fragment size
		// itself to the preview rows.
		if (personHomePage) {
			listView.setAdapter(null);
			listView.setLoadMoreEnabled(false); // no loadmore
			listView.setRefreshEnabled(false); // no refresh
			listView.setVisibility(View.GONE);
			root.setLayoutParams(new android.view.ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			showLoading();
		} else {
			if (isMainFeed() ) {
				headView = inflater.inflate(R.layout.include_feed_list_head, null);
				View btnPublish = headView.findViewById(R.id.publish_btn);
				btnPublish.setOnClickListener(this);
				
				atBtnLayout = headView.findViewById(R.id.at_btn_layout);
				atBtn = atBtnLayout.findViewById(R.id.at_btn);
				atBtn.setOnClickListener(this);
				atNumText = (TextView) atBtnLayout.findViewById(R.id.at_num_tv);
				// unreadListener is only created for the main feed in onCreate. atNumText must be
				// assigned before this call, or the listener skips the badge.
				unreadListener.onCountsChanged(FeedCountManager.getFirstCount(), FeedCountManager.getSecondCount(), FeedCountManager.getThirdCount(), FeedCountManager.getFourthCount());//初始化时立标
		
				listView.addHeaderView(headView);
			}
			listView.setAdapter(adapter);
			listView.setOnRefreshListener(new PullRefreshListener(this));
			if (createLoad) {
				listView.startRefresh();
			}
		}
		return root;
	}

	@Override
	public Feed getFeed(long ssid, long commentId, long replyUserId) {
		return FeedDispatcher.findFeed(feeds, ssid, commentId, replyUserId);
	}

	@Override
	public void lazyLoad() {
		// The first request after onPause starts a list refresh. Later requests only refresh the
		// counts. hasLoaded is reset in onPause.
		refreshIfStale();
		if (!loaded && personHomePage == false ) {
			listView.startRefresh();
			loaded = true;
		} else if (loaded == true || personHomePage) {
			FeedCountManager.getInstance().refreshCounts();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UShowApp.getInstance().getGiftState().refreshGifts();
		
		// Baseline for account switch detection in refreshIfStale.
		this.currentUserId = app.getUid();
		Bundle arguments = getArguments();
		if (arguments != null) {
			this.userId = arguments.getLong(KEY_USER_ID);
			this.personHomePage = arguments.getBoolean(KEY_PERSON_HOME_PAGE);
			this.createLoad = arguments.getBoolean("create_load");
		}
		
        // Only the main feed tracks unread counts and starts from the per-user cached list.
        // Visitors start with an empty list.
        if ( isMainFeed() )
        {
        	unreadListener = new UnreadCountListener(this);
        	FeedCountManager.addListener(unreadListener);
        	if ( app.isVisitor() )
        		;
        	else
        	{
        		feeds = TabInfoCache.loadFeedList(app.getUid());
        	}
        }
        
		FeedDispatcher.addListener(this);
	}

	@Override
	public void refreshFeed(Feed target) {
		// Removes the given feed and reloads if the list becomes empty. Ignored in preview mode.
		if ( personHomePage )
			return ;
		if ( feeds.remove(target) )
		{
			if ( null != adapter )
			{
				adapter.notifyDataSetChanged();
				if ( feeds.size() == 0 )
					listView.startRefresh();
			}
		}
	}
	@Override
	public void removeComment(Feed feed, Feed.Comment comment) {
		feed.commentNum--;
		feed.comments.remove(comment);
		this.refreshAdapter();
	}
	
	@Override
	public void replyToComment(Feed feed, Feed.Comment target, long commentId, String commentText, long replyUserId) {
		feed.addComment(target, commentId, commentText, replyUserId);
		// Keeps at most five inline comments by dropping index 0. A sixth reply leaves five, while
		// commentNum still counts all of them.
		if ( feed.comments.size() > 5 )
			feed.comments.remove(0);
		feed.commentNum++;
		this.refreshAdapter();
	}


	/**
	 * Pages loaded so far. 0 means the next response is treated as the first page.
	 */
	int pageIndex = 0;

	@Override
	public void onStatus(int cmd, String error, int context) {
		requestId = -1;
		if (personHomePage == false) {
			listView.onRefreshComplete();
			listView.onLoadMoreComplete();
		}
		// getString needs the fragment attached.
		if ( isAdded() )
			showError(true, cmd, getString(R.string.net_not_found));
	}

	@Override
	public void onResponse(HttpResponse2 response, int context) {
		requestId = -1;
		// loadFeeds always passes context 0. Responses that arrive after detach are dropped.
		if (!isAdded() || context != 0) {
			return;
		}
		
		listView.onRefreshComplete();
		listView.onLoadMoreComplete();

		if (response.isSuccess()) {
			// Advanced only on success, so a failed load-more retries the same page.
			pageIndex++;
    		if (pageIndex == 1 ) {
    			feeds.clear();
    			if (personHomePage == false) {
    				listView.setVisibility(View.VISIBLE);
    				adapter.notifyDataSetChanged();//用作清除列表内容
    	        }	
    		}
    		
			ArrayList list = response.getFeeds();
			if (list != null && list.size() > 0) {
				feeds.addAll(list);
			}
			if (personHomePage) {
				renderPreview();
				loadingView.setVisibility(View.GONE);
				loadFailedView.setVisibility(View.GONE);
			} else {
				adapter.notifyDataSetChanged();
				// A full page of 20 may mean more exist. A shorter page turns load-more off.
				if (list != null && list.size() >= 20) {
					listView.setLoadMoreEnabled(true);
				} else {
					listView.setLoadMoreEnabled(false);
				}
			}
			
			// 主动态第一页加载完成后重置未读数并缓存列表
			if ( 1 == pageIndex && this.isMainFeed() )
			{
				FeedCountManager.setFirstCount(0);
				FeedCountManager.getInstance().refreshCounts();
	        	if ( !app.isVisitor() )
	        		TabInfoCache.saveFeedList(feeds, app.getUid());
	            if (feeds.size() == 0) {
	            	noFeedsTipLayout.setVisibility(View.VISIBLE);
	            }else {
	            	noFeedsTipLayout.setVisibility(View.GONE);
	            }
			}
		} else {
			showError(false, 0, response.resultDesc);
		}
	}

	public void showError(boolean httpFailure, int code, String error) {
		// After the first page in list mode, errors only show a toast so loaded items stay
		// visible. Otherwise the failure panel replaces the content.
		if (personHomePage == false && pageIndex != 0) {
			UShowHelper.showToast(error, Toast.LENGTH_SHORT);
		} else {
			loadingView.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			loadFailedView.setVisibility(View.VISIBLE);
			if (httpFailure && code == -1) {
				failedText.setText(getString(R.string.is_no_net));
			} else {
				failedText.setText(getString(R.string.is_server_busy));
			}
		}
	}

	@Override
	public void setLoadingState(boolean personModel, boolean visible) {
		if (isOtherUserFeed() == false) {
			resetLoading();
		}
	}

	@Override
	public void onTabShown() {
		super.onTabShown();
	}
	@Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (!visible) {
            refreshIfStale();  
        }
    }
	@Override
	public void onPause() {
		super.onPause();
		if (requestId != -1) {
			app.getRequestManager().isEnabled(requestId, true);
			requestId = -1;
		}
		loaded=false;//只有是false才会调用刷新接口，其他情况必须先重置为false
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.publish_btn:
			if (!UShowHelper.showTipDialogRes(getActivity(), R.string.visitor_dialog_tip1, 0)) {
				Intent intent = new Intent(getActivity(), DynamicsPublishActivity.class);
				startActivityForResult(intent, 1000);
			}
			break;
		case R.id.cation_retry:
			if (personHomePage) {
				showLoading();
			} else {
				loadFailedView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				listView.startRefresh();
			}
			break;
		case R.id.at_btn:
			RelateFeedActivity.start(getActivity());
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshIfStale();      
		// The detail page leaves its praise change in static fields. It is applied once to the
		// matching feed, supported is flipped between 0 and 1, and the delta is reset to 0 so it
		// is not applied again.
		if( FeedDetailActivity.sPraiseDelta != 0 ){
			// apply the praise change made on the detail page
			if(feeds!=null){
				int len = feeds.size();
				if(len > 0){
					int i=0;
					
					for(i=0; i<len; i++){
						Feed feed = (Feed)feeds.get(i);
						if(FeedDetailActivity.feedId == feed.feedId ){
							feed.praise += FeedDetailActivity.sPraiseDelta;
							if(1 == feed.supported)
								feed.supported = 0;
							else
								feed.supported = 1;
							
							if(null != adapter) {
								if( getActivity() instanceof PersonHomeActivity )
								{
									renderPreview();
								} 
								else
								{
									adapter.notifyDataSetChanged();
								}
								
							}
							break;
						}
					}
			        
				}
				
			}
			
			FeedDetailActivity.sPraiseDelta = 0;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the listeners added in onCreate.
		FeedDispatcher.removeListener(this);
		if (adapter != null)
			adapter.cancelPendingRequest();
        if ( unreadListener != null )
        	FeedCountManager.removeListener(unreadListener);
	}

}
