package um.marketsdk.android.network.tlv;

/**
 *defined different Data source, 1.SDK APP Market (default) use TDS_APP_MARKET, 2.Game Assistant use TDS_GAME_ASSISTANT 
 *
 */
public enum TLVDataSource
{
	TDS_APP_MARKET(0x00), // default
	TDS_GAME_ASSISTANT(0x01);
	
	/**
	 * Each data source's numeric code.
	 */
	private final int value;
	TLVDataSource(int value)
	{
		this.value = value;
	}
}
