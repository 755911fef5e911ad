package com.ys.youshow.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.share.WeChatConfig;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * The activity the WeChat app opens with the answer to a share. The share screens clear the flags
 * before they share; they are set when WeChat's answer arrived.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	public static boolean wxResultReceived;
	public static boolean shareFlag;
	/** Which WeChat target the share went to (true: timeline). */
	public static boolean isGroupShare;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hands the intent to the WeChat SDK with this as handler, then closes at once without
		// showing anything.
		WXAPIFactory.createWXAPI(this, WeChatConfig.appId, false).handleIntent(getIntent(), this);
		finish();
	}

	public void onReq(BaseReq req) {
	}

	public void onResp(BaseResp resp) {
		// Set for any answer; the answer's code isn't read here.
		wxResultReceived = true;
		shareFlag = true;
	}
}
