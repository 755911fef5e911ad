/*
 * Serializable pairing of a singer sort type with its raw list of singers; the list stays null
 * until assigned.
 */
package com.um.ushow.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 选择音乐的时候，切换歌手搜索排序的类型
 * 
 * 
 */
public class SingerTab implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 对应的歌手排序类型 */
	public int mType;
	/** 歌手列表 */
	public ArrayList mSingerList;
}
