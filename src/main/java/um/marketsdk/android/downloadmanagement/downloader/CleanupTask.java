/*
 * Timer task that, on each run, posts a new message with what 0x2200 to the service's handler,
 * moving the work off the Timer thread.
 */
package um.marketsdk.android.downloadmanagement.downloader;

import android.os.Message;

import java.util.TimerTask;

class CleanupTask extends TimerTask {
	
	final DownloadManagerService service;
	
	CleanupTask(DownloadManagerService service) {
		this.service = service;
	}
	
	@Override
	public void run() {
		Message msg = new Message();
		msg.what = 0x2200;
		service.handler.sendMessage(msg);
	}

}
