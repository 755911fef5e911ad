/*
 * Sample screen for the payment flow. onCreate builds a PayManager and places one MM order with a
 * fixed pay code, count 1 and order id. onClick starts a charge for pay type 1000788. onResult and
 * onMessage are empty, so results reach this Activity but are not shown. Item clicks only toast
 * the clicked position.
 */
package com.um.payment.mmpay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.ys.youshow.R;

import java.util.ArrayList;
import java.util.List;

public class UMMainActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, PayCallback  {
	public Button primaryButton = null ;
	public Button secondaryButton = null ;
	public Button tertiaryButton = null ;
	public ListView listView = null ;
	public Context context = null ;
	public PayManager payManager ;
	public List items = new ArrayList() ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alipay) ;
		
		context = this.getApplicationContext() ;
		// PayManager gets the application context, while createOrder below gets the Activity
		// itself.
		payManager = PayManager.create(context, this) ;
		payManager.createOrder(this , "YOUR_MM_PAY_CODE", 1 , "DC25362739614181") ;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Any click on a view using this listener starts the same charge, whatever the view.
		payManager.startCharge(1000788) ;
	}

	@Override
	public void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3) {
		Toast.makeText(context, "the item is "+String.valueOf(arg2), Toast.LENGTH_SHORT).show() ;
	}
	

	@Override
	public void onResult(List arrays, int state) {
	}

	@Override
	public void onMessage(Message message) {
		
	}

}
