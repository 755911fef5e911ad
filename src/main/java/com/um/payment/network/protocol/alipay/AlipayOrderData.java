package com.um.payment.network.protocol.alipay;

/**
 * The order the Alipay order request gave (data of the reply): the merchant's partner and seller
 * ids, the order id and Alipay trade number (alipaySysOrder), the amount, the notify URL and the RSA keys to sign
 * the order and check the answer.
 */
public class AlipayOrderData {
	public String partner;
	public String orderId;
	public String signType;
	public String notifyUrl;
	public String alipaySysOrder;
	public String payAmount;
	/**
	 * Base64 of a PKCS#8 key, the form RecordStage.sign reads.
	 */
	public String rsaPrivateKey;
	/**
	 * Base64 of an X.509 key, the form ResultVerifier reads.
	 */
	public String rsaPublicKey;
	public String seller;
	public String service;
	public String inputCharset;
}
