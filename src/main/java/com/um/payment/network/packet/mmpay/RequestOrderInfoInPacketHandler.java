/*
 * Handles the reply to the order-info request. parseResponse copies statecode bytes from the
 * buffer, decodes them with the mmpay CryptoUtil.decodeBuffer under the order-info key name, reads
 * the whole decoded array as text and parses the JSON into an OrderResponse. onResponse passes
 * that result, or null, to callback.onSuccess with the stored type. Network errors and
 * cancellations go to onNetError and onCancel. Exceptions raised inside the try are logged under
 * the MM_PAY tag instead of being raised.
 */
package com.um.payment.network.packet.mmpay;

import android.content.Context;

import com.um.payment.mmpay.CryptoUtil;
import com.um.payment.network.order.OrderResponse;
import com.um.payment.network.packet.InPacket;
import com.um.payment.network.transport.PacketCallback;
import com.um.payment.network.packet.OutPacket;
import com.um.payment.network.util.Logger;

import java.nio.ByteBuffer;

import org.json.JSONObject;

/**
 * 功能 ： 查询订单信息
 */
public class RequestOrderInfoInPacketHandler implements InPacket {
	
	private Context context;
	private PacketCallback callback;
	private int type;
	
	public RequestOrderInfoInPacketHandler(Context context, PacketCallback callback, int type) {
		this.context = context;
		this.callback = callback;
		this.type = type;
	}
	
	@Override
	public void sendRequest(int errorType, String phoneType, int count, OutPacket packet) {
		// The retry count is not forwarded.
		callback.onNetError(errorType, phoneType, packet, this.type);
	}
	
	@Override
	public void sendPacket(OutPacket packet) {
		callback.onCancel(packet, this.type);
	}
	
	@Override
	public void onResponse(ByteBuffer byteBuffer, int statecode) {
		Object object = parseResponse(byteBuffer, statecode);
		// Called with null when decoding or parsing failed early, so the callback must check.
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
		byteBuffer.position(0);
		// statecode is the body length. A value above the capacity throws here, outside the try,
		// and escapes onResponse.
		byteBuffer.limit(statecode);
		
    	OrderResponse response = null;
    	try {
    		byte[] buf = new byte[statecode];
    		byteBuffer.get(buf, 0, statecode);
    		
    		// Uses the same key name that RequestOrderInfoOutPacket encodes with. A null result
    		// leaves response null.
    		ByteBuffer buffer = CryptoUtil.decodeBuffer(context, ByteBuffer.wrap(buf), "ORDER_INFO_KEY_PLACEHOLDER");
			if(buffer != null){
				// Reads the full backing array from offset 0, regardless of the buffer's position
				// or limit.
				String reslust = new String(buffer.array(), 0, buffer.array().length);
				Logger.d("MM_PAY", "[RequestOrderInfoFromInnerServerInPacket]-->parse-->LogInfo:the json of input stream is " + reslust);
				final JSONObject root = new JSONObject(reslust);
				if (root != null) 
				{
					response = new OrderResponse();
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
			// After logging, response is null if the failure came before construction, or the
			// partly parsed object if parse threw.
			Logger.d("MM_PAY", "Exception=" + e.toString());
		}
		return response;
	}
}
