/*
 * Finishes PhotoUploader's compression path: message 0 uploads tmpFile and records requestId so
 * cancel can reach it, and any other value reports status -999. A cancelled uploader ignores both.
 */
package com.um.ushow.util;

import android.os.Handler;
import android.os.Message;

class ResultHandler extends Handler {
	final PhotoUploader owner;
	
	ResultHandler(PhotoUploader owner){
		this.owner = owner;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		if(owner.cancelled){
			return;
		}
		
		switch(msg.what){
		case 0: //压缩成功处理，直接上传
			owner.requestId = owner.uploader.requestUploadFile(owner.userId, owner.tmpFile.getAbsolutePath(), false, owner.listener, owner.mode, owner.orientation);
			break;
		default: //压缩失败处理
			owner.listener.onStatus(-999, "", owner.mode);
			break;
		}
	}
}
