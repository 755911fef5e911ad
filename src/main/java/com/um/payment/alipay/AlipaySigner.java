/*
 * Supplies the sign_type pair appended to order strings and hands the signing itself to
 * RecordStage.
 */
package com.um.payment.alipay;

public class AlipaySigner {
    public static String getSignType() {
        return "sign_type=\"RSA\"";
    }

    public static String signOrder(String signType, String content, String privateKey) {
        return RecordStage.sign(content, privateKey);
    }

}
