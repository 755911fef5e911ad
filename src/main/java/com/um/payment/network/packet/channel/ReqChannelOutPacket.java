/*
 * Posts a channel request whose body is the text from an optional InnerRequestBuilder. That text
 * is encoded with the mmpay CryptoUtil.encodePayInfo under a channel key and written as raw bytes,
 * with no Base64 step. The transport reads the POST method, a timeout of 15000, the URL and the
 * PacketPolicy from the getters, and prepareConnection leaves the connection unchanged.
 */
package com.um.payment.network.packet.channel;

import android.content.Context;

import com.um.payment.mmpay.CryptoUtil;
import com.um.payment.network.transport.PacketPolicy;
import com.um.payment.network.transport.PacketPolicyFactory;
import com.um.payment.network.channel.InnerRequestBuilder;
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
		// The host comes from the named system property when it is set, otherwise from the
		// built-in default; the /req.php path is fixed.
		return new URL("http://" + System.getProperty("ushow.payhost.ty.pay-server.example", "ty.pay-server.example") + "/req.php");
	}

	@Override
	public void prepareConnection(HttpURLConnection connection)
	{
	}

	@Override
	public boolean writeBody(OutputStream os, Context context) throws IOException
	{
		String reqS = "";
		// A null builder is allowed: the empty string is then encoded and written, so a body is
		// still sent.
		if (null != requestBuilder)
			reqS = requestBuilder.buildRequest(context);
		
		Logger.d("189_PAY", "[ReqChannelOutPacket]--->fillData-->LogInfo:the json of output stream is " + reqS);
		String encData = CryptoUtil.encodePayInfo(context, reqS, "<channel-key>");
		// the decrypted result is not used
		CryptoUtil.decodePayInfo(context, encData, "<channel-key>");
		// getBytes uses the platform default charset.
		os.write(encData.getBytes());
		return true;
	}

	@Override
	public PacketPolicy getConfig(Context context)
	{
		return PacketPolicyFactory.findApn(context, 0);
	}
}
