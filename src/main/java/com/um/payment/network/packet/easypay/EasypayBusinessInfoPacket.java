/*
 * Builds a POST request whose body is an OrderRequest made from five int values. writeBody
 * serializes the request to JSON, encodes the bytes with EasypayUtil.encodeBuffer and writes the
 * result as Base64 text. The URL, timeout and policy follow the same fixed pattern as
 * AlipayRequestPacket.
 */
package com.um.payment.network.packet.easypay;

import android.content.Context;
import android.util.Base64;

import com.um.payment.easypay.EasypayUtil;
import com.um.payment.network.protocol.order.OrderRequest;
import com.um.payment.network.packet.OutPacket;
import com.um.payment.network.transport.PacketPolicy;
import com.um.payment.network.transport.PacketPolicyFactory;
import com.um.payment.network.util.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;

public class EasypayBusinessInfoPacket implements OutPacket {

    /**
     * The five values are stored in constructor order and passed to OrderRequest in that same
     * order: phase, payType, payId, channelId, discountId.
     */
    private int mode;

    private int channel;

    private int scene;

    private int flags;

    private int level;

    /**
     * The context argument is not kept; writeBody uses the context passed to it.
     */
    public EasypayBusinessInfoPacket(Context context, int phase, int payType, int payId, int channelId, int discountId) {
        this.mode = phase;
        this.channel = payType;
        this.scene = payId;
        this.flags = channelId;
        this.level = discountId;
    }

    @Override
    public Method getMethod() {
        return Method.POST;
    }

    @Override
    public URL getUrl(Context context) throws MalformedURLException {
        URL url = new URL("http://" + System.getProperty("ushow.payhost.pay.example", "pay.example") + "/api/alipay.php?vcpver=40&isenc=1");
        return url;
    }

    @Override
    public void prepareConnection(HttpURLConnection connection) {
    }

    @Override
    public boolean writeBody(OutputStream stream, Context context) throws IOException {
        // Each call builds a fresh OrderRequest, so the body reflects the stored values at the
        // time of writing.
        String jsonCode = new OrderRequest(context, mode, channel, scene, flags,level).toJsonString(context);
        Logger.d("EASYPAY_TAG", "[BusinessOrderInfoOutPacket]-->fillData--->LogInfo:the json of output stream is " + jsonCode);

        // The encoded buffer's whole backing array is Base64-encoded with line breaks and written
        // as default-charset bytes.
        String encryptBuffer = Base64.encodeToString(EasypayUtil.encodeBuffer(context, ByteBuffer.wrap(jsonCode.getBytes()), "").array(), Base64.DEFAULT);
        stream.write(encryptBuffer.getBytes());
        return true;
    }

    @Override
    public int getTimeout() {
        return 15000;
    }

    @Override
    public PacketPolicy getConfig(Context context) {
        return PacketPolicyFactory.findApn(context, 0);
    }

}
