package um.marketsdk.android.network.connection;

/**
 * 
 * APN数据库类
 * 
 */
public class ApnInfo
{
	
	/**
	 * These names make up the query projection in ApnReader, and readApn reads the columns by
	 * position, so that order must not change.
	 */
	public static String ID_COLUMN = "_id";
	public static String NAME_COLUMN = "name";
	public static String APN_COLUMN = "apn";
	public static String PROXY_COLUMN = "proxy";
	public static String PORT_COLUMN = "port";
	public static String USER_COLUMN = "user";
	public static String SERVER_COLUMN = "server";
	public static String PASSWORD_COLUMN = "password";
	public static String MMSC_COLUMN = "mmsc";
	public static String MMS_PROXY_COLUMN = "mmsproxy";
	public static String MMS_PORT_COLUMN = "mmsport";
	public static String MCC_COLUMN = "mcc";
	public static String MNC_COLUMN = "mnc";
	public static String NUMERIC_COLUMN = "numeric";
	public static String TYPE_COLUMN = "type";
	
	/**
	 * Only id, name, apn, proxy and port are kept; the other columns are read but not stored.
	 */
	private long id;
	private String name;
	private String apn;
	private String proxy;
	private int port;
	/**
	 * @param port the port to set
	 */
	public void setPort( int port )
	{
		this.port = port;
	}
	/**
	 * @param id the id to set
	 */
	public void setId( long id )
	{
		this.id = id;
	}
	/**
	 * @param name the name to set
	 */
	public void setName( String name )
	{
		this.name = name;
	}
	/**
	 * @param apn the apn to set
	 */
	public void setApn( String apn )
	{
		this.apn = apn;
	}
	/**
	 * @param proxy the proxy to set
	 */
	public void setProxy( String proxy )
	{
		this.proxy = proxy;
	}
}
