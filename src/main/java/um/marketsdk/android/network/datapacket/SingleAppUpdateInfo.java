/*
 * Serializable holder for one app's update details: package name, version code and name, APK
 * download URL, and store data such as id, name, picture URL, stars, install size, developer and
 * download count. Every field starts as null, the boxed numbers included. Callers that unbox a
 * getter result must expect null until the matching setter has run.
 */
package um.marketsdk.android.network.datapacket;

import java.io.Serializable;

public class SingleAppUpdateInfo implements Serializable{
	private String mPackageName = null;
	private Integer mVersionCode;
	private String mVersionName = null;
	private String mApkDownloadUrl = null;
	
	private Integer mAppID = null;
	private String mAppName = null;
	private String mPicUrl = null;
	private Integer mStars = null;
	private Integer mInstallSize = null;
	private String mDeveloper = null;
	private Integer mDownloadTimes =null;
	
	public SingleAppUpdateInfo(){
	}
	
	/**
	 * Copies every field of rhs. All fields are String or Integer, which are immutable, so later
	 * setter calls on either object do not affect the other. A null rhs throws
	 * NullPointerException.
	 */
	public SingleAppUpdateInfo(SingleAppUpdateInfo rhs){
		this.mPackageName = rhs.mPackageName;
		this.mVersionCode = rhs.mVersionCode;
		this.mVersionName = rhs.mVersionName;
		this.mApkDownloadUrl = rhs.mApkDownloadUrl;
		this.mAppID = rhs.mAppID;
		this.mAppName = rhs.mAppName;
		this.mPicUrl = rhs.mPicUrl;
		this.mStars = rhs.mStars;
		this.mInstallSize = rhs.mInstallSize;
		this.mDeveloper = rhs.mDeveloper;
		this.mDownloadTimes = rhs.mDownloadTimes;
	}
	
	public String getApkDownloadUrl() {
		return mApkDownloadUrl;
	}
	
	public String getPackageName() {
		return mPackageName;
	}

	public Integer getVersionCode() {
		return mVersionCode;
	}

	public String getVersionName() {
		return mVersionName;
	}

	/**
	 * Accessors for the store fields keep the m prefix in their names, unlike the accessors for
	 * the first four fields.
	 */
	public Integer getmAppID() {
		return mAppID;
	}

	public String getmAppName() {
		return mAppName;
	}

	public String getmDeveloper() {
		return mDeveloper;
	}

	public Integer getmDownloadTimes() {
		return mDownloadTimes;
	}

	public Integer getmInstallSize() {
		return mInstallSize;
	}

	public String getmPicUrl() {
		return mPicUrl;
	}

	public Integer getmStars() {
		return mStars;
	}

	public void setApkDownloadUrl(String mApkDownloadUrl) {
		this.mApkDownloadUrl = mApkDownloadUrl;
	}

	public void setPackageName(String mPackageName) {
		this.mPackageName = mPackageName;
	}

	public void setVersionCode(Integer mVersionCode) {
		this.mVersionCode = mVersionCode;
	}

	public void setVersionName(String mVersionName) {
		this.mVersionName = mVersionName;
	}

	public void setmAppID(Integer mAppID) {
		this.mAppID = mAppID;
	}

	public void setmAppName(String mAppName) {
		this.mAppName = mAppName;
	}

	public void setmDeveloper(String mDeveloper) {
		this.mDeveloper = mDeveloper;
	}

	public void setmDownloadTimes(Integer mDownloadTimes) {
		this.mDownloadTimes = mDownloadTimes;
	}

	public void setmInstallSize(Integer mInstallSize) {
		this.mInstallSize = mInstallSize;
	}

	public void setmPicUrl(String mPicUrl) {
		this.mPicUrl = mPicUrl;
	}

	public void setmStars(Integer mStars) {
		this.mStars = mStars;
	}
}
