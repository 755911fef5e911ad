/*
 * Mutable state for one room: a timestamp, a RoomInfo detail, label, subtitle, title, level, mode,
 * last time and a status code. The STATE_ constants give status codes from -1 to 3.
 */
package com.um.ushow.data;

public class RoomState {
	private long timeStamp;
	private RoomInfo detail;
	private String label;
	private String subtitle;
	private int mode;
	private int status;
	
	/**
	 * Status codes used by setStatus below and by RoomInfo.setGender.
	 */
	public static int STATE_NONE = -1;
	public static int STATE_IDLE = 0;	
	public static int STATE_ACTIVE = 1;
	public static int STATE_PAUSED = 2;
	public static int STATE_ENDED  = 3;
	
	private long lastTime;
	private String title;
	private int level;

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public void setDetail(RoomInfo detail) {
		this.detail = detail;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getMode() {
		return mode;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getTitle() {
		return title;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * STATE_IDLE (0) is ignored, so once status moves off its initial 0 this setter cannot return
	 * it to idle. For example, setStatus(1) followed by setStatus(0) leaves 1.
	 */
	public void setStatus(int status) {
		if (status != STATE_IDLE) {
			this.status = status;
		}
	}

	public RoomInfo getDetail() {
		return detail;
	}

	public long getLastTime() {
		return lastTime;
	}

	public int getLevel() {
		return level;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getLabel() {
		return label;
	}

	public int getStatus() {
		return status;
	}
	
}
