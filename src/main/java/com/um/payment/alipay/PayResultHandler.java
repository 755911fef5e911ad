/*
 * Interprets the raw string the Alipay SDK returns. It pulls out resultStatus and verifies the
 * string against the owner's publicKey. It then reports the outcome to the server through
 * reportPayResult and to the app through callback.onSuccess or callback.onResult. It relies on
 * orderCode, tradeNo and publicKey already being set on the owner, and errors during parsing are
 * reported as status -1 with an internal error memo.
 */
package com.um.payment.alipay;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class PayResultHandler extends Handler {
    final AlipayPayment owner;
    PayResultHandler(AlipayPayment payment) {
        owner = payment;
    }

    public void handleMessage(Message msg) {
        // This outer try also catches a failure of the inner catch's own report, such as a
        // non-numeric orderCode, so nothing escapes this method.
        try {
            String strRet = (String) msg.obj;
            Log.e("Alipay", strRet);
            switch (msg.what) {
                case 1:
                    UmLogger.doNothing("Alipay", strRet);

                    try {
                        // The status is the text between resultStatus={ and };memo=. For
                        // "resultStatus={9000};memo={};result={...}" the marker starts at 0, the
                        // status starts 14 characters later and ends at index 18, giving 9000. If
                        // either marker is missing the status stays -1.
                        int resultBegin = strRet.indexOf("resultStatus=");
                        int resultEnd = strRet.indexOf("};memo=");
                        String resultStatus = "-1";
                        if (resultBegin != -1 && resultEnd != -1) {
                            resultStatus = strRet.substring(resultBegin + "resultStatus={".length(), resultEnd);
                        }
                        Log.i("publicKey=", this.owner.publicKey);
                        // A return of 1 from verify is treated as tampering and takes priority
                        // over the status: the tampered-order memo is reported and passed to
                        // onResult with the parsed status.
                        ResultVerifier verifier = new ResultVerifier(strRet, this.owner.publicKey);
                        int verifyRet = verifier.verify(this.owner.publicKey);
                        if (verifyRet == 1) {
                        // 支付结果验证失败
                            this.owner.reportPayResult(Integer.valueOf(this.owner.orderCode).intValue(), resultStatus, "您的订单信息已被非法篡改");
                            this.owner.callback.onResult(this.owner.activity, "您的订单信息已被非法篡改", resultStatus);
                            } else {
                                // Only 9000 counts as success; onSuccess gets tradeNo, the memo
                                // and orderCode.
                                if (resultStatus.equals("9000")) {
                                    String memo = "支付成功。";
                                    this.owner.reportPayResult(Integer.valueOf(this.owner.orderCode).intValue(), resultStatus, memo);
                                    this.owner.callback.onSuccess(this.owner.activity, this.owner.tradeNo, memo, this.owner.orderCode);
                                }
                                else
                                    {
                                        String memo;
                                        // Any code not listed here, including -1 from a failed
                                        // parse, gets the unknown-error memo. The report and
                                        // onResult receive the same memo and status.
                                        if (resultStatus.equals("4000")) {
                                        memo = "支付失败:用户取消或者系统异常";
                                        } else if (resultStatus.equals("4001")) {
                                            memo = "支付失败:数据格式不正确";
                                        } else if (resultStatus.equals("4003")) {
                                            memo = "支付失败:该用户绑定的支付宝帐户被冻结或不允许支付";
                                        } else if (resultStatus.equals("4004")) {
                                            memo = "支付失败:该用户已解除绑定";
                                        } else if (resultStatus.equals("4005")) {
                                            memo = "支付失败:绑定失败或者没有绑定";
                                        } else if (resultStatus.equals("4006")) {
                                            memo = "支付失败:订单支付失败";
                                        } else if (resultStatus.equals("4010")) {
                                            memo = "支付失败:需要重新绑定帐户";
                                        } else if (resultStatus.equals("6000")) {
                                            memo = "支付失败:支付服务正在进行升级操作";
                                        } else if (resultStatus.equals("6001")) {
                                            memo = "支付失败:用户中途取消支付操作";
                                        } else if (resultStatus.equals("6002")) {
                                            memo = "支付失败:网络连接异常";
                                        } else {
                                            memo = "支付失败:未知错误";
                                        }
                                        this.owner.reportPayResult(Integer.valueOf(this.owner.orderCode).intValue(), resultStatus, memo);
                                        this.owner.callback.onResult(this.owner.activity, memo, resultStatus);
                                    }
                                }
                    } catch (Exception e) {
                        e.printStackTrace();
                        this.owner.reportPayResult(Integer.valueOf(this.owner.orderCode).intValue(), "-1", "内部代码错误");
                        this.owner.callback.onResult(this.owner.activity, "内部代码错误", "-1");
                    }
                // Case 1 falls through to this empty default, so every message then reaches
                // super.handleMessage.
                default: {
                }
            }
            super.handleMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
