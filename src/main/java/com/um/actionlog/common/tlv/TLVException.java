/*
 * Checked exception carrying a TLV error message, plus a static helper that formats the class,
 * method and line number of the first frame of a new stack trace, or returns an empty string if
 * there is none.
 */
package com.um.actionlog.common.tlv;

public class TLVException extends Exception {
	private static final long	serialVersionUID	= 1984516350262535638L;

	public TLVException(String string) {
		super(string);
	}

    public static String getTraceInfo(){  
        StringBuffer sb = new StringBuffer();  
        StackTraceElement[] stacks = new Throwable().getStackTrace();  
        if (stacks.length > 0) {
			sb.append("\n class: ").append(stacks[0].getClassName()).append(";\n method: ").append(stacks[0].getMethodName())
					.append(";\n line number: ").append(stacks[0].getLineNumber());
		}
        return sb.toString();  
   }  
}
