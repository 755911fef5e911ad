/*
 * Resolves a client identifier by trying several sources in turn, and copies any valid result back
 * to local and external storage. obtainClientId asks the native GetClientID first, then this app's
 * manifest meta-data, then its private file, then a file on external storage, then each installed
 * package's meta-data or private file. Stored and embedded values share one form: "<Base64 of the
 * id XORed with a fixed key>:<id.hashCode()>". writeToStorage writes that form and
 * parseIdWithChecksum checks it, using the Base64 and XOR helpers below. The static fields context
 * and externalDir are set by obtainClientId and read by the storage helpers, so readFromStorage
 * with type 2 needs obtainClientId to have run first.
 */
package com.um.getuserdata1;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;

public class getclientID {
    /**
     * One name serves for the private file, the external-storage file and the path probed inside
     * other packages' data directories.
     */
    private String fileName = ".umsecuritydata";
    /**
     * Meta-data key read from this package's manifest and from every other installed package.
     */
    private static String dataKey = "umuserdata";

    private static final char[] base64Alphabet =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
            .toCharArray();

    /**
     * Set by the static initializer. obtainClientId calls GetClientID only when this is true,
     * because calling a native method whose library did not load would throw.
     */
    private static boolean nativeLoaded = false;
    private static Context context = null;
    private static String xorKey = "qjkfjdijfek";
    private static String externalDir = null;

    private String clientId = null;

    /**
     * Tries the two absolute system paths first and falls back to the library search path. Each
     * attempt runs only if the previous ones failed.
     */
    static
    {
        try{
            System.load("/system/lib/libumuserdata1.so");
            nativeLoaded = true;
        }catch(UnsatisfiedLinkError error){
            nativeLoaded = false;
        }

        if(nativeLoaded == false){
            try{
                System.load("/system/vendor/lib/libumuserdata1.so");
                nativeLoaded = true;
            }catch(UnsatisfiedLinkError error){
                nativeLoaded = false;
            }
        }

        if(nativeLoaded == false){
            try{
                System.loadLibrary("umuserdata1");
                nativeLoaded = true;
            }catch(UnsatisfiedLinkError error){
                nativeLoaded = false;
            }
        }
    }
    
    /**
     * Inverse of base64Alphabet, for example 'a' gives 26 and '0' gives 52. Padding '=' maps to 0
     * so a padded group still combines arithmetically. Any other character throws a
     * RuntimeException that decodeBase64 does not catch.
     */
    private static int charToBase64Value(char ch) {
        if      ((ch >= 'A') && (ch <= 'Z')) return   0 + (ch - 'A');
        else if ((ch >= 'a') && (ch <= 'z')) return  26 + (ch - 'a');
        else if ((ch >= '0') && (ch <= '9')) return  26 + 26 +(ch - '0');
        else {
            switch (ch){
            case '+': return 62;
            case '/': return 63;
            case '=': return 0;
            default: throw new RuntimeException("unexpected code: " + ch);
            }
        }
    }
    
    // An id is valid when its first "&&"-separated part is non-blank and not the default marker
    private static boolean isValidId(String id){
        boolean ret = false;
        
        if(id != null){
            // For "abc&&x", p[0] is "abc". An empty string or one starting with "&&" gives a blank
            // p[0], so it is rejected.
            String[] p = id.split("&&");

            if(p[0] != null && !TextUtils.isEmpty(p[0].trim()) && p[0].equals("sxmktdefault") == false){
              ret = true;
            }
        }
        
        return ret;
    }
    
    
    private static String getExternalStoragePath(){
    	File extStoreDir = null ;
    	
    	// Returns null unless storage is mounted. Callers then skip every external read and write.
    	if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
    		extStoreDir = Environment.getExternalStorageDirectory();
    	}
    	
    	return extStoreDir != null ? extStoreDir.toString() : null;
    }
    

    
    /**
     * Returns "" when the package is unknown or has no meta-data. Returns null when meta-data
     * exists but the value is missing or fails the checksum. It also refreshes the shared
     * externalDir.
     */
    public static String readMetaData(Context ctx, String package_name) {
        String ret = "";
        getclientID.externalDir = getExternalStoragePath();
        
        String pkgName = package_name != null ? package_name : ctx.getPackageName();

        try {
            ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);

            if (ai != null && ai.metaData != null) {
                String id = ai.metaData.getString(dataKey);
                ret = parseIdWithChecksum(id);
            }
        }  catch (PackageManager.NameNotFoundException e) {
        }

        return ret;
    }
    
    /**
     * Any exception, including a decoding failure inside parseIdWithChecksum, is swallowed and
     * yields null. Type 0 returns before opening a missing file, so probing other packages' paths
     * costs no exception.
     */
    private String readFromStorage(String path, int type){//type: 0 - file path if it exists, 1 - file path, 2 - app private file
        String ret=null;
        FileInputStream fin = null;
     
        try{
            if(type==0){
                File file = new File(path);
                if(file.exists()){
                    fin = new FileInputStream(file);
                }else{
                    return ret;
                }
            }else if(type==1){
                fin = new FileInputStream(path);
            }else if(type==2){
                fin = context.openFileInput(path);
            }else{
                return ret;
            }
            
            if(fin != null){
              // Reads the whole file in one call, sized by available().
              byte[] buf = new byte[fin.available()];
              fin.read(buf);
              String content = EncodingUtils.getString(buf, "UTF-8");

              if(fin!=null){
                fin.close();
              }

              return parseIdWithChecksum(content);
            }else{
              return ret;
            }
        }
        catch(Exception ex) {
        }finally{
          try{
            if(fin!=null)
              fin.close();
          }
          catch(Exception exc){
          
          }
        }

        return ret;
    }


    public native String GetClientID();

    /**
     * Standard alphabet: each 3 input bytes become 4 characters. For example, 0x4D 0x61 0x6E give
     * o0=19, o1=22, o2=5 and o3=46, which is "TWFu".
     */
    public static String encodeBase64(byte[] in) {
        int iLen = in.length;
        
        StringBuffer ret = new StringBuffer(iLen * 3 / 2);
        int ip = 0;
        // The loop runs while at least three bytes remain. One or two leftover bytes are handled
        // after it.
        int iEnd = iLen - 3;
        
        int lineLenth = 0;
        while (ip <= iEnd) {
            int i0 = in[ip++] & 0xff;
            int i1 = in[ip++] & 0xff;
            int i2 = in[ip++] & 0xff;
            int o0 = i0 >>> 2;
            int o1 = ((i0 & 3) << 4) | (i1 >>> 4);
            int o2 = ((i1 & 0xf) << 2) | (i2 >>> 6);
            int o3 = i2 & 0x3f;
            ret.append(base64Alphabet[o0]);
            ret.append(base64Alphabet[o1]);
            ret.append(base64Alphabet[o2]);
            ret.append(base64Alphabet[o3]);
            ++lineLenth;
            
            // a space after every 15 groups of four characters
            if(lineLenth >= 15){
                lineLenth = 0;
                ret.append(" ");
            }
        }
        
        // Two leftover bytes give three characters plus "=". One byte such as 0x4D gives 19 and
        // 16, which is "TQ==".
        if (ip == iLen - 2) {
            int i0 = in[ip++] & 0xff;
            int i1 = in[ip++] & 0xff;
            int o0 = i0 >>> 2;
            int o1 = ((i0 &   3) << 4) | (i1 >>> 4);
            int o2 = ((i1 & 0xf) << 2);
            ret.append(base64Alphabet[o0]);
            ret.append(base64Alphabet[o1]);
            ret.append(base64Alphabet[o2]);
            ret.append("=");
        } else if (ip == iLen - 1) {
            int i0 = in[ip++] & 0xff;
            int o0 = i0 >>> 2;
            int o1 = ((i0 &   3) << 4);
            ret.append(base64Alphabet[o0]);
            ret.append(base64Alphabet[o1]);
            ret.append("==");
        }
        
        return ret.toString();
    }

    /**
     * Assumes four characters follow each run of skipped whitespace and packs them into a 24-bit
     * value. A '=' in the third or fourth place stops output after one or two bytes. For example,
     * "TQ==" gives a top byte of 77.
     */
    private static void decodeBase64To(String base64, OutputStream os) throws IOException {
        int l = base64.length();
    
        for (int i = 0; i < l ;) {
            while ((i < l) && (base64.charAt(i) <= ' ')) ++i;

            if (i == l) break;

            int tri =
            (charToBase64Value(base64.charAt(i    )) << 18) +
            (charToBase64Value(base64.charAt(i + 1)) << 12) +
            (charToBase64Value(base64.charAt(i + 2)) <<  6) +
            (charToBase64Value(base64.charAt(i + 3)));

            os.write((tri >> 16) & 255);
            if (base64.charAt(i+2) == '=') break;
            os.write((tri >> 8) & 255);
            if (base64.charAt(i+3) == '=') break;
            os.write((tri) & 255);

            i += 4;
        }
    }

    // Stores "<encrypted id>:<hashCode of id>"
    private static boolean writeToStorage(Context context, String path, String clientID, int type){//type: 0 - app private file, 1 - file path
        // A null clientID returns false without touching storage. So do unknown type values and
        // any I/O exception. Type 0 opens the private file with MODE_WORLD_READABLE.
        boolean hasResult = false;
        FileOutputStream fos = null;
        
        if(clientID != null){
            int checkSum = clientID.hashCode();
            // getBytes here and new String in decryptWithKey both use the platform default
            // charset, so the hash code checks the same text.
            String data = new String(encryptWithKey(clientID));
            data += ":" + Integer.toString(checkSum);
            
            try{
                if(type==0){
                    fos = context.openFileOutput(path, Context.MODE_WORLD_READABLE);
                }else if(type==1){
                    fos = new FileOutputStream(path);
                }
                
                if(fos != null) {
                    fos.write(data.getBytes());
                    hasResult = true;
                }
            }
            catch(Exception ex){
            
            }finally{
              try{
                if(fos!=null)
                  fos.close();
              }
              catch(Exception exc){
              
              }
            }
        }
        return hasResult;
    }
    
    public static byte[] decodeBase64(String base64) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
        decodeBase64To(base64, os);
        } catch (IOException e) { throw new RuntimeException(); }
        byte[] ret = os.toByteArray();
        try {
        os.close();
        } catch (IOException e) {
        System.err.println("Error while decoding BASE64: " + e.toString());
        }
        return ret;
    }

    /**
     * The key repeats cyclically: with an 11-byte key, input byte 11 uses key byte 0. XORing twice
     * with the same key restores the input, which is how decryptWithKey undoes encryptWithKey.
     */
    private static byte[] xorBytes(byte[] in, byte[] keyBytes){
      byte[] ret = new byte[in.length];
      int keyPos = 0;

      for(int i =0; i < in.length; i++){
        ret[i] = (byte)(in[i]^keyBytes[keyPos]);
        keyPos++;

        if(keyPos == keyBytes.length){
          keyPos = 0;
        }
      }

      return ret;
    }

    
    // Returns the decrypted id only when it matches the hash code after the ':'
    private static String parseIdWithChecksum(String fileContent){
      String ret = null;
      int checksum = 0;
      
      if(TextUtils.isEmpty(fileContent)) {
          return ret;
      }
      
      int delimIndex = fileContent.indexOf(':');
      
      if(delimIndex != -1) {
          try {
          checksum = Integer.parseInt(fileContent.substring(delimIndex + 1));
          } catch (Exception e) {
          return ret;
          }
          String id = decryptWithKey(fileContent.substring(0, delimIndex));
          if(id.hashCode() == checksum) {
          ret = id;
          }
      }
      
      return ret;
    }

    /**
     * Keeps PackageManager's order. That order decides which package's id wins in obtainClientId's
     * last fallback.
     */
    private static List listInstalledPackages(Context context) {
      List installeds = new ArrayList();
      List packages = context.getPackageManager().getInstalledPackages(0);
      
      for (int i = 0; i < packages.size(); i++) {
          PackageInfo p = (PackageInfo) packages.get(i);
          
          installeds.add((PackageInfo) p);
      }
    
      return installeds;	
    }

    
    private static String encryptWithKey(String clientID){
      return encodeBase64(xorBytes(clientID.getBytes(), xorKey.getBytes()));
    }

    private static String decryptWithKey(String enc){
      byte[] decoded = xorBytes(decodeBase64(enc), xorKey.getBytes());
      return new String(decoded);
    }

    /**
     * The native value must use the same encoded form, because it goes through
     * parseIdWithChecksum. Native and manifest hits are written to both the external and the
     * private file before returning.
     */
    public String obtainClientId(Context ctx){
      context = ctx;
      externalDir = getExternalStoragePath();
      String ei = null;

      if(nativeLoaded){
          ei = GetClientID();
          
          clientId = parseIdWithChecksum(ei);

          if(clientId != null && isValidId(clientId)){
        	if(externalDir != null) {
        		writeToStorage(context, externalDir + "/" + fileName, clientId, 1);
        	}
            writeToStorage(context, fileName, clientId, 0);
						return clientId;
          }
      }

      try {
				ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);

				if (ai != null && ai.metaData != null) {
					ei = ai.metaData.getString(dataKey);
					clientId = parseIdWithChecksum(ei);
					
					if(clientId != null && isValidId(clientId)){
						if(externalDir != null) {
							writeToStorage(context, externalDir + "/" + fileName, clientId, 1);
						}
						writeToStorage(context, fileName, clientId, 0);
            return clientId;
					}
				}
			}  catch (PackageManager.NameNotFoundException e) {

			}

			// A private-file hit is copied only to external storage, since the private copy
			// already exists.
			clientId = readFromStorage(fileName, 2);

			if(clientId != null && isValidId(clientId)){
				if(externalDir != null) {
					writeToStorage(context, externalDir + "/" + fileName, clientId, 1);
					return clientId;
				} else {
          return clientId;
        }
			}

      // An external hit is copied back to the private file so the earlier private-file step finds
      // it next time.
      if(externalDir != null){
        clientId = readFromStorage(externalDir + "/" + fileName, 1);

        if(clientId != null && isValidId(clientId)){
          writeToStorage(context, fileName, clientId, 0);
          return clientId;
        }
      }

			// Last resort. This package is included again, and the first package yielding a valid
			// id wins.
			List installedPackages = listInstalledPackages(ctx);

			for (int i = 0; i < installedPackages.size(); i++) {
				PackageInfo ip = (PackageInfo) installedPackages.get(i);

				try {
					String packageName = ip.applicationInfo.packageName + "";
					// A package removed after listing throws NameNotFoundException, which skips
					// just that package.
					ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA | PackageManager.GET_CONFIGURATIONS);

					// When meta-data exists but lacks dataKey, getString gives null and the file
					// probe is not tried for that package.
					if (ai != null && ai.metaData != null) {
						ei = ai.metaData.getString(dataKey);
						clientId = parseIdWithChecksum(ei);
					} else {
						// Reaches the package's files directory directly. Type 0 returns null
						// quietly when the file is absent.
						String path = "/data/data/" + packageName + "/files/" + fileName;
						clientId = readFromStorage(path, 0);
					}
					
					if(clientId != null && isValidId(clientId)){
						if(externalDir != null) {
							writeToStorage(context, externalDir + "/" + fileName, clientId, 1);
						}
						writeToStorage(context, fileName, clientId, 0);
						return clientId;
					}
				} catch (PackageManager.NameNotFoundException e) {
	        
				}
      }

      // Reached only when no source produced an id that passes both the checksum and isValidId.
      return null;
    }
}
