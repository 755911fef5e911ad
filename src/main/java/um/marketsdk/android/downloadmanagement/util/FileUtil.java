/*
 * Groups static helpers used around downloads. They read an installed package's first signature
 * through PackageManager, check whether external storage is mounted and how much space is free,
 * and create, test and delete files. hasPackageSignature relies on the private getSignature to
 * tell whether the package named in a DownloadInfo is installed and has a readable first
 * signature.
 */
package um.marketsdk.android.downloadmanagement.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;

import um.marketsdk.android.downloadmanagement.downloader.DownloadInfo;

/**
 * 描述:文件与存储相关的工具方法
 */
public class FileUtil {

    /*
     * getSignature 方法的作用为：获取应用程序所使用的 签名
     */
    private static String getSignature(Context context, String packageNmae) {

        PackageInfo packageInfo = null;
        try {
            // Any exception is caught and turned into null: a package that is not installed, a
            // null name, or an empty signature array at index 0.
            packageInfo = context.getPackageManager().getPackageInfo(packageNmae, PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            // 获取第一个签名
            String signatureStr = signatures[0].toCharsString();
            return signatureStr;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 描述：检查sd卡是否可用
     * @return SD卡正确挂载返回true,否则返回false.
     */
    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; a state such as read-only mounted returns false.
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    public static boolean isAllowed(Context context, String signatureStr, String account) {
        boolean result = true;

        return result;
    }

    /**
     * 检查应用所使用的签名是否存在
     * @param info    下载应用信息
     */
    public static boolean hasPackageSignature(Context context, DownloadInfo info) {
        boolean result = true;
        // info must be non-null. A null or empty signature string means the lookup failed, so the
        // result is false.
        String currentDownloadPackageSignatureStr = getSignature(context, info.getDownPackageName());
        if (TextUtils.isEmpty(currentDownloadPackageSignatureStr)) {
            result = false;
        }
        return result;
    }

    /**
     * @param path 想要创建的文件的路径
     * @return true 已经有该目录文件夹或创建成功，false，创建失败
     * @Title: createDirectory
     * @Description: 根据指定的文件路径创建文件夹，如果有多层级目录也一次性创建
     */
    public static boolean createDirectory(String path) {
        // 如果不存在该文件夹，就创建
        File dir_file = new File(path);
        // exists() is also true when the path is a regular file, in which case true is returned
        // and no directory is made.
        if (dir_file.exists()) {
            return true;
        } else {
            // mkdirs creates any missing parent directories and returns false if creation fails.
            return dir_file.mkdirs();
        }
    }

    /**
     * 描述：获得SD卡剩余空间，单位：byte
     *
     * @return 剩余空间.
     */
    public static long getAvailableStorageSize() {
        StatFs sdcardStat = new StatFs(android.os.Environment.getExternalStorageDirectory().getPath());
        // The block counts are widened to long before multiplying, so large cards do not overflow
        // int. For example, 1,000,000 blocks × 4096 bytes = 4,096,000,000, which is above the int
        // limit.
        long availableBlocks = sdcardStat.getAvailableBlocks();
        long blockSize = sdcardStat.getBlockSize();
        return availableBlocks * blockSize;
    }

    public static boolean fileExists(String filePath){
        boolean res = false;
        // Every exception is swallowed, so a null path, which makes new File throw, yields false.
        try{
            File checkFile = new File(filePath);
            if (checkFile.exists()) {
                res = true;
            }
        }catch (Exception e) {
        }
        return res;
    }

    /**
     * 根据文件的绝对路径删除文件
     * @param filePath 文件的路径
     */
    public static void deleteFile(String filePath) {
        File file = new File(filePath);
        // 判断将要删除的路径文件是否存在
        if (file.exists()) {
            // The result of delete is ignored, so a file that cannot be removed, such as a
            // non-empty directory, fails without any sign.
            file.delete();
        }
    }
}
