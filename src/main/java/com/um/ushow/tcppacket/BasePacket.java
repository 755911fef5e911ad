/*
 * Holds the 32-byte header fields shared by outgoing and incoming TCP packets, and the body
 * transform used in both directions. Outgoing bodies are gzipped and then encrypted; incoming
 * bodies are decrypted and then gunzipped. The static compressEnabled flag turns this transform on
 * or off for every packet at once.
 */
package com.um.ushow.tcppacket;

import android.content.Context;

import com.um.ushow.util.AppUtil;
import com.um.ushow.util.CryptoUtil;
import com.um.ushow.util.LogUtil;

import org.json.JSONObject;

/**
 * 包，包含两类：发送给tcp服务器的数据包和从tcp服务器接收到的数据包
 * 
 */
public abstract class BasePacket {
	/**
	 * This is the default that outgoing headers write; incoming parsing overwrites it with the
	 * value the server sent.
	 */
	public int magic = 0x2005;
	public int packetLength;
	public char flags;
	public char command;
	public long srcId;
	public long destId;
	public int sequence;
	protected JSONObject json;
	// compress and encryption
	protected static int compressEnabled = 1;

	public BasePacket() {
	}

	protected byte[] compressAndEncrypt(Context ctx, byte[] buf) {
		LogUtil.log("Packet", "src buf len" + buf.length);
		byte[] result = AppUtil.gzip(buf);
		LogUtil.log("Packet", "gzip buf len" + result.length);
		result = CryptoUtil.encrypt(ctx, result);
		LogUtil.log("Packet", "aes buf len" + result.length);
		return result;
	}

	/**
	 * This must mirror compressAndEncrypt in reverse order, so it decrypts first and decompresses
	 * second.
	 */
	protected byte[] decryptAndDecompress(Context ctx, byte[] in) {
		byte[] result = CryptoUtil.decrypt(ctx, in);
		return AppUtil.gunzip(result);
	}

	public int getCommand() {
		return this.command;
	}
}
