/*
 * Receives room events from IMUIHandler, one method per command number. For each incoming packet,
 * notifyListeners calls the matching method on every registered listener that is still alive and
 * casts the packet to the type in the signature. Commands taken by chat or system dispatch never
 * reach these methods.
 */
package com.um.ushow.im.core;

import com.um.ushow.data.RoomMember;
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

/**
 * IMUIHandler holds implementations weakly, so one that is referenced only by its registration
 * stops receiving calls once it is collected.
 */
public interface IMUIListener {
	
	/**
	 * <p>登陆房间返回
	 * @param retDesc 错误描述
	 * @param packet 房间信息 {@link RoomLoginAckPacket}
	 */
	void onRoomLogin(int retCode, String retDesc, RoomLoginAckPacket packet);
	
	/**
	 * <p>服务端发送的错误信息
	 * @param retDesc 错误描述
	 */
	void onDisconnect(int retCode, String retDesc);
	
	
	/**
	 * Called for command 24, with the reply code and description alongside the queue packet.
	 */
	void onRoomMicQueueAck(int retCode, String retDesc, RoomMicQueueAckPacket packet);
	/**
	 * Called for command 21, with the reply code and description alongside the refresh packet.
	 */
	void onRoomStatusRefreshAck(int retCode, String retDesc, RoomStatusRefreshAckPacket packet);
	/**<p>修改成员信息
	 * */
	void onUserInfoUpdate(RoomMember member);

	
	/**
	 * Called for command 29 with the received packet.
	 */
	void onRoomGetMPListAck(RoomGetMPListAckPacket packet);
	
	/**
	 * <p>获取房间内所有成员信息返回
	 * */

	void onRoomGetUserListAck(RoomGetUserListInfoAckPacket packet);
	
	/**
	 * <p>麦序队列（在线麦序）改变事件
	 * */
	void onRoomMicListChange(RoomMicListChangePacket packet);
	
	/**
	 * <p>切麦通知
	 * */
	void onRoomMicSwitchNtf(RoomMicSwitchNtfPacket packet);
	
	/**<p>播放队列（转盘队列）改变*/
	void onRoomPlayListChange(RoomPlayListChangePacket packet);
	
	/**<p>用户当前正在使用或刚离开的数据发生变化*/
	void onRoomPlayListSwitch(RoomPlayListSwitchPacket p);
	
	/**<p>用户切麦后，服务端发送最新的麦序数据*/
	void onRoomPlayNtf(RoomPlayNtfPacket packet);
	
	/**<p>进入播放队列确认
	 * */
	void onRoomPlayQueueAck(RoomPlayQueueAckPacket packet);
	
	/**
	 * Called for command 22 with the received packet.
	 */
	void onRoomStatRefreshNtf(RoomStatRefreshNtfPacket packet);
	
	/**
	 * 用户上下线
	 */
	void onRoomUserLoginNtf(RoomUserLoginNtfPacket packet);
	
	/**
	 * 消息推送
	 */
	void onUserMsgRecv(UserMsgRecvPacket packet);
	
	/**
	 * 踢人员
	 */
	void onSendMsgAck(int retCode, String retDesc);
	
	/**
	 * 成员加入房间
	 */
	void onKickedOut(RoomMember member);
	
	/**
	 * 房间警告信息
	 */
	void onSendPrivateMsgAck(int retCode, String retDesc);
	
	/**
	 * 成员离开房间
	 */
	void onUserBanned(RoomMember member);
	
	/**
	 * 房间信息
	 */
	void onKickAck(int retCode, String retDesc);
	
	/**
	 * 房间关闭
	 */
	void onRoomLocked();
	
	/**<p>房间信息更改*/
	void onBanAck(int retCode, String retDesc);
	
	/**<p>状态改变
	 */
	void onMicChnSwitchAck(int retCode, String retDesc);
	
	/**<p>房间给某人发送了一次同步请求*/
	void onMicOpAck(int retCode, String retDesc);
}
