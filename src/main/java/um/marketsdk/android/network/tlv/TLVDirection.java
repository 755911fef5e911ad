package um.marketsdk.android.network.tlv;

/**
 *define the direction of TLV PACK: either uplink or downlink.
 *
 */
public enum TLVDirection
{
	/**
	 * PacketCallback parses cached element lists as TLV_DOWNCOMING.
	 */
	TLV_UPGOING, TLV_DOWNCOMING;
}
