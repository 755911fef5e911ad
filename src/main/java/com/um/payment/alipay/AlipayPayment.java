/*
 * Drives one Alipay payment. requestOrder asks the business server for an order, and onSuccess
 * unpacks the reply and posts message 1000 to a new PayHandler built from it. startPay checks the
 * SDK, signs the order string and runs AlipayPayTask on a new thread. PayResultHandler later reads
 * publicKey, orderCode and tradeNo from this object, so onSuccess and startPay must set them
 * before the SDK answers. Server replies come back through the PacketCallback methods, told apart
 * by the what code each packet handler was given.
 */
package com.um.payment.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.um.network.params.UMCommonNetworkParams;
import com.um.payment.network.protocol.alipay.AlipayOrderResponse;
import com.um.payment.network.protocol.alipay.PayResult;
import com.um.payment.network.protocol.alipay.ResultCodeResponse;
import com.um.payment.network.packet.OutPacket;
import com.um.payment.network.packet.alipay.AlipayPacketHandler;
import com.um.payment.network.packet.alipay.AlipayRequestPacket;
import com.um.payment.network.transport.NetworkSender;
import com.um.payment.network.transport.PacketCallback;

import java.net.URLEncoder;

public class AlipayPayment implements PacketCallback {
    PaymentCallback callback;
    Activity activity;
    /**
     * Order id from the server reply. PayResultHandler parses it with Integer.valueOf, so it must
     * be a decimal integer string.
     */
    String orderCode;
    String tradeNo;
    String publicKey;
    private String privateKey;
    private String merchantId;
    private String sellerId;
    /**
     * 主线程消息处理句柄
     */
    Handler payResultHandler;
    // 相当于startActivityResult() 中的请求码
    static final int REQUEST_ORDER_CODE = 1100;
    /**
     * The what code for the result report. It is given to the packet handler of the upload so its
     * reply can be told apart in onSuccess and onNetError, and reportPayResult uses it as its
     * message code.
     */
    static final int REQUEST_FEEDBACK_CODE = 1101;
    public AlipayPayment(Activity activity, PaymentCallback callback) {
        // The no-argument Handler binds to the constructing thread's looper, so build this object
        // on a thread that has one; SDK results are handled on that thread.
        this.payResultHandler = new PayResultHandler(this);
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Builds the unsigned order as key="value" pairs joined by &, in a fixed order, ending with
     * constant payment_type, it_b_pay and return_url. Values go in as they are: a null becomes the
     * text null, and a double quote or & inside a value would alter the pairs.
     */
    private String buildOrderInfo(String subject, String body, String total_fee, String partner, String seller, String out_trade_no, String notify_url, String service, String _input_charset) {
        StringBuilder orderInfoBuilder = new StringBuilder();
        orderInfoBuilder.append("partner=\"").append(partner).append("\"");
        orderInfoBuilder.append("&");
        orderInfoBuilder.append("seller=\"").append(seller).append("\"");
        orderInfoBuilder.append("&");
        orderInfoBuilder.append("out_trade_no=\"").append(out_trade_no).append("\"");
        orderInfoBuilder.append("&");
        orderInfoBuilder.append("subject=\"").append(subject).append("\"");
        orderInfoBuilder.append("&");
        orderInfoBuilder.append("body=\"").append(body).append("\"");
        orderInfoBuilder.append("&");
        orderInfoBuilder.append("total_fee=\"").append(total_fee).append("\"");
        orderInfoBuilder.append("&");
        orderInfoBuilder.append("notify_url=\"").append(notify_url).append("\"");
        // 接口名称
        orderInfoBuilder.append("&");
        orderInfoBuilder.append("service=\"").append(service).append("\"");
        // 支付类型， 固定值
        orderInfoBuilder.append("&");
        orderInfoBuilder.append("payment_type=\"1\"");
        // 参数编码
        orderInfoBuilder.append("&");
        orderInfoBuilder.append("_input_charset=\"").append(_input_charset).append("\"");
        // 设置未付款交易的超时时间
        orderInfoBuilder.append("&");
        orderInfoBuilder.append("it_b_pay=\"30m\"");
        orderInfoBuilder.append("&");
        orderInfoBuilder.append("return_url=\"m.alipay.com\"");
        return orderInfoBuilder.toString();
    }

    /**
     * Packs the common URL parameters as ticket, the numeric order id, the SDK status and a memo
     * into a PayResult and posts it to orderHandler.
     */
    final void reportPayResult(int sysOrderCode, String resultStatus, String result) {
        Message msg = new Message();
        msg.what = REQUEST_FEEDBACK_CODE;
        PayResult feedback = new PayResult();
        feedback.setTicket(UMCommonNetworkParams.getCommonUrlParams(this.activity));
        feedback.setAlipaySysOrder(sysOrderCode);
        feedback.setResultStatus(resultStatus);
        feedback.setMemo(result);
        msg.obj = feedback;
        this.orderHandler.sendMessage(msg);
    }

    /**
     * When true, the next startPay call returns at once and clears the flag; requestOrder resets
     * it for each new order.
     */
    private boolean skipNext = false;
    /**
     * Stores the keys before anything else, then continues only if VersionChecker reports the SDK
     * usable; if not, it returns without calling the callback. subject, body, service and
     * _input_charset are not among the checked fields.
     */
    final void startPay(Context context, String subject, String body, String price, String partner, String seller, String _orderCode, String notify_url, String publicKey, String privateKey, String service, String _input_charset) {
        if (this.skipNext) {
            this.skipNext = false;
            return;
        }
        this.publicKey = publicKey;
        this.privateKey = privateKey;

        VersionChecker checker = new VersionChecker(this.callback, activity);

        if (checker.isPayAvailable()) {
            //开始支付
            this.callback.setState(1);
            // An empty required field ends the attempt with onFailed, after setState(1) was
            // already sent.
            if (!TextUtils.isEmpty(price)
                    && !TextUtils.isEmpty(partner)
                    && !TextUtils.isEmpty(seller)
                    && !TextUtils.isEmpty(_orderCode)
                    && !TextUtils.isEmpty(privateKey)
                    && !TextUtils.isEmpty(publicKey)
                    && !TextUtils.isEmpty(notify_url)) {
                try {
                    // start the pay.
                    String orderInfo = buildOrderInfo(subject, body, price, partner, seller, _orderCode, notify_url, service, _input_charset);
                    // The signature covers the string built so far and is URL-encoded before being
                    // quoted, so the result ends with
                    // &return_url="m.alipay.com"&sign="<encoded>"&sign_type="RSA".
                    orderInfo += "&sign=\"" + URLEncoder.encode(AlipaySigner.signOrder(AlipaySigner.getSignType(), orderInfo, this.privateKey)) + "\"&" + AlipaySigner.getSignType();
                    Log.v("______pay_orderInfo:", orderInfo);
                    AlipayPayTask alipayTask = new AlipayPayTask(this, orderInfo);
                    Thread payThread = new Thread(alipayTask);
                    payThread.start();
                } catch (Exception e) {
                    Toast.makeText(context, "远程调用出错", Toast.LENGTH_SHORT).show();
                }
            } else {
                Log.e("UMAlipay", "从业务服务器获取的订单信息不合法");
                this.callback.onFailed();
            }
        }
    }

    private Handler orderHandler = new OrderRequestHandler(this);
    private Handler payHandler;

    /**
     * Keeps the merchant and seller ids for the later PayHandler, clears skipNext and sends the
     * order request, whose replies are tagged REQUEST_ORDER_CODE. The value from
     * NetworkSender.sendPacket is returned as it is.
     */
    public int requestOrder(Context context, String merchantId, String sellerId, int source, int payentOrderId, int payentPaymentId, int sendPacketMethod) {
        this.merchantId = merchantId;
        this.sellerId = sellerId;
        this.skipNext = false;
        callback.onRequestStart();
        // 发送请求获取订单
        AlipayRequestPacket requestPacket = new AlipayRequestPacket(context, source, payentOrderId, payentPaymentId, sendPacketMethod);
        return NetworkSender.sendPacket(requestPacket, new AlipayPacketHandler(context, this, REQUEST_ORDER_CODE), context);
    }

    /**
     * Only an order request failure reaches the callback, as onFailed. A failed report is only
     * logged, and other codes are ignored.
     */
    @Override
    public void onNetError(int code, String error, OutPacket packet, int what) {
        if (what == REQUEST_ORDER_CODE) {
            callback.onFailed();
            Log.e("UMAlipay", "取订单失败  HTTP code:" + code);
        } else if (what == REQUEST_FEEDBACK_CODE) {
            Log.e("UMAlipay", "上报支付失败 HTTP code:" + code);
        }
    }

    @Override
    public void onCancel(OutPacket packet, int type) {
        this.callback.onError(type);
    }

    /**
     * A null result is treated as an HTTP 500 for the same request, so a missing order ends in
     * onFailed.
     */
    @Override
    public void onSuccess(Object result, int what) {
        if (result == null) {
            onNetError(500, "未下发正确订单", null, what);
            return;
        }
        if (what == REQUEST_ORDER_CODE) {
            AlipayOrderResponse response = (AlipayOrderResponse) result;
            // An order needs errCode 0 and a data block; otherwise onFailed is called.
            if (response.getErrCode() == 0) {
                if (response.getData() == null) {
                    Log.e("UMAlipay", "获取订单号失败");
                    callback.onFailed();
                } else {
                    String orderId = response.getData().orderId;
                    String tradeNo = response.getData().alipaySysOrder;
                    String partner = response.getData().partner;
                    String seller = response.getData().seller;
                    String notifyUrl = response.getData().notifyUrl;
                    String publicKey = response.getData().rsaPublicKey;
                    String privateKey = response.getData().rsaPrivateKey;
                    String payAmount = response.getData().payAmount;
                    String service = response.getData().service;
                    String inputCharset = response.getData().inputCharset;
                    this.orderCode = orderId;
                    this.tradeNo = tradeNo;
                    // Passes the amount through float: "10" becomes "10.0", "0.01" stays "0.01",
                    // and 10000000 or more comes out in E notation, such as 1.0E7. A null or
                    // non-numeric payAmount throws out of onSuccess.
                    String amount = Float.valueOf(payAmount).toString();
                    Log.i("UMAlipay", "orderId:" + orderId);
                    Log.i("UMAlipay", "partner:" + partner);
                    Log.i("UMAlipay", "seller:" + seller);
                    Log.i("UMAlipay", "notifyUrl:" + notifyUrl);
                    Log.i("UMAlipay", "payAmount:" + payAmount);
                    callback.onPrepared();
                    this.payHandler = new PayHandler(this, this.callback, this.activity, this.merchantId, this.sellerId, amount, partner, seller, orderId, notifyUrl, publicKey, privateKey, service, inputCharset);
                    // 开始支付
                    this.payHandler.sendEmptyMessage(1000);
                }
            } else {
                Log.e("UMAlipay", "获取订单号失败");
                callback.onFailed();
            }
        } else if (what == REQUEST_FEEDBACK_CODE) {
            ResultCodeResponse r = (ResultCodeResponse) result;
            Log.e("UMAlipay", "上报支付成功, ResultCode" + r.getResultCode());
        }
    }
}
