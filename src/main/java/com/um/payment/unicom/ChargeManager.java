/*
 * Runs a phone-bill payment in two network steps plus SDK calls. setPayMode sends an order request
 * tagged 3; a reply with ret 0 is stored in orderStatus and triggers queryPayStatus. That sends a
 * channel query tagged 1 built from the order's notify URL and id, and its list or an error flag
 * reaches the listener through onOrderList. startPay sets up the SDK object through initSdk when
 * none is held, then passes the payment details to it along with a ChargeResultAdapter. The help
 * tag given to each in-packet is what onSuccess, onNetError and onCancel switch on.
 */
package com.um.payment.unicom;

import android.content.Context;

import com.um.payment.mmpay.CryptoUtil;
import com.um.payment.network.transport.NetworkSender;
import com.um.payment.network.transport.PacketCallback;
import com.um.payment.network.request.ChannelInfo;
import com.um.payment.network.request.ChannelRequest;
import com.um.payment.network.request.OrderDetail;
import com.um.payment.network.request.OrderInfo;
import com.um.payment.network.util.Logger;
import com.um.payment.network.data.PayInfo;
import com.um.payment.network.packet.OutPacket;
import com.um.payment.network.packet.request.ChannelInPacket;
import com.um.payment.network.packet.request.ChannelOutPacket;
import com.um.payment.network.packet.request.OrderInfoInPacket;
import com.um.payment.network.packet.request.OrderOutPacket;
import com.unicom.dcLoader.Utils;

import java.util.ArrayList;

/**
 * 联通话费支付管理类. 该类管理联通话费支付逻辑 
 */
public class ChargeManager implements PacketCallback {
    //当前要使用的支付方式
    private int payMode;
    //当前上下文对象
    private Context context = null;
    //监听器对象
    ChargeListener listener = null;
    //保存轮询请求返回的结果
    private ChannelInfo orderResponse = null;
    //保存申请充值时返回的订单信息
    private OrderInfo orderStatus = null;
    //轮询请求返回的列表
    private ArrayList orderList = null;
    /**
     * Overwritten by each create call, so it refers to the most recently created manager.
     */
    private static ChargeManager instance = null;
    Utils sdk = null;//归属联通话费sdk
    
    public ChargeManager(Context context, ChargeListener listener){
    	this.context = context;
    	this.listener = listener;
    	CryptoUtil.showUrlInfo();
    }
    
    /**
     * Each call builds a new manager; earlier managers keep their own state and are not released.
     */
    public static ChargeManager create(Context context, ChargeListener listener){
    	instance = new ChargeManager(context,listener);
    	return instance;
    }
    
    /**
     * 初始化归属的联通话费支付sdk
     */
    private void initSdk(ChargeListener listener, PayInfo payInfo){
    	sdk = Utils.a();
    	// A null result leaves sdk null and skips setup.
    	if(sdk == null){
    		return;
    	}
    	// Custom names are used only when both cpName and appName are non-empty; otherwise both
    	// fall back to the fixed default names, so custom and default values are never mixed.
    	if(payInfo != null && payInfo.cpName != null && payInfo.cpName.length() > 0 &&
    			payInfo.appName != null && payInfo.appName.length() > 0)
		    sdk.a(context, "APP_ID_PLACEHOLDER", "CP_CODE_PLACEHOLDER","CP_ID_PLACEHOLDER", 
		    		payInfo.cpName, "4000000000",payInfo.appName, new ChargeResultAdapter(this));
    	else
    		sdk.a(context, "APP_ID_PLACEHOLDER", "CP_CODE_PLACEHOLDER","CP_ID_PLACEHOLDER", 
    				"示例商户", "4000000000",
    				"示例应用", new ChargeResultAdapter(this));
    }
    
    
    /**
     * 设置支付方式，同时进行申请充值号码处理
     * @param payMode
     */
    public void setPayMode(int payMode){
    	// payMode is stored first because OrderOutPacket reads it, and queryPayStatus later sends
    	// it as text.
    	this.payMode = payMode;
    	requestOrder();
    }
    
    /**
     * 申请充值, 结果以请求类型3返回
     */
	private void requestOrder() {
		OutPacket out = new OrderOutPacket(context, payMode);
		// Tag 3 routes the reply to the order branch of onSuccess and failures to the tag-3 cases
		// of onNetError and onCancel.
		OrderInfoInPacket in = new OrderInfoInPacket(context, this, 3);
		NetworkSender.sendPacket(out, in, context);
	}
	
	@Override
	/**
	 * 网络连接等相关问题导致异常时的相关处理
	 * @param httpresponsecode 错误码
	 * @param errorinfo 错误信息
	 * @param out 发送的数据
	 * @param help 请求类型
	 */
	public void onNetError(int httpresponsecode, String errorinfo, OutPacket out,
			int help) {
		Logger.d("WO_PAY", "[UMCharge]-->onNetError--->LogInfo:"+
				"the responseCode is " + httpresponsecode +",error info is " +errorinfo);
		// Both known tags report flag -1 with a null list; any other tag is only logged.
		switch (help) {
		case 1:
			listener.onOrderList(null, -1);
			break;
		case 3:
			listener.onOrderList(null, -1);
			break;
		}
	}
	
	/**
	 * 释放归属联通话费sdk的资源
	 */
    public void release(Context context){
    	// Does nothing when no SDK object was obtained.
    	if(sdk != null){
    		sdk.a(context);
    	}
    }
    
	@Override
	public void onCancel(OutPacket out, int help) {
		// Same mapping as onNetError, without logging.
		switch (help) {
		case 1:
			listener.onOrderList(null, -1);
			break;
		case 3:
			listener.onOrderList(null, -1);
			break;
		}
	}
	
    @Override
    /**
     * 请求成功时的处理
     * @param lastPacket 返回的数据
     * @param help 请求类型
     */
	public void onSuccess(Object lastPacket, int help) {
		Logger.d("WO_PAY", "[UMCharge]-->onSuccessful--->LogInfo:");

		switch (help) {
		//轮询请求的结果
		case 1:
			orderResponse = (ChannelInfo)lastPacket;
			// A null packet gives flag -1, and a non-zero resultCode is passed on as the flag
			// itself. Success passes the channels with flag 1.
			if(orderResponse != null){
				//结果数据正常
				if(orderResponse.resultCode == 0){
					if(orderResponse.channels != null && orderResponse.channels.size() > 0 && orderStatus != null){
						OrderDetail detail = orderStatus.data;
					}
					// channels must be an ArrayList at runtime, or this cast throws
					// ClassCastException.
					orderList = (ArrayList) orderResponse.channels;
					listener.onOrderList(orderList, 1);
				}else{
					listener.onOrderList(null, orderResponse.resultCode);
				}
			}else{
				listener.onOrderList(null, -1);
			}
			break;
			
		//申请充值的结果
		case 3: {
			// ret 0 chains straight into the status poll. ret 1 becomes -2, which getErrorMessage
			// renders with the server's message; any other ret or a null packet becomes -1.
			orderStatus = (OrderInfo)lastPacket;
			if(orderStatus != null )
				if(orderStatus.getRet() == 0){
					this.queryPayStatus();
				}else{
					if (orderStatus.getRet() == 1) {// 1当日充值金额超过限制
						listener.onOrderList(null, -2);
					}else{
						listener.onOrderList(null, -1);
					}
				}
			else
				listener.onOrderList(null, -1);
			}
			break;
		}
	}
    
    /**
     * 轮询充值状态, 结果以请求类型1返回
     * @return true 正确处理; 
     * 返回false时，尚无订单信息
     */
    public boolean queryPayStatus(){
    	// Returns false without sending while no order with data has been stored, for example
    	// before the order reply arrives.
    	if(orderStatus == null || orderStatus.data == null){ //尚无订单信息
    		return false;
    	}
    	// payMode goes out as its decimal string, so mode 2 is sent as "2".
    	ChannelRequest request = new ChannelRequest(context,
				String.valueOf(payMode), orderStatus.data.notifyUrl, orderStatus.data.orderId);
		OutPacket out = new ChannelOutPacket(request);
		ChannelInPacket in = new ChannelInPacket(context, this, 1);
		NetworkSender.sendPacket(out, in, context);
        return true;
    }
    
    /**
     * 进行支付处理
     */
    public boolean startPay(Context context, PayInfo payInfo){
    	// Setup happens on the first call, using this payInfo's names; later calls reuse that sdk
    	// even when names differ. A null payInfo still triggers setup with the default names
    	// before false is returned.
    	if(sdk == null){//未进行sdk的相关初始化
    		initSdk(listener, payInfo);
    	}
    	
     	if(payInfo == null){
    		return false;
    	}
     	
        sdk.a(context, true, false,null);
    	// props becomes a string by concatenation and payMode is passed as text, together with a
    	// new ChargeResultAdapter bound to this manager.
    	sdk.a(context, payInfo.orderId, payInfo.vacCode, payInfo.customCode, payInfo.props+"", 
    			payInfo.money, payMode + "", Utils.VacMode.single, new ChargeResultAdapter(this));
    	return true;
    }
    
    public String getOrderId(){
    	// Null until an order reply carrying data has been stored.
    	return orderStatus != null && orderStatus.data != null ? orderStatus.data.orderId : null;
    }
    
    /**
     * Maps result codes to user messages, and codes not listed get a generic unknown-error text.
     * For -2, the stored order's message is preferred when non-empty; otherwise a fixed
     * daily-limit text is used.
     */
    public String getErrorMessage(int code){
    	String message = "未知错误";
		if(2 == code)
			message = "订单信息错误";
		else if(4 == code)
			message = "充值金额错误";
		else if(5 == code)
			message = "超出日限";
		else if(6 == code)
			message = "超出月限";
		else if(7 == code)
			message = "支付超时";
		else if(8 == code)
			message = "联通支付功能关闭";
		else if(-2 == code){
			message = (orderStatus != null && orderStatus.getMessage() != null && orderStatus.getMessage().length() > 0)  ?
					orderStatus.getMessage() : "已达当日支付上限!";
			
		}
		return message;
        
    }
}
