/*
 * Callback contract through which the transport hands back a request's outcome: a network failure,
 * a cancellation, a complete response buffer with its byte count, or streamed chunks, plus a flag
 * that asks for asynchronous handling.
 */
package com.um.payment.network.packet;

import java.nio.ByteBuffer;

public interface InPacket {

	/**
	 * 网络出错情况下调用.
	 */
	void sendRequest(final int totalSize, final String errorReason,
			final int downloadedSize, final OutPacket originPacket);

	/**
	 * 请求取消时调用.
	 */
	void sendPacket(final OutPacket originPacket);

	/**
	 * 获得完整的响应包.
	 */
	void onResponse(final ByteBuffer stream, final int size);

	/**
	 * 部分流式下载,目前没用.
	 */
	void handleStream(final ByteBuffer stream, final String localPath,
			final boolean append, final boolean isComplete,
			final int totalDownloaded, final OutPacket originPacket);

	/**
	 * 指示是否异步处理响应.
	 */
	boolean isAsync();

}
