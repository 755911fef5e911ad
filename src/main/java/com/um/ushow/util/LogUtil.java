/*
 * Both logging methods have empty bodies, so every call does nothing.
 */
package com.um.ushow.util;

public class LogUtil {
	
	public static void log(String tag, String message){
	}
	
	
	public static void log(String tag, String message, int type){
	}
}
