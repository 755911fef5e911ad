/*
 * Handles the reply to ReqChannelOutPacket. onResponse copies statecode bytes from the buffer into
 * a String, decodes it with the mmpay CryptoUtil.decodePayInfo under the channel key name, parses
 * the JSON into a ChannelListResponse and passes it to callback.onSuccess with the stored type.
 * Network errors and cancellations are forwarded to onNetError and onCancel with that type.
 * Exceptions inside the try are logged, not raised.
 */
package com.um.payment.network.packet.mmpay;

import android.content.Context;

import com.um.payment.mmpay.CryptoUtil;
import com.um.payment.network.order.ChannelListResponse;
import com.um.payment.network.packet.InPacket;
import com.um.payment.network.transport.PacketCallback;
import com.um.payment.network.packet.OutPacket;
import com.um.payment.network.util.Logger;

import java.nio.ByteBuffer;

import org.json.JSONObject;

public class ResChannelInPacketHandler implements InPacket {
	
	private PacketCallback callback;
	private int type;
	private Context context;
	
	public ResChannelInPacketHandler(Context context, PacketCallback callback, int type) {
		this.callback = callback;
		this.type = type;
		this.context = context;
	}
	
	@Override
	public void sendRequest(int errorType, String phoneType, int count, OutPacket packet) {
		// The count argument is dropped before reaching the callback.
		callback.onNetError(errorType, phoneType, packet, type);
	}
	
	@Override
	public void sendPacket(OutPacket packet) {
		callback.onCancel(packet, type);
	}
	
	@Override
	public void onResponse(ByteBuffer byteBuffer, int statecode) {
		Object object = parseResponse(byteBuffer, statecode);
		// A null result is delivered through onSuccess like any other.
		callback.onSuccess(object, type);
	}
	
	@Override
	public void handleStream(ByteBuffer byteBuffer, String id, boolean success,
			boolean finish, int statecode, OutPacket packet) {
	}
	
	@Override
	public boolean isAsync() 
	{
		return true;
	}
	
	public Object parseResponse(ByteBuffer byteBuffer, int statecode)
	{
		// statecode is the number of body bytes. A value beyond the capacity makes limit throw
		// outside the try.
		byteBuffer.position(0);
		byteBuffer.limit(statecode);
		byte[] bytes = new byte[statecode];
		byteBuffer.get(bytes);
		// Converts with the platform default charset.
		String buf = new String(bytes);
    	ChannelListResponse response = null;
    	try {
    		// Uses the channel key name that ReqChannelOutPacket encodes with.
    		buf = CryptoUtil.decodePayInfo(context, buf, "CHANNEL_KEY_PLACEHOLDER");
    		Logger.d("MM_PAY", "[ResChannelInPacket]-->parse-->the json of input stream is " + buf);
    		final JSONObject root = new JSONObject(buf);
			if (root != null) {
				response = new ChannelListResponse();
				response.parse(root);
			} else {
				response = null;
			}
		} catch (Exception e) {
			// Only the exception text is logged. A failure before construction returns null, and a
			// failure inside parse returns the partly filled response.
			Logger.d("MM_PAY", e.toString());
		}
		return response;
	}
}
