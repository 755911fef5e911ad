package com.um.ushow.im.upload;

import java.util.ArrayList;

/**
 * Result of a picture upload started with ImageUploader.upload: code 0 is success, tag the URL of
 * the picture, lowerUrls its smaller copies.
 */
public interface ChatUploadListener {
	void onUploadComplete(int code, String tag, ArrayList lowerUrls, String localPicPath, int width,
			String uuid, String text, ArrayList atUsers);

	void onProgress(int progress, int size);
}
