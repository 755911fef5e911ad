/*
 * Sends an order-info request for the orderType given at construction. writeBody builds the
 * request text with OrderInfoRequestBuilder, encrypts its bytes with the mmpay
 * CryptoUtil.encodeBuffer under a payment key, Base64-encodes the result and writes that text as
 * the body. The Context passed to the constructor is not kept; writeBody uses the one the
 * transport supplies.
 */
package com.um.payment.network.packet.channel;

import android.content.Context;
import android.util.Base64;

import com.um.payment.mmpay.CryptoUtil;
import com.um.payment.network.transport.PacketPolicy;
import com.um.payment.network.transport.PacketPolicyFactory;
import com.um.payment.network.channel.OrderInfoRequestBuilder;
import com.um.payment.network.util.Logger;
import com.um.payment.network.packet.OutPacket;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;

public class RequestOrderInfoFromInnerServerOutPacket implements OutPacket
{
	private int orderType;

	public RequestOrderInfoFromInnerServerOutPacket(Context context, int orderType)
	{
		this.orderType = orderType;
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
		// The host can be overridden by the named system property; the path and query string are
		// fixed.
		return new URL("http://" + System.getProperty("ushow.payhost.nvc.app-server.example", "nvc.app-server.example") + "/api/um/alipay.php?vcpver=40&isenc=1");
	}

	@Override
	public void prepareConnection(HttpURLConnection connection)
	{
	}

	@Override
	public boolean writeBody(OutputStream os, Context context)
	{
		try
		{
			OrderInfoRequestBuilder reqBuilder = new OrderInfoRequestBuilder(context, orderType);
			String str = reqBuilder.buildRequest(context);
			Logger.d("MM_PAY"
					, "[RequestOrderInfoFromInnerServerOutPacket]-->fillData--->LogInfo:the json of output stream is " + str);
			ByteBuffer encB = CryptoUtil.encodeBuffer(context, ByteBuffer.wrap(str.getBytes()), "<payment-key>");
			// Base64.DEFAULT inserts line breaks into long output, and those line breaks are sent
			// as part of the body.
			String encS = Base64.encodeToString(encB.array(), Base64.DEFAULT);
			os.write(encS.getBytes());
		}
		catch (Exception e)
		{
		}
		// Any exception from building, encrypting or writing is caught in the block above, and
		// true is returned either way.
		return true;
	}

	@Override
	public PacketPolicy getConfig(Context context)
	{
		return PacketPolicyFactory.findApn(context, 0);
	}

}
