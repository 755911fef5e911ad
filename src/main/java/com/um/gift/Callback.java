/*
 * Single callback reporting whether an operation succeeded, with an error code.
 */
package com.um.gift;

public interface Callback {
	public void onResult(boolean success, int error_code);
}
