package com.bralenix.app.util;

/**
 * Stores each string of a strings XML file that StringXmlParser reads: its name and its text.
 */
public interface ResourceStringSink {
	/**
	 * Each call stores one string read from the file, under its name.
	 */
	void putString(String name, String value);
}
