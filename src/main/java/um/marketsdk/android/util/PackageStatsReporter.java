/*
 * Keeps a static cache of AppInfo records for the user-installed apps and asks the market which of
 * them have updates. getUserApps filters the package manager's list, toAppInfo turns each
 * PackageInfo into an AppInfo, and reloadInstalledApps rebuilds the cache from both.
 * getInstalledApps, isAppInstalled and addInstalledApp build the cache on first use.
 * addInstalledApp and removeInstalledApp then patch it in place. getUpdateList reloads the cache
 * on every call, sends one request entry per app, and maps the answer into SingleAppUpdateInfo
 * objects for the caller's listener. The cache is a plain static list shared by all callers.
 */
package um.marketsdk.android.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import um.marketsdk.android.network.connection.PacketListener;
import um.marketsdk.android.network.connection.PacketSender;
import um.marketsdk.android.network.datapacket.AppInfo;
import um.marketsdk.android.network.datapacket.DataPacket;
import um.marketsdk.android.network.datapacket.SingleAppUpdateInfo;
import um.marketsdk.android.network.packet.OutPacket;
import um.marketsdk.android.network.packet.PacketCallback;
import um.marketsdk.android.network.packet.RequestPacket;

public class PackageStatsReporter {
    /**
     * Null until the first reload. A reload replaces the list instead of clearing it, so lists
     * returned earlier keep their old contents.
     */
    private static List appInfoCache = null;

    public static List getUserApps(Context context) {
        List packageList = context.getPackageManager().getInstalledPackages(0);
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.HOME");
        List homeList = context.getPackageManager().queryIntentActivities(intent, 0);
        // Removes system apps, this app itself, and any app that has a non-system HOME activity.
        // Each removal steps the index back one so the next element is not skipped. For example,
        // with [A(system), B], A is removed at i=0, i becomes -1, and the loop's i++ checks B at
        // 0.
        for (int i = 0; i < packageList.size(); i++) {
            PackageInfo info1 = (PackageInfo) packageList.get(i);
            if (((info1.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) || info1.packageName.equals(context.getPackageName())) {
                packageList.remove(i);
                i--;
            } else {
                for (int j = 0; j < homeList.size(); j++) {
                    ResolveInfo info2 = (ResolveInfo) homeList.get(j);
                    // homeList shrinks as it is scanned: system entries are dropped and each
                    // matched entry is removed, so one home entry can remove at most one package.
                    if ((info2.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        homeList.remove(j);
                        j--;
                    } else if (info2.activityInfo.packageName.equals(info1.packageName)) {
                        homeList.remove(j);
                        packageList.remove(i);
                        i--;
                        break;
                    }
                }
            }
        }
        return packageList;
    }

    public static AppInfo toAppInfo(Context context, PackageInfo info) {
        AppInfo appInfo = new AppInfo();
        appInfo.appName = info.applicationInfo.loadLabel(context.getPackageManager()).toString();
        appInfo.packageName = info.packageName;
        appInfo.versionName = info.versionName;
        appInfo.versionCode = info.versionCode;
        appInfo.icon = info.applicationInfo.loadIcon(context.getPackageManager());
        // The install date is the modification time of the APK file. A missing file gives a
        // last-modified time of 0, and so a date at the epoch.
        appInfo.installDate = new Date(new File(info.applicationInfo.publicSourceDir).lastModified());
        // The APK's byte length is cast to int, so a file larger than Integer.MAX_VALUE bytes
        // wraps to a wrong value.
        appInfo.size = (int) new File(info.applicationInfo.publicSourceDir).length();
        return appInfo;
    }

    /**
     * 1、先从包管理器获取信息，有的话更新缓存，没有就不加 2、如果缓存为null，获取完整的列表
     * 
     * @return 被加入返回true,否则返回false
     */
    public static boolean addInstalledApp(Context context, String packageName) {
        try {
            // With no cache yet, a full reload already picks up the package if it is a user app,
            // so the result is simply whether it is now found.
            if (appInfoCache == null) {
                reloadInstalledApps(context);
                if (isAppInstalled(context, packageName)) {
                    return true;
                }
            } else {
                // An unknown package makes getPackageInfo throw, which the catch turns into false.
                // A package already in the cache gets a second entry, because nothing checks for
                // duplicates.
                PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
                if (info != null) {
                    appInfoCache.add(toAppInfo(context, info));
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e("addInstalledAppInfo", e.toString());
        }
        return false;
    }

    public static boolean removeInstalledApp(String packageName) {
        if (appInfoCache != null) {
            for (AppInfo appInfo : (List<AppInfo>) appInfoCache) {
                if (appInfo == null) {
                    continue;
                }
                // Only the first entry with this package name is removed. The method returns right
                // after remove, so the loop never steps the iterator of the changed list.
                if (packageName.compareTo(appInfo.packageName) == 0) {
                    appInfoCache.remove(appInfo);
                    return true;
                }
            }
        }
        return false;
    }

    public static List reloadInstalledApps(Context context) {
        appInfoCache = new ArrayList();
        List packageList = getUserApps(context);
        if (packageList != null) {
            for (PackageInfo tmpInfo : (List<PackageInfo>) packageList) {
                appInfoCache.add(toAppInfo(context, tmpInfo));
            }
        }
        return appInfoCache;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        // Builds the cache first when it is missing, then compares package names one by one with
        // compareTo.
        for (AppInfo appInfo : (List<AppInfo>) getInstalledApps(context)) {
            if (appInfo == null) {
                continue;
            }
            if (packageName.compareTo(appInfo.packageName) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks the market for updates of the installed user apps (request type 0x0C, one entry per app
     * with its package name and version code). The apps of the answer reach listener.onResponse as
     * a list of SingleAppUpdateInfo with id 0x1100; a failed request reaches onFailure. Returns the
     * installed apps asked about.
     */
    public static List getUpdateList(Context context, final PacketListener listener) {
        // When there are no user apps, no request is sent and none of the listener's callbacks
        // runs.
        List apps = reloadInstalledApps(context);
        ArrayList packets = new ArrayList();
        for (AppInfo app : (List<AppInfo>) apps) {
            packets.add(new DataPacket(Integer.valueOf(0x0C), app.packageName, Integer.valueOf(app.versionCode),
                    Integer.valueOf(-1), null));
        }
        if (packets.isEmpty()) {
            return apps;
        }
        // Success and failure are passed straight through; only onResponse is rewritten to convert
        // the answer's items.
        PacketListener updates = new PacketListener() {
            public void onSuccess(OutPacket out, int id) {
                listener.onSuccess(out, id);
            }

            public void onFailure(int status, String message, OutPacket out, int id) {
                listener.onFailure(status, message, out, id);
            }

            public void onResponse(Object data, int id) {
                ArrayList<SingleAppUpdateInfo> list = new ArrayList<SingleAppUpdateInfo>();
                // A null answer still reaches the listener, as an empty list.
                if (data != null) {
                    for (DataPacket packet : (List<DataPacket>) data) {
                        for (AppInfo app : (List<AppInfo>) packet.getItems()) {
                            SingleAppUpdateInfo info = new SingleAppUpdateInfo();
                            // The answer's count field fills the app id, the version code and the
                            // version name. For example, count 42 gives app id 42, version code 42
                            // and version name "42". The category field carries the package name.
                            info.setmAppID(app.count);
                            info.setPackageName(app.category);
                            info.setVersionCode(app.count);
                            info.setVersionName(String.valueOf(app.count));
                            info.setApkDownloadUrl(app.getUrl());
                            info.setmAppName(app.getName());
                            info.setmInstallSize(app.getFileSize());
                            info.setmPicUrl(app.getDescription());
                            info.setmStars(app.getRatingValue());
                            info.setmDownloadTimes(app.getDownloadCount());
                            list.add(info);
                        }
                    }
                }
                listener.onResponse(list, id);
            }
        };
        // The request and its callback share the wrapped listener and the id 0x1100, so every
        // result arrives with that id.
        PacketSender.send(new RequestPacket(updates, 0x1100, packets), new PacketCallback(updates, 0x1100), context);
        return apps;
    }

    /**
     * 1、如果缓存不存在，获取所有安装的app
     */
    public static List getInstalledApps(Context context) {
        // Builds the cache only on first use. Later calls return the same list, including any
        // entries added or removed by addInstalledApp and removeInstalledApp.
        if (appInfoCache == null) {
            reloadInstalledApps(context);
        }
        return appInfoCache;
    }
}
