/*
 * Holds the id, name, APN, proxy and port taken from one telephony carriers row. The static
 * strings name the columns that PacketPolicyFactory queries, in the order its cursor indexes
 * assume.
 */
package com.um.payment.network.transport;

public class PacketPolicy {
	/**
	 * These names are static but not final, so reassigning one changes every later query
	 * projection.
	 */
	public static String idColumn = "_id";
	public static String nameColumn = "name";
	public static String apnColumn = "apn";
	public static String proxyColumn = "proxy";
	public static String portColumn = "port";
	public static String userColumn = "user";
	public static String serverColumn = "server";
	public static String passwordColumn = "password";
	public static String mmscColumn = "mmsc";
	public static String mmsProxyColumn = "mmsproxy";
	public static String mmsPortColumn = "mmsport";
	public static String mccColumn = "mcc";
	public static String mncColumn = "mnc";
	public static String numericColumn = "numeric";
	public static String typeColumn = "type";

	private String apnName;
	private String apn;
	private String proxy;

	private int port;
	private long apnId;

	public void setPort(int port) {
		this.port = port;
	}

	public void setId(long id) {
		apnId = id;
	}

	public void setName(String name) {
		this.apnName = name;
	}

	public void setApn(String apn) {
		this.apn = apn;
	}

	public void setProxy(String proxy) {
		this.proxy = proxy;
	}

}
