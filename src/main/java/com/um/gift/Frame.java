/*
 * Node of a singly linked frame list that holds a bitmap, a width and a format.
 */
package com.um.gift;

import android.graphics.Bitmap;

public final class Frame {
	
	public Frame(Bitmap bmp, int length, int f) {
		bitmap = bmp;
		width = length;
		format = f;
	}
	
	public int format = 0;
	public Bitmap bitmap = null;
	public int width = 0;
	public Frame next = null;
}
