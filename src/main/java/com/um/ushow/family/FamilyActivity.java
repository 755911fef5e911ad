/*
 * Shows a family's home page: a header with poster, badge, score, ranking and the viewer's role,
 * and below it one list that switches between a member tab and a feed tab. Loading runs as a chain
 * of requests. reload asks for the family index, and its response stores the family and membership
 * and requests the first member page. That member response either requests the first feed page or
 * binds the page directly, and the first feed page then binds it. The field currentTab stays -1
 * until bindFamilyInfo picks a tab, and onResponse and onStatus use that to tell the initial chain
 * from later paging, while other request types handle joining, quitting, badge purchase and
 * sign-in.
 */
package com.um.ushow.family;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.um.ushow.UShowApp;
import com.um.ushow.base.BaseActivity;
import com.um.ushow.data.Family;
import com.um.ushow.data.FamilyMember;
import com.um.ushow.dialog.PromptDialog;
import com.um.ushow.dialog.SetUserNameDialog;
import com.um.ushow.feed.DynamicsPublishActivity;
import com.um.ushow.feed.FeedDispatcher;
import com.um.ushow.feed.FeedOperations;
import com.um.ushow.guide.GuideManager;
import com.um.ushow.httppacket.Feed;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.im.msg.ChatFamilyMsgActivity;
import com.um.ushow.main.pulltorefresh.PullToRefreshListView;
import com.um.ushow.room.ChatRoomActivity;
import com.um.ushow.statistics.StatisticsReporter;
import com.um.ushow.util.AppUtil;
import com.um.ushow.util.ImageLoadCallback;
import com.um.ushow.util.ImageWorker;
import com.um.ushow.util.UShowHelper;
import com.um.ushow.views.LevelPopup;
import com.ys.youshow.R;

import java.util.ArrayList;
import java.util.Iterator;

public class FamilyActivity extends BaseActivity implements FeedOperations, ImageLoadCallback{
	/**
	 * Page size for member requests; a response with fewer entries than this marks the member list
	 * as ended and turns load-more off.
	 */
	private final static int MEMBER_PAGE_SIZE = 20;
	/**
	 * Page size for feed requests; a shorter page sets feedsEnded in the same way.
	 */
	private final static int FEED_PAGE_SIZE = 20;
	
	PullToRefreshListView listView;
	
	ViewPager viewPager;
	
	private View loadingView;
	private View loadFailedView;
	private ImageView blurBackground;
	View topTabLayout;
	private View memberTab;
	private View feedTab;
	private View chatSendLayout;
	private View chatSendButton;
	
	private View headerView;
	private View memberTabHeader;
	private View stickyMemberTab;
	private View stickyFeedTab;
	private View feedSendHeader;
	private View footerSpacer;
	private View publishButton;
	
	RadioButton page1Radio;
	RadioButton page2Radio;
	View descView;
	View familyHeadInfo;
	private View myInfoLayout;
	private TextView identityText;
	private TextView joinButton;
	private View quitButton;
	private ImageView selfBadgeImage;
	private Button buyBadgeButton;
	private Button signInButton;
	private View buyBadgeGuideLayout;
	TextView descText;
	private ImageView familyPosterImage;
	private TextView scoreText;
	private TextView rankingText;
	private ImageView familyBadgeImage;
	private View singButton;
	private View goRoomButton;
	
	/**
	 * Set from the family-index (type 0) response; the methods that read it assume that response
	 * has already arrived.
	 */
	private Family family;
	long familyId;
	/**
	 * Feeds accumulated across pages, shared with FamilyFeedAdapter and searched by getFeed for
	 * FeedDispatcher.
	 */
	public ArrayList feeds = new ArrayList();
	/**
	 * Members accumulated across pages; the same list object is handed to MemberListAdapter, so
	 * edits here show after notifyDataSetChanged.
	 */
	private ArrayList members = new ArrayList();
	MemberListAdapter memberAdapter;
	private FamilyFeedAdapter feedAdapter;
	
	private ImageWorker imageLoader;
	private LevelPopup purchaseEffect;
	
	private int listCount;
	/**
	 * List position of memberTabHeader, the sticky tab row; headerCount - 1 is the position of
	 * headerView.
	 */
	int headerCount;
	/**
	 * These two flags are set once a page comes back short, and they decide whether load-more is
	 * enabled when a tab is shown.
	 */
	private boolean membersEnded;
	private boolean feedsEnded;
	/**
	 * Count of pages received so far. reload sets both counters to 0, so the next request asks for
	 * page 1 and its response clears the old list first.
	 */
	private int memberPage = 1;
	private int feedPage = 1;
	
	/**
	 * Taken from the index response's data int. 0, 1 and 2 count as membership in isMember, with 1
	 * shown as patriarch and 2 as deputy. -2 means an application is awaiting approval, and -1 is
	 * set after quitting.
	 */
	private int membership;
	private boolean hasBadge;
	
	/**
	 * Scaled copy of the family badge, kept so a MemberListAdapter created after the badge has
	 * loaded still receives it.
	 */
	private BitmapDrawable badgeDrawable;
	
	/**
	 * -1 while the initial load chain runs, and also set to -1 on purpose to make switchTab
	 * rebuild a tab that is already selected; otherwise it holds the selected tab's view id.
	 */
	int currentTab = -1;
	UShowApp app = UShowApp.getInstance();
	
	/**
	 * Adds the three header views in a fixed order and keeps the list hidden until bindFamilyInfo
	 * has data to show.
	 */
	private void initListView()
	{
		listView.setRefreshEnabled(false);
		listView.addHeaderView(headerView);
		listView.addHeaderView(memberTabHeader);
		// Taken right after memberTabHeader is added, so count - 1 is that header's position
		// whatever headers the list already had; adding feedSendHeader afterwards does not change
		// it.
		headerCount = listView.getHeaderViewsCount() - 1;
		listView.addHeaderView(feedSendHeader);
		listView.setLoadMoreEnabled(true);
		listView.setVisibility(View.GONE);
		listView.setOnScrollListener(new FamilyScrollListener(this));
		listView.setOnRefreshListener(new RefreshListener(this));
		
		listView.setOnItemClickListener(new ItemClickListener(this));
		
		
		// Zero-height footer that is added as not selectable, so it takes no taps and shows no
		// content by itself.
		footerSpacer = new View(this);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				0);
		footerSpacer.setLayoutParams(params);
		listView.addFooterView(footerSpacer, null, false);
	}
	
	/**
	 * Finds the controls inside the list header and wires their clicks to onClick. It also
	 * inflates the info and description panels that the view pager's adapter works with.
	 */
	private void initHeaderViews()
	{
		page1Radio = ((RadioButton)headerView.findViewById(R.id.page1_radio));
		page2Radio = ((RadioButton)headerView.findViewById(R.id.page2_radio));
		
		myInfoLayout = headerView.findViewById(R.id.my_info_layout);
		identityText = ((TextView)myInfoLayout.findViewById(R.id.identity_tv));
		selfBadgeImage = ((ImageView)myInfoLayout.findViewById(R.id.self_badge_iv));
		signInButton = ((Button)myInfoLayout.findViewById(R.id.sign_in_btn));
		signInButton.setOnClickListener(this);
		buyBadgeButton = ((Button)myInfoLayout.findViewById(R.id.buy_badge_btn));
		buyBadgeButton.setOnClickListener(this);
		
		joinButton = ((TextView)headerView.findViewById(R.id.join_btn));
		joinButton.setOnClickListener(this);
		
		viewPager = ((ViewPager)headerView.findViewById(R.id.view_pager));
		
		LayoutInflater inflater = LayoutInflater.from(this);
		familyHeadInfo = inflater.inflate(R.layout.include_family_home_head_info, null);
		familyBadgeImage = ((ImageView)familyHeadInfo.findViewById(R.id.family_badge_iv));
		familyPosterImage = ((ImageView)familyHeadInfo.findViewById(R.id.family_poster_iv));
		scoreText = ((TextView)familyHeadInfo.findViewById(R.id.score_tv));
		rankingText = ((TextView)familyHeadInfo.findViewById(R.id.ranking_tv));
		goRoomButton = familyHeadInfo.findViewById(R.id.go_family_room_btn);
		goRoomButton.setOnClickListener(this);
		singButton = familyHeadInfo.findViewById(R.id.sing_btn);
		singButton.setOnClickListener(this);
		
		descView = inflater.inflate(R.layout.include_family_home_head_desc, null);
		descView.setOnClickListener(this);
		descText = ((TextView)descView.findViewById(R.id.desc_tv));
		// Lets a long announcement scroll inside its own box; DescTouchListener handles the
		// touches on that text inside the scrolling list.
		descText.setMovementMethod(ScrollingMovementMethod.getInstance());
		descText.setOnTouchListener(new DescTouchListener(this));
		
		
		viewPager.setAdapter(new PagerChangeListener(this));
		viewPager.setOnPageChangeListener(new PagerScrollListener(this));
		
		buyBadgeGuideLayout = headerView.findViewById(R.id.buy_badge_guide_layout);
		buyBadgeGuideLayout.findViewById(R.id.buy_badge_guide_close_btn).setOnClickListener(this);
	}
	
	/**
	 * Returns the screen to its loading state and starts the load chain again from the
	 * family-index request. It is used at creation and from the retry button.
	 */
	private void reload()
	{
		loadingView.setVisibility(View.VISIBLE);
		loadFailedView.setVisibility(View.GONE);
		// Removing the adapter and hiding the list and the sticky tabs means nothing stale is
		// shown while the new chain runs.
		listView.setAdapter(null);
		listView.setVisibility(View.GONE);
		topTabLayout.setVisibility(View.GONE);
		
		memberPage = 0;
		feedPage = 0;
		membersEnded = false;
		feedsEnded = false;
		members.clear();
		feeds.clear();
		// Request type 0; its response continues the chain with loadMembers.
		requestId = app.getRequestManager().requestFamilyIndex(this, familyId, app.getUid(), 0);
	}
	
	/**
	 * Requests the next member page (memberPage + 1) as request type 1; the response appends the
	 * page and advances memberPage.
	 */
	final void loadMembers()
	{
		requestId = app.getRequestManager().requestFamilyUsers(this, familyId, app.getUid(), memberPage + 1, MEMBER_PAGE_SIZE, 1);
	}
	
	/**
	 * Requests the next feed page as request type 6. Any earlier request id is first passed to the
	 * request manager's isEnabled with true and then reset to -1.
	 */
	final void loadFeeds()
	{
		if (requestId != null) {
			app.getRequestManager().isEnabled(requestId.intValue(), true);
			requestId = -1;
		}
		
		requestId = app.getRequestManager().requestFeedListFamily(this, 6, familyId, feedPage + 1, FEED_PAGE_SIZE);
	}
	
	/**
	 * Shows a confirm dialog whose tip is formatted with the family level; its left button goes to
	 * BuyBadgeConfirmListener.
	 */
	private void showBuyBadgeDialog() {
		StatisticsReporter.onBuyBadgeClick();
		String tip = String.format(getString(R.string.buy_badge_tip), family.getLevel());
		PromptDialog d = new PromptDialog(this, tip, true);
		d.setButtonTexts(getString(R.string.buy), getString(R.string.cancel));
		d.setLeftListener(new BuyBadgeConfirmListener(this));
		d.show();
	}
	
	/**
	 * Non-members apply to join and members are asked to confirm quitting. A pending applicant
	 * (-2) only gets a toast, and a user who still needs a user name is sent to the naming dialog
	 * instead of applying.
	 */
	private void onJoinOrQuitClick()
	{
		if (membership < 0) {
			if (membership == -2) {
				UShowHelper.showToast(getString(R.string.join_apply_wait_approve), Toast.LENGTH_SHORT);
				return;
			}
			if (UShowApp.getInstance().needSetUserName()) {
				new SetUserNameDialog(7, this,
						getString(R.string.setusername_tip_family), null, null, false)
						.show();
			} else {
				showLoading(getString(R.string.join_family_waiting));
				// Join application, request type 2; the response handles success and the refusal
				// codes.
				requestId = app.getRequestManager().requestPresentByFlag(this, familyId, app.getUid(), false, 2);
			}
		}
		else
		{
			// check whether to quit
			String tip = hasBadge ? getString(R.string.quit_family_badge_ask) : getString(R.string.quit_family_ask);
			PromptDialog dialog = new PromptDialog(this, tip, true);
			dialog.setLeftListener(new QuitConfirmListener(this));
			dialog.show();
		}
	}
	
	/**
	 * A grade of -1 only shows the first-day tip. Otherwise the button is disabled for the
	 * duration of the request and re-enabled by onStatus or by a failed type 7 response.
	 */
	private void signIn()
	{
		if (family.getGrade() == -1) {
			UShowHelper.showToast(getString(R.string.family_sign_in_firstday_tip), Toast.LENGTH_LONG);
			return;
		}
		showLoading(getString(R.string.family_sign_in_waiting));
		signInButton.setEnabled(false);
		requestId = app.getRequestManager().requestFamilyApprove(this, family.getTimestamp(), app.getUid(), 7);
	}
	
	/**
	 * Fills the header from family and membership, then picks the starting tab. It runs once per
	 * load chain, at the end of the chain, and does nothing while family is null.
	 */
	private void bindFamilyInfo()
	{
		if (family != null) {
			updateTabTitles();
			
			if (isMember()) {
				// When the stored user info holds no family or one with another timestamp, this
				// family is stored with role 1.
				Family selfFamily = app.getUserInfo().getFamily();
				if (selfFamily == null || selfFamily.getTimestamp() != family.getTimestamp()) {
					family.setMyRole(1);
					app.getUserInfo().setFamily(family);
				}
				
				chatSendLayout.setVisibility(View.VISIBLE);
				// Grade 1 means today's sign-in is already done, so the button shows that state
				// and is disabled.
				if (family.getGrade() == 1) {
					signInButton.setEnabled(false);
					signInButton.setText(getString(R.string.sign_in_alreday));
				}
				signInButton.setVisibility(View.VISIBLE);
			} else {
				chatSendLayout.setVisibility(View.GONE);
				signInButton.setVisibility(View.GONE);
			}
			
			loadingView.setVisibility(View.GONE);
			loadFailedView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			topTabLayout.setVisibility(View.GONE);
			titleView.setText(family.getName());
			
			// blurred background
			BitmapDrawable posterBitmap = null;
			// A cached file is used at once. Otherwise an async load is started while the default
			// blurred poster is applied, so the background is never left empty.
			if (!TextUtils.isEmpty(family.getIconUrl())) {
				posterBitmap = imageLoader.loadDrawableFromFile(family.getIconUrl(), 0, 0);
				if (posterBitmap == null) {
					imageLoader.loadImageAsyncSized(family.getIconUrl(), blurBackground, 0, 0);
				}
			}
			if (posterBitmap == null) {
				posterBitmap = (BitmapDrawable)getResources().getDrawable(R.drawable.family_poster_default_blur);
			}
			onImageLoaded(posterBitmap, blurBackground);
			
			// description
			descText.setText(family.getAnnouncement());
			
			// badge
			if (!TextUtils.isEmpty(family.getBadgeUrl())) {
				BitmapDrawable badgeBitmap = imageLoader.loadDrawableFromFile(family.getBadgeUrl(), 0, 0);
				if (badgeBitmap == null) {
					imageLoader.loadImageAsyncSized(family.getBadgeUrl(), familyBadgeImage, 0, 0);
				} else {
					onImageLoaded(badgeBitmap, familyBadgeImage);
				}
			}
			
			// A negative membership shows the join button, and -2 turns it into a disabled
			// "validating" label. Members see their info row, where only roles other than 1 get
			// the quit button.
			if (membership < 0) {
				joinButton.setVisibility(View.VISIBLE);
				if (membership == -2) {
					joinButton.setText(getString(R.string.join_family_validating));
					joinButton.setEnabled(false);
				}
				myInfoLayout.setVisibility(View.GONE);
			} else {
				joinButton.setVisibility(View.GONE);
				myInfoLayout.setVisibility(View.VISIBLE);
				if (membership == 1) {
					identityText.setText(getString(R.string.identity_patriarch));
				}else if (membership == 2) {
					quitButton.setVisibility(View.VISIBLE);
					identityText.setText(getString(R.string.identity_patriarch_deputy));
				} else {
					quitButton.setVisibility(View.VISIBLE);
					identityText.setText(getString(R.string.identity_member));
				}
			}
			
			
			if (!TextUtils.isEmpty(family.getPosterUrl())) {
				BitmapDrawable badgeBitmap = imageLoader.loadDrawableFromFile(family.getPosterUrl(), 0, 0);
				if (badgeBitmap == null) {
					imageLoader.loadImageAsyncSized(family.getPosterUrl(), familyPosterImage, 0, 0);
				} else {
					familyPosterImage.setImageDrawable(badgeBitmap);
				}
			}
			
			if (hasBadge) {
				buyBadgeButton.setVisibility(View.GONE);
				selfBadgeImage.setVisibility(View.VISIBLE);
			} else {
				buyBadgeButton.setVisibility(View.VISIBLE);
				selfBadgeImage.setVisibility(View.GONE);
				
				// The buy-badge guide is only offered to members who do not own the badge yet.
				if (isMember()) {
					GuideManager.showBuyFamilyBadgeTip(this, buyBadgeGuideLayout);
				}
			}
			
			// Resetting currentTab makes switchTab run even if the same tab was selected before,
			// and it ends the initial-load state. Members and families with state 1 open on feeds;
			// others open on members.
			currentTab = -1;
			if (isMember() || family.getState() == 1) {
				switchTab(R.id.feed_tab);
			} else {
				switchTab(R.id.member_tab);
			}
			
			scoreText.setText(family.getIntro());
			
			rankingText.setText(String.valueOf(family.getOrder()));
			
			// Role 1 gets the sing button and other roles get the go-to-room button; both open
			// ChatRoomActivity in onClick.
			if (family.getMyRole() == 1) {
				goRoomButton.setVisibility(View.GONE);
				singButton.setVisibility(View.VISIBLE);
			} else {
				singButton.setVisibility(View.GONE);
				goRoomButton.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void updateListState()
	{
		if (listCount > 0) {

		} else {

		}
	}
	
	/**
	 * Swaps the list adapter between members and feeds, updates the tab highlights, load-more and
	 * the empty hint, and keeps the list at the same scroll spot. It does nothing when the tab is
	 * already current.
	 */
	@SuppressLint("NewApi")
	private void switchTab(int tab)
	{
		boolean showEmpty = true;
		if (tab != currentTab) {
			// The header's offset is read before the adapter changes, and getY is used where API
			// 11 offers it, so it can be restored afterwards.
			int position = listView.getFirstVisiblePosition();
			int top = headerView.getTop();
			if (Build.VERSION.SDK_INT >= 11) {
				top = (int)headerView.getY();
			}
			currentTab = tab;
			publishButton.setVisibility(View.GONE);
			if (tab == R.id.feed_tab) {
				setTabSelected(memberTab, false);
				setTabSelected(stickyMemberTab, false);
				setTabSelected(feedTab, true);
				setTabSelected(stickyFeedTab, true);
				
				if (isMember()) {
					publishButton.setVisibility(View.VISIBLE);
				}
				
				if (feedsEnded) {
					listView.setLoadMoreEnabled(false);
				} else {
					listView.setLoadMoreEnabled(true);
				}
				
				// showEmpty stays true only when the feed is hidden from this viewer, or when
				// every page has loaded and nothing came back. For example, feedsEnded true with
				// zero feeds shows the empty hint, while feedsEnded false leaves it off so
				// load-more can fetch.
				String empty = getString(R.string.not_family_feed);
				// non-members of a family that hides its feeds get their own empty hint
				if (!isMember() && family.getState() == 0) {
					listView.setLoadMoreEnabled(false);
					empty = getString(R.string.non_member_not_family_feed);
				} else if (!feedsEnded || feeds.size() != 0) {
					showEmpty = false;
				}
				
				// The adapter is created once and then only updated; it keeps a reference to the
				// same feeds list.
				if (feedAdapter == null) {
					feedAdapter = new FamilyFeedAdapter(this, feeds, showEmpty, empty);
				} else {
					feedAdapter.setEmptyMode(showEmpty);
					feedAdapter.setEmptyText(empty);
				}
				
				listView.setAdapter(feedAdapter);
			} else {
				setTabSelected(memberTab, true);
				setTabSelected(stickyMemberTab, true);
				setTabSelected(feedTab, false);
				setTabSelected(stickyFeedTab, false);

				if (membersEnded) {
					listView.setLoadMoreEnabled(false);
				} else {
					listView.setLoadMoreEnabled(true);
				}
				
				// The badge drawable is passed in on creation because onImageLoaded can set it
				// before the adapter exists.
				if (memberAdapter == null) {
					memberAdapter = new MemberListAdapter(this, listView, members);
					memberAdapter.setBadgeDrawable(badgeDrawable);
				}
				listView.setAdapter(memberAdapter);
			}
			
			updateListState();
			
			// If the tab row had already scrolled to the top, it is pinned there again. Otherwise
			// headerView goes back to its previous offset, so the switch does not move the page.
			if (position >= headerCount) {
				listView.setSelection(headerCount);
			} else {
				listView.setSelectionFromTop(headerCount - 1, top);
			}
		}
	}
	
	/**
	 * Launches the activity; the "familyId" extra is what onCreate reads, defaulting to 0.
	 */
	public static void start(Context context, long familyId) 
	{
		Intent intent = new Intent(context, FamilyActivity.class);
		intent.putExtra("familyId", familyId);
		context.startActivity(intent);
	}
	
	/**
	 * Toggles the underline and text color of a tab; switchTab calls it for both the top bar and
	 * the sticky copy so they stay in sync.
	 */
	private void setTabSelected(View tab, boolean selected)
	{
		if (!selected) {
			tab.findViewById(R.id.tab_pressed_underline_view).setVisibility(View.INVISIBLE);
			((TextView)tab.findViewById(R.id.tab_text_view))
					.setTextColor(getResources().getColor(R.color.tab_textcolor));
		} else {
			tab.findViewById(R.id.tab_pressed_underline_view).setVisibility(View.VISIBLE);
			((TextView)tab.findViewById(R.id.tab_text_view))
					.setTextColor(getResources().getColor(R.color.tab_focus_textcolor));
		}
	}
	
	/**
	 * Removes the current user's entry after quitting and refreshes the list only if the member
	 * tab is showing.
	 */
	private void removeSelfFromMembers()
	{
		long id = app.getUid();
		if (members != null) {
			FamilyMember member = null;
			for (Iterator iterator = members.iterator(); iterator
					.hasNext();) {
				member = (FamilyMember) iterator.next();
				if (member.getUid() == id) {
					members.remove(member);
					// Leaving the loop right after list.remove keeps the iterator from being
					// advanced over a list that was changed under it, which would throw.
					break;
				}
			}
		}
		
		if (currentTab == R.id.member_tab) {
			if (memberAdapter != null) {
				memberAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Feeds are only looked up for viewers who can see them: members, or anyone when the family's
	 * state is 1. Everyone else gets null.
	 */
	@Override
	public Feed getFeed(long feedId, long userId, long timestamp)
	{
		if (isMember() || family.getState() == 1) {
			return FeedDispatcher.findFeed(feeds, feedId, userId, timestamp);
		}
		
		return null;
	}

	/**
	 * Builds the title bar and the fixed views around the list. The base class's right button is
	 * restyled into a 24dp quit icon with a 12dp end margin and kept as quitButton.
	 */
	@SuppressLint("NewApi") @Override
	protected void initViews() {
		super.initViews();
		
		blurBackground = (ImageView)findViewById(R.id.blur_bg_iv);
	    View titleBar = findViewById(R.id.title_bar);
	    View title_bg = titleBar.findViewById(R.id.bg_layout);
	    title_bg.setBackgroundResource(R.drawable.family_titlebar_bg);
	    
		titleView.setText(getString(R.string.family_home));
	    
	    rightButton.setPadding(0, 0, 0, 0);
	    rightButton.setText("");
	    rightButton.setBackgroundResource(R.drawable.family_quit_icon);
	    
	    ViewGroup.MarginLayoutParams vgp = (ViewGroup.MarginLayoutParams)rightButton.getLayoutParams();
	    vgp.setMargins(0, 0, AppUtil.dp2px(this, 12.0F), 0);
	    vgp.width = AppUtil.dp2px(this, 24.0F);
	    vgp.height = vgp.width;
	    quitButton = rightButton;
	    
	    loadFailedView = findViewById(R.id.load_failed);
		loadFailedView.findViewById(R.id.cation_retry).setOnClickListener(this);
		loadingView = findViewById(R.id.loading_view);
		topTabLayout = findViewById(R.id.top_tab_layout);
		memberTab = topTabLayout.findViewById(R.id.member_tab);
		feedTab = topTabLayout.findViewById(R.id.feed_tab);
		memberTab.setOnClickListener(this);
		feedTab.setOnClickListener(this);
		
		chatSendLayout = findViewById(R.id.chat_send_msg_layout);
		chatSendLayout.setVisibility(View.GONE);
		chatSendButton = findViewById(R.id.chat_send_msg_btn);
		chatSendButton.setOnClickListener(this);
		
		LayoutInflater inflater = LayoutInflater.from(this);
		headerView = inflater.inflate(R.layout.include_family_home_head, null);
		memberTabHeader = inflater.inflate(R.layout.include_family_memberlist_tab, null);
		feedSendHeader = inflater.inflate(R.layout.include_family_feed_send, null);
		publishButton = feedSendHeader.findViewById(R.id.publish_btn);
		publishButton.setOnClickListener(this);
		
		stickyMemberTab = memberTabHeader.findViewById(R.id.member_tab);
		stickyFeedTab = memberTabHeader.findViewById(R.id.feed_tab);
		stickyMemberTab.setOnClickListener(this);
		stickyFeedTab.setOnClickListener(this);
		
		listView = ((PullToRefreshListView)findViewById(R.id.list_view));
		// disable overscroll Glow effect
		if (Build.VERSION.SDK_INT >= 9) {
			listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		
		initListView();
		
		initHeaderViews();
	}

	/**
	 * Failure callback. A type 0 failure, or a type 1 or 6 failure during the initial chain, shows
	 * the full-page error, with -1000 shown as no network. Other failures only end load-more or
	 * show a toast.
	 */
	@Override
	public void onStatus(int errorCode, String reason, int requestType) {
		super.onStatus(errorCode, reason, requestType);
		// A failure of the initial family-info request, or of the member or feed request while the
		// initial load chain is still running, shows the full-page error.
		if (requestType == 0 
				|| (requestType == 1 && currentTab == -1)
				|| (requestType == 6 && currentTab == -1)) {
			loadingView.setVisibility(View.GONE);
			loadFailedView.setVisibility(View.VISIBLE);
			if (errorCode == -1000) {
				((TextView)loadFailedView.findViewById(R.id.failed_txt)).setText(getString(R.string.is_no_net));
			} else {
				((TextView)loadFailedView.findViewById(R.id.failed_txt)).setText(getString(R.string.is_server_busy));	
			}
			return;
		} else if (requestType == 1) {
			listView.onLoadMoreComplete();
		} else {
			// A failed sign-in re-enables the button that signIn disabled.
			if (requestType == 7) {
				signInButton.setEnabled(true);
			}
			UShowHelper.showToast(getString(R.string.net_not_found), Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * Receives both the cached drawables passed by bindFamilyInfo and async results from
	 * imageLoader, which has this activity as its callback. extraInfo is the target view and
	 * selects how the image is fitted.
	 */
	@Override
	public void onImageLoaded(BitmapDrawable bitmap, Object extraInfo) {
		if (bitmap == null || extraInfo == null) {
			return;
		}
		View view = (View)extraInfo;
		
		if (view == blurBackground) {
			int bgImgHeigth =blurBackground.getHeight();
			// The image is scaled to screen width, and the vertical scale is raised when that
			// would leave it shorter than the view. For example, a 540x300 bitmap on a 1080 px
			// screen gets scale 2, giving 600 px tall; in an 800 px view scaleY becomes 800/300,
			// about 2.67.
			float scale =(float)UShowHelper.getScreenSize(this).x/ bitmap.getIntrinsicWidth(); 
			float scaleY = scale;
			if((float)bitmap.getIntrinsicHeight()*scale <bgImgHeigth){
				scaleY =(float) bgImgHeigth/bitmap.getIntrinsicHeight();
			}
			Matrix mx = new Matrix();
			Matrix mx2 = new Matrix();
			mx.postScale(scale, scaleY);

			blurBackground.setScaleType(ImageView.ScaleType.MATRIX);
			blurBackground.setImageMatrix(mx);
			blurBackground.setImageDrawable(bitmap);
		} else if (view == familyPosterImage) {
			familyPosterImage.setImageDrawable(bitmap);
		} else if (view == familyBadgeImage) {
			badgeDrawable = UShowHelper.scaleBadgeDrawable(this, bitmap);
			int height = (int)getResources().getDimensionPixelSize(R.dimen.family_badge_height);
			// Height is fixed by the dimension and width keeps the aspect ratio in integer math.
			// For example, a height of 48 and a 90x30 bitmap give 48*90/30 = 144.
			int width = height * bitmap.getIntrinsicWidth() / bitmap.getIntrinsicHeight();
			ViewGroup.LayoutParams params = familyBadgeImage.getLayoutParams();
			params.width = width;
			params.height = height;
			familyBadgeImage.setImageDrawable(bitmap);
			
			params = selfBadgeImage.getLayoutParams();
			params.width = width;
			params.height = height;
			selfBadgeImage.setImageDrawable(bitmap);
			
			// The scaled copy goes to the member rows as well as to the header badge and the
			// user's own badge.
			if (memberAdapter != null) {
				memberAdapter.setBadgeDrawable(badgeDrawable);
			}
		} else if (view == selfBadgeImage) {
			int height = (int)getResources().getDimensionPixelSize(R.dimen.family_badge_height);
			int width = height * bitmap.getIntrinsicWidth() / bitmap.getIntrinsicHeight();
			ViewGroup.LayoutParams params = selfBadgeImage.getLayoutParams();
			params.width = width;
			params.height = height;
			selfBadgeImage.setImageDrawable(bitmap);
		}
	}

	/**
	 * Drops the given feed from the list. When every page has loaded and nothing is left, the
	 * adapter switches to its empty hint.
	 */
	@Override
	public void refreshFeed(Feed feed) {
		feeds.remove(feed);
		if (feedsEnded && feeds.size() == 0) {
			feedAdapter.setEmptyMode(true);
		}
		if (currentTab == R.id.feed_tab) {
			feedAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Keeps commentNum in step with the removed comment, and redraws only when the feed tab is
	 * showing.
	 */
	@Override
	public void removeComment(Feed feed, Feed.Comment comment)
	{
		feed.commentNum--;
		feed.comments.remove(comment);
		if (currentTab == R.id.feed_tab) {
			feedAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Adds the reply through Feed.addComment and removes index 0 once more than five are held.
	 * commentNum still grows by one, so it keeps the full count.
	 */
	@Override
	public void replyToComment(Feed feed, Feed.Comment replied, long repliedUserId, String repliedContent, long timestamp)
	{
		feed.addComment(replied, repliedUserId, repliedContent, timestamp);
		
		if (feed.comments.size() > 5) {
			feed.comments.remove(0);
		}
		
		feed.commentNum++;
		
		if (currentTab == R.id.feed_tab) {
			feedAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Handles every request type issued here: 0 index, 1 members, 2 join, 3 continued apply, 4
	 * quit, 5 badge purchase, 6 feeds and 7 sign-in. Types 0, 1 and 6 also drive the initial load
	 * chain.
	 */
	@Override
	public synchronized void onResponse(HttpResponse2 res, int requestType) {
		super.onResponse(res, requestType);
		if (requestType == 0) {
			if (res.isSuccess()) {
				family = res.getFamily();
				// Line breaks in the announcement become spaces, and an empty one is replaced by
				// the placeholder text, so descText always has something to show.
				String announcement = family.getAnnouncement();
				if (!TextUtils.isEmpty(announcement)) {
					family.setAnnouncement(announcement.replace('\n', ' '));
				} else {
					family.setAnnouncement(getString(R.string.not_family_announcement));				
				}
				hasBadge = res.hasBadge();
				membership = res.getDataInt();
				
				loadMembers(); 
			} else {
				loadingView.setVisibility(View.GONE);
				loadFailedView.setVisibility(View.VISIBLE);
				((TextView)loadFailedView.findViewById(R.id.failed_txt)).setText(getString(R.string.is_server_busy));	
			}
		} else if (requestType == 1) {
			if (res.isSuccess()) {
				// member list
				if (memberPage == 0) {
					members.clear();
				}
				// memberPage counts pages received. With 20 per page, a 20-entry reply leaves
				// membersEnded false; a 7-entry or null reply sets it.
				memberPage++;
				FamilyMember[] newMembers = res.getMembers();
				if (newMembers != null) {
					for (FamilyMember member : res.getMembers()) {
						members.add(member);
					}
				}
				
				if (newMembers == null || newMembers.length < MEMBER_PAGE_SIZE) {
					membersEnded = true;
				}
				
				// The first page during the initial chain continues the chain. Viewers who may see
				// feeds load them next, and everyone else is bound now. Later pages only refresh
				// the member tab if it is showing.
				if (memberPage == 1 && currentTab == -1) {
					if (isMember() || family.getState() == 1) {
						loadFeeds();
					} else {
						bindFamilyInfo();
					}
				} else if (currentTab == R.id.member_tab) {
					if (membersEnded) {
						listView.setLoadMoreEnabled(false);
					}
					listView.onLoadMoreComplete();
					memberAdapter.notifyDataSetChanged();
				}
			} else {
				if (currentTab == -1) {
					loadingView.setVisibility(View.GONE);
					loadFailedView.setVisibility(View.VISIBLE);
					((TextView)loadFailedView.findViewById(R.id.failed_txt)).setText(getString(R.string.is_server_busy));	
				} else {
					listView.onLoadMoreComplete();
				}
			}
		} else if (requestType == 2) {
			// Success marks the application as pending. A non-success with errorCode 0 carries a
			// refusal code in the data int, and codes 1 to 4 each get their own prompt.
			if (res.isSuccess()) {
				membership = -2;
				joinButton.setText(getString(R.string.join_family_validating));
				joinButton.setEnabled(false);
				UShowHelper.showToast(getString(R.string.join_apply_wait_approve), Toast.LENGTH_LONG);
			} else if (res.errorCode == 0) {
				switch (res.getDataInt()) {
				case 1:
					// already applied to another family, offer to apply anyway
					StatisticsReporter.onAlreadyAppliedFamily();
					String tip = String.format(getString(R.string.already_apply_family_tip), family.getName());
					PromptDialog applyDialog = new PromptDialog(this, Html.fromHtml(tip), true);
					applyDialog.setButtonTexts(getString(R.string.continue_apply), getString(R.string.cancel));
					applyDialog.setLeftListener(new ContinueApplyListener(this));
					applyDialog.show();
					break;
					
				case 2:
				case 4:
					// already join one
					PromptDialog dialog1 = new PromptDialog(this, getString(R.string.join_onlyone_tip), false);
					dialog1.show();
					break;
					
				case 3:
					// already apply create one
					PromptDialog dialog2 = new PromptDialog(this, getString(R.string.already_apply_create_family_tip), false);
					dialog2.show();
					break;
				default:
					UShowHelper.showToast(res.resultDesc, Toast.LENGTH_SHORT);
					break;
				}
			} else {
				UShowHelper.showToast(res.resultDesc, Toast.LENGTH_SHORT);
			}
		} else if (requestType == 3) {
			// The continued application, when successful, leaves the user pending just like type
			// 2.
			if (res.isSuccess()) {
				membership = -2;
				UShowHelper.showToast(getString(R.string.join_apply_wait_approve), Toast.LENGTH_LONG);
			} else {
				UShowHelper.showToast(res.resultDesc, Toast.LENGTH_SHORT);
			}
		} else if (requestType == 4) {
			// A successful quit clears the stored family, lowers the member count, hides the
			// member-only controls and sets membership to -1.
			if (res.isSuccess()) {
				if (buyBadgeGuideLayout.getVisibility() != View.GONE) {
					buyBadgeGuideLayout.setVisibility(View.GONE);
				}
				app.getUserInfo().setFamily((Family)null);
				family.setMemberCount(family.getMemberCount() - 1);
				updateTabTitles();
				myInfoLayout.setVisibility(View.GONE);
				joinButton.setVisibility(View.VISIBLE);
				quitButton.setVisibility(View.INVISIBLE);
				membership = -1;
				chatSendLayout.setVisibility(View.GONE);
				
				removeSelfFromMembers();

				// Rebuilding the feed tab with currentTab reset hides the publish button and
				// applies the non-member empty rule.
				if (currentTab == R.id.feed_tab) {
					currentTab = -1;
					switchTab(R.id.feed_tab);
				}
				UShowHelper.showToast(getString(R.string.quit_family_success), Toast.LENGTH_LONG);
			} else {
				UShowHelper.showToast(res.resultDesc, Toast.LENGTH_SHORT);
			}
		} else if (requestType == 5) {
			// After a purchase the level popup appears only when a positive new level is returned,
			// and the header switches to the owned-badge state.
			if (res.isSuccess()) {
				UShowHelper.showToast(getString(R.string.buy_badge_success), Toast.LENGTH_LONG);
				
				if (res.getNewLevel() > 0) {
					purchaseEffect.showLevel(res.getNewLevel());
				}

				// change state
				hasBadge = true;
				buyBadgeButton.setVisibility(View.GONE);
				selfBadgeImage.setVisibility(View.VISIBLE);
			} else if (res.errorCode == 0
					&& res.resultCode == 1) {
				// 余额不足
				PromptDialog dialog = new PromptDialog(this, getString(R.string.enough_money), true);
				dialog.setButtonTexts(getString(R.string.top_up), getString(R.string.return_back));
				dialog.setLeftListener(new TopUpListener(this));
				dialog.setCancelable(true);
				dialog.show();
			} else {
				UShowHelper.showToast(res.resultDesc, Toast.LENGTH_SHORT);
				return;
			}
		}
		else if (requestType == 6) {
			if (res.isSuccess()) {
				// Page 0 means a reload or refresh, so the old feeds are cleared before the new
				// page is appended.
				if (feedPage == 0) {
					feeds.clear();
				}
				feedPage++;
				ArrayList list = res.getFeeds();
				// A null or short page ends the feed list, and load-more is switched off right
				// away if that tab is showing.
				if (list == null || list.size() < FEED_PAGE_SIZE) {
					feedsEnded = true;
					if (currentTab == R.id.feed_tab) {
						listView.setLoadMoreEnabled(false);
					}
				}
				if (list != null) {
					feeds.addAll(list);
				}
				
				// The first page ends the initial chain through bindFamilyInfo. A first page that
				// comes from a refresh while on the feed tab rebuilds that tab, and later pages
				// only append.
				if (feedPage == 1 && currentTab == -1) {
					bindFamilyInfo();
				} else if (currentTab == R.id.feed_tab) {
					if (feedPage == 1) {
						currentTab = -1;
						switchTab(R.id.feed_tab);
					} else {
						listView.onLoadMoreComplete();
						feedAdapter.notifyDataSetChanged();
					}
				}
			} else {
				if (currentTab == -1) {
					loadingView.setVisibility(View.GONE);
					loadFailedView.setVisibility(View.VISIBLE);
					((TextView)loadFailedView.findViewById(R.id.failed_txt)).setText(getString(R.string.is_server_busy));	
				} else {
					listView.onLoadMoreComplete();
				}
			}
		} else if (requestType == 7) {
			// The server's message is always shown. On success the score and ranking are taken
			// from the returned family and the local grade is set to 1, matching the check in
			// bindFamilyInfo.
			UShowHelper.showToast(res.resultDesc, Toast.LENGTH_SHORT);
			
			if (res.isSuccess()) {
				Family signedFamily = res.getFamily();
				scoreText.setText(signedFamily.getIntro());
				rankingText.setText(String.valueOf(signedFamily.getOrder()));
				family.setGrade(1);
				signInButton.setEnabled(false);
				signInButton.setText(getString(R.string.sign_in_alreday));
			} else {
				signInButton.setEnabled(true);
			}
		}
	}

	/**
	 * Called with isLoading true, this restarts the feed list from page 1 for members only; the
	 * page-0 response then clears and rebuilds the feed tab.
	 */
	@Override
	public synchronized void setLoadingState(boolean isLoading, boolean isNetworkLoading) {
		if (isLoading) {
			if (membership == 1 || membership ==2 || membership ==0) {
				feedPage = 0;
				loadFeeds();
			}
		}
	}
	
	/**
	 * Shows the member count in both the top tab and the sticky tab; it reads family, so it must
	 * not run before the index response.
	 */
	public void updateTabTitles()
	{
		String member = getString(R.string.family_member);
		member += "(" + family.getMemberCount() + ")";
		((TextView)memberTab.findViewById(R.id.tab_text_view)).setText(member);
		((TextView)stickyMemberTab.findViewById(R.id.tab_text_view)).setText(member);
	}
	
	/**
	 * Only roles 0, 1 and 2 count as membership; the negative codes (-1, -2) do not.
	 */
	public boolean isMember()
	{
		return membership == 0 || membership == 1 || membership == 2;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Tab ids come from both the top bar and the sticky header, so one case serves both copies.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.feed_tab:
			StatisticsReporter.onFamilyTabClick(1);
			switchTab(v.getId());
			break;
			
		case R.id.member_tab:
			StatisticsReporter.onFamilyTabClick(2);
			switchTab(v.getId());
			break;
			
		case R.id.right_menu:
		case R.id.join_btn:
			// Join and quit only go ahead when showTipDialogRes returns false.
			if(!UShowHelper.showTipDialogRes(this, R.string.visitor_dialog_tip1, 0))
			{
				onJoinOrQuitClick();
			}
			break;
			
		case R.id.publish_btn:
			Intent intent = new Intent(this, DynamicsPublishActivity.class);
			intent.putExtra("family", 1);
			startActivity(intent);
			break;
			
		// Retry restarts the whole load chain.
		case R.id.cation_retry: {
			loadingView.setVisibility(View.VISIBLE);
			loadFailedView.setVisibility(View.GONE);
			
			reload();
		    break;
		}
		
		case R.id.buy_badge_btn:
			if (buyBadgeGuideLayout.getVisibility() != View.GONE) {
				buyBadgeGuideLayout.setVisibility(View.GONE);
			}
			showBuyBadgeDialog();
			break;
			
		case R.id.sign_in_btn:
			signIn();
			break;
			
		case R.id.buy_badge_guide_close_btn:
			buyBadgeGuideLayout.setVisibility(View.GONE);
			break;
			
		// Both room buttons pass family.getJoinTime() to ChatRoomActivity.
		case R.id.go_family_room_btn:
		case R.id.sing_btn:
			ChatRoomActivity.start(this, family.getJoinTime());
			break;
			
		case R.id.chat_send_msg_btn:
			ChatFamilyMsgActivity.start(this, family);
			break;
			
		default:
			break;
		}
	}

	/**
	 * The image loader gets its callback before initViews and reload run. reload then starts the
	 * load chain, and the activity is registered with FeedDispatcher so feed edits made elsewhere
	 * reach the FeedOperations methods.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family);
		
		imageLoader = new ImageWorker(this, null, false);
		imageLoader.setLoadCallback(this);
		
		familyId = getIntent().getLongExtra("familyId", 0);
		
		initViews();
		
		reload();
		
		purchaseEffect = new LevelPopup(this, 30);
		
		FeedDispatcher.addListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}



	/**
	 * Undoes the registration made in onCreate and dismisses the level popup.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		FeedDispatcher.removeListener(this);
		
		purchaseEffect.dismiss();
		
		// The loader is told to exit its tasks early and its callback is cleared, so this activity
		// stops receiving onImageLoaded.
		imageLoader.setExitTasksEarly(true);
		imageLoader.setLoadCallback(null);
		imageLoader = null;
		
		if (memberAdapter != null) {
			memberAdapter.release();
			memberAdapter = null;
		}
		
		app = null;
	}

}
