package um.marketsdk.android.network.connection;

import um.marketsdk.android.network.packet.OutPacket;

/**
 * Receives the outcome of a packet request named by id: success with the sent packet, failure with
 * a status and message, or the response data.
 */
public interface PacketListener{
	public void onSuccess(final OutPacket out, final int id); 
	public void onFailure(final int status, final String message, final OutPacket out, final int id);
	public void onResponse(final Object data, final int id);
}
