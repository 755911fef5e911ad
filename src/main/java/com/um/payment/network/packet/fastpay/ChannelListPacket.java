/*
 * Builds a POST request to the order host. writeBody turns a UidRequest for the stored type into
 * JSON, encrypts it with CryptoUtil.encryptBuffer under a fixed key name, Base64-encodes the
 * encrypted bytes and writes that text as the body. The host is read from a system property and
 * falls back to a default, so it can be changed without editing this class. The timeout is 15
 * seconds and the transport policy is what PacketPolicyFactory.findApn returns for index 0.
 */
package com.um.payment.network.packet.fastpay;

import android.content.Context;
import android.util.Base64;

import com.um.payment.checkout.CryptoUtil;
import com.um.payment.network.protocol.channel.UidRequest;
import com.um.payment.network.packet.OutPacket;
import com.um.payment.network.transport.PacketPolicy;
import com.um.payment.network.transport.PacketPolicyFactory;
import com.um.payment.network.util.Logger;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;

public class ChannelListPacket implements OutPacket
{
    /**
     * Kind of request handed to UidRequest in writeBody; the Context given to the constructor is
     * not kept.
     */
    private int type;
    
    public ChannelListPacket(Context context, int type){
    	this.type = type;
    }

    @Override
    public Method getMethod()
    {
        return Method.POST;
    }

    @Override
    public URL getUrl(Context context) throws MalformedURLException
    {
        // The system property is read on every call, so changing it between requests changes where
        // the next one goes.
        return new URL("http://" + System.getProperty("ushow.payhost.order.example", "order.example") + "/api/um/alipay.php?vcpver=40&isenc=1");
    }

    @Override
    public void prepareConnection(HttpURLConnection connection)
    {
        return;
    }

	@Override
	public boolean writeBody(OutputStream outputStream, Context context) {
		try {
			UidRequest reqParams = new UidRequest(context, type);
			String buf = reqParams.toJsonString(context);
			Logger.d("UMFastCharge", "[RequestOrderInfoFromInnerServerOutPacket]-->fillData--->LogInfo:the json of output stream is " + buf);
			// getBytes() uses the platform default charset, so non-ASCII characters in the JSON
			// are encoded according to the device setting.
			byte[] array = CryptoUtil.encryptBuffer(context, ByteBuffer.wrap(buf.getBytes()), "ORDER_INFO_KEY_PLACEHOLDER").array();
			// Base64.DEFAULT breaks the output into lines of 76 characters and ends it with a
			// newline, so the body is multi-line text.
			String reslust = Base64.encodeToString(array, Base64.DEFAULT);  
			outputStream.write(reslust.getBytes());
		} catch (Exception e) {
			// a failed write still reports the body as written
		}
		return true;
	}
	

	@Override
	public int getTimeout() {
		// 15 * 1000 milliseconds, i.e. 15 seconds.
		return 15 * 1000;
	}

    @Override
    public PacketPolicy getConfig(Context context) 
    {
        return PacketPolicyFactory.findApn(context, 0); 
    }
}
