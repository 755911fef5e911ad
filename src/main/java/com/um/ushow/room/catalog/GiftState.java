/*
 * Holds the room's gift catalog state and the requests that fill it: gift tabs built from the
 * present list, a trailing bag tab, pay type items, emoticon config and start logos. Each request
 * goes through mRequestSender with an op code that comes back to onResponse, or on failure to
 * onStatus, which posts a delayed message of the same op to handler so GiftMessageCallback can
 * retry. In-flight flags and retry counts are shared with that callback, and refreshGifts and
 * refreshRoom reset the counts. Results reach the UI as broadcasts, and timestamps and start logos
 * persist in SharedPreferences.
 */
package com.um.ushow.room.catalog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import com.um.ushow.UShowApp;
import com.um.ushow.api.ApiRequester;
import com.um.ushow.api.PacketCallback;
import com.um.ushow.data.ChargeItem;
import com.um.ushow.data.EmoticonInfo;
import com.um.ushow.data.Family;
import com.um.ushow.data.GiftInPage;
import com.um.ushow.data.GiftInfo;
import com.um.ushow.data.GiftType;
import com.um.ushow.data.PropNode;
import com.um.ushow.data.Startlogo;
import com.um.ushow.data.UserInfo;
import com.um.ushow.httppacket.GlobalConfigParser;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.httppacket.PayTypePacket;
import com.um.ushow.httppacket.SecSingCfgParser;
import com.um.ushow.pay.GiftSender;
import com.um.ushow.pay.PayOrderQueue;
import com.um.ushow.room.EmoticonUtil;
import com.um.ushow.room.gift.GiftPage;
import com.um.ushow.util.FileUtil;
import com.um.ushow.util.ImageWorker;
import com.ys.youshow.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GiftState implements PacketCallback {
	/**
	 * Shared with GiftMessageCallback, which calls requestUserBag on it directly when retrying the
	 * bag.
	 */
	ApiRequester mRequestSender;
	private Context mContext;
	private GlobalConfigParser globalConfig;
	private SecSingCfgParser secSingConfig;
	public long presentStamp;
	public long chargeListStamp;
	public long startLogoStamp;
	public long expressionTimeStamp;
	public long serverTime;

	/**
	 * Id of the in-flight expression request, 0 when none; requestConfig sends only while it is 0,
	 * and the 1012 response and cancelRequests reset it.
	 */
	private int configRequestId;
	private int giftRequestId;
	private int bagRequestId;
	private int roomRequestId;
	public List propTypes = null;
	public String roomTitle = "";
	public GiftPage currentTab = null;
	public GiftPage bagTab = null;
	/**
	 * GiftPage list rebuilt from each gift list response; the bag tab, when present, is kept as
	 * the last entry.
	 */
	public ArrayList tabs = new ArrayList();
	public PayOrderQueue payManager;
	/** The customer service notice ("kefu") of the last pay type list, added to the pay screens' failure messages. */
	public String notice;
	/**
	 * While true, the matching request method sends nothing; cleared on response, on the retry
	 * message and in cancelRequests.
	 */
	boolean bagRequesting = false;
	boolean giftRequesting = false;

	boolean roomRequesting = false;
	private boolean startLogoRequesting = false;

	public boolean refreshing = false;

	/**
	 * Read by GiftMessageCallback: each request gets at most two retries until refreshRoom or
	 * refreshGifts sets its count back to 0.
	 */
	int roomRetryCount = 0;
	int giftRetryCount = 0;
	int bagRetryCount = 0;

	private int pendingCount = 0;

	public List startLogos = new ArrayList();
	Handler handler = null;

	public GiftState(Context context) {
		// Handler(Callback) binds to the calling thread's Looper, so retry messages run on that
		// thread, which must have one.
		handler = new Handler(new GiftMessageCallback(this));
		this.mContext = context;
		this.mRequestSender = UShowApp.getInstance().getRequestManager();
		payManager = new PayOrderQueue(this.mContext);
		GiftSender.getInstance(this.mContext);
	}

	/**
	 * Result codes used: 0 when gift list retries run out, 1 after a gift list response, 2 after
	 * the bag tab is replaced, category 29 gifts are refilled, or addGift. Node extras are added
	 * only when a node is given.
	 */
	void sendGiftResult(PropNode currentNode, int success) {
		Intent intent = new Intent();
		intent.setAction("gift_download_callback");
		intent.putExtra("result", success);
		if (null != currentNode) {
			intent.putExtra("limitnum", currentNode.limitNum);
			intent.putExtra("giftid", currentNode.id);
			intent.putExtra("classify", currentNode.classify);
		}
		mContext.sendBroadcast(intent);
	}

	/**
	 * Looks only in tabs whose category id equals the node's classify and skips bag entries, so a
	 * bag copy with the same id is never returned; null if nothing matches.
	 */
	private GiftInfo findGiftInTabs(PropNode currentNode) {
		GiftInfo gift = null;
		if (tabs != null && tabs.size() > 0) {
			for (int i = 0; i < tabs.size(); i++) {
				if (tabs.get(i) != null
						&& currentNode.classify == ((GiftPage) tabs.get(i)).category.giftId
						&& ((GiftPage) tabs.get(i)).gifts != null
						&& ((GiftPage) tabs.get(i)).gifts.size() > 0) {
					for (int j = 0; j < ((GiftPage) tabs.get(i)).gifts.size(); j++) {
						if (!((GiftInfo) ((GiftPage) tabs.get(i)).gifts
								.get(j)).mbagflag) {
							if (((GiftInfo) ((GiftPage) tabs.get(i)).gifts
									.get(j)).getmId() == currentNode.id) {
								return (GiftInfo) ((GiftPage) tabs.get(i)).gifts
										.get(j);
							}
						}
					}
				}
			}
		}
		return gift;
	}

	/**
	 * refreshing is set even when a request is already in flight; the flag stops a second call
	 * from sending a duplicate.
	 */
	final void requestGiftList() {
		refreshing = true;
		if (!giftRequesting) {
			giftRequestId = mRequestSender.requestPresentList(0, 1, this,
					1010);
			giftRequesting = true;
		}
	}

	private void requestConfig() {
		if (configRequestId == 0) {
			configRequestId = mRequestSender.requestExpression(this,
					1012);
		}
	}

	/**
	 * The response (op 88) fills propTypes, roomTitle and notice.
	 */
	final void requestRoom() {
		if (!this.roomRequesting) {
			this.roomRequestId = this.mRequestSender.requestPayTypeList(this,
					88,
					"2,3,4,6,17,18,20,21,22,24,25,26,28,29,30,-1");
			this.roomRequesting = true;
		}
	}

	/**
	 * Unlike findGiftInTabs, scans every tab, the bag tab included, and returns the first gift
	 * with the id, or null.
	 */
	public GiftInfo findGiftById(int id) {
		GiftInfo gift = null;
		if (tabs != null && tabs.size() > 0) {
			for (int i = 0; i < tabs.size(); i++) {
				if (tabs.get(i) != null
						&& ((GiftPage) tabs.get(i)).gifts != null
						&& ((GiftPage) tabs.get(i)).gifts.size() > 0) {
					for (int j = 0; j < ((GiftPage) tabs.get(i)).gifts.size(); j++) {
						if (((GiftInfo) ((GiftPage) tabs.get(i)).gifts.get(j))
								.getmId() == id) {
							return (GiftInfo) ((GiftPage) tabs.get(i)).gifts.get(j);
						}
					}
				}
			}
		}

		return gift;
	}

	/**
	 * Drops pending gift list and pay type retry messages, then passes each in-flight request id
	 * to mRequestSender.isEnabled with true and clears its flag or id, so the request methods can
	 * send again.
	 */
	public void cancelRequests() {
		if (this.handler != null) {
			this.handler.removeMessages(1010);
			this.handler.removeMessages(88);
		}

		if (this.giftRequesting && this.mRequestSender != null) {
			this.mRequestSender.isEnabled(this.giftRequestId, true);
			this.giftRequesting = false;
		}

		if (this.bagRequesting && this.mRequestSender != null) {
			this.mRequestSender.isEnabled(this.bagRequestId, true);
			this.bagRequesting = false;
		}

		if (this.roomRequesting && this.mRequestSender != null) {
			this.mRequestSender.isEnabled(this.roomRequestId, true);
			this.roomRequesting = false;
		}

		if ((this.configRequestId != 0L) && this.mRequestSender != null) {
			this.mRequestSender.isEnabled(this.configRequestId, true);
			this.configRequestId = 0;
		}

	}

	/**
	 * A status of -1000 waits 4000 ms before the retry, any other status 2000 ms; only the three
	 * retried ops are scheduled.
	 */
	@Override
	public void onStatus(int status, String url, int op) {
		int timeOut = 0;
		if (status == -1000)
			timeOut = 4000;
		else
			timeOut = 2000;
		if (88 == op
				|| 1010 == op
				|| 1011 == op) {
			handler.sendEmptyMessageDelayed(op, timeOut);
		}

	}

	/**
	 * Rebuilds startLogos from the startlogo preferences, where each logo's keys end in its index.
	 * Logos ending after serverTime are kept; for the rest the cached image file is deleted. A
	 * stored count of 0 leaves the list as it is.
	 */
	public void loadStartLogos(long serverTime) {
		SharedPreferences mSharedPreferences;
		mSharedPreferences = mContext.getSharedPreferences("startlogo", 0);
		int count = mSharedPreferences.getInt("count", 0);
		if (count > 0) {
			if (startLogos == null) {
				startLogos = new ArrayList(0);
			} else {
				startLogos.clear();
			}
			for (int i = 0; i < count; i++) {
				Startlogo loadstartlogo = new Startlogo(0, "", 0, 0);
				if (null != loadstartlogo) {
					if (mSharedPreferences.getInt("imgid" + i, -1) != -1) {
						loadstartlogo.imgid = mSharedPreferences.getInt(
								"imgid" + i, -1);
					}

					if (mSharedPreferences.getString("imgurl" + i, "") != "") {
						loadstartlogo.imgurl = mSharedPreferences.getString(
								"imgurl" + i, "");
					}
					if (mSharedPreferences.getLong("btime" + i, -1) != -1) {
						loadstartlogo.btime = mSharedPreferences.getLong(
								"btime" + i, -1);
					}
					if (mSharedPreferences.getLong("etime" + i, -1) != -1) {
						loadstartlogo.etime = mSharedPreferences.getLong(
								"etime" + i, -1);
					}
					// Example: etime 500 with serverTime 400 keeps the logo; etime 400 drops it
					// and deletes its image.
					if (loadstartlogo.etime > serverTime) {
						startLogos.add(loadstartlogo);
					} else {
						String url = ImageWorker.getInstance().findCachedFilePath(
								loadstartlogo.imgurl);
						FileUtil.deleteFile(url);
					}
				}
			}
		}
	}

	/**
	 * A gift already in its category tab only gets its limit updated, negatives clamped to 0 (-3
	 * becomes 0). A new gift is made only for classify 29 with a positive limit and is added to
	 * every tab of that category; both paths end with a result 2 broadcast.
	 */
	public void addGift(PropNode node) {
		GiftInfo find = findGiftInTabs(node);
		if (find != null) {
			find.setmLimitNum((node.limitNum > 0) ? node.limitNum : 0);
		} else {
			if (node.limitNum <= 0 || node.classify != 29) {
				return;
			}
			GiftInfo gift = new GiftInfo();
			gift.setmId(node.id);
			gift.setmLimitNum(node.limitNum);
			gift.setmPrice(node.price);
			gift.setmName(node.name);
			gift.setmImageUrl(node.url);
			gift.setmGifUrl(node.gifUrl);
			gift.setmProperty(node.property);
			// Type 1 is the type whose entries list responses drop when their limit is 0 or less.
			if (3 == node.property) {
				gift.setmGiftType(1);
			}
			if (tabs != null && tabs.size() > 0) {
				for (int i = 0; i < tabs.size(); i++) {
					if (tabs.get(i) != null) {
						if (node.classify == ((GiftPage) tabs.get(i)).category.giftId) {

							if(node.classify == 29){
								gift.setmGiftType(1);
							}
							if (((GiftPage) tabs.get(i)).gifts != null) {
								((GiftPage) tabs.get(i)).gifts.add(gift);
							}
						}
					}
				}
			}
		}
		sendGiftResult(node, 2);
	}

	/**
	 * Skips a logo whose imgid is already present, so repeated responses add no duplicates.
	 */
	public void addStartLogo(Startlogo logo) {
		int size = startLogos.size();
		while (size-- > 0) {
			Startlogo log = (Startlogo) startLogos.get(size);
			if (log != null && log.imgid == logo.imgid) {
				return;
			}
		}
		startLogos.add(logo);
	}

	public void setGlobalConfig(GlobalConfigParser config) {
		globalConfig = config;
	}

	public void setSecSingConfig(SecSingCfgParser config) {
		secSingConfig = config;
	}

	/**
	 * Branches that keep an in-flight flag or id clear it first, so a later refresh can send
	 * again.
	 */
	@Override
	public void onResponse(HttpResponse2 res, int op) {
		if (88 == op) {
			roomRequesting = false;
			setPropTypes(res.getChargeItems());
			roomTitle = res.getStringData();
			// notice changes only when the packet is a PayTypePacket; otherwise it keeps its
			// previous value.
			if (res.packet instanceof PayTypePacket) {
				notice = ((PayTypePacket) res.packet).kefu;
			}
		} else if (1011 == op) {
			bagRequesting = false;
			GiftInPage[] bagGifts = res.getGiftPages();
			ArrayList bagGiftVector = new ArrayList();
			if (bagGifts != null && bagGifts.length > 0) {
				for (int i = 0; i < bagGifts.length; i++) {
					// The flag keeps findGiftInTabs from matching bag entries.
					bagGifts[i].mbagflag = true;
					bagGiftVector.add(bagGifts[i]);
				}
				// -999 marks the bag tab
				GiftType t = new GiftType(
						-999,
						UShowApp.getInstance().getString(R.string.bag), bagGifts.length);
				bagTab = new GiftPage(bagGiftVector, t);
				// The bag tab stays last: it is appended, or replaces the bag tab already there
				// with a result 2 broadcast. With no tabs yet it is only kept in bagTab, and the
				// gift list response appends it.
				if (null != tabs && tabs.size() > 0) {
					if (((GiftPage) tabs.get(tabs.size() - 1)).category.giftId != -999) {
						tabs.add(bagTab);
					} else {
						tabs.remove(tabs.size() - 1);
						tabs.add(bagTab);
						sendGiftResult(null, 2);
					}
				}
			} else {
				// An empty bag removes a trailing bag tab so it shows no stale items.
				bagTab = null;
				if (null != tabs) {
					int size = tabs.size();
					if (size > 0
							&& ((GiftPage) tabs.get(size - 1)).category.giftId == -999) {
						tabs.remove(size - 1);
					}
				}
			}
		} else if (1010 == op) {
			giftRequesting = false;
			HashMap map = res.getMap();
			// An empty map leaves the current tabs untouched and sends no broadcast.
			if (map == null || map.size() <= 0)
				return;
			// Tabs are rebuilt, one per map entry in the map's iteration order; the bag tab is
			// re-appended below.
			tabs.clear();
			Map.Entry entry = null;
			Iterator it = map.entrySet().iterator();
			ArrayList giftVector = null;
			while (it.hasNext()) {
				entry = (Map.Entry) it.next();// 类型：物品
				GiftType giftTyp = (GiftType) entry.getKey();
				GiftInfo[] giftArry = (GiftInfo[]) entry.getValue();
				if (giftTyp != null && giftArry != null) {
					giftVector = new ArrayList();
					for (int i = 0; i < giftArry.length; i++) {
						// Example: a type 1 gift with limit 0 is left out, while a gift of any
						// other type with limit 0 stays.
						if (giftArry[i].getmGiftType() == 1) {
							if (giftArry[i].getmLimitNum() <= 0) {
								continue;
							}
						}
						giftVector.add(giftArry[i]);
					}
					tabs.add(new GiftPage(giftVector, giftTyp));
				}
			}
			if (tabs.size() > 0) {
				if (((GiftPage) tabs.get(0)).gifts != null)
					((GiftPage) tabs.get(0)).gifts.size();
				// The first tab becomes current after every rebuild.
				currentTab = (GiftPage) tabs.get(0);
				if (bagTab != null
						&& ((GiftPage) tabs.get(tabs.size() - 1)).category.giftId != -999) {
					tabs.add(bagTab);
				}
				Intent intent = new Intent();
				intent.setAction("action_gift_fresh");
				mContext.sendBroadcast(intent);
			}
			// Result 1 is sent even when no entry produced a tab.
			sendGiftResult(null, 1);
		} else if (op == 1013) {
			// Reply to requestNodeGifts: each category 29 tab gets its gifts and category replaced
			// by the entry's, with the same limit filter as the gift list, and one result 2
			// broadcast per matched tab.
			HashMap map = res.getMap();
			if (map == null || map.size() <= 0)
				return;
			Map.Entry entry = null;
			Iterator it = map.entrySet().iterator();
			while (it.hasNext()) {
				entry = (Map.Entry) it.next();// 类型：物品
				GiftType giftTyp = (GiftType) entry.getKey();
				GiftInfo[] giftArry = (GiftInfo[]) entry.getValue();
				if (giftTyp != null && giftArry != null && giftArry.length > 0) {
					if (tabs != null && tabs.size() > 0) {
						int size = tabs.size();
						for (int i = 0; i < size; i++) {
							if (29 == ((GiftPage) tabs.get(i)).category.giftId) {
								if (giftArry.length > 0) {
									if (((GiftPage) tabs.get(i)).gifts == null) {
										((GiftPage) tabs.get(i)).gifts = new ArrayList();
									}
									((GiftPage) tabs.get(i)).gifts.clear();
									((GiftPage) tabs.get(i)).category = giftTyp;
								}
								for (int j = 0; j < giftArry.length; j++) {
									if (giftArry[j].getmGiftType() == 1) {
										if (giftArry[j].getmLimitNum() <= 0) {
											continue;
										}
									}
									((GiftPage) tabs.get(i)).gifts.add(giftArry[j]);
								}
								sendGiftResult(null, 2);
							}
						}
					}
				}
			}
		} else if (op == 1012) {
			configRequestId = 0;
			EmoticonInfo[] emoticons = res.getEmoticons();

			EmoticonUtil.setEmoticons(mContext, emoticons);
			// Syncing the stamp with globalConfig lets isConfigValid pass while the emoticons
			// load, so requestConfigIfNeeded stops requesting.
			if (globalConfig != null) {
				expressionTimeStamp = globalConfig.expressionTime;
			}
		} else if (op == 99) {
			Startlogo[] startLogos = res.getStartlogos();
			if (startLogos != null && startLogos.length > 0) {
				for (Startlogo startLogo : startLogos) {
					// Only logos still running at the config's server time are added, deduplicated
					// by imgid, before the whole list is written back.
					if (startLogo.etime > globalConfig.serverTime) {
						addStartLogo(startLogo);
					}
				}
				saveStartLogos();
			}
		} else if (100 == op) {
			UserInfo info = res.getUserInfo();
			if (null != info) {
				Family family = info.getFamily();
				if (family != null) {
					UShowApp.getInstance().getUserInfo().setFamily(family);
				}
				// signInfo is copied even when null; the family only when present.
				UShowApp.getInstance().getUserInfo().signInfo = info.signInfo;
			}
		}
	}

	/**
	 * A null or empty array keeps the previous items; otherwise the list is replaced in array
	 * order.
	 */
	public void setPropTypes(ChargeItem[] items) {
		if (items == null || items.length <= 0)
			return;
		if (propTypes == null) {
			propTypes = new ArrayList();
		}
		propTypes.clear();
		for (int i = 0; i < items.length; i++) {
			propTypes.add(items[i]);
		}
	}

	public ChargeItem findPropType(int id) {
		int size;
		if (propTypes != null && (size = propTypes.size()) > 0) {
			int i = 0;
			while (i < size) {
				if (((ChargeItem) propTypes.get(i)).id == id) {
					return (ChargeItem) propTypes.get(i);
				}
				i++;
			}
		}
		return null;
	}

	/**
	 * Resetting both counters gives each request its two retries again; the bag is requested
	 * before the gift list.
	 */
	public void refreshGifts() {
		giftRetryCount = 0;
		bagRetryCount = 0;
		requestBag();
		requestGiftList();
	}

	public void refreshRoom() {
		roomRetryCount = 0;
		requestRoom();
	}

	public void requestUserInfo() {
		UShowApp.getInstance().getRequestManager().requestUserGift(UShowApp.getInstance().getUid(),
				UShowApp.getInstance().getUid(), this, 100);
	}

	public void requestConfigIfNeeded() {
		if (!isConfigValid()) {
			requestConfig();
		}
	}

	/**
	 * Needs a config, an expressionTime equal to the stored stamp, and loadEmoticons returning
	 * true; short-circuiting means loadEmoticons runs only when the first two hold.
	 */
	public boolean isConfigValid() {
		return globalConfig != null
				&& globalConfig.expressionTime == expressionTimeStamp
				&& EmoticonUtil.loadEmoticons(mContext);
	}

	/**
	 * Sends on every call with no in-flight guard; the reply (op 1013) refills only category 29
	 * tabs.
	 */
	public void requestNodeGifts() {
		refreshing = true;
		mRequestSender.requestPresentList(29, 1,
				this, 1013);
	}

	public void requestBag() {
		refreshing = true;
		if (!bagRequesting) {
			bagRequestId = mRequestSender.requestUserBag(this, "", 1, 50,
					1011);
			bagRequesting = true;
		}
	}

	/**
	 * Example: a saved stamp of 100 with logoTime 120 sends; 120 with 120 does not.
	 */
	public void requestStartLogoIfNeeded() {
		if (!startLogoRequesting && this.globalConfig != null
				&& this.startLogoStamp < this.globalConfig.logoTime) {
			startLogoRequesting = true;
			mRequestSender.requestStartLogo(this,
					99);
		}
	}

	/**
	 * Matches by category id, so the position is found even after a rebuild made new GiftPage
	 * objects; 0 when nothing matches.
	 */
	public int findCurrentTabIndex() {
		if (currentTab != null && tabs != null && tabs.size() > 0) {
			int size = tabs.size();
			for (int i = 0; i < size; i++) {
				if (currentTab.category.giftId == ((GiftPage) tabs.get(i)).category.giftId) {
					return i;
				}
			}
		}
		return 0;
	}

	/**
	 * Uses the config's server time, else the saved one, and reloads first, dropping expired
	 * logos. Scans from the end for btime < serverTime < etime, both strict: with btime 100 and
	 * etime 200, time 150 matches, 100 or 200 do not.
	 */
	public Startlogo getCurrentStartLogo() {
		long serverTime;
		if (globalConfig != null) {
			serverTime = globalConfig.serverTime;
		} else {
			serverTime = this.serverTime;
		}
		loadStartLogos(serverTime);
		Startlogo log = null;
		int size = startLogos.size();
		while (size-- > 0) {
			log = (Startlogo) startLogos.get(size);
			if (log != null) {
				if (log.btime < serverTime) {
					if (serverTime < log.etime) {
						return log;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Without a config nothing changes; otherwise its times are copied into the fields and the
	 * timestampcfg store is rewritten.
	 */
	public void saveTimestamps() {
		if (globalConfig != null) {
			SharedPreferences.Editor editor = mContext.getSharedPreferences(
					"timestampcfg", 0).edit();
			editor.clear();
			presentStamp = globalConfig.presentTime;
			chargeListStamp = globalConfig.chargeTime;
			startLogoStamp = globalConfig.logoTime;
			expressionTimeStamp = globalConfig.expressionTime;
			serverTime = globalConfig.serverTime;
			editor.putLong("lSavePresentStamp", presentStamp);
			editor.putLong("lSaveChargeListStamp", chargeListStamp);
			editor.putLong("lSaveStartLogoStamp", startLogoStamp);
			editor.putLong("lExpressiontimeStamp", expressionTimeStamp);
			editor.putLong("lServerTime", serverTime);
			editor.commit();
		}
	}

	/**
	 * Missing keys read as 0, so before any save every positive logoTime makes
	 * requestStartLogoIfNeeded send.
	 */
	public void loadTimestamps() {
		SharedPreferences p = mContext.getSharedPreferences("timestampcfg", 0);
		presentStamp = p.getLong("lSavePresentStamp", 0);
		chargeListStamp = p.getLong("lSaveChargeListStamp", 0);
		startLogoStamp = p.getLong("lSaveStartLogoStamp", 0);
		expressionTimeStamp = p.getLong("lExpressiontimeStamp", 0);
		serverTime = p.getLong("lServerTime", 0);
	}

	/**
	 * The store is cleared first, so an empty list leaves no count and loadStartLogos then reads
	 * 0.
	 */
	public void saveStartLogos() {
		SharedPreferences.Editor editor;
		editor = mContext.getSharedPreferences("startlogo", 0).edit();
		editor.clear();
		if (startLogos != null && startLogos.size() > 0) {
			editor.putInt("count", startLogos.size());
			for (int i = 0; i < startLogos.size(); i++) {
				Startlogo savestartlogo = (Startlogo) startLogos.get(i);
				if (null != savestartlogo) {
					editor.putInt("imgid" + i, savestartlogo.imgid);

					editor.putString("imgurl" + i, savestartlogo.imgurl);

					editor.putLong("btime" + i, savestartlogo.btime);
					editor.putLong("etime" + i, savestartlogo.etime);
				}
			}
			editor.commit();
		} else {
			editor.commit();
		}
	}

	public GlobalConfigParser getGlobalConfig() {
		return globalConfig;
	}

	public SecSingCfgParser getSecSingConfig() {
		return secSingConfig;
	}

	/**
	 * Drops the cached drawable of every gift in every tab, bag included; the entries themselves
	 * stay.
	 */
	public void clearGiftImages() {
		if (tabs != null && tabs.size() > 0) {
			for (int i = 0; i < tabs.size(); i++) {
				if (tabs.get(i) != null
						&& ((GiftPage) tabs.get(i)).gifts != null
						&& ((GiftPage) tabs.get(i)).gifts.size() > 0) {
					for (int j = 0; j < ((GiftPage) tabs.get(i)).gifts.size(); j++) {
						((GiftInfo) ((GiftPage) tabs.get(i)).gifts.get(j)).mDrawable = null;
					}
				}
			}
		}
	}
}
