/*
 * Base for packets sent to the TCP server. A subclass sets its values, and encode then writes the
 * 32-byte header, lets fillJson fill the JSON object through the put helpers, serializes it,
 * optionally compresses and encrypts it, and appends it. Finally encode patches the real total
 * length into the header.
 */
package com.um.ushow.tcppacket;

import android.content.Context;

import com.um.ushow.util.LogUtil;

import java.nio.ByteBuffer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class OutPacket2 extends BasePacket {

	protected void put(final String key, final int val) throws JSONException {
		json.put(key, val);
	}

	protected void put(final String key, final long val) throws JSONException {
		json.put(key, val);
	}

	protected void put(final String key, final String val)
			throws JSONException {
		json.put(key, val);
	}

	protected void put(final String key, final JSONArray val)
			throws JSONException {
		json.put(key, val);
	}

	protected abstract void fillJson() throws JSONException;

	/**
	 * command is narrowed to a 16-bit char to fit the header field.
	 */
	public OutPacket2(int command, long srcUid, long destId) {
		super();
		this.command = (char) command;
		this.srcId = srcUid;
		this.destId = destId;

		json = new JSONObject();
	}

	public ByteBuffer encode(Context ctx) {
		ByteBuffer buf = null;
		try {
			// The buffer starts at 3072 bytes and is enlarged when the body does not fit.
			buf = ByteBuffer.allocate(3 * 1024);
			int packetStartPos = buf.position();
			// Command 10 is a heartbeat: only two ints are written, with no JSON body and no
			// length patch.
			if ('\n' == command) {
				LogUtil.log("TcpSocketManager", "new heart beat send");
				buf.putInt(0x1B96615D);
				buf.putInt(0);
			} else {
				writeHeader(buf);
				fillJson();

				byte[] bodyBuf = buildBody(ctx);
				// Example: a 32-byte header leaves 3040 bytes, so a 4000-byte body gets a new
				// 4032-byte buffer, and the header is copied into it first.
				if (buf.remaining() < bodyBuf.length) {
					ByteBuffer bigger = ByteBuffer.allocate(buf.position() + bodyBuf.length);
					buf.flip();
					bigger.put(buf);
					buf = bigger;
				}
				buf.put(bodyBuf);
				// patch the length field of the header already written
				buf.putInt(4, buf.position() - packetStartPos);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The buffer comes back unflipped, with its position after the last byte; on an exception
		// it holds whatever had been written, or is null.
		return buf;
	}

	protected void writeHeader(ByteBuffer buf) {
		buf.putInt(this.magic);
		// packetLength is a placeholder here; encode overwrites offset 4 with the real total once
		// the body size is known.
		buf.putInt(this.packetLength);
		buf.putChar(this.flags);
		buf.putChar(this.command);
		buf.putLong(this.srcId);
		buf.putLong(this.destId);
		buf.putInt(this.sequence);
	}

	protected byte[] buildBody(Context ctx) {
		String jsonStr = json.toString();
		LogUtil.log("vion", "OutPacket mCommand " + (int) command + " jsonStr = "
				+ jsonStr);
		byte[] bodyBuf = jsonStr.getBytes();
		if (compressEnabled == 1) {
			bodyBuf = compressAndEncrypt(ctx, bodyBuf);
		}
		return bodyBuf;
	}
}
