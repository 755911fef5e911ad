/*
 * Mutable holder for one audio or video chunk: the payload with its valid length, a timestamp with
 * the span it falls in, and format details.
 */
package com.um.publish;

public final class MediaChunk {

	public int width = 0;
	public int height = 0;
	public int type = 0;
	public int length = 0;
	public byte[] data = null;
	public long timestamp = 0L;
	public long startTime = 0L;
	public long endTime = 0L;
	public int sampleRate = 0;
	public int channels = 0;
	public boolean keyFrame = false;

	public MediaChunk() {
	}
}
