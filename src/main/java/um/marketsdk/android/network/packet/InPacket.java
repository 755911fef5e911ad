package um.marketsdk.android.network.packet;

import android.content.Context;

import java.nio.ByteBuffer;

/**
 * Callback side of one request: onReceive gets the response bytes, onSend the OUT packet that was
 * sent, onFailure the HTTP code and message of a failed exchange.
 */
public interface InPacket {
	/**
	 * whether this IN packet is enabled
	 */
	public boolean isEnabled();

	/**
	 * called with the received response data
	 * 
	 * @param inputBuffer
	 * @param inputLength
	 */
	public void onReceive(Context context, ByteBuffer inputBuffer, int inputLength);

	/**
	 * called to store the input buffer under the file name "packetName"
	 * 
	 * @param inputBuffer
	 * @param packetName
	 * @param storeIt
	 */
	public void onStore(ByteBuffer inputBuffer, String packetName, boolean storeIt, boolean needNotification,
			int restartFlag, OutPacket outPacket);

	/**
	 * called when the OUT packet has been sent successfully
	 */
	public void onSend(OutPacket opt);

	/**
	 * called on a HTTP error with the HTTP code(the error code) and error message
	 * 
	 * @param httpCode
	 * @param httpMessage
	 * @param transactionId
	 */
	public void onFailure(int httpCode, String httpMessage, int transactionId, OutPacket outPacket);
}
