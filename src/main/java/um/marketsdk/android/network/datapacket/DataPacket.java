/*
 * Holds one app's id, package name, version code, size and download URL, together with a status, a
 * progress value and a list of items. Outside code must use the public constructors: the first
 * sets status to 0, and the second takes status as an argument.
 */
package um.marketsdk.android.network.datapacket;

import java.util.ArrayList;

public class DataPacket {
    private String packageName = new String("");
    private int appId;
    private int versionCode;
    private int size = -1;
    private String url = new String("");
    private Integer status = new Integer(-1);
    private Integer progress = new Integer(-1);
    private ArrayList items = new ArrayList();

    /**
     * Being private, this constructor forces outside code to supply all identifying fields.
     */
    @SuppressWarnings("unused")
    private DataPacket(){
    	
    }
    
    public DataPacket(Integer appId, String packageName, Integer versionCode, Integer size, String url){
	// appId, versionCode and size are unboxed into int fields, so a null for any of them throws
	// NullPointerException.
	this.appId = appId;
	this.packageName = packageName;
	this.versionCode = versionCode;
	this.size = size;
	this.url = url;
	this.status = 0;
	// No method in this class changes progress, so it stays -1.
	this.progress = new Integer(-1);
    }    

    public DataPacket(Integer appId, String packageName, Integer versionCode, Integer size, String url, Integer status){
	this.appId = appId;
	this.packageName = packageName;
	this.versionCode = versionCode;
	this.size = size;
	this.url = url;
	this.status = status;
	this.progress = new Integer(-1);
    }
    
    public int getAppId(){
    	return appId;
    }
    
    public void setStatus(Integer status) {
        this.status = status;
    }
    
    public void setItems(ArrayList input) {
        // Stores the given list itself, not a copy, and getItems likewise returns the internal
        // list.
        this.items = input;
    }

    public String getPackageName(){
    	return packageName;
    }
    
    public int getVersionCode(){
    	return versionCode;
    }
    
    public int getSize(){
    	return size;
    }
    
    public String getUrl(){
    	return url;
    }

    public Integer getStatus() {
        return status;
    }
    
    public Integer getProgress() {
        return progress;
    }

    public ArrayList getItems() {
        return items;
    }
}
