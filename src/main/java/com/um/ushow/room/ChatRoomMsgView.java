/*
 * Drives the room's public chat panel: incoming room packets are filtered by message type,
 * appended to a web-view-backed message processor, and routed to gift effects, notices, events or
 * an H5 game. Text coming back through the chat callback is matched against marker strings and
 * turned into in-app actions such as store, seat, parking or game screens, or else opened as a
 * link. attachActivity must run first, because it finds the chat panel and then builds the views
 * and the ChatMsgProcesser that most other methods use. The fade helpers share one AlphaAnimation
 * field with FadeAnimationListener, which hides the views when a fade-out ends.
 */
package com.um.ushow.room;

import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.um.ushow.UShowApp;
import com.um.ushow.account.SetUserNameActivity;
import com.um.ushow.data.GameInfo;
import com.um.ushow.data.GiftInfo;
import com.um.ushow.data.H5GameNode;
import com.um.ushow.data.MsgNode;
import com.um.ushow.data.PropNode;
import com.um.ushow.data.RoomMember;
import com.um.ushow.data.RtfMsg;
import com.um.ushow.data.UserInfo;
import com.um.ushow.data.UserNode;
import com.um.ushow.dialog.RenewDialog;
import com.um.ushow.game.STIslandActivity;
import com.um.ushow.main.StoreActivity;
import com.um.ushow.room.gift.effect.BoxAnimView;
import com.um.ushow.room.gift.effect.GiftEffectChecker;
import com.um.ushow.room.gift.effect.GiftEffectView;
import com.um.ushow.statistics.StatisticsReporter;
import com.um.ushow.tcppacket.RoomUserLoginNtfPacket;
import com.um.ushow.tcppacket.UserMsgRecvPacket;
import com.um.ushow.util.AppUtil;
import com.um.ushow.util.LogUtil;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

import java.lang.reflect.Method;
import java.net.URLDecoder;

import org.json.JSONObject;

public class ChatRoomMsgView implements RoomChatCallback {
	
	protected ChatRoomActivity activity;

	protected TextView spaceView;
	protected WebView webView;
	protected View shadowView;
	protected View publicChatView;
	/**
	 * Created in initViews; every method except onResume and onPause uses it without a null check.
	 */
	protected ChatMsgProcesser msgProcessor=null;
	/**
	 * Built lazily by showMemberMenu and reused for every later member.
	 */
	protected RoomMemberPopMenu memberPopMenu = null;
	
	
	/**
	 * The fade in progress, if any; it is replaced on each fadeView call and cleared on pause.
	 */
	protected AlphaAnimation fadeAnimation;
	
	/**
	 * False until the first accepted message after initViews; it gates the unread counter so that
	 * first message is not counted.
	 */
	protected boolean msgShown;
	
	
	/**
	 * Resizes the spacer view of the chat panel; callers pass pixels, as setChatLarge does.
	 */
	private void setChatHeight(int height) {
		ViewGroup.LayoutParams layoutParams = spaceView.getLayoutParams();
		layoutParams.height = height;
		spaceView.setLayoutParams(layoutParams);
	}
	
	/**
	 * A null member shows nothing. The popup is created once and reused; member and content are
	 * set again on each call, so the constructor's arguments only matter for the first show.
	 */
	private void showMemberMenu(RoomMember member, String content) {
		LogUtil.log("Public", "ShowRoomPopWindow member " + member);
		if (null == member) {
			return;
		}
		if (null == memberPopMenu) {
			memberPopMenu = new RoomMemberPopMenu(activity, member, content);
		}
		memberPopMenu.setContent(content);
		LogUtil.log("Public", "ShowRoomPopWindow mRoomPopMenu "
				+ memberPopMenu);
		memberPopMenu.setMember(member);
		memberPopMenu.showAtLocation(
				(View) activity.findViewById(R.id.id_chat_rootview), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
				0, 0);
	}
	
	/**
	 * Only the first H5GameNode in the packet is used; its JSON is parsed into a GameInfo and
	 * loaded. Any failure, bad JSON included, is printed and dropped.
	 */
	private void handleGameMsg(UserMsgRecvPacket packet){
		try {
			if (null != packet) {
				H5GameNode gameNode = null;
				for (int i = 0; i < packet.getRoomMsg().items.size(); i++) {
					MsgNode node = (MsgNode) packet.getRoomMsg().items.get(i);
					if (node instanceof H5GameNode) {
						gameNode = (H5GameNode) node;
						break;
					}	
				}
				if (null != gameNode) {
					GameInfo gameInfo = new GameInfo();
					gameInfo.parser(new JSONObject(gameNode.json));
					//开始游戏
					activity.loadGame(gameInfo, false);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Builds a gift description from the packet and hands it to the gift effect view, unless
	 * effects are hidden or no effect view exists.
	 */
	private void handleGiftMsg(UserMsgRecvPacket packet) {

		if (activity.shouldHideGiftEffects()) {
			return;
		}
		
		GiftEffectView giftEffectView = activity.getGiftEffectView();
		if (null == giftEffectView) {
			return;
		}
		
		PropNode propNode = null;
		UserNode userNode = null;
		UserNode wearUserNode = null;
		
		// The first UserNode is taken as the sender and the second as the receiver; later ones are
		// ignored, and the last PropNode wins.
		for(int i = 0;i<packet.getRoomMsg().items.size();i++)
		{
			MsgNode node = (MsgNode)packet.getRoomMsg().items.get(i);
			if( node instanceof UserNode )
			{
				if( userNode != null )
				{
					if( wearUserNode == null )
						wearUserNode = (UserNode)node;
					continue;
				}
				userNode = (UserNode)node;
			}
			else if( node instanceof PropNode )
			{
				propNode = (PropNode)node;
			}
		}
		
		if( propNode != null)
		{
			RtfMsg rtfMsg = new RtfMsg();
			if( userNode != null )
			{
				rtfMsg.setmUserID(userNode.member.mUserId);
				rtfMsg.setmUserName(userNode.member.mNickName);
			}
			
			if( wearUserNode != null )
			{
				rtfMsg.setmDesUserID(wearUserNode.member.mUserId);
				rtfMsg.setmDesUserName(wearUserNode.member.mNickName);
			}
			
			rtfMsg.setmDisplayID(propNode.id);
			rtfMsg.setmDisplayName(propNode.name);
			rtfMsg.setmDisplayNum(propNode.count);
			rtfMsg.setmDisplayChar(propNode.url);
			
			GiftInfo giftInfo = new GiftInfo();
			giftInfo.setmGifUrl(propNode.gifUrl);
			giftInfo.setmEffectUrl(propNode.androidFlash);
			giftInfo.setmId(propNode.id);
			giftInfo.setmImageUrl(propNode.url);
			
			// Classify 29 maps to gift type 1; every other classify maps to 0.
			if(propNode.classify==29){
				giftInfo.setmGiftType(1);
			}else{
				giftInfo.setmGiftType(0);
			}
			//类型 4 的消息有 GIF 时按 GIF 特效播放
			if(packet.getMsgType()==4&&!TextUtils.isEmpty(giftInfo.getmGifUrl())){
				giftInfo.setmGiftType(3);
				giftInfo.setmEffectUrl(giftInfo.getmGifUrl());
				// Forcing prop type 2 sends this case down the first branch below; a type-4 packet
				// with a GIF gets gift type 3 and, since the effect URL now holds the GIF,
				// dispatch mode 4.
				propNode.type=2;
			}
			
			// Dispatch mode by prop type: 2 uses mode 4 when an effect URL exists, else mode 1 if
			// there is a GIF; 1 uses mode 2 for counts GiftEffectChecker accepts; 3 uses mode 3
			// for box types BoxAnimView accepts. Other prop types play nothing.
			if( propNode.type == 2 )
			{
				if(!TextUtils.isEmpty(giftInfo.getmEffectUrl()))
					giftEffectView.dispatchEffect(giftInfo, rtfMsg, 4);
				else if(!TextUtils.isEmpty(propNode.gifUrl))
					giftEffectView.dispatchEffect(giftInfo, rtfMsg,1 );
			}
			else if( propNode.type == 1 )
			{
				if( GiftEffectChecker.isValidCount(propNode.count) )
				{
					giftEffectView.dispatchEffect(giftInfo, rtfMsg, 2);
				}
			}
			else if( propNode.type == 3 )
			{
				// A non-empty mobile image URL replaces the prop image for box effects.
				if(!TextUtils.isEmpty(propNode.mobiUrl))
				giftInfo.setmImageUrl(propNode.mobiUrl);
				if(BoxAnimView.isValidBoxType(propNode.count)){
					
					giftEffectView.dispatchEffect(giftInfo, rtfMsg, 3);
					
				}
				
			}
		}
	}
	
	@Override
	public void onClose() {
		
	}
	
	/**
	 * Type 5 shows the fixed mute string and ignores tip; type 0 or an empty tip shows nothing;
	 * any other type shows the tip as a line with no link target.
	 */
	public void sendSystemTip(int type, String tip) {
		if(5 == type) {
			String tip_nomal = activity.getString(R.string.shutup_chat);
			sendMsg(tip_nomal, null, null);
		} else if( type != 0 && !TextUtils.isEmpty(tip) )
			msgProcessor.appendLink(tip, null, null);
	}

	/**
	 * Does nothing when no user info is loaded. A ban by the member whose id equals the room id,
	 * or by a member of user type 1, gets the admin text; otherwise viewers of vip type 1 or 2 get
	 * one text, and all others get an upgrade link whose marker is one onTextSend sends to the
	 * store.
	 */
	public void showBannedTip(RoomMember banManager) {
		String tip = null;
		String url = null;
		String buttontext_tip = null;
		UserInfo user = UShowApp.getInstance().getUserInfo();
		if( user != null ) {
			if(activity.getRoomId() ==banManager.mUserId || 1 == banManager.mUserType ) {
				tip = String.format(activity.getString(R.string.chatbannedbyadmin), banManager.mNickName);
			} else if(1 == user.getVipType() ||  2 == user.getVipType()) {
				tip = String.format(activity.getString(R.string.chatbannedtorich), banManager.mNickName);
			} else {
				tip = String.format(activity.getString(R.string.chatbannedtovip), banManager.mNickName);
				url = "http://kick_upgrade.com";
				buttontext_tip = activity.getString(R.string.clickupdate);
			}
			msgProcessor.appendLink(tip, url, buttontext_tip);;
		}
	}
	public void sendWhisperMsg(RoomMember _me, RoomMember target, String text) {
		// Any null argument drops the whisper.
		if (null == _me || null == target || null == text) {
			return ;
		}
		msgProcessor.appendWhisper(_me, target, text);
	}
	
	@Override
	public void onChatTo(RoomMember member, String content){
		StatisticsReporter.logEvent11();
		
		showMemberMenu(member, content);
	}
	
	/**
	 * Must run before initViews, which looks up its children inside publicChatView.
	 */
	protected void setActivity(ChatRoomActivity activity) {
		this.activity = activity;
		publicChatView = this.activity.findViewById(R.id.public_chat_view);
	}
	
	public void onUserLogin(RoomUserLoginNtfPacket packet) {
		
	}
	
	/**
	 * Messages of type 1 from the current user are skipped, as is any type outside the list below.
	 */
	public void onRoomMsgRecv(UserMsgRecvPacket packet) {
		if (null == packet || null == packet.getRoomMsg()) {
			return;
		}
		
		int msgType = packet.getMsgType();
		
		LogUtil.log("chatmsg", "onRoomMsgRecv srcId = " + packet.getSrcUid() + " myId = " + UShowApp.getInstance().getUid() + " type = " + msgType);
		if( packet.getSrcUid() == UShowApp.getInstance().getUid() && 1 == msgType )
			return;
			
		if (1 != msgType
				&& 3 != msgType
				&& 4 != msgType
				&& 5 != msgType
				&& 6 != msgType
				&& 11 != msgType
				&& 14 != msgType
				&& 7 != msgType
				&& 8 != msgType
				&& 16 != msgType
				&& 26 != msgType
				&& 21 != msgType) {
			return;
		}
		
		// Every accepted type except 3 bumps the unread count, but only once a message has already
		// been shown since initViews.
		if(3 != msgType && msgShown ) {
			activity.incrementUnread();
		}
		msgShown = true;
		msgProcessor.appendMessage(packet, activity.getSelectedMember(), false);
		// After the text is appended, types 5, 21 and 4 also play gift effects, 8 shows a notice,
		// 7 an event, and 26 starts a game.
		if(5 == msgType || 21 == msgType || 4 == msgType) {
			handleGiftMsg(packet);
		} else if( 8 == msgType )
		{
			activity.showNoticeMsg(packet);
		} else if (7 == msgType) {
			activity.showEventMsg(packet);
		} else if( 3 != msgType && 26 == msgType )
		{
			handleGameMsg(packet);
			
		}
		
	}
	
	@Override
	public void onTextSend(String text) {
		// Markers are matched with contains in the order below, and only the first matching branch
		// runs.
		if (TextUtils.isEmpty(text)) {
			return;
		}

		
		LogUtil.log("linkurl",text);
		if (text.contains("http://setaccount.com")) {
			boolean needSet = UShowApp.getInstance().needSetUserName();
            if( needSet ) {
                SetUserNameActivity.start(activity,2);
            } else {
            	String tip = activity.getString(R.string.set_username_already);
            	UShowHelper.showToast(tip, Toast.LENGTH_SHORT);
            }
        } else if(text.contains("http://tocar.com")) {
			StatisticsReporter.logEvent41((int)activity.getRoomId());
			try {
				// Keeps the text between the marker and the final character, so the marker
				// followed by 12 and a slash gives car id 12; parse failures are ignored.
				String carid = text.substring("http://tocar.com".length(), text.length() - 1);
				new RenewDialog(activity, Integer.parseInt(carid), publicChatView, 2, 0);
			} catch (Exception ex) {

			}

		}  else if(text.contains("http://tovip.com")){
			StatisticsReporter.logEvent40((int)activity.getRoomId());
			StoreActivity.start(activity, 1, -1, null, 1);
		} else if (text.contains("http://shutup_upgrade.com") || text.contains("http://kick_upgrade.com") || text.contains("http://noenough_upgrade.com")) {
			StoreActivity.start(activity, 1, -1, null, 1);

			if(text.contains("http://shutup_upgrade.com")) {
		    	StatisticsReporter.logEvent25(3);
		    } else if (text.contains("http://kick_upgrade.com")) {
		    	StatisticsReporter.logEvent25(2);
		    } else if (text.contains("http://noenough_upgrade.com")) {
		    	StatisticsReporter.logEvent25(1);
		    }
		} else if (text.contains("http://showsofa.com")){
			//贵宾席
			StatisticsReporter.logEvent77( 2 );
			String seatId = text;
			seatId = seatId.replace("http://showsofa.com", "");
			// Every slash is stripped after the marker is removed, so a remainder of /5/ becomes
			// seat 5; an empty remainder shows nothing.
			seatId = seatId.replace("/", "");
			if(seatId != null && seatId.length() > 0){
				int id = Integer.parseInt(seatId);
				activity.showGiftDialog(id);
			}
		} else if(text.contains("http://showparking.com")){
			// 停车位
			StatisticsReporter.logEvent78( 2 );
			String parkingNo = text;
			parkingNo = parkingNo.replace("http://showparking.com", "");
			parkingNo = parkingNo.replace("/", "");
			if(parkingNo != null && parkingNo.length() > 0){
				int id = Integer.parseInt(parkingNo);
				// The dialog gets the parsed number plus one, so a remainder of 3 opens it with 4.
				activity.showGuessDialog(id + 1);
			}
		}else if(text.contains("ushow_jump:game")){
			try {
				// The text is URL-decoded and the part inside braces picked out; island and list
				// match case-insensitively, other values show a not-supported toast, and an empty
				// value does nothing.
				String str = URLDecoder.decode(text);
				str = UShowHelper.extractBraceContent(str);
				if(!TextUtils.isEmpty(str)){
					if(str.equalsIgnoreCase("island")){
						STIslandActivity.start(activity, 3);
					}
					else if(str.equalsIgnoreCase("list")){
						activity.showRankPopup();
					}else{
						String t = activity.getResources().getString(R.string.not_support_opr);
						UShowHelper.showToast(t, 2000);
					}
				}
				
			} catch (Exception e) {
			
			}
		} else if(!UShowHelper.handleJumpUrl(activity, text, activity.getRoomId()) ) { //处理通用跳转 Url
			
			// Only when the shared jump handler declines the text is it opened as a plain URL, and
			// only if it contains one.
			if ( true == AppUtil.containsUrl(text) ) {
				String sTmpUrl = text;
				//截掉 AnnId 参数
				if ( true == sTmpUrl.contains("AnnId=") ) {
					int iAnnIdIndex = sTmpUrl.indexOf("AnnId=");
					// Everything from AnnId= onward is cut, so a link ending in ?a=1&AnnId=9 is
					// opened ending in ?a=1&.
					sTmpUrl = sTmpUrl.substring(0, iAnnIdIndex);
				}
				UShowHelper.openUrl(activity, sTmpUrl, null );
			}
		}
	}
	
	/**
	 * Appends a system line; command and cmdstring become the link target and its button text, as
	 * in showBannedTip.
	 */
	public void sendMsg(String msgStr, String command, String cmdstring) {
		msgProcessor.appendLink(msgStr, command, cmdstring);
	}
	
	/**
	 * Any running fade is cancelled with its listener detached first, so an old fade-out cannot
	 * hide the views after this call. A fade-in shows the views before animating alpha from 0.1 to
	 * 1; a fade-out hides them only when its 800 ms animation ends, through FadeAnimationListener.
	 * Only webView is animated; shadowView just follows its visibility.
	 */
	public void fadeView(final boolean isVisible) {
		if (null != fadeAnimation) {
			fadeAnimation.setAnimationListener(null);
			fadeAnimation.cancel();
			fadeAnimation = null;
		}
		
		if (isVisible) {
			webView.setVisibility( View.VISIBLE );
			shadowView.setVisibility( View.VISIBLE );
			fadeAnimation = new AlphaAnimation(0.1f, 1.0f);
		} else {
			fadeAnimation = new AlphaAnimation(1.0f, 0.1f);
		}
		fadeAnimation.setDuration(800);

		webView.startAnimation(fadeAnimation);
		fadeAnimation.setAnimationListener(new FadeAnimationListener(this, isVisible));
	}

	/**
	 * Looks up the chat children, builds the message processor with this object as its listener
	 * and resets msgShown; setActivity must have run first.
	 */
	public void initViews() {
		spaceView = (TextView)publicChatView.findViewById(R.id.space_iv);
		webView = (WebView) publicChatView.findViewById(R.id.id_webview);
		shadowView = publicChatView.findViewById(R.id.id_shadow);
		
		msgProcessor =  new ChatMsgProcesser(webView);
		msgProcessor.setListener(this);
		webView.setBackgroundColor( activity.getResources().getColor( R.color.room_bg ) );
		msgShown = false;
		
		// The version check and reflective call apply setLayerType with type 1 and a fresh Paint
		// only where the platform has it; any exception leaves the view as it was.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB )
		{
			try {
				Method localMethod = View.class.getMethod("setLayerType", new Class[] { int.class, Paint.class });
				localMethod.invoke(webView, new Object[] { Integer.valueOf(1), new Paint() });
			} catch (Exception localException) {
				//局部禁用硬件加速  
			}
		}
		webView.setBackgroundDrawable(null);
	}
	
	/**
	 * Binds the activity and then builds the views, the order initViews requires.
	 */
	public void attachActivity(ChatRoomActivity activity){
		setActivity(activity);
		this.initViews();
	}
	
	/**
	 * Sets the spacer to 76 dp when the entrance is shown and 45 dp otherwise, converted to
	 * pixels.
	 */
	public void setChatLarge(boolean isShowEntrance)
	{
		if(isShowEntrance)
		{
			setChatHeight(AppUtil.dp2px(activity, 76));
		}else
		{
			setChatHeight(AppUtil.dp2px(activity, 45));
		}
	}
	
	public void onResume(){
		if(msgProcessor!=null){
			msgProcessor.resume();
		}
	}
	
	/**
	 * Pauses the processor and drops any fade without running its end listener, so a pending
	 * fade-out leaves the views visible.
	 */
	public void onPause(){	
		if(msgProcessor!=null){
			msgProcessor.pause();
		}
		if (null!=fadeAnimation) {
			fadeAnimation.setAnimationListener(null);
			fadeAnimation.cancel();
			fadeAnimation = null;
		}
	}
	
	/**
	 * clear, scrollToBottom and onDestroy assume initViews has already run.
	 */
	public void clear() {
		msgProcessor.clear2();
	}

	public void scrollToBottom() {
		webView.pageDown(true);
	}

	public void onDestroy(){
		msgProcessor.destroy();
	}
}
