package com.um.payment.network.packet.pay;

import android.content.Context;

import com.um.payment.crypto.CryptoUtil;
import com.um.payment.network.core.PacketCallback;
import com.um.payment.network.data.pay.ResultInfo;
import com.um.payment.network.packet.InPacket;
import com.um.payment.network.packet.OutPacket;

import java.nio.ByteBuffer;

import org.json.JSONObject;

public class EncryptedBeanInPacket implements InPacket 
{
	private Context context;
	private PacketCallback dispatcher;
	private int packetType;
	
	public EncryptedBeanInPacket(Context context, PacketCallback dispatcher, int packetType)
	{
		this.context = context;
		this.dispatcher = dispatcher;
		this.packetType = packetType;
	}
	
	@Override
	public void onNetError(int connectStatusCode, String connectStatusMsg, int httpResponseCode, OutPacket attachedOutPacket)
	{
		dispatcher.onError(connectStatusCode, connectStatusMsg, attachedOutPacket, packetType);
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
		Object object = null;
		
		data.position(0);
		data.limit(actualSize);
		
		try
		{
			byte[] out = new byte[actualSize];
			data.get(out, 0, actualSize);
			ByteBuffer decB = CryptoUtil.decrypt(context, ByteBuffer.wrap(out), "<payment-key>");
			if (decB != null)
			{
				String decS = new String(decB.array(), 0, decB.array().length);
				JSONObject jsonObject = new JSONObject(decS);
				if (jsonObject != null)
				{
					ResultInfo info = new ResultInfo();
					object = info;
					info.parse(jsonObject);
				}
			}
		}
		catch (Exception e)
		{
		}

		return object;
	}
}
