package com.um.statistics.util;

/**
 * The statistics part of a download report (appended to the common parameters): the kind of event
 * (1 finished, 2 failed), the label of the app (its APK name or id) and the list it was added from.
 */
public class StatisticsFormatter {
	public static String format(int kind, String label, int listStyle) {
		// Starts with &, so it can follow the common parameters directly; values go in as given.
		return "&stype=" + kind + "&label=" + label + "&liststyle=" + listStyle;
	}
}
