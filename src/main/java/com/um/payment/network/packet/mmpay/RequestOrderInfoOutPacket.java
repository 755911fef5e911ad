/*
 * Builds the POST that asks the order host for order information. writeBody creates a
 * ChargeTypeRequest for the stored type, builds its text, encodes it with the mmpay
 * CryptoUtil.encodeBuffer under the order-info key name, Base64-encodes the result and writes that
 * text. Any failure is logged and reported by returning false. The URL is the same as in
 * ChannelListPacket, but the request and crypto classes differ.
 */
package com.um.payment.network.packet.mmpay;

import android.content.Context;
import android.util.Base64;

import com.um.payment.mmpay.CryptoUtil;
import com.um.payment.network.order.ChargeTypeRequest;
import com.um.payment.network.packet.OutPacket;
import com.um.payment.network.transport.PacketPolicy;
import com.um.payment.network.transport.PacketPolicyFactory;
import com.um.payment.network.util.Logger;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;

public class RequestOrderInfoOutPacket implements OutPacket
{
    /**
     * Kind of request passed to ChargeTypeRequest; the constructor's Context is not stored.
     */
    private int type;
    
    public RequestOrderInfoOutPacket(Context context, int type){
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
        // The host comes from a system property on each call, with a default when the property is
        // unset.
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
			// Every step from building the request to writing the stream is inside the try, so a
			// failure in any of them, including a stream IOException, goes to the catch.
			ChargeTypeRequest reqParams = new ChargeTypeRequest(context, type);
			String buf = reqParams.buildRequest(context);
			Logger.d("MM_PAY", "[RequestOrderInfoFromInnerServerOutPacket]-->fillData--->LogInfo:the json of output stream is " + buf);
			byte[] array = CryptoUtil.encodeBuffer(context, ByteBuffer.wrap(buf.getBytes()), "ORDER_INFO_KEY_PLACEHOLDER").array();
			// Base64.DEFAULT wraps lines at 76 characters and ends with a newline.
			String reslust = Base64.encodeToString(array, Base64.DEFAULT);  
			
			outputStream.write(reslust.getBytes());
		} catch (Exception e) {
			// a failed write reports the body as not written
			Logger.d("MM_PAY", "[RequestOrderInfoFromInnerServerOutPacket]-->fillData--->write body failed: " + e);
			return false;
		}
		return true;
	}

	@Override
	public int getTimeout() {
		// 15 seconds, in milliseconds.
		return 15 * 1000;
	}

    @Override
    public PacketPolicy getConfig(Context context) 
    {
        return PacketPolicyFactory.findApn(context, 0); 
    }
}
