/*
 * POST packet whose body is a string. getEntity either encrypts the string with CryptoUtil and
 * Base64-encodes the result, or sends it as UTF-8 text. The key falls back to the inherited
 * defaultKey when the given one is null or empty.
 */
package com.um.ushow.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.um.ushow.util.CryptoUtil;
import com.um.ushow.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.nio.charset.UnsupportedCharsetException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;

public class StringPostPacket extends PostPacket {

	private final Context context;
	private String content;
	private final String key;

	public StringPostPacket(String uri, String content, Context context, String key) {
		super(uri);
		this.content = content;
		this.context = context;
        
		if (!TextUtils.isEmpty(key)) {
        	this.key = key;
        } else {
        	this.key = defaultKey;
        }
	}

	public StringPostPacket(URL url, String content, Context context, String key) {
		super(url, null);
		this.content = content;
		this.context = context;
        
		if (!TextUtils.isEmpty(key)) {
        	this.key = key;
        } else {
        	this.key = defaultKey;
        }
	}

    @Override
    protected HttpEntity getEntity() {
    	// Encryption needs the enabled flag, a context and a non-null key. If any of these is
    	// missing, the content is sent as plain UTF-8 text.
    	final boolean encrypt = isEnabled() && context != null && key != null;
        HttpEntity he;
    	if (encrypt) {
    		he = buildEncryptedEntity(context, content, key);
        } else {
            LogUtil.log("StringPostPacket", "Post mContent " + content);
            try {
                // If UTF-8 is reported as unsupported, the entity falls back to null, so the post
                // carries no body.
                he = new StringEntity(content, HTTP.UTF_8);
            } catch (UnsupportedCharsetException e) {
                e.printStackTrace();
                he = null;
            }
        }
        
    	return he;
    }

	public static HttpEntity buildEncryptedEntity(Context context, String content, String key) {
		HttpEntity entity = null;
		try {
			final byte[] contentByte = content.getBytes("UTF-8");
			// The output buffer is the input length plus 64 bytes: 10 bytes of UTF-8 content give
			// a 74-byte buffer. Only the first cipherLen bytes reported by encrypt are
			// Base64-encoded, and the DEFAULT flag inserts line breaks. A null content throws
			// here, uncaught, before anything is encoded.
			final byte[] cipherData = new byte[contentByte.length + 64];
    		int cipherLen = CryptoUtil.encrypt(context, contentByte, cipherData, key);
            byte[] base64CipherData = Base64.encode(cipherData, 0, cipherLen, Base64.DEFAULT);
    		entity = new ByteArrayEntity(base64CipherData);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return entity;
	}

}
