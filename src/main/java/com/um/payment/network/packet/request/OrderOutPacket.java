/*
 * Describes the order-info request, a POST to a fixed alipay.php path with a 15000 timeout and the
 * APN policy at index 0. The host comes from a system property. writeBody builds JSON through
 * OrderInfoRequest for the stored request type and encrypts the bytes with CryptoUtil.encodeBuffer
 * under the key string that OrderInfoInPacket decrypts with. It then Base64-encodes the buffer's
 * array and writes that text.
 */
package com.um.payment.network.packet.request;

import android.content.Context;
import android.util.Base64;

import com.um.payment.mmpay.CryptoUtil;
import com.um.payment.network.transport.PacketPolicy;
import com.um.payment.network.transport.PacketPolicyFactory;
import com.um.payment.network.request.OrderInfoRequest;
import com.um.payment.network.util.Logger;
import com.um.payment.network.packet.OutPacket;
import com.um.payment.network.packet.OutPacket.Method;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;

public class OrderOutPacket implements OutPacket
{

    /**
     * Passed unchanged to a new OrderInfoRequest on each writeBody call.
     */
    private int requestType;

    /**
     * The context is not stored; writeBody uses the one it receives.
     */
    public OrderOutPacket(Context context, int requestType)
    {
        this.requestType = requestType;
    }

    @Override
    public Method getMethod()
    {
        return Method.POST;
    }

    @Override
    public PacketPolicy getConfig(Context context)
    {
        return PacketPolicyFactory.findApn(context, 0);
    }

    @Override
    public int getTimeout()
    {
        return 15000;
    }

    @Override
    public URL getUrl(Context context) throws MalformedURLException
    {
        return new URL("http://" + System.getProperty("ushow.payhost.orders.example", "orders.example") + "/api/pay/alipay.php?vcpver=40&isenc=1");
    }

    @Override
    public void prepareConnection(HttpURLConnection httpurlconnection)
    {
    }

    @Override
    public boolean writeBody(OutputStream oos, Context context)
    {
        try
        {
            String sourceString = new OrderInfoRequest(context, requestType).buildJson(context);
            Logger.d("WO_PAY", (new StringBuilder("[RequestOrderInfoFromInnerServerOutPacket]-->fillData--->LogInfo:the json of output stream is ")).append(sourceString).toString());
            // Base64.DEFAULT adds line breaks to the output, and those line breaks are part of the
            // body that is written.
            String enValue = Base64.encodeToString(CryptoUtil.encodeBuffer(context, ByteBuffer.wrap(sourceString.getBytes()), "NbiJJu%2bTJNGLN5uVNb%2bJQ48uhjXyh4z2mkj9hArtikU%3d").array(), Base64.DEFAULT);
            oos.write(enValue.getBytes());
        }
        catch (Exception exception)
        {

        }
        // Returns true whether or not the try block finished.
        return true;
    }
}
