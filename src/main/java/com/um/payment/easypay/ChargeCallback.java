/*
 * Result callback; callers shown here pass null, then a code such as -3, then a message.
 */
package com.um.payment.easypay;

public interface ChargeCallback {
   public void onResult(String message, int code, String message2);
}
