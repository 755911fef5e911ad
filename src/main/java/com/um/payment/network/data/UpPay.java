package com.um.payment.network.data;

/**
 * The Payeco plugin's answer (the upPay.Rsp XML): respCode "0000" = paid, "0002" = cancelled.
 */
public class UpPay {
	private String respCode;

	public String getRespCode() {
		return respCode;
	}

	/**
	 * Found by name, so a respCode element sets it when MerchantXmlParseService reads the answer.
	 */
	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}
}
