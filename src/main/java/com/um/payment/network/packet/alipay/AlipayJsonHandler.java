/*
 * Turns a Base64-encoded, encrypted JSON response into a ResultCodeResponse and passes it to the
 * PacketCallback, tagged with the type given at construction. onResponse runs parseResponse and
 * forwards whatever it returns, including null. The network-error and cancel callbacks forward to
 * the dispatcher's onNetError and onCancel with the same type. handleStream ignores streamed
 * chunks.
 */
package com.um.payment.network.packet.alipay;

import android.content.Context;
import android.util.Base64;

import com.um.payment.network.protocol.alipay.ResultCodeResponse;
import com.um.payment.network.packet.InPacket;
import com.um.payment.network.packet.OutPacket;
import com.um.payment.network.transport.PacketCallback;
import com.um.payment.network.util.CryptoUtil;

import java.nio.ByteBuffer;

import org.json.JSONObject;

public class AlipayJsonHandler implements InPacket {

    private Context context;
    private PacketCallback dispatcher;
    /**
     * Passed unchanged with every dispatcher call, so one callback can serve several handlers.
     */
    private int type;

    public AlipayJsonHandler(Context context, PacketCallback dispatcher,
                             int type) {
        this.context = context;
        this.dispatcher = dispatcher;
        this.type = type;
    }

    @Override
    public void sendRequest(int totalSize, String errorReason,
                            int downloadedSize, OutPacket originPacket) {
        dispatcher.onNetError(totalSize, errorReason, originPacket, type);
    }

    @Override
    public void sendPacket(OutPacket originPacket) {
        dispatcher.onCancel(originPacket, type);
    }

    @Override
    public void onResponse(ByteBuffer stream, int size) {
        Object object = parseResponse(stream, size);

        // onSuccess receives null whenever parsing failed, so the callback has to accept a null
        // result.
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
    	/*
		 * 获取缓冲区
		 */
    	stream.position(0);
        // Position and limit do not affect stream.array(), which the decode reads directly from
        // index 0 for size bytes, so the response must sit at the start of an array-backed buffer.
        stream.limit(size);
        byte[] decode = Base64.decode(stream.array(), 0, size, Base64.DEFAULT);

       // The decrypted buffer's whole backing array, regardless of its position or limit, is later
       // read as the JSON text in the platform default charset.
       ByteBuffer buffer = ByteBuffer.wrap(decode);
        
        /*
		 * 解密缓冲区
		 */
        ByteBuffer decryptBuffer = CryptoUtil.decrypt(context, buffer, "");
        
        /*
		 * 获得解密后字符串
		 */
        String jsonCode = new String(decryptBuffer.array(), 0,
                decryptBuffer.array().length);

        // Stays null if the text is not valid JSON; any exception from parsing is swallowed, and
        // the method then returns null or a partly filled response if parse itself threw.
        ResultCodeResponse resultCodeRespond = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonCode);

            if (jsonObject != null) {
                resultCodeRespond = new ResultCodeResponse();
                resultCodeRespond.parse(jsonObject);
            }
        } catch (Exception e) {
        }
        return resultCodeRespond;
    }

}
