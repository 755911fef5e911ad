package com.um.payment.network.packet.channel;

import android.content.Context;

import com.um.payment.mmpay.MmCryptoUtil;
import com.um.payment.network.core.PacketPolicy;
import com.um.payment.network.core.PacketPolicyFactory;
import com.um.payment.network.data.channel.InnerRequestBuilder;
import com.um.payment.network.util.Logger;
import com.um.payment.network.packet.OutPacket;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ReqChannelOutPacket implements OutPacket
{
	private InnerRequestBuilder requestBuilder;

	public ReqChannelOutPacket(InnerRequestBuilder requestBuilder)
	{
		this.requestBuilder = requestBuilder;
	}

	@Override
	public Method getMethod()
	{
		return Method.POST;
	}

	@Override
	public int getTimeout()
	{
		return 15000;
	}

	@Override
	public URL getUrl(Context c) throws MalformedURLException
	{
		return new URL("http://ty.pay-server.example/req.php");
	}

	@Override
	public void setupConnection(HttpURLConnection connection)
	{
	}

	@Override
	public boolean fillData(OutputStream os, Context context) throws IOException
	{
		String reqS = "";
		if (null != requestBuilder)
			reqS = requestBuilder.build(context);
		
		Logger.log("189_PAY", "[ReqChannelOutPacket]--->fillData-->LogInfo:the json of output stream is " + reqS);
		String encData = MmCryptoUtil.encrypt(context, reqS, "<channel-key>");
		// the decrypted result is not used
		MmCryptoUtil.decrypt(context, encData, "<channel-key>");
		os.write(encData.getBytes());
		return true;
	}

	@Override
	public PacketPolicy getPolicy(Context context)
	{
		return PacketPolicyFactory.create(context, 0);
	}
}
