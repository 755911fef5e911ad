package com.bralenix.app.util;

/**
 * Receives each string of a strings XML file that StringXmlParser reads: its name and its text.
 */
public interface ResourceStringListener {
	/**
	 * Each call carries one string read from the file: its name and its text.
	 */
	void onString(String name, String value);
}
