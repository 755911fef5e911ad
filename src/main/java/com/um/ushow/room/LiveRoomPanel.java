/*
 * Drives the overlay of a live chat room: the anchor info bar, the bottom button bar, marquee
 * notices, a claw button gated by a counter, a popup shown while the room is recording, and an
 * embedded H5 game view. bindActivity must run first: it finds every view, wires click listeners
 * and calls initViews, which creates the handler, notice renderer, video mode menu, claw countdown
 * and image loader. setRoomInfo later pushes room data into those views. Tapping the video area
 * switches between the info bar with buttons and a bare view that shows notices and, when allowed,
 * the claw controls. release stops the timers, animations, web view and queued handler work.
 */
package com.um.ushow.room;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.um.h5game.H5GameWebView;
import com.um.publish.VideoPreview;
import com.um.ushow.UShowApp;
import com.um.ushow.data.LiveRoomInfo;
import com.um.ushow.data.MPListInfo;
import com.um.ushow.data.SelectableItem;
import com.um.ushow.data.UserInfo;
import com.um.ushow.dialog.InviteDialog;
import com.um.ushow.dialog.SetUserNameDialog;
import com.um.ushow.dialog.WeekGiftDialog;
import com.um.ushow.family.FamilyActivity;
import com.um.ushow.main.PersonHomeActivity;
import com.um.ushow.music.MusicManagerActivity;
import com.um.ushow.statistics.StatisticsReporter;
import com.um.ushow.tcppacket.UserMsgRecvPacket;
import com.um.ushow.util.AppUtil;
import com.um.ushow.util.ImageLoadCallback;
import com.um.ushow.util.ImageWorker;
import com.um.ushow.util.UShowHelper;
import com.um.ushow.views.MarqueeSurfaceTextView;
import com.ys.youshow.R;

import java.util.Timer;

/**
 * Serves as click listener for its own views and as image load callback for the room avatar. Rooms
 * whose fansCount is 3 are handled as a separate kind throughout: they have no claw controls,
 * their avatar is loaded by URL, and the web view is given 1.
 */
public class LiveRoomPanel implements View.OnClickListener, ImageLoadCallback {
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.video_fragment:
			
			toggleAnchorInfo();
			break;
			
		case R.id.back:
			activity.finish();
			break;
		case R.id.id_room_topmenu:
			StatisticsReporter.logEvent95();
			showTopMenu();
			break;
		case R.id.anchor: {
			StatisticsReporter.logEvent5();
			openAnchorProfile();
			break;
		}
		case R.id.id_invitation:
			// The invite only runs when UShowHelper.showTipDialogRes returns false; each gated
			// action passes its own code (0 invite, 2 follow, 4 claw).
			if (!UShowHelper.showTipDialogRes(activity, R.string.visitor_dialog_tip2, 0)) {
				LiveRoomInfo info = activity.getRoomInfo();
				// Only fansCount 3 rooms pass the room score as money; all other rooms pass 0.
				int money = info.fansCount == 3 ? info.score : 0;
				InviteDialog d = new InviteDialog(activity,  info.hostId, money, info.shareTitle, info.shareInfos);
				d.show();
			}
			break;
		case R.id.id_music: {
			Intent intent = new Intent(activity, MusicManagerActivity.class);
			intent.putExtra("flag", 0);
			activity.startActivity(intent);
			break;
		}
		case R.id.id_setting:
			activity.showMicMenu();
			break;
		case R.id.follow:
			if (!UShowHelper.showTipDialogRes(activity, R.string.visitor_dialog_tip2, 2)) {
				onFollowClick();
			}
			break;
		case R.id.main_mic: {
			MPListInfo micinfo = activity.getMicInfo(R.id.id_video_main);
			// Opens the profile of whoever holds the main mic; when that seat is empty the tap
			// does nothing.
			if (micinfo != null && micinfo.userInfo != null) {
				Intent intent = new Intent(activity, PersonHomeActivity.class);
				intent.putExtra("userId", micinfo.userInfo.mUserId);
				intent.putExtra("flag", 1);
				activity.startActivity(intent);
			}
			break;
		}
		case R.id.id_add_claw:
			if (!UShowHelper.showTipDialogRes(activity, R.string.visitor_dialog_tip2, 4)) {
				// Without a network connection the claw tap is dropped without any message.
				if (AppUtil.isNetworkConnected(activity)) {
					sendClaw();
				}
			}
			break;
		default:
			break;
				
		}
	}
	
	final void showGiftDialog() {
		// Falls back to host id 0 when no room info has been set.
		long hostId = roomInfo != null ? roomInfo.hostId : 0;
		WeekGiftDialog dialog = new WeekGiftDialog(activity, hostId);
		dialog.show();
	}

	/**
	 * Rooms with fansCount 3 skip the claw countdown here. The image loader must exist before
	 * refreshAnchorAvatar, which setRoomInfo calls, and it reports back through onImageLoaded.
	 */
	private void initViews() {
		handler = new Handler();
		initNotice();
		initVideoModeMenu();

		if (3 != roomInfo.fansCount) {
			startClawCountdown();
		}
		
		imageLoader = new ImageWorker(activity, null, false);
		imageLoader.setLoadCallback(this);
	}

	private void initNotice() {
		noticeText = (MarqueeSurfaceTextView)rootView.findViewById(R.id.id_notices_text);
		noticeText.setTextColor(activity.getResources().getColor(
				R.color.marquee_text_color));
		noticeText.setTextBounds(10, 0, 0, activity.getResources().getColor(
				R.color.marquee_text_shadecolor));
		marqueeController = new ChatMessageRenderer(noticeText);
	}
	
	private void showWeeklyStarPopup() {
		// The popup is built once on first use and then reused; it is neither focusable nor
		// outside touchable, and the transparent background is set before it is ever shown.
		if (liveInfoPopup == null) {
			ImageView view = new ImageView(activity);
			view.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.weeklystar));
			view.setOnClickListener(new RoomClickListener(this));
			LinearLayout layout = new LinearLayout(activity);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layout.addView(view, lp);
			liveInfoPopup = new PopupWindow(layout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
			liveInfoPopup.setOutsideTouchable(false);
			liveInfoPopup.setBackgroundDrawable(new ColorDrawable(0));
			liveInfoPopup.setContentView(layout);
		}
		if (!liveInfoPopup.isShowing()) {
			// With NO_GRAVITY the offsets are absolute, so the popup sits at the left edge just
			// below the visible top of the window.
			liveInfoPopup.showAtLocation(rootView, Gravity.NO_GRAVITY, 
							0, UShowHelper.getVisibleTop(activity));
		}
	}
	
	private void dismissWeeklyStarPopup() {
		if (liveInfoPopup != null && liveInfoPopup.isShowing()) {
			liveInfoPopup.dismiss();
		}
		
	}
	
	/**
	 * Picks the followed or unfollowed background from the main mic user's isfollowed flag; with
	 * an empty main seat the button is left as it is.
	 */
	final void updateFollowButton() {
		MPListInfo info = activity.getMicInfo(R.id.id_video_main);
		if (info != null && info.userInfo != null) {
			if (info.userInfo.isfollowed) {
				followButton.setBackgroundResource(R.drawable.btn_attention_selector);
			} else {
				followButton.setBackgroundResource(R.drawable.btn_unattention_selector);
			}
		}
	}
	
	/**
	 * Uses the visibility from before the flip. Showing the info also shows the bottom bar, hides
	 * notices and starts the claw timer; hiding it does the reverse and cancels the timer.
	 * Example: info visible, tap, then info INVISIBLE, bar hidden, notices shown, timer cancelled,
	 * popup shown if recording.
	 */
	final void toggleAnchorInfo() {
		boolean isShown = anchorInfoView.isShown();
		anchorInfoView.setVisibility(isShown ? View.INVISIBLE : View.VISIBLE);	//隐藏和显示房间信息
		setBarVisible(!isShown);
		if (isShown) {
			noticeText.setTextVisible(true);
		} else {
			noticeText.setTextVisible(false);
		}
		if (isShown) {
			cancelClawTimer();
		} else {
			startClawTimer();
		}
		// Checked after the flip, so this method never leaves the popup showing while the info bar
		// is visible.
		if(anchorInfoView.getVisibility() == View.VISIBLE) {
			StatisticsReporter.logEvent76();
			dismissWeeklyStarPopup();
		} else if (roomInfo.recording){
			showWeeklyStarPopup();
		} else {
			dismissWeeklyStarPopup();
		}
	
	}

	/**
	 * Cancelling any running timer first keeps at most one DialogCountDownTimer alive, so callers
	 * can use this as a restart; both the duration and the interval are 6000 ms.
	 */
	final void startClawTimer() {
		if (clawCountdownTimer != null) {
			clawCountdownTimer.cancel();
			clawCountdownTimer = null;
		}
		long time = 1000 * 6;
		clawCountdownTimer = new DialogCountDownTimer(this, time, time);
		clawCountdownTimer.start();
	}
	
	private void cancelClawTimer() {
		if (clawCountdownTimer != null) {
			clawCountdownTimer.cancel();
			clawCountdownTimer = null;
		}
	}
	
	/**
	 * Users who still need a nickname get the name dialog instead of a request. Otherwise it asks
	 * to flip the main mic user's follow state, refuses with a toast when that user is oneself,
	 * and gives FollowCallback the mic info and the old flag.
	 */
	private void onFollowClick() {
		if (UShowApp.getInstance().needSetUserName()) {
			SetUserNameDialog d = new SetUserNameDialog(4,
					activity, activity.getString(R.string.setusername_tip_attention),
					null , null, false);
			d.show();
		} else {			
			MPListInfo info = activity.getMicInfo(R.id.id_video_main);
			if (info != null && info.userInfo != null) {
				if (info.userInfo.mUserId == UShowApp.getInstance().getUid()) {
					UShowHelper.showToast(activity
							.getString(R.string.donot_attention_self), 1500);
					return;
				}
				boolean isFollow = info.userInfo.isfollowed;
				UShowApp.getInstance().getRequestManager().requestEditAttention(myInfo.getUid(), info.userInfo.mUserId, !isFollow, new FollowCallback(this, info, isFollow), 1);
			}
			
		}
		
	}

	private void dismissPopup() {

		dismissWeeklyStarPopup();
	}

	/**
	 * Stopping the old timer also hands back any outstanding claw request. The counter then resets
	 * to 0, the button shows claw_0, and ClawTickTask runs every 1000 ms after a 2000 ms delay on
	 * the Timer's own thread, not the UI thread.
	 */
	final void startClawCountdown() {
		if (clawSendTimer != null) {
			stopClawCountdown();
		}
		clawCountdown = 0;
		clawButton.setBackgroundResource(R.drawable.claw_0);
		clawSendTimer = new Timer();
		clawSendTimer.schedule(new ClawTickTask(this), 2000, 1000);
	}
	
	final void stopClawCountdown() {
		if (clawSendTimer != null) {
			clawSendTimer.cancel();
			clawSendTimer = null;
		}
		// An id of -1 means no claw request is outstanding.
		if (clawRequestId != -1) {
			UShowApp.getInstance().getRequestManager().isEnabled(clawRequestId, true);
			clawRequestId = -1;
		}
	}
	
	/**
	 * Sending needs clawCountdown to reach 60; before that the toast shows what is left, for
	 * example 45 gives 15. While a request is in flight (clawPending with a valid id) only a wait
	 * toast appears. Otherwise the claw is marked pending and the new request id is stored for
	 * stopClawCountdown.
	 */
	private void sendClaw() {
		if (clawCountdown < 60) {
			String format = activity.getString(R.string.claw_countdown_format);
			String s = String.format(format, 60 - clawCountdown);
			UShowHelper.showToast(s, 1000);
		} else {
			if (clawPending && clawRequestId != -1) {
				UShowHelper.showToast(
						activity.getString(R.string.claw_send_waiting),
						1000);
			} else {
				clawPending = true;
				clawRequestId = UShowApp.getInstance().getRequestManager().requestGTalons(
						new ClawSendCallback(this), 
						activity.getRoomId(), 
						1011);
			}
		}
	}
	
	/**
	 * Scales the claw label to 1.5 times and moves it 120 pixels up over 1200 ms. Fill after is
	 * off on both animations and on the set, so the view snaps back when it ends;
	 * AnimationSet(false) lets each child keep its own interpolator.
	 */
	final void playClawAnimation() {
		Animation scaleAnimation = new ScaleAnimation(1f, 1.5f, 1f, 1.5f,
				-1, 0.5f, -1,
				0.5f);
		
		scaleAnimation.setDuration(1200);
		scaleAnimation.setFillAfter(false);
		Animation translateAnimation = new TranslateAnimation(0f, 0f,
				0f, -120f);
		translateAnimation.setDuration(1200);
		translateAnimation.setFillAfter(false);
		
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.setFillAfter(false);
		animationSet.addAnimation(scaleAnimation);
		animationSet.addAnimation(translateAnimation);
		
		clawAnimText.startAnimation(animationSet);
		
	}
	
	/**
	 * Undoes what bindActivity and setRoomInfo started. Stopping the claw countdown also hands
	 * back any pending claw request. Animation listeners are cleared before cancel so the panel
	 * gets no callback during teardown.
	 */
	public void release() {
		setPreviewVisibility(activity.getVideoMain(), View.INVISIBLE);
		setPreviewVisibility(activity.getVideoSecond(), View.INVISIBLE);
		setPreviewVisibility(activity.getVideoThird(), View.INVISIBLE);
		
		dismissPopup();
		stopClawCountdown();
		cancelClawTimer();
		clawCountdown = 0;
		
		if (marqueeController != null) {
			marqueeController.cancelTask();
		}
		if (webView != null) {
			webView.destroy();
		}
		if (handler != null) {
			// Passing null removes every queued callback and message on this handler.
			handler.removeCallbacksAndMessages(null);
		}
		if (blinkAnimation != null) {
			blinkAnimation.setAnimationListener(null);
			blinkAnimation.cancel();
		}
		if (fadeAnimation != null) {
			fadeAnimation.setAnimationListener(null);
			fadeAnimation.cancel();
		}
	}
	
	private Handler handler ;
	H5GameWebView webView;
	public void setClawNum(int number) {
		clawNumText.setText(String.valueOf(number));
	}

	
	public void onUserFollowed(long userId) {
		// Acts only when userId equals roomInfo.startTime. anchorAttention is static, so it applies
		// to every ChatRoomActivity.
		if (roomInfo.startTime == userId) {
			roomInfo.locked = true;
			ChatRoomActivity.anchorAttention = true;
			updateFollowButton();
		}
	}
	
	@Override
	public void onImageLoaded(BitmapDrawable drawable, Object val) {
		if (drawable == null || val == null) {
			return;
		}
		TextView t = (TextView)val;
		if (t != null) {
			String txt = roomInfo.category;
			if (TextUtils.isEmpty(txt)) {
				txt = String.valueOf(roomInfo.startTime);
			}
			// The two leading spaces give the ImageSpan a character to cover at index 0 and leave
			// a gap before the text.
			SpannableString sp = new SpannableString("  " + txt);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			ImageSpan imageSpan = new ImageSpan(drawable,
					ImageSpan.ALIGN_BASELINE);
			if (imageSpan != null) {
				sp.setSpan(imageSpan, 0, 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			t.setText(sp);
		}
	}

	/**
	 * States 0 and 2 hide the preview and every other state shows it; the activity is told the
	 * state in each case.
	 */
	public void onPreviewStateChanged(VideoPreview preview, int state) {
		if (state == 0) {
			setPreviewVisibility(preview,  View.INVISIBLE);
		} else if (state == 2) {
			setPreviewVisibility(preview,  View.INVISIBLE);
		} else {
			setPreviewVisibility(preview,  View.VISIBLE);
		}
		activity.setVideoPreviewState(preview, state);
	}

	/**
	 * Needs bindActivity first, because it uses the views and webView. It sets the claw count from
	 * maxSeats, shows the info bar and bottom bar, draws the avatar from rank, restarts the claw
	 * timer, and gives the web view the host id, room name and 1 for fansCount 3 rooms (else 0).
	 * hasVideoList becomes true only when a seat is selected and at least two seat items exist.
	 */
	public void setRoomInfo(LiveRoomInfo info) {
		roomInfo = info;
		noticeText.setTextVisible(false);
		setClawNum(roomInfo.maxSeats);
		anchorInfoView.setVisibility(View.VISIBLE);
		setBarVisible(true);
		refreshAnchorAvatar(info.rank);
		startClawTimer();
		webView.setParams(roomInfo.hostId, roomInfo.roomName, roomInfo.fansCount == 3 ? 1 : 0);
		updateFollowButton();
		if (info.selectedSeat != null && info.getSeatItems() != null && info.getSeatItems().length >= 2) {
			
			SelectableItem[] items = info.getSeatItems();
			if (items != null && items.length > 1) {
				String[] s = new String[items.length];
				for (int i = 0; i < items.length; i++) {
					s[i] = items[i].label;
					if (items[i].type == info.selectedSeat.type) {
						
					}
				}
				hasVideoList = true;
			}
		} else {
			hasVideoList = false;
		}
		
	}
	private View rootView;
	
	private View anchorInfoView;
	private View clawLayout;
	private TextView clawNumText;
	private MarqueeSurfaceTextView noticeText;
	private ImageWorker imageLoader;
	private ImageView followButton;
	private UserInfo myInfo;
	private LiveRoomInfo roomInfo;
	/**
	 * Six second timer started whenever the info bar appears; null when it is not running.
	 */
	private CountDownTimer clawCountdownTimer;
	private View bottomBar;
	private Button invitationButton;
	private Button musicButton;
	private Button settingButton;
	private VideoModeMenu videoModeMenu;
	private boolean hasVideoList;
	private PopupWindow liveInfoPopup = null;
	/**
	 * Messages on this handler go to ClawProgressHandler; it is bound to the looper of the thread
	 * that creates the panel.
	 */
	Handler messageHandler = new Handler(new ClawProgressHandler(this));
	ViewClickListener videoModeListener = new LiveRoomListener(this);
	ImageView clawButton;
	private ChatMessageRenderer marqueeController;
	ChatRoomActivity activity;
	/**
	 * Timer that drives ClawTickTask; null while the claw countdown is stopped.
	 */
	private Timer clawSendTimer = null;
	/**
	 * Set when a claw request is sent; together with clawRequestId it blocks a duplicate send.
	 */
	boolean clawPending;
	RoomEntranceMenu roomMenu = null;
	ImageView topMenuButton;
	
	/**
	 * Claw gate counter: reset to 0 by startClawCountdown, and sendClaw allows a send at 60 or
	 * more.
	 */
	int clawCountdown = 0;
	private TextView clawAnimText;
	int clawRequestId = -1;
	private Animation blinkAnimation = null;
	private Animation fadeAnimation = null;
	/**
	 * Caches the activity, user and room info, then finds the views under id_livevideo. It
	 * registers this panel as click listener on the back, invite, music, setting, follow, main
	 * mic, top menu, anchor, claw and video area views. The info bar and bottom bar start hidden.
	 */
	public void bindActivity(ChatRoomActivity chatActivity) {
		activity = chatActivity;
		myInfo = UShowApp.getInstance().getUserInfo();
		roomInfo = chatActivity.getRoomInfo();
		rootView = chatActivity.findViewById(R.id.id_livevideo);
		anchorInfoView = rootView.findViewById(R.id.anchor_info);
		clawLayout = rootView.findViewById(R.id.id_claw_lay);
		rootView.findViewById(R.id.back).setOnClickListener(this);
		invitationButton = (Button)rootView.findViewById(R.id.id_invitation);
		musicButton = (Button)rootView.findViewById(R.id.id_music);
		settingButton = (Button)rootView.findViewById(R.id.id_setting);
		followButton = (ImageView)rootView.findViewById(R.id.follow);
		invitationButton.setOnClickListener(this);
		musicButton.setOnClickListener(this);
		settingButton.setOnClickListener(this);
		followButton.setOnClickListener(this);
		rootView.findViewById(R.id.main_mic).setOnClickListener(this);
		topMenuButton = (ImageView)rootView.findViewById(R.id.id_room_topmenu);
		TextView hostIdText = (TextView)rootView.findViewById(R.id.id_hostid);
		// The header reads the app name string followed by the room id.
		String str = activity.getResources().getString(R.string.youshow_name) + chatActivity.getRoomId();
		hostIdText.setText(str);
		topMenuButton.setOnClickListener(this);
		clawNumText = (TextView)rootView.findViewById(R.id.claw_num);
		rootView.findViewById(R.id.anchor).setOnClickListener(this);
		activity.findViewById(R.id.video_fragment).setOnClickListener(this);
		anchorInfoView.setVisibility(View.INVISIBLE);
		
		
		bottomBar = rootView.findViewById(R.id.room_bar_layout);
		bottomBar.setVisibility(View.INVISIBLE);
		
		clawButton = (ImageView)rootView.findViewById(R.id.id_add_claw);
		clawButton.setOnClickListener(this);
		clawAnimText = (TextView)rootView.findViewById(R.id.id_clawanim);
		
		roomMenu = new RoomEntranceMenu(chatActivity);
		webView = (H5GameWebView)chatActivity.findViewById(R.id.fix_webview);
		webView.setListener(new H5GameCallback(this));
		
		// Must come after clawButton is found, because startClawCountdown sets that button's
		// background.
		initViews();
		
		// setBarVisible goes through refreshButtons, which reads the main mic from the activity,
		// so mic data must already be readable here.
		setBarVisible(true);
	}
	
	public void onUserMessage(UserMsgRecvPacket packet) {
		marqueeController.showMessage(packet);
	}
	
	/**
	 * Only the first url reaches the web view; once it holds a url, later calls do nothing.
	 */
	public void loadUrl(String url) {
		if (webView != null){
			if (TextUtils.isEmpty(webView.getUrl())){
				webView.loadUrl(url);
			}
		}
	}
	
	public void onVisibilityChanged(boolean visible) {
		
	}
	
	/**
	 * Shows the main mic user's nickname, or their user id when the nickname is empty, after an
	 * anchor level icon; an empty main seat shows fixed text instead.
	 */
	public void refreshAnchorName() {
		MPListInfo micinfo = activity.getMicInfo(R.id.id_video_main);
		TextView name = (TextView)rootView.findViewById(R.id.main_mic);
		
		if (micinfo != null && micinfo.userInfo != null) {
			String str = micinfo.userInfo.mNickName;
			if (TextUtils.isEmpty(str)) {
				str = String.valueOf(micinfo.userInfo.mUserId);
			}
			SpannableString spanText = new SpannableString("  " + str);
			Drawable d = UserInfo.getAnchorLevelDrawable(micinfo.userInfo.mAnchorLv);
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			ImageSpan imgSpan = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
			if (imgSpan != null) {
				spanText.setSpan(imgSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			name.setText(spanText);
		} else {
			name.setText("主麦上没人");
		}
	
	}
	
	/**
	 * The label comes from category, or from startTime when category is empty. For fansCount 3
	 * rooms the plain text is set now and the icon is loaded from description, arriving later
	 * through onImageLoaded. Other rooms get the level icon for the given level at once.
	 */
	public void refreshAnchorAvatar(int level) {
		TextView roomName = (TextView)rootView.findViewById(R.id.anchor);
		
		String name = roomInfo.category;
		if(TextUtils.isEmpty(name)) {
			name = String.valueOf(roomInfo.startTime);
		}
		SpannableString sp = new SpannableString("  " + name);
		if (3 == roomInfo.fansCount) {
			imageLoader.loadImageAsyncSized(roomInfo.description, 
					roomName, -1, -1);
		} else {
			Drawable drawable = UserInfo.getAnchorLevelDrawable(level);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			ImageSpan imageSpan = new ImageSpan(drawable,
					ImageSpan.ALIGN_BASELINE);
			if (imageSpan != null) {
				sp.setSpan(imageSpan, 0, 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		roomName.setText(sp);
	}
	
	public void setPreviewVisibility(VideoPreview preview, int visibility) {
		preview.setVisibility(visibility);
		return;
	}
	
	/**
	 * refreshButtons runs first and may set clawLayout, which the branches here then override.
	 * Visible shows the bottom bar and hides the claw controls. Hidden shows the claw controls
	 * only outside fansCount 3 rooms when the user is not on a mic. Lyrics follow the bar.
	 */
	public void setBarVisible(boolean visible) {
		refreshButtons();
		if(visible) {
			bottomBar.setVisibility(View.VISIBLE);
			clawLayout.setVisibility(View.GONE);
		}else {
			
			if (3 != roomInfo.fansCount && !activity.isSelfOnMic()) {
				clawLayout.setVisibility(View.VISIBLE);
			} else {
				clawLayout.setVisibility(View.GONE);
			}
			bottomBar.setVisibility(View.INVISIBLE);
		}
		
		activity.setLyricVisible(visible);
	}
	
	public void onRoomEnter() {
		
	}
	/**
	 * Room type 3 opens the family page with the room score; any other type opens the host's
	 * profile.
	 */
	public void openAnchorProfile() {
		if (activity.getRoomType() == 3) {
			FamilyActivity.start(activity, activity.getRoomInfo().score);
		} else  {
			Intent intent = new Intent(activity, PersonHomeActivity.class);
			intent.putExtra("userId", roomInfo.hostId);
			intent.putExtra("flag", 1);
			activity.startActivity(intent);
		}
		
	}
	/**
	 * Does nothing while the top menu is open or when the info bar is already hidden. Unlike
	 * toggleAnchorInfo, it leaves the bottom bar and the claw timer as they are.
	 */
	public void hideAnchorInfo() {
		if ((roomMenu != null && roomMenu.isShowing())
				|| anchorInfoView.getVisibility() != View.VISIBLE) {
			return;
		}
		
		anchorInfoView.setVisibility(View.INVISIBLE);
		noticeText.setTextVisible(true);
		if (roomInfo.recording) {
			showWeeklyStarPopup();
		} else {
			dismissWeeklyStarPopup();
		}
	}
	
	/**
	 * The claw timer restarts only when the info actually changes to visible, but the bar is
	 * forced visible in every case.
	 */
	public void showAnchorInfo() {
		if (anchorInfoView.getVisibility() != View.VISIBLE) {
			noticeText.setTextVisible(false);
			dismissWeeklyStarPopup();
			anchorInfoView.setVisibility(View.VISIBLE);
			startClawTimer();
		}
		setBarVisible(true);
	}

	/**
	 * Creates the menu if none exists, loads the family icon only when a description is present,
	 * and updates the family item from fansCount before dropping the menu below the top menu
	 * button.
	 */
	public void showTopMenu() {
		if (roomMenu == null) {
			roomMenu = new RoomEntranceMenu(activity);
		}
		String description = activity.getRoomInfo().getDescription();
		if (description != null) {
			roomMenu.loadFamilyIcon(description);
		}
		roomMenu.updateFamilyItem(roomInfo.fansCount);
		roomMenu.showAsDropDown(topMenuButton);
	}
	/**
	 * Shows the menu with the LiveRoomListener and fixes its width at 130 dp converted to pixels.
	 */
	public void initVideoModeMenu() {
		if (videoModeMenu == null) {
			videoModeMenu = new VideoModeMenu(activity);
		}
		videoModeMenu.showMenu(videoModeListener);
		videoModeMenu.setCustomWidth(AppUtil.dp2px(activity, 130));
	}

	/**
	 * On a mic, the invite, music and setting buttons show and follow is hidden. Off a mic only
	 * invite shows, with follow added when someone holds the main seat. The final step shows the
	 * claw controls only off a mic, outside fansCount 3 rooms and while the bottom bar is not
	 * visible.
	 */
	public void refreshButtons() {
		refreshAnchorName();
		if (activity.isSelfOnMic()) {
			invitationButton.setVisibility(View.VISIBLE);
			musicButton.setVisibility(View.VISIBLE);
			settingButton.setVisibility(View.VISIBLE);
			followButton.setVisibility(View.GONE);
		} else {
			invitationButton.setVisibility(View.VISIBLE);
			musicButton.setVisibility(View.GONE);
			settingButton.setVisibility(View.GONE);
			MPListInfo info = activity.getMicInfo(R.id.id_video_main);
			if (info != null && info.userInfo != null) {
				followButton.setVisibility(View.VISIBLE);
			} else {
				followButton.setVisibility(View.GONE);
			}
			clawLayout.setVisibility(View.GONE);
		}
		
		if (3 != roomInfo.fansCount && !activity.isSelfOnMic()) {
			if (bottomBar.getVisibility() != View.VISIBLE) {
				clawLayout.setVisibility(View.VISIBLE);
			}
		} else {
			clawLayout.setVisibility(View.GONE);
		}
		
	}

}
