/*
 * One banner entry: an image address and the link reported on tap.
 */
package com.um.ushow.views;

public class BannerItem {
	/** banner图片地址 */
	public String imageUrl;
	/** 地址 */
	public String linkUrl;
	
}
