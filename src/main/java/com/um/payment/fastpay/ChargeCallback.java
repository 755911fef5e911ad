package com.um.payment.fastpay;

import java.util.ArrayList;

/**
 * The answers of the SMS fast charge to its screen.
 */
public interface ChargeCallback {

	/** The SMS channels (ChargeRecord) of the order: serial 0 = listed, -2 = over the limit, -1 = failed. */
	void onChannelsResult(ArrayList list, int serial);

	/** The chosen channel's SMS: 0 = sent and reported, anything else = failed. */
	void onSmsResult(int serial);
}
