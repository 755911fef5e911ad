package um.marketsdk.android.ui.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import um.marketsdk.android.downloadmanagement.downloader.DownloadService;
import um.marketsdk.android.network.datapacket.AppInfo;
import um.marketsdk.android.util.DownloadFailureReporter;

/**
 * Recomputes each item's position from the download service when app state or settings change,
 * then refreshes the list.
 */
class StateUpdateReceiver_Rank extends BroadcastReceiver {

	private final RecommendFragment fragment;

	StateUpdateReceiver_Rank(RecommendFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("um.marketsdk.appstate.update")
				|| intent.getAction().equals(
						"um.marketsdk.settings.update")) {
			try {
				if (fragment.items != null) {
					DownloadService downloadService = DownloadFailureReporter
							.getDownloadManager(context
									.getApplicationContext());

					int count = fragment.items.size();
					for (int i = 0; i < count; i++) {
						// Every entry must be an AppInfo. Any cast or lookup error is printed and
						// the whole refresh is skipped.
						AppInfo appInfo = (AppInfo) fragment.items
								.get(i);
						appInfo.position = downloadService.getPosition(
								appInfo.category,
								appInfo.getCount().intValue());
					}

					fragment.adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (intent.getAction().equals(
				"um.marketsdk.android.listfreash")) {

		}

	}
}
