/*
 * Loads a class from a dex or jar file into a new object, with the setup driven by a native
 * library. LoadClassObject records the class name and the asset name, then hands the app cache
 * directory path to the native EncDecInit. ClassLoad and GetDataFromAssets read the recorded
 * names, so they depend on that setup being done first.
 */
package com.um.UmUtilTools;

import android.content.Context;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UmUtilTools
{
	private native int  EncDecInit(byte[] srcDexPath);
	
	private Object classInstance = null;
	
	private Context  appContext = null;
	
	private String   classPath = null;
	private String   jarName = null;
	
	static 
	{
		// Must run before any native method of this class is called.
		System.loadLibrary("umutiltools");
	}
	
	public UmUtilTools(Context zxContext)
	{
		appContext = zxContext;
	}
	
	public int  ClassLoad(byte[] strDexPath)
	{
		try
		{
			File dl= appContext.getCacheDir();
			String strPath = dl.getAbsolutePath();
			
			String path=new String(strDexPath);
			// The cache directory receives the optimized dex output, and the app's class loader is
			// the parent, so the loaded class can resolve app types.
			DexClassLoader dcl = new DexClassLoader(path, strPath, null, appContext.getClassLoader());
	        Class libProviderClazz = dcl.loadClass(classPath);
	        classInstance = libProviderClazz.newInstance();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if (classInstance != null) return 1;
		return -1;
	}
	
	public int  GetDataFromAssets(byte[] path)
	{
		int result = -1;
		// These path bytes are decoded with the platform default charset, while LoadClassObject
		// encodes its path as UTF-8.
		String filePath = new String(path);
		try
		{
			InputStream is = appContext.getAssets().open(jarName);
			File jarFile = new File(filePath);
			jarFile.createNewFile();   
			FileOutputStream fos = new FileOutputStream(jarFile);
			
			byte buf [] = new byte[1024];
			int hasRead = 0 ;
			while((hasRead = is.read(buf))>0)
			{
				fos.write(buf, 0, hasRead);
			}
	            
			fos.close();
			is.close();
			return 1;
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		return result;
	}
	
	public Object  LoadClassObject(String  strPath,String dexName)
	{
		classInstance = null;
		classPath = new String(strPath);
		jarName = new String(dexName);
		try
		{
			File dl = appContext.getCacheDir();
			byte[] byt=(dl.getAbsolutePath()+File.separator).getBytes("utf-8");
			
			EncDecInit(byt);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return classInstance;
	}
}
