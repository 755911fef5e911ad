package com.um.ushow.statistics.tlv;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Byte helper of the TLV packs.
 */
class MusicSource {
	/** A new buffer holding a copy of length bytes of the backing array from offset on. */
	static ByteBuffer slice(ByteBuffer bb, int offset, int length) {
		// Ignores bb's position and arrayOffset, so it needs an array-backed buffer.
		return ByteBuffer.wrap(Arrays.copyOfRange(bb.array(), offset, offset + length));
	}
}
