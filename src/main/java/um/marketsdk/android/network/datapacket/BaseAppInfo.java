/*
 * Basic app listing data kept in private fields behind getters and setters. Every field except
 * name starts with an empty string or zero.
 */
package um.marketsdk.android.network.datapacket;

public class BaseAppInfo {
	private String name;   //app名称
	private String url = "";   //app资源路径
	private float rating = 0;   //评价
	/**
	 * The boxed Integer fields accept null through their setters and return it unchanged.
	 */
	private Integer downloadCount = 0;  //下载数
	private String description = "";
	private Integer fileSize = 0;

	public void setRating(float rating) {
		this.rating = rating;
	}

	public void setDownloadCount(Integer downloadCount) {
		this.downloadCount = downloadCount;
	}

	public String getDescription() {
		return description;
	}

	public void setFileSize(Integer fileSize) {
		this.fileSize = fileSize;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Truncates toward zero, so a rating of 4.7 returns 4.
	 */
	public int getRatingValue() {
		return (int) rating;
	}

	public Integer getDownloadCount() {
		return downloadCount;
	}
	
	public Integer getFileSize() {
		return fileSize;
	}
}
