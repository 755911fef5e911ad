/*
 * Holds one download as a serializable bean: app name, apk and icon URLs and local paths, status,
 * byte counts and descriptive fields. The second constructor fills it from a DownloadRequest and a
 * target directory. It derives the local apk path and sets status 7 for a new download. The
 * remaining members are plain getters and setters. mDownApkPath, mDownStatus, mDownRate and
 * mDownCount are also public, so other code can change them without going through the setters.
 */
package um.marketsdk.android.downloadmanagement.downloader;

import java.io.Serializable;

/**
 * 描述:下载类的基本信息
 */
public class DownloadInfo implements Serializable{
	/**
	 * Fixed at 1, so serialized copies stay readable only while the field layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	
    private String mDownName = null;// 下载app名称
    private String mDownApkUrl = null;// 下载app下载链接
    public String mDownApkPath = null;// 下载的apk存放路径
    private String mDownIconUrl = null;// 下载app图标链接
    private String mDownIconPath = null;// 下载app图标本地路径
    public int mDownStatus = 0;// 下载状态
    private int mDownSize;// 安装包大小
    /**
     * -1 means the total size is not known yet; both constructors reset it to -1.
     */
    private int mDownTotalBytes = -1;// 总共字节
    private int mDownCurrentBytes;// 已下载字节
    private String mDownPackageName = null;// app包名
    public int mDownRate;
    private String mDownHint;// 下载提示
    public int mDownCount;// 下载量
    private String mDownVersion;// 版本号
    private int mDownElementFlag;// elementflag
    private String mDownDeveloper;
    private int mDownCommentCount;
    private int mAddDownListStyle;

    private String mDownExtend1;
    private String mDownExtend2;
    private int mDownExtend3;
    private int mDownExtend4;
    
    
	/**
	 * Fields not assigned here (size, developer, comment count, list style, extend fields) keep
	 * their Java defaults of 0 or null.
	 */
	public DownloadInfo()
	{
		this.mDownName = null;
		this.mDownApkUrl = null;
		this.mDownApkPath = null;
		this.mDownIconUrl = null;
		this.mDownIconPath = null;
		this.mDownStatus = 0;
		
		this.mDownTotalBytes = -1;
		this.mDownCurrentBytes = 0;
		this.mDownPackageName = null;
		this.mDownRate = 0;
		this.mDownHint = null;
		this.mDownCount = 0;
		this.mDownVersion = null;
		this.mDownElementFlag = 0;
		
	}

	/**
	 * request must be non-null. downPath is prefixed directly with no separator added, so it needs
	 * a trailing separator of its own.
	 */
	public DownloadInfo(DownloadRequest request ,String downPath)
	{
		this.mDownName = request.getAppName();
		this.mDownApkUrl = request.getUrl();
		// The file name is the app name plus the version, or plus the flag when there is no
		// version. For example, downPath "/sdcard/dl/" and name "Foo" give "/sdcard/dl/Foo1.2.apk"
		// with version "1.2", and "/sdcard/dl/Foo3.apk" with no version and flag 3.
		if(request.getVersion() == null)
		{
			this.mDownApkPath = downPath + request.getAppName() + request.getFlag() + ".apk";
		}
		else
		{
			this.mDownApkPath = downPath + request.getAppName() + request.getVersion()+ ".apk";
		}
		
		this.mDownIconUrl = request.getIconUrl();
		this.mDownIconPath = request.getIconPath();
		this.mDownStatus = 7;// 新建下载的初始状态
		// The size reported by the request goes into mDownSize, while mDownTotalBytes stays -1
		// until it is set separately.
		this.mDownSize = request.getSizeBytes();
		this.mDownTotalBytes = -1;
		this.mDownCurrentBytes = 0;
		this.mDownPackageName = request.getPackageName();
		this.mDownRate = request.getRate();
		this.mDownHint = request.getHint();
		this.mDownCount = request.getCount();
		this.mDownVersion = request.getVersion();
		this.mDownElementFlag = request.getFlag();
		// Developer, comment count and the four extend fields are not taken from the request and
		// remain at their defaults.
		this.mAddDownListStyle = request.getAddDownListStyle();
	}

	public int getAdddownListStyle() {
		return mAddDownListStyle;
	}

	
	public String getDownApkPath() {
		return mDownApkPath;
	}

	
	public String getDownApkUrl() {
		return mDownApkUrl;
	}

	
	public int getDownCount() {
		return mDownCount;
	}

	
	public int getDownCurrentBytes() {
		return mDownCurrentBytes;
	}

	
	public String getDownHint() {
		return mDownHint;
	}

	
	public String getDownIconPath() {
		return mDownIconPath;
	}

	
	public String getDownIconUrl() {
		return mDownIconUrl;
	}

	
	public String getDownName() {
		return mDownName;
	}

	
	public String getDownPackageName() {
		return mDownPackageName;
	}

	
	public int getDownRate() {
		return mDownRate;
	}

	
	public int getDownStatus() {
		return mDownStatus;
	}

	
	public int getDownTotalBytes() {
		return mDownTotalBytes;
	}

	
	public String getDownVersion() {
		return mDownVersion;
	}

	
	public int getDown_comment_count() {
		return mDownCommentCount;
	}

	
	public String getDown_developer() {
		return mDownDeveloper;
	}

	
	public int getDown_elementflag() {
		return mDownElementFlag;
	}

	
	public String getDown_extend1() {
		return mDownExtend1;
	}

	
	public String getDown_extend2() {
		return mDownExtend2;
	}

	
	public int getDown_extend3() {
		return mDownExtend3;
	}

	
	public int getDown_extend4() {
		return mDownExtend4;
	}

	
	public int getDownsize() {
		return mDownSize;
	}

	
	public void setAdddownListStyle(int adddownListStyle) {
		this.mAddDownListStyle = adddownListStyle;
	}

	
	public void setDownApkPath(String downApkPath) {
		this.mDownApkPath = downApkPath;
	}

	
	public void setDownApkUrl(String downApkUrl) {
		this.mDownApkUrl = downApkUrl;
	}

	
	public void setDownCount(int downCount) {
		this.mDownCount = downCount;
	}

	
	/**
	 * Byte counts are stored as int, so values above 2147483647 bytes cannot be held.
	 */
	public void setDownCurrentBytes(int downCurrentBytes) {
		this.mDownCurrentBytes = downCurrentBytes;
	}

	
	public void setDownHint(String downHint) {
		this.mDownHint = downHint;
	}

	
	public void setDownIconPath(String downIconPath) {
		this.mDownIconPath = downIconPath;
	}

	
	public void setDownIconUrl(String downIconUrl) {
		this.mDownIconUrl = downIconUrl;
	}

	
	public void setDownName(String downName) {
		this.mDownName = downName;
	}

	
	public void setDownPackageName(String downPackageName) {
		this.mDownPackageName = downPackageName;
	}

	
	public void setDownRate(int downRate) {
		this.mDownRate = downRate;
	}

	
	/**
	 * No range check is made; 7 is the value the request constructor uses for a new download.
	 */
	public void setDownStatus(int downStatus) {
		this.mDownStatus = downStatus;
	}

	
	public void setDownTotalBytes(int downTotalBytes) {
		this.mDownTotalBytes = downTotalBytes;
	}

	
	public void setDownVersion(String downVersion) {
		this.mDownVersion = downVersion;
	}

	
	public void setDown_comment_count(int down_comment_count) {
		this.mDownCommentCount = down_comment_count;
	}

	
	public void setDown_developer(String down_developer) {
		this.mDownDeveloper = down_developer;
	}

	
	public void setDown_elementflag(int down_elementflag) {
		this.mDownElementFlag = down_elementflag;
	}

	
	public void setDown_extend1(String down_extend1) {
		this.mDownExtend1 = down_extend1;
	}

	
	public void setDown_extend2(String down_extend2) {
		this.mDownExtend2 = down_extend2;
	}

	
	public void setDown_extend3(int down_extend3) {
		this.mDownExtend3 = down_extend3;
	}

	
	public void setDown_extend4(int down_extend4) {
		this.mDownExtend4 = down_extend4;
	}

	
	public void setDownsize(int downsize) {
		this.mDownSize = downsize;
	}

}
