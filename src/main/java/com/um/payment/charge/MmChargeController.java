/*
 * Drives a two-step charge. setChargeId asks the server for order info, and a successful order
 * reply triggers a second request for usable charge channels. The channel list goes to the
 * ChargeCallback with result 1. Both requests go through NetworkSender with this object as the
 * PacketCallback, and their replies are told apart by packet type: 3 for the order step and 1 for
 * the channel step. The last order reply is kept and later read by getOrderId, submitPayment and
 * getErrorMessage. startStoreActivity separately launches the store activity from a ChargeInfo.
 */
package com.um.payment.charge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bralenix.ui.CTEStoreSDKActivity;
import com.um.payment.mmpay.CryptoUtil;
import com.um.payment.network.channel.ChannelOrderData;
import com.um.payment.network.channel.ChannelResponse;
import com.um.payment.network.channel.InnerRequestBuilder;
import com.um.payment.network.channel.OrderInfoResponse;
import com.um.payment.network.data.ChargeInfo;
import com.um.payment.network.packet.OutPacket;
import com.um.payment.network.packet.channel.ReqChannelOutPacket;
import com.um.payment.network.packet.channel.RequestOrderInfoFromInnerServerInPacket;
import com.um.payment.network.packet.channel.RequestOrderInfoFromInnerServerOutPacket;
import com.um.payment.network.packet.channel.ResChannelInPacket;
import com.um.payment.network.transport.NetworkSender;
import com.um.payment.network.transport.PacketCallback;
import com.um.payment.network.util.Logger;

import java.util.ArrayList;

public class MmChargeController implements PacketCallback
{
	private Activity activity = null; 
	private ChargeCallback callback = null;
	private ChannelResponse queryResult = null;
	/**
	 * Last order reply, kept so its order id, notify URL and server message can be read after the
	 * query returns; null until the first type 3 reply.
	 */
	private OrderInfoResponse orderResult = null;
	private ArrayList products = null;
	
	private int chargeId;
	
	private static MmChargeController instance = null;
	/**
	 * Each call builds a new controller and stores it in the static field, replacing any earlier
	 * one.
	 */
	public static MmChargeController create(Activity activity, ChargeCallback callback){
		instance = new MmChargeController(activity, callback);
		return instance;
	}
	
	public MmChargeController(Activity activity, ChargeCallback callback)
	{
		this.activity = activity;
		this.callback = callback;
		setCallback(callback);
		
		CryptoUtil.showUrlInfo();
	}
	
	private void setCallback(ChargeCallback callback){
		
	}
	
	/**
	 * Tagged as packet type 3, so the reply lands in the case 3 branches of the callbacks; uses
	 * chargeId as last set by setChargeId.
	 */
	private void queryOrder(){
		NetworkSender.sendPacket(
				new RequestOrderInfoFromInnerServerOutPacket(activity.getApplicationContext(), chargeId),
				new RequestOrderInfoFromInnerServerInPacket(activity.getApplicationContext(), this, 3),
				activity.getApplicationContext());
	}
	
	/**
	 * Returns false without sending when no order reply with data is held; otherwise sends the
	 * type 1 channel request built from the charge id and the order's notify URL and order id.
	 */
	private boolean submitPayment(){
		boolean result = false;
		
		if(orderResult!=null&&orderResult.data!=null){
			InnerRequestBuilder param = new InnerRequestBuilder(activity.getApplicationContext(), String.valueOf(chargeId), orderResult.data.notifyUrl, orderResult.data.orderId);
			
			NetworkSender.sendPacket(
					new ReqChannelOutPacket(param),
					new ResChannelInPacket(activity.getApplicationContext(), this, 1),
					activity.getApplicationContext());
			
			result = true;
		}
		
		return result;
	}
	
	public String getOrderId(){
		if(orderResult!=null&&orderResult.data!=null){
			return orderResult.data.orderId;
		}
		
		return null;
	}
	
	/**
	 * Setting the id is what starts the whole flow, so results arrive only after this call.
	 */
	public void setChargeId(int id){
		this.chargeId = id;
		queryOrder();
	}
	
	/**
	 * Returns false and does nothing when param or the activity is null. param.orderId must be
	 * non-null; its dashes are stripped, so 12-34-56 is sent as 123456. The activity is started
	 * for result with request code 0.
	 */
	public boolean startStoreActivity(ChargeInfo param) {
		boolean result = false;
		if( null != param && null != activity ) {
			Intent intent = new Intent();
			intent.setClass(activity, CTEStoreSDKActivity.class);
			
			Bundle bundle = new Bundle();
			bundle.putString("appcode", param.chargeId);
			bundle.putString("channelId", "sxh");			// 渠道代码
			bundle.putBoolean("ScreenHorizontal", false);	// 是否横屏
			bundle.putString("chargeName", param.chargeName);
			bundle.putInt("priceType", param.priceType);
			bundle.putString("price", String.valueOf(param.price));
			bundle.putString("requestId", param.orderId.replaceAll("-", ""));
			intent.putExtras(bundle);
			activity.startActivityForResult(intent, 0);
			result = true;
		}
		return result;
	}
	@Override
	public void onNetError(int responseCode, String info, OutPacket packet, int packetType)
	{
		Logger.d("189_PAY", "[UMCharge]-->onNetError--->LogInfo:the responseCode is " + responseCode + ",error info is " + info);
		// Both request types report -1, the callback's network failure code; other packet types
		// are ignored. A cancel below is handled the same way.
		switch (packetType)
		{
		case 1:
			callback.onResult(null, -1);
			break;
		case 3:
			callback.onResult(null, -1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCancel(OutPacket packet, int packetType)
	{
		Logger.d("189_PAY", "[UMCharge]-->onCacel--->LogInfo:");
		switch (packetType)
		{
		case 1:
			callback.onResult(null, -1);
			break;
		case 3:
			callback.onResult(null, -1);
			break;
		default:
			break;
		}

	}

	@Override
	public void onSuccess(Object respObject, int packetType)
	{
		Logger.d("189_PAY", "[UMCharge]-->onSuccessful--->LogInfo:");
		switch (packetType)
		{
		case 1:
			// With resultCode 0 the channel list is passed with result 1, even when it is empty or
			// null; a nonzero resultCode is passed through as the result with null data; a null
			// reply gives -1.
			queryResult = (ChannelResponse)respObject;
			if(queryResult != null){
				if(queryResult.resultCode == 0){
					
					if(queryResult.channels != null&&queryResult.channels.size()>0){
						if(orderResult!=null){
							ChannelOrderData tmpOrder = orderResult.data;
						}
					}
					products = (ArrayList)queryResult.channels;
					
					callback.onResult(products, 1);
					
				}else{
					callback.onResult(null, queryResult.resultCode);
				}
			}else{
				callback.onResult(null, -1);
			}
			break;
			
		case 3:
			// Order code 0 moves on to the channel request and reports nothing yet; code 1 becomes
			// -2, the daily-limit code, and any other code or a null reply becomes -1.
			orderResult = (OrderInfoResponse)respObject;
			if(orderResult != null)
			{
				if (orderResult.getCode() == 0) // 成功
				{
					submitPayment();
				}
				else {
					if (orderResult.getCode() == 1) {
						callback.onResult(null, -2);
					} else {
						callback.onResult(null, -1);
					}
				}
			}
			else
			{
				callback.onResult(null, -1);
			}
			break;
		default:
			break;
		}
	}
	
	//获取错误描述
	public String getErrorMessage(int errCode){
		// Codes 2 and 4 to 8 map to fixed texts and anything else, such as 3, to the unknown-error
		// text. For -2 the server message from the last order reply is used when non-empty,
		// otherwise a fixed daily-limit text.
		String errorMessage = "未知错误";
		if(2 == errCode){
			errorMessage = "订单信息错误";
		}else if(4 == errCode){
			errorMessage = "充值金额错误";
		}else if(5 == errCode){
			errorMessage = "超出日限";
		}else if(6 == errCode){
			errorMessage = "超出月限";
		}else if(7 == errCode){
			errorMessage = "支付超时";
		}else if(8 == errCode){
			errorMessage = "MM支付功能关闭";
		}else if(-2 == errCode){
			if(orderResult != null && orderResult.getMessage() != null && orderResult.getMessage().length()>0){
				errorMessage = orderResult.getMessage();
			}else{
				errorMessage = "已达当日支付上限!";
			}
		}
		return errorMessage;
	}
}
