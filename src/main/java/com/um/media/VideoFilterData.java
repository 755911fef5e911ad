/*
 * Carries a video frame between processing steps in public fields that callers fill in and read
 * directly: input and output buffers, their formats and sizes, mirror and rotation settings, and
 * cropping values.
 */
package com.um.media;

public class VideoFilterData 
{
	public int mirror 			= 0;
	public int degree 			= 0;
	public int degreeDelta		= 0;
				
	public byte[] inBuf			= null;
	public int[] inIntBuf		= null;
	public int inFormat			= 0;
	public int inWidth			= 0;
	public int inStride			= 0;
	public int inHeight			= 0;
				
	public byte[] outBuf 		= null;
	public int[] outIntBuf		= null;
	public int outFormat 		= 0;
	public int outWidth  		= 0;
	public int outHeight 		= 0;
	public int outHStretch		= 0;
				
	public int cropHeight		= 0;
	/**
	 * The two crop deltas start at Integer.MAX_VALUE, while every other field starts at zero or
	 * null.
	 */
	public int cropHDelta 		= Integer.MAX_VALUE;
	public int cropWidth 		= 0;
	public int cropWDelta  		= Integer.MAX_VALUE;
}
