/*
 * Plain holder pairing a display string with an integer value.
 */
package com.um.ushow.pay;

public class TextValuePair {
	public String text; // 显示的文本 
	public int value; // 确定的值
	public TextValuePair(String t , int v) {
		this.text = t;
		this.value = v;
	}
}
