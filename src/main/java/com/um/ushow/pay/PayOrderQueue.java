/*
 * Polls the server for results of pending third-party pay orders and routes each final result to
 * the screen that placed it. Each order is a TextValuePair whose text is the order id and whose
 * value names the pay screen. addOrder starts a PollTask thread, which calls queryNextOrder every
 * ten seconds to ask about one order at a time in turn. onResponse removes the order on a final
 * answer, then either sends a 2003 message to the matching resumed screen's handler or shows a
 * toast and a notification.
 */
package com.um.ushow.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.um.ushow.UShowApp;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.httppacket.ThirdPayResultPacket;
import com.um.ushow.api.PacketCallback;
import com.um.ushow.util.AppUtil;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

import java.util.ArrayList;
import java.util.List;

public class PayOrderQueue implements PacketCallback {
	
	private Context context;
	private List orders = new ArrayList();
	/**
	 * PollTask loops while this is true; removeOrder clears it when the list becomes empty.
	 */
	boolean polling = false;
	/**
	 * Round-robin position: with three orders, the queries go to 0, 1 and 2, then the check in
	 * queryNextOrder resets it to 0. Removals shift later entries, so an order can be skipped or
	 * asked about twice in a row.
	 */
	private int nextIndex = 0;
	private Thread pollThread = null;
	
	public PayOrderQueue(Context context) {
		this.context = context;
	}
	
	/**
	 * Only one poll thread runs at a time; a call while polling is already true does nothing.
	 */
	private synchronized void startPolling() {
		if (polling)
			return;
		
		polling = true;
		pollThread = new Thread(new PollTask(this));
		pollThread.start();
	}
	
	/**
	 * Linear search by order id: a null id and entries with null text never match, and the first
	 * match wins.
	 */
	public synchronized TextValuePair findOrder(String orderId) {
		if (null == orderId)
			return null;
		
		if (null != orders) {
			int count = orders.size();
			if (count > 0) {
				for (int i=0;i<count;++i) {
					if (null != ((TextValuePair)orders.get(i)).text) {
						if (orderId.equals(((TextValuePair)orders.get(i)).text))
							return (TextValuePair)orders.get(i);
					}
				}
			}
		}
		return null;
	}
	
	public synchronized void queryNextOrder() {
		if (orders.size() > 0) {

			if (nextIndex >= orders.size())
				nextIndex = 0;
			
			TextValuePair order = (TextValuePair)orders.get(nextIndex);
			// The reply comes back to onResponse tagged 2003.
			UShowApp.getInstance().getRequestManager().requestThirdPayResult(this, UShowApp.getInstance().getUserInfo().getUid(), order.text, 2003);
			
			nextIndex++;
		} // if >0
	}

	@Override
	public void onStatus(int status, String errMsg, int requestType) { }

	@Override
	public void onResponse(HttpResponse2 response, int packetId) {
		
		if (2003 != packetId)
			return;
		
		if (null == response)
			return;
		
		ThirdPayResultPacket payResult = response.getPayResult();
		if (null == payResult)
			return;
		
		// Only result code 2 counts as final; any other answer leaves the order queued for the
		// next round.
		if (2 != response.resultCode)
			return;
		
		// An id that is no longer queued ends processing here, so a second final reply for the
		// same order is not reported again.
		TextValuePair order = removeOrder(payResult.orderId);
		
		if (null == order) 
			return;
		
		String payMsg = null;
		boolean success = false;
		// Success needs both payResult 1 and a positive amount; a success code with amount 0 is
		// reported as a failure.
		if ((1 == payResult.payResult) && (payResult.amount > 0)) {
			
			// The tip text shows currentAmount, while the stored balance is set to amount.
			payMsg = String.format(context.getString(R.string.charge_success_tip), payResult.currentAmount);
			UShowApp.getInstance().getUserInfo().setBalance(payResult.amount);
			// update myinfo 
			Intent intent = new Intent();
			intent.setAction("action_update_userinfo");
			context.sendBroadcast(intent);	
			success = true;
		} else {	
			payMsg = context.getString(R.string.order_no)+":"+payResult.orderId+","+context.getString(R.string.charge_fail);
		}
		
		Handler handler = null;
		// The order's value picks the screen: 0 ChargeCard, 1 Fastcharge, 2 EasyPay, 3 Alipay, 4
		// MMPay, 5 AllCard, 6 Pay189, 7 WoPay, 8 Mo9Pay and 9 PayPal. That screen's handler is
		// used only when it is set and the screen is resumed.
		if ((ChargeCardActivity.activeHandler != null) && (order.value == 0) && ChargeCardActivity.isResumed)
			handler = ChargeCardActivity.activeHandler;
		else if ((FastchargeActivity.chargeHandler != null) && (order.value == 1) && FastchargeActivity.isResumed)
			handler = FastchargeActivity.chargeHandler;
		else if ((EasyPayActivity.payHandler != null) && (order.value == 2) && EasyPayActivity.isResumed)
			handler = EasyPayActivity.payHandler;
		else if ((AlipayActivity.payHandler != null) && (order.value == 3) && AlipayActivity.isResumed)
			handler = AlipayActivity.payHandler;
		else if ((AllCardActivity.cardHandler != null) && (order.value == 5) && AllCardActivity.isResumed)
			handler = AllCardActivity.cardHandler;
		else if ((WoPayActivity.sharedHandler != null) && (order.value == 7) && WoPayActivity.isResumed)
			handler = WoPayActivity.sharedHandler;
		else if ((Pay189Activity.activeHandler != null) && (order.value == 6) && Pay189Activity.isResumed)
			handler = Pay189Activity.activeHandler;
		else if ((Mo9PayActivity.resultHandler != null) && (order.value == 8) && Mo9PayActivity.isResumed)
			handler = Mo9PayActivity.resultHandler;
		else if ((PayPalActivity.activeHandler != null) && (order.value == 9) && PayPalActivity.isResumed)
			handler = PayPalActivity.activeHandler;
		else if ((MMPayActivity.chargeHandler != null) && (order.value == 4) && MMPayActivity.isResumed)
			handler = MMPayActivity.chargeHandler;
		
		// The message fills obj with the order id, arg1 with the result and arg2 with
		// currentAmount cast to int, the fields ChargeHandler reads.
		if (handler != null) {
			Message msg = new Message();
			msg.what = 2003;
			msg.obj = payResult.orderId;
			msg.arg1 = payResult.payResult;
			msg.arg2 = (int) payResult.currentAmount;
			handler.sendMessage(msg);
		} else {
			// When no resumed screen matches, the result goes to a toast and a coin notification
			// instead.
			UShowHelper.showToast(payMsg, Toast.LENGTH_LONG);
			AppUtil.showCoinNotification(context, payMsg, success, payResult.currentAmount);
		}
	}
	
	/**
	 * Null orders are ignored; duplicates are not checked, so the same order can be queued twice.
	 */
	public synchronized void addOrder(TextValuePair order) {
		if (order == null)
			return;
		
		orders.add(order);
		startPolling();
	}
	
	public synchronized TextValuePair removeOrder(String orderId) {
		
		TextValuePair order = findOrder(orderId);
		if (null != order) 
			orders.remove(order);
		
		// This check runs even when the id was not found; once the list is empty, the poll thread
		// is interrupted and forgotten, so the next addOrder starts a new one.
		if ((orders.size() <= 0) && (pollThread != null)) {
			pollThread.interrupt();
			polling = false;
			pollThread = null;
		}
		
		return order;
	}
}
