package com.um.ushow.im.upload;

import com.um.ushow.UShowApp;
import com.um.ushow.data.PhotoNode;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.im.file.FileSendCallback;

import java.util.ArrayList;

/**
 * Sends a chat picture with the upload request (api/ApiRequester.requestSendFile, uploadsource.php)
 * and reports the picture's URL and its thumbnail's to the listener.
 */
public class ImageUploader {

	/** Returns -1 when the file is missing (nothing is reported then), else 0. */
	public int upload(String path, ChatUploadListener listener, int requestCode) {
		return UShowApp.getInstance().getRequestManager().requestSendFile(path,
				new Reply(path, listener), requestCode);
	}

	private static class Reply implements FileSendCallback {
		private final String path;
		private final ChatUploadListener listener;

		Reply(String path, ChatUploadListener listener) {
			this.path = path;
			this.listener = listener;
		}

		@Override
		public void onResponse(HttpResponse2 response, int requestCode) {
			PhotoNode photo = response.getPhotoNode();
			if (response.isSuccess() && photo != null) {
				ArrayList lowerUrls = new ArrayList();
				lowerUrls.add(photo.url);
				listener.onUploadComplete(0, photo.title, lowerUrls, path, 0, null, null, null);
			} else {
				listener.onUploadComplete(response.isSuccess() ? -1 : response.resultCode, null, null,
						path, 0, null, null, null);
			}
		}

		@Override
		public void onStatus(int status, String message, int requestCode) {
			listener.onUploadComplete(status, null, null, path, 0, null, null, null);
		}
	}
}
