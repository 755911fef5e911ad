/*
 * Handler for the service's timer messages: 0x1100 replaces service.updateList with the result of
 * PackageStatsReporter.getUpdateList, passing the service as listener; 0x2200 and other codes do
 * nothing.
 */
package um.marketsdk.android.downloadmanagement.downloader;

import android.os.Handler;
import android.os.Message;

import um.marketsdk.android.util.PackageStatsReporter;

class UpdateHandler extends Handler {
	
	final DownloadManagerService service;
	
	UpdateHandler(DownloadManagerService service) {
		
		this.service = service;
		
	}
	
	@SuppressWarnings("unused")
	@Override
	public void handleMessage(Message message) {
		
		int what = message.what;
		if (what == 0x1100)
			service.updateList = PackageStatsReporter.getUpdateList(service.context, service);
		else if (what == 0x2200) {
			
		}
		
	}

}
