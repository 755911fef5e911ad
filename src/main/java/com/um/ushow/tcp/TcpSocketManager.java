/*
 * Keeps one TCP chat connection for a user and an optional room: it connects, logs in, logs back
 * into the room, counts missed heartbeats, and passes each received packet to a ResultCallback
 * with a numeric result code. Private and family messages go through sendPacket, which queues them
 * in waitSendPackets and posts a 15 s timeout message; the queue is resent after each successful
 * login, and an entry leaves it only when its acknowledgement arrives or the whole queue is failed
 * and cleared. Room and control requests are written straight to the socket. The TcpSocket reports
 * back through onConnected, onError and onPacket, and onPacket tries four dispatch switches in
 * turn. Each startConnect lowers retryTimes, and explicit logins and successful login acks set it
 * back to 3.
 */
package com.um.ushow.tcp;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.um.network.params.UMCommonNetworkParams;
import com.um.ushow.AppConfig;
import com.um.ushow.data.RoomMsg;
import com.um.ushow.im.core.AlarmReceiver;
import com.um.ushow.tcppacket.IMFamilyHistoryMsgPacket;
import com.um.ushow.tcppacket.IMFamilyMsgRecvPacket;
import com.um.ushow.tcppacket.IMFamilyMsgSendPacket;
import com.um.ushow.tcppacket.IMMsgSendPacket;
import com.um.ushow.tcppacket.IMP2pMsgRecvPacket;
import com.um.ushow.tcppacket.IMP2pMsgSendAckPacket;
import com.um.ushow.tcppacket.InPacket;
import com.um.ushow.tcppacket.MsgIdAckPacket;
import com.um.ushow.tcppacket.OutPacket2;
import com.um.ushow.tcppacket.RoomBanUserPacket;
import com.um.ushow.tcppacket.RoomCodeTipAckPacket;
import com.um.ushow.tcppacket.RoomFmsFlagPacket;
import com.um.ushow.tcppacket.RoomGetMPListAckPacket;
import com.um.ushow.tcppacket.RoomGetMPListPacket;
import com.um.ushow.tcppacket.RoomGetUserListInfoAckPacket;
import com.um.ushow.tcppacket.RoomGetUserListInfoPacket;
import com.um.ushow.tcppacket.RoomLiveStatePacket;
import com.um.ushow.tcppacket.RoomLoginAckPacket;
import com.um.ushow.tcppacket.RoomLoginPacket;
import com.um.ushow.tcppacket.RoomLogoutPacket;
import com.um.ushow.tcppacket.RoomMicApplyPacket;
import com.um.ushow.tcppacket.RoomMicInvitePacket;
import com.um.ushow.tcppacket.RoomMicListChangePacket;
import com.um.ushow.tcppacket.RoomMicOwnerPacket;
import com.um.ushow.tcppacket.RoomMicQueueAckPacket;
import com.um.ushow.tcppacket.RoomMicSwitchNtfPacket;
import com.um.ushow.tcppacket.RoomMsgSendPacket;
import com.um.ushow.tcppacket.RoomMuteUserPacket;
import com.um.ushow.tcppacket.RoomNtfBanUserPacket;
import com.um.ushow.tcppacket.RoomNtfKickOffPacket;
import com.um.ushow.tcppacket.RoomPlayListChangePacket;
import com.um.ushow.tcppacket.RoomPlayListSwitchPacket;
import com.um.ushow.tcppacket.RoomPlayNtfPacket;
import com.um.ushow.tcppacket.RoomPlayQueueAckPacket;
import com.um.ushow.tcppacket.RoomStatRefreshNtfPacket;
import com.um.ushow.tcppacket.RoomStatusRefreshAckPacket;
import com.um.ushow.tcppacket.RoomUserLoginNtfPacket;
import com.um.ushow.tcppacket.RoomUserRefreshNtfPacket;
import com.um.ushow.tcppacket.StandardPacket;
import com.um.ushow.tcppacket.UserFlagPacket;
import com.um.ushow.tcppacket.UserIdPacket;
import com.um.ushow.tcppacket.UserLoginAckPacket;
import com.um.ushow.tcppacket.UserLoginPacket;
import com.um.ushow.tcppacket.UserMsgRecvPacket;
import com.um.ushow.tcppacket.UserMsgSendPacket;
import com.um.ushow.util.AppUtil;
import com.um.ushow.util.IniFile;
import com.um.ushow.util.LogUtil;
import com.ys.youshow.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Locale;

/**
 * Implements TcpListener so the TcpSocket it creates can report connection, error and packet
 * events back to it.
 */
public class TcpSocketManager implements TcpListener {
	private String serverAddress;
	private int serverPort;
	/**
	 * Set to null by stopConnect, so the next startConnect builds a new TcpSocket and registers
	 * this manager as its listener.
	 */
	private TcpSocket socket;
	private long userId;
	private String password;
	private long roomId;
	/**
	 * May be null; every dispatch case checks it before calling onResult.
	 */
	private ResultCallback listener;
	private int loginType = 0;
	private Context context;
	/**
	 * Holds OutPacket2 entries that wait for a server acknowledgement. stopConnect leaves it
	 * intact, so queued messages survive a reconnect and are resent by sendWaitSendPackets.
	 */
	private LinkedList waitSendPackets;
	private Handler timeOutHandler;
	/**
	 * Message.what values used on timeOutHandler to tell room-login timeouts from send timeouts,
	 * so each kind can be removed on its own.
	 */
	private static int LOGIN_TIMEOUT_MSG = 1;
	private static int SEND_TIMEOUT_MSG = 2;
	private boolean loggedIn;// 登陆成功
	private boolean roomLoggedIn;// 进入房间的message
	private long familyMsgId = 0;//家族消息ID
	/**
	 * Raised by sendHeartBeat and set back to 0 by onPacket and by a successful login ack. A
	 * second heartbeat with no packet received in between triggers reConnect.
	 */
	private int heartBeatMissCount;
	/**
	 * Each startConnect lowers this by one. reConnect uses the short 5 s retry while it is above
	 * zero, reports failure when it is exactly zero, and only schedules the 60 s retry when it is
	 * below zero.
	 */
	private int retryTimes = 3;
	/**
	 * Set when the server answers command 4. reLogin does nothing while it is set, and only
	 * startConnect clears it.
	 */
	private boolean loginRejected;
	/**
	 * Copied into the room login packet and into the room login ack's retryFlag, so the callback
	 * can tell a system re-login from one the user started.
	 */
	private boolean roomAutoRelogin;

	public TcpSocketManager(Context context) {
		this.context = context;

		waitSendPackets = new LinkedList();
		// The Handler takes TimeoutHandler(this) as its callback and binds to the Looper of the
		// thread that builds the manager, so construction must happen on a thread that has a
		// Looper.
		timeOutHandler = new Handler(new TimeoutHandler(this));
	}

	/**
	 * Read family msg id.
	 *
	 * @param uid the uid.
	 * @return the long.
	 */
	private static long readFamilyMsgId(long uid) {
		// Reads the last family message id stored for this uid under the "familymsgid" key of
		// config.ini, in a section named after the uid. It falls back to 0 if the key is missing
		// or any exception is thrown, because the catch block swallows errors.
		long id = 0;
		try {
			String path = getConfigPath();
			IniFile file = new IniFile(path);
			id = file.ReadLong(uid + "", "familymsgid", 0);
			LogUtil.log("TcpSocketManager", "readFamilyMsgid =" + id);
		} catch (Exception e) {

		}
		return id;
	}

	private void loginUser(long uid, String psw, int account_type, long familyMsgId) {
		LogUtil.log(
				"TcpSocketManager",
				"userLoginEx mIsLogined = " + loggedIn + " mUid=" + userId
						+ " uid=" + uid + " mPsw=***" + " psw=***"
						+ " socket connect = " + isConnected() + " familyMsgId = " + familyMsgId);
		// Zero uid or empty password means there are no credentials, so no connection is started.
		if (uid == 0 || TextUtils.isEmpty(psw)) {
			return;
		}
		// A connection that is open or still opening with the same uid and password is left alone;
		// any other state tears down and reconnects. The login itself is sent later by
		// onConnected.
		if (!isConnected() || userId != uid
				|| password.compareTo(psw) != 0) {
			stopConnect();
			userId = uid;
			password = psw;
			loginType = account_type;
			this.familyMsgId = familyMsgId;
			startConnect();
		}
	}

	/**
	 * Add packet to send queue.
	 *
	 * @param p - packet.
	 */
	private void sendPacket(OutPacket2 p) {
		// The packet is queued before the send attempt, so it stays queued even when the write
		// succeeds. Every later login success sends it again until its ack removes it.
		addWaitSendPacket(p);

		if (isConnected()) {
			if (!sendToSocket(p)) {
				// A failed write or a missing connection forces a re-login with retryTimes reset
				// to 3. The queued packet goes out again once that login succeeds.
				reLogin(true);
			}
		} else {
			reLogin(true);
		}
	}

	/// <summary>
	/// 临界区内带有超时重发功能
	/// </summary>
	private void addTimeOutPacket(OutPacket2 p, int msg) {
		LogUtil.log("TcpSocketManager", "=== addTimeOutPacket msg = " + msg
				+ " p = " + p);
		if (timeOutHandler != null) {
			Message m = new Message();
			m.what = msg;
			m.obj = p;
			// Posts the packet as the message object with a 15000 ms delay. removeTimeOutPacket
			// can later cancel this exact packet by passing the same object.
			timeOutHandler.sendMessageDelayed(m, 15000);
		}
	}

	/**
	 * Handles login, redirect, rejection, kick and other user-level commands, and returns false
	 * for any command it does not own so onPacket can try the next dispatcher.
	 */
	private boolean dispatchSystemPacket(int cmd, InPacket inPacket) {
		switch (cmd) {
			case 1:
				UserLoginAckPacket ackp = (UserLoginAckPacket) inPacket;
				int retCode = ackp.getRetCode();
				String retDesc = ackp.getRetDesc();
				LogUtil.log("TcpSocketManager", "TcpSocketManager onReceived retCode="
						+ retCode);

				// Result 0 is a successful login. The order matters: the heartbeat starts first,
				// then the room login when a room is set, and only then are the queued messages
				// resent.
				if (retCode == 0) {
					retryTimes = 3;
					loggedIn = true;

					// 心跳包的重置
					heartBeatMissCount = 0;
					// Schedules the heartbeat alarm every 210000 ms, which is 210 s.
					AlarmReceiver.startHeartBeatAlarm(context, 210000L);

					// 自动重新登录房间
					if (roomId != 0) {
						sendRoomLogin();
					}
					sendWaitSendPackets();

				} else if (retCode == 1) {
					// Result 1 fails the session. The socket is closed, each queued message is
					// reported as failed, all timeouts are dropped, and the listener gets code 2.
					loggedIn = false; // 重登录提示
					stopConnect();
					resetWaitSendPackets();
					resetAllTimeOutPackets();// 清除超时队列
					if (listener != null) {
						listener.onResult(2,
								ackp.retCode, ackp.retDesc, null);
					}
				} else if (retCode == 2) {
					// Result 2 redirects to another server, but only if the ack carries both a
					// non-zero ip and a non-zero port.
					if (ackp.getIp() != 0 && ackp.getPort() != 0) {
						LogUtil.log("TcpSocketManager", "login cs rediret");
						stopConnect();
						// 重定向
						int ip = ackp.getIp();
						// Splits the int into its four bytes, high byte first. The & 0xff keeps
						// each field between 0 and 255 even when a negative ip makes the shift
						// carry the sign bit.
						int a1 = (ip >> 24) & 0xff, a2 = (ip >> 16) & 0xff, a3 = (ip >> 8) & 0xff, a4 = (ip) & 0xff;

						String srv = a1 + "." + a2 + "." + a3 + "." + a4;
						int port = ackp.getPort();
						setChatServer(srv, port);
						// The new address is saved before reconnecting. setChatServer may call
						// stopConnect a second time, which does nothing more because the socket is
						// already null.
						startConnect();
					}
				}
				return true;
			case 11:
				return true;
			case 4:
				// Blocks every later reLogin until an explicit connect clears the flag in
				// startConnect.
				loginRejected = true;
				RoomCodeTipAckPacket pt = (RoomCodeTipAckPacket) inPacket;
				String tip = pt.getTip();
				stopConnect();
				if (listener != null) {
					listener.onResult(3,
							pt.getRcode(), tip, null);
				}

				return true;

			case 17:
				StandardPacket gp = (StandardPacket) inPacket;
				if (listener != null) {
					listener.onResult(20,
							gp.getRetCode(), gp.getRetDesc(), inPacket);
				}
				return true;
			case 14:
				// 收到房间消息
				UserMsgRecvPacket up = (UserMsgRecvPacket) inPacket;
				if (listener != null) {
					// Forwards the message only when it is addressed to no room (srcId 0), comes
					// from the current room, or isGlobLead() is true. Messages for a room the user
					// has left are dropped.
					if (inPacket.srcId == 0 || inPacket.srcId == roomId || up.isGlobLead()) {
						listener.onResult(7,
								0, null, inPacket);
					}

				}

				return true;
			case 271:
				// 被踢出房间
				logoutRoom();
				if (listener != null) {
					listener.onResult(14, 0, null,
							null);
				}
				return true;
			case 13:
				// 主播停止点歌回包,返回到房间
				StandardPacket abortAck = (StandardPacket) inPacket;
				if (listener != null) {
					listener.onResult(
							9,
							abortAck.getRetCode(), abortAck.getRetDesc(), inPacket);
				}
				return true;
			case 21:
				// 房间礼物表回包
				StandardPacket giftListAck = (StandardPacket) inPacket;
				if (listener != null) {
					listener.onResult(8,
							giftListAck.getRetCode(), giftListAck.getRetDesc(), inPacket);
				}
				return true;
			case 275:
				// 房间主播信息
				StandardPacket audienceAck = (StandardPacket) inPacket;
				if (listener != null) {
					listener.onResult(13,
							audienceAck.getRetCode(), audienceAck.getRetDesc(), inPacket);
				}
				return true;
			case 281:
				// 直播间
				StandardPacket openAck = (StandardPacket) inPacket;
				if (listener != null) {
					listener.onResult(11,
							openAck.getRetCode(), openAck.getRetDesc(), inPacket);
				}
				return true;

			case 278:
				// 主播设置用户禁言被服务器返回通知
				RoomNtfBanUserPacket np = (RoomNtfBanUserPacket) inPacket;
				if (listener != null) {
					listener.onResult(12, 0,
							null, np.getRoomMember());
				}
				return true;
			case 282:
				RoomNtfKickOffPacket kp = (RoomNtfKickOffPacket) inPacket;
				// The notice is broadcast to the room. Only when the kicked uid is this user does
				// the manager leave the room and notify the listener.
				if (kp.getKickUid() == userId) {
					logoutRoom();
					if (listener != null) {
						listener.onResult(10, 0,
								null, kp.getRoomMember());
					}
				}
				return true;

			default:
				return false;
		}
	}

	/**
	 * 临界区内建议超时重发的删除。
	 */
	private void removeTimeOutPacket(OutPacket2 p, int msg) {
		LogUtil.log("TcpSocketManager", "=== removeTimeOutPacket msg = " + msg
				+ " p = " + p);
		if (timeOutHandler != null) {
			// Removes only messages whose what and obj match, so other pending timeouts stay
			// armed.
			timeOutHandler.removeMessages(msg, p);
		}
	}

	/**
	 * 临界区内建议超时重发整体重设。
	 */
	private void resetTimeOutPacket(int msg) {
		LogUtil.log("TcpSocketManager", "=== resetTimeOutPacket msg = " + msg);
		if (timeOutHandler != null) {
			// Removes every pending message of this kind, whatever packet it holds.
			timeOutHandler.removeMessages(msg);
		}
	}

	/**
	 * Handles room login acks and member list and presence updates, and returns false for commands
	 * it does not own.
	 */
	private boolean dispatchRoomPacket(int cmd, InPacket inPacket) {
		switch (cmd) {
			case 263:
				// Any room login ack cancels all pending room login timeouts, even one whose srcId
				// no longer matches the current room.
				timeOutHandler.removeMessages(LOGIN_TIMEOUT_MSG);

				RoomLoginAckPacket ackp = (RoomLoginAckPacket) inPacket;
				int retCode = ackp.getRcode();
				String retDesc = ackp.getOther();
				LogUtil.log("TcpSocketManager", "onReceived CMD_ROOM_LOGIN_ACK retCode="
						+ retCode + " retDesc=" + retDesc + " mListener "
						+ listener + "p.mSrcId=" + inPacket.srcId + "mRoomId="
						+ roomId);
				ackp.retryFlag = roomAutoRelogin ? 1 : 0;
				// An ack from a room other than the current roomId is not forwarded, so a slow
				// reply from a room already left cannot reach the listener.
				if (listener != null && inPacket.srcId == roomId) {
					listener.onResult(1, retCode,
							retDesc, ackp);
				}
				return true;

			case 267:
				RoomGetUserListInfoAckPacket gup = (RoomGetUserListInfoAckPacket) inPacket;
				if (listener != null) {
					listener.onResult(4,
							gup.getRetCode(), gup.getRetDesc(), gup);
				}
				return true;

			case 270:
				RoomUserLoginNtfPacket inp = (RoomUserLoginNtfPacket) inPacket;
				if (listener != null) {
					listener.onResult(6, 0,
							null, inp);
				}
				return true;
			case 5:
				RoomUserRefreshNtfPacket rnp = (RoomUserRefreshNtfPacket) inPacket;
				if (listener != null) {
					listener.onResult(5, 0,
							null, rnp.getRoomMember());
				}
				return true;
			default:
				return false;
		}
	}

	/**
	 * Writes directly without queueing or a timeout. A missing socket returns false, and callers
	 * that ignore the result drop the packet silently.
	 */
	private boolean sendToSocket(OutPacket2 p) {
		if (socket == null) {
			return false;
		}
		return socket.sendPacket(p);
	}

	/**
	 * Save family msg id.
	 *
	 * @param uid the uid.
	 * @param id  the id.
	 */
	private static void saveFamilyMsgId(long uid, long id) {
		// Writes the id under the uid's section in config.ini and flushes the file. Any failure is
		// swallowed, so a lost write simply means the next readFamilyMsgId returns an older value
		// or 0.
		try {
			String path = getConfigPath();
			IniFile file = new IniFile(path);
			file.WriteLong(uid + "", "familymsgid", id);
			file.UpdateFile();
			LogUtil.log("TcpSocketManager", "saveFamilyMsgId =" + id);
		} catch (Exception e) {

		}

	}

	/**
	 * 增加重发机制
	 *
	 * @param p the packet.
	 */
	private void addWaitSendPacket(OutPacket2 p) {
		LogUtil.log("TcpSocketManager",
				"addWaitSendPacket mWaitSendPacket = " + waitSendPackets);
		if (waitSendPackets != null) {
			if (p != null) {
				// A null packet is not queued, but the send timeout below is still posted with a
				// null object.
				waitSendPackets.add(p);
			}
		}

		addTimeOutPacket(p, SEND_TIMEOUT_MSG);//增加超时重发机制
	}

	/**
	 * Handles mic queue, play list and room status commands. Commands 1035 and 285 both map to
	 * result code 30. It returns false for commands it does not own.
	 */
	private boolean dispatchRoomStatePacket(int cmd, InPacket inPacket) {
		switch (cmd) {
			case 1025:
				RoomMicQueueAckPacket mqp = (RoomMicQueueAckPacket) inPacket;
				if (listener != null) {
					listener.onResult(24,
							mqp.getRetCode(), mqp.getRetDesc(), inPacket);
				}
				return true;
			case 1026:
				RoomMicListChangePacket mlcp = (RoomMicListChangePacket) inPacket;
				if (listener != null) {
					listener.onResult(
							25, mlcp.getRetCode(),
							mlcp.getRetDesc(), inPacket);
				}
				return true;
			case 1028:
				RoomPlayQueueAckPacket pqap = (RoomPlayQueueAckPacket) inPacket;
				if (listener != null) {
					listener.onResult(26,
							pqap.getRetCode(), pqap.getRetDesc(), inPacket);
				}
				return true;
			case 1029:
				RoomPlayListChangePacket plcp = (RoomPlayListChangePacket) inPacket;
				if (listener != null) {
					listener.onResult(27,
							plcp.getRetCode(), plcp.getRetDesc(), inPacket);
				}
				return true;
			case 1030:
				RoomPlayNtfPacket pnp = (RoomPlayNtfPacket) inPacket;
				if (listener != null) {
					listener.onResult(28, 0,
							null, inPacket);
				}
				return true;
			case 1033:
				RoomGetMPListAckPacket apl = (RoomGetMPListAckPacket) inPacket;
				if (listener != null) {
					listener.onResult(29,
							apl.getRetCode(), apl.getRetDesc(), inPacket);
				}
				return true;
			case 269:
				RoomStatusRefreshAckPacket ral = (RoomStatusRefreshAckPacket) inPacket;
				if (listener != null) {
					listener.onResult(
							21,
							ral.getRetCode(), ral.getRetDesc(), ral);
				}
				return true;
			case 272:
				RoomStatRefreshNtfPacket rlt = (RoomStatRefreshNtfPacket) inPacket;
				if (listener != null) {
					listener.onResult(
							22, 0, null,
							rlt);

				}
				return true;
			case 1036:
				RoomPlayListSwitchPacket spl = (RoomPlayListSwitchPacket) inPacket;
				if (listener != null) {
					listener.onResult(
							31,
							spl.getRetCode(), spl.getRetDesc(), inPacket);
				}
				return true;
			case 1037:
				RoomMicSwitchNtfPacket msn = (RoomMicSwitchNtfPacket) inPacket;
				if (listener != null) {
					listener.onResult(
							32, 0,
							null, msn);
				}
				return true;
			case 1035:
				StandardPacket p = (StandardPacket) inPacket;
				if (listener != null) {
					listener.onResult(
							30,
							p.getRetCode(), p.getRetDesc(), inPacket);
				}
				return true;
			case 285:
				StandardPacket sp = (StandardPacket) inPacket;
				if (listener != null) {
					listener.onResult(
							30,
							sp.getRetCode(), sp.getRetDesc(), inPacket);
				}
				return true;
			default:
				return false;
		}
	}

	/**
	 * Remove wait send packet.
	 *
	 * @param destUid  the dest uid.
	 * @param locMsgId the loc msg id.
	 */
	private void removeWaitSendPacket(long destUid, long locMsgId) {
		LogUtil.log("TcpSocketManager", "removeWaitSendPacket desUid = "
				+ destUid + " locMsgId = " + locMsgId);
		if (waitSendPackets == null) {
			return;
		}

		long destUidTemp = -1;
		long locMsgIdTemp = -1;
		OutPacket2 opk;
		int i = waitSendPackets.size() - 1;
		for (; i >= 0; i--) {
			opk = (OutPacket2) waitSendPackets.get(i);
			if (opk instanceof IMMsgSendPacket) {
				locMsgIdTemp = ((IMMsgSendPacket) opk).getLocMsgId();
				destUidTemp = ((IMMsgSendPacket) opk).destId;

			} else if (opk instanceof IMFamilyMsgSendPacket) {
				locMsgIdTemp = ((IMFamilyMsgSendPacket) opk).getLocMsgId();
				destUidTemp = ((IMFamilyMsgSendPacket) opk).destId;
			}

			if (locMsgIdTemp == locMsgId && destUid == destUidTemp) {
				waitSendPackets.remove(i);
				removeTimeOutPacket(opk, SEND_TIMEOUT_MSG);
				break;
			}
		}
	}

	/**
	 * Dispatch im用户 packet.
	 *
	 * @param cmd the cmd.
	 * @param inPacket  the packet.
	 * @return the boolean.
	 */
	private boolean dispatchMessagePacket(int cmd, InPacket inPacket) {
		// Handles private and family message acks and deliveries. The command codes here do not
		// overlap with those of the other three dispatchers.
		switch (cmd) {

			case 769:
				IMP2pMsgSendAckPacket iap = (IMP2pMsgSendAckPacket) inPacket;
				// 删除临界区待发送消息
				removeWaitSendPacket(iap.getDestId(), iap.getLocMsgId());
				if (listener != null) {
					listener.onResult(18,
							iap.getRetCode(), iap.getRetDesc(), inPacket);
				}

				return true;
			case 770:
				IMP2pMsgRecvPacket irp = (IMP2pMsgRecvPacket) inPacket;
				// 通知服务器消息收到了
				MsgIdAckPacket packet = new MsgIdAckPacket(userId, 0);
				packet.setMsgId(irp.getMsgId());
				sendToSocket(packet);

				if (listener != null) {
					listener.onResult(
							15,
							irp.getRetCode(), irp.getRetDesc(), inPacket);
				}
				return true;
			case 801:
				IMP2pMsgSendAckPacket iapFamily = (IMP2pMsgSendAckPacket) inPacket;
				// 删除临界区待发送消息
				removeWaitSendPacket(iapFamily.getSrcId(), iapFamily.getLocMsgId());
				if (listener != null) {
					listener.onResult(19,
							iapFamily.getRetCode(), iapFamily.getRetDesc(), inPacket);
				}

				return true;
			case 802:
				IMFamilyMsgRecvPacket irpFamily = (IMFamilyMsgRecvPacket) inPacket;
				if (irpFamily != null) {
					// Stores the id of each family message received and persists it per user, so
					// the next login can tell the server where the family history should resume.
					familyMsgId = irpFamily.getMsgId();
					saveFamilyMsgId(userId, familyMsgId);

				}
				if (listener != null) {
					listener.onResult(
							16,
							irpFamily.getRetCode(), irpFamily.getRetDesc(), inPacket);
				}
				return true;
			case 805:
				IMFamilyHistoryMsgPacket imFamilyHistory = (IMFamilyHistoryMsgPacket) inPacket;
				if (imFamilyHistory != null) {
					ArrayList<IMFamilyMsgRecvPacket> arrayMsg = imFamilyHistory
							.getFamilyMsgList();
					// Only the last element of the history list is used, so the newest position is
					// taken to be at the end. An empty or null list leaves familyMsgId unchanged.
					if (arrayMsg != null && arrayMsg.size() > 0) {
						IMFamilyMsgRecvPacket temp = arrayMsg.get(arrayMsg
								.size() - 1);
						if (temp != null) {
							familyMsgId = temp.getMsgId();
							saveFamilyMsgId(userId, familyMsgId);
						}
					}
				}
				if (listener != null) {
					listener.onResult(
							17,
							imFamilyHistory.getRetCode(), imFamilyHistory.getRetDesc(), inPacket);
				}
				return true;

			default:
				return false;
		}
	}

	private static String getConfigPath() {
		StringBuilder builder = new StringBuilder();
		// The config file sits directly under AppConfig.dataDir and is shared by every user, each
		// in its own uid section.
		String fileDir = AppConfig.dataDir + File.separator + "config.ini";
		builder.append(fileDir);
		return builder.toString();
	}

	/// <summary>
	/// 重设清除所有重发包的锁定
	/// </summary>
	private void resetAllTimeOutPackets() {
		LogUtil.log("TcpSocketManager", "=== resetTimeOutPacket all ");
		if (timeOutHandler != null) {
			// Drops both kinds of timeout; the queue contents stay untouched.
			timeOutHandler.removeMessages(LOGIN_TIMEOUT_MSG);
			timeOutHandler.removeMessages(SEND_TIMEOUT_MSG);
		}
	}

	private void reConnect() {
		// While retries remain, the socket is closed and a connect alarm is scheduled 5000 ms
		// ahead.
		if (retryTimes > 0) {
			LogUtil.log("TcpSocketManager", "reConnect retry  ===== ");
			stopConnect();
			AlarmReceiver.startConnectAlarm(context,
					5000L);
		} else {
			// At exactly zero, after three startConnect calls since the last reset to 3, the
			// queued messages are failed and the listener gets code 2 with result 1. Lower values
			// skip this report.
			if (retryTimes == 0) {
				LogUtil.log("TcpSocketManager", "reConnect timeout disconnect  ===== ");
				resetWaitSendPackets();
				if (listener != null) {
					listener.onResult(
							2,
							1,
							"network connect failed", null);
				}
			}

			// Past the retry budget, a slower 60000 ms connect alarm is scheduled, but only if the
			// device reports a network connection. Otherwise nothing is scheduled here.
			if (AppUtil.isNetworkConnected(context)) {
				LogUtil.log("TcpSocketManager", "reConnect retry long ===== ");
				stopConnect();
				AlarmReceiver.startConnectAlarm(context,
						60000L);
			}
		}
	}

	private void sendRoomLogin() {
		RoomLoginPacket loginPacket = new RoomLoginPacket(userId, roomId);
		loginPacket.setRoomId(roomId);
		loginPacket.setLoginUid(userId);
		loginPacket.setRetryFlag(roomAutoRelogin);
		sendToSocket(loginPacket);
		// The room is marked logged in as soon as the request is written, not when the ack
		// arrives. The 15 s login timeout covers the case where no ack comes back.
		roomLoggedIn = true;

		addTimeOutPacket(loginPacket, LOGIN_TIMEOUT_MSG);
	}

	private void sendLogin() {
		UserLoginPacket p = new UserLoginPacket(userId, 0);
		p.setUid(userId);
		p.setPasswd(password);
		p.setAccountType(loginType);
		p.setFamilyMsgId(familyMsgId);
		// The login carries the stored family message id, the account type and the device info
		// string built by buildDeviceInfo.
		p.setClientType(2);

		String lang = "";
		try {
			lang = Locale.getDefault().getLanguage();
			// A default locale language of "zh" sends lang 0 and any other language sends 1. If
			// reading the locale throws, it falls back to 0.
			if (lang.toLowerCase().equalsIgnoreCase("zh")) {
				p.setLang(0);
			} else {
				p.setLang(1);
			}
		} catch (Exception e) {
			p.setLang(0);
		}

		p.setCommPara(buildDeviceInfo());

		sendToSocket(p);
	}

	private String buildDeviceInfo() {
		StringBuilder os = new StringBuilder();
		// Initialises UMCommonNetworkParams on every call, then joins eight of its values with "&"
		// in a fixed order that the server parses by position.
		UMCommonNetworkParams.init(context);
		os.append(UMCommonNetworkParams.getImeiEx(true)).append("&")// imei
				.append(UMCommonNetworkParams.getNimeiEx(true)).append("&")// nat
				.append(UMCommonNetworkParams.getImsiEx(true)).append("&")// imsi
				.append(UMCommonNetworkParams.getMdEx(true)).append("&")// 机型
				.append(UMCommonNetworkParams.getPfEx(true)).append("&")// 平台
				.append(UMCommonNetworkParams.getVerEx(true)).append("&")// 版本
				.append(UMCommonNetworkParams.getLanEx(true)).append("&")// 语言
				.append(UMCommonNetworkParams.getNtEx(true));// 网络
		return os.toString();
	}

	/**
	 * Start connect.
	 */
	private void startConnect() {
		LogUtil.log("TcpSocketManager", "startConnect mSrvAddr = " + serverAddress
				+ " mSrvPort=" + serverPort);
		// The counter drops even when the call returns early for lack of a server address, so such
		// calls still use up retries.
		retryTimes--;
		if (TextUtils.isEmpty(serverAddress) || serverPort == 0) {
			LogUtil.log("TcpSocketManager", "startConnect cs server is null");
			return;
		}

		// Reuses an existing socket and connects it only if it is not already connected.
		if (socket == null) {
			socket = new TcpSocket(context);
			socket.setListener(this);
		}

		if (!socket.isConnected()) {
			socket.connect(serverAddress, serverPort);
		}

		loginRejected = false;
	}

	/**
	 * Stop connect.
	 */
	final void stopConnect() {
		LogUtil.log("TcpSocketManager", "stopConnect  ===== ");
		// Clears both login flags, so logoutRoom sends nothing until the next login.
		// waitSendPackets is kept for resending.
		roomLoggedIn = false;
		loggedIn = false;

		if (socket != null) {
			try {
				socket.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			socket = null;
		}

		// Cancels the heartbeat and connect alarms and every timeout message, so no pending retry
		// or heartbeat outlives the closed socket.
		AlarmReceiver.cancelHeartBeatAlarm(context);
		AlarmReceiver.cancelConnectAlarm(context);
		resetAllTimeOutPackets();
	}

	/**
	 * 发送队列中的消息
	 */
	private void sendWaitSendPackets() {
		LogUtil.log("TcpSocketManager",
				"sendWaiteSendPacket mWaitSendPacket = " + waitSendPackets);
		if (waitSendPackets != null) {
			int i = 0;
			int len = waitSendPackets.size();
			// Sends each queued packet in order and leaves it in the queue; removal happens only
			// when its ack arrives.
			for (; i < len; i++) {
				sendToSocket((OutPacket2) waitSendPackets.get(i));
			}
		}
	}

	/**
	 * 重设重发队列中的消息
	 */
	private void resetWaitSendPackets() {
		LogUtil.log("TcpSocketManager",
				"resetWaitSendPacket mWaitSendPacket = " + waitSendPackets);
		if (waitSendPackets != null) {
			IMP2pMsgSendAckPacket tempPacket;
			int i = 0;
			int len = waitSendPackets.size();
			OutPacket2 opk;
			// For each queued private or family message, builds a fake ack with result 1 and the
			// server-busy text, then reports it under the same code a real ack uses (18 or 19), so
			// the UI can mark that local message as failed. Other packet types are dropped without
			// a report.
			for (; i < len; i++) {
				opk = (OutPacket2) waitSendPackets.get(i);
				if (opk instanceof IMMsgSendPacket
						|| opk instanceof IMFamilyMsgSendPacket) {
					tempPacket = new IMP2pMsgSendAckPacket();
					if (opk instanceof IMMsgSendPacket) {
						tempPacket.srcId = opk.srcId;
						tempPacket.destId = opk.destId;
					} else {
						tempPacket.srcId = opk.destId;
						tempPacket.destId = opk.srcId;
					}
					tempPacket.retDesc = context
							.getString(R.string.is_server_busy);
					tempPacket.retCode = 1;
					if (opk instanceof IMMsgSendPacket) {
						tempPacket.setLocMsgId(((IMMsgSendPacket) opk).getLocMsgId());
						if (listener != null) {
							listener.onResult(
									18,
									tempPacket.retCode, tempPacket.retDesc, tempPacket);
						}
					} else {
						tempPacket.setLocMsgId(((IMFamilyMsgSendPacket) opk)
								.getLocMsgId());
						if (listener != null) {
							listener.onResult(
									19,
									tempPacket.retCode, tempPacket.retDesc, tempPacket);
						}
					}
				}
			}
			// The queue is emptied after the loop, and every pending send timeout is then
			// cancelled.
			waitSendPackets.clear();
		}

		resetTimeOutPacket(SEND_TIMEOUT_MSG);//重设超时重发机制
	}

	private void resetAll() {
		// Clears the credentials and sets retryTimes to 0, so reLogin returns at once until a new
		// userLogin. The queue is failed before the socket closes.
		roomId = 0;
		userId = 0;
		password = null;
		loginType = 0;
		retryTimes = 0;
		resetWaitSendPackets();
		stopConnect();
	}

	@Override
	public void onConnected() {
		LogUtil.log("TcpSocketManager", "TcpSocketManager onConntected", 111);
		// Every new connection starts with the user login. The room login and the queued messages
		// follow only after a successful login ack.
		sendLogin();
	}

	/**
	 * <b>功能描述：</b><br>发送后台设置用户隐身状态协议,退出App时调用
	 * 
	 * @param state
	 */
	public void sendUserState(int state) {
		// Sent directly, so nothing happens if the socket is not open.
		UserFlagPacket p = new UserFlagPacket(userId, 0);
		p.setUid(userId);
		p.setFlag(state);
		sendToSocket(p);
	}

	/**
	 * <b>功能描述：</b><br>发送聊天安心提示协议
	 * 
	 * @param flag
	 * @param fmsType
	 */
	public void sendChatAck(int flag, int fmsType) {
		// Uses the current roomId and is sent without queueing.
		RoomFmsFlagPacket p = new RoomFmsFlagPacket(userId, roomId);
		p.flag = flag;
		p.fmsType = fmsType;
		sendToSocket(p);
	}

	/**
	 * <b>功能描述：</b><br>发送麦状态获取请求
	 * 
	 * @param type [观看的用户，role 为[0]表示麦序，[1]表示麦状态]
	 * @param start [未使用]
	 * @param len [未使用]
	 */
	public void sendMicState(int type, int start, int len) {
		// Uses type as the get type and writes start and len as offset and count. Any reply
		// arrives as command 267 with result code 4.
		RoomGetUserListInfoPacket p = new RoomGetUserListInfoPacket(userId,
				roomId);
		p.setCount(len);
		p.setGetType(type);
		p.setOffset(start);
		p.setRoomId(roomId);
		sendToSocket(p);
	}

	/**
	 * <b>功能描述：</b><br>主播抱人或下麦操作
	 * 
	 * @param flag [操作类型，包含抱人，下麦等]
	 * @param touid [被操作的人]
	 * @param micId [现在为空]
	 */
	public void sendMicSwitch(int flag, long touid, int micId) {
		// Sent directly to the current room. Mic switch notices come back as command 1037 with
		// result code 32.
		RoomMicOwnerPacket p = new RoomMicOwnerPacket(userId, roomId);
		p.flag = flag;
		p.toUid = touid;
		p.micId = micId;
		sendToSocket(p);
	}

	@Override
	public void onError(int errno, String errinfo) {
		LogUtil.log("TcpSocketManager", "TcpSocketManager onError mRetryTimes = "
						+ retryTimes + "mRoomId = " + roomId,
				111);
		// Every socket error goes through reConnect, which chooses a short retry, a failure report
		// or a long retry based on retryTimes.
		reConnect();
	}

	/**
	 * <b>功能描述：</b><br> 主播静音操作
	 * 
	 * @param muteuid
	 * @param roomid
	 * @param state
	 */
	public void sendRoomMute(long muteuid, int roomid, int state) {
		// The packet's roomId comes from the manager field, while the roomid argument is written
		// into micId.
		RoomLiveStatePacket p = new RoomLiveStatePacket(userId, roomId);
		p.uid = muteuid;
		p.roomId = roomId;
		p.liveState = state;
		p.micId = roomid;
		sendToSocket(p);
	}

	/**
	 * <b>功能描述：</b><br>观众抱人操作
	 * 
	 * @param fromuid
	 * @param frommid
	 * @param flag
	 * @param tomid
	 */
	public void sendRoomGift(long fromuid, int frommid, int flag, int tomid) {
		// Builds a RoomMicInvitePacket from the given source uid and mic ids and sends it to the
		// current room.
		RoomMicInvitePacket p = new RoomMicInvitePacket(userId, roomId);
		p.fromUid = fromuid;
		p.fromMicId = frommid;
		p.flag = flag;
		p.toMicId = tomid;
		sendToSocket(p);
	}

	// 房间控制
	
	/**
	 * <b>功能描述：</b><br>房间踢人操作
	 * 
	 * @param uid [被踢的人]
	 * @param time [多少秒]
	 */
	public void sendRoomKick(long uid, long time) {
		// Sends a RoomMuteUserPacket with flag 1 and the given expiry time. It targets the current
		// room and is sent from the logged-in user.
		RoomMuteUserPacket p = new RoomMuteUserPacket(userId, roomId);
		p.setSrcUid(userId);
		p.setDestUid(uid);
		p.setRoomId(roomId);
		p.setFlag(1);// kick
		p.setExpTime(time);
		sendToSocket(p);
	}

	// 聊天

	/**
	 * <b>功能描述：</b><br>发送房间聊天内容
	 * 
	 * @param toUid
	 * @param text
	 */
	public void sendRoomMessage(long toUid, String text) {
		// Room chat is sent directly with message type 1 and is not queued, so it is not resent
		// after a reconnect.
		RoomMsgSendPacket p = new RoomMsgSendPacket(userId, roomId);
		p.setRoomId(roomId);
		p.setSrcUid(userId);
		p.setToUid(toUid);
		p.setMsgType(1);

		RoomMsg msg = new RoomMsg();
		msg.addText(text);
		p.setMsg(msg);
		sendToSocket(p);
	}

	/**
	 * <b>功能描述：</b><br>用户登录
	 * 
	 * @param uid
	 * @param psw
	 * @param account_type
	 */
	public void userLogin(long uid, String psw, int account_type) {
		LogUtil.log("TcpSocketManager", "userlogin uid = " + uid + "psw = ***"
				+ " type = " + account_type);
		// An explicit login restores the full budget of 3 retries and loads this uid's saved
		// family message id before connecting.
		retryTimes = 3;
		loginUser(uid, psw, account_type, readFamilyMsgId(uid));
	}

	/**
	 * <b>功能描述：</b><br>发送房间登录
	 * 
	 * @param roomid
	 */
	public void loginRoomWithId(long uid, String psw, long roomid,
								int account_type) {
		LogUtil.log("TcpSocketManager", "loginRoom " + roomid);
		// Restores the retry budget and marks the login as user-initiated, so the room ack's
		// retryFlag will be 0.
		retryTimes = 3;
		loginRoom(uid, psw, roomid, account_type, false);
	}

	/**
	 * <b>功能描述：</b><br>用户登录
	 * 
	 * @param uid
	 * @param psw
	 * @param roomid
	 * @param account_type
	 * @param isReLoginBySystem
	 *            系统自动重新登陆
	 */
	private void loginRoom(long uid, String psw, long roomid,
						   int account_type, boolean isReLoginBySystem) {
		// A zero room or uid is ignored without touching any state.
		if (roomid == 0 || uid == 0) {
			return;
		}

		LogUtil.log("TcpSocketManager", "loginRoomEx mRoomId " + roomId
				+ " mIsRoomLogined " + roomLoggedIn + " roomId = " + roomid);
		// Leaves the previous room first. Because logoutRoom clears roomId, the new roomid is
		// always stored afresh below.
		if (roomLoggedIn) {
			logoutRoom();
		}

		roomAutoRelogin = isReLoginBySystem;

		LogUtil.log("TcpSocketManager", "loginRoomEx mIsLogined = " + loggedIn
				+ " mUid=" + userId + " uid=" + uid + " mPsw=***"
				+ " psw=***" + " socket connect = " + isConnected());
		// When the connection must be rebuilt, the room is only recorded here. The successful
		// login ack then sends the room login because roomId is non-zero.
		if (!isConnected() || userId != uid || password.compareTo(psw) != 0) {
			stopConnect();
			userId = uid;
			password = psw;
			roomId = roomid;
			loginType = account_type;
			startConnect();
		} else {
			roomId = roomid;
			loginType = account_type;
			// On an open connection with the same credentials, the room login is sent right away.
			sendRoomLogin();
		}
	}

	/**
	 * <b>功能描述：</b><br>通知回调
	 * 
	 * @param listener
	 */
	public void setListener(ResultCallback listener) {
		this.listener = listener;
	}

	@Override
	public void onPacket(InPacket p) {
		// Any packet counts as a heartbeat reply, including one that none of the dispatchers
		// handles.
		heartBeatMissCount = 0; // 任何网络报文的收发，都属于有效的心跳包，
		LogUtil.log("TcpSocketManager", "onReceived mRoomListener=" + listener
				+ " p=" + p);
		if (p == null) {
			return;
		}
		int cmd = p.getCommand();
		LogUtil.log("TcpSocketManager", "TcpSocketManager onReceived cmd=0x"
				+ Integer.toHexString(cmd));
		// The dispatchers are tried in a fixed order and the first to return true ends the search.
		// A command that none of them claims is ignored.
		if (dispatchSystemPacket(cmd, p)) {
			return;
		} else if (dispatchRoomPacket(cmd, p)) {
			return;
		} else if (dispatchMessagePacket(cmd, p)) {
			return;
		} else if (dispatchRoomStatePacket(cmd, p)) {
			return;
		}
	}

	/**
	 * <b>功能描述：</b><br>设置聊天服务器地址
	 * 
	 * @param srv
	 * @param port
	 */
	public void setChatServer(String srv, int port) {
		LogUtil.log("TcpSocketManager", "setChatServer srv=" + srv + " port="
				+ port + " mSrvAddr=" + serverAddress + "mSrvPort="
				+ serverPort);
		// The socket closes only when both the old and new addresses are non-empty and differ, or
		// the port changes. The first call from port 0 to a real port therefore also runs
		// stopConnect.
		if ((!TextUtils.isEmpty(serverAddress) && !TextUtils.isEmpty(srv) && !serverAddress
				.equals(srv)) || port != serverPort) {
			stopConnect();
		}

		serverAddress = srv;
		serverPort = port;
	}

	/**
	 * <b>功能描述：</b><br>重登录
	 */
	public void reLogin(boolean isForceRetry) {
		LogUtil.log("TcpSocketManager", "reLogin uid = " + userId + "psw = ***"
				+ " type = " + loginType);
		// Does nothing after a server rejection (command 4) or when no credentials are stored.
		if (loginRejected) {
			return;
		}
		if (userId == 0 || TextUtils.isEmpty(password)) {
			return;
		}
		if (isForceRetry) {
			retryTimes = 3;
		}
		// With a room set, it rejoins that room as a system re-login. Otherwise it redoes the user
		// login with the family message id held in memory.
		if (roomId != 0) {
			loginRoom(userId, password, roomId, loginType, true);
		} else {
			loginUser(userId, password, loginType, familyMsgId);
		}
	}

	/**
	 * <b>功能描述：</b><br>发送私聊内容
	 * 
	 * @param toUid
	 * @param text
	 * @return the boolean
	 */
	public boolean sendP2pMessage(long toUid, String text, long locMsgId) {
		// Private text messages use type 1 and go through sendPacket, so they are queued, timed
		// and matched later by locMsgId and toUid. The return value is always true.
		IMMsgSendPacket p = new IMMsgSendPacket(userId, toUid);
		p.setMsgType(1);

		RoomMsg msg = new RoomMsg();
		msg.addText(text);
		p.setMsg(msg);
		p.setLocMsgId(locMsgId);

		sendPacket(p);
		return true;
	}

	/**
	 * Send p2p message with title.
	 *
	 * @param toUid    the to uid.
	 * @param text     the text.
	 * @param locMsgId the loc msg id.
	 * @return the boolean.
	 */
	public boolean sendP2pMessageWithTitle(long toUid, String text,
										   String linkUrl, long locMsgId) {
		// Same path as sendP2pMessage but with message type 2 and a picture entry built from the
		// text and link.
		IMMsgSendPacket p = new IMMsgSendPacket(userId, toUid);
		p.setMsgType(2);

		RoomMsg msg = new RoomMsg();
		msg.addPic(text, linkUrl);
		p.setMsg(msg);
		p.setLocMsgId(locMsgId);

		sendPacket(p);

		return true;
	}

	/**
	 * <b>功能描述：</b><br>发送p2p家族聊天信息
	 * 
	 * @param toUid
	 * @param linkUrl
	 * @param linkTitle
	 * @param linkIcon
	 * @param text
	 * @param linkType
	 * @param locMsgId
	 * @return
	 */
	public boolean sendFamilyMessage(long toUid, String linkUrl,
									 String linkTitle, String linkIcon, String text, int linkType,
									 long locMsgId) {
		// Despite its name, it builds an IMMsgSendPacket, so its ack arrives as command 769 with
		// result code 18. The link type becomes the message type.
		IMMsgSendPacket p = new IMMsgSendPacket(userId, toUid);
		p.setMsgType(linkType);
		RoomMsg msg = new RoomMsg();
		msg.addText(text);
		msg.addLink(linkTitle, linkIcon, linkUrl, 0);
		p.setMsg(msg);
		p.setLocMsgId(locMsgId);

		sendPacket(p);

		return true;
	}

	// 主播请求播放状态
	
	/**
	 * <b>功能描述：</b><br>获取播放歌曲信息
	 * 
	 * @param start
	 * @param len
	 * @param role
	 */
	public void sendRoomStatus(int role, int len, int start) {
		// Passes role, len and start as the get type, count and offset, sent directly to the
		// current room.
		RoomGetMPListPacket p = new RoomGetMPListPacket(userId, roomId);
		p.getType = role;
		p.count = len;
		p.offset = start;
		sendToSocket(p);
	}

	/**
	 * <b>功能描述：</b><br>开麦
	 * 
	 * @param roomid
	 * @param roleType
	 */
	public void sendRoomNotice(int roomid, String roleType) {
		// Sends liveStat 2 for the current user and room, with the roomid argument written into
		// micId.
		RoomMicApplyPacket p = new RoomMicApplyPacket(userId, roomId);
		p.uid = userId;
		p.roomId = roomId;
		p.liveStat = 2;
		p.micId = roomid;
		p.chnType = roleType;
		sendToSocket(p);
	}

	// 房间禁止用户进入
	
	/**
	 * <b>功能描述：</b><br>房间禁止用户进入
	 * 
	 * @param uid
	 * @param time
	 */
	public void sendRoomOperation(long uid, long time) {
		// Sends a RoomBanUserPacket with flag 1 and the given expiry time. It targets the current
		// room.
		RoomBanUserPacket p = new RoomBanUserPacket(userId, roomId);
		p.setFlag(1);
		p.setExpTime(time);
		p.setSrcUid(userId);
		p.setDestUid(uid);
		p.setRoomId(roomId);
		sendToSocket(p);
	}

	// 指点上麦
	
	/**
	 * <b>功能描述：</b><br>指点上麦
	 * 
	 * @param uid
	 * @param msg
	 */
	public void sendRoomUserMessage(long uid, String msg) {
		// Sent as a UserMsgSendPacket with message type 2, directly and not queued.
		UserMsgSendPacket p = new UserMsgSendPacket(userId, roomId);
		p.setSrcUid(userId);
		p.setDestUid(uid);
		p.setMsgType(2);

		RoomMsg mm = new RoomMsg();
		mm.addText(msg);
		p.setMsg(mm);

		sendToSocket(p);
	}

	/**
	 * <b>功能描述：</b><br>验证是否连接成功
	 * 
	 * @return the boolean
	 */
	public boolean isConnected() {
		// Also true while a connect is still in progress, so loginUser and loginRoom do not
		// restart a connection that is still opening.
		return socket != null && (socket.isConnected() || socket.isConnecting());
	}

	/**
	 * Send family p2p message.
	 *
	 * @param toUid
	 * @param text
	 * @param locMsgId
	 * @return
	 */

	public boolean sendFamilyP2pMessage(long toUid, String text, long locMsgId) {
		// Family text messages go through sendPacket. Their acks arrive as command 801 and are
		// matched on the ack's srcId.
		IMFamilyMsgSendPacket p = new IMFamilyMsgSendPacket(userId, toUid);

		p.setMsgType(1);

		RoomMsg msg = new RoomMsg();
		msg.addText(text);
		p.setMsg(msg);

		p.setLocMsgId(locMsgId);
		sendPacket(p);
		return true;

	}

	/**
	 * Send family p2p message with title.
	 *
	 * @param toUid    the to uid.
	 * @param text     the text.
	 * @param linkUrl  the link url.
	 * @param locMsgId the loc msg id.
	 * @return the boolean.
	 */
	public boolean sendFamilyP2pMessageWithTitle(long toUid, String text,
												 String linkUrl, long locMsgId) {
		// Same path as sendFamilyP2pMessage but with message type 2 and a picture entry.
		IMFamilyMsgSendPacket p = new IMFamilyMsgSendPacket(userId, toUid);

		p.setMsgType(2);

		RoomMsg msg = new RoomMsg();
		msg.addPic(text, linkUrl);
		p.setMsg(msg);
		p.setLocMsgId(locMsgId);

		sendPacket(p);

		return true;
	}

	

	/**
	 * Trace: after any received packet the count is 0. The first call raises it to 1 and sends a
	 * UserIdPacket, and a second call with no packet in between raises it to 2 and calls reConnect
	 * instead of sending.
	 */
	public void sendHeartBeat() {
		heartBeatMissCount++;
		LogUtil.log("TcpSocketManager", "sendHeartBeat  ===== ");
		if (heartBeatMissCount > 1) {
			reConnect();
		} else {
			UserIdPacket p = new UserIdPacket(userId, 0);
			p.setUid(userId);
			sendToSocket(p);
			LogUtil.log("TcpSocketManager", "send heart beat...");
		}
	}

	/**
	 * <b>功能描述：</b><br>发送房间退出消息
	 */
	public void logoutRoom() {
		LogUtil.log("TcpSocketManager", "logoutRoom " + roomId);
		// A logout is sent only while both user and room are logged in. The room state is cleared
		// in every case, so a later reLogin falls back to the plain user login.
		if (roomLoggedIn && loggedIn && roomId != 0) {
			RoomLogoutPacket p = new RoomLogoutPacket(userId, roomId);
			p.setUid(userId);
			p.setRoomId(roomId);
			sendToSocket(p);
		}

		roomLoggedIn = false;
		roomId = 0;
	}

	/**
	 * <b>功能描述：</b><br>发送用户注销消息
	 */
	public void logout() {

		// Resets credentials, room and retry budget, fails any queued messages, and closes the
		// connection.
		resetAll();
	}
}
