/*
 * Converts bytes to and from Base64 with the '+' and '/' alphabet and '=' padding, using two
 * lookup tables filled once in the static block. encode takes three bytes at a time, emits four
 * characters for each group, then pads a one- or two-byte tail. decode strips spaces, tabs, CR and
 * LF and requires a length divisible by four. It decodes every quartet but the last in a loop and
 * handles padding only in the last. Its checks return null for a bad length, a character outside
 * the alphabet, misplaced padding or nonzero leftover bits.
 */
package com.um.payment.network.util;

public final class Base642 {
	/**
	 * Indexed by character code below 128; an entry of -1 marks a character outside the alphabet,
	 * which isBase64Char relies on.
	 */
	private static final byte[] DECODE_TABLE;
	private static final char[] ENCODE_TABLE;

	static {
		// Every entry starts at -1, so only the characters filled in below count as valid.
		DECODE_TABLE = new byte[128];
		ENCODE_TABLE = new char[64];
		for (int i = 0; i < 128; i++)
			DECODE_TABLE[i] = -1;

		// Maps 'A'-'Z' to 0-25, 'a'-'z' to 26-51 and '0'-'9' to 52-61; '+' and '/' take 62 and 63.
		for (int i = 90; i >= 65; i--)
			DECODE_TABLE[i] = (byte) (i - 65);

		for (int i = 122; i >= 97; i--)
			DECODE_TABLE[i] = (byte) (i - 97 + 26);

		for (int i = 57; i >= 48; i--)
			DECODE_TABLE[i] = (byte) (i - 48 + 52);

		DECODE_TABLE[43] = 62;
		DECODE_TABLE[47] = 63;
		// ENCODE_TABLE is the exact inverse of DECODE_TABLE, so the two must change together.
		for (int i = 0; i <= 25; i++)
			ENCODE_TABLE[i] = (char) (65 + i);

		int j = 0;
		for (int i = 26; i <= 51; i++) {
			ENCODE_TABLE[i] = (char) (97 + j);
			j++;
		}

		int k = 0;
		for (int i = 52; i <= 61; i++) {
			ENCODE_TABLE[i] = (char) (48 + k);
			k++;
		}

		ENCODE_TABLE[62] = 43;
		ENCODE_TABLE[63] = 47;
	}

	// 去掉空白字符，返回剩余字符数
	private static int compactChars(char chars[]) {
		// Moves the kept characters to the front of the same array; entries past the returned
		// count are left stale, and a null array gives 0.
		int i = 0;
		if (chars != null) {
			for (int j = 0; j < chars.length; j++)
				if (!isWhitespace(chars[j]))
					chars[i++] = chars[j];

		}
		return i;
	}

	public static String encode(byte[] byteArray) {
		if (byteArray == null)
			return null;
		// This is a bit count. A remainder of 8 or 16 bits needs one padded quartet: 5 bytes give
		// 40 bits, 1 full triplet and a 16-bit remainder, so 8 characters ending in one '='.
		int byteArrayLength = byteArray.length * 8;
		if (byteArrayLength == 0)
			return "";
		int numberTriplets = byteArrayLength / 24;
		int numberQuartet = byteArrayLength % 24 == 0 ? numberTriplets
				: numberTriplets + 1;
		char encodedData[] = new char[numberQuartet * 4];
		int byteArrIdx = 0;
		int encDataIdx = 0;
		for (int i = 0; i < numberTriplets; i++) {
			byte b1 = byteArray[byteArrIdx++];
			byte b2 = byteArray[byteArrIdx++];
			byte b3 = byteArray[byteArrIdx++];
			byte lowNibble = (byte) (b2 & 15);
			byte lowBits = (byte) (b1 & 3);
			// Shifting a negative byte copies its sign bit, and XOR with 192 clears the two copied
			// high bits. For b1 = -1 (0xFF), -1 >> 2 is still 0xFF and XOR 192 gives 63. XOR with
			// 240 and 252 does the same so val2 stays in 0-15 and recvByte3 in 0-3.
			byte val1 = (b1 & 128) != 0 ? (byte) ((b1 >> 2) ^ 192) : (byte) (b1 >> 2);
			byte val2 = (b2 & 128) != 0 ? (byte) ((b2 >> 4) ^ 240) : (byte) (b2 >> 4);
			byte recvByte3 = (b3 & 128) != 0 ? (byte) ((b3 >> 6) ^ 252) : (byte) (b3 >> 6);
			encodedData[encDataIdx++] = ENCODE_TABLE[val1];
			// Shift binds tighter than OR, so the two low bits of b1 become bits 4-5 above the
			// high nibble of b2.
			encodedData[encDataIdx++] = ENCODE_TABLE[val2 | lowBits << 4];
			encodedData[encDataIdx++] = ENCODE_TABLE[recvByte3 | lowNibble << 2];
			encodedData[encDataIdx++] = ENCODE_TABLE[b3 & 63];
		}

		// One leftover byte yields two data characters and two '='; two leftover bytes yield three
		// data characters and one '='.
		if (byteArrayLength % 24 == 8) {
			byte b1 = byteArray[byteArrIdx++];
			byte lowBits = (byte) (b1 & 3);
			byte val1 = (b1 & 128) != 0 ? (byte) ((b1 >> 2) ^ 192) : (byte) (b1 >> 2);
			encodedData[encDataIdx++] = ENCODE_TABLE[val1];
			encodedData[encDataIdx++] = ENCODE_TABLE[lowBits << 4];
			encodedData[encDataIdx++] = '=';
			encodedData[encDataIdx++] = '=';
		} else if (byteArrayLength % 24 == 16) {
			byte b1 = byteArray[byteArrIdx++];
			byte b2 = byteArray[byteArrIdx++];
			byte lowNibble = (byte) (b2 & 15);
			byte lowBits = (byte) (b1 & 3);
			byte val1 = (b1 & 128) != 0 ? (byte) ((b1 >> 2) ^ 192) : (byte) (b1 >> 2);
			byte val2 = (b2 & 128) != 0 ? (byte) ((b2 >> 4) ^ 240) : (byte) (b2 >> 4);
			encodedData[encDataIdx++] = ENCODE_TABLE[val1];
			encodedData[encDataIdx++] = ENCODE_TABLE[val2 | lowBits << 4];
			encodedData[encDataIdx++] = ENCODE_TABLE[lowNibble << 2];
			encodedData[encDataIdx++] = '=';
		}
		return new String(encodedData);
	}

	private static boolean isWhitespace(char c) {
		return c == ' ' || c == '\r' || c == '\n' || c == '\t';
	}

	public static byte[] decode(String base64EncodedString) {
		if (base64EncodedString == null)
			return null;
		char encodedData[] = base64EncodedString.toCharArray();
		// toCharArray returns a fresh array, so compacting it in place leaves the caller's string
		// untouched.
		int encodedDataLength = compactChars(encodedData);
		if (encodedDataLength % 4 != 0) {
			return null;
		}
		int numberQuartet = encodedDataLength / 4;
		if (numberQuartet == 0)
			return new byte[0];
		// Sized for full quartets; when the last quartet is padded, a shorter copy is returned
		// instead of this array.
		byte decodedData[] = new byte[numberQuartet * 3];
		int encodedDataIdx = 0;
		int decodedDataIdx = 0;
		int i;
		// Each character is checked before use, so '=' in any quartet before the last returns
		// null.
		for (i = 0; i < numberQuartet - 1; i++) {
			if (!isBase64Char(encodedData[encodedDataIdx])) {
				return null;
			}
			char c1 = encodedData[encodedDataIdx++];
			if (!isBase64Char(encodedData[encodedDataIdx])) {
				return null;
			}
			char c2 = encodedData[encodedDataIdx++];
			if (!isBase64Char(encodedData[encodedDataIdx])) {
				return null;
			}
			char c3 = encodedData[encodedDataIdx++];
			if (!isBase64Char(encodedData[encodedDataIdx])) {
				return null;
			}
			char c4 = encodedData[encodedDataIdx++];
			byte b1 = DECODE_TABLE[c1];
			byte b2 = DECODE_TABLE[c2];
			byte b3 = DECODE_TABLE[c3];
			byte b4 = DECODE_TABLE[c4];
			// Four 6-bit values pack into three bytes. The first byte is b1 with the top 2 bits of
			// b2, the second is the low 4 bits of b2 with 4 bits of b3, and the third is the low 2
			// bits of b3 with b4.
			decodedData[decodedDataIdx++] = (byte) (b1 << 2 | b2 >> 4);
			decodedData[decodedDataIdx++] = (byte) ((b2 & 15) << 4
					| b3 >> 2 & 15);
			decodedData[decodedDataIdx++] = (byte) (b3 << 6 | b4);
		}
		if (!isBase64Char(encodedData[encodedDataIdx])) {
			return null;
		}
		char c1 = encodedData[encodedDataIdx++];
		if (!isBase64Char(encodedData[encodedDataIdx])) {
			return null;
		}
		char c2 = encodedData[encodedDataIdx++];
		byte b1 = DECODE_TABLE[c1];
		byte b2 = DECODE_TABLE[c2];
		char c3 = encodedData[encodedDataIdx++];
		char c4 = encodedData[encodedDataIdx++];
		if (!isBase64Char(c3) || !isBase64Char(c4)) {
			if (isPadding(c3) && isPadding(c4)) {
				// With two '=', only 8 bits carry data, so the low 4 bits of b2 must be zero.
				// Example: TQ== gives b1 19 and b2 16, and 19 << 2 | 16 >> 4 is 77.
				if ((b2 & 15) != 0)
					return null;
				// After the loop, i is numberQuartet - 1, so i * 3 bytes are already decoded and
				// decodedDataIdx equals i * 3.
				byte decodedDataCopy[] = new byte[i * 3 + 1];
				System.arraycopy(decodedData, 0, decodedDataCopy, 0, i * 3);
				decodedDataCopy[decodedDataIdx] = (byte) (b1 << 2 | b2 >> 4);
				return decodedDataCopy;
			}
			if (!isPadding(c3) && isPadding(c4)) {
				byte b3 = DECODE_TABLE[c3];
				// With one '=', only 16 bits carry data, so the low 2 bits of b3 must be zero.
				if ((b3 & 3) != 0)
					return null;
				byte decodedDataCopy[] = new byte[i * 3 + 2];
				System.arraycopy(decodedData, 0, decodedDataCopy, 0, i * 3);
				decodedDataCopy[decodedDataIdx++] = (byte) (b1 << 2 | b2 >> 4);
				decodedDataCopy[decodedDataIdx] = (byte) ((b2 & 15) << 4
						| b3 >> 2 & 15);
				return decodedDataCopy;
			}
		} else {
			byte b3 = DECODE_TABLE[c3];
			byte b4 = DECODE_TABLE[c4];
			decodedData[decodedDataIdx++] = (byte) (b1 << 2 | b2 >> 4);
			decodedData[decodedDataIdx++] = (byte) ((b2 & 15) << 4
					| b3 >> 2 & 15);
			decodedData[decodedDataIdx++] = (byte) (b3 << 6 | b4);
			return decodedData;
		}
		// A '=' in third place followed by anything other than '=' ends here with null.
		return null;
	}

	private static boolean isPadding(char c) {
		return c == '=';
	}

	private static boolean isBase64Char(char c) {
		// The bound check keeps characters of 128 and above from indexing past DECODE_TABLE.
		return c < '\200' && DECODE_TABLE[c] != -1;
	}

}
