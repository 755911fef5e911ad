package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the old WeChat SDK's "send a message" request.
 */
public class SendMessageToWX {
	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;

		@Override
		public int getType() {
			return 2;
		}

		/**
		 * The WeChat SDK also refuses an oversized thumbnail; this stub only checks that a page
		 * URL is present.
		 */
		@Override
		public boolean checkArgs() {
			return message != null && message.mediaObject != null && message.mediaObject.webpageUrl != null;
		}
	}
}
