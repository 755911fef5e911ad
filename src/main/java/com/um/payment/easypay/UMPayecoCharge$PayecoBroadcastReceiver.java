/*
 * Receives the broadcast that ends a payment for the UMPayecoCharge it was built with. It turns
 * the response code into a callback result and then asks that charge to report the raw response to
 * the server, whichever branch was taken.
 */
package com.um.payment.easypay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.um.payment.network.data.UpPay;
import com.um.payment.network.util.Logger;
import com.um.payment.network.util.XmlParser;

public class UMPayecoCharge$PayecoBroadcastReceiver extends BroadcastReceiver {
    /**
     * The owning charge; its callback, orderNumber and responseData are read or written here.
     */
    final UMPayecoCharge charge;

    public UMPayecoCharge$PayecoBroadcastReceiver(UMPayecoCharge charge) {
        this.charge = charge;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d("EASYPAY_TAG",
                "[UMPayecoCharge]-->onReceive--->LogInfo:1!");
        String action = intent.getAction();
        Logger.d("EASYPAY_TAG",
                "[UMPayecoCharge]-->onReceive--->LogInfo:2!");
        if ("com.sxh.payeco.payend".equals(action)) {

            Logger.d("EASYPAY_TAG",
                    "[UMPayecoCharge]-->onReceive--->LogInfo:3!");

            Bundle bundle = intent.getExtras();
            // Stored before parsing so that reportResult, called at the end, sends the raw
            // response text.
            String resultMsg = bundle.getString("upPay.Rsp");
            charge.responseData = resultMsg;
            Logger.d("EASYPAY_TAG",
                    "[UMPayecoCharge]-->onReceive--->LogInfo:4!");

            UpPay upPayRespObj = (UpPay) XmlParser.parseXml(resultMsg,
                    UpPay.class, 1);
            Logger.d("EASYPAY_TAG",
                    "[UMPayecoCharge]-->onReceive--->LogInfo:5!");
            Logger.d("EASYPAY_TAG",
                    "[UMPayecoCharge]-->onReceive--->LogInfo:upPayRespObj.getRespCode()="
                            + upPayRespObj.getRespCode());

            // Code 0000 reports success with the stored order number and result 0, code 0002
            // reports -3 as a cancel, and any other code reports -1.
            if (upPayRespObj.getRespCode().equals("0000")) {
                charge.callback
                        .onResult(
                                charge.orderNumber,
                                0,
                                null);
                Logger.d("EASYPAY_TAG",
                        "[UMPayecoCharge]-->onReceive--->LogInfo:支付返回结果成功!");
            } else if (upPayRespObj.getRespCode().equals(
                    "0002")) {

                charge.callback
                        .onResult(null, -3, "支付取消!");
                Logger.d("EASYPAY_TAG",
                        "[UMPayecoCharge]-->onReceive--->LogInfo:支付取消!");
            } else {
                charge.callback
                        .onResult(null, -1, "支付出错!");
                Logger.d("EASYPAY_TAG",
                        "[UMPayecoCharge]-->onReceive--->LogInfo:支付返回结果出错!");
            }

        } else {
            // An intent with any other action is treated as a payment error.
            charge.callback.onResult(null, -1, "支付出错!");
            Logger.d("EASYPAY_TAG",
                    "[UMPayecoCharge]-->onReceive--->LogInfo:支付返回结果出错!");
        }

        // Runs on every path, so the server gets a report even after a cancel or an error.
        charge.reportResult();
        Logger.d("EASYPAY_TAG",
                "[UMPayecoCharge]-->onReceive--->LogInfo:6!");
    }
}
