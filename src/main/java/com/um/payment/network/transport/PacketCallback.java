/*
 * Receives a request's outcome: a parsed object on success, an error code and text, or a
 * cancellation, each with a requestToken.
 */
package com.um.payment.network.transport;

import com.um.payment.network.packet.OutPacket;

public abstract interface PacketCallback {

	public abstract void onSuccess(Object object, int requestToken);

	public abstract void onNetError(int errorCode, String errorInfo, OutPacket inPacket, int requestToken);

	public abstract void onCancel(OutPacket inPacket, int requestToken);
}
