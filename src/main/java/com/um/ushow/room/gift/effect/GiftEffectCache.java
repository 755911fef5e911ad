/*
 * Keeps gift media under AppConfig.cacheDir, in names built from the URL's hashCode. Gifs and
 * images are downloaded when absent; effect archives are downloaded if needed and unzipped.
 * loadEffect runs the preparation on a new thread through EffectLoadTask, which posts the result
 * back through handler. The static checks let callers test the cache without an instance.
 */
package com.um.ushow.room.gift.effect;

import android.os.Handler;
import android.text.TextUtils;

import com.um.ushow.AppConfig;
import com.um.ushow.data.GiftInfo;
import com.um.ushow.data.RtfMsg;
import com.um.ushow.util.AppUtil;
import com.um.ushow.util.StorageUtil;

import java.io.File;

// downloads and caches gift effect files
public class GiftEffectCache
{
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the cache.
     */
    final Handler handler = new Handler();

    // falls back to a path suffixed with the gift id when the plain cache path is missing
    public static String resolvePath(String assetUrl, int giftId)
    {
        // Example: if cacheDir/123 is missing and the gift id is 7, the result is cacheDir/1237.
        String legacyPath = buildCachePath(assetUrl);

        if (!new File(legacyPath).exists())
        {
            return legacyPath + giftId;
        }

        return legacyPath;
    }

    // unzips the cached effect archive, downloading it first when the cached one is missing or broken
    boolean prepareEffect(GiftInfo gift)
    {
        boolean ready = false;
        String cacheKey = buildCachePath(gift.getmEffectUrl());
        // The archive is a file named by the same hash inside the directory named by the URL hash,
        // e.g. cacheDir/123/123. getEffectFilePath later searches that directory.
        String targetPath = cacheKey + File.separator + gift.getmEffectUrl().hashCode();
        File cachedFile = new File(targetPath);

        // An archive already present is unzipped again on every call; a failed unzip falls through
        // to a fresh download.
        if ((cachedFile != null) && cachedFile.exists())
        {
            try
            {
                AppUtil.unzip(cachedFile);
                ready = true;
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // A downloadFile result of 1 counts as success. With no external storage mounted, nothing
        // is downloaded and the result stays false.
        if (!ready && StorageUtil.isExternalMounted() && AppUtil.downloadFile(gift.getmEffectUrl(), targetPath) == 1)
        {
            try
            {
                AppUtil.unzip(new File(targetPath));
                return true;
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return ready;
    }

    public static boolean isFileCached(String url)
    {

        File file = new File(getEffectPath(url));

        return file.exists();
    }

    public static String getEffectPath(String path)
    {
        return buildCachePath(path);
    }

    boolean prepareImage(GiftInfo gift)
    {
        boolean ready = false;

        if (!isImageCached(gift.getmImageUrl(), gift.getmId().intValue()))
        {
            // When the plain path is missing, resolvePath returns the id-suffixed path, so a new
            // download lands there and isImageCached finds it afterwards.
            String targetPath = resolvePath(gift.getmImageUrl(), gift.getmId().intValue());
            if (StorageUtil.isExternalMounted())
            {
                int result = AppUtil.downloadFile(gift.getmImageUrl(), targetPath);
                if (result == 1)
                {
                    ready = true;
                }
            } else
            {
                ready = false;
            }
        } else
        {
            ready = true;
        }

        return ready;
    }

    public static boolean isImageCached(String url, int giftId)
    {
        String path = resolvePath(url, giftId);

        File file = new File(path);

        return file.exists();
    }

    boolean prepareGif(GiftInfo gift)
    {
        boolean ready = false;
        if (!isFileCached(gift.getmGifUrl()))
        {
            // A gif is stored as a single file at the cache path itself, not inside a directory.
            String targetPath = getEffectPath(gift.getmGifUrl());
            if (StorageUtil.isExternalMounted())
            {
                int result = AppUtil.downloadFile(gift.getmGifUrl(), targetPath);
                if (result == 1)
                {
                    ready = true;
                } else
                {
                    ready = false;
                }
            } else
            {
                ready = false;
            }
        } else
        {
            ready = true;
        }

        return ready;
    }

    private static String buildCachePath(String url)
    {
        // hashCode can be negative, so a name may start with a minus sign.
        return AppConfig.cacheDir + File.separator + url.hashCode();
    }

    private String findFirstFile(String dirPath)
    {
        String resultFilePath = null;
        File dir = new File(dirPath);

        if (dir != null)
        {
            // Returns the first name EffectFileFilter accepts. File.list gives no fixed order, and
            // returns null for a missing directory; that case yields null here.
            String[] files = dir.list(new EffectFileFilter(this));

            if ((files != null) && (files.length > 0))
            {
                resultFilePath = dirPath + File.separator + files[0];
            }
        }

        return resultFilePath;
    }

    public void loadEffect(GiftInfo gift, RtfMsg rtfMsg, EffectLoadListener listener, int type)
    {
        // Starts one new thread per call. GiftEffectView sets mIsEffectLoading first, so the same
        // gift is not fetched twice at once.
        new Thread(new EffectLoadTask(this,type, gift, listener, rtfMsg)).start();
    }

    public String getEffectFilePath(String url)
    {
        String dirPath = buildCachePath(url);
        String result = findFirstFile(dirPath + File.separator);
        return result;
    }

    /**
     * True only when the URL's directory holds a file the filter accepts and that file exists.
     */
    public boolean isEffectReady(String url)
    {
        boolean result = false;
        String filePath = getEffectFilePath(url);

        if (!TextUtils.isEmpty(filePath))
        {
            File file = new File(filePath);
            if (file.exists())
            {
                result = true;
            }
        }

        return result;
    }
}
