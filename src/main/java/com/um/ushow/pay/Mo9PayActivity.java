/*
 * Builds on AlipayActivity's amount picker to pay through the mo9 checkout flow. submitPayment
 * checks the selection, asks the checkout PayManager to start a charge in cents and shows a
 * loading dialog. PayManager answers in onResult, which stores the trade number and texts and
 * posts message 0x01 or 0x02 to messageHandler. startMokPayment launches MktPayment with request
 * code 100. onActivityResult treats result code 10 as success, records it and reports the outcome
 * for tradeNo.
 */
package com.um.ushow.pay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mokredit.payment.MktPayment;
import com.mokredit.payment.MktPluginSetting;
import com.um.payment.checkout.PayCallback;
import com.um.payment.checkout.PayManager;
import com.um.ushow.UShowApp;
import com.um.ushow.data.PayItem;
import com.um.ushow.dialog.PayLoadDialog;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

public class Mo9PayActivity extends AlipayActivity implements PayCallback {
    private PayManager payManager;

    /**
     * Set by onResult and used in onActivityResult to record and report the order.
     */
    private String tradeNo;
    
    /**
     * Static; onCreate replaces it, and onDestroy clears its queue and sets it to null.
     */
    public static Handler resultHandler = null;
    
    String payInfo;
    String extraInfo;
    
    /**
     * Wraps settingInfo into an MktPluginSetting under the extra "mokredit_android"; the outcome
     * returns to onActivityResult under request code 100.
     */
    void startMokPayment(String settingInfo) {
    	
    	MktPluginSetting setting = new MktPluginSetting(settingInfo);
    	
    	Intent intent = new Intent();
    	intent.setClass(this, MktPayment.class);
    	intent.putExtra("mokredit_android", setting);
    	
    	startActivityForResult(intent, 100);
    	
    }

    @Override
    protected void submitPayment() {
    	
        // C_isValid only checks that selectedIndex points inside options.
        if (C_isValid()) {
        	PayItem item = (PayItem) options.get(selectedIndex);
        	// type -1 means the amount is typed in by the user
        	if (-1 == item.id) {
        		String money = moneyEdit.getText().toString();
        		
        		if (money == null || money.length() <= 0) {
        			UShowHelper.showToast(getString(R.string.inputfillmoney), Toast.LENGTH_LONG);
        			return;
        		}
        		
        		int realPrice;
        		try {
        			// Input that does not parse becomes 0, which the range check below rejects.
        			realPrice = Integer.parseInt(money);
        		} catch (NumberFormatException e) {
        			realPrice = 0;
        		}
        		// Integer.MAX_VALUE / 100 is 21474836, so realPrice * 100 is at most 2147483600
        		// and fits in an int.
        		if (realPrice <= 0 || realPrice > Integer.MAX_VALUE / 100) {
        			UShowHelper.showToast(getString(R.string.inputfillmoney), Toast.LENGTH_LONG);
        			return;
        		}
        		
        		computeTotal(realPrice);
        		
        		// A typed amount is sent as item id 0; typing 50 charges 5000.
        		payManager.startCharge(realPrice * 100, "mo9", "" + UShowApp.getInstance().getUid(), 0, agentId);
        		pendingAmount = realPrice;
        	} else {
        		computeTotal(item.amount);
        		
        		payManager.startCharge(item.amount * 100, "mo9", "" + UShowApp.getInstance().getUid(), item.id, agentId);
        		pendingAmount = item.amount;
        	}
        	
        	// A dialog is created only when none exists, so repeated taps do not stack dialogs.
        	if(loadDialog==null){
        		loadDialog=new PayLoadDialog(Mo9PayActivity.this,PayLoadDialog.DialogType.LOAD_DIALOG);
        		loadDialog.setContent(getString(R.string.isgetorder));
        		loadDialog.show();
        	}
        	
        } else { 
        	UShowHelper.showToast(getString(R.string.charge_card_values), Toast.LENGTH_LONG);
		}
    }

    private boolean C_isValid() {
        return selectedIndex >= 0 && options != null && options.size() > selectedIndex;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	dismissLoadDialog();
    	
    	if (requestCode == 100) {
    		// Only result code 10 counts as success; the success record uses the pendingAmount
    		// saved in submitPayment.
    		boolean success = resultCode == 10;
    		if (success) {
        		ChargeReporter.getInstance(UShowApp.getInstance()).addRecord(tradeNo, "", "10", 26, pendingAmount);
        	}
    		
    		this.handleOrderResult(tradeNo, success, 8);
    	}
    	
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);
    	// Initialized here, because submitPayment and onDestroy both use it.
    	payManager=new PayManager();
    	payManager.init(this, this);
    	
    	resultHandler = new ChargeHandler(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        payManager.release();
        
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		
		if (messageHandler != null) {
			messageHandler.removeCallbacksAndMessages(null);
		}
		
		if (resultHandler != null) {
			resultHandler.removeCallbacksAndMessages(null);
			resultHandler = null;
		}
    }

    protected Handler messageHandler = new Mo9PayHandler(this);
    
    @Override
    public void onResult(String tradeNo, String message, int result,String verifyUrl) {
    	this.tradeNo = tradeNo;
    	this.payInfo = message;
    	this.extraInfo = verifyUrl;
    	
    	Message msg = new Message();
    	// A missing trade number or message posts 0x02; otherwise 0x01.
    	if (tradeNo == null || message == null) {
    		msg.what = 0x02;
    	} else {
    		msg.what = 0x01;
    	}
    	
    	messageHandler.sendMessage(msg);
    }
}
