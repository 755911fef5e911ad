/*
 * Renders room chat messages as HTML fragments and feeds them to a WebView page that holds the
 * chat list. Each append method builds one div from message nodes, user badges, icons and styled
 * spans, wraps it in a javascript:appendItem(...) call, and queues that script on the handler as
 * message 1, either at once or after a delay. The page loaded in the constructor calls back
 * through the object registered as "android", and those calls go to the listener set with
 * setListener. destroy releases the handler and the WebView, so it has to be the last call.
 */
package com.um.ushow.room;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.um.ushow.UShowApp;
import com.um.ushow.data.ImageNode;
import com.um.ushow.data.LevelNode;
import com.um.ushow.data.LinkExNode;
import com.um.ushow.data.LinkNode;
import com.um.ushow.data.MsgNode;
import com.um.ushow.data.ParkNode;
import com.um.ushow.data.PropNode;
import com.um.ushow.data.RoomMember;
import com.um.ushow.data.SofaNode;
import com.um.ushow.data.SongNode;
import com.um.ushow.data.TextNode;
import com.um.ushow.data.UserNode;
import com.um.ushow.dialog.LuckDrawDialog;
import com.um.ushow.room.catalog.ImageLoader;
import com.um.ushow.tcppacket.UserMsgRecvPacket;
import com.ys.youshow.R;

@SuppressLint("SetJavaScriptEnabled")
public class ChatMsgProcesser {

	private WebView webView;
	
	/**
	 * Receives the page's callbacks through AndroidInterface; it stays null until setListener is
	 * called, and each callback checks for null first.
	 */
	RoomChatCallback listener;

	/**
	 * Queue for the appendItem scripts. It is null after destroy, so every append method still
	 * builds its HTML but queues nothing.
	 */
	private Handler handler;

	private Context context;

	private int maxMessages = 30;

	public ChatMsgProcesser(WebView webView) {

		// A null view is rejected at once, because the context, the clients and the page all come
		// from it.
		if (webView == null)
			throw new NullPointerException();

		this.webView = webView;
		this.context = webView.getContext();
		this.handler = new ChatMsgHandler(this, this);

		WebLinkClient client = new WebLinkClient(this, this);
		ChatWebChromeClient chromeClient = new ChatWebChromeClient(this, this);

		this.webView.setWebViewClient(client);
		// Exposes AndroidInterface to the page script under the name android; only its
		// @JavascriptInterface methods can be called from the page.
		this.webView.addJavascriptInterface(new AndroidInterface(this, this), "android");

		this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// JavaScript has to stay on: every item reaches the page as a javascript: URL, and the
		// page calls back through the interface.
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.getSettings().setLightTouchEnabled(false);
		this.webView.getSettings().setRenderPriority(WebSettings.RenderPriority.LOW);
		// Loads the page that defines the appendItem and clear functions used below.
		this.webView.loadUrl("file:///android_asset/index.html");
	}

	/**
	 * Returns a badge for VIP ids 1 and 2 only; any other id gives null. A lifeFlag of 1 picks the
	 * _life image, for example vipId 2 with lifeFlag 1 gives vip2_life.png, wrapped in a fixed
	 * link.
	 */
	private String buildVipIcon(int vipId, int lifeFlag) {

		String content = null;

		if (1 == vipId) {
			if (1 == lifeFlag) {
				content = "<a href=\"http://tovip.com\">" + "<IMG height=\"12\" width=\"23\" src=\"file:///android_asset/vip/vip1_life.png\"/>";
			} else {
				content = "<a href=\"http://tovip.com\">" + "<IMG height=\"12\" width=\"23\" src=\"file:///android_asset/vip/vip1.png\"/>";
			}

		} else if (2 == vipId) {
			if (1 == lifeFlag) {
				content = "<a href=\"http://tovip.com\">" + "<IMG height=\"12\" width=\"23\" src=\"file:///android_asset/vip/vip2_life.png\"/>";
			} else {
				content = "<a href=\"http://tovip.com\">" + "<IMG height=\"12\" width=\"23\" src=\"file:///android_asset/vip/vip2.png\"/>";
			}
		}

		// The closing tag is added only when an icon was chosen, so callers can append the result
		// or skip a null.
		if (content != null)
			content += "</a>";

		return content;
	}

	/**
	 * Wraps content in a span with class android_content and the given attribute text, such as a
	 * style. A null buffer or null content adds nothing. With checkEmotion set, content that
	 * contains '<' is dropped entirely, so "a<b" adds nothing. Content is not encoded here, so
	 * callers encode it first where needed.
	 */
	public static void appendSpan(StringBuffer buffer, String content, String script, boolean checkEmotion) {

		if (buffer == null || content == null)
			return;

		if (checkEmotion && !isPlainText(content))
			return;

		buffer.append("<span class='android_content' " + script + " >" + content + "</span>");
	}

	/**
	 * True when any UserNode in the packet is the logged-in user; appendMessage uses this to
	 * choose the pink #FF1493 style for the user's own lines.
	 */
	private boolean containsSelf(UserMsgRecvPacket packet) {

		for (int i = 0, size = packet.getRoomMsg().items.size(); i < size; i++) {

			MsgNode info = (MsgNode) packet.getRoomMsg().items.get(i);
			if (info instanceof UserNode) {
				if (((UserNode) info).member.mUserId == UShowApp.getInstance().getUid())
					return true;
			}
		}

		return false;
	}

	/**
	 * Null or empty counts as plain text; otherwise any '<' marks the text as markup.
	 */
	public static boolean isPlainText(String text) {
		return TextUtils.isEmpty(text) || !text.contains("<");
	}

	private static String encodeText(String text) {
		return text == null ? null : TextUtils.htmlEncode(text);
	}
	
	/**
	 * Stops at the first ParkNode; hasSofaNode below does the same for SofaNode, and together they
	 * decide whether appendMessage adds a price footer.
	 */
	private boolean hasParkNode(UserMsgRecvPacket packet) {

		boolean result = false;

		MsgNode info = null;
		for (int i = 0, size = packet.getRoomMsg().items.size(); i < size; i++) {

			info = (MsgNode) packet.getRoomMsg().items.get(i);

			if (info instanceof ParkNode) {
				result = true;
				break;
			}

		}

		return result;
	}

	private boolean hasSofaNode(UserMsgRecvPacket packet) {

		boolean result = false;

		MsgNode info = null;
		for (int i = 0, size = packet.getRoomMsg().items.size(); i < size; i++) {

			info = (MsgNode) packet.getRoomMsg().items.get(i);

			if (info instanceof SofaNode) {
				result = true;
				break;
			}
		}

		return result;
	}

	/**
	 * Drops pending handler messages with code 0 and calls the page's clear function.
	 */
	public void clear2() {

		this.handler.removeMessages(0);

		this.webView.loadUrl("javascript:clear()");
	}

	/**
	 * Appends a prop image and its caption. The packet's message type picks the image size, the
	 * link and the caption, and self picks the caption colour.
	 */
	public void appendPropItem(PropNode node, StringBuffer buffer, UserMsgRecvPacket packet, boolean self) {

		String content = encodeText(node.name);
		int width = 32;
		int height = 32;

		if (4 == packet.getMsgType()) {

			width = 90;
			height = 60;

			content = "";
			buffer.append("<a href=\"http://tocar.com" + node.id + "\">");
		} else {
			
			// Other types caption the name with the count, so "Rose" with count 3 gives "Rose x3".
			content += (" x" + node.count);
			
			// 抓娃娃
			if (16 == packet.getMsgType()) {
				width = 19;
				height = 20;
			    
			}
		}
		
		// 抓娃娃
		if (16 == packet.getMsgType()) {
		    // Type 16 always uses the fixed-size local claw image instead of the prop's own URL.
		    buffer.append("<IMG height=\"22\" width=\"21\" src=\"file:///android_asset/claw.png\"/>");
		} else {
	        // Prefers the locally cached file and falls back to the remote URL when the cache
	        // returns null or an empty path.
	        String url = ImageLoader.getCachedFilePath(node.url);
		    buffer.append("<IMG height=\"" + height + "\" width=\"" + width + "\" src=\"" + encodeText((url != null && url.length() > 0) ? url : node.url) + "\">");
		}

		// A width of 90 is set only in the type 4 branch, so this closes exactly the anchor opened
		// there.
		if (90 == width)
			buffer.append("</a>");

		if (self)
			appendSpan(buffer, content, "style='font-size:14px;color:#FF1493'", false);
		else
			appendSpan(buffer, content, "style='font-size:14px;color:#FFFFFF'", false);
	}

    public void appendWhisper(RoomMember from, RoomMember to, String msg) {
        // Newlines are removed so the message stays on one line inside the single-line script
        // string.
        msg = msg.replaceAll("\n", "");
        StringBuffer content = new StringBuffer();
        content.append("<div class='android_item_div' style='font-size:14px;color:#f0efef'>");
        
        // 系统标志
        if (1 == from.mTitleId) {
            content.append("<IMG height=\"17\" width=\"17\" src=\"file:///android_asset/roomTopIcon.png\"/>");
        }
        
        // vip
        String vipIcon = buildVipIcon(from.mVipId, from.vipType);
        if (vipIcon != null)
            content.append(vipIcon);
        if(from.mVipId > 0)
            appendSpan(content, " ", "style='font-size:14px;color:#FFFFFF'", false);

        // from name
        if (from.mUserId == UShowApp.getInstance().getUid()) {
            appendSpan(content, context.getString(R.string.me), "style='font-size:14px;color:#FFFFFF'", false);
        } else {
            // Other users become anchors whose android_user_id and android_user_type attributes
            // carry the id and type. String.valueOf turns a null nickname into "null" before it is
            // encoded.
            content.append("<a href='javascript:' class='android_from person' android_user_id='" 
                    + from.mUserId + "' android_user_type='" + from.mUserType + "'>"
                    + TextUtils.htmlEncode(String.valueOf(from.mNickName)) + "</a>");
        }
        
        // to
        if (to != null && to.mUserId != 0) {
            content.append(context.getString(R.string.to));

            // 系统标志
            if (1 == to.mTitleId) {
                content.append("<IMG height=\"16\" width=\"16\" src=\"file:///android_asset/roomTopIcon.png\"/>");
            }

            // vip
            String vip = buildVipIcon(to.mVipId, to.vipType);
            if (vip != null)
                content.append(vip);
            if (to.mVipId > 0)
                appendSpan(content, " ", "style='font-size:14px;color:#FFFFFF'", false);

            // name
            if (to.mUserId == UShowApp.getInstance().getUid()) {
                appendSpan(content, context.getString(R.string.me), "style='font-size:14px;color:#FFFFFF'", false);
            } else {
                content.append("<a href='javascript:' class='android_to person' android_user_id='" 
                        + to.mUserId + "' android_user_type='" + to.mUserType + "'>"
                        + TextUtils.htmlEncode(String.valueOf(to.mNickName)) + "</a>");
            }
        }
        
        // say
        content.append(context.getString(R.string.say));
        
        // message
        EmoticonUtil.formatMessage(context, content, msg, "style='font-size:14px;color:#FF1493'");
        

        content.append("</div>");

        // Double quotes become single quotes so the HTML fits inside the double-quoted JavaScript
        // string argument.
        String script = "javascript:appendItem(\"" + content.toString().replace('"', '\'') + "\")";

        if (this.handler != null) {
          Message message = this.handler.obtainMessage(1);
          message.obj = script;
          // Whisper items are delivered 300 ms after being queued.
          this.handler.sendMessageDelayed(message, 300);
        }
    }

	/**
	 * Styles one text node. For types 1, 2 and 15, only the last item goes through emoticon
	 * formatting. Earlier text goes in without encoding and is dropped if it contains '<'. All
	 * other types are HTML-encoded before the span is added.
	 */
	public void appendTextNode(TextNode node, StringBuffer buffer, UserMsgRecvPacket packet, boolean self, int index, int size) {

		if (1 == packet.getMsgType() || 2 == packet.getMsgType()
				|| 15 == packet.getMsgType()) {
			if (index == size - 1) {
				node.txt = node.txt.replaceAll("\n", "");
				if (self)
					EmoticonUtil.formatMessage(context, buffer, node.txt, "style='font-size:14px;color:#FF1493'");
				else
					EmoticonUtil.formatMessage(context, buffer, node.txt, "style='font-size:14px;color:#FFFFFF'");
			} else {
				if (self)
					appendSpan(buffer, node.txt, "style='font-size:14px;color:#FF1493'", true);
				else
					appendSpan(buffer, node.txt, "style='font-size:14px;color:#FFFFFF'", true);
			}

		} else if (14 == packet.getMsgType()) {
			// Type 14, which the code marks as a room notice, is always pink.
			appendSpan(buffer, encodeText(node.txt), "style='font-size:14px;color:#FF1493'", false);
		} else if (3 == packet.getMsgType() || 13 == packet.getMsgType()) {
			// Types 3 and 13 show other users' text in blue #34BAFF instead of white.
			if (self)
				appendSpan(buffer, encodeText(node.txt), "style='font-size:14px;color:#FF1493'", false);
			else
				appendSpan(buffer, encodeText(node.txt), "style='font-size:14px;color:#34BAFF'", false);
		} else {
			if (self)
				appendSpan(buffer, encodeText(node.txt), "style='font-size:14px;color:#FF1493'", false);
			else
				appendSpan(buffer, encodeText(node.txt), "style='font-size:14px;color:#FFFFFF'", false);
		}
	}

	public void appendUserNode(UserNode node, StringBuffer buffer, UserMsgRecvPacket packet) {
        
	    // Refreshes the stored nickname of the logged-in user from the packet's data.
	    if (node.member.mUserId == UShowApp.getInstance().getUid()) {
	        UShowApp.getInstance().getUserInfo().setNickname(node.member.mNickName);
	    }

		// 系统标志
		if (1 == node.member.mTitleId) {
			buffer.append("<IMG height=\"17\" width=\"17\" src=\"file:///android_asset/roomTopIcon.png\"/>");
		}

		String vipIcon = buildVipIcon(node.member.mVipId, node.member.vipType);
		if (vipIcon != null)
			buffer.append(vipIcon);

		if(node.member.mVipId > 0)
			appendSpan(buffer, " ", "style='font-size:14px;color:#FFFFFF'", false);
		
		if (node.member.mUserId == UShowApp.getInstance().getUid()) {

			// Type 16 shows the user's own name as my_self; every other type uses your_self.
			if (16 == packet.getMsgType())
				appendSpan(buffer, context.getString(R.string.my_self), "style='font-size:14px;color:#FFFFFF'", false);
			else
				appendSpan(buffer, context.getString(R.string.your_self), "style='font-size:14px;color:#FFFFFF'", false);
		} else {

			// An empty nickname is replaced by the user id and written back into the node, so user
			// 1234 shows as "1234".
			if (node.member.mNickName == null || node.member.mNickName.length() < 1)
				node.member.mNickName = "" + node.member.mUserId;

			buffer.append("<a href='javascript:' class='android_from person' android_user_id='" + node.member.mUserId + "' android_user_type='"
					+ node.member.mUserType + "'>" + TextUtils.htmlEncode(node.member.mNickName) + "</a>");
		}
	}

	public void setListener(RoomChatCallback listener) {
        this.listener = listener;
    }

    /**
     * Turns one received packet into one chat item. It handles the type 21 layout or a per-node
     * loop, then adds an optional price-and-link footer when sofa or park nodes are present, and
     * queues the script without delay.
     */
    public void appendMessage(UserMsgRecvPacket packet, RoomMember target, boolean couldAddItem) {

		if (packet == null || packet.getRoomMsg() == null)
			return;

		boolean self = containsSelf(packet);

		StringBuffer content = new StringBuffer();
		content.append("<div class='android_item_div' style='font-size:14px;color:#f0efef'>");

		int size = packet.getRoomMsg().items.size();

		UShowApp.getInstance().getUid();

		// 房间公告
		if (14 == packet.getMsgType())
			appendSpan(content, context.getString(R.string.room_notice), "style='font-size:14px;color:#FF1493'", false);

		int amount = 0;
		int itemId = -1;

		// 中奖消息
		if (21 == packet.getMsgType()) {

			appendSpan(content, context.getString(R.string.lottery_info), "style='font-size:14px;color:#34BAFF'", false);
			appendSpan(content, context.getString(R.string.congratulations), "style='font-size:14px;color:#FFFFFF'", false);
			appendUserNode((UserNode) LuckDrawDialog.findSecondUserNode(packet.getRoomMsg()), content, packet);
			appendSpan(content, context.getString(R.string.got), "style='font-size:14px;color:#FFFFFF'", false);
			appendUserNode((UserNode) LuckDrawDialog.findUserNode(packet.getRoomMsg()), content, packet);
			appendSpan(content, context.getString(R.string.sponsored), "style='font-size:14px;color:#FFFFFF'", false);

			PropNode pDto = LuckDrawDialog.findPropNode(packet.getRoomMsg());
			appendPropItem(pDto, content, packet, self);

			// The discount line with the prop's pawCount is added only when the caller passes
			// couldAddItem.
			if (couldAddItem)
				appendSpan(content, String.format(context.getString(R.string.discount_coins_format), pDto.pawCount), "style='font-size:14px;color:#FFFFFF'",
						false);

		} else {
			MsgNode info = null;
			// Dispatches each item by node type in packet order; node types not listed here add
			// nothing.
			for (int i = 0; i < size; i++) {

				info = (MsgNode) packet.getRoomMsg().items.get(i);

				if (info instanceof UserNode) {
					appendUserNode((UserNode) info, content, packet);
				} else if (info instanceof TextNode) {
					appendTextNode((TextNode) info, content, packet, self, i, size);
				} else if (info instanceof SongNode) {
					appendSpan(content, encodeText(((SongNode) info).songDesc), "style='font-size:14px;color:#34BAFF'", false);
				} else if (info instanceof PropNode) {
					appendPropItem((PropNode) info, content, packet, self);
				} else if (info instanceof LinkNode) {

					LinkNode linkDto = (LinkNode) info;
					content.append(encodeText(linkDto.name));
					content.append("<IMG src=\"" + encodeText(linkDto.url) + "\">");

				}
				else if (info instanceof LinkExNode) {
					LinkExNode link = (LinkExNode) info;
					appendAnchor(content, link.androidUrl, link.txt, link.annId);
				}
				else if (info instanceof LevelNode) {

					LevelNode levelNode = (LevelNode) info;
					// Level type 1 and type 2 pick different icon sets named by level number, so
					// type 1 at level 5 loads icon_richelv_5.png.
					if (1 == levelNode.type) {

						content.append("<IMG height=\"15\" width=\"36\" src=\"file:///android_asset/icon_richelv/icon_richelv_" + levelNode.level + ".png\"/>");

					} else if (2 == levelNode.type) {

					    content.append("<IMG height=\"15\" width=\"17\" src=\"file:///android_asset/icon_anchorlv/icon_anchorlv_" + levelNode.level + ".png\"/>");
					}
				} else if (info instanceof ImageNode) {
					ImageNode image = (ImageNode) info;
					content.append("<IMG height=\"90\" width=\"60\" src=\"" + encodeText(image.url) + "\"/>");
				} else if (info instanceof SofaNode) {
					// Sofa and park nodes add no markup. They only record a price and an id for
					// the footer below, and a later node overwrites an earlier one.
					SofaNode sofaNode = (SofaNode) info;
					amount = sofaNode.price;
					itemId = sofaNode.sofaId;
				} else if (info instanceof ParkNode) {
					ParkNode parkNode = (ParkNode) info;
					amount = parkNode.price;
					itemId = parkNode.parkingId;
				}
			}
		}

		// The footer check runs after both branches. After the type 21 branch, amount stays 0 and
		// itemId stays -1.
		boolean containsPark = hasParkNode(packet);
		boolean containsSofa = hasSofaNode(packet);

		if (containsPark || containsSofa) {

			String script = null;

			if (self)
				script = "style='font-size:14px;color:#FF1493'";
			else
				script = "style='font-size:14px;color:#FFFFFF'";

			appendSpan(content, String.format(context.getString(R.string.cost_coins_format), amount), script, false);

			String action = context.getString(R.string.take_a_look);
			// Types 7 and 8 use the go_onlookers wording instead of take_a_look.
			if (7 == packet.getMsgType() || 8 == packet.getMsgType())
				action = context.getString(R.string.go_onlookers);

			String link = "http://showparking.com";
			if (containsSofa)
				link = "http://showsofa.com";

			if (itemId != -1)
				link += itemId;
			appendAnchor(content, link, action, 0);
		}

		content.append("</div>");

		// Backslashes are doubled first and double quotes then become single quotes, so src="a\b"
		// is sent as src='a\\b' inside the JavaScript string.
		String script = "javascript:appendItem(\"" + content.toString().replace("\\", "\\\\").replace('"', '\'') + "\")";

		if (this.handler != null) {
			Message message = this.handler.obtainMessage(1);
			message.obj = script;
			this.handler.sendMessage(message);
		}
	}

	/**
	 * Queues a blue item made of optional raw HTML followed by an encoded green link. The link is
	 * added only when both url and txt are non-null, and the item is delayed 300 ms.
	 */
	public void appendLink(String content1, String url, String txt) {

		StringBuffer content = new StringBuffer();
		content.append("<div class='android_item_div' style='font-size:14px;color:#20AEE9'>");

		if (content1 != null)
			content.append(content1);

		if (url != null && txt != null)
			content.append("<a href= \"" + encodeText(url) + "\"class=\"link\" style='font-size:14px;color:#6ec671'>" + encodeText(txt) + "</a> ");

		content.append("</div>");

		String script = "javascript:appendItem(\"" + content.toString().replace('"', '\'') + "\")";

		if (this.handler != null) {
			Message message = this.handler.obtainMessage(1);
			message.obj = script;
			this.handler.sendMessageDelayed(message, 300);
		}
	}

	/**
	 * Adds an encoded green link. A non-zero annId is glued onto the URL, so url "x?" with annId 3
	 * gives href "x?AnnId=3"; a zero annId leaves the URL as it is.
	 */
	public void appendAnchor(StringBuffer content, String url, String txt, int annId) {

		if (content == null || txt == null)
			return;

		if (url == null || txt == null)
			return;
		if (annId != 0)
			content.append("<a href= \"" + encodeText(url) + "AnnId=" + annId + "\"class=\"link\" style='font-size:14px;color:#6ec671'>" + encodeText(txt) + "</a> ");
		else
			content.append("<a href= \"" + encodeText(url) + "\"class=\"link\" style='font-size:14px;color:#6ec671'>" + encodeText(txt) + "</a> ");
	}

	/**
	 * Cancels queued appendItem scripts and drops the handler, so later appends queue nothing. It
	 * then tears down the WebView, after which pause, resume and getWebView no longer have a view.
	 */
	public void destroy() {

		if (this.handler != null) {
			this.handler.removeMessages(1);
			this.handler = null;
		}

		this.webView.setVisibility(View.GONE);
		this.webView.removeAllViews();
		this.webView.clearCache(true);
		this.webView.destroy();
		this.webView = null;
	}

	public void pause() {
		webView.onPause();
	}

	public void resume() {
		webView.onResume();
	}

	public WebView getWebView() {
		return this.webView;
	}

	public void appendSpacer() {
		StringBuffer content = new StringBuffer();
		content.append("<div class='android_item_div' style='font-size:1px;color:#f0efef'>");
		content.append(" ");
		content.append("</div>");

		String script = "javascript:appendItem(\"" + content.toString().replace('"', '\'') + "\")";

		if (this.handler != null) {
			Message message = this.handler.obtainMessage(1);
			message.obj = script;
			// Delayed 500 ms, longer than the 300 ms used for whisper and link items, so a spacer
			// queued together with them is delivered after them.
			this.handler.sendMessageDelayed(message, 500);
		}
	}

	/**
	 * Object injected into the page as "android". Its methods run on a WebView background thread,
	 * not on the UI thread.
	 */
	public static class AndroidInterface {

		final ChatMsgProcesser processer;
		ChatMsgProcesser mMsgProcesser;

		public AndroidInterface(ChatMsgProcesser processer, ChatMsgProcesser msgProcesser) {
			this.processer = processer;
			this.mMsgProcesser = msgProcesser;
		}

		@JavascriptInterface
		public void onReady() {
			// When the page reports ready, this calls the listener's onClose.
			if (processer.listener != null)
				processer.listener.onClose();
		}

		@JavascriptInterface
		public void personClick(int userId, int userType, String nickName, String txt) {
			if (processer.listener != null) {
				RoomMember to = new RoomMember();
				to.mUserId = userId;
				to.mUserType = userType;
				to.mNickName = nickName;
				processer.listener.onChatTo(to, txt);
			}
		}
	}
}
