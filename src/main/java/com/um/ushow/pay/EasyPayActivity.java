/*
 * Runs the UMPayecoCharge flow on top of AlipayActivity's option list and amount field.
 * submitPayment starts a charge for the chosen option or a typed amount and shows a progress
 * dialog. The charge calls onResult, which stores the order id; on a user cancel it stops there,
 * and for run type 1 or code -1 it forwards message 111 to EasyPayHandler. A pay_result extra in
 * onActivityResult settles success or failure.
 */
package com.um.ushow.pay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.um.payment.easypay.ChargeCallback;
import com.um.payment.easypay.UMPayecoCharge;
import com.um.ushow.UShowApp;
import com.um.ushow.data.PayItem;
import com.um.ushow.dialog.PayLoadDialog;
import com.um.ushow.statistics.StatisticsReporter;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

public class EasyPayActivity extends AlipayActivity implements ChargeCallback{
	private UMPayecoCharge payecoCharge;
	private String orderId = null;
	private int runType;
	public static Handler payHandler = null;
	
	protected Handler messageHandler=new EasyPayHandler(this);

	@Override
	public void onResult(String orderNo, int code, String errMsg) {		
		orderId = orderNo;
		// -4: payment cancelled by the user
		if (-4 == code) {
			StatisticsReporter.logChargeCancel();
			dismissLoadDialog();
		} else {
			// Other codes with other run types only store orderId. For code -1, obj carries the
			// error text; otherwise it carries the order number.
			if (1 == runType || -1 == code) {
				Message message = new Message();
				message.what = 111;
				message.arg1 = code;
				if (-1 == code) {
					message.obj = errMsg;
				} else {
					message.obj = orderNo;
				}
				messageHandler.sendMessage(message);
			}			
		}		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		// RUN_TYPE defaults to 0 and picks the statistics call in submitPayment.
		runType = this.getIntent().getIntExtra("RUN_TYPE", 0);
		payecoCharge = UMPayecoCharge.getInstance(this, this, runType);
		
		payHandler = new ChargeHandler(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);		
		
		dismissLoadDialog();
		
		if (data != null && data.getExtras() != null) {
			String defaultState = this
					.getString(R.string.payeco_pay_state_success);			
			String pay_result = data.getExtras().getString("pay_result");
			if (pay_result != null) {
				String pay_state = defaultState;
				// A success reports pay type 2 with the orderId from onResult and records
				// pendingAmount; fail and cancel pick their own messages.
				if (pay_result.equalsIgnoreCase("success")) {
					pay_state = this.getString(R.string.payeco_pay_state_fail);					
					handleOrderResult(orderId, true, 2);
					ChargeReporter.getInstance(UShowApp.getInstance()).addRecord(orderId, "", pay_result, 18, pendingAmount);
				} else {
					if (pay_result.equalsIgnoreCase("fail")) {
						pay_state = this.getString(R.string.payeco_pay_state_fail);
					} else if (pay_result.equalsIgnoreCase("cancel")) {
						pay_state = this.getString(R.string.payeco_pay_state_cancel);
					}
					showFailDialog(pay_state);
				}
			}
		}
	}
	
	@Override
	protected void submitPayment() {
		if (selectedIndex >= 0 && options != null && options.size() > selectedIndex) {			
			PayItem payItem = (PayItem)(options.get(selectedIndex));

			// An item id of -1 means a typed amount, and non-numeric text parses as 0 and is
			// rejected. The bound keeps value * 100 in int range: 21474836 gives 2147483600, while
			// 21474837 is rejected.
			if(-1 == payItem.id ){
				String tmp=moneyEdit.getText().toString();
				if(tmp==null ||tmp.length() <=0){
					UShowHelper.showToast(getString(R.string.inputfillmoney), Toast.LENGTH_LONG);
					return;
				}
				
				int value;
				try {
					value = Integer.parseInt(tmp);
				} catch (NumberFormatException e) {
					value = 0;
				}
				if (value > 0 && value <= Integer.MAX_VALUE / 100) {
					if (runType == 0) {
						StatisticsReporter.logDefaultChargeAmount(value*100);
					} else if (runType == 1) {
						StatisticsReporter.logAlternateChargeAmount(value*100);
					}
					
					computeTotal(value);
					payecoCharge.startPay(value * 100, "test", String.valueOf(UShowApp.getInstance().getUid()), 0, runType, agentId);					
					// Holds the amount before the * 100 scaling, for the success record in
					// onActivityResult.
					pendingAmount = value;
				}else{
					UShowHelper.showToast(getString(R.string.inputfillmoney), Toast.LENGTH_LONG);
					return;
				}
			}else{				
				if (runType == 0) {
					StatisticsReporter.logDefaultChargeAmount(payItem.amount * 100);
				} else if (runType == 1) {
					StatisticsReporter.logAlternateChargeAmount(payItem.amount * 100);
				}
				
				computeTotal(payItem.amount);
				payecoCharge.startPay(payItem.amount*100, "", String.valueOf(UShowApp.getInstance()
						.getUid()), payItem.id, runType, agentId);				
				pendingAmount = payItem.amount;
				
			}
			
			if (loadDialog == null) {
				loadDialog = new PayLoadDialog(this, PayLoadDialog.DialogType.LOAD_DIALOG);
				loadDialog.setContent(getString(R.string.isgetorder));
				loadDialog.show();
			}
			
		} else {
			UShowHelper.showToast(getString(R.string.charge_card_values), Toast.LENGTH_LONG);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the charge and empties all three handlers, nulling the static one.
		payecoCharge.release();
		
		if(handler != null){
			handler.removeCallbacksAndMessages(null);
		}
		if(messageHandler!=null){
			messageHandler.removeCallbacksAndMessages(null);
		}
		if(EasyPayActivity.payHandler != null){
			payHandler.removeCallbacksAndMessages(null);
			EasyPayActivity.payHandler = null;
		}
	}
	
}
