package stubs.device;

import android.telephony.SmsManager;

import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * Stand-in for the device's SMS service, which the test host lacks: Robolectric's SmsManager records
 * the texts sent, but divideMessage asks the missing service and throws. Here it splits a text as
 * the device does: 160 characters in one part (70 with characters outside ASCII), else parts of
 * 153 (67). Registered for every test and the start in robolectric.properties.
 */
@Implements(SmsManager.class)
public class ShadowSmsDivide extends ShadowSmsManager {

	@Implementation
	protected ArrayList<String> divideMessage(String text) {
		// This counts ASCII, unlike Android, which counts the GSM 7-bit alphabet.
		boolean ascii = text.chars().allMatch(c -> c < 128);
		int part = text.length() <= (ascii ? 160 : 70) ? text.length() : ascii ? 153 : 67;
		ArrayList<String> parts = new ArrayList<String>();
		for (int at = 0; at < text.length(); at += part) {
			parts.add(text.substring(at, Math.min(text.length(), at + part)));
		}
		return parts;
	}
}
