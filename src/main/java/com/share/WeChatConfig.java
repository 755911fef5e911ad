/*
 * Holds the WeChat app id in a public, mutable static field.
 */
package com.share;

public class WeChatConfig {
	public static String appId = "YOUR_WECHAT_APP_ID";
}
