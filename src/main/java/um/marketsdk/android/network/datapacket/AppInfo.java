/*
 * An app entry that extends BaseAppInfo with a title, result count, category, list position, icon,
 * summary and selection flag, plus fields that describe an installed package.
 */
package um.marketsdk.android.network.datapacket;

import android.graphics.drawable.Drawable;

import java.util.Date;

public class AppInfo extends BaseAppInfo{
    public String title = new String("");
    /**
     * Boxed, so setCount can store null and getCount then returns null.
     */
    public Integer count = 0;   // 查询结果长度
    public String category = "";
    public int position = -1;   //条目位置
    public Drawable icon = null;
    public String summary = "";
    public boolean selected = false;

    // An installed app (PackageStatsReporter)
    public String appName;
    public String packageName;
    public String versionName;
    public int versionCode;
    public Date installDate;
    public int size;

    public String getCategory() {
		return category;
	}

	/**
     * 设置结果长度
     * @param count 长度
     */
    public void setCount(Integer count) {
        this.count = count;
    }

    /**
     * 设置类型
     */
    public void setCategory(String Key) {
    	category = Key;
    }
    
    /**
     * 获取结果长度
     */
    public Integer getCount() {
        return count;
    }
    
    public void setTitle(String key){
    	title = key;
    }
}
