/*
 * Holds one row of tbl_bak, filled by ChannelCache.fromCursor; the row id stays 0 until it is set.
 */
package com.um.payment.cache;

public class ChannelEntry
{
	// 行号
	private Integer rowId = 0;

	// 备份信息
	private String bakInfo;

	public String getBakInfo()
	{
		return this.bakInfo;
	}

	public void setRowId(Integer rowId)
	{
		this.rowId = rowId;
	}

	public void setBakInfo(String bakInfo)
	{
		this.bakInfo = bakInfo;
	}
}
