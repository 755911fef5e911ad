/*
 * Static helpers for an Android app covering prompt dialogs, date and count formatting,
 * notifications, zip extraction, HTTP download, gzip, network and process checks, launcher
 * shortcut creation and the query string that is added to request URLs. A few static fields hold
 * state across calls: soft-reference caches for one Date and one SimpleDateFormat reused by the
 * time formatters, the density read once by dp2px, and notifyId. initGlobalParams stores override
 * values in globalMd and AppConfig, and replaceGlobalIds later splices them into the common URL
 * parameters through replaceBetween, so initialization has to run before appendPackageName for the
 * overrides to take effect. URL decoration flows from appendCommonParams through buildCommQuery
 * and buildCommonParams, which encrypt the joined device values and attach them with appendParam.
 */
package com.um.ushow.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;

import com.um.network.params.UMCommonNetworkParams;
import com.um.ushow.AppConfig;
import com.um.ushow.UShowApp;
import com.um.ushow.data.UserInfo;
import com.um.ushow.dialog.CheckPromptDialog;
import com.um.ushow.dialog.PromptDialog;
import com.um.ushow.main.WelcomeActivity;
import com.um.ushow.pay.ChargeCategoryActivity;
import com.ys.youshow.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Holds only static members and is never instantiated here, so every field below is shared by all
 * callers in the process.
 */
public class AppUtil {
    /**
     * Softly held so the garbage collector can drop it under memory pressure; formatTime recreates
     * it when get() returns null.
     */
    private static SoftReference<Date> dateCache;
    private static SoftReference<SimpleDateFormat> formatCache;
    /**
     * Incremented before each coin notification, so the first one posted gets id 101 and later
     * ones do not replace earlier ones.
     */
    private static int notifyId = 100;

    public static Display getDefaultDisplay2(Activity context) {
        return context.getWindowManager().getDefaultDisplay();
    }

    /**
     * The ok listener is bound to the left button and the cancel listener to the right; the dialog
     * is already showing when returned, so the caller can keep it to dismiss later.
     */
    public static Dialog showDialogWithButtons(Context context, String title, String msg, String okBtnText,
            String cancelBtnText, OnClickListener okListener, OnClickListener cancelListener,
            OnDismissListener dismissListener, boolean cancelable) {

        PromptDialog dialog = new PromptDialog(context, msg, true);

        dialog.setButtonTexts(okBtnText, cancelBtnText);
        dialog.setLeftListener(okListener);
        dialog.setRightListener(cancelListener);
        dialog.setOnDismissListener(dismissListener);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }

    /**
     * Single-action variant: the second button text is blank and only the left listener is set,
     * with PromptDialog built with false instead of true.
     */
    public static Dialog showConfirmDialog(Context context, String title, String msg, String okBtnText,
            OnClickListener okListener, OnDismissListener dismissListener, boolean cancelable) {

        PromptDialog dialog = new PromptDialog(context, msg, false);

        dialog.setButtonTexts(okBtnText, "");
        dialog.setLeftListener(okListener);
        dialog.setOnDismissListener(dismissListener);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }

    /**
     * Same wiring as showDialogWithButtons, but built on CheckPromptDialog.
     */
    public static Dialog showSecondaryDialog(Context context, String title, String msg, String okBtnText,
            String cancelBtnText, OnClickListener okListener, OnClickListener cancelListener,
            OnDismissListener dismissListener, boolean cancelable) {

        CheckPromptDialog dialog = new CheckPromptDialog(context, msg, true);

        dialog.setButtonTexts(okBtnText, cancelBtnText);
        dialog.setLeftListener(okListener);
        dialog.setRightListener(cancelListener);
        dialog.setOnDismissListener(dismissListener);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }

    /**
     * Density is fetched from the display metrics on the first call and cached in a static field,
     * and 0.5 is added before truncation to round to the nearest pixel: 11dp at density 1.5 gives
     * 16.5 + 0.5 = 17, while 10dp gives 15.5, truncated to 15.
     */
    public static int dp2px(Context context, float dpValue) {
        if (density <= 0) {
            density = context.getResources().getDisplayMetrics().density;
        }
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * -1 marks "not read yet"; any value at or below zero makes dp2px read the display metrics
     * again.
     */
    private static float density = -1;

    /**
     * Both arguments are in seconds and are multiplied by 1000 before use. When todayLabel reports
     * the same calendar day, the time is formatted with the shared formatter; otherwise the month
     * and day of month are concatenated.
     */
    public static String formatDate(long date, long now) {
        date *= 1000L;
        now *= 1000L;
        String prefGroup = null;

        Calendar calendar = Calendar.getInstance();

        if ((prefGroup = todayLabel(calendar, now, date)) != null) {
            // todayLabel left the calendar at date already, but it is set again so the formatting
            // does not depend on that helper's internal order.
            calendar.setTimeInMillis(date);
            Date d = calendar.getTime();

            SimpleDateFormat formt = getDateFormat();
            formt.applyPattern("");
            return formt.format(d);
        }

        calendar.setTimeInMillis(date);

        // Calendar.MONTH is zero-based, so adding 1 yields 1 to 12.
        return (calendar.get(Calendar.MONTH) + 1) + "" + calendar.get(Calendar.DATE) + "";
    }

    /**
     * time is in milliseconds. The cached Date is mutated in place, and the pattern is reapplied
     * on every call because the shared formatter keeps whatever pattern the previous caller set.
     */
    public static String formatTime(long time, String format) {
        Date date = null;
        if (dateCache != null) {
            date = dateCache.get();
        }

        if (date == null) {
            date = new Date();
            dateCache = null;
            dateCache = new SoftReference<Date>(date);
        }

        date.setTime(time);

        SimpleDateFormat formt = getDateFormat();
        formt.applyPattern(format);
        return formt.format(date);
    }

    /**
     * Walks every installed package's content providers and returns the authority of the first one
     * whose read or write permission equals the given string. Returns null for an empty argument
     * or when nothing matches.
     */
    private static String findProviderAuthority(Context context, String provider_meta_str) {
        String authority = null;
        if (!TextUtils.isEmpty(provider_meta_str)) {
            List<PackageInfo> packages_info = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
            if (null != packages_info) {
                for (PackageInfo pi : packages_info) {
                    ProviderInfo[] providers = pi.providers;
                    if (null != providers) {
                        for (ProviderInfo pr : providers) {
                            if (provider_meta_str.equals(pr.readPermission)
                                    || provider_meta_str.equals(pr.writePermission)) {
                                return pr.authority;
                            }
                        }
                    }
                }
            }
        }
        return authority;
    }

    public static void cancelNotification(Context context, int id) {
        NotificationManager nm = (NotificationManager) (context.getSystemService(Context.NOTIFICATION_SERVICE));
        nm.cancel(id);
    }

    /**
     * Below 10000 the number is printed as is, which includes negatives. From 10000 to 99999 it
     * shows ten-thousands plus one truncated decimal digit when the count is not exact: 12345
     * gives "1.2", 20000 gives "2" and 10500 gives "1.0". From 100000 to 99999999 it shows whole
     * ten-thousands, so 1234567 gives "123". From 100000000 to 999999999 it shows hundred-millions
     * with one digit, so 250000000 gives "2.5". Above that it shows whole hundred-millions.
     */
    public static String formatCount(int count) {
        String res = null;
        if (count < 10000) {
            res = String.valueOf(count);
        } else if (count < 100000) {
            res = String.valueOf(count / 10000);
            if ((count % 10000) != 0) {
                // The subtraction leaves the remainder below 10000, and dividing by 1000 keeps
                // only its first digit, which gives truncation rather than rounding.
                res += "." + ((count - (count / 10000) * 10000) / 1000);
            }
            res += "";
        } else if (count < 100000000) {
            res = String.valueOf(count / 10000) + "";
        } else if (count < 1000000000) {
            res = String.valueOf(count / 100000000);
            if ((count % 100000000) != 0) {
                res += "." + ((count - (count / 100000000) * 100000000) / 10000000);
            }
            res += "";
        } else {
            res = String.valueOf(count / 100000000) + "";
        }

        return res;
    }

    /**
     * UMCommonNetworkParams.init runs first so globalMd starts from its md value. Each argument
     * then overrides its setting only when non-empty, or for vip only when positive, so passing
     * null, empty or 0 keeps the existing value.
     */
    public static void initGlobalParams(Context context, String ids, int vip, String md, String op) {
        UMCommonNetworkParams.init(context);
        globalMd = UMCommonNetworkParams.getMd();

        if (ids != null && ids.length() > 0) {
            AppConfig.ids = ids;
        }

        if (vip > 0) {
            AppConfig.vip = vip;
        }

        if (md != null && md.length() > 0) {
            globalMd = md;
        }

        // Logs the md argument, not the final globalMd, so a blank argument is logged even when
        // the default is in effect.
        LogUtil.log("sdk", "Global init md = " + md);

        if (op != null && op.length() > 0) {
            AppConfig.op = op;
        }
    }

    /**
     * Each call posts a new notification that cancels itself when tapped and opens
     * ChargeCategoryActivity. Its id is also passed as the "notifyId" extra, so the opened screen
     * can refer to that notification.
     */
    public static void showCoinNotification(Context context, String text, boolean coin, long chargeid) {
        notifyId++;
        NotificationManager nm = (NotificationManager) (context.getSystemService(Context.NOTIFICATION_SERVICE));
        CharSequence from = context.getString(R.string.app_name);
        CharSequence message = text;
        final Notification notify = new Notification(R.drawable.ic_launcher, message, System.currentTimeMillis());
        notify.flags |= Notification.FLAG_AUTO_CANCEL;
        notify.defaults |= Notification.DEFAULT_LIGHTS;
        Intent notificationIntent = new Intent();
        notificationIntent.setClass(context, ChargeCategoryActivity.class);
        notificationIntent.putExtra("notifyId", notifyId);
        // Only coin notifications carry the charge id under "coins" and the "account_notice" run
        // flag; otherwise the intent just opens the charge screen.
        if (coin) {
            notificationIntent.putExtra("coins", chargeid);
            notificationIntent.putExtra("run_flag", "account_notice");
        }
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_CANCEL_CURRENT cancels any existing matching PendingIntent and
        // creates a new one, so the extras from this call are the ones delivered.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        notify.setLatestEventInfo(context, from, message, contentIntent);
        nm.notify(notifyId, notify);
    }

    /**
     * Extracts into the directory that contains the archive.
     */
    public static void unzip(File file) throws IOException {
        unzipTo(file, file.getParent());
    }

    @SuppressWarnings("unchecked")
    public static void unzipTo(File file, String filePath) throws IOException {
        File toFileDirectory = new File(filePath);

        if (!toFileDirectory.exists()) {
            toFileDirectory.mkdirs();
        }

        String basePath = toFileDirectory.getCanonicalPath();
        // The trailing separator makes the prefix test exact, so a base of /data/out does not
        // accept /data/out2/x.
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;

        ZipFile zipFile = new ZipFile(file);
        Enumeration<ZipEntry> en = (Enumeration<ZipEntry>) zipFile.entries();
        ZipEntry zipEntry = null;
        while (en.hasMoreElements()) {
            zipEntry = (ZipEntry) en.nextElement();
            String outPath = (filePath + File.separator + zipEntry.getName());
            outPath = new String(outPath.getBytes("8859_1"), "");
            File f = new File(outPath);
            // The canonical path resolves ".." segments, so an entry named "../x" resolves outside
            // basePrefix and aborts the whole extraction with an IOException.
            String targetPath = f.getCanonicalPath();
            if (!targetPath.equals(basePath) && !targetPath.startsWith(basePrefix)) {
                zipFile.close();
                throw new IOException("Zip entry outside target directory: " + zipEntry.getName());
            }
            // Parent folders are created first because archives may list a file before, or
            // without, its directory entry.
            if (!f.exists()) {
                File parentFile = f.getParentFile();
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
            }
            if (zipEntry.isDirectory()) {
                f.mkdirs();
                continue;
            } else {
                f.createNewFile();
            }
            InputStream in = zipFile.getInputStream(zipEntry);
            FileOutputStream out = new FileOutputStream(f);
            int c;
            byte[] by = new byte[4096];
            while ((c = in.read(by)) > 0) {
                out.write(by, 0, c);
            }
            in.close();
            out.close();
        }
        zipFile.close();
    }

    /**
     * Returns 1 when the body was saved, 404 for a 404 response and 0 for any failure. On failure
     * the partial file is deleted so no truncated download is left behind.
     */
    public static int downloadFile(String strURL, String filename) {
        int bResult = 0;
        try {
            // Creates the parent folders. A filename without a separator makes substring throw,
            // and that is deliberately ignored so the download still proceeds.
            String dir = filename.substring(0, filename.lastIndexOf(File.separator));
            new File(dir).mkdirs();
        } catch (Exception ex) {

        }
        try {
            URL url = new URL(strURL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Only the connect timeout is set, so a stalled read is not bounded here.
            conn.setConnectTimeout(10 * 1000);
            conn.setRequestMethod("GET");
            conn.connect();
            if (conn.getResponseCode() == 404) {
                bResult = 404;
            } else {
                // HttpURLConnection.getInputStream throws for other error statuses, so those end
                // in the catch below and return 0.
                InputStream inStream = conn.getInputStream();
                if (inStream != null) {
                    FileOutputStream outStream = new FileOutputStream(filename);
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = inStream.read(buffer)) != -1) {
                        outStream.write(buffer, 0, len);
                    }
                    inStream.close();
                    // sync forces the written bytes to storage before close and before the result
                    // is reported as 1.
                    outStream.getFD().sync();
                    outStream.close();
                    bResult = 1;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            new File(filename).delete();
            LogUtil.log("Util", "url=" + strURL + "path = " + filename);
        }
        return bResult;
    }

    /**
     * Opaque drawables use RGB_565 at 2 bytes per pixel with no alpha, and all others use
     * ARGB_8888. Setting the bounds to the full bitmap scales the drawable to fill it.
     */
    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Besides CJK ideographs, it also accepts general punctuation, CJK symbols and half/full-width
     * forms, so isMostlySymbols does not count those as symbols.
     */
    public static boolean isCjkChar(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS)
                || (block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS)
                || (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A)
                || (block == Character.UnicodeBlock.GENERAL_PUNCTUATION)
                || (block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION)
                || (block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS);
    }

    /**
     * A null active network, for example in airplane mode, counts as not connected.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            return info.isConnected();
        } else {
            return false;
        }
    }

    /**
     * Counts the characters that are neither letters, digits nor accepted by isCjkChar, and
     * returns true when they are more than 40%. "ab!!!" gives 3/5 = 0.6 and returns true, while
     * "abc!!" gives exactly 0.4 and returns false.
     */
    public static boolean isMostlySymbols(String str) {
        try {
            char[] ori_chars = Pattern.compile("").matcher(str).replaceAll("")
                    .replaceAll("", "").toCharArray();
            float count = 0;
            float total = ori_chars.length;
            for (int i = 0; i < ori_chars.length; i++) {
                char nextTen = ori_chars[i];
                if (!Character.isLetterOrDigit(nextTen) && !isCjkChar(nextTen)) {
                    count++;
                }
            }
            // For a zero-length array, 0f/0f is NaN and NaN > 0.4 is false, so the result is
            // false. Any exception, such as null input, returns true instead.
            return (count / total) > 0.4 ? true : false;
        } catch (Exception ex) {
            return true;
        }
    }

    /**
     * Returns true as soon as any non-empty name is a substring of a running process name, so
     * "game" matches "com.x.game.remote". A null or empty list returns false without querying the
     * system.
     */
    public static boolean isProcessRunning(Context context, ArrayList<String> processes) {
        if (null != processes && processes.size() > 0) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
            if (null != procInfos && procInfos.size() > 0) {
                int len = processes.size();
                for (RunningAppProcessInfo proc : procInfos) {
                    for (int i = 0; i < len; i++) {
                        String name = processes.get(i);
                        if (!TextUtils.isEmpty(name)) {
                            if (proc.processName.contains(name)) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * finish and close write the gzip trailer before toByteArray copies the bytes out. Returns
     * null if compression fails.
     */
    public static byte[] gzip(byte[] input) {
        byte[] output = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            GZIPOutputStream gzip_os = new GZIPOutputStream(bos);

            gzip_os.write(input);
            gzip_os.finish();
            gzip_os.close();

            output = bos.toByteArray();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * Plain copy with no bounds check: start + length beyond the source throws
     * ArrayIndexOutOfBoundsException, and a negative length throws NegativeArraySizeException.
     */
    public static byte[] subBytes(byte[] source, int start, int length) {
        byte[] res = new byte[length];
        for (int i = 0; i < length; i++) {
            res[i] = source[start + i];
        }
        return res;
    }

    public static int getScreenWidth(Context ctx) {
        android.util.DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * Inflates 1024 bytes at a time until end of stream. Input that is not gzip, or is truncated,
     * makes the stream throw, and the method returns null.
     */
    public static byte[] gunzip(byte[] input) {
        byte[] output = null;
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(input);
            GZIPInputStream gzip_is = new GZIPInputStream(bis);
            byte[] buf = new byte[1024];
            int byteCount = -1;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            while ((byteCount = gzip_is.read(buf, 0, buf.length)) != -1) {
                bos.write(buf, 0, byteCount);
            }

            output = bos.toByteArray();

            bos.flush();
            bos.close();

            gzip_is.close();
            bis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * Returns null unless external storage is mounted and readable/writable.
     */
    public static String getSdCardPath() {
        String path = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            path = Environment.getExternalStorageDirectory().getPath();
        }
        return path;
    }

    /**
     * An empty or null pattern falls back to year-month-day. A new formatter is built on each
     * call, so this does not touch the shared cached formatter.
     */
    public static String formatDateMillis(long date, String format) {
        if (TextUtils.isEmpty(format)) {
            format = "yyyy-MM-dd";
        }
        return new SimpleDateFormat(format).format(new Date(date));
    }

    public static int getCurrentVersionCode() {
        return getVersionCode(UShowApp.getInstance());
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Linear scan of the running processes; returns an empty string when no entry has that pid.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> list = am.getRunningAppProcesses();
        for (RunningAppProcessInfo p : list) {
            if (p.pid == pid)
                return p.processName;
        }
        return "";
    }

    /**
     * Strings of 8 characters or fewer skip parsing and return 0, as does unparsable text. A
     * parsed value is midnight of that day in the default time zone, in milliseconds.
     */
    public static long parseDateMillis(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long millis = 0;
        if (null != date && date.length() > 8) {
            try {
                Date find_date = sdf.parse(date);
                millis = find_date.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return millis;
    }

    /**
     * Finds the first start marker and the first end marker after it, takes the text between them,
     * and replaces that text in the original. Example: "a=1&b=2" with start "a=", end "&" and
     * replacement "X" gives "a=X&b=2". String.replace swaps every occurrence of the found text, so
     * "a=1&b=1" becomes "a=X&b=X".
     */
    public static String replaceBetween(String original, String start, String end, String replacement) {
        try {
            String tmp = null;
            String result = null;
            int len = start.length();
            int idx = original.indexOf(start);
            tmp = original.substring(idx);
            tmp = tmp + len;
            // idx2 is found relative to tmp, which begins at idx, so adding idx converts it back
            // to a position in the original.
            int idx2 = tmp.indexOf(end);
            idx2 += idx;
            // A missing start makes idx -1 and substring throw. A missing end makes idx2 smaller
            // than the begin index. Both cases land in the catch and return the original
            // unchanged.
            tmp = original.substring(idx + start.length(), idx2);
            result = original.replace(tmp, replacement);
            return result;
        } catch (Exception ex) {
        }
        return original;
    }

    // Returns the "today" label when both times fall on the same calendar day, otherwise null.
    public static String todayLabel(Calendar calendar, long first, long second) {
        // The passed calendar is left set to second, so callers that reuse it must set it again,
        // as formatDate does.
        calendar.setTimeInMillis(first);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        calendar.setTimeInMillis(second);
        int year2 = calendar.get(Calendar.YEAR);
        int month2 = calendar.get(Calendar.MONTH) + 1;
        int day2 = calendar.get(Calendar.DATE);
        return year == year2 && month == month2 && day == day2
                ? UShowApp.getInstance().getString(R.string.today) : null;
    }

    /**
     * Hands out one SimpleDateFormat shared by every caller, held softly so it can be reclaimed
     * and rebuilt. Callers apply their own pattern each time because it keeps the last pattern
     * set.
     */
    public static SimpleDateFormat getDateFormat() {
        SimpleDateFormat df = null;
        if (formatCache != null) {
            df = formatCache.get();
        }

        if (df == null) {
            df = new SimpleDateFormat();
            formatCache = null;
            formatCache = new SoftReference<SimpleDateFormat>(df);
        }
        return df;
    }

    /**
     * Matching is case-sensitive on exactly two spellings of each marker, so mixed forms such as
     * "Www" or "Http" alone do not count. Empty or null input returns false.
     */
    public static boolean containsUrl(String origin) {
        if (!TextUtils.isEmpty(origin)) {
            return origin.contains("http") || origin.contains("HTTP") || origin.contains("WWW") || origin.contains("www");
        }
        return false;
    }

    /**
     * Chooses the joiner from the existing query: "a" gives "a?p", "a?" gives "a?p" and "a?x=1"
     * gives "a?x=1&p". A null origin is returned as null.
     */
    public static String appendParam(String origin, String param) {
        if (null != origin) {
            if (origin.contains("?")) {
                if (origin.endsWith("?")) {
                    origin = origin + param;
                } else {
                    origin = origin + "&" + param;
                }
            } else {
                origin = origin + "?" + param;
            }
        }
        return origin;
    }

    /**
     * Returns the common URL parameters, not a URL, with the global overrides applied by
     * replaceGlobalIds and the package name added as pkname.
     */
    public static String appendPackageName(Context context) {
        String packageName = context.getPackageName();
        String common_params = UMCommonNetworkParams.getCommonUrlParams(context);
        common_params = AppUtil.replaceGlobalIds(common_params);
        common_params += "&pkname=" + packageName;
        return common_params;
    }

    /**
     * Returns null only when jsoup fails to parse; otherwise it returns a possibly empty list.
     * Only the parse is guarded, so a non-numeric android_user_id value makes Long.valueOf throw
     * out of this method.
     */
    public static ArrayList<Long> parseUserIds(String html) {
        ArrayList<Long> uids = new ArrayList<Long>();
        Document doc = null;
        try {
            doc = org.jsoup.Jsoup.parse(html);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null != doc) {
            Iterable<Element> links = (Iterable<Element>) doc.select("");
            for (Element link : links) {
                String uid_str = link.attr("android_user_id");
                if (null != uid_str && uid_str.length() > 0) {
                    uids.add(Long.valueOf(uid_str));
                }
            }
        } else {
            uids = null;
        }
        return uids;
    }

    /**
     * Locates the launcher's settings provider by the permission guarding it and queries its
     * favorites for a row titled with this app's label; any row counts as an existing shortcut.
     * Every failure yields false, including a null cursor, which reaches the catch through
     * c.close().
     */
    public static boolean isShortcutExists(Context context) {
        final String SHORTCUT_SETTINGS = "com.android.launcher.permission.READ_SETTINGS";
        boolean isInstallShortcut = false;
        final ContentResolver cr = context.getContentResolver();
        try {
            PackageManager manager = context.getPackageManager();
            ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            CharSequence label = manager.getApplicationLabel(info);
            String AUTHORITY = findProviderAuthority(context.getApplicationContext(), SHORTCUT_SETTINGS);
            final String CONTENT_URI = "content://" + AUTHORITY + "/favorites?notify=true";
            Uri CONTENT_URI2 = Uri.parse(CONTENT_URI);
            Cursor c = cr.query(CONTENT_URI2, null, "title=?", new String[] { label.toString() }, null);
            if (c != null && c.getCount() > 0) {
                isInstallShortcut = true;
            } else {
                isInstallShortcut = false;
            }
            c.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            isInstallShortcut = false;
        }
        return isInstallShortcut;
    }

    /**
     * The first-start flag is cleared and committed before the shortcut check, so this runs at
     * most once per app data, even if the launcher ignores the broadcast.
     */
    public static void createShortcutIfFirst(Context context) {
        String first = "first_start";
        SharedPreferences sp = context.getSharedPreferences("App_Info",
                Context.MODE_PRIVATE);
        if (sp.getBoolean(first, true)) {
            Editor e = sp.edit();
            e.putBoolean(first, false);
            e.commit();
            if (isShortcutExists(context)) {
                return;
            }
            Intent shortcut = new Intent(context, WelcomeActivity.class);
            shortcut.setAction(Intent.ACTION_MAIN);
            shortcut.addCategory(Intent.CATEGORY_LAUNCHER);
            Intent intent = new Intent();
            intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut);
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_launcher));
            // The "duplicate" extra set to false asks the launcher not to add a second icon if one
            // already exists.
            intent.putExtra("duplicate", false);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Tests only the type of the active network, not whether it is connected.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    /**
     * Joins the device values with "&" in a fixed order: imei, imsi, md, pf, ver, the lower-cased
     * default language, then uid. Receivers depend on this order, so keep it when adding fields.
     */
    public static String buildCommonParams() {
        StringBuilder params = new StringBuilder();

        String lang = "";
        lang += Locale.getDefault().getLanguage().toLowerCase();

        String imei = UMCommonNetworkParams.getImeiEx(true);
        String imsi = UMCommonNetworkParams.getImsiEx(true);
        String md = UMCommonNetworkParams.getMdEx(true);
        String pf = UMCommonNetworkParams.getPfEx(true);
        String ver = UMCommonNetworkParams.getVerEx(true);
        String uid = UMCommonNetworkParams.getUidEx(true);

        params.append(imei)
                .append("&").append(imsi)
                .append("&").append(md)
                .append("&").append(pf)
                .append("&").append(ver)
                .append("&").append(lang)
                .append("&").append(uid);

        return params.toString();
    }

    /**
     * Adds one encrypted "comm" parameter to the URL, for example "u?a=1" becomes "u?a=1&comm=…".
     */
    public static String appendCommonParams(String url) {
        return appendParam(url, buildCommQuery());
    }

    /**
     * Encrypts the whole joined parameter string with a key derived from CryptoUtil.keySeed, so
     * the individual device values never appear in the URL as plain text.
     */
    public static String buildCommQuery() {
        String code = buildCommonParams();

        String aesKey = CryptoUtil.getKey(CryptoUtil.keySeed);
        code = CryptoUtil.encrypt(UShowApp.getInstance().getApplicationContext(), code, aesKey);

        return "comm=" + code;
    }

    /**
     * A user counts as having a token only when a non-empty phone number is stored.
     */
    public static boolean hasUserToken() {
        UserInfo user = UShowApp.getInstance().getUserInfo();
        return (user.getPhone() != null && user.getPhone().length() > 0);
    }

    /**
     * The preference key includes the current uid, so each user gets true exactly once: the first
     * call stores false and later calls return false.
     */
    public static boolean isFirstScore(Context context) {
        boolean isFirst = false;
        final String firstKey = "sing_score_firsr";
        final String firstScore = "first_score";
        SharedPreferences sp = context.getSharedPreferences(firstKey,
                Context.MODE_PRIVATE);
        final String key = firstScore + UShowApp.getInstance().getUid();
        if (sp.getBoolean(key, true)) {
            Editor e = sp.edit();
            e.putBoolean(key, false);
            e.commit();
            isFirst = true;
        } else {
            isFirst = false;
        }

        return isFirst;
    }

    /**
     * Returns 0 if the package lookup fails.
     */
    public static int getVersionCode(Context context) {
        int code = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            code = packageInfo.versionCode;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * Builds a cheap fingerprint from three 256-byte samples plus the file length rather than
     * hashing the whole file. Files that are missing or shorter than 768 bytes both raise
     * FileNotFoundException.
     */
    public static String fileFingerprint(String path) throws IOException {
        String fingerPrint = null;

        File file = new File(path);

        if (!file.exists()) {
            throw new FileNotFoundException();
        }

        long length = file.length();

        if (length < 256 * 3) {
            throw new FileNotFoundException();
        }

        RandomAccessFile randomAccessFile = new RandomAccessFile(file, "");

        // Samples 256 bytes each from the head, the middle and the tail of the file
        byte[] buffer = new byte[768];

        randomAccessFile.read(buffer, 0, 256);

        // For a 1000-byte file, the samples start at 0, 500 and 744, with the last one ending
        // exactly at the end of the file.
        randomAccessFile.seek(length / 2);

        randomAccessFile.read(buffer, 256, 256);

        randomAccessFile.seek(length - 256);

        randomAccessFile.read(buffer, 512, 256);

        randomAccessFile.close();

        String content = HashUtil.hashBytes(buffer);

        // Adding the decimal length means two files with identical samples but different sizes
        // still get different fingerprints.
        fingerPrint = HashUtil.hashString(content + length).toLowerCase();

        return fingerPrint;
    }

    /**
     * When enabled, each non-empty override of ids, md and op is written, in that order, into the
     * segment that replaceBetween finds before the next "&". Overrides that are empty leave the
     * string as it was.
     */
    public static String replaceGlobalIds(String original) {
        if (replaceIdsEnabled) {
            if (null != AppConfig.ids && AppConfig.ids.length() > 0) {
                original = AppUtil.replaceBetween(original, "", "&", AppConfig.ids);
            }
            if (null != globalMd && globalMd.length() > 0) {
                original = AppUtil.replaceBetween(original, "", "&", globalMd);
            }
            LogUtil.log("sdk", "Global replaceIds url = " + original);
            if (null != AppConfig.op && AppConfig.op.length() > 0) {
                original = AppUtil.replaceBetween(original, "", "&", AppConfig.op);
            }
            LogUtil.log("sdk", "Global replaceIds url = " + original);
        }
        return original;
    }

    /**
     * Flags a fixed placeholder device id, or a product or model name containing "sdk". Any
     * exception, such as a missing phone permission, is treated as not an emulator.
     */
    public static boolean isEmulator(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            if (imei != null && imei.equals("000000000000000")) {
                return true;
            }
            // Both regex wildcards make "_?" optional, so any occurrence of "sdk" in the name
            // matches.
            return (Build.PRODUCT.matches(".*_?sdk_?.*") || Build.MODEL.matches(".*_?sdk_?.*"));
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * Returns false with a toast when the device looks like an emulator or when any configured
     * prevent name matches a running process. Any exception, including missing config objects,
     * lets the check pass with true.
     */
    public static boolean isNotCheating(Context context) {
        try {
            if (isEmulator(context)) {
                UShowHelper.showToast(context.getString(R.string.cheat), 2000);
                return false;
            }
            ArrayList<String> cheaters = UShowApp.getInstance().getGiftState().getGlobalConfig().preventNames;
            if (null != cheaters && cheaters.size() > 0) {
                if (isProcessRunning(context, cheaters)) {
                    UShowHelper.showToast(context.getString(R.string.cheat), 2000);
                    return false;
                }
            }
        } catch (Exception ex) {
        }

        return true;
    }

    /**
     * Starts empty, is set by initGlobalParams and is read by replaceGlobalIds as the md override.
     */
    public static String globalMd = "";
    /**
     * Public switch; when false, replaceGlobalIds returns its input untouched.
     */
    public static boolean replaceIdsEnabled = true;
}
