/*
 * Runs a live chat room screen. It enters a room, shows up to three mic video previews, routes
 * room-server callbacks into public and private chat, mic lists, games and dialogs, and publishes
 * the user's own audio or video when they take a mic. onResume starts entry through enterRoom,
 * which builds a RoomVideoManager and joins; onRoomInfoResult then stores the room info and logs
 * in, and onRoomLogin calls onRoomInfoReady to load gifts, games and videos. Mic and play-list
 * packets go to micListManager, whose play list of MPListInfo entries is matched by sortFlag 0, 1
 * and 2 against the main, second and third previews. memberList, onlineMembers and memberCache
 * hold the chat targets, gift targets and cached member attributes that the chat methods share.
 */
package com.um.ushow.room;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.um.h5game.H5GameManager;
import com.um.h5game.H5GameWebView;
import com.um.network.params.UMCommonNetworkParams;
import com.um.publish.Publish;
import com.um.publish.UpstreamEventID;
import com.um.publish.UpstreamEventType;
import com.um.publish.UpstreamJniCallback;
import com.um.publish.VideoPreview;
import com.um.ushow.UShowApp;
import com.um.ushow.base.BaseActivity;
import com.um.ushow.data.ActivityNode;
import com.um.ushow.data.Family;
import com.um.ushow.data.GameInfo;
import com.um.ushow.data.GiftInfo;
import com.um.ushow.data.GuessInfo;
import com.um.ushow.data.GuessNode;
import com.um.ushow.data.GuessOption;
import com.um.ushow.data.GuessTips;
import com.um.ushow.data.LevelNode;
import com.um.ushow.data.LiveRoomInfo;
import com.um.ushow.data.MPListInfo;
import com.um.ushow.data.MsgNode;
import com.um.ushow.data.MusicInfo;
import com.um.ushow.data.PropNode;
import com.um.ushow.data.RoomMember;
import com.um.ushow.data.RoomMsg;
import com.um.ushow.data.SelectableItem;
import com.um.ushow.data.StringPair;
import com.um.ushow.data.UserInfo;
import com.um.ushow.data.UserNode;
import com.um.ushow.dialog.GiftNumDialog;
import com.um.ushow.dialog.GprsTipDialog;
import com.um.ushow.dialog.LoadingDialog;
import com.um.ushow.dialog.LuckDrawDialog;
import com.um.ushow.dialog.ParkingDialog;
import com.um.ushow.dialog.PromptDialog;
import com.um.ushow.dialog.SetUserNameDialog;
import com.um.ushow.dialog.SofaDialog;
import com.um.ushow.eventreceiver.NetEvent;
import com.um.ushow.family.FamilyActivity;
import com.um.ushow.grabgame.GrabActivity;
import com.um.ushow.guide.GuideManager;
import com.um.ushow.httppacket.UppmsInfo;
import com.um.ushow.im.core.IMUIHandler;
import com.um.ushow.im.core.IMUIListener;
import com.um.ushow.main.MyHomeActivity;
import com.um.ushow.main.UnreadBadgeManager;
import com.um.ushow.room.gift.GiftAnimator;
import com.um.ushow.room.gift.GiftSendManager;
import com.um.ushow.room.gift.effect.GiftEffectView;
import com.um.ushow.room.treasure.TreasureMenuPopup;
import com.um.ushow.secsing.SecSingLrcParser;
import com.um.ushow.statistics.StatisticsReporter;
import com.um.ushow.tcppacket.RoomGetMPListAckPacket;
import com.um.ushow.tcppacket.RoomGetUserListInfoAckPacket;
import com.um.ushow.tcppacket.RoomLoginAckPacket;
import com.um.ushow.tcppacket.RoomMicListChangePacket;
import com.um.ushow.tcppacket.RoomMicQueueAckPacket;
import com.um.ushow.tcppacket.RoomMicSwitchNtfPacket;
import com.um.ushow.tcppacket.RoomPlayListChangePacket;
import com.um.ushow.tcppacket.RoomPlayListSwitchPacket;
import com.um.ushow.tcppacket.RoomPlayNtfPacket;
import com.um.ushow.tcppacket.RoomPlayQueueAckPacket;
import com.um.ushow.tcppacket.RoomStatRefreshNtfPacket;
import com.um.ushow.tcppacket.RoomStatusRefreshAckPacket;
import com.um.ushow.tcppacket.RoomUserLoginNtfPacket;
import com.um.ushow.tcppacket.UserMsgRecvPacket;
import com.um.ushow.util.AppUtil;
import com.um.ushow.util.DeviceUtil;
import com.um.ushow.util.ImageWorker;
import com.um.ushow.util.LogUtil;
import com.um.ushow.util.UShowHelper;
import com.um.ushow.views.LevelPopup;
import com.um.ushow.views.SpeakerFilpper;
import com.um.ushow.widget.FloatingButton;
import com.um.ushow.widget.GuessPopup;
import com.ys.youshow.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class ChatRoomActivity extends BaseActivity implements View.OnClickListener, Animation.AnimationListener,
        UpstreamJniCallback, IMUIListener, MusicActionListener {
	private static final String TAG = "ChatRoomActivity";
	/**
	 * Values of chatMode: 0 shows public chat and 1 shows private chat. setChatMode fades one
	 * presenter in and the other out, and keeps the bottom panel's private checkbox in step.
	 */
	private static final int CHAT_MODE_PUB = 0;
	private static final int CHAT_MODE_PRI = 1;

	/**
	 * Request code for GrabActivity. onActivityResult compares it with the returned select_type
	 * extra, not with the request code, and leaves the room when they match.
	 */
	private static final int REQUEST_CODE_GRABCLAW = 77;

    private static final String EXTRA_ROOMID = "roomid";

	/**
	 * Floating button that showFloatIcon adds to the application's window manager. It is static so
	 * that dismissFloatIcon can remove it without an activity instance, and it is null whenever
	 * nothing is attached.
	 */
	static FloatingButton floatIconView = null;
	/**
	 * Whether the user follows the current room's anchor (room info's hasatt 2 or 3, kept as
	 * LiveRoomInfo.locked); a profile screen may change it, and onResume reads it back.
	 */
	public static boolean anchorAttention = false;
	/**
	 * Id of the room on screen. onCreate and onNewIntent set it from the intent extra, and
	 * logoutRoom resets it to 0.
	 */
	public static long currentRoomId = 0L;

	private ChatPopupWindow bottomPanel;
	/**
	 * Room details. Until onRoomInfoResult replaces the whole object, onCreate and onNewIntent
	 * fill only hostId and startTime, both with the intent's room id.
	 */
	LiveRoomInfo roomInfo;
	LiveRoomPanel roomViewManager;
	private RoomMemberListPopup memberListPopup;
	private TreasureMenuPopup treasurePanel;
	private GamePopup rankPopup;
	private MicPopupWindow micListManager;
	private RoomMember selectedMember;
	RoomMember selfMember;
	private RoomMember chatTargetMember;
	private GiftEffectView giftEffectView;
	H5GameManager gameManager;
	private EventNotify eventReceiver;
    LoadingDialog loadingDialog;
	private RoomVideoManager roomVideoManager;
	/**
	 * Set through setLeavingForCharge. While it is true, onResume recreates a player for each
	 * available preview instead of checking the user and entering the room, and then clears it.
	 */
	private boolean needsRestore;
	/**
	 * Uid the room was entered with. 0 means not entered yet, so the next onResume calls
	 * enterRoom. A different logged-in uid makes onResume leave and enter again. onNewIntent
	 * resets it to 0 on a room switch.
	 */
	private long currentUserId;
	/**
	 * True between onPause and onResume. While it is set, the disconnect prompt waits,
	 * onRoomInfoReady skips the floating button and guess popup, and startGrabActivity does
	 * nothing.
	 */
	private boolean isPaused;
	PromptDialog disconnectDialog;
	/**
	 * One-shot guards for sendRoomNotices and sendWelcomeMessages, so each room's notices are
	 * posted once. onCreate clears both, and so does onNewIntent when it switches rooms.
	 */
	private boolean publicInfoSent;
	private boolean tipsSent;
	private VideoPreview videoSecond;
	private VideoPreview videoThird;
	private View guideView;
	private Publish publisher;
	private ImageView chatTypeLine;
	private MusicLyricSurfaceView lyricView;
	private View lyricPanel;
	private View videoMainLayout;
	private View videoSecondLayout;
	private View videoThirdLayout;
	/**
	 * Time of the previous back press. onBackPressed exits only when the next press comes within
	 * 2000 ms of it.
	 */
	private long lastBackPressTime;
	/**
	 * RoomStatus entries whose timestamp field holds a member uid. enterRoom creates the list and
	 * logoutRoom drops it, so cacheMemberInfo and getMemberCache do nothing before entry or after
	 * logout.
	 */
	private ArrayList memberCache;
    private SpeakerFilpper speakerFlipper;
    private ImageView sofaAnimView;
    private LevelPopup levelView;
	TextView chatTypeText;
    private int tabId;
    private SofaDialog giftDialog;
    private ParkingDialog guessDialog;
    private ImageView chatBgView;
    private TextView friendMsgNumText;
	private RelativeLayout gameLayout;
	private View gameLoadingView;
	TextView gameLoadingText;
	private ImageView gameLoadingCircle;
    private boolean hasLiveStream;
    /**
     * userType from the last room-login ack that belongs to this room; exposed through
     * getLoginCode.
     */
    private int loginCode;
	private VideoPreview videoMain;
    LuckDrawDialog messageDialog;
	public boolean fixUrlLoaded;
	protected H5GameWebView gameWebView;
	ChatRoomMsgView publicChatView;
	private PrivateChatPresenter privateChatView;
    int chatMode = CHAT_MODE_PUB;
	private boolean hasShownHint = false;
    /**
     * Number of private messages received while public chat was showing. incrementUnread shows it
     * on the chat-type label.
     */
    int unreadPrivateCount = 0;
	/**
	 * Mirrors the argument of the last setVideosPaused call. While it is true, onResume resumes
	 * the players instead of checking for re-entry.
	 */
	private boolean needsRelogin = false;
	DialogDismissReceiver phoneStateReceiver = new DialogDismissReceiver(this);
    /**
     * Chat targets. initRoomMembers puts selfMember first and an all-members entry with uid 0
     * second, and setSelectedMember appends others. onActivityResult indexes this list by the
     * returned result code.
     */
    protected ArrayList memberList = null;
	/**
	 * Gift targets, newest first (addOnlineMember inserts at index 0). selfMember is added at
	 * start and removed for room type 3. onActivityResult indexes it by result code for the 10012
	 * selection.
	 */
	protected ArrayList onlineMembers = null;
	private GiftAnimator giftAnimator = null;
	private boolean isShowingOverlay = false;
	boolean showPrivateChatLabel = false;
	static final ClickGuard clickGuard = new ClickGuard();
	private boolean needsMicRefresh = false;
	private Timer refreshTimer = null;
    boolean guideShown = false;
	private WindowManager.LayoutParams floatLayoutParams = null;
	GuessPopup guessPanel = null;
    private AvSettingPopup micMenuPopup = null;
    private boolean isFirstLoad = false;
    private Handler mainHandler = new Handler();
	private int roleFlags = 0;
	/**
	 * True while the main preview spans the full screen width and the second and third are hidden.
	 * It starts true. refreshVideoLayout changes the layout only when its computed value differs
	 * from this one.
	 */
	private boolean isSmallLayout = true;
	int displayMode = 0;
	/**
	 * Handler bound to this activity. onDestroy removes all its pending callbacks and messages so
	 * that none runs after the views are released.
	 */
	Handler uiHandler = new ChatRoomHandler(this);

	/**
	 * Removes the floating button from the application's window manager and clears the static.
	 * Once the static is null, further calls do nothing.
	 */
	public static void dismissFloatIcon() {
		WindowManager windowManager =
				(WindowManager) UShowApp.getInstance().getSystemService(Context.WINDOW_SERVICE);
		if (null != windowManager && null != floatIconView) {
			windowManager.removeView(floatIconView);
			floatIconView = null;
		}
	}

    /**
     * Puts the local user into the play list at slot mic. Any entry whose sortFlag equals mic is
     * removed first, then a new enabled entry is appended with the user's uid, nickname, anchor
     * grade and the publish url. video is stored as both level and dffmsFlag; startPublish passes
     * 1 when it publishes the camera and 2 for audio only. The enabled flag is what
     * removePreviewMic later looks for.
     */
    private void setMicOccupant(int mic, int video, UppmsInfo uppmsInfo) {
        ArrayList arr = micListManager.getPlayList();
        int count = arr.size();
		for (int i = 0; i < count; i++) {
			MPListInfo info = (MPListInfo) arr.get(i);
			if (info.sortFlag == mic) {
				// The loop must stop right after removing: count was read before the loop, so
				// continuing would index past the shortened list.
				arr.remove(i);
				break;
			}
        }
        MPListInfo playModeInfo = new MPListInfo();
        playModeInfo.enabled = true;
        playModeInfo.sortFlag = mic;
        playModeInfo.level = video;
        playModeInfo.position = 2;
        playModeInfo.dffmsFlag = video;
        playModeInfo.downFms1 = uppmsInfo.url;
        playModeInfo.userInfo = new RoomMember();
        UserInfo me = UShowApp.getInstance().getUserInfo();
        playModeInfo.userInfo.mUserId = me.getUid();
        playModeInfo.userInfo.mNickName = me.getNickname();
        playModeInfo.userInfo.mAnchorLv = me.getAnchorGrade();
        arr.add(playModeInfo);
    }

	/**
	 * Opens the room for roomId. onCreate reads the id back from the same extra, and an existing
	 * instance receives it in onNewIntent.
	 */
	public static void start(Context context, long roomId) {
		Intent intent = new Intent(context, ChatRoomActivity.class);
		intent.putExtra(EXTRA_ROOMID, roomId);
		context.startActivity(intent);
	}

	private void showLyric(MusicInfo music) {
		lyricView.stopLyricTimer();
		if (!TextUtils.isEmpty(music.getLyricPath())) {
			SecSingLrcParser lrcParser = new SecSingLrcParser();
			lrcParser.loadLrcFile(music.getLyricPath());

			if (lrcParser.mLrcLineList.size() > 0) {
				lyricView.setLyrics(lrcParser, 0);
				lyricView.startLyricTimer();
			}
		}
	}

	/**
	 * Shows a player's surface according to its mute flag. A muted player gets state 2 (audio
	 * background and nickname) with the surface hidden; otherwise it gets state 1 (black
	 * background) with the surface visible. swapMic calls this after moving a player to another
	 * preview.
	 */
	private void updateMicVideo(LiveVideoPlayer video) {
		if (video != null) {
			if (video.getSurfaceView() != null) {
				if (video.muted) {
					setVideoPreviewState(video.getSurfaceView(), 2);
					video.getSurfaceView().setVisibility(View.INVISIBLE);
				} else {
					setVideoPreviewState(video.getSurfaceView(), 1);
					video.getSurfaceView().setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Opens GrabActivity for a result, but only in the foreground and with a non-null sponsor. The
	 * room message of type 23 passes the user's nickname, or the uid as text when the nickname is
	 * null.
	 */
	private void startGrabActivity(String sponsor, int roomId, int activityId) {
		if ((!isPaused) && (sponsor != null)) {
			Intent intent = new Intent(this, GrabActivity.class);
			intent.putExtra("sponsor", sponsor);
			intent.putExtra("roomid", roomId);
			intent.putExtra("activityid", activityId);
			startActivityForResult(intent, REQUEST_CODE_GRABCLAW);
		}
	}

	/**
	 * Rebuilds roleFlags from 0. When fansCount is 3, it sets 16 if the user's family has a
	 * positive timestamp and a join time equal to roomInfo.hostId. Otherwise it sets 1 when
	 * roomInfo.startTime equals the user's uid. Example: fansCount 2, startTime 500, uid 500 gives
	 * roleFlags 1. updateSelfRole then ORs more bits onto this result.
	 */
	private void updateRoleFlags() {
        UserInfo userInfo = UShowApp.getInstance().getUserInfo();
		roleFlags = 0;
		if (roomInfo.fansCount == 3) {
			Family family = userInfo.getFamily();
			if (family != null && family.getTimestamp() > 0L) {
				if (family.getJoinTime() == roomInfo.hostId) {
					roleFlags |= 16;
				}
			}
		} else if (roomInfo.startTime == userInfo.getUid()) {
			roleFlags |= 1;
		}
	}

    /**
     * Registers for IM callbacks, then either shows a no-network prompt whose OK exits, or shows a
     * loading dialog and joins through a new RoomVideoManager. Cancelling the loading dialog exits
     * the room. Until onRoomLogin or a failed onRoomInfoResult clears loadingDialog,
     * isInputBlocked stays true and onVideoStateChanged does not start players.
     */
    private void enterRoom() {
		LogUtil.log(TAG, "stepInRoom ");
		IMUIHandler.getInstance().addListener(this);
		if (!NetEvent.isNetConnected()) {
			PromptDialog dialog = new PromptDialog(this, getString(R.string.is_no_net), false);
            dialog.setButtonTexts(getString(R.string.ok), "");
            dialog.setLeftListener(new DismissAndExitClickListener(this, dialog));
            dialog.show();
            return;
        }
        loadingDialog = LoadingDialog.showLoading(this, getString(R.string.room_loading));
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(true);
        loadingDialog.setOnCancelListener(new ExitOnCancelListener(this));
		roomVideoManager = new RoomVideoManager();
		LogUtil.log(TAG, "stepInRoom setRoomActivity this " + this);
		roomVideoManager.setRoomActivity(this);
		roomVideoManager.joinRoom(false);
		// A fresh member cache for each entry. cacheMemberInfo ignores members until this list
		// exists.
		memberCache = new ArrayList();
	}

	/**
	 * Removes the IM listener before finishing, so room events stop reaching the closing activity.
	 * The room logout itself happens in onPause while finishing, or in onDestroy, through
	 * logoutRoom.
	 */
	final void exitRoom() {
		IMUIHandler.getInstance().removeListener(this);
		finish();
	}

	@Override
	public void onDisconnect(int retCode, String retDesc) {
		LogUtil.log(TAG, "onDisconnect retCode = " + retCode + " retDesc " + retDesc);
		logoutRoom();

        if (loadingDialog != null) loadingDialog.dismiss();
		loadingDialog = null;
		disconnectDialog = new PromptDialog(this, getString(R.string.room_disconnect), false);
        disconnectDialog.setButtonTexts(getString(R.string.ok), "");
        disconnectDialog.setLeftListener(new DismissDialogClickListener(this));
        if (!isPaused) disconnectDialog.show();
	}

	/**
	 * Rebuilds the room UI for the new room chosen in onNewIntent. It releases the old
	 * LiveRoomPanel, and layoutVideos creates and binds a fresh one. It then resets both chat
	 * presenters and the member popup, and clears the user count.
	 */
	private void resetRoom() {
		roomViewManager.release();
        roomViewManager = null;
        layoutVideos();

        publicChatView.onResume();
        privateChatView.clear();
        if (memberListPopup != null) {
        	memberListPopup.reset();
        }
    	setUserNumber(0);
    }

    /**
     * Sizes the video area from the screen width. The area is width*3/4 high, and each side
     * preview is half that height and a third of the width. Example: a 1080 px wide screen gives
     * an 810 px area and 360x405 px side previews. The chat-type bar is pushed down by the area's
     * height. Every call also replaces roomViewManager with a newly bound panel.
     */
    private void layoutVideos() {
        int videoHeight = getVideoHeight();
        int[] sizes = getScreenSize();

        findViewById(R.id.video_fragment).getLayoutParams().height = videoHeight;

        RelativeLayout.LayoutParams secondParam = (RelativeLayout.LayoutParams) videoSecondLayout.getLayoutParams();
        secondParam.height = videoHeight / 2;
        secondParam.width = sizes[0] / 3;

        RelativeLayout.LayoutParams thirdParam = (RelativeLayout.LayoutParams) videoThirdLayout.getLayoutParams();
        thirdParam.height = videoHeight / 2;
        thirdParam.width = sizes[0] / 3;

        RelativeLayout.LayoutParams chatTypeParam =
                (RelativeLayout.LayoutParams) this.findViewById(R.id.chat_type_root).getLayoutParams();
        chatTypeParam.setMargins(0, videoHeight, AppUtil.dp2px(this, 16.0F), 0);
        this.findViewById(R.id.chat_type_root).setLayoutParams(chatTypeParam);
        roomViewManager = new LiveRoomPanel();
    	roomViewManager.bindActivity(this);
    }

    /**
     * Switches between one full-width main preview and a main preview two thirds wide next to the
     * second and third previews. isSmall is true when the play list is empty, or when it holds
     * exactly one entry and that entry sits on the main slot. Example: one entry on slot 1 gives
     * false, and two entries give false. Backgrounds change only on a switch: a missing or
     * disabled entry gets the room image, and a level-2 entry gets the audio image.
     */
    void refreshVideoLayout() {
    	int mPlayListCount = getMicListSize();
        // a single full-width preview is used unless more mics are on or the main mic is empty
        boolean isSmall = (mPlayListCount > 0) && (1 != mPlayListCount || getMicInfo(R.id.id_video_main) == null) ? false
                : true;
        if (isSmall != isSmallLayout) {
            if (isSmall) {
                videoMainLayout.getLayoutParams().width = getScreenWidth();
                MPListInfo micInfo = getMicInfo(videoMain.getId());

                if (micInfo == null || !micInfo.enabled) {
                    setPreviewBackground(videoMain, R.drawable.room_big_bg, -1);
                } else if (2 == micInfo.level) {
					setPreviewBackground(videoMain, R.drawable.img_audio_big, -1);
                }

                videoSecondLayout.setVisibility(View.GONE);
                videoThirdLayout.setVisibility(View.GONE);
            } else {
                videoMainLayout.getLayoutParams().width = getSideWidth();
                videoSecondLayout.setVisibility(View.VISIBLE);
                videoThirdLayout.setVisibility(View.VISIBLE);

                MPListInfo micInfoMain = getMicInfo(videoMain.getId());
                MPListInfo micInfoSecond = getMicInfo(videoSecond.getId());
                MPListInfo micInfoThird = getMicInfo(videoThird.getId());

                if (micInfoMain == null || !micInfoMain.enabled) {
					setPreviewBackground(videoMain, R.drawable.room_mid_bg, -1);
                } else if (2 == micInfoMain.level) {
					setPreviewBackground(videoMain, R.drawable.img_audio_mid, -1);
                }

                if (micInfoSecond == null || !micInfoSecond.enabled) {
					setPreviewBackground(videoSecond, R.drawable.room_small_bg, -1);
                } else if (2 == micInfoSecond.level) {
					setPreviewBackground(videoSecond, R.drawable.img_audio_small, -1);
                }

                if (micInfoThird == null || !micInfoThird.enabled) {
					setPreviewBackground(videoThird, R.drawable.room_small_bg, -1);
                } else if (2 == micInfoThird.level) {
					setPreviewBackground(videoThird, R.drawable.img_audio_small, -1);
                }
            }
            isSmallLayout = isSmall;
        }
    }

    /**
     * Creates the public and private chat presenters, attaches them to this activity, and routes
     * the five bottom tabs to onClick.
     */
    private void initTabs() {
		publicChatView = new ChatRoomMsgView();
		publicChatView.attachActivity(this);

		privateChatView = new PrivateChatPresenter();
		privateChatView.attachActivity(this);

    	findViewById(R.id.room_tab_chat).setOnClickListener(this);
    	findViewById(R.id.room_tab_gift).setOnClickListener(this);
    	findViewById(R.id.room_tab_mic).setOnClickListener(this);
    	findViewById(R.id.room_tab_treasure).setOnClickListener(this);
    	findViewById(R.id.room_tab_friend).setOnClickListener(this);
    }

    /**
     * Called from onVideoStateChanged when the mobile-data tip is not shown. guideShown becomes
     * true only when GuideManager.showPlaceholderTip returns false and the user is verified.
     */
    private void showGuideIfNeeded() {
        if (!GuideManager.showPlaceholderTip(this, findViewById(R.id.room_tab_chat), findViewById(R.id.chat_type))
                && UShowApp.getInstance().getUserInfo().isVerified()) {
            guideShown = true;
        }
	}

    /**
     * Seeds both target lists with selfMember, which is built from roomInfo: uid startTime,
     * mUserType 1, and named by category or, when category is empty, by startTime as text.
     * memberList also gets an all-members entry with uid 0, which sendChatMessage refuses in
     * private mode.
     */
    private void initRoomMembers() {
        memberList = new ArrayList();
        onlineMembers = new ArrayList();
        selfMember = new RoomMember();
        if (roomInfo.category != null && roomInfo.category.length() > 0) {
        	selfMember.mNickName = roomInfo.category;
        } else {
        	// onCreate runs this before room info arrives, so for room 1234 the name starts as
        	// "1234" until refreshSelfMember copies category in.
        	selfMember.mNickName = "" + roomInfo.startTime;
        }
        selfMember.mUserId = roomInfo.startTime;
        selfMember.mUserType = 1;
        memberList.add(selfMember);
        onlineMembers.add(selfMember);
        selectedMember = selfMember;
        chatTargetMember = selfMember;

        RoomMember member = new RoomMember();
        member.mNickName = getString(R.string.allmember);
        member.mUserId = 0L;
        memberList.add(member);
    }

    /**
     * The server logout and video release happen only when a RoomVideoManager exists, that is
     * after enterRoom; logout exceptions are printed and ignored. The fields are cleared on every
     * call, so the onPause-while-finishing call followed by onDestroy logs out of the server once.
     */
    private void logoutRoom() {
		IMUIHandler.getInstance().removeListener(this);
		if (roomVideoManager != null) {
			try {
				UShowApp.getInstance().getRoomClient().logoutRoom();
			} catch (Exception e) {
				e.printStackTrace();
			}
			LogUtil.log(TAG, "logoutRoom");
			roomVideoManager.release();
        }

		roomVideoManager = null;
		currentRoomId = 0L;
		memberCache = null;
	}

    final void onReady() {
    }

    /**
     * Switching to private mode clears the unread count. The label and line then offer the other
     * mode: public after entering private, and private after returning.
     */
    private void toggleChatMode() {
        if (chatMode == CHAT_MODE_PUB) {
            setChatMode(CHAT_MODE_PRI);
            unreadPrivateCount = 0;
            chatTypeText.setBackgroundResource(R.drawable.goto_public_chat);
            chatTypeLine.setBackgroundResource(R.drawable.goto_public_chat_line);
            chatTypeText.setText(getResources().getString(R.string.goto_public_chat));
        } else {
            setChatMode(CHAT_MODE_PUB);
            chatTypeText.setBackgroundResource(R.drawable.goto_private_chat);
            chatTypeLine.setBackgroundResource(R.drawable.goto_private_chat_line);
            chatTypeText.setText(getResources().getString(R.string.goto_private_chat));
        }
    }

	/**
	 * Schedules HeartbeatTask on a Timer thread 2 s after the call and then every 2.5 s. Any
	 * earlier timer is cancelled first, so only one runs at a time. onDestroy stops it.
	 */
	private void startRefreshTimer() {
		if (refreshTimer != null) stopRefreshTimer();
		refreshTimer = new Timer();
        refreshTimer.schedule(new HeartbeatTask(this), 2000L, 2500L);
	}

	private void stopRefreshTimer() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
	}

    /**
     * Replaces the floating button. The old one is always removed; a new one is added only after
     * room data has loaded (isFirstLoad) and when micCount is 1. It is 42dp square, 12dp from the
     * left and 122dp above the top of the id_add_claw view, not focusable, and it lets touches
     * outside it pass through. The true result makes onRoomInfoReady open the guess popup.
     */
    private boolean showFloatIcon() {
		dismissFloatIcon();
		if (isFirstLoad && roomInfo != null && roomInfo.micCount == 1) {
			floatIconView = new FloatingButton(this.getApplicationContext());
			floatIconView.setBackgroundResource(R.drawable.float_icon_selector);
			floatLayoutParams = UShowApp.getInstance().getFloatLayoutParams();
			floatIconView.setClickable(true);
			floatLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			floatLayoutParams.format = PixelFormat.RGBA_8888;
			floatLayoutParams.flags =
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			floatLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;

			Rect frame = new Rect();
			findViewById(R.id.id_add_claw).getGlobalVisibleRect(frame);

			floatLayoutParams.x = AppUtil.dp2px(this, 12.0F);
			floatLayoutParams.y = frame.top - AppUtil.dp2px(this, 122.0F);
			floatLayoutParams.width = AppUtil.dp2px(this, 42.0F);
			floatLayoutParams.height = AppUtil.dp2px(this, 42.0F);
            floatIconView.setOnClickListener(new InputToggleClickListener(this));
            WindowManager windowManager =
                    (WindowManager) this.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.addView(floatIconView, floatLayoutParams);

            return true;
        }
		return false;
	}

    /**
     * Closes at most one dialog, checking giftDialog before guessDialog, and reports whether it
     * closed one.
     */
    final boolean dismissTopDialog() {
	    boolean hasDialog = false;
	    if (giftDialog != null && giftDialog.isShowing()) {
	        giftDialog.dismiss();
	        hasDialog = true;
	    } else if (guessDialog != null && guessDialog.isShowing()) {
	        guessDialog.dismiss();
	        hasDialog = true;
	    }
        return hasDialog;
	}

	@Override
	public void onRoomMicQueueAck(int retCode, String retDesc,
			RoomMicQueueAckPacket response) {
    	micListManager.onRoomMicQueueAck(retCode, retDesc, response);
	}

	@Override
	public void onRoomStatusRefreshAck(int retCode, String retDesc, RoomStatusRefreshAckPacket response) {
		micListManager.onRoomStatusRefreshAck(retCode, retDesc, response);
	}

	/**
	 * Passed to publishStart as its last argument; true only when AvSettingPopup reports camera
	 * facing 1.
	 */
	private boolean isVideoEnabled() {
		return (AvSettingPopup.getCameraFacing()) == 1;
	}

	/**
	 * Removes the first enabled play-list entry, which is how setMicOccupant marks the local
	 * user's own entry, and returns its sortFlag. It returns -1 when no entry is enabled.
	 * resetPublish uses the returned slot to blank that preview.
	 */
	private int removePreviewMic() {
		int mic = -1;
		ArrayList arr = micListManager.getPlayList();
		int count = arr.size();
		LogUtil.log("mic", "delPreViewInfo " + count);
		for (int i = 0; i < count; i++) {
			if (((MPListInfo) (arr.get(i))).enabled) {
				mic = ((MPListInfo) (arr.get(i))).sortFlag;
				arr.remove(i);
				return mic;
			}
		}
		return mic;
	}

    /**
     * Follows uid only after three gates: a visitor tip dialog (returns when it is shown), a
     * set-username dialog when a name is still needed, and a refusal to follow oneself. The
     * outcome arrives in FollowResultCallback.
     */
    void attentionUser(final long uid) {
        boolean show = UShowHelper.showTipDialogRes(this, R.string.visitor_dialog_tip2, 2);
        if (show) return;

        if (UShowApp.getInstance().needSetUserName()) {
            new SetUserNameDialog(4, this, getString(R.string.setusername_tip_attention), null, null, false).show();
        } else if (uid == UShowApp.getInstance().getUid()) {
            UShowHelper.showToast(getString(R.string.donot_attention_self), 1500);
        } else {
            UShowApp.getInstance().getRequestManager().requestEditAttention(UShowApp.getInstance().getUid(), uid, true,
                    new FollowResultCallback(this, uid), 1);
        }
    }

    /**
     * Stops the preview's player and creates a new one only when checkVideoAvailable allows it. A
     * null preview does nothing.
     */
    private void replayVideo(VideoPreview preview) {
        if (preview != null) {
            roomVideoManager.stopLiveVideo(preview);
            if (roomVideoManager.checkVideoAvailable(preview)) {
                roomVideoManager.createLiveVideo(preview);
            }
        }
    }

    /**
     * The video manager gets the state only when one exists, while the room panel always gets it,
     * so this must not run before layoutVideos has created the panel.
     */
    private void setVideoMode(VideoPreview preview, int mode) {
        if (roomVideoManager != null) {
            roomVideoManager.onAnchorStatus(preview, mode);
        }
        roomViewManager.onPreviewStateChanged(preview, mode);
    }

    /**
     * Per-game flag in the gamelist preferences, keyed by the decimal hashCode of the H5 url.
     * showGameView shows the loading view only while this flag is false; markGameShown sets it.
     */
    private boolean isGameLoaded(GameInfo gameInfo) {
        if ((gameInfo != null) && (!TextUtils.isEmpty(gameInfo.mH5Url))) {
            SharedPreferences sp = getSharedPreferences("gamelist", 0);
            return sp.getBoolean("" + gameInfo.mH5Url.hashCode(), false);
        }
        return false;
    }

    void markGameShown(GameInfo gameInfo) {
        if ((gameInfo != null) && (!TextUtils.isEmpty(gameInfo.mH5Url))) {
            SharedPreferences sp = getSharedPreferences("gamelist", 0);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("" + gameInfo.mH5Url.hashCode(), true);
            editor.commit();
        }
    }

    /**
     * Walks the UserNodes of a message. A member whose uid equals startTime is renamed to
     * roomInfo.category in place, and a member with mTitleId 1 makes its uid the new startTime.
     * Each member is then cached. A later node in the same message is compared with the updated
     * startTime.
     */
    private void handleUserNodes(UserMsgRecvPacket packet) {
        if (packet == null || packet.getRoomMsg() == null) {
        	return;
		}
        int size = packet.getRoomMsg().items.size();
        for (int i = 0; i < size; i++) {
        	MsgNode content = (MsgNode) packet.getRoomMsg().items.get(i);
        	if (content instanceof UserNode) {
        		UserNode userNode = (UserNode) content;
                if (userNode.member.mUserId == roomInfo.startTime) {
                    userNode.member.mNickName = roomInfo.category;
        		}
        		if (userNode.member.mTitleId == 1) {
            		this.getRoomInfo().setStartTimeValue(userNode.member.mUserId);
            	}
        		cacheMemberInfo(userNode.member);
        	}
        }
	}

    /**
     * Builds one GuessTips from a message of type 25. An ActivityNode sets the guess id, name,
     * status and tips, so with several of them the last wins. Each GuessNode appends an option in
     * message order.
     */
    private void handleActivityNodes(UserMsgRecvPacket packet) {
        GuessTips guessTips = null;
        RoomMsg message = packet.getRoomMsg();
        if (null == message || null == message.items) {
            return;
        }
        int itemSize = message.items.size();
        for (int idx = 0; idx < itemSize; idx++) {
            MsgNode node = (MsgNode) message.items.get(idx);
            if (node instanceof ActivityNode) {
                ActivityNode activityNode = (ActivityNode) node;
                if (activityNode != null) {
                    if (guessTips == null) {
                        guessTips = new GuessTips();
                        guessTips.guessInfo = new GuessInfo();
                        guessTips.guessInfo.options = new ArrayList<GuessOption>();
                    }
                    if (activityNode.tips != null && activityNode.tips.length() > 0) {
                        guessTips.tips = activityNode.tips;
                    } else if (roomInfo != null && roomInfo.statInfo != null) {
                        guessTips.tips = roomInfo.statInfo.tips;
                    } else {
                        guessTips.tips = "";
					}
                    guessTips.guessInfo.guessId = activityNode.id;
                    guessTips.guessInfo.showName = activityNode.desc;
                    guessTips.guessInfo.status = activityNode.status;
                }
			} else if (node instanceof GuessNode) {
                GuessNode guessNode = (GuessNode) node;
                if (guessNode != null) {
                    if (guessTips == null) {
                        guessTips = new GuessTips();
                        guessTips.guessInfo = new GuessInfo();
                        guessTips.guessInfo.options = new ArrayList<GuessOption>();
                    }
                    GuessOption guessOption = new GuessOption();
                    guessOption.optionId = guessNode.id;
                    guessOption.showName = guessNode.name;
                    guessOption.proportion = guessNode.odds;
                    guessOption.isWin = guessNode.flag;
                    guessTips.guessInfo.options.add(guessOption);
                }
            }
        }
        // Replaced only when the message held an ActivityNode or a GuessNode; otherwise the
        // previous guess stays.
        if (guessTips != null) {
            roomInfo.statInfo = guessTips;
        }
    }

    /**
     * Runs after a successful room login. It refreshes gift data, starts speaker requests and
     * syncs selfMember from roomInfo. It then shows the floating button and guess popup, posts the
     * welcome messages once, loads the room notice and H5 game once, and reports status to the
     * room client. It ends by stopping any publishing of the user's own and all players.
     */
    private void onRoomInfoReady(boolean reconnected) {
        UShowApp.getInstance().getGiftState().refreshGifts();
        UShowApp.getInstance().getGiftState().refreshRoom();
        if (UShowApp.getInstance().getGiftState().propTypes != null
                && UShowApp.getInstance().getGiftState().propTypes.size() > 0) {
            UShowApp.getInstance().getGiftState().requestNodeGifts();
        }
        if (speakerFlipper != null) {
            speakerFlipper.startRequest(UShowApp.getInstance().getRequestManager());
        }
        refreshSelfMember();
        // In type 3 rooms selfMember is no target. After its removal, memberList's first entry is
        // the all-members entry that initRoomMembers added second, and the gift target becomes
        // null.
        if (getRoomType() == 3) {
            if (memberList.remove(selfMember)) {
                selectedMember = (RoomMember) memberList.get(0);
                setTargetName(selectedMember.mNickName);
            }
            if (onlineMembers.remove(selfMember)) {
                chatTargetMember = null;
            }
        }
        // Marks the room data as loaded. showFloatIcon and the type 25 handler both wait for this
        // flag.
        isFirstLoad = true;
        if (!isPaused && showFloatIcon()) {
            showChatPopup(true);
        }
        sendWelcomeMessages();
        if (!UShowApp.getInstance().isLiteMode() && roomInfo.gameInfo != null && !fixUrlLoaded) {
            fixUrlLoaded = true;
            if (!TextUtils.isEmpty(roomInfo.gameInfo.mFixUrl)) {
                setRoomNotice(roomInfo.gameInfo.mFixUrl);
            }
            if (!TextUtils.isEmpty(roomInfo.gameInfo.mH5Url) && gameManager != null) {
                loadGame(roomInfo.gameInfo, false);
            }
        }
        if (micListManager != null) {
            // retryFlag 1 from onRoomLogin arrives here as reconnected. If the user still has a
            // mic-queue entry after a reconnect, the room_mic_down_net_error toast is shown.
            if (reconnected && micListManager.findQueueByUserId(UShowApp.getInstance().getUid()) != null) {
                UShowHelper.showToast(getString(R.string.room_mic_down_net_error), 2000);
            }
            UShowApp.getInstance().getRoomClient().sendRoomStatus(1, 100, 0);
            micListManager.updateMicFlags();
        }
        // Publishing does not carry over across a login: the publisher is closed, then
        // refreshVideos relays out the previews and stops every player.
        stopPublish();
        refreshVideos();
    }

	/**
	 * Does nothing when the mode is unchanged. Values other than 0 and 1 store the mode but change
	 * no view.
	 */
	void setChatMode(int mode) {
        if (chatMode != mode) {
            chatMode = mode;

            if (mode == CHAT_MODE_PUB) {
                publicChatView.fadeView(true);
                privateChatView.fadeView(false);
                bottomPanel.getPanel().setPrivateChecked(false);
            } else if (CHAT_MODE_PRI == mode) {
                privateChatView.fadeView(true);
                publicChatView.fadeView(false);
                bottomPanel.getPanel().setPrivateChecked(true);
            }
        }
	}

    /**
     * Opens the guess popup, created once, at the bottom of the room. A quick open, used after
     * loading, checks only that the account is not a default one; otherwise a visitor tip dialog
     * may block it. With micCount 1 and no guess info, the popup gets state 14. In every other
     * case it reads roomInfo.statInfo.guessInfo.status directly, so it relies on a guess having
     * been received.
     */
    void showChatPopup(boolean isQuickOpen) {
        boolean allowed = isQuickOpen ? !UShowApp.getInstance().getUserInfo().isDefault()
                : !UShowHelper.showTipDialogRes(this, R.string.visitor_dialog_tip2, 3);
        if (roomInfo != null && allowed) {
            if (guessPanel == null) {
                guessPanel = new GuessPopup(this);
            }
            if (roomInfo.micCount == 1
                    && (roomInfo.statInfo == null
                    || roomInfo.statInfo.guessInfo == null)) {
                guessPanel.updateState(14);
            } else {
                guessPanel.updateState(roomInfo.statInfo.guessInfo.status);
            }
            guessPanel.showAtLocation((View) findViewById(R.id.id_chat_rootview), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * Blanks slot micid when the play list has no entry there or the entry is not enabled: it sets
     * state 0, hides the preview and stops the slot's player. An enabled entry, the user's own, is
     * left as it is.
     */
    private void checkMicState(int micid) {
        MPListInfo micInfo = micListManager.findPlayByPosition(micid);
        LogUtil.log("mic", "checkMicState micid = " + micid);
        if (micInfo == null || !micInfo.enabled) {
            setVideoPreviewState(getVideoPreview(micid), 0);
            getVideoPreview(micid).setVisibility(View.INVISIBLE);
            LiveVideoPlayer video = roomVideoManager.getVideoByIndex(micid);
            if (video != null) {
                video.stop();
            }
        }
    }

    /**
     * Acts only on the local user's record. It recomputes roleFlags, then in type 3 rooms ORs in 1
     * for a family owner or else 2 for isFamilyAssiter, and in any room ORs in 4 for a room
     * controller or else 8 for a signed anchor. Example: a controller who owns the family in a
     * type 3 room gets 1|4 = 5, plus 16 when updateRoleFlags set it.
     */
    private void updateSelfRole(RoomMember ext) {
        if (ext != null) {
            if (ext.mUserId == UShowApp.getInstance().getUid()) {
                this.updateRoleFlags();
                if (roomInfo.fansCount == 3) {
                    if (ext.isFamilyOwner()) {
                        roleFlags |= 1;
                    } else if (ext.isFamilyAssiter()) {
                        roleFlags |= 2;
                    }
                }
                if (ext.isRoomControler()) {
                    roleFlags |= 4;
                } else if (ext.isSignAnchor()) {
                    roleFlags |= 8;
                }
            }
        }
    }

    public ArrayList getOnlineMembers() {
        return this.onlineMembers;
    }

    public RoomMember getChatTargetMember() {
        return chatTargetMember;
    }

    public LiveRoomInfo getRoomInfo() {
        return roomInfo;
    }

    public int getGiftCount() {
        return this.bottomPanel.getPanel().getGiftCount();
    }

    public void resetGiftWindow() {
        if (this.bottomPanel.getPanel() != null) {
            this.bottomPanel.getPanel().resetGiftWindow();
        }
    }

    public void showGiftWindow() {
        this.bottomPanel.getPanel().showGiftWindow();
    }

    public GiftEffectView getGiftEffectView() {
        return giftEffectView;
    }

    public void onRoomEnter() {
        roomViewManager.onRoomEnter();
    }

    /**
     * Copies category, startTime, likes and viewers from roomInfo into selfMember. The uid is
     * updated before the comparisons, so the panel's chat-target and gift-target labels are
     * renamed whenever they point at selfMember's new uid.
     */
    public void refreshSelfMember() {
        if (roomInfo == null) return;
        if (selfMember != null) {
            selfMember.mNickName = roomInfo.category;
            selfMember.mUserId = roomInfo.startTime;
            selfMember.vipType = roomInfo.likes;
            selfMember.mVipId = roomInfo.viewers;
            if (selectedMember.mUserId == selfMember.mUserId) {
                this.bottomPanel.getPanel().setWhoText(selfMember.mNickName);
            }
            if (chatTargetMember != null && chatTargetMember.mUserId == selfMember.mUserId) {
                this.bottomPanel.getPanel().setGiftTarget(selfMember.mNickName);
            }
        }
    }

    public LiveRoomInfo getCurrentRoomInfo() {
        return roomInfo;
    }

    public long getRoomId() {
        return roomInfo.hostId;
    }

    public void showSetAccountNotice() {
        if (privateChatView != null) {
            privateChatView.sendMsg(String.format(getString(R.string.setaccountnotice), UShowApp.getInstance()
                    .getUserInfo().getNickname()), "http://setaccount.com",
                    getString(R.string.clicktoset));
        }
    }

    /**
     * Counts private messages only while public chat is showing, and writes the count as the label
     * text; the third such message shows "3". toggleChatMode clears the count when it enters
     * private mode, and setPublicChatMode clears it when it returns to public.
     */
    public void incrementUnread() {
        if (chatMode != CHAT_MODE_PRI) {
            unreadPrivateCount++;
            chatTypeText.setBackgroundResource(R.drawable.goto_private_chat);
            chatTypeLine.setBackgroundResource(R.drawable.goto_private_chat_line);
            chatTypeText.setText("" + unreadPrivateCount);
        }
    }

    public RoomMember getSelfMember() {
        return selfMember;
    }

    /**
     * Built on first use. The animation origin is half the display width across and half of 240dp
     * down.
     */
    public GiftAnimator getGiftAnimator() {
        if (giftAnimator == null) {
            WindowManager wm = this.getWindowManager();
            giftAnimator = new GiftAnimator(wm.getDefaultDisplay().getWidth() / 2.0F,
                    AppUtil.dp2px(this, 240.0F) / 2.0F, 0.0F);
        }
        return giftAnimator;
    }

    @Override
    public void OnRecoEncode() {
    }

    @Override
    public void OnRecoFinishCb(String elemWord, int totalCount) {
    }

    @Override
    public void OnRecoLeftTimeCb(int leftTime, int totalTime) {
    }

    @Override
    public void OnRecoPrePreview() {
    }

    @Override
    public void OnRecoPreview() {
    }

    @Override
    public void OnRecoProcessPercentCb(int nRecoPercent, int nVolNumerator) {
    }

    @Override
    public void OnUpstreamJnicb(int nEventType, int nEventID, Object objEventInfo) {
        if (nEventType == UpstreamEventType.EEventType_NetStatus.ordinal()
                && nEventID != UpstreamEventID.EEventIdNetStatus_Connecting.value
                && nEventID != UpstreamEventID.EEventIdNetStatus_Connected.value
                && nEventID != UpstreamEventID.EEventIdNetStatus_ConnectFail.value) {
            int timeoutId = UpstreamEventID.EEventIdNetStatus_TimeOut.value;
        }
    }

    /**
     * Runs once per room and needs roomInfo. A non-empty cover becomes a type 14 text message, and
     * the car items become one type 3 message of links separated by " , ". Example: items A, B and
     * C give link A, " , ", link B, " , ", link C. Both messages go to public chat.
     */
    public void sendRoomNotices() {
        if (publicInfoSent) return;
        if (roomInfo == null) return;
        publicInfoSent = true;

        if (roomInfo.cover != null && roomInfo.cover.length() > 0) {
			UserMsgRecvPacket packet = new UserMsgRecvPacket();
            packet.setMsgType(14);
		    RoomMsg msg = new RoomMsg();
            msg.addText(roomInfo.cover);
            packet.setRoomMsg(msg);
            publicChatView.onRoomMsgRecv(packet);
		}

        if (roomInfo.getCarItems() != null && roomInfo.getCarItems().length > 0) {
            StringPair[] items = roomInfo.getCarItems();
            UserMsgRecvPacket packet = new UserMsgRecvPacket();
	        RoomMsg msg = new RoomMsg();
            for (int i = 0; i < items.length; i++) {
                msg.addLink(items[i].name, items[i].name, items[i].value, 0);
                if (i < items.length - 1) {
                    msg.addText(" , ");
                }
            }
            packet.setRoomMsg(msg);
            packet.setMsgType(3);
            publicChatView.onRoomMsgRecv(packet);
        }
    }

    /**
     * Runs once per room. A non-empty thumbUrl becomes a type 15 private message from selfMember
     * to the local user, with thumbUrl as its text, and it counts as unread. The sofa items become
     * a type 13 private message of links joined the same way as in sendRoomNotices.
     */
    public void sendWelcomeMessages() {
        if (tipsSent) return;
        if (roomInfo == null) return;
        tipsSent = true;

        if (roomInfo.thumbUrl != null && roomInfo.thumbUrl.length() > 0) {
            UserMsgRecvPacket packet = new UserMsgRecvPacket();
            packet.setMsgType(15);
            RoomMsg msg = new RoomMsg();
            msg.addUser(selfMember);
            msg.addText("对");
            RoomMember member = new RoomMember();
            member.mNickName = UShowApp.getInstance().getUserInfo().getNickname();
            member.mUserId = UShowApp.getInstance().getUserInfo().getUid();
            member.mVipId = UShowApp.getInstance().getUserInfo().getVipType();
            member.vipType = (UShowApp.getInstance().getUserInfo().isLifetimeVip() ? 1 : 0);
            msg.addUser(member);
            msg.addText("说：");
            msg.addText(roomInfo.thumbUrl);
            packet.setRoomMsg(msg);
            privateChatView.onRoomMsgRecv(packet);
            incrementUnread();
		}

        if (roomInfo.getSofaItems() != null && roomInfo.getSofaItems().length > 0) {
            StringPair[] items = roomInfo.getSofaItems();
            UserMsgRecvPacket packet = new UserMsgRecvPacket();
            RoomMsg msg = new RoomMsg();
            for (int i = 0; i < items.length; i++) {
                msg.addLink(items[i].name, items[i].name, items[i].value, 0);
                if (i < items.length - 1) {
                    msg.addText(" , ");
                }
            }
            packet.setRoomMsg(msg);
            packet.setMsgType(13);
            privateChatView.onRoomMsgRecv(packet);
        }
    }

    public void openAnchorProfile() {
        roomViewManager.openAnchorProfile();
    }

    /**
     * getScore holds the family id here; 0 means the anchor has no family, so a toast is shown
     * instead of opening FamilyActivity.
     */
    public void openAnchorFamily() {
        int familyId = roomInfo.getScore();
        if (0 != familyId) {
            StatisticsReporter.reportFamilyClick(4);
            FamilyActivity.start(this, familyId);
        } else {
            UShowHelper.showToast(getString(R.string.he_nojoin_family), 1000);
        }
    }

    public void showMicMenu() {
        if (micMenuPopup == null) {
            micMenuPopup = new AvSettingPopup(this);
		}
        micMenuPopup.refreshSettings();
        micMenuPopup.showAtLocation((View) findViewById(R.id.id_chat_rootview), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public int getMicListSize() {
    	ArrayList arr = micListManager.getPlayList();
    	return arr != null ? arr.size() : 0;
	}

	/**
	 * Stops music and the camera preview, then hands the old publisher to PublishCloseTask. The
	 * field is cleared at once, so startPublish can create a new Publish while the old one is
	 * being closed.
	 */
	public void stopPublish() {
		LogUtil.log("mic", "stopPublish");
        MusicManager.getInstance(this).stopPlayback();
        if (publisher != null) {
			publisher.publishStopPreview();
            Publish closing = publisher;
            new PublishCloseTask(this, closing).execute();
        }
        publisher = null;
    }

	/**
	 * Stops publishing and removes the user's own play-list entry, then blanks and hides that
	 * slot's preview and relays out. When there is no entry of the user's own, all three slots are
	 * re-synced through switchMicPreview.
	 */
	public void resetPublish() {
		stopPublish();
        int idx = removePreviewMic();
        if (idx >= 0) {
			VideoPreview preview = getVideoPreview(idx);
			setVideoPreviewState(preview, 0);
			preview.setVisibility(View.GONE);
			refreshVideoLayout();
		} else {
            switchMicPreview(new int[]{0, 1, 2});
		}
	}

    public void refreshVideos() {
		refreshVideoLayout();
		if (roomVideoManager != null) {
			roomVideoManager.stopAllVideos();
		}
	}

    public boolean isSelfOnMic() {
        UserInfo userInfo = UShowApp.getInstance().getUserInfo();
        return micListManager != null && !userInfo.isDefault()
                && micListManager.findPlayByUserId(userInfo.getUid()) != null;
	}

        public int onPlayerInfo(int what, int extra) {
        return 0;
    }

    /**
     * Maps the preview to slot 0, 1 or 2 (an unknown id counts as 0) and reads the dffmsFlag of
     * that slot's entry: 1 gives 2, 2 gives 1, 4 gives 1, and any other value or no entry gives 0.
     * showVideoLoading shows the video_loading text for 1 and audio_loading for 2.
     */
    public int getPreviewMicId(VideoPreview preview) {
        ArrayList arr;
        int ret = 0;
        int tmp = 0;
        int idx = preview.getId() == R.id.id_video_main ? 0 : preview.getId() == R.id.id_video_second ? 1
                : preview.getId() == R.id.id_video_third ? 2 : 0;
        arr = this.micListManager.getPlayList();
        if (arr != null) {
            int count = arr.size();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    MPListInfo info = (MPListInfo) (arr.get(i));
                    if (idx == info.sortFlag) {
                        if (1 == info.dffmsFlag) {
                            ret = 2;
                            break;
                        }
                        if (2 == info.dffmsFlag) {
                            ret = 1;
                            break;
                        }
                        if (4 == info.dffmsFlag) {
                            tmp = 1;
                        }
                        ret = tmp;
                        break;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Linear search of the cache by uid, which is stored in the timestamp field. It returns null
     * before enterRoom, after logoutRoom, or when the uid is absent.
     */
    public RoomStatus getMemberCache(long uid) {
        if (memberCache != null) {
            for (int i = 0; i < memberCache.size(); i++) {
                RoomStatus cache = (RoomStatus) memberCache.get(i);
                if (cache != null && cache.timestamp == uid) {
                    return cache;
                }
            }
            return null;
        }
        return null;
    }

        public void onPlayerState(int state) {
    }

		public void onScrolling(int idx, int total, int lastIdx, boolean sentenceEnd) {
        LogUtil.log("slide", "scrolling x =" + idx + " y=" + total + "state =" + lastIdx + " end=" + sentenceEnd);
	}

	/**
	 * Type 1 shows the lyric area, then searches for lyrics when the song has no lyric path or
	 * else starts them. Type 2 stops and hides the lyrics. Type 3 restarts the lyrics only while
	 * the publisher reports status 3.
	 */
	@Override
	public void onMusicAction(int type, int anchorId, MusicInfo songInfo) {
        if (type == 1) {
            if (lyricPanel.getVisibility() != View.VISIBLE) {
				lyricPanel.setVisibility(View.VISIBLE);
			}

            if (TextUtils.isEmpty(songInfo.getLyricPath())) {
                MusicManager.getInstance((ChatRoomActivity) null).searchLyric(this, songInfo, false);
			} else {
                showLyric(songInfo);
			}
        } else if (type == 2) {
			lyricView.stopLyricTimer();
			lyricPanel.setVisibility(View.GONE);
        } else if (type == 3) {
            if (getPublisher() != null && getPublisher().publishGetStatus() == 3) {
                showLyric(songInfo);
			}
		}
	}

    /**
     * Starts or moves the user's own publishing onto slot mode. Stream parameters come from the
     * uppms info for sortFlag; when there is none, a toast is shown and nothing else changes. If a
     * publisher exists and the user's entry already streams to the same url, only the preview
     * moves. Otherwise publishing restarts from scratch. Both paths end by updating the mic menu
     * for sortFlag.
     */
    public void startPublish(int mode, int sortFlag, boolean isVideo) {
        UppmsInfo uppmsInfo = this.micListManager.findUppmsInfo(sortFlag);
        if (null == uppmsInfo) {
            UShowHelper.showToast(getString(R.string.room_publish_error), 2000);
        } else {
            MPListInfo info = micListManager.findPlayByUserId(UShowApp.getInstance().getUid());
            LogUtil.log("mic", "startPublish myInfo=" + info + " mPublish =" + publisher + "micId = " + mode);
            if (info != null) {
            	LogUtil.log("mic", "startPublish myInfo.mDownFms1=" + info.downFms1 + " uppmsInfo.mUrl =" + uppmsInfo.url);
            }
			if (publisher != null && info != null && info.downFms1 != null && info.downFms1.equals(uppmsInfo.url)) {
                LogUtil.log("mic", "startPublish myInfo.mDownFms1=" + info.downFms1);
                int myMode = 0;
                int oldMic = -1;
                // Only a real slot change records the old slot and takes the entry's level as the
                // new preview state. When the slot is unchanged, myMode stays 0.
                if (info.sortFlag != mode) {
                    oldMic = info.sortFlag;
                    info.sortFlag = mode;
                    myMode = info.level;
                }
                // A ready player already drawing on the target slot is detached, so that the
                // publisher's preview can take that surface.
                LiveVideoPlayer video = roomVideoManager.getVideoByIndex(mode);
                if (video != null && video.isPlayerReady()) {
                    LogUtil.log("mic", "startPublish resetDisplay micId = " + mode);
                    video.resetDisplay((VideoPreview) null);
                }
                setVideoPreviewState(getVideoPreview(mode), myMode);
                if (2 == myMode) {
                    getVideoPreview(mode).setVisibility(View.INVISIBLE);
                } else {
                    getVideoPreview(mode).setVisibility(View.VISIBLE);
                }
                publisher.publishReInitMedia(uppmsInfo.fps, uppmsInfo.videoBps, uppmsInfo.videoQp, uppmsInfo.videoBps);
                publisher.publishReSetVideoPreView(getVideoPreview(mode));
                // The slot left behind shows what is still there: no ready player blanks it, a
                // muted player shows the audio state, and otherwise the slot shows video.
                if (oldMic >= 0) {
                    video = roomVideoManager.getVideoByIndex(oldMic);
                    if (video == null || !video.isPlayerReady()) {
                        setVideoPreviewState(getVideoPreview(oldMic), 0);
                        getVideoPreview(oldMic).setVisibility(View.INVISIBLE);
                    } else {
                        if (video.muted) {
                            setVideoPreviewState(getVideoPreview(oldMic), 2);
                            getVideoPreview(oldMic).setVisibility(View.INVISIBLE);
                        } else {
                            setVideoPreviewState(getVideoPreview(oldMic), 1);
                            getVideoPreview(oldMic).setVisibility(View.VISIBLE);
                        }
                    }
                }
                refreshVideoLayout();
            } else {
                LogUtil.log("mic", "startPublish resetPublishMic");
                int myMode = 2;
                resetPublish();
                publisher = new Publish(this);
                // The masks 2 and 4 on sortFlag choose a camera stream. Example: sortFlag 3 or 4
                // publishes video, while 1 publishes audio only. For camera streams, isVideo picks
                // video-only initialisation over audio plus video.
                if (((sortFlag & 2) == 2) || ((sortFlag & 4) == 4)) {
                    if (isVideo) {
                        publisher.publishInitVideo(uppmsInfo.width, uppmsInfo.height, uppmsInfo.videoBps,
                                uppmsInfo.videoQp, uppmsInfo.fps, uppmsInfo.url, false);
                    } else {
                        publisher.publishInitAudioVideo(uppmsInfo.width, uppmsInfo.height, uppmsInfo.videoBps,
                                uppmsInfo.videoQp, uppmsInfo.fps, uppmsInfo.channels, uppmsInfo.sampleRate,
                                uppmsInfo.audioBps, uppmsInfo.url, false);
                    }
                    AvSettingPopup.setVideoMode(sortFlag);
                    myMode = 1;
                } else {
                    publisher.publishInitAudio(uppmsInfo.channels, uppmsInfo.sampleRate, uppmsInfo.audioBps,
                            uppmsInfo.url, false);
                }
                // The preview is stretched to fill its parent (-1 is MATCH_PARENT). The play-list
                // entry is written before refreshVideoLayout, so the layout already counts the new
                // mic.
                VideoPreview preview = getVideoPreview(mode);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) preview.getLayoutParams();
                params.width = -1;
                params.height = -1;
                preview.setLayoutParams(params);
                preview.invalidate();
                setMicOccupant(mode, myMode, uppmsInfo);
                refreshVideoLayout();
                setVideoPreviewState(preview, myMode);
                // The preview is shown only when publishStart succeeds and the stream has video.
                // An audio-only or failed start leaves it invisible, over the background that
                // setVideoPreviewState has just set.
                if (publisher.publishStart(this.getApplicationContext(), this, (FrameLayout) findViewById(R.id.camPreview),
                        preview, isVideoEnabled()) && 1 == myMode) {
                    preview.setVisibility(View.VISIBLE);
                } else {
                    preview.setVisibility(View.INVISIBLE);
                }
            }
            if (micMenuPopup == null) {
                micMenuPopup = new AvSettingPopup(this);
            }

            micMenuPopup.refreshVisibility(sortFlag);
        }
    }

    /**
     * Ignored while finishing. Any open dialog is dismissed and replaced, so only one is shown at
     * a time. type is passed both to the constructor and to setState.
     */
    public void showMessageDialog(int type, RoomMsg message) {
		if (this.isFinishing())
			return;
    	if (this.messageDialog != null) {
    		this.messageDialog.dismiss();
    		this.messageDialog = null;
    	}
    	this.messageDialog = new LuckDrawDialog(this, type);
    	this.messageDialog.setRoomMsg(message);
    	this.messageDialog.setState(type);
    	this.messageDialog.show();
	}

	/**
	 * On success, stores the info, passes it to the panel, copies locked into anchorAttention and
	 * logs into the room. roomInfo is set before loginRoom so that onRoomLogin can check hostId.
	 * On failure, drops the loading dialog, toasts retDesc or a default text, and leaves the room.
	 */
	public void onRoomInfoResult(int retCode, String retDesc, LiveRoomInfo info) {
		if (retCode == 0) {
			this.roomInfo = info;
			roomViewManager.setRoomInfo(info);
			anchorAttention = info.locked;
			roomVideoManager.loginRoom();
			gameWebView.setParams(this.roomInfo.hostId, this.roomInfo.category, this.roomInfo.fansCount == 3 ? 1 : 0);
		} else {
            if (loadingDialog != null) loadingDialog.dismiss();
            this.loadingDialog = null;
            if (!TextUtils.isEmpty(retDesc)) {
                UShowHelper.showToast(retDesc, 2000);
            } else {
                UShowHelper.showToast(getString(R.string.fetchroominfofailed), 2000);
            }
            exitRoom();
        }
    }

    @Override
    public void onRoomLogin(int retCode, String retDesc, RoomLoginAckPacket response) {
        LogUtil.log(TAG, "onRoomLogin retCode = " + retCode);
        // ignore acks that belong to another room
        if (roomInfo != null && response != null && roomInfo.hostId != response.getSrcId()) {
			return;
		}
		// loginCode is taken even when retCode fails, as long as the ack belongs to this room.
		if (response != null) {
			this.loginCode = response.userType;
		}
		if (roomVideoManager != null) {
			roomVideoManager.onRoomLogin(retCode, retDesc);
		}

        if (null != loadingDialog) loadingDialog.dismiss();
        loadingDialog = null;

		// The success path reads response.roomMember and retryFlag, so a successful ack must carry
		// a response. After onRoomInfoReady it sends room status and an all-zero mic state, and
		// only logs exceptions. A failed login shows a prompt whose OK exits the room.
		if (retCode == 0) {
			updateSelfRole(response.roomMember);
			hasLiveStream = response.getLiveStat() != 0;
			onRoomInfoReady(response.retryFlag == 1);

			try {
				UShowApp.getInstance().getRoomClient().sendRoomStatus(2, 100, 0);
				UShowApp.getInstance().getRoomClient().sendMicState(0, 0, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			String text;
			if (TextUtils.isEmpty(retDesc)) {
				text = getString(R.string.fetchroominfofailed);
			} else {
				text = retDesc;
			}
			PromptDialog dialog = new PromptDialog(this, text, false);
			dialog.setButtonTexts(getString(R.string.ok), "");
			dialog.setLeftListener(new DismissAndExitClickListener(this, dialog));
			dialog.show();
		}
	}

    public void setVideoMute(int mic, boolean isMute) {
    	VideoPreview preview = getVideoPreview(mic);
    	if (preview != null) {
        	roomVideoManager.setVideoSound(preview, isMute);
    	}
    }

    /**
     * Mode 1 starts the player, but only once loading is over. Modes 3 and 4 toast on devices that
     * cannot play video, reset the slot to state 0 and drop the loading overlay. Mode 2 marks the
     * preview as audio when room mode is 1 and getPreviewMicId gives 2, else as video. It then
     * shows the mobile-data tip once per activity, or otherwise the guide.
     */
    public void onVideoStateChanged(VideoPreview vp, int mode) {
        if (mode == 1) {
            if (loadingDialog == null) {
                roomVideoManager.startLiveVideo(vp);
            }
        } else if (mode == 3 || mode == 4) {
            if (loadingDialog == null && DeviceUtil.isVideoUnsupported()) {
                UShowHelper.showToast("您的手机不支持视频播放", 2000);
            }
            setVideoMode(vp, 0);
            showVideoLoading(vp, false);
        } else if (mode == 2) {
            if (this.getRoomInfo().getMode() == 1) {
                if (2 == this.getPreviewMicId(vp)) {
                    roomViewManager.onPreviewStateChanged(vp, 2);
                    roomViewManager.onVisibilityChanged(true);
                } else {
                    roomViewManager.onPreviewStateChanged(vp, 1);
                }
            } else {
                roomViewManager.onPreviewStateChanged(vp, 1);
            }
            showVideoLoading(vp, false);
            if (shouldShowNetTip(this) && !hasShownHint) {
                hasShownHint = true;
                GprsTipDialog dlg = new GprsTipDialog(this);
                dlg.setOkClickListener(new ShowPayClickListener(this, dlg));
                dlg.setOnDismissListener(new ChatDialogDismissListener(this));
                dlg.show();
            } else {
                showGuideIfNeeded();
            }
        }
    }

	/**
	 * A bgId other than -1 sets the drawable. With -1 the color is used instead, and a color of -1
	 * leaves the background unchanged. The preview's parent must be a RelativeLayout.
	 */
	public void setPreviewBackground(VideoPreview preview, int bgId, int color) {
        if (preview != null) {
            RelativeLayout videoView = (RelativeLayout) preview.getParent();
            if (videoView != null) {
                if (bgId != -1) {
                    videoView.setBackgroundResource(bgId);
                } else {
                    if (color != -1) {
                        videoView.setBackgroundColor(color);
                    }
                }
            }
        }
    }

    /**
     * Shows the loading overlay inside the preview's parent, with a different dark background per
     * slot and a video or audio label from getPreviewMicId. Hiding stops the spinning animation
     * and hides the overlay.
     */
    public void showVideoLoading(VideoPreview preview, boolean show) {
        if (preview != null) {
            RelativeLayout parent = (RelativeLayout) preview.getParent();
            if (parent != null) {
                LinearLayout loadingLayout = (LinearLayout) parent.findViewById(R.id.id_loading);
                TextView loadingText = (TextView) loadingLayout.findViewById(R.id.text_view);
                ImageView loadingCircle = (ImageView) loadingLayout.findViewById(R.id.loading_circle_iv);
                if (show) {
                    if (preview.getId() == R.id.id_video_main) {
                        loadingLayout.setBackgroundColor(Color.parseColor("#000000"));
                    } else if (preview.getId() == R.id.id_video_second) {
                        loadingLayout.setBackgroundColor(Color.parseColor("#2b2b2b"));
                    } else {
                        loadingLayout.setBackgroundColor(Color.parseColor("#212121"));
                    }
                    int mediaType = getPreviewMicId(preview);
                    if (1 == mediaType) {
                        loadingText.setText(getString(R.string.video_loading));
                    } else {
                        // A slot whose media type is neither video nor audio, for example one with
                        // no entry, shows no overlay.
                        if (2 != mediaType) {
                            return;
                        }
                        loadingText.setText(getString(R.string.audio_loading));
                    }
                    loadingLayout.setVisibility(View.VISIBLE);
                    loadingCircle.startAnimation(AnimationUtils.loadAnimation(this, R.anim.dialog_loading));
                } else {
                    loadingCircle.clearAnimation();
                    loadingLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    public void showGameLayout(GameInfo gameInfo) {
        if (gameInfo != null) {
            this.gameLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Records whether the game came from the game list, because showGameView shows the loading
     * view only in that case. A null url gives an error toast instead.
     */
    public void loadGame(GameInfo gameInfo, boolean isFromGameList) {
        if (gameInfo != null && gameInfo.mH5Url != null) {
            gameInfo.mIsFromGameList = isFromGameList;
            this.gameManager.addGame(gameInfo);
        } else {
            UShowHelper.showToast("游戏参数错误", 1000);
        }
    }

	public void showGift(GiftInfo giftInfo) {
		if (bottomPanel.getPanel() != null) {
			bottomPanel.getPanel().showGift(giftInfo);
		}
	}

	/**
	 * Caches the member, updates the member popup and role flags, and refreshes mic flags when the
	 * record is the local user's.
	 */
	@Override
	public void onUserInfoUpdate(RoomMember roomMember) {
		cacheMemberInfo(roomMember);
		if (memberListPopup != null) {
			memberListPopup.updateMember(roomMember);
		}
		updateSelfRole(roomMember);

		if (roomMember != null && roomMember.mUserId == UShowApp.getInstance().getUid()) {
			if (micListManager != null) {
				micListManager.updateMicFlags();
			}
		}
	}

	/**
	 * For portrait rooms with a selected seat, an empty type 2 list gets one entry on slot 0
	 * before it is passed on: not enabled, level 1, dffmsFlag 3, downFms3 from the seat value, and
	 * the host id and room name as its user. micListManager then takes the list; an empty play
	 * list blanks all three previews.
	 */
	@Override
	public void onRoomGetMPListAck(RoomGetMPListAckPacket response) {
		if (response != null) {
			if (roomInfo.isPortrait() && roomInfo.selectedSeat != null) {
				if (response.getType == 2 && response.count == 0) {
					MPListInfo info = new MPListInfo();
					info.sortFlag = 0;
					info.muteFlag = 0;
					info.dffmsFlag = 3;
					info.downFms3 = roomInfo.selectedSeat.value;
					info.userInfo = new RoomMember();
					info.userInfo.mUserId = roomInfo.hostId;
					info.userInfo.mNickName = roomInfo.roomName;
					info.position = 2;
					info.enabled = false;
					info.level = 1;
					if (response.mpList == null) {
						response.mpList = new ArrayList<MPListInfo>();
					}
					response.mpList.add(info);
					response.count = 1;
				}
			}

    		// The placeholder is added before this call, so the manager sees count 1 and slot 0
    		// gets an entry.
    		micListManager.onRoomGetMPListAck(response);

            ArrayList arr = micListManager.getPlayList();
    		if (arr == null || arr.size() <= 0) {
    			setVideoPreviewState(videoMain, 0);
    			setVideoPreviewState(videoSecond, 0);
    			setVideoPreviewState(videoThird, 0);
    		}

    		RelativeLayout right = (RelativeLayout) videoMain.getParent();
    		TextView stateText = (TextView) right.findViewById(R.id.id_video_state);
    		stateText.setText(this.getString(R.string.video_no_data));

    		if (response.getType == 2) {
    			roomViewManager.refreshAnchorName();
    		}

            // For type 2 lists, the first member on slot 0 becomes a gift target.
            if (response.getType == 2) {
				if (response.mpList != null && response.mpList.size() > 0) {
					for (int i = 0; i < response.mpList.size(); i++) {
						if (((MPListInfo) response.mpList.get(i)).sortFlag == 0) {
							addOnlineMember(((MPListInfo) response.mpList.get(i)).userInfo);
                            break;
                        }
                    }
                }
            }
    	}
	}

	/**
	 * Caches each listed member, logs the total, and forwards the ack to the member popup when one
	 * exists.
	 */
	@Override
	public void onRoomGetUserListAck(RoomGetUserListInfoAckPacket response) {
    	if (response != null) {
    		updateMemberList(response.getRoomMemberList());
    		setUserNumber(response.getTotalCount());
    		if (memberListPopup != null) {
    			memberListPopup.onUserListReceived(response);
    		}
    	}
	}

	@Override
	public void onRoomMicListChange(RoomMicListChangePacket response) {
    	micListManager.onRoomMicListChange(response);
	}

	@Override
	public void onRoomMicSwitchNtf(RoomMicSwitchNtfPacket response) {
    	micListManager.onRoomMicSwitchNtf(response);
	}

	/**
	 * A successful change with flag 1 adds that member as a gift target.
	 */
	@Override
	public void onRoomPlayListChange(RoomPlayListChangePacket response) {
		micListManager.onRoomPlayListChange(response);

		if (response.retCode == 0 && response.flag == 1) {
			addOnlineMember(response.roomMember);
		}
	}

	/**
	 * On success, both members of the switch become gift targets; addOnlineMember skips those
	 * already present.
	 */
	@Override
	public void onRoomPlayListSwitch(RoomPlayListSwitchPacket response) {
    	micListManager.onRoomPlayListSwitch(response);
    	if (response.retCode == 0) {
    		addOnlineMember(response.fromRoomMember);
    	}

    	if (response.retCode == 0) {
    		addOnlineMember(response.toRoomMember);
    	}
	}

	@Override
	public void onRoomPlayNtf(RoomPlayNtfPacket response) {
    	micListManager.onRoomPlayNtf(response);
    	refreshPlayList();
	}

	@Override
	public void onRoomPlayQueueAck(RoomPlayQueueAckPacket response) {
    	micListManager.onRoomPlayQueueAck(response);
	}

	/**
	 * A live stat of 0 clears hasLiveStream and any other value sets it; isLive reports it.
	 */
	@Override
	public void onRoomStatRefreshNtf(RoomStatRefreshNtfPacket response) {
        if (response.getLiveStat() == 0) {
            hasLiveStream = false;
        } else {
            hasLiveStream = true;
        }
        micListManager.onRoomStatRefreshNtf(response);
    }

    /**
     * Caches the member and updates the count. The member popup gets a login when isFlagSet is
     * true and a logout otherwise. Role flags are updated when the record is the local user's.
     */
    @Override
    public void onRoomUserLoginNtf(RoomUserLoginNtfPacket response) {
    	cacheMemberInfo(response.getRoomMember());
    	publicChatView.onUserLogin(response);
    	setUserNumber(response.getTotalCount());
    	if (memberListPopup != null) {
    		if (response.isFlagSet()) {
    			memberListPopup.onUserLogin(response);
			} else {
				memberListPopup.onUserLogout(response);
			}
		}
    	updateSelfRole(response.getRoomMember());
	}

	/**
	 * Every message first updates member data and the anchor level. Glob-lead messages go to the
	 * room panel; types 2, 13 and 15 go to the private branch at the end; the remaining types are
	 * handled below, and unlisted types are shown in public chat.
	 */
	@Override
	public void onUserMsgRecv(UserMsgRecvPacket response) {
		if (response != null) {
            handleUserNodes(response);
            handleLevelNodes(response);
            if (response.getMsgType() == 10 && speakerFlipper != null) {
				speakerFlipper.startRequest(UShowApp.getInstance().getRequestManager());
			}
			// Type 10 has already restarted the speaker requests above, and it is still routed on
			// like any other message.
			if (response.isGlobLead()) {
				roomViewManager.onUserMessage(response);
			} else if (response.getMsgType() != 2
					&& 13 != response.getMsgType()
					&& 15 != response.getMsgType()) {
				// Type 16: the first PropNode's pawCount becomes both maxSeats and the panel's
				// claw count, and the message is also shown publicly.
				if (response.getMsgType() == 16) {
					List<MsgNode> items = response.getRoomMsg().items;
					for (MsgNode i : items) {
						if (i instanceof PropNode) {
                            int pawCount = ((PropNode) i).pawCount;
                            roomInfo.maxSeats = pawCount;
							roomViewManager.setClawNum(pawCount);
							break;
                        }
                    }
					publicChatView.onRoomMsgRecv(response);
				} else if (response.getMsgType() == 18) {
                    UserInfo userInfo = UShowApp.getInstance().getUserInfo();
                    if (response.getToUid() == userInfo.getUid()) {
                        RoomMsg msg = response.getRoomMsg();
						List<MsgNode> items = msg.items;
						// only the first activity node decides whether the dialog is shown
						for (MsgNode i : items) {
							if (i instanceof ActivityNode) {
								if (((ActivityNode) i).type == 1) {
	                                showMessageDialog(1, msg);
	                            }
	                            break;
	                        }
	                    }
                    }
				} else if (response.getMsgType() == 20) {
                    RoomMsg msg = response.getRoomMsg();
                    if (msg != null) {
                        showMessageDialog(2, msg);
                    }
				} else if (response.getMsgType() == 21) {
                    RoomMsg msg = response.getRoomMsg();
                    if (msg != null) {
                        showMessageDialog(5, msg);
                    }
					publicChatView.onRoomMsgRecv(response);
                    // The cast requires findSecondUserNode to return a UserNode or null.
                    UserNode temp = (UserNode) LuckDrawDialog.findSecondUserNode(msg);
                    if (temp != null && temp.member != null
                            && temp.member.mUserId == UShowApp.getInstance().getUid()) {
                        privateChatView.onRoomMsgRecv(response);
                        incrementUnread();
                    }
				} else if (response.getMsgType() == 22) {
					// Type 22: only the first PropNode is added to the gift state.
					List<MsgNode> items = response.getRoomMsg().items;
					PropNode node = null;
					for (MsgNode i : items) {
						if (i instanceof PropNode) {
                            node = (PropNode) i;
                            break;
                        }
                    }
					if (null != node) {
                        UShowApp.getInstance().getGiftState().addGift(node);
                    }
				} else if (response.getMsgType() == 23) {
					// Type 23 is ignored while a game runs. Otherwise the last UserNode and the
					// last ActivityNode in the message open GrabActivity.
					if (isGameActive()) {
						return;
					}
					UserNode userNode = null;
					ActivityNode activityNode = null;
					for (int i = 0; i < response.getRoomMsg().items.size(); i++) {
		    			MsgNode node = (MsgNode) response.getRoomMsg().items.get(i);
                        if (node instanceof UserNode) {
                            userNode = (UserNode) node;
                        } else if (node instanceof ActivityNode) {
                            activityNode = (ActivityNode) node;
                        }
					}
					if (userNode != null && userNode.member != null && activityNode != null) {
						if (userNode.member.mNickName != null) {
							startGrabActivity(userNode.member.mNickName, activityNode.roomId, activityNode.id);
						} else {
							startGrabActivity("" + userNode.member.mUserId, activityNode.roomId, activityNode.id);
						}
                    }
				} else if (response.getMsgType() == 24) {
					// Type 24 needs both a PropNode and an ActivityNode.
					ActivityNode activityNode = null;
					PropNode propNode = null;
					for (int i = 0; i < response.getRoomMsg().items.size(); i++) {
						MsgNode node = (MsgNode) response.getRoomMsg().items.get(i);
						if (node instanceof PropNode) {
                            propNode = (PropNode) node;
                        } else if (node instanceof ActivityNode) {
                            activityNode = (ActivityNode) node;
                        }
                    }
					if (propNode != null && activityNode != null) {
                        // The prop price is added to the local balance, for example 100 + 30 =
                        // 130. Then action_update_userinfo and grab_result_notify are broadcast,
                        // the second with the price and the activity id.
                        long money = UShowApp.getInstance().getUserInfo().getBalance() + propNode.price;
                        UShowApp.getInstance().getUserInfo().setBalance(money);
						Intent intent = new Intent();
						intent.setAction("action_update_userinfo");
						sendBroadcast(intent);

						Intent intentNotify = new Intent();
						intentNotify.setAction("grab_result_notify");
						intentNotify.putExtra("money", propNode.price);
						intentNotify.putExtra("activityid", activityNode.id);
						sendBroadcast(intentNotify);
					}
                } else if (response.getMsgType() == 25) {
                    // Type 25 replaces the guess data, then reopens the guess popup once loading
                    // is over, in rooms with micCount 1.
                    handleActivityNodes(response);
					if (isFirstLoad && roomInfo != null && 1 == roomInfo.micCount) {
						showChatPopup(true);
					}
				} else {
					publicChatView.onRoomMsgRecv(response);
				}
			} else {
				// Types 2, 13 and 15 count as unread while private chat is hidden. A first
				// LevelNode of type 1 pops the level view before the message is shown privately.
				if (chatMode != CHAT_MODE_PRI) {
					incrementUnread();
				}
                int levelValue = getLevelValue(response);
                if (levelValue > 0) {
					levelView.showLevel(levelValue);
                }
                privateChatView.onRoomMsgRecv(response);
            }
        }
	}

	/**
	 * Caches each member of the list. A null or empty list does nothing.
	 */
	public void updateMemberList(List list) {
        if (list == null || list.size() <= 0) {
			return;
		}
        for (int i = 0; i < list.size(); i++) {
			cacheMemberInfo((RoomMember) list.get(i));
		}
	}

    /**
     * Showing opens the bottom panel, enlarges both chat views and scrolls the current one to the
     * bottom. Hiding dismisses the panel and reloads it.
     */
    public void togglePanel(boolean show) {
        if (show) {
            bottomPanel.showAtLocation((View) findViewById(R.id.id_chat_rootview), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            publicChatView.setChatLarge(true);
            privateChatView.setChatLarge(true);
            if (chatMode == CHAT_MODE_PUB) {
                publicChatView.scrollToBottom();
            } else {
                privateChatView.scrollToBottom();
            }
        } else {
            bottomPanel.dismiss();
            bottomPanel.reload();
        }
    }

    /**
     * Re-syncs each slot listed. An entry that is not enabled is matched to a player through its
     * download url. If that player already draws on this slot nothing changes; if it draws on
     * another slot the two slots are swapped; if no ready player exists the slot is replayed.
     * Enabled entries and empty slots go to checkMicState.
     */
    public void switchMicPreview(int[] mics) {
        refreshVideoLayout();
        if (mics != null && mics.length > 0) {
            for (int i = 0; i < mics.length; i++) {
                MPListInfo info = micListManager.findPlayByPosition(mics[i]);
                if (info != null && !info.enabled) {
                    VideoPreview preview = getVideoPreview(mics[i]);
                    String url = info.getDownloadUrl();
                    LiveVideoPlayer video = roomVideoManager.getVideoByUrl(url);
                    LogUtil.log("mic", "MicSwitch micid = " + mics[i] + " url = " + url);
                    if (video != null) {
                        LogUtil.log("mic", "MicSwitch micid = " + mics[i] + " video isplaying = " + video.isPlayerReady());
                    }
                    // Example: slot 1's url is already playing on slot 2's surface, so
                    // getVideoIndex gives 2 and swapMic(1, 2) moves it back.
                    if (video != null && video.isPlayerReady()) {
                        if (video.getSurfaceView() != null && preview.getId() == video.getSurfaceView().getId()) {
                            LogUtil.log("mic", "MicSwitch micid = " + mics[i] + "no deal");
                        } else {
                            int swapIndex = roomVideoManager.getVideoIndex(video.getSurfaceView());
                            LogUtil.log("mic", "MicSwitch micid = " + mics[i] + " swapmicid=" + swapIndex);
                            if (swapIndex >= 0) {
                                swapMic(mics[i], swapIndex);
                            }
                        }
                    } else {
                        LogUtil.log("mic", "MicSwitch startplay  micid = " + mics[i]);
                        replayVideo(preview);
                    }
                } else {
                    LogUtil.log("mic", "MicSwitch mIsPreView  micid = " + mics[i] + " micinfo = " + info);
                    checkMicState(mics[i]);
                }
            }
        }
    }

    /**
     * 是否需要显示移动网络提示
     */
    public boolean shouldShowNetTip(Context context) {
        // True only when the network type is not 3 and the GPRS tip setting is enabled. A room in
        // mode 1 whose selected seat has type 1 gives false.
        boolean show = false;
        if (UMCommonNetworkParams.getNetworkType(context) != 3) {
            if (getRoomInfo().getMode() == 1) {
                SelectableItem item = roomInfo.selectedSeat;
                if (item != null && item.type == 1) {
                    return show;
                }
            }
            show = UShowApp.getInstance().getSettings().isGprsTipEnabled();
        }
        return show;
    }

    /**
     * Fills title and vip data for both members from the cache, echoes the message locally, then
     * sends it. The bottom panel's private checkbox chooses the channel. Send exceptions are only
     * printed, so true is returned even when sending threw.
     */
    public boolean sendChatMessage(RoomMember fromMember, RoomMember toMember, String message) {
        fillMemberInfo(fromMember);
        fillMemberInfo(toMember);

        // A private message to uid 0, the all-members entry, is refused with a toast and false.
        if (this.bottomPanel.getPanel().isPrivateChecked()) {
            if (privateChatView != null) {
                if (toMember != null && 0L == toMember.mUserId) {
                    UShowHelper.showToast(getString(R.string.private_towho_tip), 1200);
					return false;
				}
				privateChatView.sendWhisperMsg(fromMember, toMember, message);
				try {
					UShowApp.getInstance().getRoomClient().sendRoomUserMessage(toMember.mUserId, message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			if (publicChatView != null) {
				publicChatView.sendWhisperMsg(fromMember, toMember, message);
				try {
					UShowApp.getInstance().getRoomClient().sendRoomMessage(toMember.mUserId, message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}

    public MPListInfo getSelfMicInfo() {
        return micListManager.findPlayByUserId(UShowApp.getInstance().getUid());
    }

    /**
     * The room_first_on_mic preference "first" stays 0 until the guide is closed. onCreate shows
     * the mic guide while it reads 0.
     */
    public boolean isFirstOnMic() {
        SharedPreferences sp = UShowApp.getInstance().getSharedPreferences("room_first_on_mic", 0);
        int val = sp.getInt("first", 0);
        return val == 0;
    }

    public void markFirstOnMicDone() {
        SharedPreferences sp = UShowApp.getInstance().getSharedPreferences("room_first_on_mic", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("first", 1);
        editor.commit();
    }

    public void refreshPlayList() {
        roomViewManager.showAnchorInfo();
    }

    /**
     * Looks only at the first LevelNode and returns its level when its type is 1. Without one, or
     * with another type, it returns 0 and onUserMsgRecv shows no level.
     */
    public int getLevelValue(UserMsgRecvPacket packet) {
        int ret = 0;
        List<MsgNode> items = packet.getRoomMsg().items;
        int nodeSize = items.size();
        for (int i = 0; i < nodeSize; i++) {
            if (LevelNode.class.isInstance(items.get(i))) {
                LevelNode levelNode = (LevelNode) items.get(i);
                if (levelNode.type == 1) {
                    ret = levelNode.level;
                }
                break;
            }
        }
        return ret;
    }

    /**
     * Maps the preview to its slot as getPreviewMicId does. It returns that entry's download url,
     * or null when the entry is the local user's own or when no entry exists.
     */
    public String getPreviewUrl(VideoPreview preview) {
        int idx = preview.getId() == R.id.id_video_main ? 0 : preview.getId() == R.id.id_video_second ? 1
                : preview.getId() == R.id.id_video_third ? 2 : 0;
        ArrayList arr = micListManager.getPlayList();
        if (arr != null) {
            int count = arr.size();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    MPListInfo info = (MPListInfo) arr.get(i);
                    if (idx == info.sortFlag) {
                        return info.userInfo != null && info.userInfo.mUserId == UShowApp.getInstance().getUid()
                                ? null : info.getDownloadUrl();
                    }
                }
                return null;
            }
        }
        return null;
    }

        public void onPlayerStopped() {
    }

    /**
     * Only logs the count, logging 0 as 1.
     */
    public void setUserNumber(int count) {
        LogUtil.log(TAG, "setUserNumber count = " + (count == 0 ? 1 : count));
	}

    /**
     * Moves players between two slots; equal slots do nothing. When only one slot has a player,
     * that player is redrawn onto the other preview, the manager's index is updated and the
     * emptied slot goes through checkMicState. When both have players, they are crossed over.
     */
    public void swapMic(int mic1, int mic2) {
        LogUtil.log("mic", "swapMic mic1 =" + mic1 + " mic2=" + mic2);
        if (mic1 != mic2) {
            LiveVideoPlayer video1 = roomVideoManager.getVideoByIndex(mic1);
            LiveVideoPlayer video2 = roomVideoManager.getVideoByIndex(mic2);
            VideoPreview preview1 = getVideoPreview(mic1);
            VideoPreview preview2 = getVideoPreview(mic2);
            LogUtil.log("mic", "swapMic videoMic1 =" + video1 + " videoMic2=" + video2);
            if (video1 == null && video2 != null) {
                MPListInfo info = micListManager.findPlayByUserId((long) mic1);
                LogUtil.log("mic", "swapMic1 micInfo =" + info);
                if (info != null && info.enabled && publisher != null) {
                    LogUtil.log("mic", "swapMic1 publishReSetVideoPreView ");
                    publisher.publishReSetVideoPreView(null);
                }
                video2.resetDisplay(preview1);
                updateMicVideo(video2);
                roomVideoManager.setVideo(mic1, video2);
                roomVideoManager.setVideo(mic2, (LiveVideoPlayer) null);
                checkMicState(mic2);
            } else if (video2 == null && video1 != null) {
                MPListInfo info = micListManager.findPlayByUserId((long) mic2);
                LogUtil.log("mic", "swapMic2 micInfo =" + info);
                if (info != null && info.enabled && publisher != null) {
                    LogUtil.log("mic", "swapMic2 publishReSetVideoPreView ");
                    publisher.publishReSetVideoPreView(null);
                }
                video1.resetDisplay(preview2);
                updateMicVideo(video1);
                roomVideoManager.setVideo(mic2, video1);
                roomVideoManager.setVideo(mic1, (LiveVideoPlayer) null);
                checkMicState(mic1);
            } else if (video1 != null && video2 != null) {
                // Both players are detached before either is reattached, so no surface is held by
                // two players at once.
                video1.resetDisplay((VideoPreview) null);
                video2.resetDisplay((VideoPreview) null);
                video1.resetDisplay(preview2);
                video2.resetDisplay(preview1);
                updateMicVideo(video1);
                updateMicVideo(video2);
                roomVideoManager.setVideo(mic1, video2);
                roomVideoManager.setVideo(mic2, video1);
            }
        }
    }

	@Override
	public void onSendMsgAck(int retCode, String retDesc) {
		publicChatView.sendSystemTip(retCode, retDesc);
		privateChatView.sendSystemTip(retCode, retDesc);
	}

    /**
     * Paints a slot for a state. 0 is empty: the room image, with the state text shown. 1 is a
     * black background with no overlays. Any other value shows the audio image, the nickname from
     * the slot's entry when known, and the audio indicator. The main slot's images follow the
     * layout: the big empty image while isSmallLayout, and the big audio image while at most one
     * mic entry exists.
     */
    public void setVideoPreviewState(VideoPreview preview, int myMode) {
        if (preview != null) {
            RelativeLayout right = (RelativeLayout) preview.getParent();
	        if (right != null) {
	            TextView stateText = (TextView) right.findViewById(R.id.id_video_state);
	            View mAudioPlay = right.findViewById(R.id.id_audio_playing);
	            if (preview.getId() == R.id.id_video_main) {
                    if (myMode == 0) {
                        if (isSmallLayout) {
							setPreviewBackground(preview, R.drawable.room_big_bg, -1);
						} else {
							setPreviewBackground(preview, R.drawable.room_mid_bg, -1);
						}
                    } else if (1 == myMode) {
						setPreviewBackground(preview, -1, Color.parseColor("#000000"));
					} else {
						if (getMicListSize() <= 1) {
							setPreviewBackground(preview, R.drawable.img_audio_big, -1);
						} else {
							setPreviewBackground(preview, R.drawable.img_audio_mid, -1);
						}
					}
                } else {
	                if (myMode == 0) {
						setPreviewBackground(preview, R.drawable.room_small_bg, -1);
                    } else if (1 == myMode) {
						setPreviewBackground(preview, -1, Color.parseColor("#000000"));
                    } else {
						setPreviewBackground(preview, R.drawable.img_audio_small, -1);
	                }
                }
	            if (myMode == 0) {
	                stateText.setVisibility(View.VISIBLE);
					mAudioPlay.setVisibility(View.GONE);
                } else if (1 == myMode) {
	                stateText.setVisibility(View.GONE);
					mAudioPlay.setVisibility(View.GONE);
                } else {
	                stateText.setVisibility(View.GONE);
					TextView mNickName = (TextView) (right.findViewById(R.id.id_nickname));
					MPListInfo info = getMicInfo(preview.getId());
					if (info != null && info.userInfo != null && info.userInfo.mNickName != null) {
						mNickName.setText(info.userInfo.mNickName);
					}
					mAudioPlay.setVisibility(View.VISIBLE);
	            }
	        }
        }
    }

    /**
     * Sizes the game view to the full width, with a height that keeps the game's mHeight/mWidth
     * ratio but never exceeds the screen. Example: a 1080x1920 screen and a 16x9 game give
     * 1080*9/16 = 607 px. A zero size falls back to the full height. Game-type content gets a
     * dimmed backdrop that catches touches; other content is transparent and lets touches through.
     */
    public void layoutGame(GameInfo gameInfo) {
        if (gameInfo != null) {
            gameLayout.setVisibility(View.INVISIBLE);
            WindowManager windowManager = getWindowManager();
            int height = windowManager.getDefaultDisplay().getHeight();
            int width = windowManager.getDefaultDisplay().getWidth();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
            params.width = width;
            if (gameInfo.mWidth != 0 && gameInfo.mHeight != 0) {
                // Multiplying before dividing keeps the integer result exact to the pixel.
                params.height = Math.min(height, width * gameInfo.mHeight / gameInfo.mWidth);
            } else {
                params.height = height;
            }
            if (gameInfo.mAlign == 0) {
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
            } else if (1 == gameInfo.mAlign) {
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            } else if (2 == gameInfo.mAlign) {
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            gameWebView.setLayoutParams(params);
            if (gameInfo.mType == GameInfo.TYPE_GAME) {
                gameLayout.setFocusable(true);
                gameLayout.setClickable(true);
                gameLayout.setBackgroundColor(Color.parseColor("#a8000000"));
            } else {
                gameLayout.setFocusable(false);
                gameLayout.setClickable(false);
                gameLayout.setBackgroundColor(Color.parseColor("#00000000"));
            }
            gameLayout.requestLayout();
        }
    }

	/**
	 * Logs out first, then explains the kick in a dialog. Only the last case offers a VIP upgrade
	 * through PurchaseClickListener; the other cases show a single OK.
	 */
	@Override
	public void onKickedOut(RoomMember member) {
		logoutRoom();
		String text;
		boolean isCancel = true;
		String msgRight;

		UserInfo user = UShowApp.getInstance().getUserInfo();
		if (user != null && member != null) {

			// A member whose uid matches selfMember's, or whose mUserType is 1, gets the
			// kickoff_byadmin text. Users with VIP type 1 or 2 get kickoff_torich.
			if (selfMember.mUserId == member.mUserId || 1 == member.mUserType) {
				text = String.format(getString(R.string.kickoff_byadmin), member.mNickName);
				isCancel = false;
				msgRight = getString(R.string.ok);
            } else if (1 == user.getVipType() || 2 == user.getVipType()) {
                text = String.format(getString(R.string.kickoff_torich), member.mNickName);
                isCancel = false;
                msgRight = getString(R.string.ok);
            } else {
				text = String.format(getString(R.string.kickoff_tovip), member.mNickName);
				msgRight = getString(R.string.updatetovip);
            }

            PromptDialog dialog = new PromptDialog(this, text, isCancel);
            dialog.setButtonTexts(getString(R.string.ok), msgRight);
            dialog.setLeftListener(new RoomDialogClickListener(this, dialog));
            if (isCancel) {
                dialog.setRightListener(new PurchaseClickListener(this, dialog, member, user));
            }
            dialog.show();
        }
    }

    public void setRoomNotice(String notice) {
		roomViewManager.loadUrl(notice);
	}

    /**
     * Pausing stops all players. Resuming reattaches this activity and re-syncs all three slots.
     * needsRelogin copies the argument, so onResume resumes the videos once and clears it.
     */
    public void setVideosPaused(boolean paused) {
        if (paused) {
            if (roomVideoManager != null) {
                roomVideoManager.stopAllVideos();
            }
        } else if (roomVideoManager != null) {
            roomVideoManager.setRoomActivity(this);
            switchMicPreview(new int[]{0, 1, 2});
        }
        needsRelogin = paused;
    }

    public Publish getPublisher() {
        return publisher;
    }

    /**
     * The dialog is created once for the room's hostId and then shown or opened for flag.
     */
    public void showGiftDialog(int flag) {
        if (giftDialog == null) {
            giftDialog = new SofaDialog(this, roomInfo.hostId);
        }
        if (flag < 1 && flag > 4) {
            giftDialog.show();
        } else {
            giftDialog.open(flag);
        }
    }

    @Override
    public void onSendPrivateMsgAck(int retCode, String retDesc) {
        privateChatView.sendSystemTip(retCode, retDesc);
    }

    /**
     * Game-type content is skipped in lite mode and clears gift effects first. layoutGame then
     * sizes the view, and the loading view appears for list-launched games that are not yet marked
     * shown before the url loads.
     */
    public void showGameView(GameInfo gameInfo) {
        if (gameInfo.isGameType()) {
            if (UShowApp.getInstance().isLiteMode()) {
                return;
            }
            if (giftEffectView != null) {
                giftEffectView.reset();
            }
        }
        layoutGame(gameInfo);
        if ((gameInfo.mIsFromGameList) && (gameInfo.isGameType()) && (!isGameLoaded(gameInfo))) {
            showGameLoading(true);
        }
        gameWebView.loadUrl(gameInfo.mH5Url);
    }

    @Override
    public void onUserBanned(RoomMember roomMember) {
        publicChatView.showBannedTip(roomMember);
    }

    /**
     * Scans up to the first LevelNode, remembering the last UserNode before it. A type 2 level
     * refreshes the anchor avatar when that user's uid equals startTime. A LevelNode that comes
     * before any UserNode does nothing.
     */
    public void handleLevelNodes(UserMsgRecvPacket packet) {
        if (packet == null || packet.getRoomMsg() == null) {
            return;
        }
        List<MsgNode> items = packet.getRoomMsg().items;
        int nodeSize = items.size();
        UserNode temp = null;
        for (int i = 0; i < nodeSize; i++) {
            if (LevelNode.class.isInstance(items.get(i))) {
                LevelNode levelNode = (LevelNode) items.get(i);
                if (levelNode.type == 2) {
                    if (temp != null && temp.member != null && temp.member.mUserId == roomInfo.startTime) {
                        int level = levelNode.level;
                        roomViewManager.refreshAnchorAvatar(level);
                    }
                }
                break;
            } else if (UserNode.class.isInstance(items.get(i))) {
                temp = (UserNode) items.get(i);
            }
        }
    }

	public void setTargetName(String name) {
		if (bottomPanel.getPanel() != null) {
			bottomPanel.getPanel().setWhoText(name);
		}
	}

    public void setPanelEnabled(boolean b) {
        if (this.bottomPanel.getPanel() != null) {
            this.bottomPanel.getPanel().setPrivateChecked(b);
        }
    }

    /**
     * A listed member with the same uid becomes the selection, and null is returned. Otherwise a
     * positive uid that is not the local user's is appended, selected and returned. uid 0 matches
     * the all-members entry.
     */
    public RoomMember setSelectedMember(RoomMember member) {
        if (member != null) {
            long userId = member.mUserId;
            UserInfo user = UShowApp.getInstance().getUserInfo();
            int count = memberList.size();
            for (int i = 0; i < count; i++) {
                if (((RoomMember) memberList.get(i)).mUserId == userId) {
                    selectedMember = (RoomMember) memberList.get(i);
                    bottomPanel.getPanel().setWhoText(selectedMember.mNickName);
                    return null;
                }
            }
            // uid 0, negative uids and the local user's own uid are never appended.
            if (userId > 0L && userId != user.getUid()) {
                selectedMember = member;
                memberList.add(member);
                bottomPanel.getPanel().setWhoText(selectedMember.mNickName);
                return selectedMember;
            }
            return null;
        }
        return null;
    }

    /**
     * Same pattern as showGiftDialog, for the ParkingDialog of hostId.
     */
    public void showGuessDialog(int flag) {
        if (guessDialog == null) {
            guessDialog = new ParkingDialog(this, roomInfo.hostId);
        }
        if (flag < 1 && flag > 4) {
            guessDialog.show();
        } else {
            guessDialog.open(flag);
        }
    }

    /**
     * retCodes 4 and 3 post notices in public chat, 3 with an upgrade link. 0 and 6 show toasts.
     * Any other code shows retDesc in public chat.
     */
    @Override
    public void onKickAck(int retCode, String retDesc) {
        if (retCode == 4) {
			if (publicChatView != null) {
                publicChatView.sendMsg(getString(R.string.kicklowvip), null, null);
            }
		} else if (retCode == 3) {
			if (publicChatView != null) {
				publicChatView.sendMsg(getString(R.string.kickneedvip), "http://kick_upgrade.com", getString(R.string.clickupdate));
            }
		} else if (retCode == 0) {
            UShowHelper.showToast(getString(R.string.kickok), 2000);
		} else if (retCode == 6) {
			UShowHelper.showToast(getString(R.string.kicked), 2000);
		} else {
			if (publicChatView != null) {
				publicChatView.sendMsg(retDesc, null, null);
			}
		}
	}

    public void updateGiftDialog(UserMsgRecvPacket packet) {
        if (giftDialog != null) {
            giftDialog.updateSeat(packet);
        }
    }

    /**
     * isShow true moves from public to private. isShow false moves from private to public and
     * clears the unread count. Either call does nothing when the mode is already the target.
     */
    public void setPublicChatMode(boolean isShow) {
        if (isShow && chatMode == CHAT_MODE_PUB) {
            setChatMode(CHAT_MODE_PRI);
            chatTypeText.setBackgroundResource(R.drawable.goto_public_chat);
            chatTypeLine.setBackgroundResource(R.drawable.goto_public_chat_line);
            chatTypeText.setText(getResources().getString(R.string.goto_public_chat));
        } else if (!isShow && chatMode == CHAT_MODE_PRI) {
            setChatMode(CHAT_MODE_PUB);
            unreadPrivateCount = 0;
            chatTypeText.setBackgroundResource(R.drawable.goto_private_chat);
            chatTypeLine.setBackgroundResource(R.drawable.goto_private_chat_line);
            chatTypeText.setText(getResources().getString(R.string.goto_private_chat));
        }
    }

	@Override
	public void onRoomLocked() {
		UShowHelper.showToast(getString(R.string.roomlocked), 2000);
		exitRoom();
	}

	/**
	 * A back key-down is used for the first of these that applies: close the face panel, hide the
	 * bottom panel, or close a visible game or its loading view. Only otherwise does the default
	 * dispatch reach onBackPressed.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (bottomPanel.getPanel().isFacePanelShown()) {
				bottomPanel.getPanel().setFacePanelVisible(View.GONE);
			} else if (isShowingOverlay) {
				togglePanel(false);
			} else if (this.gameLayout.getVisibility() == View.VISIBLE
					|| this.gameLoadingView.getVisibility() == View.VISIBLE) {
				closeGame();
			} else {
				ret = super.dispatchKeyEvent(event);
			}
		} else {
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}

	/**
	 * A touch-down above the input rect closes the face panel. The event is still dispatched as
	 * usual.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				int y = (int) ev.getY();
				if (bottomPanel.getPanel().isFacePanelShown()) {
					if (y < bottomPanel.getPanel().getInputRect().top) {
						bottomPanel.getPanel().setFacePanelVisible(View.GONE);
					}
				}
				break;
			}
			default:
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

    /**
     * 0 maps to main and 1 to second; every other value, including -1, maps to third.
     */
    public VideoPreview getVideoPreview(int mic) {
    	VideoPreview ret = null;
        switch (mic) {
            case 0: {
                ret = getVideoMain();
                break;
            }
            case 1: {
                ret = getVideoSecond();
                break;
            }
            default: {
                ret = getVideoThird();
                break;
            }
        }
        return ret;
    }

	/**
	 * Same handling as onKickAck, but the already-done toast uses code 5 instead of 6.
	 */
	@Override
	public void onBanAck(int retCode, String retDesc) {
        if (retCode == 4) {
			if (publicChatView != null) {
                publicChatView.sendMsg(getString(R.string.banlowvip), null, null);
            }
        } else if (retCode == 3) {
			if (publicChatView != null) {
				publicChatView.sendMsg(getString(R.string.banneedvip), "http://shutup_upgrade.com", getString(R.string.clickupdate));
            }
		} else if (retCode == 0) {
			UShowHelper.showToast(getString(R.string.banok), 2000);
		} else if (retCode == 5) {
			UShowHelper.showToast(getString(R.string.baned), 2000);
		} else {
			if (publicChatView != null) {
				publicChatView.sendMsg(retDesc, null, null);
			}
		}
	}

    public void updateGuessDialog(UserMsgRecvPacket packet) {
        if (guessDialog != null) {
            guessDialog.updateSeat(packet);
        }
    }

    /**
     * The progress text starts at "0%". GameLoadingChromeClient is wired to the same web view in
     * onCreate.
     */
    public void showGameLoading(boolean show) {
        if (show) {
            gameLoadingView.setVisibility(View.VISIBLE);
            gameLoadingText.setText(String.format(getString(R.string.game_loading_text), "0%"));
            gameLoadingCircle.startAnimation(AnimationUtils.loadAnimation(this, R.anim.dialog_loading));
        } else {
            gameLoadingView.clearAnimation();
            gameLoadingView.setVisibility(View.GONE);
        }
    }

    /*
     * 更新到member list,满足用户正在聊天中可以接收到礼物的更新.
     */
    public boolean addOnlineMember(RoomMember ext) {
    	// Returns true for a uid already present, so callers treat it as a valid target. Null, a
    	// uid of 0 or less, and the local uid are refused with false.
    	if (ext == null) {
        	return false;
		}
        long userId = ext.mUserId;
        RoomMember member;
		int count = this.onlineMembers.size();

        for (int i = 0; i < count; i++) {
        	member = (RoomMember) (this.onlineMembers.get(i));
            if (member.mUserId == userId) {
                return true;
		    }
        }
        UserInfo user = UShowApp.getInstance().getUserInfo();
        if (userId <= 0L || userId == user.getUid()) {
			return false;
		}
        // New members go to the front. The first member of an empty list also becomes the chat
        // target.
        this.onlineMembers.add(0, ext);
        if (this.onlineMembers.size() == 1) {
            this.chatTargetMember = ext;
        }
		return true;
	}

    public int getLoginCode() {
		return loginCode;
	}

    /**
     * Sets the target for both new and already-listed members, and returns null when
     * addOnlineMember refuses.
     */
    public RoomMember setChatTargetMember(RoomMember member) {
        if (addOnlineMember(member)) {
            chatTargetMember = member;
            return chatTargetMember;
        } else {
            return null;
        }
    }

	public void refreshMicItem(int idx) {
		refreshVideoLayout();
		if (roomVideoManager != null) {
			roomVideoManager.stopLiveVideo(getVideoPreview(idx));
		}
	}

	@Override
    public void onMicChnSwitchAck(int retCode, String retDesc) {
        micListManager.onMicChnSwitchAck(retCode, retDesc);
    }

    public void setLyricVisible(boolean isShow) {
        if (lyricView != null) {
            lyricView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

	public int getRoomType() {
        return roomInfo.fansCount;
    }

    /**
     * Unknown preview ids map to slot 0. Returns null before micListManager exists.
     */
    public MPListInfo getMicInfo(int previewId) {
        MPListInfo info;
        if (micListManager == null) {
            info = null;
        } else {
            int mic = 0;
            if (R.id.id_video_main == previewId) {
                mic = 0;
            } else if (R.id.id_video_second == previewId) {
                mic = 1;
            } else if (R.id.id_video_third == previewId) {
                mic = 2;
            }
            info = micListManager.findPlayByPosition(mic);
        }
        return info;
    }

    @Override
    public void onMicOpAck(int retCode, String retDesc) {
        micListManager.onMicOpAck(retCode, retDesc);
    }

    /**
     * Edits the member in place. mTitleId becomes 1 for the startTime uid or for a cached position
     * of 1. The local user with a positive VIP type takes their own type; anyone else with a
     * cached sequence above 0 gets the cached sequence and flags in mVipId and vipType.
     */
    public void fillMemberInfo(RoomMember ext) {
        if (ext != null) {
            if (getCurrentRoomInfo().getStartTime() == ext.mUserId) {
                ext.mTitleId = 1;
            } else {
                RoomStatus member = getMemberCache(ext.mUserId);
                if (member != null && member.position == 1) {
                    ext.mTitleId = 1;
                }
            }
            UserInfo user = UShowApp.getInstance().getUserInfo();
            if (user.getUid() == ext.mUserId && user.getVipType() > 0) {
                ext.mVipId = user.getVipType();
            } else {
                RoomStatus cache2 = getMemberCache(ext.mUserId);
                if (cache2 != null && cache2.sequence > 0) {
                    ext.mVipId = cache2.sequence;
                    ext.vipType = cache2.flags;
                }
            }
        }
    }

    public int getRoleFlags() {
        return roleFlags;
    }

    /**
     * Upserts by uid, storing mTitleId in position, mVipId in sequence and vipType in flags;
     * fillMemberInfo reads them back. It does nothing for null or before enterRoom.
     */
    public void cacheMemberInfo(RoomMember member) {
        if (memberCache != null && member != null) {
            long uid = member.mUserId;
            int sequence = member.mVipId;
            int type = member.mTitleId;
            int flag = member.vipType;

            for (int i = 0; i < memberCache.size(); i++) {
                RoomStatus cache = (RoomStatus) memberCache.get(i);
                if (cache != null && cache.timestamp == uid) {
                    cache.position = type;
                    cache.sequence = sequence;
                    cache.flags = flag;
                    return;
                }
            }
            RoomStatus cache = new RoomStatus(this);
            cache.timestamp = uid;
            cache.position = type;
            cache.sequence = sequence;
            cache.flags = flag;
            memberCache.add(cache);
        }
    }

    public boolean isLive() {
	    return hasLiveStream;
	}

    public int getTabId() {
	    return tabId;
	}

    /**
     * Example: a width of 720 px gives (int)(720/4*3) = 540 px.
     */
    public int getVideoHeight() {
        int[] screen = getScreenSize();
        int retHeight = (int) (screen[0] / 4.0f * 3);
        return retHeight;
    }

    /**
     * Example: a width of 1080 px gives 720 px, the main preview's width beside the two side
     * previews.
     */
    public int getSideWidth() {
        int[] screen = getScreenSize();
        int ret = (int) (screen[0] * 2.0f / 3);
        return ret;
    }

    public int getScreenWidth() {
        int[] screen = getScreenSize();
        return screen[0];
    }

    /**
     * Top of the window's visible frame, which is the space above the window content.
     */
    public int getStatusBarHeight() {
        Rect outRect = new Rect();
        this.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        return outRect.top;
    }

    public void showMemberPopup() {
        if (memberListPopup == null) {
            memberListPopup = new RoomMemberListPopup(this);
        }
        if (!memberListPopup.isShowing()) {
            memberListPopup.showAtLocation((View) findViewById(R.id.id_chat_rootview), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
	}

    /**
     * Callers return the chosen list index as resultCode, so negative codes such as RESULT_OK (-1)
     * and missing data are ignored. select_type 10011 picks a chat target and leaves private mode
     * when that target has uid 0. 10012 picks a gift target, 10013 the gift count, and 10014 a
     * guess input value. 77 exits the room.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode >= 0 && data != null) {
            int selectType = data.getIntExtra("select_type", 0);
            if (10011 == selectType) {
                if (memberList != null && memberList.size() > resultCode) {
                    RoomMember member = (RoomMember) memberList.get(resultCode);
                    if (member.mNickName != null) {
                        bottomPanel.getPanel().setWhoText(member.mNickName);
                        selectedMember = member;
                        if (CHAT_MODE_PRI == chatMode && 0L == selectedMember.mUserId) {
                            toggleChatMode();
                        }
                    }
                }
            } else if (10012 == selectType) {
                if (onlineMembers != null && onlineMembers.size() > resultCode) {
                    RoomMember member = (RoomMember) onlineMembers.get(resultCode);
                    if (member.mNickName != null) {
                        bottomPanel.getPanel().setGiftTarget(member.mNickName);
                        chatTargetMember = member;
                    }
                }
            } else if (10013 == selectType) {
                if (GiftNumDialog.giftNums != null && GiftNumDialog.giftNums.size() > resultCode) {
                    String num = (String) GiftNumDialog.giftNums.get(resultCode);
                    if (num != null) {
                        bottomPanel.getPanel().setGiftText(num);
                    }
                }
            } else if (10014 == selectType) {
                if (GiftNumDialog.giftNums != null && GiftNumDialog.giftNums.size() > resultCode) {
                    String num = (String) GiftNumDialog.giftNums.get(resultCode);
                    if (num != null) {
                        int guessId = data.getIntExtra("guessid", 0);
                        guessPanel.setInputValue(guessId, num);
                    }
                }
            } else if (REQUEST_CODE_GRABCLAW == selectType) {
                exitRoom();
            }
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    /**
     * Two presses within 2000 ms exit. Example: presses at t=0 and t=1500 leave the room, while a
     * second press at t=2500 only shows the toast again.
     */
    @Override
    public void onBackPressed() {
        if (System.currentTimeMillis() - lastBackPressTime < 2000L) {
            exitRoom();
        } else {
            UShowHelper.showToast(getString(R.string.again_one_clickroom), 2000);
            lastBackPressTime = System.currentTimeMillis();
        }
    }

    /**
     * The lyric button searches lyrics for the current music. Other views route to their panels.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.music_lyric_btn: {
                MusicManager musicManager = MusicManager.getInstance(this);
                musicManager.searchLyric(this, musicManager.getCurrentMusic(), true);
                break;
            }
            case R.id.chat_type:
                toggleChatMode();
                break;
            case R.id.id_new_guide_close:
                guideView.setVisibility(View.GONE);
                markFirstOnMicDone();
                break;
            case R.id.id_speaker:
                if (!UShowHelper.showTipDialogRes(this, R.string.visitor_dialog_tip1, 0)) {
                    SendFullBroadcastActivity.start(this, speakerFlipper.getTotalCount(), roomInfo.hostId);
                }
                break;
            case R.id.room_tab_chat:
                StatisticsReporter.reportRoomTabClick(1);
                togglePanel(true);
                break;
            case R.id.room_tab_gift:
                StatisticsReporter.reportRoomTabClick(2);
                bottomPanel.getPanel().showGiftWindow();
                break;
            case R.id.room_tab_mic:
                // The mic tab closes the first-time guide and marks it done, refuses portrait
                // rooms with a toast, and opens the mic panel unless a visitor tip is shown.
                if (guideView.getVisibility() == View.VISIBLE) {
                    guideView.setVisibility(View.GONE);
                    markFirstOnMicDone();
                }
                if (roomInfo.isPortrait()) {
                    UShowHelper.showToast(getString(R.string.room_mic_not_support), 2000);
                    break;
                }
                if (!UShowHelper.showTipDialogRes(this, R.string.visitor_dialog_tip1, 0)) {
                    showMicPanel();
                }
                break;
            case R.id.room_tab_treasure:
                StatisticsReporter.reportRoomTabClick(4);
                // A new treasure popup is built on each tap unless one is already showing.
                if (treasurePanel != null && treasurePanel.isShowing()) {
                    break;
                }
                treasurePanel = new TreasureMenuPopup(this);
                treasurePanel.showAtLocation((View) findViewById(R.id.id_chat_rootview), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.room_tab_friend: {
                StatisticsReporter.reportRoomTabClick(5);
                Intent intent = new Intent(this, MyHomeActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    /**
     * roomInfo must exist with the intent's id before initRoomMembers and layoutVideos read it.
     * The receivers registered here are unregistered in onDestroy. Entering the room is left to
     * onResume, which sees currentUserId 0.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_chatroom);
        anchorAttention = false;
        getResources().getDisplayMetrics();
        gameWebView = (H5GameWebView) findViewById(R.id.id_gameswebview);
        gameLoadingView = findViewById(R.id.id_game_loading);
        gameLoadingText = (TextView) findViewById(R.id.id_loading_progress);
        gameLoadingCircle = (ImageView) findViewById(R.id.loading_circle_iv);
        gameLayout = (RelativeLayout) findViewById(R.id.id_game_lay);
        videoMain = (VideoPreview) findViewById(R.id.id_video_main);
        videoSecond = (VideoPreview) findViewById(R.id.id_video_second);
        videoThird = (VideoPreview) findViewById(R.id.id_video_third);
        videoMain.setZOrderOnTop(false);
        videoSecond.setZOrderOnTop(false);
        videoThird.setZOrderOnTop(false);
        videoMainLayout = findViewById(R.id.id_video_main_lay);
        videoSecondLayout = findViewById(R.id.id_video_second_lay);
        videoThirdLayout = findViewById(R.id.id_video_third_lay);
        friendMsgNumText = (TextView) findViewById(R.id.friend_msg_num_tv);
        UnreadBadgeManager.attachBadge(friendMsgNumText);
        levelView = new LevelPopup(this, 60);
        speakerFlipper = (SpeakerFilpper) findViewById(R.id.speaker_content);
        chatTypeText = (TextView) findViewById(R.id.chat_type);
        chatTypeText.setOnClickListener(this);
        chatBgView = (ImageView) findViewById(R.id.id_chatroom_bg);
        // A missing extra gives room id 0.
        long roomId = getIntent().getLongExtra(EXTRA_ROOMID, 0L);
        tabId = getIntent().getIntExtra("tabid", 0);
        roomInfo = new LiveRoomInfo();
        roomInfo.hostId = roomId;
        roomInfo.startTime = roomId;
        currentRoomId = roomId;
        initRoomMembers();
        layoutVideos();
        initTabs();
        getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.chatbg_Color));
        ImageWorker.getInstance().clearCache();
        RelativeLayout effectLayout = (RelativeLayout) findViewById(R.id.layout_effect);
        giftEffectView = new GiftEffectView(this, effectLayout);
        gameManager = new H5GameManager(this);
        gameWebView.setWebChromeClient(new GameLoadingChromeClient(this));
        gameWebView.setListener(new GameCallback(this));
        eventReceiver = new EventNotify(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("roommember_click_event");
        filter.addAction("android.intent.action.SCREEN_OFF");
        filter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        filter.addAction("SKIP_TO_LOGIN");
        filter.addAction("GIFT_SUBMIT_EVENT");
        registerReceiver(eventReceiver, filter);
        registerReceiver(phoneStateReceiver, new IntentFilter("android.intent.action.PHONE_STATE"));
        sofaAnimView = (ImageView) findViewById(R.id.sofa_anim_view);
        publicInfoSent = false;
        tipsSent = false;
        bottomPanel = new ChatPopupWindow(this);
        micListManager = new MicPopupWindow(this);
        setPanelEnabled(false);
        startRefreshTimer();
        MusicManager.getInstance(this).addListener((MusicActionListener) this);
        lyricView = (MusicLyricSurfaceView) findViewById(R.id.music_lyric_sv);
        lyricPanel = findViewById(R.id.music_lyric_btn);
        lyricPanel.setOnClickListener(this);
        guideView = findViewById(R.id.id_new_guide);
        if (isFirstOnMic()) {
            guideView.setVisibility(View.VISIBLE);
            findViewById(R.id.id_new_guide_close).setOnClickListener(this);
        }
        chatTypeLine = (ImageView) findViewById(R.id.chat_type_line);
    }

    /**
     * Logs out before stopping publishing and unregistering receivers, and clears both handlers so
     * no queued message runs against released views. MusicManager's listener is removed before it
     * is released.
     */
    @Override
    protected void onDestroy() {
        UnreadBadgeManager.detachBadge(friendMsgNumText);
        dismissFloatIcon();
        logoutRoom();
        if (bottomPanel != null) {
            bottomPanel.dismiss();
        }
        if (memberListPopup != null) {
            memberListPopup.dismiss();
        }
        if (micListManager != null && micListManager.isShowing()) {
            micListManager.dismiss();
        }
        stopPublish();
        unregisterReceiver(phoneStateReceiver);
        unregisterReceiver(eventReceiver);
        bottomPanel.getPanel().destroyGiftWindow();
        levelView.dismiss();
        stopRefreshTimer();
        GiftSendManager.getInstance().reset();
        UShowApp.getInstance().getGiftState().clearGiftImages();
        publicChatView.onDestroy();
        privateChatView.onDestroy();
        roomViewManager.release();
        if (giftEffectView != null) {
            giftEffectView.release();
            giftEffectView = null;
        }
        if (gameManager != null) {
            gameManager.release();
            gameManager = null;
        }
        if (gameWebView != null) {
            gameWebView.destroy();
            gameWebView = null;
        }
        if (messageDialog != null) {
            messageDialog.releaseGifs();
        }
        // Removes every pending callback and message.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (MusicManager.getInstance((ChatRoomActivity) null) != null) {
            MusicManager.getInstance((ChatRoomActivity) null).removeListener(this);
            MusicManager.getInstance((ChatRoomActivity) null).release();
        }
        super.onDestroy();
    }

    /**
     * The same id, or 0, keeps the current room. A different id logs out of the old room, stops
     * its players, resets the one-shot flags and unread count, and rebuilds the panel. Resetting
     * currentUserId to 0 makes the following onResume call enterRoom for the new room.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        long roomId = intent.getLongExtra(EXTRA_ROOMID, 0L);
        tabId = intent.getIntExtra("tabid", 0);
        LogUtil.log(TAG, "onNewIntent" + roomId + "roomInfo " + roomInfo.hostId);
        if (roomId > 0L && roomId != roomInfo.hostId) {
            roomInfo = new LiveRoomInfo();
            roomInfo.hostId = roomId;
            roomInfo.startTime = roomId;
            currentRoomId = roomId;
            try {
                UShowApp.getInstance().getRoomClient().logoutRoom();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (roomVideoManager != null) {
                roomVideoManager.stopAllVideos();
            }
            currentUserId = 0L;
            publicInfoSent = false;
            tipsSent = false;
            unreadPrivateCount = 0;
            resetRoom();
        }
    }

    @Override
    protected void onPause() {
        // Logs out only when finishing, because a plain pause such as a trip to another screen
        // keeps the room.
        if (isFinishing()) {
            logoutRoom();
        }
        isPaused = true;
        dismissFloatIcon();
        super.onPause();
    }

    /**
     * A pending disconnect prompt takes precedence over everything. Otherwise anchorAttention is
     * copied into roomInfo.locked, then exactly one of these runs: restore players after charging,
     * resume paused videos, first entry, or re-entry after an account change.
     */
    @Override
    public void onResume() {
        super.onResume();
        showFloatIcon();
        isPaused = false;
        if (disconnectDialog != null) {
            disconnectDialog.show();
        } else {
            boolean locked = anchorAttention;
            if (locked != roomInfo.locked) {
                roomInfo.locked = locked;
                roomViewManager.setRoomInfo(roomInfo);
            }
            // Recreates a player only for previews that checkVideoAvailable allows.
            if (needsRestore) {
                if (roomVideoManager != null) {
                    roomVideoManager.setRoomActivity(this);
                    if (roomVideoManager.checkVideoAvailable(videoMain)) {
                        roomVideoManager.createLiveVideo(videoMain);
                    }
                    if (roomVideoManager.checkVideoAvailable(videoSecond)) {
                        roomVideoManager.createLiveVideo(videoSecond);
                    }
                    if (roomVideoManager.checkVideoAvailable(videoThird)) {
                        roomVideoManager.createLiveVideo(videoThird);
                    }
                }
                needsRestore = false;
            } else {
                long userId = UShowApp.getInstance().getUserInfo().getUid();
                LogUtil.log(TAG, "onResume userId " + userId + "curUserId " + currentUserId);
                // The order matters: paused videos resume before any uid check, so a pause never
                // causes a re-entry.
                if (needsRelogin) {
                    setVideosPaused(false);
                } else if (currentUserId == 0L) {
                    currentUserId = userId;
                    enterRoom();
                } else if (currentUserId != userId) {
                    // the logged-in account changed, so enter the room again
                    fixUrlLoaded = false;
                    currentUserId = userId;
                    if (roomVideoManager != null) {
                        roomVideoManager.stopAllVideos();
                    }
                    try {
                        UShowApp.getInstance().getRoomClient().logout();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    enterRoom();
                }
            }
        }
    }

    /**
     * Leaving for the charge screen keeps the room: its players are restored on return.
     */
    public void setLeavingForCharge(boolean leaving) {
        needsRestore = leaving;
    }

    public void closeMicPanel() {
        if (micListManager != null && micListManager.isShowing()) {
            micListManager.dismiss();
        }
    }

    /**
     * Mic changes made in the panel may change which previews show.
     */
    public void onMicWindowDismiss() {
        refreshVideoLayout();
    }

    /**
     * A new player draws into its preview, which becomes visible.
     */
    public void onVideoCreated() {
        refreshVideoLayout();
    }

    /**
     * Gift effects give way to a running game.
     */
    public boolean shouldHideGiftEffects() {
        return isGameActive();
    }

    /**
     * Type 8 room messages: a parking space changed hands.
     */
    public void showNoticeMsg(UserMsgRecvPacket packet) {
        updateGuessDialog(packet);
    }

    /**
     * Type 7 room messages: a sofa seat changed hands.
     */
    public void showEventMsg(UserMsgRecvPacket packet) {
        updateGiftDialog(packet);
    }

    /**
     * Input stays closed while the room is still loading.
     */
    public boolean isInputBlocked() {
        return loadingDialog != null;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void hideChatViews() {
	    publicChatView.setChatLarge(false);
	    privateChatView.setChatLarge(false);
	    bottomPanel.reload();
	}

	public void showMicPanel() {
        if (!micListManager.isShowing()) {
			micListManager.show();
		}
	}

    public void showRankPopup() {
        if (rankPopup == null) {
            rankPopup = new GamePopup(this);
        }
        if (!rankPopup.isShowing()) {
            rankPopup.showAtLocation((View) findViewById(R.id.id_chat_rootview), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    public boolean isGameActive() {
        if (gameManager == null || gameManager.getCurrentGame() == null) {
            return false;
        }
        if (gameManager.getCurrentGame().isGameType()) {
            return true;
        }
        return false;
    }

    /**
     * Loads a blank page and stops loading before hiding the layout and stopping the game in the
     * manager.
     */
    public void closeGame() {
        this.gameWebView.loadUrl("about:blank");
        this.gameWebView.clearView();
        this.gameWebView.stopLoading();
        this.gameLayout.setVisibility(View.INVISIBLE);
        this.gameManager.stopGame();
	}

	/**
	 * Width and height in pixels of the default display, in that order.
	 */
	public int[] getScreenSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int[] re = {metrics.widthPixels, metrics.heightPixels};
        return re;
    }

    public VideoPreview getVideoMain() {
        return videoMain;
    }

    public VideoPreview getVideoSecond() {
        return videoSecond;
    }

    public VideoPreview getVideoThird() {
        return videoThird;
    }

    public ArrayList getMemberList() {
        return memberList;
    }

    public RoomMember getSelectedMember() {
        return selectedMember;
    }
}
