/*
 * Receives the outcome of a seat bid: a status code, the seat, the price and an extra object.
 */
package com.um.ushow.dialog;

public interface ResultCallback {

    void onResult(int error, int seatIndex, int bidPrice, Object object);
}
