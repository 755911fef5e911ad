/*
 * Sends a payment request built from payType, extra, orderSeq and channelId to the same alipay.php
 * URL as the order-info request. writeBody feeds these values to PayRequestBuilder, encrypts the
 * request bytes with the checkout CryptoUtil.encryptBuffer under a payment key, Base64-encodes
 * them and writes the text. Exceptions from building, encrypting or writing are not caught here.
 */
package com.um.payment.network.packet.pay;

import android.content.Context;
import android.util.Base64;

import com.um.payment.checkout.CryptoUtil;
import com.um.payment.network.transport.PacketPolicy;
import com.um.payment.network.transport.PacketPolicyFactory;
import com.um.payment.network.pay.PayRequestBuilder;
import com.um.payment.network.packet.OutPacket;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;

public class EncryptedAlipayOutPacket implements OutPacket
{
	private int payType;
	private int channelId;
	private int orderSeq;
	private int extra;
	
	/**
	 * The constructor takes extra before orderSeq and channelId. writeBody passes the fields to
	 * PayRequestBuilder in the order payType, extra, orderSeq, channelId.
	 */
	public EncryptedAlipayOutPacket(int payType, int extra, int orderSeq, int channelId)
	{
		this.payType = payType;
		this.channelId = channelId;
		this.orderSeq = orderSeq;
		this.extra = extra;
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
		return new URL("http://" + System.getProperty("ushow.payhost.nvc.app-server.example", "nvc.app-server.example") + "/api/um/alipay.php?vcpver=40&isenc=1");
	}
	
	@Override
	public void prepareConnection(HttpURLConnection connection)
	{
	}
	
	@Override
	public boolean writeBody(OutputStream os, Context context) throws IOException 
	{
		PayRequestBuilder reqBuilder = new PayRequestBuilder(context, payType, extra, orderSeq, channelId);
		ByteBuffer encB = CryptoUtil.encryptBuffer(context, ByteBuffer.wrap(reqBuilder.buildRequest(context).getBytes()), "<payment-key>");
		String encS = Base64.encodeToString(encB.array(), Base64.DEFAULT);
		os.write(encS.getBytes());
		return true;
	}

	@Override
	public PacketPolicy getConfig(Context context)
	{
		return PacketPolicyFactory.findApn(context, 0);
	}
}
