package com.um.ushow.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/** Pinyin spelling of Chinese names (song lists sort by its first letter), through pinyin4j. */
public class PinyinUtil {
	private static PinyinUtil instance;
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private PinyinUtil() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		// Lower case with no tone marks: 中 gives "zhong".
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	public static synchronized PinyinUtil getInstance() {
		if (instance == null) {
			instance = new PinyinUtil();
		}
		return instance;
	}

	/** Chinese characters become their pinyin; other characters stay as they are. */
	public String toPinyin(String text) {
		StringBuilder sb = new StringBuilder();
		if (text == null) {
			// Null text gives an empty string.
			return "";
		}
		for (char c : text.toCharArray()) {
			String[] spellings = null;
			try {
				// Errors from pinyin4j leave the character as it is.
				spellings = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (Exception e) {
			}
			if (spellings != null && spellings.length > 0) {
				// A character with several readings takes the first one.
				sb.append(spellings[0]);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
