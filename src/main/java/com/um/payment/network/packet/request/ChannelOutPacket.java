package com.um.payment.network.packet.request;

import android.content.Context;

import com.um.payment.mmpay.CryptoUtil;
import com.um.payment.network.core.PacketPolicy;
import com.um.payment.network.core.PacketPolicyFactory;
import com.um.payment.network.model.request.ChannelRequest;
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
        return new URL("http://channels.example/req.php");
    }

    @Override
    public void configure(HttpURLConnection httpurlconnection) {

    }

    @Override
    public boolean fillData(OutputStream outputstream, Context context) throws IOException {
        String param = "";
        if (requestProvider != null) {
            param = requestProvider.toJson(context);
        }
        Logger.log("MM_PAY", (new StringBuilder("[ReqChannelOutPacket]--->fillData-->LogInfo:the json of output stream is ")).append(param).toString());
        String base64String = CryptoUtil.encryptString(context, param, "TvbZWQGiWvbuWgSsUgKtV1ovzIEn30A10Xsjz0Yq2YA%3d");
        outputstream.write(base64String.getBytes());
        return true;
    }

    @Override
    public int getTimeout() {
        return 15000;
    }

    @Override
    public PacketPolicy getStrategy(Context context) {
        return PacketPolicyFactory.getPolicy(context, 0);
    }
}
