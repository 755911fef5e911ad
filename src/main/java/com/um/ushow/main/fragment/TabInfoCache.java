/*
 * Stores and loads Java-serialized tab data under AppConfig.cacheDir, in numbered subdirectories.
 * Each kind of data has its own file: tabinfo.dat, page_<a>_<b>.dat, and feedlist_<a>.dat, which
 * always lives in subdirectory 3. Load methods return null when a file is missing or unreadable,
 * except loadFeedList, which returns an empty list. Save methods create the subdirectory first and
 * ignore write errors.
 */
package com.um.ushow.main.fragment;

import com.um.ushow.AppConfig;
import com.um.ushow.httppacket.Feed;
import com.um.ushow.httppacket.MainTabInfoParser;
import com.um.ushow.httppacket.TabInfodetailParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class TabInfoCache {
    public static MainTabInfoParser loadTabInfo(int tabCount) {
        return (MainTabInfoParser) readObject(tabInfoPath(tabCount));
    }

    public static TabInfodetailParser loadTabDetail(int tabCount, String cacheType, int tabPos) {
        return (TabInfodetailParser) readObject(pagePath(tabCount, cacheType, tabPos));
    }

    /**
     * A missing file and any read or deserialization exception both give null, so callers cannot
     * tell the two apart.
     */
    private static Object readObject(String str) {
        Object obj = null;
        try {
            File file = new File(str);
            if (file.exists()) {
                ObjectInputStream objectInputStream = new ObjectInputStream(new FileInputStream(file));
                obj = objectInputStream.readObject();
                objectInputStream.close();
            }
        } catch (Exception e) {
        }
        return obj;
    }

    /**
     * For example, tabA 7 and tabB 3 give cacheDir/3/feedlist_7.dat.
     */
    private static String feedListPath(long tabA, int tabB) {
        return new StringBuilder(String.valueOf(AppConfig.cacheDir)).append(File.separator).append(tabB).append("/feedlist_").append(tabA).append(".dat").toString();
    }

    /**
     * The list returned is never null: it is empty when nothing is cached, otherwise it holds the
     * stored Feeds in saved order.
     */
    public static ArrayList loadFeedList(long tabA) {
        ArrayList obj = new ArrayList();
        Feed[] feeds = (Feed[]) readObject(feedListPath(tabA, 3));
        if (feeds != null) {
            for (Feed add : feeds) {
                obj.add(add);
            }
        }
        return obj;
    }

    /**
     * tabC is used both as the directory in the path and as the directory writeObject creates, so
     * the two always agree.
     */
    public static void saveTabDetail(int tabA, String tabB, TabInfodetailParser tabInfodetailParser, int tabC) {
        writeObject(pagePath(tabA, tabB, tabC), tabInfodetailParser, tabC);
    }

    public static void saveTabInfo(MainTabInfoParser mainTabInfoParser, int tabCount) {
        ensureTabDir(tabCount);
        writeObject(tabInfoPath(tabCount), mainTabInfoParser, tabCount);
    }

    /**
     * The subdirectory is created before createNewFile, which would fail if the parent were
     * missing. Any old file is deleted first.
     */
    private static void writeObject(String str, Serializable arrayList, int tabCount) {
        ensureTabDir(tabCount);
        try {
            File file = new File(str);
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(new FileOutputStream(file));
            objectOutputStream.writeObject(arrayList);
            objectOutputStream.close();
        } catch (Exception e) {
        }
    }

    /**
     * The items are copied into a Feed[] so the stored type matches the cast in loadFeedList. Each
     * element must be a Feed.
     */
    public static void saveFeedList(ArrayList arrayList, long tabA) {
        if (arrayList.size() > 0) {
            Feed[] feedArr = new Feed[arrayList.size()];
            for (int i = 0; i < feedArr.length; i++) {
                feedArr[i] = (Feed) arrayList.get(i);
            }
            writeObject(feedListPath(tabA, 3), feedArr, 3);
            return;
        }
        // Saving an empty list deletes the cache file, so a later load returns an empty list
        // instead of stale data.
        new File(feedListPath(tabA, 3)).delete();
    }

    /**
     * For example, tabA 1, tabB "hot" and tabCount 2 give cacheDir/2/page_1_hot.dat.
     */
    private static String pagePath(int tabA, String tabB, int tabCount) {
        return new StringBuilder(String.valueOf(AppConfig.cacheDir)).append(File.separator).append(tabCount).append("/page_").append(tabA).append("_").append(tabB).append(".dat").toString();
    }

    /**
     * Directory creation failures are ignored. A later write then fails inside writeObject's own
     * catch.
     */
    private static void ensureTabDir(int tabCount) {
        try {
            File file = new File(new StringBuilder(String.valueOf(AppConfig.cacheDir)).append(File.separator).append(tabCount).toString());
            if (!file.exists() || !file.isDirectory()) {
                file.mkdirs();
            }
        } catch (Exception e) {
        }
    }

    private static String tabInfoPath(int tabCount) {
        return new StringBuilder(String.valueOf(AppConfig.cacheDir)).append(File.separator).append(tabCount).append("/tabinfo.dat").toString();
    }
}
