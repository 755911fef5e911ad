/*
 * Produces the form body for a payment order request. buildParams gathers the order fields into
 * CommonParams text, encryptAndEncode encrypts that text with UmEnDec and turns the bytes into
 * URL-encoded Base64 text, and buildPostBody puts the result after "ppp=". The constructor is the
 * only place the order fields are set; requestType and orderName keep their initial values.
 */
package com.um.ushow.data;

import android.content.Context;
import android.util.Base64;

import com.um.UmUtilTools.UmEnDec;
import com.um.payment.network.protocol.CommonParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PayOrderRequest {
	public String appData="";
	private String appId="";
	private int payAmount=0;
	private String cancelUrl="";
	private String returnUrl="";
	private String notifyUrl="";
	/**
	 * No constructor argument or setter changes this, so every request carries type 2.
	 */
	private int requestType=2;
	private String uid="";
	private String orderName="悠秀金币";
	private String orderDetail="";
	
	public PayOrderRequest(String strAppData, String strAppId, int nPayAmount,
            String strCancelUrl, String strReturnUrl, 
            String strNotifyUrl, String strUid, String strOrderDetail){
		appData=strAppData;
		appId=strAppId;
		payAmount=nPayAmount;
		cancelUrl=strCancelUrl;
		returnUrl=strReturnUrl;
		notifyUrl = strNotifyUrl;
		uid = strUid;
		orderDetail = strOrderDetail;
	}
	
	private String encryptAndEncode(Context ctx,String data){
		// The output buffer is the input length plus 64 bytes of headroom. Only the first nLen
		// bytes, the count EncData reports, are copied out.
		byte[] temp=new byte[data.getBytes().length+64];
		
		int nLen=UmEnDec.EncData(ctx, data.getBytes(), "CLIENT_SECRET_PLACEHOLDER".getBytes(), temp);

		byte[] result=new byte[nLen];
		System.arraycopy(temp, 0, result, 0, nLen);
		// Base64.DEFAULT inserts line breaks into longer output, and these pass through the URL
		// encoding below as escaped characters.
		String strResult=Base64.encodeToString(result, Base64.DEFAULT);
		try {
			strResult = URLEncoder.encode(strResult, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			strResult = null;
		}
		return strResult;
	}
	
	/**
	 * If any put throws, the stack trace is printed and the fields added before it are still
	 * serialized by toString.
	 */
	public String buildParams(){
		CommonParams params = new CommonParams();
		try {
			params.put("AppData", this.appData);
			params.put("AppID", this.appId);
			params.put("PayAmount", this.payAmount);
			params.put("CancelUrl", this.cancelUrl);
			params.put("ReturnUrl", this.returnUrl);
			params.put("NotifyUrl", this.notifyUrl);
			params.put("RequestType", requestType);
			params.put("Uid", this.uid);
			params.put("OrderName", this.orderName);
			params.put("OrderDetail", this.orderDetail);
		} catch (Exception e) {
			e.printStackTrace();
		}
		 return params.toString();
	}
	
	public String buildPostBody(Context ctx){
		StringBuilder builder = new StringBuilder();
		String strEncryptedAndEncoded = this.encryptAndEncode(ctx,buildParams());
		// The encrypted text is sent as the single form field "ppp".
		builder.append("ppp=");
		try {
			builder.append(URLEncoder.encode(strEncryptedAndEncoded,"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// 编码失败时只返回前缀
		}
		return builder.toString();
	}
}
