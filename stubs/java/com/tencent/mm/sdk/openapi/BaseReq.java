package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the old WeChat SDK's request base (the WeChat app can't be had here).
 */
public abstract class BaseReq {
	public String transaction;

	public abstract int getType();

	public boolean checkArgs() {
		return true;
	}
}
