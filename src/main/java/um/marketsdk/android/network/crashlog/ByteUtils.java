/*
 * Static helpers for the crash-log code: big-endian int/byte conversion, marker-bounded string
 * replacement, the external storage root, UmEnDec encryption and decryption keyed by
 * ParamsSigner.keyOne, and date formatting. The crypto helpers read each buffer's whole backing
 * array, ignoring position and limit. formatDate and getDateFormat share one soft-cached Date and
 * SimpleDateFormat, which are rebuilt when the garbage collector has cleared them.
 */
package um.marketsdk.android.network.crashlog;

import android.content.Context;
import android.os.Environment;

import com.um.UmUtilTools.UmEnDec;

import um.marketsdk.android.ParamsSigner;

import java.lang.ref.SoftReference;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 字节处理工具
 */
public class ByteUtils{
	
	private static SoftReference formatCache;
	private static SoftReference dateCache ;
	
	/**
	 * Keeps both markers and replaces only what lies between the first bgin and the following end.
	 * For "a[x]b" with "[", "]" and "y", the search string is "[x]b1" and "]" sits at 2, so e = 3
	 * and the result is "a[y]b". A missing marker or a null src raises an exception that is
	 * swallowed, and src comes back unchanged.
	 */
	public static String replaceBetween(String src, String bgin, String end,String replace){
	     int bgi,e;
	     try{
			bgi=bgin.length();
			// 结束位置在附加了开始串长度的子串中查找
			e=(src.substring(src.indexOf(bgin))+bgi).indexOf(end)+src.indexOf(bgin);
			src = new StringBuilder(src).replace(src.indexOf(bgin)+bgin.length(),e,replace).toString();
	     }
	     catch(Exception ex){
	     }
	     return src;
	}
	
	/**
	 * 字节转换为整型
	 * 
	 * @param data 字节数组
	 * @param reserved 未使用
	 * @return 整型
	 * 
	 * @throws IllegalArgumentException
	 * 
	 */
	public static int decodeInt(byte[]data, int reserved) {
		// Big-endian, with each byte masked to unsigned: {0x01, 0x02} gives 258. Only a 4-byte
		// array whose first byte is 0x80 or more gives a negative value.
		int ret = 0;
		
		if (data == null) {
			throw new IllegalArgumentException();
		}
		
		int byteLen = data.length;
		if (byteLen == 0 || byteLen > 4) {
			throw new IllegalArgumentException();
		}
		else if (byteLen == 1) {
			ret |= data[0] & 0xFF;
		}
		else if (byteLen == 2) {
			ret |= data[1] & 0xFF;
			ret |= (data[0] << 8) & 0xFF00;
		}
		else if (byteLen == 3) {
			ret |= data[2] & 0xFF;
			ret |= (data[1] << 8) & 0xFF00;
			ret |= (data[0] << 16) & 0xFF0000;
		}
		else if (byteLen == 4) {
			ret |= data[3] & 0xFF;
			ret |= (data[2] << 8) & 0xFF00;
			ret |= (data[1] << 16) & 0xFF0000;
			ret |= (data[0] << 24) & 0xFF000000;
		}
		
		return ret;
	}
	
	/**
	 * 整型转换为字节
	 * 
	 * @param value 整型
	 * @return 字节数组
	 */
	public static byte[] intToBytes(int value) { 
         // Inverse of decodeInt for 4 bytes: 258 becomes {0, 0, 1, 2}.
         byte[] src = new byte[4];  
         src[3] =  (byte) ((value>>0) & 0xFF);  
         src[2] =  (byte) ((value>>8) & 0xFF);    
         src[1] =  (byte) ((value>>16) & 0xFF);    
         src[0] =  (byte) ((value>>24) & 0xFF);   
         return src;  
    } 
	
    public static String getSdcardPath() {
		// Null when storage is not mounted, and writeLog then skips writing.
		String ret = null;
		String sdcardState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
			java.io.File sdcardDir = Environment.getExternalStorageDirectory();
			ret = sdcardDir.getPath();
		}
		return ret;
	}
    
    /**
     * 加密数据
     * @param src 需要加密的数据
     * @return 加密结果
     */
    public static ByteBuffer encrypt(Context context, ByteBuffer src){
    	// The output array holds the input length plus 64 bytes, and only the count EncData
    	// returns is copied out.
    	int maxLength = 64;
    	byte[] temp = new byte[src.array().length + maxLength];
    	int length = UmEnDec.EncData(context.getApplicationContext(), src.array(), ParamsSigner.keyOne.getBytes(), temp);
    	byte[] b = new byte[length];
    	System.arraycopy(temp, 0, b, 0, length);
    	return ByteBuffer.wrap(b);
    }
    
    /**
     * 加密数据
     * @param srcList 需要加密的数据列表
     * @return 加密结果
     */
    public static ByteBuffer encryptAll(Context context, ArrayList srcList){
    	int totalLenght = 0;
    	ByteBuffer buffer;
    	for(Object obj : srcList){
    		buffer = (ByteBuffer) obj;
    		totalLenght += buffer.array().length;
    	}
    	
    	int pos = 0;
    	int currentLength;
    	byte[] temp = new byte[totalLenght];
    	for (int i = 0; i < srcList.size(); i++) {
    		buffer = (ByteBuffer) srcList.get(i);
    		// clear() resets position to 0, so get() copies each buffer from its start. Buffers of
    		// 3 and 5 bytes land at offsets 0 and 3 of an 8-byte array.
    		buffer.clear();
    		currentLength = buffer.array().length;
			buffer.get(temp, pos, currentLength);
			pos += currentLength;
		}
    	return encrypt(context, ByteBuffer.wrap(temp));
    }
    
    /**
     * 解密数据
     * @param src 需要解密的内容 
     * @return 解密结果
     */
    public static ByteBuffer decrypt(Context context, ByteBuffer src){
    	src.position(0);
    	int maxLength = 64;
    	byte[] temp = new byte[src.array().length + maxLength];
    	int length = UmEnDec.DecData(context.getApplicationContext(), src.array(), ParamsSigner.keyOne.getBytes(), temp);
    	// A zero length from DecData is returned as null, not as an empty buffer.
    	if(length == 0){
    		return null;
    	}
    	byte[] b = new byte[length];
    	System.arraycopy(temp, 0, b, 0, length);
    	return ByteBuffer.wrap(b);	
    }
    
    /**
     * 日期格式化
     * @param date 日期
     * @param pattern 日期格式
     * @return 日期字符串
     */
    public static String formatDate(long date, String pattern){
    	Date d = null;
    	if(null != dateCache){
			d = (Date) dateCache.get();
		}
		if (d == null) {
			d = new Date();
			dateCache = null;
			dateCache = new SoftReference(d);
		}
		// The shared Date is reset rather than reallocated. The pattern stays applied to the
		// shared formatter for later getDateFormat callers.
		d.setTime(date);

		SimpleDateFormat format = getDateFormat();
		format.applyPattern(pattern);
		return format.format(d);
    }
    
    /**
     * 获取缓存的日期格式化器
     * @return 日期格式化器
     */
	public static SimpleDateFormat getDateFormat() {
		SimpleDateFormat format = null;
		if(null != formatCache){
			format = (SimpleDateFormat) formatCache.get();
		}
		if (format == null) {
			format = new SimpleDateFormat();
			formatCache = null;
			formatCache = new SoftReference(format);
		}
		
		return format;
	}
    
}
