/*
 * Drives a two-step charge over the network and sets up the MM Purchase SDK. startCharge stores
 * the pay type and sends an order-info request tagged sToken. A code-0 reply is kept in
 * chargeStatus and triggers a channel-list request tagged cToken, built from that reply's
 * notifyUrl and orderId. The cToken reply stamps those two values into each ChannelData and passes
 * the list to PayCallback.onResult with state 0. Other outcomes pass null with -1, -2 or the
 * server's result code. Each create call replaces the static instance and purchase fields.
 */
package com.um.payment.mmpay;

import android.content.Context;

import com.um.payment.network.data.ChannelData;
import com.um.payment.network.order.ChannelListResponse;
import com.um.payment.network.order.ChannelQueryRequest;
import com.um.payment.network.order.OrderResponse;
import com.um.payment.network.packet.OutPacket;
import com.um.payment.network.packet.mmpay.ReqChannelOutPacket;
import com.um.payment.network.packet.mmpay.RequestOrderInfoInPacketHandler;
import com.um.payment.network.packet.mmpay.RequestOrderInfoOutPacket;
import com.um.payment.network.packet.mmpay.ResChannelInPacketHandler;
import com.um.payment.network.transport.NetworkSender;
import com.um.payment.network.transport.PacketCallback;
import com.um.payment.network.util.Logger;

import java.util.ArrayList;

import mm.purchasesdk.Purchase;

public class PayManager implements PacketCallback{
	private Context context = null ;
	private PayCallback callback = null ;
	/**
	 * The two tokens tag the requests so the callbacks can tell which reply arrived. Being final
	 * ints with constant values, they can serve as case labels.
	 */
	private final int sToken = 3 ;
	private final int cToken = 1 ;
	private ChannelListResponse queryResult = null ;
	private OrderResponse chargeStatus = null ;
	private ArrayList channels = null ;
	private int payType ;
	private PurchaseListener purchaseListener;
	public static Purchase purchase = null ;
	public MessageHandler messageHandler;
	private static PayManager instance = null ;
	
	public PayManager(Context context , PayCallback callback){
		this.context = context ;
		this.callback = callback ;
		// The MessageHandler is built here, so it binds to the Looper of the thread that
		// constructs PayManager.
		initPurchase(callback) ;
		CryptoUtil.showUrlInfo() ;
	}
	public static PayManager create(Context context , PayCallback callback){
		instance = new PayManager(context , callback) ;
		return instance ;
	}
	private void initPurchase(PayCallback callback){
		
		messageHandler = new MessageHandler(callback) ;
		purchaseListener = new PurchaseListener(messageHandler);
		purchase = Purchase.getInstance();
		
		try {
			// Exceptions from setAppInfo and init are only printed, so construction completes even
			// if the SDK fails to initialise.
			purchase.setAppInfo("YOUR_MM_APP_ID",
					"YOUR_MM_APP_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			purchase.init(context, purchaseListener);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * 请求订单信息，结果以 sToken 返回
	 * */
	private void sendChannelRequest() {
		// This manager is the PacketCallback, so the reply returns through onSuccess, onNetError
		// or onCancel with sToken.
		NetworkSender.sendPacket(new RequestOrderInfoOutPacket(context , payType) , new RequestOrderInfoInPacketHandler(context , this , this.sToken), context) ;
	}

	/**
	 * 根据订单信息请求充值渠道列表，结果以 cToken 返回
	 * */
	
	private boolean sendChargeRequest() {
		// Without a stored order reply that has data, nothing is sent; onSuccess ignores the false
		// result, so the callback then hears nothing.
		if(chargeStatus == null || chargeStatus.data == null){
			return false ;
		} else{
			ChannelQueryRequest request = new ChannelQueryRequest(context , String.valueOf(payType) , chargeStatus.data.notifyUrl , chargeStatus.data.orderId) ;
			NetworkSender.sendPacket(new ReqChannelOutPacket(request) , new ResChannelInPacketHandler(context , this , this.cToken), this.context) ;
			return true ;
		}
	}
	public String getOrderId(){
		// Null until an sToken reply carrying data has arrived.
		return this.chargeStatus == null || this.chargeStatus.data == null ? null : this.chargeStatus.data.orderId ;
	}
	public String createOrder(Context context , String payCode , int count , String orderId){
		String ordItemId = null ;
		try{
			// Returns the SDK's order item id, or null if order throws.
			ordItemId = purchase.order(context , payCode , count , orderId , true , purchaseListener);
		}catch(Exception e){
			e.printStackTrace() ;
		}
		return ordItemId ;
	}
	public void startCharge(int payType) {
		// sendChargeRequest reads payType later, so calling startCharge again before the first
		// reply changes the type used for the pending channel request.
		this.payType = payType ;
		sendChannelRequest() ;
	}
	@Override
	public void onNetError(int errorCode, String errorInfo, OutPacket inPacket,
			int requestToken) {
		Logger.d("MM_PAY", "[UMCharge]-->onNetError--->LogInfo:the responseCode is "+errorCode+",error info is "+errorInfo);
		// Both tokens report -1 to the callback; any other token is ignored.
		switch(requestToken){
			case sToken:{
				this.callback.onResult(null , -1) ;
			}break ;
			case cToken:{
				this.callback.onResult(null , -1) ;
			}break ;
		}
	}

	@Override
	public void onCancel(OutPacket inPacket, int requestToken) {
		Logger.d("MM_PAY", "[UMCharge]-->onCacel--->LogInfo:");
		switch(requestToken){
			case sToken:{
				this.callback.onResult(null , -1) ;
			}break ;
			case cToken:{
				this.callback.onResult(null , -1) ;
			}break ;
		}
	}

	@Override
	public void onSuccess(Object obj, int requestToken) {
		Logger.d("MM_PAY" , "[UMCharge]-->onSuccessful--->LogInfo:");
		switch(requestToken){
			case sToken:{
				// The reply is stored even when null or failing, so getOrderId and getErrorMessage
				// reflect the latest one.
				chargeStatus = (OrderResponse)obj ;
				if(chargeStatus != null){
					// Code 0 moves on to the channel request. Code 1 reports -2, whose text comes
					// from getErrorMessage. Any other code reports -1.
					if(chargeStatus.getCode() == 0){
						PayManager.this.sendChargeRequest() ;
					} else if(chargeStatus.getCode() == 1){
						callback.onResult(null,-2) ;
					} else{
						callback.onResult(null,-1) ;
					}
				} else{
					callback.onResult(null,-1) ;
				}
			}break ;
			case cToken:{
				queryResult = (ChannelListResponse)obj ;
				if(queryResult != null){
					if(queryResult.resultCode == 0){
						if(queryResult.channels != null){
							int len = queryResult.channels.size() ;
							if(len > 0 ){
								// Order data is copied into channels only when chargeStatus has
								// data; otherwise the channels are passed through unchanged.
								if(this.chargeStatus != null && this.chargeStatus.data != null){
									for(int i=0 ;  i<len ; i++){
										((ChannelData)queryResult.channels.get(i)).orderInfo = this.chargeStatus.data.notifyUrl ;
										((ChannelData)queryResult.channels.get(i)).orderId = this.chargeStatus.data.orderId ;
									}
								}
							}
						}
						// With result code 0, onResult receives state 0 even if channels is null
						// or empty.
						channels = (ArrayList) queryResult.channels ;
						this.callback.onResult(channels , 0) ;
					} else{
						// The non-zero result code is passed as the state, so getErrorMessage can
						// map it, e.g. 5 gives the daily-limit text.
						this.callback.onResult(null , queryResult.resultCode) ;
					}
				}else{
					this.callback.onResult(null , -1) ;
				}
			}break ;
		}
	}
	/**
	 * Unlisted codes such as 1, 3 or -1 keep the unknown-error text. For -2, the server message
	 * stored in chargeStatus is used when it is non-empty, and a fixed daily-limit text otherwise.
	 */
	public String getErrorMessage(int code){
		String message = "未知错误" ;
		if(2==code){
			message = "订单信息错误" ;
		}else if(4==code){
			message = "充值金额错误" ;
		}else if(5==code){
			message = "超出日限" ; 
		}else if(6==code){
			message = "超出月限" ;
		}else if(7==code){
			message = "支付超时" ;
		}else if(8==code){
			message = "MM支付功能关闭" ;
		}else if(-2==code){
			message = (this.chargeStatus != null && this.chargeStatus.getMessage() != null && this.chargeStatus.getMessage().length() > 0) ? this.chargeStatus.getMessage() : "已达当日支付上限!" ;
		}
		return message ;
	}
}
