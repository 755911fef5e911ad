/*
 * Describes the channel request, a POST to req.php with a 15000 timeout and the APN policy at
 * index 0. The host comes from a system property. writeBody asks the ChannelRequest for its JSON,
 * encrypts it with CryptoUtil.encodePayInfo and writes the result as the body. The encryption uses
 * the same key string that ChannelInPacket uses to decrypt.
 */
package com.um.payment.network.packet.request;

import android.content.Context;

import com.um.payment.mmpay.CryptoUtil;
import com.um.payment.network.transport.PacketPolicy;
import com.um.payment.network.transport.PacketPolicyFactory;
import com.um.payment.network.request.ChannelRequest;
import com.um.payment.network.util.Logger;
import com.um.payment.network.packet.OutPacket;
import com.um.payment.network.packet.OutPacket.Method;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 请求渠道的请求包
 *
 * @see ChannelRequest
 */
public class ChannelOutPacket implements OutPacket {

    /**
     * May be null; writeBody then encrypts and sends an empty string.
     */
    private ChannelRequest requestProvider;

    public ChannelOutPacket(ChannelRequest requestProvider) {
        this.requestProvider = requestProvider;
    }

    @Override
    public Method getMethod() {
        return Method.POST;
    }

    @Override
    public URL getUrl(Context context) throws MalformedURLException {
        return new URL("http://" + System.getProperty("ushow.payhost.channels.example", "channels.example") + "/req.php");
    }

    @Override
    public void prepareConnection(HttpURLConnection httpurlconnection) {

    }

    @Override
    public boolean writeBody(OutputStream outputstream, Context context) throws IOException {
        String param = "";
        if (requestProvider != null) {
            param = requestProvider.buildJson(context);
        }
        Logger.d("MM_PAY", (new StringBuilder("[ReqChannelOutPacket]--->fillData-->LogInfo:the json of output stream is ")).append(param).toString());
        // The key string matches the one in ChannelInPacket.parseResponse.
        String base64String = CryptoUtil.encodePayInfo(context, param, "TvbZWQGiWvbuWgSsUgKtV1ovzIEn30A10Xsjz0Yq2YA%3d");
        // getBytes uses the platform default charset.
        outputstream.write(base64String.getBytes());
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
