/*
 * Plain data holder for one analytics row, matching the six non-key columns of the user table.
 * RecordStore fills it and reads it field by field.
 */
package com.um.analytics.model;

public class Record {

	/**
	 * Numeric fields default to zero, and a zero control time makes AnalyticsManager merge the
	 * record by control type instead of inserting it.
	 */
	private int controlTime = 0;
	private int controlType = 0;
	private int count = 0;
	private int allTime = 0;
	private int position = 0;
	/**
	 * Null until set, and stored in the TEXT resource column.
	 */
	private String resource = null;
	
	public int getControlTime() {
		return controlTime;
	}
	public void setControlTime(int controlTime) {
		this.controlTime = controlTime;
	}
	public void setResource(String resource) {
		this.resource = resource;
	}
	public int getControlType() {
		return controlType;
	}
	public void setControlType(int controlType) {
		this.controlType = controlType;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public int getAllTime() {
		return allTime;
	}
	public void setAllTime(int allTime) {
		this.allTime = allTime;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public String getResource() {
		return resource;
	}
}
