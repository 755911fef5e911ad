/*
 * Data holder for one shared recording, with public fields set directly or through the long
 * constructor; ShareStore persists only its headUrl, tips, nickname and shareId.
 */
package com.um.ushow.data;

import com.um.ushow.util.AppUtil;
import com.um.ushow.util.UShowHelper;

public class ShareRecord {
    public String avatar = null; // URL
    public String headUrl;
    public String filePath;
    public String nickname; // 昵称

    public String tips;
    public String subtitle;
    public String remark;
    public String shareUrl;
    public long shareId;
    public int rank;

    public String language;
    public String title;
    public String artist;
    public String genre;

    public int type;
    public int size;
    public int duration;
    public String coverUrl; // URL

    public String decodedPath;
    public String songUrl;
    public String lyricsUrl;

    public String extraUrl;

    public int status;
    public long createdTime;
    public long updatedTime;
    public boolean selected;

    public String linkUrl;

    // a karaoke recording being published (SingPublishActivity.publish)
    public int startTime;
    public int endTime;
    public long workId;
    public long chorusUid;
    public String topicName;
    public String userIds;

    /**
     * Leaves every field at its Java default; ShareStore.loadShares uses this constructor and then
     * sets four fields.
     */
    public ShareRecord() {

    }

    /**
     * resPath is kept as filePath and also fingerprinted into decodedPath. headUrl, nickname, rank
     * and the publish fields such as startTime and workId are not set here.
     */
    public ShareRecord(int type, String tips, int duration, int size, String title,
            String artist, String resPath, String lyricsUrl, String songUrl,
            String genre, String language, String subtitle, long shareId, String shareUrl) {
        this.type = type;
        this.tips = tips;
        this.duration = duration;
        this.size = size;
        this.title = title;
        this.artist = artist;
        try {
            // If fingerprinting throws, a toast is shown and decodedPath stays null, while the
            // rest of the constructor still runs.
            decodedPath = AppUtil.fileFingerprint(resPath);
        } catch (Exception e) {
            UShowHelper.showToast("检测音乐文件出错", 1000);
            
            e.printStackTrace();
        }

        this.lyricsUrl = lyricsUrl;
        this.songUrl = songUrl;
        this.filePath = resPath;
        this.genre = genre;
        this.language = language;
        // These nulls and zeros match Java's field defaults, so records from either constructor
        // start out the same for these fields.
        this.coverUrl = null;
        this.avatar = null;
        this.remark = null;
        this.extraUrl = null;
        this.linkUrl = null;
        this.status = 0;
        this.createdTime = 0;
        this.updatedTime = 0;

        this.selected = false;
        this.subtitle = subtitle;
        this.shareId = shareId;
        this.shareUrl = shareUrl;
    }

}
