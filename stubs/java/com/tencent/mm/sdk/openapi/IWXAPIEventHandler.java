package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the old WeChat SDK's call-back from the WeChat app.
 */
public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
