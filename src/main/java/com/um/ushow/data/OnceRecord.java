package com.um.ushow.data;

/**
 * One send of an EnjoyRecord: its type, session, price, result (ok) and text.
 */
public class OnceRecord {
	public int type;
	public int session;
	public int price;
	/**
	 * The result is kept as an int, not a boolean.
	 */
	public int ok;
	public String info;
}
