/*
 * Routes each packet from the IM connection, identified by a command number, to the first of three
 * consumers that accepts it: chat handling in ChatMsgManager (commands 15 to 19), app-level
 * handling (3 and 20), then every registered room listener. Listeners are held as weak references
 * in one list that addListener, removeListener and notifyListeners share. Command 31 about the
 * current user is delivered at once only if command 32 has already set micSwitching. Otherwise
 * NotifyRunnable replays it one second later on the handler.
 */
package com.um.ushow.im.core;

import android.os.Handler;
import android.os.Parcelable;

import com.um.ushow.UShowApp;
import com.um.ushow.account.MultiLoginPromptActivity;
import com.um.ushow.data.RoomMember;
import com.um.ushow.im.ChatMsgManager;
import com.um.ushow.tcppacket.IMFamilyHistoryMsgPacket;
import com.um.ushow.tcppacket.IMFamilyMsgRecvPacket;
import com.um.ushow.tcppacket.IMP2pMsgRecvPacket;
import com.um.ushow.tcppacket.IMP2pMsgSendAckPacket;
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
import com.um.ushow.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * IM消息分发处理器
 * 
 */
public class IMUIHandler {

	/**
	 * Set when command 32 arrives and cleared once a command 31 for the current user has been
	 * delivered, at once or deferred. It only decides whether such a 31 has to wait.
	 */
	boolean micSwitching;// 已收到切麦广播
	private static IMUIHandler instance = null;

	ArrayList<WeakReference<IMUIListener>> listeners = new ArrayList<WeakReference<IMUIListener>>();
	/**
	 * Created with no Looper argument, so it binds to the thread that first calls getInstance.
	 * That thread must have a Looper, and delayed notifications run on it.
	 */
	private Handler handler = new Handler();

	public static IMUIHandler getInstance() {
		if (instance == null) {
			instance = new IMUIHandler();
		}
		return instance;
	}

	/**
	 * True only when the current user is the sender or the receiver of the switch. A null packet
	 * counts as not own.
	 */
	private boolean isOwnPlayListSwitch(RoomPlayListSwitchPacket p) {
		if (p != null) {
			long uid = UShowApp.getInstance().getUid();
			if (p.toUid == uid || p.fromUid == uid) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 處理聊天消息
	 */
	private boolean dispatchMessage(int retCmd, int retCode, String retDesc,
			Parcelable p) {
		// Returns true for commands 15 to 19, which go to ChatMsgManager and never reach the
		// listeners. Any other command returns false, so onPacketReceived keeps looking.
		boolean result = true;
		//聊天消息接收處理
		switch(retCmd){
		case 15:
			ChatMsgManager.onP2pMsgRecv((IMP2pMsgRecvPacket)p);
			break;
		case 16:/* 群消息 */
			ChatMsgManager.onFamilyMsgRecv((IMFamilyMsgRecvPacket) p);
			break;
		case 17:/* 家族离线消息返回 */
			ChatMsgManager.onFamilyHistoryPacket((IMFamilyHistoryMsgPacket) p);
			break;
		case 18:/* 私聊消息发送返回 */
			ChatMsgManager.onP2pSendAck((IMP2pMsgSendAckPacket) p);
			break;
		case 19:/* 群聊消息发送返回 */
			ChatMsgManager.onFamilySendAck((IMP2pMsgSendAckPacket) p);
			break;
		default:
			result = false;
		}
		return result;
	}
	
	/**
	 * Handles commands 3 and 20 and reports them consumed. Command 3 is consumed even when nobody
	 * is logged in, and then nothing is shown.
	 */
	private boolean dispatchSystem(int retCmd, int retCode, String retDesc,
			Parcelable p) {
		boolean result = true;
		switch (retCmd) {
		case 3: {
			if (UShowApp.getInstance().isLoggedIn()) {
					// 异地登录 提示
				MultiLoginPromptActivity.start(UShowApp.getInstance(),
							1);
			}
		}
			break;
		case 20:
			UShowApp.getInstance().getGiftState().requestUserInfo();
			break;
		default:
			result = false;
		}
		return result;
	}

	/**
	 * Calls the matching IMUIListener method on every live listener, newest registration first.
	 * Listeners whose referent has been collected are skipped but stay in the list. Returns false
	 * once an unknown command meets a live listener. With no live listeners it returns true for
	 * any command.
	 */
	final boolean notifyListeners(int retCmd, int retCode, String retDesc,
			Parcelable p) {
		boolean result = false;
		if (listeners != null) {
			result = true;
			for (int i = listeners.size() - 1; i >= 0; i--) {
				
				IMUIListener l = listeners.get(i).get();
				if (l == null)
					continue;
				
				switch (retCmd) {
				// 处理登陆数据
				case 1: {
					l.onRoomLogin(retCode, retDesc, (RoomLoginAckPacket) p);
				}
					break;
				case 4: {
					l.onRoomGetUserListAck((RoomGetUserListInfoAckPacket) p);
				}
					break;
				case 6: {
					l.onRoomUserLoginNtf((RoomUserLoginNtfPacket) p);
				}
					break;
				case 10: {
					l.onKickedOut((RoomMember) p);
				}
					break;
				case 12: {
					l.onUserBanned((RoomMember) p);
				}
					break;
				case 9: {
					l.onSendMsgAck(retCode, retDesc);
				}
					break;
				case 14: {
					l.onRoomLocked();
				}
					break;
				case 13: {
					l.onBanAck(retCode, retDesc);
				}
					break;
				case 5: {
					l.onUserInfoUpdate((RoomMember) p);
				}
					break;
				case 11: {
					l.onKickAck(retCode, retDesc);
				}
					break;
				case 8: {
					l.onSendPrivateMsgAck(retCode, retDesc);
				}
					break;
				case 30: {
					l.onMicOpAck(retCode, retDesc);
				}
					break;
				case 7: {
					l.onUserMsgRecv((UserMsgRecvPacket) p);
				}
					break;
				case 2: {
					l.onDisconnect(retCode, retDesc);
				}
					break;

				// 麦序相关
				case 21: {
					l.onRoomStatusRefreshAck(retCode, retDesc,
							(RoomStatusRefreshAckPacket) p);
				}
					break;

				case 22: {
					l.onRoomStatRefreshNtf((RoomStatRefreshNtfPacket) p);
				}
					break;

				case 23: {
					l.onMicChnSwitchAck(retCode, retDesc);
				}
					break;

				case 24: {
					l.onRoomMicQueueAck(retCode, retDesc,
							(RoomMicQueueAckPacket) p);
				}
					break;

				case 25: {
					l.onRoomMicListChange((RoomMicListChangePacket) p);
				}
					break;

				case 26: {
					l.onRoomPlayQueueAck((RoomPlayQueueAckPacket) p);
				}
					break;

				case 27: {
					l.onRoomPlayListChange((RoomPlayListChangePacket) p);
				}
					break;

				case 28: {
					l.onRoomPlayNtf((RoomPlayNtfPacket) p);
				}
					break;

				case 31: {
					l.onRoomPlayListSwitch((RoomPlayListSwitchPacket) p);
				}
					break;
				case 29: {
					l.onRoomGetMPListAck((RoomGetMPListAckPacket) p);
				}
					break;
				case 32:{
					l.onRoomMicSwitchNtf((RoomMicSwitchNtfPacket)p);//切麦
				}
					break;
				default: {
					result = false;
				}
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Single entry point for incoming packets. Example: command 32 arrives and sets micSwitching,
	 * so a later command 31 naming the current user as toUid is delivered at once and clears the
	 * flag. If the 31 arrives first, it is posted for 1000 ms later, and a 32 arriving in between
	 * only sets the flag.
	 */
	public void onPacketReceived(int retCmd, int retCode, String retDesc,
			Parcelable p) {

		LogUtil.log("IMUIHandler", "notify retCmd="+retCmd+" retCode=" + retCode + " retDesc=" + retDesc + " p = "
				+ p);

		// 处理交换麦序的特殊操作
		if (retCmd == 31) {// 交换麦序
			if( isOwnPlayListSwitch((RoomPlayListSwitchPacket) p) ){
				if( micSwitching ){//切麦广播已经收到，立即发送切麦更新消息
					notifyListeners(retCmd, retCode, retDesc, p);
					micSwitching = false;
				}else{//切麦广播未收到，延时1秒发送切麦更新消息
					handler.postDelayed(new NotifyRunnable(this, retCmd, retCode, retDesc, p), 1000);
				}
			}else{//切麦的不是自己，立即发送切麦更新消息
				notifyListeners(retCmd, retCode, retDesc, p);
			}
		} else {
			// Command 32 also falls through to notifyListeners below, so listeners see
			// onRoomMicSwitchNtf before any deferred onRoomPlayListSwitch.
			if( retCmd == 32 ){
				//收到切麦广播
				micSwitching = true;
			}
			// 其他消息
			//尝试解析聊天消息
			if( dispatchMessage(retCmd, retCode, retDesc, p) ){
				return;
			}
			//尝试处理系统消息
			
			if( dispatchSystem(retCmd, retCode, retDesc, p) ){
				return;
			}
			//尝试处理从直播间发送过来的消息
			if( notifyListeners(retCmd, retCode, retDesc, p) ){
				return;
			}
		}
	}

	/**
	 * 添加房间状态改变监听
	 */
	public void addListener(IMUIListener listener) {
		// Ignores null and any listener already present, compared by identity. Only a weak
		// reference is stored, so the caller must keep its own reference for the listener to go on
		// receiving calls.
		if (listeners == null || listener == null)
			return;
		// 判断是否已经添加
		int len = listeners.size();
		for (int i = 0; i < len; i++) {
			if (listeners.get(i).get() == listener) {
				return;
			}
		}
		listeners.add(new WeakReference<IMUIListener>(listener));
	}

	/**
	 * 移除房间状态改变监听
	 */
	public void removeListener(IMUIListener listener) {
		if (listeners != null && listener != null) {
			int len = listeners.size();
			for (int i = 0; i < len; i++) {
				if (listeners.get(i).get() == listener) {
					listeners.remove(i);
					break;
				}
			}
		}
		if( handler != null ){
			// Whenever any listener is removed, this cancels every pending delayed notification,
			// including a held-back command 31 meant for other listeners.
			handler.removeCallbacksAndMessages(null);
		}
	}
}
