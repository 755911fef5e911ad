/*
 * Receives the response to a channel request and passes each transport event on to a
 * PacketCallback. onResponse reads the first length bytes as text and decrypts them with
 * CryptoUtil.decodePayInfo under a fixed key. It then parses the result as JSON, fills a
 * ChannelInfo and hands it, or null on any failure, to onSuccess. Every callback carries the
 * request code given at construction, so one callback can serve several kinds of request.
 */
package com.um.payment.network.packet.request;

import android.content.Context;

import com.um.payment.mmpay.CryptoUtil;
import com.um.payment.network.transport.PacketCallback;
import com.um.payment.network.request.ChannelInfo;
import com.um.payment.network.util.Logger;
import com.um.payment.network.packet.InPacket;
import com.um.payment.network.packet.OutPacket;

import java.nio.ByteBuffer;

import org.json.JSONObject;

/**
 * 渠道的处理
 */
public class ChannelInPacket implements InPacket
{

    /**
     * Receives every outcome: sendRequest goes to onNetError, sendPacket to onCancel and
     * onResponse to onSuccess.
     */
    private PacketCallback sender;
    /**
     * Request code passed back unchanged with every callback, so the receiver can tell which
     * request finished.
     */
    private int mode;
    private Context context;

    public ChannelInPacket(Context context, PacketCallback packetCallback, int reqCode)
    {
        sender = packetCallback;
        mode = reqCode;
        this.context = context;
    }

    @Override
    public void sendRequest(int code, String msg, int extra, OutPacket outpacket)
    {
        sender.onNetError(code, msg, outpacket, mode);
    }

    @Override
    public void sendPacket(OutPacket outPacket)
    {
        sender.onCancel(outPacket, mode);
    }

    @Override
    public void onResponse(ByteBuffer byteBuffer, int length)
    {
        Object obj = parseResponse(byteBuffer, length);
        sender.onSuccess(obj, mode);
    }

    @Override
    public void handleStream(ByteBuffer byteBuffer, String s, boolean flag, boolean otherFlag, int length, OutPacket outpacket)
    {
    }

    @Override
    public boolean isAsync()
    {
        return true;
    }

    public Object parseResponse(ByteBuffer byteBuffer, int length)
    {
        // Position 0 and limit length select exactly the received bytes; a length above the
        // buffer's capacity makes limit throw before the try block.
        byteBuffer.position(0);
        byteBuffer.limit(length);
        byte bytes[] = new byte[length];
        byteBuffer.get(bytes);
        // Decoded with the platform default charset.
        String param = new String(bytes);
        ChannelInfo info = null;
        try
        {
            String data = CryptoUtil.decodePayInfo(context, param, "TvbZWQGiWvbuWgSsUgKtV1ovzIEn30A10Xsjz0Yq2YA%3d");
            Logger.d("MM_PAY", (new StringBuilder("[ResChannelInPacket]-->parse-->the json of input stream is ")).append(data).toString());
            JSONObject jsonobject = new JSONObject(data);
            if (jsonobject != null)
            {
                info = new ChannelInfo();
                info.parseJson(jsonobject);
            }
        } catch (Exception e)
        {
            Logger.d("MM_PAY", e.toString());
        }
        // Null when decryption, JSON parsing or ChannelInfo.parseJson throws; the exception is
        // only logged.
        return info;
    }

}
