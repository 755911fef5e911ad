/*
 * Runs the SMS fast charge as one shared instance driven by server answers. Each request carries a
 * step number (1 order, 2 channels, 3 report) that comes back in onSuccess, onNetError or onCancel
 * and picks the branch. The order and session id from steps 1 and 2 are kept in fields and reused
 * by report. submitOrder's SMS sent broadcast triggers step 3; release unregisters it and drops
 * the instance.
 */
package com.um.payment.fastpay;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.telephony.SmsManager;

import com.um.payment.network.packet.OutPacket;
import com.um.payment.network.packet.fastpay.ChannelListPacket;
import com.um.payment.network.packet.fastpay.ChannelRequestPacket;
import com.um.payment.network.packet.fastpay.ChannelResponsePacket;
import com.um.payment.network.packet.fastpay.OrderBuildPacket;
import com.um.payment.network.packet.fastpay.OrderQueryPacket;
import com.um.payment.network.packet.fastpay.OrderSubmitPacket;
import com.um.payment.network.protocol.channel.ChanRequest;
import com.um.payment.network.protocol.channel.ChannelItem;
import com.um.payment.network.protocol.channel.ChannelListResult;
import com.um.payment.network.protocol.channel.FeeInfo;
import com.um.payment.network.protocol.channel.OrderRequest;
import com.um.payment.network.protocol.channel.OrderResult;
import com.um.payment.network.protocol.channel.PayRequest;
import com.um.payment.network.protocol.channel.ProductItem;
import com.um.payment.network.protocol.channel.SessionIdResponse;
import com.um.payment.network.transport.NetworkSender;
import com.um.payment.network.transport.PacketCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The SMS fast charge: asks the order server for an order (1), then the charge server for the SMS
 * channels of that order (2), which the screen lists. submitOrder sends the chosen channel's SMS
 * to its port; once the phone reports it sent, the charge server is told (3) and its answer ends
 * the charge (onSmsResult 0). The coins come from the order server's paid result.
 */
public class UMCharge implements PacketCallback {
	static final String ACTION_SMS_SENT = "com.um.payment.fastpay.SMS_SENT";

	/**
	 * getInstance replaces the callback on every call, so only the latest screen hears answers
	 * until release clears it.
	 */
	private static UMCharge instance;
	private final Context context;
	private ChargeCallback callback;
	private FeeInfo order;
	private String sessionId;
	private BroadcastReceiver sentReceiver;

	private UMCharge(Context context) {
		// The application context keeps the shared instance from holding on to an activity.
		this.context = context.getApplicationContext();
	}

	public static UMCharge getInstance(Context context, ChargeCallback callback) {
		if (instance == null) {
			instance = new UMCharge(context);
		}
		instance.callback = callback;
		return instance;
	}

	public void startCharge(int uid) {
		NetworkSender.sendPacket(new ChannelListPacket(context, uid), new OrderQueryPacket(context, this, 1), context);
	}

	public void submitOrder(ChannelItem channel) {
		// The receiver is registered once per instance and stays until release.
		if (sentReceiver == null) {
			sentReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context c, Intent intent) {
					// The result code is the SMS sent status the platform sets; RESULT_OK only
					// means the phone sent it, and the server report decides the charge.
					if (getResultCode() == Activity.RESULT_OK) {
						report();
					} else if (callback != null) {
						callback.onSmsResult(-1);
					}
				}
			};
			IntentFilter filter = new IntentFilter(ACTION_SMS_SENT);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				context.registerReceiver(sentReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				context.registerReceiver(sentReceiver, filter);
			}
		}
		// Naming this package keeps the sent broadcast inside the app.
		Intent sent = new Intent(ACTION_SMS_SENT).setPackage(context.getPackageName());
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every SMS.
		PendingIntent sentIntent = PendingIntent.getBroadcast(context, 0, sent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		try {
			// No delivery intent is passed, so only the sent status is watched.
			SmsManager.getDefault().sendTextMessage(channel.getSmsPort(), null, channel.getChannelMsg(), sentIntent, null);
		} catch (Exception e) {
			// A send the platform refuses fails at once, with no broadcast.
			callback.onSmsResult(-1);
		}
	}

	private void report() {
		PayRequest pay = new PayRequest(context);
		// pid is null when no order came from step 1.
		pay.pid = order != null ? order.getOrderId() : null;
		OrderRequest request = new OrderRequest();
		request.setSubmitRequest(pay);
		// One session item carries the session id the channel list gave.
		List sessions = new ArrayList();
		ProductItem session = new ProductItem(request);
		session.setSessionId(sessionId);
		sessions.add(session);
		request.setSessionItems(sessions);
		NetworkSender.sendPacket(new OrderBuildPacket(request), new OrderSubmitPacket(context, this, 3), context);
	}

	public void release() {
		if (sentReceiver != null) {
			context.unregisterReceiver(sentReceiver);
			sentReceiver = null;
		}
		// Clearing instance makes the next getInstance build a fresh object with a new receiver.
		callback = null;
		instance = null;
	}

	@Override
	public void onSuccess(Object result, int type) {
		// Answers that arrive after release are dropped.
		if (callback == null) {
			return;
		}
		if (type == 1) {
			OrderResult orderResult = (OrderResult) result;
			if (orderResult == null) {
				callback.onChannelsResult(null, -1);
			} else if (orderResult.getErrCode() == 1) {
				callback.onChannelsResult(null, -2);
			} else if (orderResult.getErrCode() != 0 || orderResult.getFeeInfo() == null) {
				callback.onChannelsResult(null, -1);
			} else {
				// Kept for the channel records and for report's pid.
				order = orderResult.getFeeInfo();
				ChanRequest request = new ChanRequest(context);
				request.setExtraData(order.getOrderId());
				NetworkSender.sendPacket(new ChannelRequestPacket(request), new ChannelResponsePacket(context, this, 2), context);
			}
		} else if (type == 2) {
			ChannelListResult channels = (ChannelListResult) result;
			if (channels == null || channels.getChannelList() == null) {
				callback.onChannelsResult(null, -1);
				return;
			}
			sessionId = channels.getSessionId();
			ArrayList records = new ArrayList();
			// Each channel becomes one record with the order's id and fee text; a channel fee of
			// 1000 fen gives amount 10.
			for (Object channel : channels.getChannelList()) {
				records.add(new ChargeRecord(order.getOrderId(), order.getFeeTips(), (ChannelItem) channel));
			}
			callback.onChannelsResult(records, 0);
		} else if (type == 3) {
			// Only a SessionIdResponse counts as a finished charge.
			callback.onSmsResult(result instanceof SessionIdResponse ? 0 : -1);
		}
	}

	@Override
	public void onNetError(int code, String info, OutPacket packet, int type) {
		fail(type);
	}

	@Override
	public void onCancel(OutPacket packet, int type) {
		fail(type);
	}

	/**
	 * A failed step 3 ends the SMS result; a failed step 1 or 2 ends the channel list.
	 */
	private void fail(int type) {
		if (callback == null) {
			return;
		}
		if (type == 3) {
			callback.onSmsResult(-1);
		} else {
			callback.onChannelsResult(null, -1);
		}
	}
}
