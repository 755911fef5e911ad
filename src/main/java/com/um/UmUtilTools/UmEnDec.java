/*
 * Static front for encryption and decryption. It lazily loads one implementation object through
 * UmUtilTools and keeps it in a shared field for all later calls. The String forms wrap the cipher
 * output in Base64 without line breaks and then in URL encoding, and they undo both before
 * decrypting. The int forms pass their buffers straight through. Failures are printed and come
 * back as null or 0.
 */
package com.um.UmUtilTools;

import android.content.Context;
import android.util.Base64;

import com.um.UmUtilTools.Int.IUmEnDec;

import java.net.URLDecoder;
import java.net.URLEncoder;

public class UmEnDec
{
	/**
	 * Stays null until a load returns an object, so a failed load is tried again on the next call.
	 */
	public static IUmEnDec umEnDec = null;
	
	public static byte[] DecData(Context zxcon,String pIn,byte[] strKey)
	{
		try
		{
			if (umEnDec == null)
			{
				UmUtilTools umUtil = new UmUtilTools(zxcon);
				umEnDec = (IUmEnDec)umUtil.LoadClassObject("com.um.UmUtilTools.Imp.UmEnDecImp","UmEncDec.dat");
			}
			if (umEnDec != null)
			{
				pIn=URLDecoder.decode(pIn,"utf-8");
				byte[] temp=Base64.decode(pIn.getBytes("utf-8"), Base64.NO_WRAP);
				// The first call, with a null output buffer, yields the needed length; the second
				// call fills a buffer of exactly that size.
				int length=umEnDec.DecData(temp, strKey, null);
				byte[] out=new byte[length];
				length= umEnDec.DecData(temp, strKey, out);
				byte[]temp1=out;
				return temp1;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	public static int DecData(Context zxcon,byte[] pIn,byte[] strKey,byte[] out)
	{
		try
		{
			if (umEnDec == null)
			{
				UmUtilTools umUtil = new UmUtilTools(zxcon);
				umEnDec = (IUmEnDec)umUtil.LoadClassObject("com.um.UmUtilTools.Imp.UmEnDecImp","UmEncDec.dat");
			}
			if (umEnDec != null)
			{
				return umEnDec.DecData(pIn, strKey, out);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return 0;
	}
	
	public static String EncData(Context zxcon,byte[]pIn,byte[] strKey)
	{
		try
		{
			if (umEnDec == null)
			{
				UmUtilTools umUtil = new UmUtilTools(zxcon);
				umEnDec = (IUmEnDec)umUtil.LoadClassObject("com.um.UmUtilTools.Imp.UmEnDecImp","UmEncDec.dat");
			}
			if (umEnDec != null)
			{
				int length=umEnDec.EncData(pIn, strKey, null);
				byte[] temp=new byte[length];
				length=umEnDec.EncData(pIn, strKey, temp);
				byte[] out=Base64.encode( temp, Base64.NO_WRAP);
				String pOut = new String(out,"utf-8");
				String result=URLEncoder.encode(pOut,"utf-8");
				return result;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	public static int EncData(Context zxcon,byte[] pIn,byte[]strKey,byte[] out)
	{
		try
		{
			if (umEnDec == null)
			{
				UmUtilTools umUtil = new UmUtilTools(zxcon);
				umEnDec = (IUmEnDec)umUtil.LoadClassObject("com.um.UmUtilTools.Imp.UmEnDecImp","UmEncDec.dat");
			}
			if (umEnDec != null)
			{
				return umEnDec.EncData(pIn, strKey, out);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return 0;
	}
}
