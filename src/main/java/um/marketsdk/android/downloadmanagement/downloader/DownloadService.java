package um.marketsdk.android.downloadmanagement.downloader;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

import um.marketsdk.android.downloadmanagement.db.DownloadConfig;

/**
 * The download manager as the screens see it: starts DownloadManagerService, binds to it and hands
 * it the downloads. States asked for before the service is bound come from the download table, and
 * downloads added before then wait for the binding.
 */
public class DownloadService implements ServiceConnection {
	/**
	 * Static: one connection serves every DownloadService.
	 */
	static DownloadManagerService service;

	private final Context context;
	private final List<DownloadRequest> pending = new ArrayList<DownloadRequest>();

	public DownloadService(Context context) {
		// The application context, so the binding doesn't depend on the screen that made this.
		this.context = context.getApplicationContext();
		this.context.bindService(new Intent(this.context, DownloadManagerService.class), this,
				Context.BIND_AUTO_CREATE);
	}

	/** Starts the service; needUpdate also restarts its timer of update checks. */
	public static void start(Context context, boolean needUpdate) {
		context.startService(new Intent(context, DownloadManagerService.class).putExtra("NEEDUPDATE", needUpdate));
	}

	/** wifiBack: wifi came back (DownReceiver then asks the service to resume the downloads). */
	public static void handleNetworkChange(Context context, boolean wifiBack) {
		// false does nothing here.
		if (wifiBack) {
			start(context, false);
		}
	}

	/**
	 * The state an app of the list shows: 100 installed, 101 update, 5 downloaded, 4 downloading,
	 * else the stored download state (0 none).
	 */
	public int getPosition(String packageName, int id) {
		// Without the service, states come straight from the download table.
		if (service != null) {
			return service.getDownloadState(packageName, id);
		}
		return DownloadConfig.queryDownloadStatus(packageName, id);
	}

	public String getApkPath(int id) {
		return service != null ? service.getApkPath(id) : DownloadConfig.queryApkPath(id);
	}

	public void addDownload(DownloadRequest request) {
		if (service != null) {
			service.startDownload(request);
		} else {
			// Held until onServiceConnected.
			pending.add(request);
		}
	}

	public void onServiceConnected(ComponentName name, IBinder binder) {
		// Only a LocalBinder yields the service; anything else leaves the queue waiting.
		if (!(binder instanceof LocalBinder)) {
			return;
		}
		service = ((LocalBinder) binder).getService();
		// Queued downloads start in the order they were added.
		for (DownloadRequest request : pending) {
			service.startDownload(request);
		}
		pending.clear();
	}

	public void onServiceDisconnected(ComponentName name) {
		// From now on, states come from the table and downloads queue until the service connects
		// again.
		service = null;
	}
}
