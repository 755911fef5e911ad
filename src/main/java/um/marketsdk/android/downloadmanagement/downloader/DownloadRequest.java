/*
 * Mutable holder for one download request, filled through setters and read by
 * DownloadManagerService. checkRequest accepts it only when versionCode is at least 50 and both
 * url and packageName are non-empty. startDownload passes getFlag to status lookup and row
 * deletion, and the request itself to DownloadInfo.
 */
package um.marketsdk.android.downloadmanagement.downloader;

/**
 * @desc 下载请求
 */
public class DownloadRequest {

    // 下载APP的应用名称
    private String appName = null;
         
    // 下载APP的原始URL
    private String url = null;
        
    // 标题
    private String title = null;

    // 图标
    private String iconUrl = null;

    // 下载APP的版本号
    private int versionCode = 0;
                
    // 下载APP的包名
    private String packageName = null;
    
    private String savePath = null;
    
    // 状态
    public int state = 0;
    
    // 大小
    public int sizeBytes = 0;
    
    // 重试次数
    private int retryCount;
    
    // 下载额外信息
    private String extraInfo = null;
    
    /**
     * Value that startDownload uses to find and delete the stored row for this request.
     */
    private int flag = 0;

    // 描述, 评分, 下载量 (shown in the download list), 图标本地路径, 版本名, 加入下载列表的入口
    private String description = null;
    private int rate = 0;
    private int downloadCount = 0;
    private String iconPath = null;
    private String version = null;
    private int addDownListStyle = 0;

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the value stored by setDescription.
     */
    public String getHint() {
        return description;
    }

    /**
     * Stores the value that getRate returns.
     */
    public void setRatingValue(int rate) {
        this.rate = rate;
    }

    public int getRate() {
        return rate;
    }

    /**
     * Takes a boxed Integer and unboxes it on assignment, so passing null throws
     * NullPointerException.
     */
    public void setDownloadCount(Integer downloadCount) {
        this.downloadCount = downloadCount;
    }

    public int getCount() {
        return downloadCount;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getVersion() {
        return version;
    }

    public int getAddDownListStyle() {
        return addDownListStyle;
    }
    
    public String getAppName() {
		return appName;
	}

    public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
    
	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getUrl() {
		return url;
	}

    
    public void setState(int state) {
		this.state = state;
	}
    
	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setSizeBytes(int sizeBytes) {
		this.sizeBytes = sizeBytes;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
	
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	
	public int getVersionCode() {
		return this.versionCode;
	}
	
	public String getPackageName() {
		return this.packageName;
	}

	public int getState() {
		return this.state;
	}
	
	public String getSavePath() {
		return this.savePath;
	}
	
	public int getSizeBytes() {
		return this.sizeBytes;
	}
	
	public String getExtraInfo() {
		return this.extraInfo;
	}
	
	public int getFlag() {
		return this.flag;
	}

	public int getRetryCount() {
		return this.retryCount;
	}
}
