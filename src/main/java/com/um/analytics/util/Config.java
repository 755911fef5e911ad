/*
 * Global static settings, where debug switches on the record logging in the manager and storage
 * code.
 */
package com.um.analytics.util;

public class Config {
	
	public static String sdkVersion = "01.00.00.00.01";
	
	public static boolean debug = Boolean.FALSE;
	public static boolean verbose = false;
	public static String storagePath = "";
	public static String channel = "";
	
}
