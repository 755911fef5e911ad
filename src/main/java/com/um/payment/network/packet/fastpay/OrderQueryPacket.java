/*
 * Decodes the order-query reply. parseResponse copies statecode bytes from the buffer, decrypts
 * them with CryptoUtil.decryptBuffer under the order-info key name, reads the whole decrypted
 * array as text and parses that JSON into an OrderResult. onResponse passes the result, or null,
 * to callback.onSuccess with the stored type. Network errors and cancellations go to onNetError
 * and onCancel. Unlike the channel replies, the raw bytes go straight to decryptBuffer and are
 * never first made into a String.
 */
package com.um.payment.network.packet.fastpay;

import android.content.Context;

import com.um.payment.checkout.CryptoUtil;
import com.um.payment.network.protocol.channel.OrderResult;
import com.um.payment.network.packet.InPacket;
import com.um.payment.network.packet.OutPacket;
import com.um.payment.network.transport.PacketCallback;
import com.um.payment.network.util.Logger;

import java.nio.ByteBuffer;

import org.json.JSONObject;

/**
 * 功能 ： 查询订单信息处理
 */
public class OrderQueryPacket implements InPacket {
	
	private Context context;
	private PacketCallback callback;
	private int type;
	
	public OrderQueryPacket(Context context, PacketCallback callback, int type) {
		this.context = context;
		this.callback = callback;
		this.type = type;
	}
	
	@Override
	public void sendRequest(int errorType, String phoneType, int count, OutPacket packet) {
		// The retry count is dropped; the callback sees only the error type, the phone type and
		// the packet.
		callback.onNetError(errorType, phoneType, packet, this.type);
	}
	
	@Override
	public void sendPacket(OutPacket packet) {
		callback.onCancel(packet, this.type);
	}
	
	@Override
	public void onResponse(ByteBuffer byteBuffer, int statecode) {
		Object object = parseResponse(byteBuffer, statecode);
		// A null result still arrives through onSuccess, not through an error callback.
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
		// statecode is the body length. Setting the limit happens outside the try, so a value
		// above the capacity throws out of onResponse.
		byteBuffer.position(0);
		byteBuffer.limit(statecode);
    	OrderResult response = null;
    	try {
    		byte[] buf = new byte[statecode];
    		byteBuffer.get(buf, 0, statecode);
    		ByteBuffer buffer = CryptoUtil.decryptBuffer(context, ByteBuffer.wrap(buf), "ORDER_INFO_KEY_PLACEHOLDER");
			// A null from decryptBuffer leaves response null without raising an exception.
			if(buffer != null){
				// Reads the backing array from offset 0 to its full length, ignoring the buffer's
				// position and limit.
				String reslust = new String(buffer.array(), 0, buffer.array().length);
				Logger.d("UMFastCharge", "[RequestOrderInfoFromInnerServerInPacket]-->parse-->LogInfo:the json of input stream is " + reslust);
				final JSONObject root = new JSONObject(reslust);
				if (root != null) 
				{
					response = new OrderResult();
					// If parse throws, the catch keeps this partly filled object and it is
					// returned.
					response.parse(root);
				} 
				else 
				{
					response = null;
				}
			}
			else
			{
				response = null;
			}
		} catch (Exception e) {
			// a failed parse hands on whatever response was built so far
		}
		return response;
	}
}
