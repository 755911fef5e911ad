/*
 * Turns a Base64-encoded, encrypted JSON response into an AlipayOrderResponse and passes it to the
 * PacketCallback, tagged with the constructor's type. The network-error and cancel callbacks go to
 * the same dispatcher with that type, and streamed chunks are ignored. Unlike AlipayJsonHandler,
 * it copies exactly size bytes out of the buffer before decoding and logs the decrypted JSON.
 */
package com.um.payment.network.packet.alipay;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.um.payment.network.protocol.alipay.AlipayOrderResponse;
import com.um.payment.network.packet.InPacket;
import com.um.payment.network.packet.OutPacket;
import com.um.payment.network.transport.PacketCallback;
import com.um.payment.network.util.CryptoUtil;

import java.nio.ByteBuffer;

import org.json.JSONObject;

public class AlipayPacketHandler implements InPacket {

    private Context context;
    private PacketCallback dispatcher;
    private int type;

    public AlipayPacketHandler(Context context, PacketCallback dispatcher,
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
        try {
            stream.position(0);
            stream.limit(size);
            // Everything below is inside the try, so a size larger than the buffer's capacity,
            // which makes limit throw, ends with a null result rather than an exception.
            byte[] data = new byte[size];
            stream.get(data, 0, size);

            // Malformed Base64 throws IllegalArgumentException, which the catch below turns into a
            // null result.
            byte[] decode = Base64.decode(data, Base64.DEFAULT);
            ByteBuffer buffer = ByteBuffer.wrap(decode);
            /*
			 * 解密缓冲区Buffer
			 */
            ByteBuffer decryptBuffer = CryptoUtil.decrypt(context, buffer, "");
    		/*
			 * 获得解密后字符串
			 */
            String jsonCode = new String(decryptBuffer.array(), 0,
                    decryptBuffer.array().length);
            // 调试：Log记录返回给客户端的JSON对象信息
            if (!TextUtils.isEmpty(jsonCode)) {
                // Logs the full decrypted JSON at error level under the tag Alipay whenever it is
                // non-empty.
                Log.e("Alipay", jsonCode);
            }
            // Invalid JSON throws JSONException, so the method returns null and onSuccess receives
            // null.
            JSONObject jsonObject = new JSONObject(jsonCode);

            if (jsonObject != null) {
                AlipayOrderResponse response = new AlipayOrderResponse();
                response.parse(jsonObject);
                return response;
            }
        } catch (Exception e) {
        }

        return null;
    }

}
