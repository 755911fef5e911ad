package com.um.payment.network.packet.channel;

import android.content.Context;

import com.um.payment.mmpay.MmCryptoUtil;
import com.um.payment.network.core.PacketCallback;
import com.um.payment.network.data.channel.ChannelResponse;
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
	public void onNetError(int connectStatusCode, String connectStatusMsg,int httpResponseCode, OutPacket attachedOutPacket)
	{
		dispatcher.onError(connectStatusCode, connectStatusMsg,attachedOutPacket, packetType);
	}

	@Override
	public void onCanceled(OutPacket attachedOutPacket)
	{
		dispatcher.onCanceled(attachedOutPacket, packetType);
	}

	@Override
	public void onDataReceived(ByteBuffer data, int actualSize)
	{
		Object object = decodeBuffer(data, actualSize);
		dispatcher.onResult(object, packetType);
	}

	@Override
	public void onStreamReceived(ByteBuffer data, String contentType, boolean mustCheckValidChecksum, boolean success, int actualSize, OutPacket attachedOutPacket)
	{
	}

	@Override
	public boolean isValid()
	{
		return true;
	}

	public Object decodeBuffer(ByteBuffer data, int actualSize)
	{
		data.position(0);
		data.limit(actualSize);

		byte[] out = new byte[actualSize];
		data.get(out);

		String decS = new String(out);
		ChannelResponse response = null;
		try
		{
			decS = MmCryptoUtil.decrypt(context, decS, "<channel-key>");
			Logger.log("189_PAY", "[ResChannelInPacket]-->parse-->the json of input stream is " + decS);
			JSONObject jsonObject = new JSONObject(decS);
			if (jsonObject != null)
			{
				response = new ChannelResponse();
				response.parse(jsonObject);
			}
		}
		catch (Exception e1)
		{
			Logger.log("189_PAY", e1.toString());
		}
		return response;
	}
}
