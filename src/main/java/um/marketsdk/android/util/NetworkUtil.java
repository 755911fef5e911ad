/*
 * Static Android helpers used by the market screens. They load an asset image as a Drawable,
 * format byte sizes, check connectivity, and start the install, launch and uninstall flows for a
 * package. installDownloadedApk finds the finished APK through the shared DownloadService from
 * DownloadFailureReporter. showUninstallDialog builds a confirm dialog whose positive button,
 * through UninstallClickListener, calls uninstallApp.
 */
package um.marketsdk.android.util;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;

/**
 * 获取网络状态
 * 
 */
public class NetworkUtil {
    /**
     * Returns null when the asset cannot be opened or decoded. An IOException is printed and
     * swallowed rather than thrown.
     */
    public static Drawable loadAssetDrawable(String fileName, Context mContext) {
	Resources res = mContext.getResources();
	AssetManager am = res.getAssets();
	// 从assets读取图片
	try {
	    InputStream is = am.open(fileName);
	    Bitmap bm = BitmapFactory.decodeStream(is);
	    // 通过IO流的方式来读取assets目录下的图片文件，读取的时候指定了固定的密度
	    if (bm != null) {
		// Marking the bitmap with the default density of 160 dpi makes Android scale it as a
		// medium-density image, whatever the asset's own pixel size.
		bm.setDensity(DisplayMetrics.DENSITY_DEFAULT);
	    }
	    is.close();
	    if (bm != null) {
		Drawable d = new BitmapDrawable(bm);
		return d;
	    } else {
		return null;
	    }

	} catch (IOException e) {
	    e.printStackTrace();
	}
	return null;
    }

    public static String getTempDirectory() {
	return "/YouShow/MarketSDK/TMP/";
    }

    /**
     * 格式大小M K
     */
    public static String formatSize(int size) {
	String result = "";
	// size is in bytes and is first cut to whole kilobytes by integer division. For example,
	// 5,000,000 gives 4882 KB, which is at least 1024, so it prints 4882 / 1024 = 4.77 as "4.8M".
	// A size of 500 bytes gives 0 and prints "0.0KB".
	int mSize = size / 1024;
	if (mSize >= 1024) {
	    // M
	    double m = mSize / 1024.0d;
	    result = new DecimalFormat("0.0").format(m) + "M";
	} else {
	    double k = mSize / 1.0d;
	    result = new DecimalFormat("0.0").format(k) + "KB";
	}
	return result;
    }

    /**
     * 安装下载完成的APK
     * 
     * @param fileId
     *            文件id
     */
    public static void installDownloadedApk(Context ctx, int fileId) {
	// When the download service has no path for this id, nothing is started.
	String downloadPath = DownloadFailureReporter.getDownloadManager(ctx).getApkPath(fileId);
	if (downloadPath != null) {
	    Intent intent = new Intent();
	    intent.setAction("android.intent.action.VIEW");
	    intent.setDataAndType(Uri.parse("file://" + downloadPath), "application/vnd.android.package-archive");
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    ctx.startActivity(intent);
	}
    }

    /**
     * 启动某个程序
     */
    public static void launchApp(Context context, String packageName) {
	try {
	    PackageManager packageManager = context.getPackageManager();
	    Intent intent = new Intent();
	    intent = packageManager.getLaunchIntentForPackage(packageName);
	    // When the launch intent points at the system chooser, the code scans all launcher
	    // activities for one from this package and starts it explicitly. Any exception, such as
	    // the one thrown when a package has no launch intent and the intent is null, is caught and
	    // ignored, so the call simply does nothing.
	    if (intent.getComponent().getClassName().equals("com.android.internal.app.ResolverActivity")) {
		Intent intentToResolve = new Intent(Intent.ACTION_MAIN, null);
		intentToResolve.addCategory(Intent.CATEGORY_LAUNCHER);
		List ris = context.getPackageManager().queryIntentActivities(intentToResolve, 0);
		Iterator iterator = ris.iterator();
		while (iterator.hasNext()) {
		    ResolveInfo resolveInfo = (ResolveInfo) iterator.next();
		    if (resolveInfo.activityInfo.applicationInfo.packageName.equals(packageName)) {
			intent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
			context.startActivity(intent);
			break;
		    }
		}
	    } else {
		if (intent != null)
		    context.startActivity(intent);
	    }
	} catch (Exception e) {
	}
    }

    /**
     * 验证网络是否可用
     */
    public static boolean isNetworkConnected(Context context) {
	ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	NetworkInfo info = manager.getActiveNetworkInfo();
	// True only when there is an active network and it is connected, whatever its type.
	return info != null && info.isConnected();
    }

    /**
     * 卸载app
     */
    public static void uninstallApp(Context context, String pkgName) {
	Uri packageURI = Uri.parse("package:" + pkgName);
	Intent intent = new Intent(Intent.ACTION_DELETE, packageURI);
	context.startActivity(intent);
    }

    /**
     * 验证wifi是否连接
     */
    public static boolean isWifiConnected(Context context) {
	ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	// Checks only the Wi-Fi network, so it returns false on mobile data even when the device is
	// online.
	NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	return info != null && info.isConnected();
    }

    /**
     * 签名不一致时提示先卸载已安装的应用
     */
    public static void showUninstallDialog(Context context, String packageName) {
	AlertDialog.Builder builder = new AlertDialog.Builder(context);
	builder.setMessage("\u9700\u8981\u5b89\u88c5\u7684\u5e94\u7528\u4e0e\u5df2\u5b89\u88c5\u5e94\u7528\u7b7e\u540d\u4e0d\u4e00\u81f4,\u5fc5\u987b\u5148\u5378\u8f7d");
	builder.setTitle("\u5378\u8f7d");
	// The positive button uninstalls packageName through UninstallClickListener; the negative
	// button only closes the dialog.
	builder.setPositiveButton("\u786e\u5b9a", new UninstallClickListener(packageName, context));
	builder.setNegativeButton("\u53d6\u6d88", new DismissClickListener());
	builder.create().show();
    }

    private static String shortcutPackage = "um.marketsdk.android.shortcut";
    private static String shortcutKey = "shortcut_key";
}
