/*
 * Base class for reply packets that carry a return code and description. Its parseBody reads
 * "rcode" and "other" and logs them together with the command. Subclasses call super.parseBody
 * first so these fields are set before their own fields are read.
 */
package com.um.ushow.tcppacket;

import java.nio.ByteBuffer;

import org.json.JSONException;

import com.um.ushow.util.LogUtil;

// 带有rcode和other返回字段的包的基类
public class StandardPacket extends InPacket {
	
	public int retCode;
	public String retDesc; // 服务器发来的描述

	public StandardPacket() {

	}

	public int getRetCode() {
		return retCode;
	}

	@Override
	protected void parseBody(ByteBuffer body) throws JSONException 
	{
		this.retCode = getInt("rcode");
		this.retDesc = getString("other");
		LogUtil.log("pktdbg", "cmd= " + getCommand() + formatRet());
	}

	public String getRetDesc() {
		return retDesc;
	}

	/**
	 * Appended to the debug log line that parseBody builds.
	 */
	public String formatRet() {
		return " StandardPacket [mRetCode=" + retCode + ", mRetDesc=" + retDesc
				+ "]";
	}

}
