/*
 * Serializable description of a home tab: the id and default flag are fixed in the constructor,
 * while name, style, page urls, sign and a preload flag stay mutable.
 */
package com.um.ushow.data;

import com.um.ushow.util.AppUtil;

import java.io.Serializable;

/**
 * 首页菜单 栏目列表
 * 
 */
public class TabInfo implements Serializable {
	/**
	 * Taken from AppUtil.getCurrentVersionCode() when the class loads, so a stream written under
	 * one value fails with InvalidClassException wherever the value differs.
	 */
	private static final long serialVersionUID = AppUtil.getCurrentVersionCode();

	public final int tabid;
	public String name;
	public final int iDefault;
	public int style;
	public String htmlurl;
	public String shtmlurl;
	public String sign;
	public boolean isFirstPreLoad = false;

	public TabInfo(int id, String name, int iDefault, int _style) {
		this.tabid = id;
		this.name = name;
		this.iDefault = iDefault;
		this.style = _style;
		this.isFirstPreLoad = false;
	}
	
	public void SetHtmlUrl(String url){
		this.htmlurl = url;
	}

	public void SetSHtmlUrl(String url){
		this.shtmlurl = url;
	}
	
	public void SetsSign(String sign){
		this.sign=sign;
	}
	
	@Override
	public String toString() {
		return String.format("TabInfo : id %d, name %s, iDefault %d, style %d, sign: %s", tabid, name, iDefault, style, sign);
	}
	
}
