/*
 * Plain serializable record of a singer's name, pinyin first letter and id, with no behaviour.
 */
package com.um.ushow.data;

import java.io.Serializable;

public class Singer implements Serializable{
	private static final long serialVersionUID = 1L;
	/** 歌手名字 */
	public String singer;
	/** 拼音首字母 */
	public String firstc;
	/** 歌手ID */
	public int sid;
	
}
