/*
 * Decodes a payment response. The first size bytes become a string, EasypayUtil.decodePayInfo
 * turns that into JSON text using the flags value given at construction, and the JSON is parsed
 * into a PaymentResponse for the PacketCallback, tagged with type. The network-error and cancel
 * callbacks forward with the same type, and streamed chunks are ignored.
 */
package com.um.payment.network.packet.easypay;

import android.content.Context;

import com.um.payment.easypay.EasypayUtil;
import com.um.payment.network.protocol.order.PaymentResponse;
import com.um.payment.network.packet.InPacket;
import com.um.payment.network.packet.OutPacket;
import com.um.payment.network.transport.PacketCallback;
import com.um.payment.network.util.Logger;

import java.nio.ByteBuffer;

import org.json.JSONObject;

public class EasypayPayecoInfoHandler implements InPacket {

    private Context context;
    private PacketCallback dispatcher;
    private int type;
    /**
     * Passed to decodePayInfo as its third argument and read nowhere else.
     */
    private int flags;

    public EasypayPayecoInfoHandler(Context context, PacketCallback dispatcher, int type, int flags) {
        this.context = context;
        this.dispatcher = dispatcher;
        this.type = type;
        this.flags = flags;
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
        PaymentResponse responsePayecoRespond = null;
        stream.position(0);
        // Outside any try: a size above the buffer's capacity makes limit throw to the caller.
        stream.limit(size);
        byte[] data = new byte[size];
        stream.get(data);
        // The bytes are decoded with the platform default charset.
        String decodeStream = new String(data);
        String jsonString = null;
        try {
            // If decodePayInfo fails, jsonString stays null; the JSONObject constructor then
            // throws, and the method logs and returns null.
            jsonString = EasypayUtil.decodePayInfo(context, decodeStream, flags);
        } catch (Exception e1) {
        }
        Logger.d("EASYPAY_TAG", "[PayecoOrderInfoInPacket]-->parse-->the json of input stream is " + jsonString);

        try {
            JSONObject jsonObject = new JSONObject(jsonString);

            if (jsonObject != null) {
                PaymentResponse parsed = new PaymentResponse();
                parsed.parse(jsonObject);
                responsePayecoRespond = parsed;
            }
        } catch (Exception e) {
            Logger.d("EASYPAY_TAG", "[PayecoOrderInfoInPacket]-->parse-->fromJson执行出错!");
        }
        // Null whenever decoding or parsing fails; because the assignment follows parse, an
        // exception from PaymentResponse.parse also leaves it null.
        return responsePayecoRespond;
    }
}
