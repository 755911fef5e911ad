/*
 * Callback pair with no arguments: one for a closed dialog, one for a reset.
 */
package com.um.ushow.util;

public interface CloseDialogListener {
	public void onDialogClosed();
	public void onDialogReset();
}
