/*
 * Stores, sends and receives family-group and one-to-one chat messages, each conversation kept in
 * its own MessageTable opened by id and kind (2 for the family, 1 for one-to-one). Incoming
 * packets are turned into RoomInfo rows by buildMessage, saved with type 0, then offered to the
 * open chat screen; if that screen does not take them, the conversation summary gets an unread
 * count and a system notification is shown. Outgoing messages are saved as type 12 and sent over
 * the room client; each message sent is queued in MsgAckQueueFacade. A later ack packet cancels
 * that entry and sets the row to 11 on success or 13 on failure. The synchronized handlers lock
 * the class, so receive and ack processing never overlap.
 */
package com.um.ushow.im;

import android.text.TextUtils;

import com.um.ushow.UShowApp;
import com.um.ushow.data.Family;
import com.um.ushow.data.LinkExNode;
import com.um.ushow.data.MsgNode;
import com.um.ushow.data.PicNode;
import com.um.ushow.data.RoomMember;
import com.um.ushow.data.RoomMsg;
import com.um.ushow.data.TextNode;
import com.um.ushow.data.UserInfo;
import com.um.ushow.im.msg.ChatMsgActivity;
import com.um.ushow.tcppacket.IMFamilyHistoryMsgPacket;
import com.um.ushow.tcppacket.IMFamilyMsgRecvPacket;
import com.um.ushow.tcppacket.IMP2pMsgRecvPacket;
import com.um.ushow.tcppacket.IMP2pMsgSendAckPacket;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

import java.util.ArrayList;
import java.util.List;

public class ChatMsgManager {

	/**
	 * The one chat screen that receives live events; setChatActivity and clearChatActivity
	 * maintain it, and notifyChatActivity reads it.
	 */
	private static ChatMsgActivity currentActivity;

	/**
	 * Opens the table for this id and kind and returns its newest row.
	 */
	public static com.um.ushow.data.RoomInfo queryMessage(int level, long roomId) {
		return com.um.ushow.database.MessageTable.open(UShowApp.getInstance(), roomId, level).getLatest();
	}

	/**
	 * Returns null without a message body or for any level other than 1, 21 or 2, and callers skip
	 * such messages entirely.
	 * Levels 1 and 2 take only the first matching node, while level 21 keeps the last text node it
	 * sees.
	 */
	private static com.um.ushow.data.RoomInfo buildMessage(int level, RoomMember from,
			RoomMsg msg, long time) {
		if (msg == null) {
			return null;
		}
		com.um.ushow.data.RoomInfo info = new com.um.ushow.data.RoomInfo();
		info.setLevel(level);
		info.setStartTime(time);
		// from must be non-null; the sender's id, avatar and nickname are copied into the owner,
		// notice and room-name fields of every built message.
		info.setOwnerId(from.mUserId);
		info.setNotice(from.mAvatarUrl);
		info.setRoomName(from.mNickName);

		switch (level) {
		case 1:
			for (MsgNode node : (List<MsgNode>) msg.items) {
				if (node instanceof TextNode) {
					info.setCover(((TextNode) node).txt);
					break;
				}
			}
			break;
		case 21:
			for (MsgNode node : (List<MsgNode>) msg.items) {
				if (node instanceof LinkExNode) {
					info.setLabelUrl(((LinkExNode) node).androidUrl);
					info.setCategory(((LinkExNode) node).txt);
				} else if (node instanceof TextNode) {
					info.setCover(((TextNode) node).txt);
				}
			}
			break;
		case 2:
			for (MsgNode node : (List<MsgNode>) msg.items) {
				if (node instanceof PicNode) {
					info.setTag(((PicNode) node).url);
					info.setTitle(((PicNode) node).thumbUrl);
					break;
				}
			}
			break;
		default:
			return null;
		}

		return info;
	}

	/**
	 * Saves and sends a family message. A row with roomId 0 is inserted first and the family
	 * summary updated with count -1. Only levels 1 and 2 are sent; any other level leaves intime
	 * false, so the row is stored as type 13.
	 */
	public static com.um.ushow.data.RoomInfo saveFamilyMsg(Family family, com.um.ushow.data.RoomInfo info) {
		try {
			info.setType(12);
			com.um.ushow.database.MessageTable conn = com.um.ushow.database.MessageTable.open(UShowApp.getInstance(),
							family.getTimestamp(), 2);

			// A nonzero roomId means the row already exists, so a resend reuses it instead of
			// inserting a duplicate.
			long id = info.getRoomId();
			if (id == 0) {
				id = conn.insert(info);
				if (id != 0) {
					info.setRoomId(id);
					ChatMessageManager.saveMessageDetailed(
							family.getTimestamp(), family.getName(), family.getPosterUrl(), family.getBadgeUrl(), -1,
							info.getStartTime());
				} else {
					info = null;
				}
			}
			// A failed insert returns null before anything is sent.
			if(info==null){return info;}

			boolean intime = false;
			if (info.getLevel() == 1) {
				intime = UShowApp.getInstance().getRoomClient().sendFamilyP2pMessage(family.getTimestamp(),
						info.getCover(), id);
			} else if (info.getLevel() == 2) {
				intime = UShowApp.getInstance().getRoomClient().sendFamilyP2pMessageWithTitle(family.getTimestamp(), info.getTitle(),
						info.getTag(), id);
			}

			// The ack is keyed by kind 2 and the family id, matching the cancelAck call in
			// onFamilySendAck.
			if (intime) {
				MsgAckQueueFacade.addAck(info,
						2, family.getTimestamp());
			} else {
				info.setType(13);
			}
			// Writes the final type, 12 when sent or 13 when not, back to the row inserted or
			// reused above.
			conn.update(info);
		} catch (Exception e){
			e.printStackTrace();
			info = null;
		}

		return info;
	}

	/**
	 * One-to-one counterpart of saveFamilyMsg, keyed by the user's uid with kind 1. Every level is
	 * sent: 2 with its picture fields, 21 with its link fields, and anything else as text.
	 */
	public static com.um.ushow.data.RoomInfo saveP2pMsg(UserInfo user, com.um.ushow.data.RoomInfo info) {
		try {
		info.setType(12);
		com.um.ushow.database.MessageTable conn = com.um.ushow.database.MessageTable.open(UShowApp.getInstance(),
						user.getUid(), 1);

		long id = info.getRoomId();
		if (id == 0) {
			id = conn.insert(info);
			if (id != 0) {
				info.setRoomId(id);
				ChatMessageManager.saveMessageDetailed(user.getUid(),
						user.getNickname(), user.getHeadUrl(),
						user.getAttentionState(), -1, info.getStartTime());
			} else {
				info = null;
			}
		}
		if(info==null){return info;}

		// Every branch below overwrites this value.
		boolean intime = true;
		com.um.ushow.tcp.TcpSocketManager cons = UShowApp.getInstance().getRoomClient();
		if (info.getLevel() == 2) {
			intime = cons.sendP2pMessageWithTitle(user.getUid(), info.getTitle(), info.getTag(), id);
		} else if(info.getLevel() == 21) {
			intime = cons.sendFamilyMessage(user.getUid(), 
			       info.getCategory(), info.getLabelUrl(),
			       info.getSubCategory(), 
			       info.getCover(), info.getLevel(), id);
		} else {
			// Text goes out from the cover field, which buildMessage fills for level 1.
			intime = cons.sendP2pMessage(user.getUid(),
					info.getCover(), id);
		}
		if (intime) {
			MsgAckQueueFacade.addAck(info,
					1, user.getUid());
		} else {
			info.setType(13);
		}
		conn.update(info);
		} catch (Exception e){
			e.printStackTrace();
			info = null;
		}

		return info;
	}

	/**
	 * Reads rows through listSpecialMessages from this family's table.
	 */
	public static List listFamilyMsgs(Family family) {
		return com.um.ushow.database.MessageTable.open(UShowApp.getInstance(), family.getTimestamp(),
						2).listSpecialMessages();
	}

	/**
	 * Pages back through the family's history, up to 20 rows per call, starting from before.
	 */
	public static List listFamilyMsgsBefore(Family family, long before) {
		return com.um.ushow.database.MessageTable.open(UShowApp.getInstance(), family.getTimestamp(),
						2).listRecent(before, 20);
	}

	public static List listP2pMsgs(UserInfo user) {
		return com.um.ushow.database.MessageTable.open(UShowApp.getInstance(), user.getUid(),
						1).listSpecialMessages();
	}

	public static List listP2pMsgsBefore(UserInfo user, long before) {
		return com.um.ushow.database.MessageTable.open(UShowApp.getInstance(), user.getUid(),
						1).listRecent(before, 20);
	}

	// only picture messages have cached files to remove
	private static void deleteMediaFiles(com.um.ushow.data.RoomInfo info) {
		if (info.getLevel() == 2) {
			if(!TextUtils.isEmpty(info.getTag())){
				com.um.ushow.util.FileUtil.deleteFile(com.um.ushow.util.ImageWorker.getInstance().buildCachePath(
						info.getTag()));
			}
			if(!TextUtils.isEmpty(info.getTitle())){
				com.um.ushow.util.FileUtil.deleteFile(com.um.ushow.util.ImageWorker.getInstance().buildCachePath(
						info.getTitle()));
			}
			if(!TextUtils.isEmpty(info.getAvatar())){
				com.um.ushow.util.FileUtil.deleteFile(info.getAvatar());
			}
		}
	}

	/**
	 * Stores a batch of family history. Packets for any family other than the user's current one
	 * are dropped.
	 */
	synchronized public static void onFamilyHistoryPacket(
			IMFamilyHistoryMsgPacket packet) {
		Family family = UShowApp.getInstance().getUserInfo().getFamily();
		if (family == null || family.getTimestamp() != packet.getSrcId()) {
			return;
		}

		com.um.ushow.database.MessageTable conn = com.um.ushow.database.MessageTable.open(UShowApp.getInstance(),
				family.getTimestamp(), 2);

		ArrayList<com.um.ushow.data.RoomInfo> dialogs = new ArrayList<com.um.ushow.data.RoomInfo>();

		for (IMFamilyMsgRecvPacket msg : (ArrayList<IMFamilyMsgRecvPacket>) packet.getFamilyMsgList()) {
			// The user's own messages are skipped.
			if (msg.getRoomMember().mUserId == UShowApp.getInstance().getUid()) {
				continue;
			}
			// Messages whose level buildMessage rejects, and rows whose insert returns 0, are left
			// out of dialogs.
			com.um.ushow.data.RoomInfo info = buildMessage(msg.getMsgType(), msg.getRoomMember(), msg.getRoomMsg(), msg.getSendTime());
			if (info != null) {
				info.setType(0);
				long id = conn.insert(info);
				if (id != 0) {
					info.setRoomId(id);
					dialogs.add(info);
				}
			}
		}

		// Example: five messages, two of them the user's own and one at level 3, leave two rows.
		// If the screen does not take them, the summary count is 2 and the notification shows the
		// last one.
		if (dialogs.size() > 0) {
			com.um.ushow.data.RoomInfo info = dialogs.get(dialogs.size() - 1);
			boolean notified = notifyChatActivity(
					3, packet.getSrcId(),
					0, true, dialogs);
			ChatMessageManager.saveMessageDetailed(
					family.getTimestamp(), family.getName(),
					family.getPosterUrl(), family.getBadgeUrl(),
					notified ? -1 : dialogs.size(), info.getStartTime());

			if (!notified) {
				NotificationHelper.getInstance().showNotification(UShowApp.getInstance(),
						info.getNotice(), family.getName(), 2,
						family.getTimestamp(), info, dialogs.size());
			}
		}
	}

	/**
	 * Same flow as one entry of onFamilyMsgRecv's history counterpart, but for a single live
	 * message with event code 2 and an unread count of 1.
	 */
	synchronized public static void onFamilyMsgRecv(IMFamilyMsgRecvPacket packet) {
		if (packet.getRoomMember().mUserId == UShowApp.getInstance().getUid()) {
			return;
		}

		Family family = UShowApp.getInstance().getUserInfo().getFamily();
		if (family == null || family.getTimestamp() != packet.getSrcId()) {
			return;
		}

		com.um.ushow.data.RoomInfo info = buildMessage(packet.getMsgType(), packet.getRoomMember(), packet.getRoomMsg(), packet.getSendTime());
		if (info != null) {
			info.setType(0);

			com.um.ushow.database.MessageTable conn = com.um.ushow.database.MessageTable.open(UShowApp.getInstance(),
					packet.getSrcId(), 2);
			long id = conn.insert(info);
			if (id != 0) {
				info.setRoomId(id);
				boolean notified = notifyChatActivity(
						2, packet.getSrcId(), 0,
						true, info);
				ChatMessageManager.saveMessageDetailed(
						family.getTimestamp(), family.getName(),
						family.getPosterUrl(), family.getBadgeUrl(),
						notified ? -1 : 1, info.getStartTime());

				if (!notified) {
					NotificationHelper.getInstance().showNotification(
							UShowApp.getInstance(), info.getNotice(), family.getName(), 2,
							family.getTimestamp(), info, 1);
				}
			}
		}
	}

	/**
	 * Stores a one-to-one message in the sender's table, since ownerId comes from the packet's
	 * member. The summary takes its name and avatar from the message itself.
	 */
	synchronized public static void onP2pMsgRecv(IMP2pMsgRecvPacket packet) {
		com.um.ushow.data.RoomInfo info = buildMessage(packet.getMsgType(), packet.getRoomMember(), packet.getRoomMsg(), packet.getSendTime());
		if (info != null) {
			// The follow flag is kept in the gender field and also passed as the status to the
			// screen and the summary.
			info.setGender(packet.getFollowFlag());
			info.setType(0);

			com.um.ushow.database.MessageTable conn = com.um.ushow.database.MessageTable.open(UShowApp.getInstance(),
					info.getOwnerId(), 1);

			long id = conn.insert(info);
			if (id != 0) {
				info.setRoomId(id);
				boolean notified = notifyChatActivity(
						1, info.getOwnerId(),
						packet.getFollowFlag(), false, info);
				ChatMessageManager.saveMessageDetailed(
						info.getOwnerId(), info.getRoomName(),
						info.getNotice(), packet.getFollowFlag(),
						notified ? -1 : 1, info.getStartTime());

				if (!notified) {
					// No notification is shown when the follow flag equals STATE_IDLE or
					// STATE_ACTIVE; the unread count is still saved.
					if (packet.getFollowFlag() != com.um.ushow.data.RoomState.STATE_IDLE && packet.getFollowFlag() != com.um.ushow.data.RoomState.STATE_ACTIVE) {
						NotificationHelper.getInstance().showNotification(
								UShowApp.getInstance(), info.getNotice(),
								info.getRoomName(), 1, info.getOwnerId(), info,
								1);
					}
				}
			}
		}
	}

	/**
	 * Applies a send ack to the local row named by getLocMsgId. The queued ack is cancelled first,
	 * even if the row is not updated.
	 */
	synchronized public static void onP2pSendAck(IMP2pMsgSendAckPacket packet) {
		MsgAckQueueFacade.cancelAck(packet.getLocMsgId(),
				1, packet.getDestId());

		com.um.ushow.database.MessageTable conn = com.um.ushow.database.MessageTable.open(UShowApp.getInstance(),
				packet.getDestId(), 1);
		com.um.ushow.data.RoomInfo info = conn.findById(packet.getLocMsgId());
		if (info.getRoomId() != 0) {
			// A row already at type 11 is left as is, so a repeated ack changes nothing.
			if (info.getType() != 11) {
				info.setGender(packet.getFollowFlag());
				info.setVipLevel(packet.getRetCode());
				info.setLabelText(packet.getRetDesc());
				// Return code 0 marks success (11); any other code marks failure (13), and code 1
				// also shows a two-second toast.
				if (info.getVipLevel() == 0) {
					info.setType(11);
				} else {
					info.setType(13);
					if (packet.getRetCode() == 1) {
						UShowHelper.showToast(UShowApp.getInstance().getString(
								R.string.net_not_found),
								2000);
					}
				}
				conn.update(info);

				com.um.ushow.data.RoomState chat = com.um.ushow.database.ChatDao.getInstance(UShowApp.getInstance()).getChat(
						packet.getDestId(), 1);
				// The summary is rewritten with count 0 and time -1 only when the follow flag
				// differs from the stored chat status.
				if (chat.getStatus() != packet.getFollowFlag()) {
					ChatMessageManager.saveMessageDetailed(
							chat.getTimeStamp(), chat.getTitle(),
							chat.getSubtitle(), packet.getFollowFlag(), 0,
							-1);
				}
				notifyChatActivity(
						5, packet.getDestId(),
						packet.getFollowFlag(), false, info);
			}
		}
	}

	/**
	 * Returns true only if a screen is set, its onMessageEvent accepts the event, and isActive
	 * reports it active. Every other case returns false and makes callers notify.
	 */
	private static boolean notifyChatActivity(int type, long id,
			int status, boolean group, Object msg) {
		boolean result = false;
		if (currentActivity != null) {
			result = currentActivity.onMessageEvent(type, id, status, group,
					msg);
			if (result) {
				if (!currentActivity.isActive()) {
					result = false;
				}
			}
		}
		return result;
	}

	/**
	 * With a null info, deletes the media files of every row, drops the whole table and returns
	 * true. Otherwise it deletes one row by roomId and removes its files only if that delete
	 * succeeded.
	 */
	private static boolean removeMessages(com.um.ushow.database.MessageTable conn,
			com.um.ushow.data.RoomInfo info) {
		boolean result = false;

		if (info == null) {
			List infos = conn.listAll();

			for (Object obj : infos) {
				com.um.ushow.data.RoomInfo node = (com.um.ushow.data.RoomInfo) obj;
				deleteMediaFiles(node);
			}

			conn.dropTable();

			result = true;
		} else {
			result = conn.deleteById(info.getRoomId());
			if (result) {
				deleteMediaFiles(info);
			}
		}

		return result;
	}

	public static com.um.ushow.data.RoomInfo getFamilyMsg(Family family, long id) {
		return com.um.ushow.database.MessageTable.open(UShowApp.getInstance(), family.getTimestamp(),
						2).findById(id);
	}

	/**
	 * Inserts a row as given, with no type change and no send, and updates the summary with count
	 * -1. It returns null when the insert yields 0.
	 */
	public static com.um.ushow.data.RoomInfo storeFamilyMsg(Family family,
                  com.um.ushow.data.RoomInfo msg) {
		com.um.ushow.database.MessageTable conn = com.um.ushow.database.MessageTable.open(UShowApp.getInstance(),
				family.getTimestamp(), 2);
		long id = conn.insert(msg);
		if (id != 0) {
			msg.setRoomId(id);
			ChatMessageManager.saveMessageDetailed(
					family.getTimestamp(), family.getName(),
					family.getPosterUrl(), family.getBadgeUrl(), -1,
					msg.getStartTime());
		} else {
			msg = null;
		}

		return msg;
	}

	public static com.um.ushow.data.RoomInfo getP2pMsg(UserInfo user, long id) {
		return com.um.ushow.database.MessageTable.open(UShowApp.getInstance(), user.getUid(),
						1).findById(id);
	}

	/**
	 * One-to-one counterpart of storeFamilyMsg, keyed by the user's uid.
	 */
	public static com.um.ushow.data.RoomInfo storeP2pMsg(UserInfo user,
                  com.um.ushow.data.RoomInfo msg) {
		com.um.ushow.database.MessageTable conn = com.um.ushow.database.MessageTable.open(UShowApp.getInstance(),
				user.getUid(), 1);
		long id = conn.insert(msg);
		if (id != 0) {
			msg.setRoomId(id);
			ChatMessageManager.saveMessageDetailed(user.getUid(),
					user.getNickname(), user.getHeadUrl(),
					user.getAttentionState(), -1, msg.getStartTime());
		} else {
			msg = null;
		}

		return msg;
	}

	/**
	 * Registering a different screen finishes the previous one, so at most one chat screen
	 * receives events at a time.
	 */
	public static void setChatActivity(ChatMsgActivity activity) {
		if (currentActivity != activity) {
			if (currentActivity != null) {
				currentActivity.finish();
			}
			currentActivity = activity;
		}
	}

	/**
	 * Clears only when the same instance asks, so a late call from a finished screen cannot
	 * unregister its replacement.
	 */
	public static void clearChatActivity(ChatMsgActivity activity) {
		if (currentActivity == activity) {
			currentActivity = null;
		}
	}

	/**
	 * Family counterpart of onP2pSendAck, keyed by getSrcId. It stores no follow flag, does not
	 * rewrite the summary, and sends event code 4.
	 */
	synchronized static public void onFamilySendAck(IMP2pMsgSendAckPacket packet) {
		MsgAckQueueFacade.cancelAck(packet.getLocMsgId(),
				2, packet.getSrcId());

		com.um.ushow.database.MessageTable conn = com.um.ushow.database.MessageTable.open(UShowApp.getInstance(),
				packet.getSrcId(), 2);
		com.um.ushow.data.RoomInfo info = conn.findById(packet.getLocMsgId());
		if (info.getRoomId() != 0) {
			if (info.getType() != 11) {
				info.setVipLevel(packet.getRetCode());
				info.setLabelText(packet.getRetDesc());
				if (info.getVipLevel() == 0) {
					info.setType(11);
				} else {
					info.setType(13);
					if (packet.getRetCode() == 1) {
						UShowHelper.showToast(UShowApp.getInstance().getString(
								R.string.net_not_found),
								2000);
					}
				}
				conn.update(info);
				notifyChatActivity(4, packet.getSrcId(), 0, true,
						info);
			}
		}
	}

	/**
	 * Writes msg back to the family's table and returns the table's result.
	 */
	public static boolean updateFamilyMsg(Family family, com.um.ushow.data.RoomInfo msg) {
		com.um.ushow.database.MessageTable conn = com.um.ushow.database.MessageTable.open(UShowApp.getInstance(),
				family.getTimestamp(), 2);
		return conn.update(msg);
	}

	public static boolean updateP2pMsg(UserInfo user, com.um.ushow.data.RoomInfo info) {
		com.um.ushow.database.MessageTable conn = com.um.ushow.database.MessageTable.open(UShowApp.getInstance(),
				user.getUid(), 1);
		return conn.update(info);
	}

	/**
	 * Passing null clears the whole conversation through removeMessages. Either way, the summary
	 * is refreshed with count -1 and time -1.
	 */
	public static boolean deleteFamilyMsg(Family family, com.um.ushow.data.RoomInfo msg) {
		com.um.ushow.database.MessageTable conn = com.um.ushow.database.MessageTable.open(UShowApp.getInstance(),
				family.getTimestamp(), 2);
		boolean result = removeMessages(conn, msg);
		ChatMessageManager.saveMessageDetailed(family.getTimestamp(),
				family.getName(), family.getPosterUrl(), family.getBadgeUrl(),
				-1, -1);
		return result;
	}

	/**
	 * One-to-one counterpart of deleteFamilyMsg, keyed by the user's uid.
	 */
	public static boolean deleteP2pMsg(UserInfo user, com.um.ushow.data.RoomInfo msg) {
		com.um.ushow.database.MessageTable conn = com.um.ushow.database.MessageTable.open(UShowApp.getInstance(),
				user.getUid(), 1);
		boolean result = removeMessages(conn, msg);
		ChatMessageManager.saveMessageDetailed(user.getUid(),
				user.getNickname(), user.getHeadUrl(),
				user.getAttentionState(), -1, -1);
		return result;
	}

}
