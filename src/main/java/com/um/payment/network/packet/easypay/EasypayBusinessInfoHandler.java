/*
 * Decodes an order response. It copies the first size bytes out of the buffer, passes them through
 * EasypayUtil.decodeBuffer, parses the resulting text as JSON into an OrderResponse and hands that
 * to the PacketCallback with the constructor's type. The network-error and cancel callbacks
 * forward to the same dispatcher, and streamed chunks are ignored.
 */
package com.um.payment.network.packet.easypay;

import android.content.Context;

import com.um.payment.easypay.EasypayUtil;
import com.um.payment.network.protocol.order.OrderResponse;
import com.um.payment.network.packet.InPacket;
import com.um.payment.network.packet.OutPacket;
import com.um.payment.network.transport.PacketCallback;
import com.um.payment.network.util.Logger;

import java.nio.ByteBuffer;

import org.json.JSONObject;

public class EasypayBusinessInfoHandler implements InPacket {

    private Context context;
    private PacketCallback dispatcher;
    private int type;

    public EasypayBusinessInfoHandler(Context context, PacketCallback dispatcher, int type) {
        this.context = context;
        this.dispatcher = dispatcher;
        this.type = type;
    }

    @Override
    public void sendRequest(int totalSize, String errorReason, int downloadedSize, OutPacket originPacket) {
        dispatcher.onNetError(totalSize, errorReason, originPacket, type);
    }

    @Override
    public void sendPacket(OutPacket originPacket) {
        dispatcher.onCancel(originPacket, type);
    }

    @Override
    public void onResponse(ByteBuffer stream, int size) {
        Object object = parseResponse(stream, size);

        dispatcher.onSuccess(object, type);
    }

    @Override
    public void handleStream(ByteBuffer stream, String localPath,
                             boolean append, boolean isComplete, int totalDownloaded,
                             OutPacket originPacket) {
    }

    @Override
    public boolean isAsync() {
        return true;
    }

    public Object parseResponse(ByteBuffer stream, int size) {
        // Position and limit are set outside the try, so a size beyond the buffer's capacity
        // throws IllegalArgumentException to the caller instead of yielding null.
        stream.position(0);
        stream.limit(size);
        OrderResponse businessOrderInfoRespond = null;
        try {
            byte[] data = new byte[size];

            stream.get(data, 0, size);
            ByteBuffer buffer = EasypayUtil.decodeBuffer(context, ByteBuffer.wrap(data), "");
            // A null from decodeBuffer skips parsing, and the method returns null.
            if (buffer != null) {
                // The decoded buffer's entire backing array becomes the JSON text in the platform
                // default charset.
                String jsonCode = new String(buffer.array(), 0, buffer.array().length);
                Logger.d("EASYPAY_TAG", "[BusinessOrderInfoInPacket]-->parse-->LogInfo:the json of input stream is " + jsonCode);

                JSONObject jsonObject = new JSONObject(jsonCode);

                if (jsonObject != null) {
                    businessOrderInfoRespond = new OrderResponse();
                    businessOrderInfoRespond.parse(jsonObject);
                    return businessOrderInfoRespond;
                }
            }
        } catch (Exception e) {
        }
        // Null, unless OrderResponse.parse threw after the object was created; in that case the
        // partly filled object is returned.
        return businessOrderInfoRespond;
    }

}
