/*
 * Runs a card payment in three server steps plus a client plugin. startPay stores the payment
 * details and sends an order request (packet type 2). Its success stores the order number and
 * notify URL, reports result 1 and sends the trade request (type 1). That reply yields a payment
 * string, which goes to UPPayAssistEx when pluginFlag is 0 and to PayecoPluginLoadingActivity
 * otherwise. The end of payment arrives as a broadcast caught by the receiver registered in the
 * constructor, which reports the outcome and has the raw response sent back as type 3. One shared
 * instance is kept until release.
 */
package com.um.payment.easypay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.payeco.android.plugin.PayecoPluginLoadingActivity;
import com.um.payment.alipay.AlipayCharge;
import com.um.payment.network.protocol.order.OrderResponse;
import com.um.payment.network.protocol.order.PaymentResponse;
import com.um.payment.network.packet.OutPacket;
import com.um.payment.network.packet.easypay.EasypayBusinessInfoHandler;
import com.um.payment.network.packet.easypay.EasypayBusinessInfoPacket;
import com.um.payment.network.packet.easypay.EasypayPayecoInfoHandler;
import com.um.payment.network.packet.easypay.EasypayPayecoInfoPacket;
import com.um.payment.network.packet.easypay.EasypayRawHandler;
import com.um.payment.network.packet.easypay.EasypayReportPacket;
import com.um.payment.network.transport.NetworkSender;
import com.um.payment.network.transport.PacketCallback;
import com.um.payment.network.util.Logger;
import com.unionpay.UPPayAssistEx;

import java.io.InputStream;

public class UMPayecoCharge implements
        PacketCallback {


    /**
     * Static and replaced on every getInstance call; dialogs and started activities use it, while
     * network calls use the application context.
     */
    static Activity hostActivity;
    Context context = null;
    ChargeCallback callback = null;
    private static UMPayecoCharge instance = null;

    private String merchantId = "1000694"; // Payeco 商户Id
    private String notifyUrl = "http://www.baidu.com"; // 通知URL
    String orderNumber = "10000001"; // 第三方订单号
    private int cardType = 1; // 卡类型
    private String subject = "test ###########"; // 产品描述
    private String payOrder; // 支付订单号
    private String payInfo; // 支付请求信息
    private int bankType;

    private UMPayecoCharge$PayecoBroadcastReceiver payReceiver = null;
    private int productCode = 22;
    private String serverMode = "00";
    String responseData;
    /**
     * Only startPay sets this; the constructor's pluginFlag argument is not stored.
     */
    private int pluginFlag = 0; // 0为银联控件, 否则为易联插件
    Handler handler = new ChargeHandler(this);

    /**
     * Creates the shared instance from the application context on first use only; later calls keep
     * the first callback and only swap in the new host activity.
     */
    public static UMPayecoCharge getInstance(Activity hostActivity,
                                             ChargeCallback callback, int pluginFlag) { 
        if (instance == null) {
            instance = new UMPayecoCharge(hostActivity.getApplicationContext(),
                    callback, pluginFlag);
        }
        com.um.payment.easypay.UMPayecoCharge.hostActivity = hostActivity;
        return instance;
    }

    public UMPayecoCharge(Context context, ChargeCallback callback,
                          int pluginFlag) {
        this.context = context;
        this.callback = callback;

        payReceiver = new UMPayecoCharge$PayecoBroadcastReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.sxh.payeco.payend");

        // From API 33 the flagged overload is used, and RECEIVER_NOT_EXPORTED keeps other apps
        // from delivering to this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.context.registerReceiver(payReceiver, intentFilter,
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.context.registerReceiver(payReceiver, intentFilter);
        }
    }

    //获取错误描述
    private String describeError(int errCode) {
        // Codes 1 to 8 map to fixed texts; any other code, 0 or 9 for example, gives the
        // unknown-error text.
        String errorMessage = "未知错误";
        if (1 == errCode) {
            errorMessage = "银行卡不支持";
        } else if (2 == errCode) {
            errorMessage = "订单信息错误";
        } else if (3 == errCode) {
            errorMessage = "银行卡与手机号码绑定错误";
        } else if (4 == errCode) {
            errorMessage = "充值金额错误";
        } else if (5 == errCode) {
            errorMessage = "超出日限";
        } else if (6 == errCode) {
            errorMessage = "超出月限";
        } else if (7 == errCode) {
            errorMessage = "支付超时";
        } else if (8 == errCode) {
            errorMessage = "银联支付功能已关闭";
        }
        return errorMessage;
    }

    /**
     * 功能：启动UPPayPlugin插件
     *
     * @param payOrder：支付请求信息
     */
    private void launchPlugin(String payOrder) {
        // Only return values 2 and -1 are handled here; any other value ends the method with
        // nothing further done.
        int ret = UPPayAssistEx.startPay(hostActivity, null, null, payOrder,
                serverMode);
        if (ret == 2
                || ret == -1) {
            Log.e("yinlian_pay",
                    " plugin not found or need upgrade!!!");

            // 未安装插件时检查assets中是否自带插件apk，没有则启动ApkDownloadTask
            boolean bSupportLocal = false;
            // For -1, a plugin package bundled in the assets leads to the install dialog. Without
            // one, a background ApkDownloadTask is started and the method returns with no callback
            // or dialog. A failure to open the asset is swallowed and counts as no bundled
            // package.
            if (ret == -1) {
                try {
                    InputStream is = context.getAssets().open(
                            "UPPayPluginEx.apk"); // 存放有本地服务插件apk的路径
                    if (null != is) {
                        bSupportLocal = true;
                        is.close();
                    }
                } catch (Exception ex) {
                }

                if (!bSupportLocal) {
                    Thread thread = new Thread(new ApkDownloadTask(this));
                    thread.start();
                    return;
                }
            }

            if (ret == 2
                    || (ret == -1 && bSupportLocal)) {

                // Result -4 is sent before the dialog, so the caller learns of the install prompt
                // whether or not the user accepts.
                callback.onResult(null, -4, null);

                AlertDialog.Builder builder = new AlertDialog.Builder(
                        hostActivity);
                builder.setTitle("提示");
                builder.setMessage("完成购买需要安装银联支付控件，是否安装？");

                builder.setNegativeButton("取消",
                        new DismissClickListener(this));

                builder.setPositiveButton("确定", new InstallClickListener(this));

                builder.create().show();

            }

        }

    }

    /**
     * Every payment detail is overwritten before the order request, so a second call replaces the
     * first call's values. merchantId must parse as an integer when the request is built.
     */
    public void startPay(int cardType, String subject, String merchantId,
                         int productCode, int pfalg, int bankType) {

        this.cardType = cardType; // 卡类型
        this.subject = subject; // 产品描述
        this.merchantId = merchantId; // Payeco 商户Id
        this.productCode = productCode;
        this.pluginFlag = pfalg;
        this.bankType = bankType;

        requestOrder();

        EasypayUtil.showUrlInfo(pluginFlag);

    }

    /**
     * 功能：请求订单号
     */
    private void requestOrder() {
        NetworkSender.sendPacket(
                new EasypayBusinessInfoPacket(context, Integer
                        .valueOf(merchantId), productCode, cardType,
                        pluginFlag, bankType),
                new EasypayBusinessInfoHandler(context, this,
                        2),
                context);

    }

    /**
     * 功能：提交订单支付
     */
    private void submitTrade() {
        // Uses orderNumber and notifyUrl as stored from a successful type 2 reply, which is the
        // only place this is called from.
        NetworkSender.sendPacket(
                new EasypayPayecoInfoPacket(context, cardType, subject,
                        merchantId, notifyUrl, orderNumber, pluginFlag),
                new EasypayPayecoInfoHandler(context, this,
                        1, pluginFlag),
                context);

    }

    /**
     * 功能：向服务器上报支付结果
     */
    final void reportResult() {
        // Sends responseData as last stored by the receiver; the reply lands in case 3, which only
        // logs.
        NetworkSender.sendPacket(
                new EasypayReportPacket(this.context, this.responseData,
                        pluginFlag),
                new EasypayRawHandler(this.context, this,
                        3),
                this.context);

    }

    /**
     * Unregisters the receiver at most once and clears the shared instance, so the next
     * getInstance builds a fresh one and registers again.
     */
    public void release() {
        if (payReceiver != null) {
            context.unregisterReceiver(payReceiver);
            payReceiver = null;
        }
        instance = null;
    }

    @Override
    public void onNetError(int responseCode, String info, OutPacket packet,
                           int packetType) {
        Logger.d(
                "EASYPAY_TAG",
                "[UMPayecoCharge]-->onNetError--->LogInfo:the responseCode is "
                        + responseCode + ",error info is " + info);

        // Failures of the order and trade requests reach the caller as -1; a failed report is only
        // logged.
        switch (packetType) {
            case 1:
                callback.onResult(null, -1, "网络连接失败!");
                break;
            case 2:
                callback.onResult(null, -1, "网络连接失败!");
                break;
            case 3:
                Logger.d("EASYPAY_TAG",
                        "[UMPayecoCharge]-->onNetError--->LogInfo:上报信息出错!");
                break;

            default:
                break;

        }
    }

    @Override
    public void onCancel(OutPacket outPacket, int packetType) {
        Logger.d("EASYPAY_TAG",
                "[UMPayecoCharge]-->onCacel--->LogInfo:");
        // A cancelled order or trade request likewise gives -1, and a cancelled report is only
        // logged.
        switch (packetType) {
            case 1:
                callback.onResult(null, -1, "支付取消!");
                break;
            case 2:
                callback.onResult(null, -1, "支付取消!");
                break;
            case 3:
                Logger.d("EASYPAY_TAG",
                        "[UMPayecoCharge]-->onCacel--->LogInfo:上报信息取消!");
                break;
            default:
                break;

        }
    }

    @Override
    public void onSuccess(Object inPacket, int packetType) {


        Logger.d("EASYPAY_TAG",
                "[UMPayecoCharge]-->onSuccessful--->LogInfo:");

        switch (packetType) {
            case 1:
                // With rCode 0, a pluginFlag of 0 takes the payment string from the reserved field
                // and any other flag from the order command. A null string is reported as -1. A
                // nonzero rCode such as 5 is reported as -1 with the text from describeError.
                PaymentResponse payecoInfoRsp = (PaymentResponse) inPacket;

                if (payecoInfoRsp != null
                        && payecoInfoRsp.getRCode() == 0) {
                    this.payOrder = payecoInfoRsp.getOrderId();
                    if (pluginFlag == 0) {
                        this.payInfo = payecoInfoRsp.getReserved();
                    } else {
                        this.payInfo = payecoInfoRsp.getOrderCmd();
                    }

                    if (this.payInfo != null) {
                        if (pluginFlag == 0) {

                            launchPlugin(this.payInfo);

                        } else {
                            Logger.d("EASYPAY_TAG",
                                    "[UMPayecoCharge]-->onSuccessful--->LogInfo:易联订单信息 "
                                            + this.payInfo);
                            Intent intent = new Intent(hostActivity,
                                    PayecoPluginLoadingActivity.class);
                            intent.putExtra("upPay.Req", this.payInfo);
                            hostActivity.startActivity(intent);
                        }

                    } else {

                        callback.onResult(null, -1, "订单信息为空!");
                        Logger.d("EASYPAY_TAG",
                                "[UMPayecoCharge]-->onSuccessful--->LogInfo:订单信息为空!");
                    }

                } else {
                    Logger.d("EASYPAY_TAG",
                            "[UMPayecoCharge]-->onSuccessful--->LogInfo:从计费后台获取易联订单信息失败!");
                    if (payecoInfoRsp == null) {
                        callback.onResult(null, -1, "获取易联订单信息失败!");
                    } else {
                        callback.onResult(null, -1, describeError(payecoInfoRsp
                                .getRCode()));
                    }
                }

                break;
            case 2:

                // A null reply sends nothing to the callback. Error codes -1 and 1 give -1 and -2;
                // any other code is a success, and getData must then be non-null.
                OrderResponse orderInforRsp = (OrderResponse) inPacket;
                if (inPacket == null) {

                } else {
                    if (orderInforRsp.getErrCode() == -1) {
                        callback.onResult(null, -1, "获取订单失败!");
                    } else if (orderInforRsp.getErrCode() == 1) {
                        callback.onResult(null, -2, "超出充值上限");
                    } else {
                        orderNumber = orderInforRsp.getData()
                                .getOrderId();
                        notifyUrl = orderInforRsp.getData()
                                .getNotifyUrl();

                        callback.onResult(orderNumber, 1, null);
                        submitTrade();
                    }
                }
                break;

            case 3:
                Logger.d("EASYPAY_TAG",
                        "[UMPayecoCharge]-->onSuccessful--->LogInfo:上报信息成功!");
                break;
            default:
                break;

        }
    }

    public void showInstallDialog(Context context, String ApkFilePath) {

        // Sends -4 before the prompt, as launchPlugin does; the dialog offers to install the
        // package at ApkFilePath.
        callback.onResult(null, -4, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);

        builder.setTitle("安装提示");
        builder.setMessage("完成购买需要安装银联支付控件，\n\n点击确定，立即安装。");

        builder.setPositiveButton("确定", new ApkInstallClickListener(this,
                ApkFilePath, context));

        builder.setNegativeButton("取消", new CancelInstallClickListener(this));

        builder.show();
    }

    /**
     * Downloads the UnionPay plugin package from url into path; false when it could not be had.
     */
    final boolean download(Context context, String url, String path) {
        // Any exception, including a connect or read taking over 15 seconds, is logged and gives
        // false. A status other than 200 also gives false before any file is opened. The body is
        // copied in 8192-byte chunks into the file at path, replacing its contents.
        try {
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != java.net.HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = connection.getInputStream();
            java.io.FileOutputStream out = new java.io.FileOutputStream(path);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            return true;
        } catch (Exception e) {
            Logger.d("EASYPAY_TAG", "[UMPayecoCharge]-->download--->" + e);
            return false;
        }
    }

    /**
     * Offers to install the downloaded plugin package.
     */
    final void install(Context context, String path) {
        showInstallDialog(context, path);
    }

    public boolean checkPlugin(Context context, String packageName,
                               String componentName) {
        boolean success = false;
        // The check is handed to AlipayCharge.pay, built on this object's context and given the
        // caller's context, package and component; any exception leaves the result false.
        try {
            success = new AlipayCharge(this.context).pay(context, packageName,
                    componentName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return success;
    }


}
