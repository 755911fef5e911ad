/*
 * Decodes a payment result body into a PayResult using the checkout CryptoUtil's text decoder,
 * which is called here without a key argument. Callback forwarding matches the other in-packets:
 * errors go to onNetError, cancellation goes to onCancel, and each decoded body, possibly null,
 * goes to onSuccess with the stored packetType.
 */
package com.um.payment.network.packet.pay;

import android.content.Context;

import com.um.payment.checkout.CryptoUtil;
import com.um.payment.network.transport.PacketCallback;
import com.um.payment.network.pay.PayResult;
import com.um.payment.network.packet.InPacket;
import com.um.payment.network.packet.OutPacket;

import java.nio.ByteBuffer;

import org.json.JSONObject;

public class DecryptedPayInPacket implements InPacket 
{
	private Context context;
	private PacketCallback dispatcher;
	private int packetType;
	
	public DecryptedPayInPacket(Context context, PacketCallback dispatcher, int packetType)
	{
		this.context = context;
		this.dispatcher = dispatcher;
		this.packetType = packetType;
	}
	
	@Override
	public void sendRequest(int connectStatusCode, String connectStatusMsg, int httpResponseCode, OutPacket attachedOutPacket)
	{
		dispatcher.onNetError(connectStatusCode, connectStatusMsg, attachedOutPacket, packetType);
	}

	@Override
	public void sendPacket(OutPacket attachedOutPacket)
	{
		dispatcher.onCancel(attachedOutPacket, packetType);
	}

	@Override
	public void handleStream(ByteBuffer data, String contentType, boolean mustCheckValidChecksum, boolean success, int actualSize, OutPacket attachedOutPacket)
	{
	}

	@Override
	public void onResponse(ByteBuffer data, int actualSize)
	{
		Object object = decodeBuffer(data, actualSize);
		dispatcher.onSuccess(object, packetType);
	}

	@Override
	public boolean isAsync()
	{
		return true;
	}
	
	public Object decodeBuffer(ByteBuffer data, int actualSize)
	{
		data.position(0);
		data.limit(actualSize);
		
		byte[] out = new byte[actualSize];
		data.get(out);
		String s = new String(out);
		
		String decS = null;
		// Decoding and parsing sit in separate tries with empty catches. A decode failure
		// therefore leaves decS null, and the JSON step still runs on that value.
		try
		{
			decS = CryptoUtil.decodePayInfo(context, s);
		}
		catch (Exception e1)
		{
		}
		
		try
		{
			JSONObject jsonObject = new JSONObject(decS);
			if (jsonObject != null)
			{
				// The result is returned only after parse completes. If parse throws, the method
				// falls through to return null rather than returning a partial object.
				PayResult result = new PayResult();
				result.parse(jsonObject);
				return result;
			}
		}
		catch (Exception e2)
		{
		}
		
		return null;
	}
}
