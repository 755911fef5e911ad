/*
 * Mutable pair of a name string and a value string, both set by the constructor.
 */
package com.um.ushow.data;

public class StringPair {	
	
	public String name;
	public String value;
	
	public StringPair(String nam, String val) {
		name = nam;
		value = val;
	}
	
}
