/*
 * Decodes a channel response body into a ChannelResponse and reports to a PacketCallback tagged
 * with packetType. Unlike the order-info decoder, it treats the body as text: its bytes become a
 * String, CryptoUtil.decodePayInfo decodes that string under a channel key, and the result is
 * parsed as JSON. Errors and cancellations are forwarded unchanged through onNetError and
 * onCancel.
 */
package com.um.payment.network.packet.channel;

import android.content.Context;

import com.um.payment.mmpay.CryptoUtil;
import com.um.payment.network.transport.PacketCallback;
import com.um.payment.network.channel.ChannelResponse;
import com.um.payment.network.util.Logger;
import com.um.payment.network.packet.InPacket;
import com.um.payment.network.packet.OutPacket;

import java.nio.ByteBuffer;

import org.json.JSONObject;

public class ResChannelInPacket implements InPacket
{
	private Context context;
	private PacketCallback dispatcher;
	private int packetType;

	public ResChannelInPacket(Context context, PacketCallback dispatcher, int packetType)
	{
		this.dispatcher = dispatcher;
		this.packetType = packetType;
		this.context = context;
	}

	@Override
	public void sendRequest(int connectStatusCode, String connectStatusMsg,int httpResponseCode, OutPacket attachedOutPacket)
	{
		dispatcher.onNetError(connectStatusCode, connectStatusMsg,attachedOutPacket, packetType);
	}

	@Override
	public void sendPacket(OutPacket attachedOutPacket)
	{
		dispatcher.onCancel(attachedOutPacket, packetType);
	}

	@Override
	public void onResponse(ByteBuffer data, int actualSize)
	{
		Object object = decodeBuffer(data, actualSize);
		dispatcher.onSuccess(object, packetType);
	}

	@Override
	public void handleStream(ByteBuffer data, String contentType, boolean mustCheckValidChecksum, boolean success, int actualSize, OutPacket attachedOutPacket)
	{
	}

	@Override
	public boolean isAsync()
	{
		return true;
	}

	public Object decodeBuffer(ByteBuffer data, int actualSize)
	{
		// Position and limit are reset so that exactly actualSize bytes are read from index 0.
		// This runs outside the try, so an actualSize above capacity throws to the caller.
		data.position(0);
		data.limit(actualSize);

		byte[] out = new byte[actualSize];
		data.get(out);

		// The bytes are decoded with the platform default charset.
		String decS = new String(out);
		ChannelResponse response = null;
		try
		{
			decS = CryptoUtil.decodePayInfo(context, decS, "<channel-key>");
			Logger.d("189_PAY", "[ResChannelInPacket]-->parse-->the json of input stream is " + decS);
			JSONObject jsonObject = new JSONObject(decS);
			if (jsonObject != null)
			{
				// The response is assigned before parse, so a parse exception still returns the
				// partly filled object; failures before this point return null.
				response = new ChannelResponse();
				response.parse(jsonObject);
			}
		}
		catch (Exception e1)
		{
			Logger.d("189_PAY", e1.toString());
		}
		return response;
	}
}
