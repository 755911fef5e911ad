/*
 * Runs a two-step payment over the network and reports the outcome through PayCallback.
 * setChargeParams stores the amount, description, user and the two ids, then sends an order
 * request tagged with packet id 2. The reply to that request supplies the order number and
 * channel, and a payment request tagged with packet id 1 follows. Each PacketCallback method
 * switches on the packet id, so success, network error or cancel at either step reaches the caller
 * as one onResult call. One shared instance is kept until release clears it.
 */
package com.um.payment.checkout;

import android.content.Context;

import com.um.payment.network.packet.OutPacket;
import com.um.payment.network.packet.pay.DecryptedPayInPacket;
import com.um.payment.network.packet.pay.EncryptedAlipayOutPacket;
import com.um.payment.network.packet.pay.EncryptedBeanInPacket;
import com.um.payment.network.packet.pay.PayRequestOutPacket;
import com.um.payment.network.pay.PayResult;
import com.um.payment.network.pay.ResultInfo;
import com.um.payment.network.transport.NetworkSender;
import com.um.payment.network.transport.PacketCallback;

public class ChargeTask implements PacketCallback {

	/**
	 * getInstance returns this shared instance, which keeps the context and callback from the
	 * first call until release.
	 */
	private static ChargeTask instance = null;
	
	private Context context = null;
	private PayCallback callback = null;

	// 交易ID
	private String orderNo;
	// 支付金额：单位为分
	private int amount;

	// 支付说明：即商品名称
	private String description;

	// 用户id
	private String userId;
	
	private int limit;
	private int quantity;
	private String channel;
	
	public ChargeTask(Context context, PayCallback callback) {
		
		this.context = context;
		this.callback = callback;
		
	}
	
	public static ChargeTask getInstance(Context context, PayCallback callback) {
		
		if (instance == null) {

			instance = new ChargeTask(context, callback);

		}
		
		return instance;
		
	}

	/**
	 * Maps result codes 4 to 8 from the payment reply to fixed messages; any other code gets the
	 * unknown-error text.
	 */
	private String errorMessage(int errorCode) {

		if (4 == errorCode) {
			
			return "充值金额错误";
			
		}else if (5 == errorCode) {
			
			return "超出充值日限";

		} else if (6 == errorCode) {

			return "超出充值月限";

		} else if (7 == errorCode) {

			return "支付超时";

		} else if (8 == errorCode) {

			return "支付功能关闭";

		} 

		return "未知错误";
	}

	// 提交交易
	private void submitOrder() {

		// The amount in fen is divided by 100 with integer division, so 250 becomes 2 and the
		// remainder is dropped. userId must be a decimal integer string, or Integer.valueOf
		// throws.
		EncryptedAlipayOutPacket outPacket = new EncryptedAlipayOutPacket(Integer.valueOf(this.userId), this.quantity, (int) (this.amount / 100), this.limit);

		// The id 2 comes back as packetID in the callbacks and selects the order-reply branch.
		EncryptedBeanInPacket inPacket = new EncryptedBeanInPacket(context, this, 2);

		NetworkSender.sendPacket(outPacket, inPacket, context);

	}

	// 提交支付
	private void createPayment() {

		// This request uses orderNo and channel, which are set only when onSuccess handles a good
		// packet 2 reply; its id 1 selects the payment-reply branch.
		PayRequestOutPacket outPacket = new PayRequestOutPacket(context, this.amount, this.description, this.userId, this.channel, this.orderNo);

		DecryptedPayInPacket inPacket = new DecryptedPayInPacket(context, this, 1);

		NetworkSender.sendPacket(outPacket, inPacket, context);

	}

	// 设置支付参数并提交订单：参数1 支付金额 单位为 分 参数2 支付项目简要说明 参数3 用户id
	public void setChargeParams(int amount, String description, String userId, int ckID, int mpID) {

		// 支付金额
		this.amount = amount;
		// 支付项目简要说明
		this.description = description;

		// 用户ID
		this.userId = userId;

		this.quantity = ckID;
		this.limit = mpID;
		
		this.submitOrder();

		CryptoUtil.showPayUrls();

	}

	@Override
	public void onNetError(int code, String message, OutPacket outPacket, int packetID) {

		// Both request ids report the same connection-failure message with code -1; any other id
		// is ignored.
		switch (packetID) {

		case 2:
			
			this.callback.onResult(null, null, -1, "网络连接失败!");

			break;

		case 1:
			
			this.callback.onResult(null, null, -1, "网络连接失败!");

			break;

		}

	}

	@Override
	public void onCancel(OutPacket outPacket, int packetID) {

		switch (packetID) {

		case 2:

			this.callback.onResult(null, null, -1, "支付取消!");

			break;

		case 1:

			this.callback.onResult(null, null, -1, "支付取消!");

			break;

		}

	}

	@Override
	public void onSuccess(Object inPacket, int packetID) {
		
		switch (packetID) {
		
		case 2:
			
			ResultInfo payResultInfo = (ResultInfo) inPacket;

			if (inPacket == null) {

				this.callback.onResult(null, null, -1, "获取订单失败!");

			}
			
			if (inPacket != null) {
			
				// Error code 0 moves on to the payment step. Code 1 reports -2 for an exceeded
				// limit, and any other code reports -1.
				if (payResultInfo.getErrorCode() == 0) {

					this.orderNo = payResultInfo.getData().getOrderId();

					// The notify URL from the reply is stored as the channel sent with the payment
					// request.
					this.channel = payResultInfo.getData().getNotifyUrl();

					this.createPayment();

				} else if (payResultInfo.getErrorCode() == 1) {

					this.callback.onResult(null, null, -2, "超出充值上限");

				} else {

					this.callback.onResult(null, null, -1, "获取订单失败!");

				}
				
			}

			
			break;
			
		case 1:
			
			PayResult result = (PayResult) inPacket;
			
			// The only success is result code 0 with post data, which passes the order number, the
			// post data and code 0. Code 0 without post data, a null reply or a nonzero code all
			// report -1 with a message; a nonzero code gets its message from errorMessage.
			if (result != null && result.getResultCode() == 0) {

				if (result.getPostData() != null) {
					
					this.callback.onResult(this.orderNo, result.getPostData(), 0, null);
					
				} else {
					
					this.callback.onResult(null, null, -1, "订单信息为空!");
					
				}

			} else if (result == null) {
				
				this.callback.onResult(null, null, -1, "获取订单信息失败!");
				
			} else {

				this.callback.onResult(null, null, -1, this.errorMessage(result.getResultCode()));

			}
			
			break;
			
		}
		
	}
	
	public void release() {
		
		// Clearing the shared instance makes the next getInstance build a new task with the
		// context and callback it is given.
		ChargeTask.instance = null;
		
	}

}
