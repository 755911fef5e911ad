/*
 * Helper whose getPlaceholder ignores the context and returns an empty string.
 */
package com.um.payment.network.util;

import android.content.Context;

public class ContextInfo {
	
	public ContextInfo(){
		super();
	}
	
	public static String getPlaceholder(Context context){
		return "";
	}
}
