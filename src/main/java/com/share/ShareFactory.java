/*
 * Maps a numeric share type to a ShareTarget: 1 and 2 both build the WeChat webpage sharer, with
 * the timeline scene off for 1 and on for 2; 3 gives Qzone and 4 gives QQ.
 */
package com.share;

import android.app.Activity;

import com.share.tencent.QqShareTarget;
import com.share.tencent.QzoneShareTarget;
import com.torletor.share.wechat.WxWebpageShare;

public class ShareFactory {
	public static ShareTarget create(Activity activity, int type,
			ShareListener listener) {
		ShareTarget target = null;
		switch (type) {
		case 1:
		case 2:
			WxWebpageShare wxShare = new WxWebpageShare(activity, listener);
			if (type == 1) {
				wxShare.setTimelineScene(false);
			} else {
				wxShare.setTimelineScene(true);
			}
			target = wxShare;
			break;
		case 3:
			target = new QzoneShareTarget(activity, listener);
			break;
		case 4:
			target = new QqShareTarget(activity, listener);
			break;
		}
		// Any other type leaves target null, so callers must check it.
		return target;
	}
}
