/*
 * Holds one area row from AreaDatabase: its name and integer code, where code is 0 until set.
 */
package com.um.ushow.database;

public class AreaInfo {
	private String name;
	private int code = 0;
	
	public String getName() {
		return this.name;
	}
	public void setCode(int code) {
		this.code = code;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	public int getCode() {
		return this.code;
	}
}
