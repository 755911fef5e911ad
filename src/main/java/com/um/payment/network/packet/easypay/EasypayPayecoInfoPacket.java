/*
 * Builds a POST request carrying a PaymentRequest. The constructor stores an amount, a user, a
 * product, a product name, a notify address and a pay type. writeBody serializes these into JSON,
 * passes the text and payType to EasypayUtil.encodePayInfo, and writes the returned string.
 */
package com.um.payment.network.packet.easypay;

import android.content.Context;

import com.um.payment.easypay.EasypayUtil;
import com.um.payment.network.protocol.order.PaymentRequest;
import com.um.payment.network.packet.OutPacket;
import com.um.payment.network.transport.PacketPolicy;
import com.um.payment.network.transport.PacketPolicyFactory;
import com.um.payment.network.util.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 易联支付请求包
 */
public class EasypayPayecoInfoPacket implements OutPacket {

    /**
     * Holds the amount argument, which is passed first to PaymentRequest.
     */
    private int mode;
    // 用户id
    private String payload;
    //商品id
    private String orderId;
    //商品名称
    private String subject;
    //订单结果通知地址
    private String notifyUrl;
    //支付类别
    private int payType;

    public EasypayPayecoInfoPacket(Context context, int amount, String userId, String productId,
                                   String productName, String notifyUrl, int payType) {
        this.mode = amount;
        this.payload = userId;
        this.orderId = productId;
        this.subject = productName;
        this.notifyUrl = notifyUrl;
        this.payType = payType;
    }

    @Override
    public Method getMethod() {
        return Method.POST;
    }

    @Override
    public URL getUrl(Context context) throws MalformedURLException {
        String path = "";
        path = (payType == 0) ? "" : "";
        URL url = new URL(path);
        return url;
    }

    @Override
    public void prepareConnection(HttpURLConnection connection) {
    }

    @Override
    public boolean writeBody(OutputStream stream, Context context)
            throws IOException {

        // The fields go in constructor order: amount, user id, product id, product name, notify
        // address, pay type.
        String jsonCode = new PaymentRequest(context, mode, payload, orderId, subject, notifyUrl, payType).toJsonString(context);
        Logger.d("EASYPAY_TAG", "[PayecoOrderInfoOutPacket]-->fillData--->LogInfo:the json of output stream is " + jsonCode);
        String encryptBuffer;
        // For payType 0, concatenating with an empty string turns a null result into the text
        // "null"; for any other type, a null result makes getBytes throw NullPointerException.
        if (payType == 0) {
            encryptBuffer = "" + EasypayUtil.encodePayInfo(context, jsonCode, payType);
        } else {
            encryptBuffer = EasypayUtil.encodePayInfo(context, jsonCode, payType);
        }

        // Written in the platform default charset; the method reports success unless the stream
        // throws.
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
