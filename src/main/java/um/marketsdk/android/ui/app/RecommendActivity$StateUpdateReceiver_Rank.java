package um.marketsdk.android.ui.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import um.marketsdk.android.downloadmanagement.downloader.DownloadService;
import um.marketsdk.android.network.datapacket.AppInfo;
import um.marketsdk.android.util.DownloadFailureReporter;

/**
 * Refreshes the download state of every loaded item when app state or settings change, and retries
 * loading when a list-refresh broadcast arrives.
 */
public class RecommendActivity$StateUpdateReceiver_Rank extends BroadcastReceiver
{
  final RecommendActivity activity;

  public RecommendActivity$StateUpdateReceiver_Rank(RecommendActivity paramRecommendActivity)
  {
    this.activity = paramRecommendActivity;
  }

  public void onReceive(Context paramContext, Intent paramIntent)
  {
    if ((paramIntent.getAction().equals("um.marketsdk.appstate.update")) || (paramIntent.getAction().equals("um.marketsdk.settings.update")))
    {
      if (this.activity.items == null) {
        return;
      }
      DownloadService localDownloadService = DownloadFailureReporter.getDownloadManager(paramContext.getApplicationContext());
      // This walks the activity's shared items list. The cast assumes every entry is an AppInfo,
      // since only onResponse adds to it.
      int j = this.activity.items.size();
      for (int i = 0; i < j; i++)
      {
        AppInfo localAppInfo = (AppInfo)this.activity.items.get(i);
        Integer localInteger = localAppInfo.getCount();
        // A null version code would throw here, because it is unboxed without a check.
        localAppInfo.position = localDownloadService.getPosition(localAppInfo.category, localInteger.intValue());
      }
      this.activity.adapter.notifyDataSetChanged();
    } else if (paramIntent.getAction().equals("um.marketsdk.android.listfreash")) {
        // This reloads only when the list is empty and no request is pending; see reloadWhenEmpty.
        this.activity.reloadWhenEmpty(this.activity.position);
      }
  }
}
