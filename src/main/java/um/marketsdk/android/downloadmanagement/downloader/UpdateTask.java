/*
 * Timer task that logs when service.debug is set, then posts a new 0x1100 message to the service's
 * handler so the update request runs off the Timer thread.
 */
package um.marketsdk.android.downloadmanagement.downloader;

import android.os.Message;
import android.util.Log;

import java.util.TimerTask;

class UpdateTask extends TimerTask {
	
	final DownloadManagerService service;
	
	UpdateTask(DownloadManagerService service) {
		
		this.service = service;
		
	}
	
	@Override
	public void run() {
		if (service.debug) Log.i("DownloadManagerService", "requestUpdate()--->start requestUpdate~~~");
		Message msg = new Message();
		msg.what = 0x1100;
		service.handler.sendMessage(msg);
	}

}
