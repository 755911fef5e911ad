/*
 * Cuts framed packets out of the socket read buffer one at a time, starting at its current
 * position. It picks a packet class by command id and lets that class parse the bytes. When too
 * few bytes have arrived it returns null and leaves the position untouched, so the caller can
 * compact and wait for more. An 8-byte heartbeat frame, recognised by a fixed 4-byte marker, is
 * consumed without parsing.
 */
package com.um.ushow.tcp;

import android.content.Context;

import com.um.ushow.tcppacket.HeartBeatAckPacket;
import com.um.ushow.tcppacket.IMFamilyHistoryMsgPacket;
import com.um.ushow.tcppacket.IMFamilyMsgRecvPacket;
import com.um.ushow.tcppacket.IMP2pMsgRecvPacket;
import com.um.ushow.tcppacket.IMP2pMsgSendAckPacket;
import com.um.ushow.tcppacket.InPacket;
import com.um.ushow.tcppacket.RoomGetMPListAckPacket;
import com.um.ushow.tcppacket.RoomGetUserListInfoAckPacket;
import com.um.ushow.tcppacket.RoomLoginAckPacket;
import com.um.ushow.tcppacket.RoomMicListChangePacket;
import com.um.ushow.tcppacket.RoomMicQueueAckPacket;
import com.um.ushow.tcppacket.RoomMicSwitchNtfPacket;
import com.um.ushow.tcppacket.RoomNtfBanUserPacket;
import com.um.ushow.tcppacket.RoomNtfKickOffPacket;
import com.um.ushow.tcppacket.RoomPlayListChangePacket;
import com.um.ushow.tcppacket.RoomPlayListSwitchPacket;
import com.um.ushow.tcppacket.RoomPlayNtfPacket;
import com.um.ushow.tcppacket.RoomPlayQueueAckPacket;
import com.um.ushow.tcppacket.RoomStatRefreshNtfPacket;
import com.um.ushow.tcppacket.RoomStatusRefreshAckPacket;
import com.um.ushow.tcppacket.RoomUidRoomIdAckPacket;
import com.um.ushow.tcppacket.RoomUserLoginNtfPacket;
import com.um.ushow.tcppacket.RoomUserRefreshNtfPacket;
import com.um.ushow.tcppacket.RoomCodeTipAckPacket;
import com.um.ushow.tcppacket.StandardPacket;
import com.um.ushow.tcppacket.UnknownPacket;
import com.um.ushow.tcppacket.UserLoginAckPacket;
import com.um.ushow.tcppacket.UserMsgRecvPacket;
import com.um.ushow.util.LogUtil;

import java.nio.ByteBuffer;

public class PacketParser {
	
    /**
     * The heartbeat frame has no length field, so its size is fixed.
     */
    private static final int HEARTBEAT_LENGTH = 8;
    /**
     * The smallest packet length accepted: a header holding at least the length field at offset 4
     * and the command at offset 10.
     */
    private static final int HEADER_LENGTH = 12;

    /**
     * Peeks an unsigned 16-bit command at offset 10 using the buffer's byte order, without moving
     * the position.
     */
    private static int getCommand(ByteBuffer byteBuffer) {
        int index = byteBuffer.position() + 10;
        return byteBuffer.getChar(index);
    }
    
    public static InPacket parsePacket(Context context, ByteBuffer byteBuffer) {
    	
		if (byteBuffer.position() == byteBuffer.limit()) {
			return null;
		}
		
		// At least 4 bytes are needed before the heartbeat marker can be peeked.
		int available = byteBuffer.limit() - byteBuffer.position();
		if (available < 4) {
			return null;
		}
		
		InPacket packet = null;
		// The heartbeat is turned into a HeartBeatAckPacket with command 11 and step 270, and the
		// position jumps 8 bytes past the frame.
		if (isHeartBeat(byteBuffer)) {
			if (available < HEARTBEAT_LENGTH) {
				return null;
			}
			LogUtil.log("TcpSocketManager", "new heart beat recv");
	        int oldpos = byteBuffer.position();
	    	int newPos = oldpos + 8;
	        byteBuffer.position(newPos);
	        packet = new HeartBeatAckPacket();
	        packet.command = 11;
	        ((HeartBeatAckPacket) packet).setStep(270);
		}
		else {
			// Eight bytes cover the marker word and the 4-byte length at offset 4.
			if (available < 8) {
				return null;
			}
			int total = getPacketLength(byteBuffer);
			// The length counts the whole packet, header included. A value above the buffer
			// capacity could never be completed, so it is rejected with an exception. In the
			// socket thread that exception ends the connection with a failure message.
			if (total < HEADER_LENGTH || total > byteBuffer.capacity()) {
				throw new IllegalStateException("invalid packet length: " + total);
			}
			int left = byteBuffer.limit() - byteBuffer.position();
	        LogUtil.log("kovi", "parsePacket packetLen="+total+" dataLen = " + left);
			// For example, with total 40 and left 25 nothing is built, null is returned and the
			// position stays put until more data arrives.
			if (left >= total)
			{
		        int oldPos = byteBuffer.position();
		        int cmd = getCommand(byteBuffer);
		        LogUtil.log("kovi", "parsePacket getCommand cmd="+cmd);
		        
		        // Several command ids share StandardPacket, and 769 and 801 share
		        // IMP2pMsgSendAckPacket; any id not listed becomes an UnknownPacket.
		        switch(cmd)
		        {
		            case 17:
		            case 1035:
		            case 275:
		            case 265:
		            case 13:
		            case 21:
		            case 3:
		            case 7:
		            case 281:
		            case 285:
		                packet = new StandardPacket();
		                break;
		            case 1033:
		                packet = new RoomGetMPListAckPacket();
		                break;
		            case 1025:
		                packet = new RoomMicQueueAckPacket();
		                break;
		            case 1028:
		                packet = new RoomPlayQueueAckPacket();
		                break;
		            case 1029:
		                packet = new RoomPlayListChangePacket();
		                break;
		            case 1036:
		                packet = new RoomPlayListSwitchPacket();
		                break;
		            case 1037:
		            	packet = new RoomMicSwitchNtfPacket();
		            	break;
		            case 1026:
		                packet = new RoomMicListChangePacket();
		                break;
		            case 1030:
		                packet = new RoomPlayNtfPacket();
		                break;
		            case 769:
		            case 801:
		                packet = new IMP2pMsgSendAckPacket();
		                break;
		            case 770:
		                packet = new IMP2pMsgRecvPacket();
		                break;
		            case 802:
		                packet = new IMFamilyMsgRecvPacket();
		                break;
		            case 805:
		                packet = new IMFamilyHistoryMsgPacket();
		                break;
		            case 14:
		                packet = new UserMsgRecvPacket();
		                break;
		            case 1:
		                packet = new UserLoginAckPacket();
		                break;
		            case 269:
		                packet = new RoomStatusRefreshAckPacket();
		                break;
		            case 272:
		                packet = new RoomStatRefreshNtfPacket();
		                break;
		            case 282:
		                packet = new RoomNtfKickOffPacket();
		                break;
		            case 263:
		                packet = new RoomLoginAckPacket();
		                break;
		            case 267:
		                packet = new RoomGetUserListInfoAckPacket();
		                break;
		            case 5:
		                packet = new RoomUserRefreshNtfPacket();
		                break;
		            case 270:
		                packet = new RoomUserLoginNtfPacket();
		                break;
		            case 278:
		            	packet = new RoomNtfBanUserPacket();
		                break;
		            case 4:
		                packet = new RoomCodeTipAckPacket();
		                break;
		            case 11:
		                packet = new HeartBeatAckPacket();
		                break;
		            case 271:
		                packet = new RoomUidRoomIdAckPacket();
		                break;
		            default:
		            	packet = new UnknownPacket();
		                break;
		        }
		        
                if (packet != null)
                	packet.parse(context, byteBuffer);
			        		        
                // The next position comes from the length field, not from what parse read. For
                // example, oldPos 100 and total 40 put the next packet at 140 even if parse read
                // fewer bytes.
                int newPos = oldPos + total;
                byteBuffer.position(newPos);
			}
		}
		
    	return packet;
    }
    
    /**
     * Reads the 4-byte total length at offset 4 without moving the position.
     */
    private static int getPacketLength(ByteBuffer byteBuffer) {
        int index = byteBuffer.position() + 4;
        int size = byteBuffer.getInt(index);
        return size;
    }
    
	/**
	 * Compares the first 4 bytes at the position with the fixed heartbeat marker.
	 */
	private static boolean isHeartBeat(ByteBuffer byteBuffer) {
        int index = byteBuffer.position();
        int cmd = byteBuffer.getInt(index);
        return 462840157 == cmd;
    }
}
