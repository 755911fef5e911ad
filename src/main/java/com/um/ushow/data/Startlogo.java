/*
 * Serializable record of a launch image: its id, url and the start and end times of its display
 * window, all set once by the constructor.
 */
package com.um.ushow.data;

import java.io.Serializable;

public class Startlogo implements Serializable {
	private static final long serialVersionUID = -6919461967497580387L;

	public Startlogo(int imgid, String imgurl, long btime, long etime) {
		this.imgid = imgid;
		this.imgurl = imgurl;
		this.btime = btime;
		this.etime = etime;
	}

	/** 启动图id */
	public int imgid;
	/** 启动图地址 */
	public String imgurl;
	/** 投放开始时间 */
	public long btime;
	/** 投放结束时间 */
	public long etime;
	
	@Override
	public String toString() {
		return String.format("Startlogo : id %d, imgurl %s, btime %d, etime %d", imgid, imgurl, btime, etime);
	}
}
