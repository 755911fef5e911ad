/*
 * Shows one sung recording: it plays the video with synced lyrics, shows the singer, score and
 * rank, and offers three paged lists (other singers' versions, comments, and scores) under tabs.
 * onCreate builds the views and sends the detail request (flag 101). A successful detail response
 * saves the lyric file, fires the three list requests (102 hot, 104 comments, 107 scores), binds
 * the header and starts playback through the play button. Each later response or failure is routed
 * by its flag through onResponse and onStatus, which fill the shared lists behind the adapters and
 * refresh the tab, footer space and empty text. Playback state is shared by the player, a 30 ms
 * progress timer and the lifecycle callbacks, which pause and release them.
 */
package com.um.ushow.secsing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.um.publish.VideoPreview;
import com.um.ushow.AppConfig;
import com.um.ushow.UShowApp;
import com.um.ushow.base.BaseActivity;
import com.um.ushow.data.UserInfo;
import com.um.ushow.dialog.BindDialog;
import com.um.ushow.dialog.DeleteConfirmDialog;
import com.um.ushow.dialog.ScoreDialog2;
import com.um.ushow.dialog.SingScoreDialog;
import com.um.ushow.feed.CommentAdapter;
import com.um.ushow.feed.CommentClickListener;
import com.um.ushow.feed.CommentInputView;
import com.um.ushow.feed.CommentText;
import com.um.ushow.feed.FeedDispatcher;
import com.um.ushow.httppacket.CommentPacket;
import com.um.ushow.httppacket.Feed;
import com.um.ushow.httppacket.HotNewListPacket;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.httppacket.RoomInfoPacket2;
import com.um.ushow.httppacket.ScoreListPacket;
import com.um.ushow.main.PersonHomeActivity;
import com.um.ushow.main.pulltorefresh.PullToRefreshListView;
import com.um.ushow.room.LiveVideoPlayer;
import com.um.ushow.room.VideoSizeProvider;
import com.um.ushow.statistics.StatisticsReporter;
import com.um.ushow.util.AppUtil;
import com.um.ushow.util.ImageLoadCallback;
import com.um.ushow.util.ImageWorker;
import com.um.ushow.util.UShowHelper;
import com.um.ushow.views.ClickableTagSpan;
import com.um.ushow.views.RoundPhotoView;
import com.ys.youshow.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;

public class SingDetailsActivity extends BaseActivity implements CommentClickListener ,VideoSizeProvider, ImageLoadCallback{
	
	/**
	 * Last created screen, set at the end of onCreate; start() finishes it before opening a new
	 * one.
	 */
	private static SingDetailsActivity instance = null;
	/**
	 * Recording id read from the "ssid" extra; it defaults to 1 when the extra is missing.
	 */
	private long songId;
	private RelativeLayout singPlayLayout;
	private VideoPreview videoPreview;
	
	LiveVideoPlayer player;
	
	LrcPreviewView lrcPreview;
	
	/**
	 * emptyHeader only reserves space over the square play area, headView holds singer and score,
	 * and listTabView is the tab strip scrolled inside the list.
	 */
	private View headView,emptyHeader;
	View listTabView;
	private View loadingView,loadFailedView,shareContent,singerView;
	/**
	 * listTabLayout is a second copy of the tab strip fixed at the top; every tab change and count
	 * update is applied to both copies.
	 */
	View titleBar,listTabLayout;
	private View listHotTab,listReviewTab,listShareTab;
	private View topHotTab,topReviewTab,topShareTab;;
	
	private ShareHelper requester;
	
	
	/**
	 * Holds the view id of the selected tab (hot_tab, review_tab or share_tab); the comment tab is
	 * selected first.
	 */
	int currentTab=R.id.review_tab;
	PullToRefreshListView listView;
	/**
	 * One less than the list's header count after the three headers are added; onTabSelected uses
	 * it to scroll the tab strip back into place.
	 */
	int headerCount;
	ImageButton playBtn;
	int screenWidth;
	private ImageWorker imageWorker;
	
	RoomInfoPacket2 songInfo;
	
	private CommentInputView commentInput;
	private Feed feed;
	/**
	 * headHeight is the empty header height, listHeight is the screen height left below the status
	 * bar and a 48dp bar, and inputHeight is the measured comment input height; updateFooterSpace
	 * subtracts from these.
	 */
	private int  headHeight,listHeight,inputHeight;
	private int statusBarTop=-1;
	
	/**
	 * 0 before the comment feed loads, 1 once a feed arrives, and -1 when the feed is null or its
	 * request fails; it gates the comment input and picks the empty text.
	 */
	private int reviewState=0;
	/**
	 * Set to false by the first press of the play button, which bindData triggers; later presses
	 * also call updatePlayControls(false).
	 */
	private boolean firstPlayToggle=true;
	long playDuration=0,playPosition=0;//total length and elapsed time of the video
	private Timer progressTimer;
	Handler handler=new SingDetailsHandler(this);
	SingScoreDialog scoreDialog;
	String lrcPath;
	
	/**
	 * Page numbers start at 1; a response for page 1 clears its list before adding, and any other
	 * page appends.
	 */
	int hotPage=1;
	private boolean hotHasMore=true;
	int reviewPage=1;
	private boolean reviewHasMore=true;
	int sharePage=1;
	private boolean shareHasMore=true;
	private SongGridAdapter hotAdapter;
	private CommentAdapter commentAdapter;
	private ScoreListAdapter shareAdapter;
	/**
	 * These lists are handed to the adapters in onCreate, so responses change them in place and
	 * then call notifyDataSetChanged; hotList holds hot items and hotNews holds new items from the
	 * same response.
	 */
	private ArrayList hotList=new ArrayList();
	private ArrayList hotNews=new ArrayList();
	private ArrayList reviewList=new ArrayList();
	private ArrayList scoreList=new ArrayList();
	
	/**
	 * Page size for every list request; a list has more pages only when a response returns at
	 * least this many items.
	 */
	static int PAGE_SIZE=20;
	private ImageView addFriendBtn;
	private TextView friendAddedTv;
	private BindDialog bindDialog;
	private ScoreDialog2 scoreDialog2;
	/**
	 * Comment waiting for its delete response (flag 106), which removes it from reviewList.
	 */
	private Feed.Comment pendingDeleteComment;
	
	/**
	 * Finishes the open details screen before starting a new one for songId, so at most one is
	 * kept in instance.
	 */
	public static void start(Context context,long songId){
		if(instance!=null){
			instance.finish();
		}
		Intent intent=new Intent(context,SingDetailsActivity.class);
		intent.putExtra("ssid", songId);
		context.startActivity(intent);
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void initViews() {
		// Title bar and titleView come from BaseActivity.initViews, so it must run first.
		super.initViews();
		DisplayMetrics metrics=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		this.screenWidth = metrics.widthPixels;
		titleBar=findViewById(R.id.title_bar);
		titleBar.setBackgroundResource(R.drawable.family_titlebar_bg);
		loadFailedView=findViewById(R.id.load_failed);
		((TextView)loadFailedView.findViewById(R.id.failed_txt)).setTextColor(Color.parseColor("#999999"));
		((TextView)loadFailedView.findViewById(R.id.cation_retry)).setTextColor(Color.parseColor("#999999"));
		loadFailedView.findViewById(R.id.cation_retry).setOnClickListener(this);
		loadingView=findViewById(R.id.loading_view);
		
		listTabLayout=findViewById(R.id.top_tab_layout);
		topHotTab=listTabLayout.findViewById(R.id.hot_tab);
		topReviewTab=listTabLayout.findViewById(R.id.review_tab);
		topShareTab=listTabLayout.findViewById(R.id.share_tab);
		topHotTab.setOnClickListener(this);
		topReviewTab.setOnClickListener(this);
		topShareTab.setOnClickListener(this);
		
		LayoutInflater inflater=LayoutInflater.from(this);
		emptyHeader=inflater.inflate(R.layout.include_empty_header, null);
		
		listTabView=inflater.inflate(R.layout.include_singlist_tab, null);
		headView=inflater.inflate(R.layout.include_singlist_head, null);
		
		listTabView.findViewById(R.id.id_share_weixin).setOnClickListener(this);
		listTabView.findViewById(R.id.id_share_friend).setOnClickListener(this);
		listTabView.findViewById(R.id.id_share_qq).setOnClickListener(this);
		shareContent=listTabView.findViewById(R.id.id_share_content);
		headView.findViewById(R.id.id_miao_ta).setOnClickListener(this);
		addFriendBtn=(ImageView)headView.findViewById(R.id.btn_add_friend);
		friendAddedTv=(TextView)headView.findViewById(R.id.friend_added);
		addFriendBtn.setOnClickListener(this);
		headView.findViewById(R.id.id_score).setOnClickListener(this);
		singerView=headView.findViewById(R.id.id_singer_view);
		singerView.setOnClickListener(this);
		
		listHotTab=listTabView.findViewById(R.id.hot_tab);
		listReviewTab=listTabView.findViewById(R.id.review_tab);
		listShareTab=listTabView.findViewById(R.id.share_tab);
		listHotTab.setOnClickListener(this);
		listReviewTab.setOnClickListener(this);
		listShareTab.setOnClickListener(this);
		
		listView=(PullToRefreshListView)findViewById(R.id.list_view);
		listView.setLoadMoreEnabled(true);
		listView.setHeaderDividersEnabled(false);
		// Over-scroll mode is only available from API 9, so older devices skip this call.
		if(Build.VERSION.SDK_INT>=9){
			listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		
		singPlayLayout=(RelativeLayout)findViewById(R.id.id_sing_play);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) singPlayLayout.getLayoutParams();
		// Makes the play area a square as wide as the screen; getFrameSize returns the same square
		// for the player.
		params.height=metrics.widthPixels;
		
		ViewGroup.LayoutParams lp = emptyHeader.findViewById(R.id.id_head).getLayoutParams();
		// The empty header is the screen width less 48dp, so the list content starts just below
		// the square play area. Example: width 1080 at density 3 gives 1080-144 = 936 px.
		lp.height=metrics.widthPixels-AppUtil.dp2px(this, 48);
		headHeight=lp.height;
		emptyHeader.findViewById(R.id.id_head).setLayoutParams(lp);
		
		// Status bar offset is read once from the visible display frame; it stays at -1 or 0 until
		// a frame with a top offset is measured.
		if(statusBarTop<=0){
			Rect statusBarFrame=new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(statusBarFrame);
			statusBarTop=statusBarFrame.top;
		}
		listHeight=metrics.heightPixels-statusBarTop-AppUtil.dp2px(this, 48);
		videoPreview = (VideoPreview) findViewById(R.id.id_video_mtv);
		lrcPreview= (LrcPreviewView) findViewById(R.id.id_lrc_view); 
		playBtn=(ImageButton)findViewById(R.id.id_play_bnt);
		
		playBtn.setOnClickListener(this);
		videoPreview.setOnClickListener(this);
		singPlayLayout.setOnClickListener(this);
		
		// The list needs the three header views inflated above, so initList runs after them.
		initList();
		commentInput=(CommentInputView)findViewById(R.id.comment_input_view);
		// Measured up front so its height can be subtracted from the free list space while the
		// comment input is shown.
		commentInput.measure(-1, -1);
		inputHeight=commentInput.getMeasuredHeight();
		commentInput.setReplyComment((Feed.Comment)null);
		commentInput.setFeed((Feed)null);
		commentInput.setOwner(this);
		videoProgress=findViewById(R.id.id_video_progress);
	}
	
	private void initList() {
		listView.setRefreshEnabled(false);
		listView.addHeaderView(emptyHeader);
		listView.addHeaderView(headView);
		listView.addHeaderView(listTabView);
		// Header order is empty header, singer header, tab strip; headerCount depends on this
		// order.
		headerCount=listView.getHeaderViewsCount()-1;
		listView.setOnScrollListener(new SingDetailsScrollListener(this));
		listView.setOnRefreshListener(new SingDetailsRefreshListener(this));
		listView.setOnItemClickListener(new SingDetailsItemClickListener(this));
	}

	/**
	 * Ignores a click on the selected tab; otherwise it moves the underline in both strips, swaps
	 * adapter and has-more state, then restores the scroll position.
	 */
	private void onTabSelected(View view){
		if(view.getId()==this.currentTab){
			return;
		}
		setUnderlineVisible(listTabView.findViewById(this.currentTab), false);
		setUnderlineVisible(listTabLayout.findViewById(this.currentTab), false);
		this.currentTab=view.getId();
		setUnderlineVisible(listTabView.findViewById(this.currentTab), true);
		setUnderlineVisible(listTabLayout.findViewById(this.currentTab), true);
		
		// The hot tab hides the share buttons and comment input; the sort tab is set by
		// checkHotEmpty, depending on whether the hot lists have items.
		if(this.currentTab==R.id.hot_tab){
			shareContent.setVisibility(View.GONE);
			listView.setHasMore(hotHasMore);
			commentInput.setVisibility(View.GONE);
			checkHotEmpty();
			updateFooterSpace();
			listView.setAdapter(hotAdapter);
		}
		else if(this.currentTab==R.id.review_tab){
			shareContent.setVisibility(View.GONE);
			listView.setHasMore(reviewHasMore);
			// The comment input only reappears when a feed has loaded (reviewState 1), so a
			// deleted feed never offers input.
			if(1==reviewState){
				commentInput.setVisibility(View.VISIBLE);
			}
			checkReviewEmpty();
			updateFooterSpace();
			listView.setAdapter(commentAdapter);
		    setSortTabVisibility(View.GONE);
		}
		else{
			listView.setHasMore(shareHasMore);
			commentInput.setVisibility(View.GONE);
			setSortTabVisibility(View.GONE);
			checkShareEmpty();
			updateFooterSpace();
			listView.setAdapter(shareAdapter);
			shareContent.setVisibility(View.VISIBLE);
		}
		// When the fixed top strip is visible the list is already scrolled past the headers.
		boolean titleTabVisible=listTabLayout.getVisibility()==View.VISIBLE;
		
		int index=listView.getFirstVisiblePosition();
		int offaset=listTabView.getTop();
		// getY is API 11 and later; older devices fall back to the tab strip's top.
		if(Build.VERSION.SDK_INT>=11){
			offaset=(int) headView.getY();
		}
		// While the headers are still on screen and the fixed strip is hidden, the list keeps the
		// same header row at the same offset so switching adapters does not jump; otherwise it
		// scrolls straight to the tab strip row.
		if(index<headerCount && !titleTabVisible){
			listView.setSelectionFromTop(headerCount-1, offaset);
		}else{
			listView.setSelection(headerCount);
		}
		// Delayed 300 ms so the loading task runs after the new adapter has been laid out.
		handler.postDelayed(new SingDetailsLoadTask(this), 300);
	}
	
	private void setUnderlineVisible(View parent,boolean visible){
		if(!visible){
			parent.findViewById(R.id.tab_pressed_underline_view).setVisibility(View.INVISIBLE);
		}else{
			parent.findViewById(R.id.tab_pressed_underline_view).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds a comment from the signed-in user's profile and appends it to the end of reviewList;
	 * reply comments also copy the parent's user id, nickname and head URL. The content gets a
	 * trailing space.
	 */
	private void addLocalComment(Feed.Comment parent,long comentId,String content,long commentTime){
		UserInfo userInfo=UShowApp.getInstance().getUserInfo();
		Feed.Comment comment=new Feed().new Comment();
		comment.commentId=comentId;
		comment.content=content+" ";
		comment.cUid=userInfo.getUid();
		comment.cNickname=userInfo.getNickname();
		comment.cHeadUrl=userInfo.getHeadUrl();
		if(parent!=null){
			comment.pUid=parent.cUid;
			comment.pNickname=parent.cNickname;
			comment.pHeadUrl=parent.cHeadUrl;
		}
		comment.commentTime=commentTime;
		// Recreates the list if it is null, but the new list would not be the one held by
		// commentAdapter.
		if(reviewList==null) reviewList=new ArrayList();
		reviewList.add(comment);
	}
	
	@Override
	public void onImageLoaded(BitmapDrawable image, Object object) {
		if(object==null){
			RelativeLayout layout=(RelativeLayout)object;
			if(layout==null || layout.getId()!=R.id.id_sing_play) return;
		}
		// Uses the loaded poster bitmap as the play area background; bindData asked ImageWorker to
		// load it into singPlayLayout.
		this.singPlayLayout.setBackgroundDrawable(image);
	}
	
	/**
	 * Targets the current feed and the given parent, then opens the input; sendComment reads both
	 * back from the input view.
	 */
	public void replyComment(Feed.Comment parent) {
		commentInput.setFeed(feed);
		commentInput.setReplyComment(parent);
		commentInput.showInput();
	}
	
	@Override
	public void onBackPressed() {
		// The first back press only drops the reply target; the screen closes on the next press
		// when none is set.
		if(commentInput.getReplyComment()!=null){
			commentInput.setReplyComment((Feed.Comment)null);
		}else{
			super.onBackPressed();
		}
	}
	
	public void sendComment(){
		// Returns early when the visitor tip dialog is shown.
		if(UShowHelper.showTipDialogRes(this, R.string.visitor_dialog_tip1, 0)){
			return;
		}
		// Comments need the feed from the review list response (flag 104); before it arrives
		// sending does nothing.
		if(feed==null){
			return;
		}
		
		String content=commentInput.getText().trim();
		if(TextUtils.isEmpty(content)){
			UShowHelper.showToast(getString(R.string.comment_input_null_tip), Toast.LENGTH_SHORT);
			return;
		}
		
		String atString=commentInput.getMentionText();
		Feed.Comment parent= commentInput.getReplyComment();
		// A top-level comment has parent id 0 and is addressed to the feed owner; a reply uses the
		// parent comment's id and author.
		long parentId=0,parentUid=feed.uid;  
		if(parent!=null){parentId=parent.commentId;parentUid=parent.cUid;}
		
		showLoading(getString(R.string.send_comment_wait));
		// Result arrives in onResponse or onStatus with flag 105, where the loading dialog is
		// dismissed.
		requestId=UShowApp.getInstance().getRequestManager().requestAddComment(this, 105, feed.feedId, parentId, content, parentUid,0 , atString);
	}
	
	/**
	 * Pauses a playing video so it can be resumed; a player that is not playing is stopped and the
	 * video and lyrics hidden instead.
	 */
	private void pausePlayback() {
		if(player!=null){
			if(player.isPlaying()){
				player.pause();
			}else{
				player.stop();
				setVideoVisibility(0);
			}
		}
		showVideoLoading(false);
		playBtn.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Hides both follow controls on the user's own recording; otherwise isFriend 1 shows the
	 * followed label and any other value shows the follow button.
	 */
	final void refreshFollowState(){
		if(songInfo.userInfo.uid==UShowApp.getInstance().getUid()){
			addFriendBtn.setVisibility(View.GONE);
			friendAddedTv.setVisibility(View.GONE);
		}else{
			if(1==songInfo.isFriend){
				addFriendBtn.setVisibility(View.GONE);
				friendAddedTv.setVisibility(View.VISIBLE);
			}else{
				friendAddedTv.setVisibility(View.GONE);
				addFriendBtn.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.id_sing_play:
			this.updatePlayControls(false);
			break;
		// A hidden play button means the video is active, so tapping the video pauses it and shows
		// the button; with the button visible the tap acts as a press on it.
		case R.id.id_video_mtv:
			if(playBtn.getVisibility()==View.INVISIBLE){
				if(player!=null){
					if(player.isPlaying()){
						stopProgressTimer();
						handler.removeMessages(100);
						player.pause();
						onPlayStopped();
						this.updatePlayControls(true);
					}
				}
				playBtn.setVisibility(View.VISIBLE);
                // Posts the layout task only when progress has already been recorded.
                resumePlaybackIfReady();
			}else{
				playBtn.performClick();
			}
			break;
		case R.id.id_singer_view://view singer info
			pausePlayback();
			Intent i=new Intent(this, PersonHomeActivity.class);
			// Result code 200 returns to onActivityResult, which can update the follow state.
			i.putExtra("userId", songInfo.userInfo.uid);
			i.putExtra("flag", 1);
			startActivityForResult(i, 200);
			break;
		case R.id.id_play_bnt:
			// A paused player is resumed in place; in every other case startPlay builds a new
			// player from the start of the video.
			if(player!=null && player.isPaused()){
				{ 
					player.resume();player.start(false);
					startProgressTimer();onPlayStarted();
					playBtn.setVisibility(View.INVISIBLE);
					lrcPreview.setVisibility(View.VISIBLE);
				}
			}
			else{
				if(startPlay()){
					playBtn.setVisibility(View.INVISIBLE);
					lrcPreview.setVisibility(View.VISIBLE);
				}else{
					playBtn.setVisibility(View.VISIBLE);
					UShowHelper.showToast(getString(R.string.play_failed), 1500);
				}
			}
			// The flag is false after the first press, so only later presses reach
			// updatePlayControls.
			if(firstPlayToggle){
				firstPlayToggle=firstPlayToggle?false:true;
			}else{this.updatePlayControls(false);}
			break;
		case R.id.btn_add_friend:
			if(!UShowHelper.showTipDialogRes(this, R.string.visitor_dialog_tip2, 3)){
				followUser(songInfo.userInfo.uid);
			}
			break;
		case R.id.id_score:
			if(!UShowHelper.showTipDialogRes(this, R.string.visitor_dialog_tip2, 3)){
				// A negative uscore opens the score entry dialog (type 1); otherwise the existing
				// score is shown in ScoreDialog2 (type 2).
				if(songInfo.mainInfo.uscore<0){
					showScoreDialog(1);
				}else{
					showScoreDialog(2);
				}
			}
			break; 
		case R.id.id_miao_ta:
			if(songInfo!=null){
				this.pausePlayback();
				// Recording needs the song's accompaniment URL; without it only a toast is shown.
				if(!TextUtils.isEmpty(songInfo.singInfo.url)){
					String ownerNick = songInfo.topicInfo!=null?songInfo.topicInfo.tName:null;
					SecSingRecordActivity.startRecord(this, songInfo.mainInfo.btime,ownerNick, songInfo.singInfo, songInfo.mainInfo.ssid);
				}else{
					UShowHelper.showToast(getString(R.string.sing_invalid), 1500);
				}

			}
			break;
		case R.id.sendcomment_btn:
			sendComment();
			break;
		// Retries the detail request with the same flag 101, whose answer is handled like the
		// first load.
		case R.id.cation_retry:
			loadingView.setVisibility(View.VISIBLE);
			loadFailedView.setVisibility(View.GONE);
			UShowApp.getInstance().getRequestManager().requestSingDetail(this,101,songId);
			break;
		case R.id.review_tab:
		case R.id.hot_tab:
		case R.id.share_tab:
			onTabSelected(v);
			break;
		// The share buttons pass channel flag 1, 2 or 0 to ShareHelper.
		case R.id.id_share_weixin:
			requestSinger(1);
			break;
		case R.id.id_share_friend:
			requestSinger(2);
			break;
		case R.id.id_share_qq:
			requestSinger(0);
			break;
		}
	}
	
	/**
	 * Falls back to the singer's uid as the display name when the nickname is null or empty.
	 */
	private void requestSinger(int flag){
		String singerName=songInfo.userInfo.nickname;
		if(singerName==null || singerName.length()<=0){
			singerName=songInfo.userInfo.uid+"";
		}
		this.requester.share(flag, singerName, songInfo.mainInfo.name, songInfo.mainInfo.tips, songInfo.mainInfo.poster,songId);
	}
	
	/**
	 * Works out how much blank space the list footer needs so a short list can still scroll the
	 * tab strip to the top. Each item is assumed to be as tall as the first adapter row. Example:
	 * listHeight 1700, tab strip 200, 40dp = 120 and ten rows of 150 give 1700-200-120-1500 =
	 * -120.
	 */
	final void updateFooterSpace(){//fill the space left below the items of the current tab
		int listSize=0;
		if(currentTab==R.id.hot_tab){
			listTabView.measure(-1, -1);
			listSize=this.listHeight-listTabView.getMeasuredHeight()-AppUtil.dp2px(this,40);
			// The hot adapter shows hot and new items side by side, so the taller of the two lists
			// sets the row count.
			int hotNumber=Math.max(hotList.size(), hotNews.size());
			if(reviewList!=null && hotNumber>0){
				View v = hotAdapter.getView(0, null, listView);
				v.measure(-1, -1);
				listSize=listSize-hotNumber*v.getMeasuredHeight();
			}
		}else if(currentTab==R.id.review_tab){
			listTabView.measure(-1, -1);
			listSize=this.listHeight-listTabView.getMeasuredHeight()-AppUtil.dp2px(this,0);
			// The comment tab uses no 40dp margin, but reserves the input's height while the input
			// is shown.
			if(1==reviewState){
				listSize=listSize-inputHeight;
			}
			int reviewNumber=reviewList.size();
			if(reviewList!=null && reviewNumber>0){
				View v = commentAdapter.getView(0, null, listView);
				v.measure(-1, -1);
				listSize=listSize-reviewNumber*v.getMeasuredHeight();
			}
		}else if(currentTab==R.id.share_tab){
			listTabView.measure(-1, -1);
			listSize=this.listHeight-listTabView.getMeasuredHeight()-AppUtil.dp2px(this,40);
			int scoreNumber=scoreList.size();
			if(scoreList!=null && scoreNumber>0){
				View v = shareAdapter.getView(0, null, listView);
				v.measure(-1, -1);
				listSize=listSize-scoreNumber*v.getMeasuredHeight();
			}
		}else{
			listTabView.measure(-1, -1);
			listSize=this.listHeight-listTabView.getMeasuredHeight()-AppUtil.dp2px(this,40);
		}
		listView.setFooterSpace(listSize);
	}
	
	private void refreshScore(){
		String score = formatScore(songInfo.mainInfo.score);

		((TextView)headView.findViewById(R.id.id_allscore)).setText(score);
		
	}
	
	/**
	 * Scores below one million keep the float text; up to 100,000,000 they are shown in units of
	 * 10,000 with one truncated decimal, and above that in units of 100,000,000, with the points
	 * suffix added last. Example: 2,534,000 becomes 253.4 then "253.4万分".
	 */
	public static String formatScore(float _score){
		String score=_score+"";
		if(_score<1000000){
			score=score;
		}else if(_score>=1000000 && _score<=100000000){
			score=(((int)((_score/10000)*10))/10.0f)+"万";
		}else{
			score=(((int)((_score/100000000)*10))/10.0f)+"亿";
		}
		score=score+"分";
		return score;
	}
	
	private void bindData(){
		singPlayLayout.setBackgroundColor(Color.parseColor("#262626"));
		// The dark color shows until the poster finishes loading; onImageLoaded then sets the
		// poster as background.
		imageWorker.loadImageAsyncSized(songInfo.mainInfo.poster, singPlayLayout,-1,-1);
		titleView.setText(songInfo.singInfo.songName);
		
		// Gender 1 picks the girl placeholder head and any other value the boy one.
		int resId=1==songInfo.userInfo.gender?R.drawable.img_head_girl_default:R.drawable.img_head_boy_default;
		RoundPhotoView headView=(RoundPhotoView)this.headView.findViewById(R.id.id_singer);
		imageWorker.loadImageFromResource(songInfo.userInfo.head,resId,headView);
		
		((TextView)this.headView.findViewById(R.id.id_nickname)).setText(songInfo.userInfo.nickname);
		((TextView)listTabView.findViewById(R.id.miao_num)).setText(songInfo.mainInfo.userNum);
		((TextView)listTabLayout.findViewById(R.id.miao_num)).setText(songInfo.mainInfo.userNum);
		((TextView)this.headView.findViewById(R.id.id_miao_count)).setText(songInfo.mainInfo.userNum+getString(R.string.sing_miao));
        this.refreshScore();
        
		String rank=getString(R.string.sing_rank_first);
		// A rankPer of 1.0 or more shows the first-place text; otherwise the percentage is
		// rankPer*100 truncated, so 0.734 shows 73.
		if(songInfo.mainInfo.rankPer<1.0f){
			rank="已超过"+(int)(songInfo.mainInfo.rankPer*100)+"%的人类";
		}
		((TextView)this.headView.findViewById(R.id.id_ranking)).setText(rank);
		((TextView)listTabView.findViewById(R.id.reviewnum)).setText(songInfo.mainInfo.comment+"");
		((TextView)listTabLayout.findViewById(R.id.reviewnum)).setText(songInfo.mainInfo.comment+"");
		
		TextView txtDec=(TextView)this.headView.findViewById(R.id.id_description);
		
		// The topic name is passed to CommentText as its icon argument.
		String decCmtIconUrl=(songInfo.topicInfo!=null)?songInfo.topicInfo.tName:null;
		String decCmtContent= songInfo.mainInfo.tips;
		if(decCmtContent==null || decCmtContent.length()<=0){
			decCmtContent="TA"+getString(R.string.sing_no_redme);
		}
		// A throwaway comment lets CommentText render the description like a comment: singer
		// nickname, then tips, then the creation time in brackets.
		Feed.Comment comment=new Feed().new Comment();
		comment.cNickname=songInfo.userInfo.nickname;
		comment.pNickname=null;
		comment.content=decCmtContent;
		CommentText.setCommentText(this, txtDec,comment,"("+songInfo.mainInfo.ctime+")",decCmtIconUrl, this);
		singerView.setVisibility(View.VISIBLE);
		
		//下拉,上拉背景
		View root = findViewById(R.id.id_root_view);
		root.setBackgroundColor(Color.parseColor("#f5f5f5"));
		
		// Pressing the play button starts playback as soon as details are bound, since no player
		// exists yet.
		playBtn.performClick();
		listView.setAdapter(commentAdapter);
		listView.setVisibility(View.VISIBLE);
		((View)videoProgress.getParent()).setVisibility(View.VISIBLE);
		// Delayed 300 ms so the refresh task runs once the list has its adapter and is visible.
		handler.postDelayed(new SingDetailsRefreshTask(this), 300);
		this.refreshFollowState();
		commentInput.setVisibility(View.VISIBLE);
	}

	View videoProgress;
	
	/**
	 * Returns false when there is no video URL; otherwise any old player and the lyrics are
	 * stopped and a new player starts preparing with the loading spinner shown, and onPlayPrepared
	 * ends the spinner.
	 */
	private boolean startPlay(){
		if(videoPreview!=null && songInfo.mainInfo.url!=null && songInfo.mainInfo.url.length()>0){
			if(player!=null){player.stop();player=null;}
			if(lrcPreview!=null)lrcPreview.stop();
		    player=new LiveVideoPlayer();
		    player.setSurfaceView(videoPreview);
	        player.setSizeProvider(this);
	        player.setListener(new SingDetailsRoomListener(this));
	        player.play(songInfo.mainInfo.url);
	        player.prepare(false, false, 200);
	        showVideoLoading(true);
	        return true;
		}
		return false;
	}
	
	private void onPlayStarted(){
	}
	
	final void onPlayStopped(){
	}
	
	/**
	 * Cancels any running timer first so only one progress timer runs; it fires every 30 ms after
	 * a 30 ms delay.
	 */
	private void startProgressTimer(){
		this.stopProgressTimer();
		this.progressTimer=new Timer();
		this.progressTimer.schedule(new SingDetailsTimerTask(this), 30,30);
	}
	
	final void stopProgressTimer(){
		if(this.progressTimer!=null){
			this.progressTimer.cancel();
			this.progressTimer=null;
		}
	}
	
	/**
	 * playDuration receives the total duration and playPosition the current position, both in
	 * milliseconds. The lyric view is given whole seconds.
	 */
	final void updateProgress(){
		// Only a player that is playing and not paused is sampled, so a paused player keeps its
		// last position and bar.
		if(player!=null && !player.isPaused() && player.isPlaying()){
			playDuration=player.getDuration();
			playPosition=player.getCurrentPosition();
			lrcPreview.updatePlayTime(playPosition/1000);
			if(playDuration>0 && playPosition>0){
				// The progress bar width is the elapsed share of the screen width. Example: width
				// 1080, position 30,000 ms, duration 120,000 ms gives 1080*30000/120000 = 270 px,
				// and the lyrics get second 30.
				videoProgress.layout(0, 0, (int)(this.screenWidth*playPosition/playDuration),AppUtil.dp2px(this,4));
			}else{
				videoProgress.layout(0, 0, 0,AppUtil.dp2px(this,4));
			}
		}
	}
	
	/**
	 * An empty hot tab hides the sort tab, shows the no-data text and turns off load-more; any hot
	 * or new item shows the sort tab instead.
	 */
	private void checkHotEmpty(){
		TextView textNoRecord=(TextView)listTabView.findViewById(R.id.id_nodata_tv);
		textNoRecord.setText(getString(R.string.sing_no_miao));
		if((hotList!=null && hotList.size()>0) || (hotNews!=null && hotNews.size()>0)){
			setSortTabVisibility(View.VISIBLE);
			textNoRecord.setVisibility(View.GONE);
		}
		else{
			setSortTabVisibility(View.GONE);
			textNoRecord.setVisibility(View.VISIBLE);
			hotHasMore=false;
			listView.setHasMore(hotHasMore);
		}
	}
	
	private void setSortTabVisibility(int visibility){
		listTabView.findViewById(R.id.id_sort_tab).setVisibility(visibility);
		listTabLayout.findViewById(R.id.id_sort_tab).setVisibility(visibility);
	}
	
	/**
	 * The text says the feed was deleted when reviewState is -1 and that there are no comments
	 * otherwise; an empty list also turns off load-more.
	 */
	private void checkReviewEmpty(){
		TextView textNoRecord=(TextView)listTabView.findViewById(R.id.id_nodata_tv);
		if(-1==this.reviewState){
			textNoRecord.setText(getString(R.string.review_deleted));
		}else{
			textNoRecord.setText(getString(R.string.sing_no_comment));
		}
		
		if(reviewList!=null && reviewList.size()>0){
			textNoRecord.setVisibility(View.GONE);
		}
		else{
			textNoRecord.setVisibility(View.VISIBLE);
			reviewHasMore=false;
			listView.setHasMore(reviewHasMore);
		}
	}
	
	/**
	 * Same empty handling as the other tabs, for the score list.
	 */
	private void checkShareEmpty(){
		TextView textNoRecord=(TextView)listTabView.findViewById(R.id.id_nodata_tv);
		textNoRecord.setText(getString(R.string.sing_no_score));
		if(scoreList!=null && scoreList.size()>0){
			textNoRecord.setVisibility(View.GONE);
		}
		else{
			textNoRecord.setVisibility(View.VISIBLE);
			shareHasMore=false;
			listView.setHasMore(shareHasMore);
		}
	}
	
	/**
	 * Replaces any open bind dialog; the positive button goes to phone binding and the negative
	 * one does nothing further.
	 */
	final void showBindDialog(){
		if(bindDialog!=null){bindDialog.dismiss();}
		bindDialog=new BindDialog(this, getString(R.string.score_bindtel));
		bindDialog.setButtonLabels(getString(R.string.check_phone),getString(R.string.next_time));
		bindDialog.setPositiveListener(new BindPhoneDialogListener(this));
		bindDialog.setNegativeListener(new EmptyDialogListener(this));
		bindDialog.show();
	}
	
	@Override
	public void onStatus(int httpResult, String httpState, int flag) {
		super.onStatus(httpResult, httpState, flag);
		if(101==flag){
			loadingView.setVisibility(View.GONE);
			((TextView)loadFailedView.findViewById(R.id.failed_txt)).setText(getString(R.string.is_server_busy));
			((TextView)loadFailedView.findViewById(R.id.cation_retry)).setText(getString(R.string.please_retry));
			loadFailedView.setVisibility(View.VISIBLE);
		}else if(102==flag){//hot list failed
			// Load-more is always completed and hasMore cleared, but the list and empty text
			// change only while that tab is shown, since the list holds one adapter at a time.
			listView.onLoadMoreComplete();
			hotHasMore=false;
			if(currentTab==R.id.hot_tab){
				listView.setHasMore(hotHasMore);
				checkHotEmpty();
			}
		}else if(103==flag){
			UShowHelper.showToast(getString(R.string.score_failed), 1500);
		}else if(104==flag){
			UShowHelper.showToast(getString(R.string.is_server_busy), 1500);
			listView.onLoadMoreComplete();
			reviewHasMore=false;
			if(currentTab==R.id.review_tab){
				listView.setHasMore(reviewHasMore);
				checkReviewEmpty();
			}
		}else if(105==flag){
			dismissLoading();
			UShowHelper.showToast(getString(R.string.review_failed), 1500);
		}else if(107==flag){
			listView.onLoadMoreComplete();
			shareHasMore=false;
			if(currentTab==R.id.share_tab){
				listView.setHasMore(shareHasMore);
				checkShareEmpty();
			}
		}
	}
	
	@Override
	public synchronized void onResponse(HttpResponse2 response, int flag) {
		super.onResponse(response, flag);
		if(101==flag){
			loadingView.setVisibility(View.GONE);
			// The detail is used only when mainInfo, singInfo and userInfo are all present, since
			// bindData and the list requests read all three.
			if(response!=null && response.isSuccess() && (songInfo=response.getSingDetail())!=null
					&& songInfo.mainInfo!=null && songInfo.singInfo!=null && songInfo.userInfo!=null){
				if(!TextUtils.isEmpty(songInfo.singInfo.url)){
					lrcPath=saveLrcFile(songInfo.singInfo.words,songInfo.singInfo.wordsType,songInfo.singInfo.songName,songInfo.singInfo.singer);
				}
				UShowApp.getInstance().getRequestManager().requestSingGetList(this,102,songInfo.singInfo.musicId,hotPage,PAGE_SIZE,songInfo.mainInfo.ssid);//request hot list
				UShowApp.getInstance().getRequestManager().requestFeedInfo(this,104,songInfo.userInfo.uid,songInfo.mainInfo.feedId,reviewPage,PAGE_SIZE);//request review list
				UShowApp.getInstance().getRequestManager().requestScoreList(this, 107,songInfo.mainInfo.ssid,sharePage,PAGE_SIZE);//request share list
				this.showVideoLoading(false);
				bindData();
			}else{
				// A server message replaces the failure text and blanks the retry label; without
				// one the busy text and retry label are shown.
				if(response!=null && !TextUtils.isEmpty(response.resultDesc)){
					((TextView)loadFailedView.findViewById(R.id.failed_txt)).setText(response.resultDesc);
					((TextView)loadFailedView.findViewById(R.id.cation_retry)).setText("");
				}else{
					((TextView)loadFailedView.findViewById(R.id.failed_txt)).setText(getString(R.string.is_server_busy));
					((TextView)loadFailedView.findViewById(R.id.cation_retry)).setText(getString(R.string.please_retry));
				}
				loadFailedView.setVisibility(View.VISIBLE);
			}
		}else if(102==flag){//hot list,hot update
			if(response!=null && response.isSuccess()){
				HotNewListPacket hotNewPack=response.getHotNewList();
				if(hotNewPack!=null){
					//hotList applySongs,hotNews digests
					if(1==hotPage){
						hotList.clear();
						hotNews.clear();
					}
					if(hotNewPack.hotItems!=null && hotNewPack.hotItems.size()>0){
						hotList.addAll(hotNewPack.hotItems);
					}
					if(hotNewPack.newItems!=null && hotNewPack.newItems.size()>0){
						hotNews.addAll(hotNewPack.newItems);
					}
				}
				
				// There are more hot items when either the hot or the new list returned a full
				// page.
				hotHasMore=(hotNewPack!=null && hotNewPack.hotItems!=null && hotNewPack.hotItems.size()>=PAGE_SIZE) ||
						(hotNewPack!=null && hotNewPack.newItems!=null && hotNewPack.newItems.size()>=PAGE_SIZE);
				if(currentTab==R.id.hot_tab){
					listView.setHasMore(hotHasMore);
					hotAdapter.notifyDataSetChanged();
					handler.postDelayed(new SingDetailsReloadTask(this), 300);
				}
			}
			if(currentTab==R.id.hot_tab){
				listView.onLoadMoreComplete();
				checkHotEmpty();
			}
		}else if(103==flag){//score
			if(response!=null && response.isSuccess()){//score ok
				UShowHelper.showToast(getString(R.string.score_ok), 1500);
				// lastScore is copied from SingScoreDialog as the user's own score and the total
				// comes from the response; the score list is then requested again so it includes
				// the new score.
				songInfo.mainInfo.uscore=SingScoreDialog.lastScore;
				songInfo.mainInfo.score=response.getScore();
				this.refreshScore();
				//freshen share list data
				UShowApp.getInstance().getRequestManager().requestScoreList(this, 107,songInfo.mainInfo.ssid,sharePage,PAGE_SIZE);//request share list
			}else if(response!=null && response.resultDesc!=null){//score failed
				UShowHelper.showToast(response.resultDesc, 1500);
			}else{
				UShowHelper.showToast(getString(R.string.score_failed), 1500);
			}
		}else if(104==flag){//review list
			Feed feed=null;
			if(response!=null && response.isSuccess()){
				feed=response.getFeed();
				// Only the first page replaces the feed and sets reviewState, so later pages
				// cannot reset it.
				if(1==reviewPage){
					reviewList.clear();
					this.feed=feed;
					this.reviewState=(this.feed==null)?-1:1;
					if(feed!=null){
						commentAdapter.setServerTime(feed.serverTime);
					}
				}
				
				ArrayList comments = (feed!=null)?feed.comments:null;
				if (comments != null && comments.size() > 0) {
					reviewList.addAll(comments);
					commentAdapter.notifyDataSetChanged();
				}
				reviewHasMore= comments!=null && comments.size()>=PAGE_SIZE;
				if(currentTab==R.id.review_tab){
					listView.setHasMore(reviewHasMore);
				}
			}else{
				// A failed comment request marks the feed as gone, so the empty text reads as
				// deleted.
				reviewState=-1;
			}
			if(currentTab==R.id.review_tab){
				listView.onLoadMoreComplete();
				checkReviewEmpty();updateFooterSpace();
			}
		}else if(105==flag){//send review
			dismissLoading();
			if(response!=null && response.isSuccess()){
				// The reply target is read before the input is cleared, so the new comment keeps
				// its parent.
				Feed.Comment parent=commentInput.getReplyComment();
				CommentPacket commentPack=response.getCommentPacket();
				// The comment is added both to the feed model and, below, to reviewList, which the
				// adapter shows.
				feed.addComment(parent,commentPack.commentId,commentPack.content,commentPack.ntime);
				commentInput.setReplyComment((Feed.Comment)null);
				commentInput.setText("");
				UShowHelper.showToast(getString(R.string.send_comment_success), Toast.LENGTH_SHORT);
				songInfo.mainInfo.comment++;
				((TextView)listTabView.findViewById(R.id.reviewnum)).setText(songInfo.mainInfo.comment+"");
				((TextView)listTabLayout.findViewById(R.id.reviewnum)).setText(songInfo.mainInfo.comment+"");
				//feed updated, freshen review layout
				addLocalComment(parent, commentPack.commentId,commentPack.content,commentPack.ntime);//add comment to review list
				if(currentTab==R.id.review_tab){
					commentAdapter.notifyDataSetChanged();
					checkReviewEmpty();updateFooterSpace();
				}
				//log statistics
				StatisticsReporter.logEvent106((parent!=null)?2:1, 3, 5);
			}else{
				String errorText = (response!=null)?response.resultDesc:null;
				if (TextUtils.isEmpty(errorText)) {
					errorText = getString(R.string.send_comment_failed);
				}
				UShowHelper.showToast(errorText , Toast.LENGTH_SHORT);
			}
		}else if(flag==106){
			if(response!=null && response.isSuccess()){
				// Removes the comment saved by deleteComment; remove does nothing if it is no
				// longer in the list.
				this.reviewList.remove(this.pendingDeleteComment);
				if(currentTab==R.id.review_tab){
					checkReviewEmpty();updateFooterSpace();
					commentAdapter.notifyDataSetChanged();
				}
				pendingDeleteComment=null;
				UShowHelper.showToast(getString(R.string.delete_success), Toast.LENGTH_SHORT);
			}else{
				UShowHelper.showToast((response!=null)?response.resultDesc:getString(R.string.is_server_busy), Toast.LENGTH_SHORT);
			}

		}else if(flag==107){//share list, freshen share list
			if(response!=null && response.isSuccess()){
				ScoreListPacket scorePack=response.getScoreList();
				if(scorePack!=null){
					if(1==sharePage)scoreList.clear();
					if(scorePack.scoreList!=null && scorePack.scoreList.size()>0){
						scoreList.addAll(scorePack.scoreList);
					}
				}
				// There are more scores only when the response returned a full page.
				shareHasMore= scorePack!=null && scorePack.scoreList!=null && scorePack.scoreList.size()>=PAGE_SIZE;
				if(currentTab==R.id.share_tab){
					listView.setHasMore(shareHasMore);
					shareAdapter.notifyDataSetChanged();
					handler.postDelayed(new SingDetailsUpdateTask(this), 300);
				}
			}
			if(currentTab==R.id.share_tab){
				listView.onLoadMoreComplete();
				checkShareEmpty();
			}
		}
	}
	
	/*
	 *	@param lrcContent Parsed from songInfo.singInfo.words
	 *	@param contentType Parsed from songInfo.singInfo.wordsType
	 *	@return Temp file path of lyric,null if there is no lyric.
	 */
	private String saveLrcFile(String lrcContent, String contentType, String songName, String singerName) {
		// Builds the file name as singer-song.type and replaces '/' and the path separator with
		// '_', so "A/B", "Song", "lrc" becomes "A_B-Song.lrc". An existing file is reused as is,
		// and the path is returned even if writing fails; null is returned only when content is
		// empty or type is null.
		File cacheFile = null;

		if (!TextUtils.isEmpty(lrcContent) && contentType!=null) {
			String lrcName = (singerName+"-"+songName+"."+contentType)
					.replace('/', '_').replace(File.separatorChar, '_');
			String fileName = AppConfig.lyricDir + "/" 
					+ lrcName;
			cacheFile = new File(fileName);
			if(!cacheFile.exists()) {
				try {
					FileOutputStream opt = new FileOutputStream(cacheFile);
					// getBytes uses the platform default charset.
					opt.write(lrcContent.getBytes());
					opt.flush();
					opt.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return fileName;
		} else {
			return null;
		}
	}
	
	/**
	 * Returns when the visitor tip is shown, refuses to follow yourself, and otherwise hands the
	 * result to FollowCallbackImpl.
	 */
	private void followUser(long friendId){
		if(UShowHelper.showTipDialogRes(this, R.string.visitor_dialog_tip2, 2)){return;}
    	if(friendId==UShowApp.getInstance().getUid()){
    		UShowHelper.showToast(getString(R.string.donot_attention_self), 1500);
    		return;
    	}
    	UShowApp.getInstance().getRequestManager().requestEditAttention(UShowApp.getInstance().getUid(), friendId, true, new FollowCallbackImpl(this),1);
	}
	
	final void showScoreDialog(int scoreType){
		if(1==scoreType){
			if(scoreDialog!=null){scoreDialog.dismiss();}
			scoreDialog=new SingScoreDialog(this);
			scoreDialog.setButtonTexts(getString(R.string.Ensure), getString(R.string.cancel));
			scoreDialog.setLeftListener(new ShareOrBindDialogListener(this));
			scoreDialog.setRightListener(new EmptyDialogListener(this));
			scoreDialog.show();
		}else if(2==scoreType){
			if(scoreDialog2!=null){scoreDialog2.dismiss();}
			// The score is scaled by ten to drop a zero decimal. Example: 4.0 gives 40 and shows
			// "4", while 4.5 gives 45 and shows "4.5".
			int iWholeNum=(int)(songInfo.mainInfo.uscore*10);
			String score=(iWholeNum%10==0)?("")+(iWholeNum/10):(""+(iWholeNum/10.0f));
			scoreDialog2=new ScoreDialog2(this, score);
			scoreDialog2.show();
		}
	}
	
	@Override
	public void onCommentClick(View v, Feed.Comment comment, int type) {
		if(2==type){
			UserInfo ui = new UserInfo();
			ui.setUid(comment.pUid);
			PersonHomeActivity.startWithFlag(this,ui, 1);
		}else if(1==type){
			UserInfo ui = new UserInfo();
			ui.setUid(comment.cUid);
			PersonHomeActivity.startWithFlag(this,ui, 1);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		resumePlaybackIfReady();
	}
	
	private void resumePlaybackIfReady() {
		// Both values are above zero only after the progress timer has sampled a playing video, so
		// a screen that never played posts nothing.
		if (playDuration <= 0 || playPosition <= 0) return;
		handler.postDelayed(new SingDetailsLayoutTask(this),300);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only a playing video is paused, and the play button is shown so the user can resume.
		if (player != null && player.isPlaying()) {
			stopProgressTimer();
			player.pause();
			onPlayStopped();
			this.updatePlayControls(true);
			playBtn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sing_details);
		
		// The load callback sends the poster bitmap to onImageLoaded.
		imageWorker=new ImageWorker(this, null, false);
		imageWorker.setLoadCallback((ImageLoadCallback)this);
		this.getWindow().setBackgroundDrawableResource(R.color.singdetail_list_bg);
		songId=getIntent().getLongExtra("ssid", 1);
		initViews();
		
		// Sent right after the views exist; the adapters below wrap the same lists that the
		// responses fill.
		UShowApp.getInstance().getRequestManager().requestSingDetail(this,101,songId);
		
		hotAdapter=new SongGridAdapter(this, hotList, hotNews);
		commentAdapter=new CommentAdapter(this, reviewList);
		shareAdapter=new ScoreListAdapter(this, scoreList);
		
		commentAdapter.enableGrayBackground();
        // instance is set here, and start() finishes this screen before opening another.
        requester=new ShareHelper(this);
        instance=this;
        showVideoLoading(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (scoreDialog != null) {
			scoreDialog.dismiss();
			scoreDialog=null;
		}
		if(bindDialog != null){
			bindDialog.dismiss();
			bindDialog=null;
		}
		if(scoreDialog2!=null){
			scoreDialog2.dismiss();
			scoreDialog2=null;
		}
		// The timer, player and lyrics are stopped and pending handler tasks dropped so nothing
		// acts on this screen after it is gone.
		onPlayStopped();stopProgressTimer();
		if(player!=null){
			player.stop();
			player=null;
		}
		
		if(lrcPreview!=null){
			lrcPreview.stop();
			lrcPreview = null;
		}
		
		if(handler!=null){
			handler.removeCallbacksAndMessages(null);
		}
		imageWorker.setExitTasksEarly(true);
		imageWorker.setLoadCallback((ImageLoadCallback)null);
		imageWorker=null;
	}
	
	/**
	 * Receives the prepare outcome: success shows the video and starts the timer, failure hides
	 * and stops it and shows the play button with a toast.
	 */
	final void onPlayPrepared(boolean success){
		if(success){
			showVideoLoading(false);
			setVideoVisibility(1);
			playBtn.setVisibility(View.INVISIBLE);
			startProgressTimer();
			onPlayStarted();
		}else{
			showVideoLoading(false);
			setVideoVisibility(0);
			playBtn.setVisibility(View.VISIBLE);
			UShowHelper.showToast(getString(R.string.play_failed), 1500);
		}
	}
	
	private void updatePlayControls(boolean isPause){
		
	}

	public ClickableTagSpan createSpan(Drawable iconDraw) {
		return new AnnouncementClickListener(this, iconDraw, 0);
	}

	/**
	 * Returns null and leaves the video size to the player.
	 */
	@Override
	public int[] getVideoSize(LiveVideoPlayer player, int liveWidth,
			int liveHeight) {
		return null;
	}

	/**
	 * Returns a screen-width square, matching the play area set in initViews.
	 */
	@Override
	public int[] getFrameSize(LiveVideoPlayer player, int liveWidth,
			int liveHeight) {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return new int[] {metrics.widthPixels, 
				metrics.widthPixels};
	}
	
	/**
	 * A Feed is deleted as type 2 and any other object as type 1; DeleteCommentListener receives
	 * the object.
	 */
	public void confirmDelete(Object obj) {
		int type =(obj instanceof Feed)? 2: 1;
		new DeleteConfirmDialog(this, type, new DeleteCommentListener(this, obj)).show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if(data!=null){
			// A value of 0 or more is copied into isFriend and the follow controls are redrawn; -1
			// means the extra was not set.
			int attention = data.getIntExtra("attion_update", -1);
			if(attention >= 0) {
				songInfo.isFriend = attention;
				refreshFollowState();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * State 1 shows the video and lyrics; any other value hides them and also stops the lyrics and
	 * the player.
	 */
	public void setVideoVisibility(int state) {
		if(1==state){
			videoPreview.setVisibility(View.VISIBLE);
			lrcPreview.setVisibility(View.VISIBLE);
		}else{
			videoPreview.setVisibility(View.INVISIBLE);
			lrcPreview.setVisibility(View.INVISIBLE);
			lrcPreview.stop();
			if(player!=null){
				player.stop();
			}
		}
	}

	public void showVideoLoading(boolean isStart) {
		if(videoPreview==null)return;
		
		// The loading overlay is found through the video view's parent, so it does nothing before
		// the preview is attached.
		RelativeLayout relativeRoot = (RelativeLayout) videoPreview.getParent();
		if (relativeRoot == null) return;
		LinearLayout videoLoading = (LinearLayout) relativeRoot.findViewById(R.id.id_loading);
		TextView textView = (TextView) videoLoading.findViewById(R.id.text_view);
		ImageView imageView =  (ImageView) videoLoading.findViewById(R.id.loading_circle_iv);
		if (isStart) {//start play,loading video start icon
			// A transparent overlay keeps the poster visible behind the spinning icon.
			videoLoading.setBackgroundColor(Color.parseColor("#00000000"));
			textView.setText(getString(R.string.video_loading));
			videoLoading.setVisibility(View.VISIBLE);
			Animation amin=AnimationUtils.loadAnimation(this, R.anim.dialog_loading);
			imageView.startAnimation(amin);
		} else {
			imageView.clearAnimation();
			videoLoading.setVisibility(View.GONE);
			
		}
	}

	/**
	 * The comment is saved first so the response (flag 106) can remove it; with no feed loaded no
	 * request is sent.
	 */
	public void deleteComment(Feed.Comment comment) {
		this.pendingDeleteComment=comment;
		if (feed != null) {
			showLoading(getString(R.string.delete_wait));
			requestId = UShowApp.getInstance().getRequestManager().requestDelFeed(this,106,2,comment.commentId);
		}
	}
}
