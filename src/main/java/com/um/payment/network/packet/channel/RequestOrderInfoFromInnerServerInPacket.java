package com.um.payment.network.packet.channel;

import android.content.Context;

import com.um.payment.mmpay.MmCryptoUtil;
import com.um.payment.network.core.PacketCallback;
import com.um.payment.network.data.channel.OrderInfoResponse;
import com.um.payment.network.util.Logger;
import com.um.payment.network.packet.InPacket;
import com.um.payment.network.packet.OutPacket;

import java.nio.ByteBuffer;

import org.json.JSONObject;

public class RequestOrderInfoFromInnerServerInPacket implements InPacket
{
	private Context context;
	private PacketCallback dispatcher;
	private int packetType;

	public RequestOrderInfoFromInnerServerInPacket(Context context, PacketCallback dispatcher, int packetType)
	{
		this.context = context;
		this.dispatcher = dispatcher;
		this.packetType = packetType;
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
	public void onStreamReceived(ByteBuffer data, String contentType, boolean mustCheckValidChecksum, boolean success, int actualSize, OutPacket attachedOutPacket)
	{
	}

	@Override
	public void onDataReceived(ByteBuffer data, int actualSize)
	{
		Object object = decodeBuffer(data, actualSize);
		dispatcher.onResult(object, packetType);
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
		OrderInfoResponse response = null;

		try
		{
			byte[] out = new byte[actualSize];
			data.get(out, 0, actualSize);
			ByteBuffer decB = MmCryptoUtil.decrypt(context, ByteBuffer.wrap(out), "<payment-key>");
			if (decB != null)
			{
				String decS = new String(decB.array(), 0, decB.array().length);
				Logger.log("189_PAY", "[RequestOrderInfoFromInnerServerInPacket]-->parse-->LogInfo:the json of input stream is " + decS);
				JSONObject jsonObject = new JSONObject(decS);
				if (jsonObject != null)
				{
					response = new OrderInfoResponse();
					response.parse(jsonObject);
				}
			}
		}
		catch (Exception e)
		{
			Logger.log("189_PAY", "Exception=" + e.toString());
		}
		return response;
	}
}
