/*
 * Builds a POST request that sends a PayResult to the server. The constructors capture three
 * values plus the common URL parameters, and the second one unpacks an existing PayResult.
 * writeBody copies the values into a fresh PayResult, serializes it to JSON, encrypts the bytes
 * with CryptoUtil and writes them as Base64 text.
 */
package com.um.payment.network.packet.alipay;

import android.content.Context;
import android.util.Base64;

import com.um.network.params.UMCommonNetworkParams;
import com.um.payment.network.protocol.alipay.PayResult;
import com.um.payment.network.packet.OutPacket;
import com.um.payment.network.transport.PacketPolicy;
import com.um.payment.network.transport.PacketPolicyFactory;
import com.um.payment.network.util.CryptoUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;

public class AlipayOrderPacket implements OutPacket {

    /**
     * Holds the constructor's sysOrder value, which writeBody writes back through
     * setAlipaySysOrder.
     */
    private int mode;
    /**
     * Holds the constructor's resultStatus, which writeBody passes to setResultStatus.
     */
    private String orderId;
    private String detail;
    private Context context;
    /**
     * Common URL parameters, fetched once at construction; getUrl builds the URL from this string
     * alone, and writeBody sends it as the PayResult ticket.
     */
    private String commonParams = "";

    public AlipayOrderPacket(Context context, int sysOrder, String resultStatus,
                             String memo) {
        this.context = context;
        this.mode = sysOrder;
        this.orderId = resultStatus;
        this.detail = memo;

        // 附加参数
        commonParams = UMCommonNetworkParams.getCommonUrlParams(context);
    }

    public AlipayOrderPacket(Context context, PayResult result) {
        // Delegates so both constructors fill the fields and commonParams the same way; a null
        // result throws NullPointerException.
        this(context, result.getAlipaySysOrder(), result.getResultStatus(),
                result.getMemo());
    }

    @Override
    public Method getMethod() {
        return Method.POST;
    }

    @Override
    public URL getUrl(Context context) throws MalformedURLException {

        String path = "";
        path += commonParams;

        URL url = new URL(path);

        return url;
    }

    @Override
    public void prepareConnection(HttpURLConnection connection) {
    }

    @Override
    public boolean writeBody(OutputStream stream, Context context)
            throws IOException {
        // ///////////////////////将数据组装成数据包////////////////////////////////
        PayResult payResult = new PayResult();

        /*
         * 获得系统参数
         */
        payResult.setTicket(commonParams);

        /*
         * 唯一交易流水号
         */
        payResult.setAlipaySysOrder(mode);

        /*
         * 支付宝安全支付服务操作结果码
         */
        payResult.setResultStatus(orderId);

        /*
         * 支付宝安全支付服务描述信息
         */
        payResult.setMemo(detail);

        //获取PayResult的JSON格式
        String payResultLog = payResult.toJsonString(context);

        // 获得字节流对象
        ByteBuffer buffer = ByteBuffer.wrap(payResultLog.getBytes());
       
        /*
		 * 加密缓冲区
		 */
        ByteBuffer encryptBuffer = CryptoUtil.encrypt(this.context, buffer, "");

        // array() returns the whole backing array, so all of it is Base64-encoded, whatever the
        // buffer's position or limit.
        byte[] wrap = encryptBuffer.array();
        // Base64.DEFAULT breaks the encoded text into lines with newline characters.
        byte[] encode = Base64.encode(wrap, Base64.DEFAULT);

        // Writes the encoded bytes and reports success; an IOException from the stream reaches the
        // caller instead.
        stream.write(encode);
        return true;
    }

    @Override
    public int getTimeout() {
        // Each OutPacket implementation in this package returns this same value.
        return 15000;
    }

    @Override
    public PacketPolicy getConfig(Context context) {
        // Picks the packet policy through findApn with 0 as the second argument, as every packet
        // here does.
        return PacketPolicyFactory.findApn(context, 0);
    }

}
