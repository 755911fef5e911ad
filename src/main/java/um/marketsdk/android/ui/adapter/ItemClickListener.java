/*
 * Handles taps on the action button of an AppListAdapter row. It reads the row index from the
 * button tag and acts on the item's state code. Code 100 launches the app named by its category.
 * Code 5 installs the downloaded file if FileUtil allows it and otherwise shows a dialog. Every
 * other code queues a download request built from the item. Allowed installs, update taps and
 * plain download taps are each counted through AnalyticsManager under their own control type.
 */
package um.marketsdk.android.ui.adapter;

import android.view.View;

import um.marketsdk.android.util.DownloadFailureReporter;
import um.marketsdk.android.util.NetworkUtil;
import um.marketsdk.android.downloadmanagement.downloader.DownloadRequest;
import um.marketsdk.android.downloadmanagement.util.FileUtil;
import um.marketsdk.android.network.datapacket.AppInfo;
import com.um.analytics.AnalyticsManager;
import com.um.analytics.model.Record;

class ItemClickListener implements View.OnClickListener {
    final AppListAdapter adapter;

    ItemClickListener(AppListAdapter ia) {
        adapter = ia;
    }

    @Override
    public void onClick(View v) {
        // Expects the Integer tag that getView sets. The bounds check covers a list that shrank
        // after the row was built.
        int position = (Integer) v.getTag();
        if (adapter.items == null || position < 0
                || position >= adapter.items.size()) {
            return;
        }
        AppInfo ai = (AppInfo) adapter.items.get(position);

        if (100 == ai.position) {
            if (ai.getCategory() != null) {
                NetworkUtil.launchApp(adapter.context, ai.getCategory());
            }
        } else if (5 == ai.position) {
            // The file path is looked up by ai.count, and installation also uses the count, so the
            // count identifies the download here.
            String path = DownloadFailureReporter
                    .getDownloadManager(adapter.context).getApkPath(ai.count);
            if (FileUtil.isAllowed(adapter.context, ai.getCategory(), path)) {
                NetworkUtil.installDownloadedApk(adapter.context,
                        ai.getCount());
            	// 安装按钮点击统计
            	Record londMoney = new Record();
            	londMoney.setControlType(93);
            	londMoney.setCount(1);
            	AnalyticsManager.record(adapter.context,londMoney);
            } else {
                NetworkUtil.showUninstallDialog(adapter.context,
                        ai.getCategory());
            }
        } else {
        	if(101 ==  ai.position ){
        		// 更新按钮点击统计
        		Record updateMoney = new Record();
            	updateMoney.setControlType(94);
            	updateMoney.setCount(1);
            	AnalyticsManager.record(adapter.context,updateMoney);
            }else if (100 != ai.position && 101 != ai.position && 5 != ai.position && 4 != ai.position){
            	// 下载按钮点击统计
            	Record downloadMoney = new Record();
            	downloadMoney.setControlType(92);
            	downloadMoney.setCount(1);
            	AnalyticsManager.record(adapter.context,downloadMoney);
            }
        	//下载apk操作
        	DownloadRequest downloadRquest= new DownloadRequest();
            downloadRquest.setAppName(ai.getName());
            downloadRquest.setDescription(ai.getDescription());
            downloadRquest.setVersionCode(ai.count);
            downloadRquest.setPackageName(ai.getCategory());
            downloadRquest.setSizeBytes(ai.getFileSize());
            downloadRquest.setRatingValue(ai.getRatingValue());
            downloadRquest.setDownloadCount(ai.getDownloadCount());
            downloadRquest.setUrl(ai.getUrl());
            downloadRquest.setFlag(ai.count);
            DownloadFailureReporter.getDownloadManager(adapter.context).addDownload(downloadRquest);
        	if (0 == ai.position || 8 == ai.position || 1 == ai.position
        			||  101 == ai.position  ) {
        		if (!adapter.highlightEnabled) {
        			return;
        		}
        	}

        }

    }

}
