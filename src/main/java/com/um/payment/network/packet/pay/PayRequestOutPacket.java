/*
 * Sends a payment request for one order. writeBody builds the request text from flag, orderId,
 * appKey, appVersion and token with ChannelRequestBuilder, encodes it with the checkout
 * CryptoUtil.encodePayInfo and writes it with no Base64 step. Unlike the order-info packet's
 * writeBody, it does not catch exceptions from building, encoding or writing, so they propagate to
 * the transport.
 */
package com.um.payment.network.packet.pay;

import android.content.Context;

import com.um.payment.checkout.CryptoUtil;
import com.um.payment.network.transport.PacketPolicy;
import com.um.payment.network.transport.PacketPolicyFactory;
import com.um.payment.network.pay.ChannelRequestBuilder;
import com.um.payment.network.packet.OutPacket;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class PayRequestOutPacket implements OutPacket
{
	private String orderId;
	private String token;
	private String appKey;
	private String appVersion;
	private int flag;
	
	/**
	 * The Context argument is not stored; writeBody builds the request with the Context passed at
	 * send time.
	 */
	public PayRequestOutPacket(Context context, int flag, String orderId, String appKey, String appVersion, String token)
	{
		this.flag = flag;
		this.orderId = orderId;
		this.appKey = appKey;
		this.appVersion = appVersion;
		this.token = token;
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
		// The host is read from the named system property, with a built-in default; the
		// /api/req.php path is fixed.
		return new URL("http://" + System.getProperty("ushow.payhost.mo9.pay-server.example", "mo9.pay-server.example") + "/api/req.php");
	}
	
	@Override
	public void prepareConnection(HttpURLConnection connection)
	{
	}
	
	@Override
	public boolean writeBody(OutputStream os, Context context) throws IOException 
	{
		ChannelRequestBuilder reqBuilder = new ChannelRequestBuilder(context, flag, orderId, appKey, appVersion, token);
		String reqS = reqBuilder.buildRequest(context);
		String encS = CryptoUtil.encodePayInfo(context, reqS);
		os.write(encS.getBytes());
		return true;
	}

	@Override
	public PacketPolicy getConfig(Context context)
	{
		return PacketPolicyFactory.findApn(context, 0);
	}
}
