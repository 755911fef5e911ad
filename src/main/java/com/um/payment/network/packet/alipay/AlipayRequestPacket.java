/*
 * Builds a POST request carrying a PayRequest. The constructor stores four int values and the
 * common URL parameters. writeBody maps them into the request, serializes it to JSON, encrypts the
 * bytes with CryptoUtil and writes them as Base64 text. getUrl targets a fixed path and query on a
 * host read from a system property.
 */
package com.um.payment.network.packet.alipay;

import android.content.Context;
import android.util.Base64;

import com.um.network.params.UMCommonNetworkParams;
import com.um.payment.network.protocol.alipay.PayRequest;
import com.um.payment.network.packet.OutPacket;
import com.um.payment.network.transport.PacketPolicy;
import com.um.payment.network.transport.PacketPolicyFactory;
import com.um.payment.network.util.CryptoUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;

public class AlipayRequestPacket implements OutPacket {

    /**
     * Each int field is sent under a different name than its constructor parameter: new
     * AlipayRequestPacket(ctx, 600, 1, 7, 42) sends uid 600, tag 1, payId 7 and agentUid 42.
     */
    private int mode;
    private int channel;
    private int scene;
    private int flags;
    private Context context;
    private String commonParams = "";

    public AlipayRequestPacket(Context context, int amount, int payType, int payId, int id) {
        this.context = context;
        this.mode = amount;
        this.channel = payType;
        this.scene = payId;
        this.flags = id;

        // 附加参数
        commonParams = UMCommonNetworkParams.getCommonUrlParams(context);
    }

    @Override
    public Method getMethod() {
        return Method.POST;
    }

    @Override
    public URL getUrl(Context context) throws MalformedURLException {
        // The host comes from a JVM system property, with a built-in fallback when it is unset; a
        // new URL is built on each call, and the context argument is not read.
        URL url = new URL("http://" + System.getProperty("ushow.payhost.pay.example", "pay.example") + "/api/alipay.php?vcpver=40&isenc=1");
        return url;
    }

    @Override
    public void prepareConnection(HttpURLConnection connection) {
    }

    @Override
    public boolean writeBody(OutputStream stream, Context context)
            throws IOException {
        PayRequest payRequest = new PayRequest();
        // 包含所有的通用参数
        payRequest.setExtraText(commonParams);
        // Values are set in field order; see the mapping noted on the fields.
        payRequest.setUid(mode);
        payRequest.setTag(channel);
        payRequest.setPayId(scene);
        payRequest.setAgentUid(flags);
        //获取PayRequest的JSON格式
        String payRequestLog = payRequest.toJsonString(context);
        // 获得字节流对象
        ByteBuffer buffer = ByteBuffer.wrap(payRequestLog.getBytes());
                /*
			     * 加密缓冲区
			     */
        ByteBuffer encryptBuffer = CryptoUtil.encrypt(this.context, buffer, "");
        // The whole backing array of the encrypted buffer is encoded, whatever its position or
        // limit.
        byte[] wrap = encryptBuffer.array();
               
        byte[] encode = Base64.encode(wrap, Base64.DEFAULT);

        // Writes the Base64 bytes and reports success; stream IOExceptions propagate to the
        // caller.
        stream.write(encode);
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
