/*
 * Posts a prepared payment payload. The constructor keeps the payload string and a pay type.
 * writeBody logs the payload, runs it through EasypayUtil.encodePayInfo with that type and writes
 * the encoded text as default-charset bytes. The timeout and policy match the other packets.
 */
package com.um.payment.network.packet.easypay;

import android.content.Context;

import com.um.payment.easypay.EasypayUtil;
import com.um.payment.network.packet.OutPacket;
import com.um.payment.network.transport.PacketPolicy;
import com.um.payment.network.transport.PacketPolicyFactory;
import com.um.payment.network.util.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/*
 * 报告包
 */
public class EasypayReportPacket implements OutPacket {
    //payJSonCode 支付报文
    private String payload;
    //type 支付类别
    private int type;

    /**
     * The context argument is not kept; writeBody uses the context passed to it.
     */
    public EasypayReportPacket(Context context, String payJsonCode, int type) {
        this.payload = payJsonCode;
        this.type = type;
    }

    @Override
    public Method getMethod() {
        return Method.POST;
    }

    @Override
    public URL getUrl(Context context) throws MalformedURLException {
        URL url;
        url = new URL("");

        return url;
    }

    @Override
    public void prepareConnection(HttpURLConnection connection) {
    }

    @Override
    public boolean writeBody(OutputStream stream, Context context)
            throws IOException {
        Logger.d("EASYPAY_TAG", "[ReportOutPacket]-->fillData--->LogInfo:the output stream is " + payload);

        // Encoded again on every call; a null result makes getBytes throw NullPointerException
        // before anything is written.
        String encodePayInfo = EasypayUtil.encodePayInfo(context, payload, type);
        stream.write(encodePayInfo.getBytes());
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
