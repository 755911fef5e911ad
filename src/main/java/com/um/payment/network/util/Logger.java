/*
 * Logging entry point whose d method drops every tag and message.
 */
package com.um.payment.network.util;

public class Logger {

	// 日志输出已关闭，始终返回 -1
	public static int d(String tag, String msg) {
		return -1;
	}

}
