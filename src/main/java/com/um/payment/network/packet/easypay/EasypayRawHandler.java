/*
 * Delivers a response without parsing. The first size bytes become a String in the platform
 * default charset and go to the PacketCallback's onSuccess with the constructor's type. The
 * network-error and cancel callbacks forward to the same dispatcher, and streamed chunks are
 * ignored.
 */
package com.um.payment.network.packet.easypay;

import android.content.Context;

import com.um.payment.network.packet.InPacket;
import com.um.payment.network.packet.OutPacket;
import com.um.payment.network.transport.PacketCallback;

import java.nio.ByteBuffer;

public class EasypayRawHandler implements InPacket {

    private Context context;
    private PacketCallback dispatcher;
    private int type;

    public EasypayRawHandler(Context context, PacketCallback dispatcher, int type) {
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

    /**
     * Never returns null: size 0 gives an empty string, while a size above the buffer's capacity
     * makes limit throw to the caller.
     */
    public Object parseResponse(ByteBuffer stream, int size) {
        stream.position(0);
        stream.limit(size);
        byte[] data = new byte[size];
        stream.get(data, 0, size);
        return new String(data);
    }

}
