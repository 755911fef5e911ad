/*
 * Receives the order-info response and passes each transport event to a PacketCallback tagged with
 * the request code. parseResponse copies the first length bytes and decrypts them as a buffer with
 * CryptoUtil.decodeBuffer under a fixed key. It then turns the whole decrypted array into a
 * string, parses it as JSON and fills an OrderInfo. Any failure along that path is logged and
 * yields null, which onResponse still passes to onSuccess, so the receiver must handle a null
 * result.
 */
package com.um.payment.network.packet.request;

import android.content.Context;

import com.um.payment.mmpay.CryptoUtil;
import com.um.payment.network.transport.PacketCallback;
import com.um.payment.network.request.OrderInfo;
import com.um.payment.network.util.Logger;
import com.um.payment.network.packet.InPacket;
import com.um.payment.network.packet.OutPacket;

import java.nio.ByteBuffer;

import org.json.JSONObject;

public class OrderInfoInPacket implements InPacket
{

    private Context context;
    /**
     * Receives every outcome, mapped as in ChannelInPacket: onNetError, onCancel or onSuccess.
     */
    private PacketCallback sender;
    /**
     * Request code echoed back with each callback.
     */
    private int mode;

    public OrderInfoInPacket(Context context, PacketCallback packetCallback, int reqCode)
    {
        this.context = context;
        sender = packetCallback;
        mode = reqCode;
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
        // onSuccess is called whether or not parsing produced an OrderInfo.
        Object obj = parseResponse(byteBuffer, length);
        sender.onSuccess(obj, mode);
    }

    @Override
    public void handleStream(ByteBuffer byteBuffer, String s, boolean flag, boolean otherFlag, int length, OutPacket outPacket)
    {
        // 空实现
    }

    @Override
    public boolean isAsync()
    {
        return true;
    }

    public Object parseResponse(ByteBuffer byteBuffer, int length)
    {
        OrderInfo orderinfo = null;
        Object obj;
        // Reads from index 0 up to length, ignoring the buffer's earlier position and limit.
        byteBuffer.position(0);
        byteBuffer.limit(length);
        try
        {
            byte bytes[] = new byte[length];
            byteBuffer.get(bytes, 0, length);
            // obj holds a ByteBuffer, then a String, then a JSONObject, and each cast relies on
            // that order.
            obj = ByteBuffer.wrap(bytes);
            obj = CryptoUtil.decodeBuffer(context, ((ByteBuffer) (obj)), "NbiJJu%2bTJNGLN5uVNb%2bJQ48uhjXyh4z2mkj9hArtikU%3d");
            // A null result from decodeBuffer skips parsing and leaves the result null.
            if (obj != null)
            {
                // Uses the whole backing array from offset 0, not the buffer's position or limit,
                // so every byte in that array becomes text in the default charset.
                obj = new String(((ByteBuffer) (obj)).array(), 0, ((ByteBuffer) (obj)).array().length);
                Logger.d("MM_PAY", (new StringBuilder("[RequestOrderInfoFromInnerServerInPacket]-->parse-->LogInfo:the json of input stream is ")).append(((String) (obj))).toString());
                obj = new JSONObject(((String) (obj)));
                if (obj != null)
                {
                    orderinfo = new OrderInfo();
                    orderinfo.parseJson(((JSONObject) (obj)));
                    return orderinfo;
                }
            }
        }
        catch (Exception exception)
        {
            Logger.d("MM_PAY", (new StringBuilder("Exception=")).append(exception.toString()).toString());
        }
        // Still null unless every step above succeeded.
        return orderinfo;
    }
}
