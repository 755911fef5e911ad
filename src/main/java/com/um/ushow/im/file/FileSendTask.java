package com.um.ushow.im.file;

import com.um.ushow.UShowApp;

/**
 * Sends a local file through the upload request (uploadsource.php) off the caller's thread.
 */
public class FileSendTask extends Thread {

	private final FileSendCallback callback;
	private final String path;
	private final int requestCode;

	public FileSendTask(FileSendCallback callback, String path, int requestCode, String name) {
		super(name);
		this.callback = callback;
		this.path = path;
		this.requestCode = requestCode;
	}

	@Override
	public void run() {
		UShowApp app = UShowApp.getInstance();
		app.getRequestManager().requestUploadFileDefault(app.getUid(), path, callback, requestCode);
	}
}
