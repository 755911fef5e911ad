/*
 * Carries one gift message through setters: the sender's and receiver's ids and names, and the
 * gift's id, name, count and character. Only the two names and the count have getters, so the ids,
 * gift name and character can be set here but not read back through this type.
 */
package com.um.ushow.data;

/**
 * What a gift effect tells: who sent (user) how many (display num) of which gift to whom (des
 * user).
 */
public class RtfMsg {
	private long mUserID;
	private String mUserName;
	private long mDesUserID;
	private String mDesUserName;
	private int mDisplayID;
	private String mDisplayName;
	/**
	 * Starts at 0, so getmDisplayNum returns 0 rather than null before a count is set.
	 * setmDisplayNum boxes its int argument, so the field never becomes null afterwards.
	 */
	private Integer mDisplayNum = 0;
	private String mDisplayChar;

	public void setmUserID(long id) {
		mUserID = id;
	}

	public String getmUserName() {
		return mUserName;
	}

	public void setmUserName(String name) {
		mUserName = name;
	}

	public void setmDesUserID(long id) {
		mDesUserID = id;
	}

	public String getmDesUserName() {
		return mDesUserName;
	}

	public void setmDesUserName(String name) {
		mDesUserName = name;
	}

	public void setmDisplayID(int id) {
		mDisplayID = id;
	}

	public void setmDisplayName(String name) {
		mDisplayName = name;
	}

	public Integer getmDisplayNum() {
		return mDisplayNum;
	}

	public void setmDisplayNum(int num) {
		mDisplayNum = num;
	}

	public void setmDisplayChar(String c) {
		mDisplayChar = c;
	}
}
