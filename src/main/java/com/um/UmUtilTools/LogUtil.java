/*
 * Wraps android.util.Log so that each level writes only while isDebug is true. Because isDebug is
 * a constant false, every method here returns without logging.
 */
package com.um.UmUtilTools;

import android.util.Log;

public final class LogUtil
{
	public static final boolean isDebug = false;
	
	public static void v(String tag, String msg)
	{
		if ( isDebug ) 
			Log.v(tag, msg);
	}
	
	public static void d(String tag, String msg)
	{
		if ( isDebug ) 
			Log.d(tag, msg);
	}
	
	public static void e(String tag, String msg)
	{
		if ( isDebug )
			Log.e(tag, msg);
	}
	
	public static void i(String tag, String msg)
	{
		if ( isDebug ) 
			Log.i(tag, msg);
	}
	
	public static void w(String tag, String msg)
	{
		if ( isDebug )
			Log.w(tag, msg);
	}
	
}
