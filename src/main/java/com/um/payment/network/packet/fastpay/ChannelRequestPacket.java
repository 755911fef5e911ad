/*
 * Sends a ChanRequest to the charge host's NgCharge endpoint as a POST. writeBody serializes the
 * request to JSON, passes it through CryptoUtil.encodePayInfo and writes the bytes of the
 * resulting string. A null request still produces a body, built from the empty string. The timeout
 * and transport policy match the other outgoing packets in this package.
 */
package com.um.payment.network.packet.fastpay;

import android.content.Context;

import com.um.payment.checkout.CryptoUtil;
import com.um.payment.network.protocol.channel.ChanRequest;
import com.um.payment.network.packet.OutPacket;
import com.um.payment.network.transport.PacketPolicy;
import com.um.payment.network.transport.PacketPolicyFactory;
import com.um.payment.network.util.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ChannelRequestPacket implements OutPacket
{
	
	/**
	 * May be null; writeBody then encodes an empty string instead of failing.
	 */
	private ChanRequest request;
	
	public ChannelRequestPacket(ChanRequest request) 
	{
		this.request = request;
	}

    @Override
    public Method getMethod()
    {
        return Method.POST;
    }

    @Override
    public URL getUrl(Context context) throws MalformedURLException
    {
    	return new URL("http://" + System.getProperty("ushow.payhost.charge.example", "charge.example") + "/api/NgCharge.ashx");
    }

    @Override
    public void prepareConnection(HttpURLConnection connection)
    {
        return;
    }

    @Override
    public boolean writeBody(OutputStream outputStream, Context context)
            throws IOException 
    {
    	// Starting from "" gives encodePayInfo a non-null input when no request was supplied.
    	String buf = "";
    	if(request != null){
    		buf = request.toJsonString(context);
		}
    	Logger.d("UMFastCharge", "[ReqChannelOutPacket]--->fillData-->LogInfo:the json of output stream is " + buf);
		String reslust = CryptoUtil.encodePayInfo(context, buf);
    	// An IOException from the stream is not caught here and propagates to the caller, so true
    	// is returned only after a completed write.
    	outputStream.write(reslust.getBytes());
		return true;
    }

    @Override
    public int getTimeout()
    {
        return 15 * 1000;
    }

    @Override
    public PacketPolicy getConfig(Context context) 
    {
        return PacketPolicyFactory.findApn(context, 0); 
    }
}
