/*
 * Callback through which a download task reports each state change, a numeric value and the target
 * file path.
 */
package com.um.ushow.secsing;

/**
 * 下载状态监听
 *
 */
public interface SecSingDownListener {
	
	public void onDownloadEvent(int taskId, int state, int param,
			String filePath);
	
}
