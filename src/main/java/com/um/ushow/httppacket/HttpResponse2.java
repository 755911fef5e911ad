/*
 * Wraps one reply. The envelope fields are assigned directly, and the payload sits either in
 * packet, a single parser, or in list, the parsed array elements. Most getters ask packet() or
 * items() for one parser or element class and return null, 0 or a default when the reply holds
 * another class, so a getter that does not fit the request fails quietly instead of throwing.
 * Check isSuccess first, then call the getter that matches the request that was made.
 */
package com.um.ushow.httppacket;

import com.um.ushow.data.CardOption;
import com.um.ushow.data.CarInfo;
import com.um.ushow.data.ChargeItem;
import com.um.ushow.data.InviteEntry;
import com.um.ushow.data.EmoticonInfo;
import com.um.ushow.data.Family;
import com.um.ushow.data.FamilyMember;
import com.um.ushow.data.GiftInPage;
import com.um.ushow.data.GiftNotify;
import com.um.ushow.data.GiftStarInfo;
import com.um.ushow.data.LiveRoomInfo;
import com.um.ushow.data.PayItem;
import com.um.ushow.data.PhotoNode;
import com.um.ushow.data.ReportItem;
import com.um.ushow.data.Room;
import com.um.ushow.data.RoomSeatInfo;
import com.um.ushow.data.Song;
import com.um.ushow.data.Startlogo;
import com.um.ushow.data.TaskInfo;
import com.um.ushow.data.TimedKey;
import com.um.ushow.data.TrumpetInfo;
import com.um.ushow.data.UserInfo;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A reply as PacketCallback gets it: the envelope (errorCode, resultCode, resultDesc) and the
 * parsed payload, read through the getter of its parser.
 */
public class HttpResponse2 {

	/** 0 when the reply was read; -1 when it was no envelope or could not be decrypted. */
	public int errorCode;
	/** The server's result: 0 = success, other values per request. */
	public int resultCode;
	/** The server's text for the user. */
	public String resultDesc;
	/** The parser of "data", when the request named one and had no data key. */
	public BasePacket packet;
	/** The parsed elements of the array under the request's data key. */
	public ArrayList<BasePacket> list;

	/**
	 * Both codes must be zero: a readable envelope that carries a non-zero resultCode still counts
	 * as a failure.
	 */
	public boolean isSuccess() {
		return errorCode == 0 && resultCode == 0;
	}

	/**
	 * isInstance is false for null, so a missing packet and a packet of another class both give
	 * null. A subclass matches: a GiftStarListPacket, for example, is returned by getAuData
	 * because it extends GiftListPacket.
	 */
	private <T> T packet(Class<T> type) {
		return type.isInstance(packet) ? type.cast(packet) : null;
	}

	/**
	 * Only the first element's type is checked, so the list must hold a single type; toArray
	 * throws ArrayStoreException for a later element of another class. A null list gives null, and
	 * an empty list gives an empty array rather than null.
	 */
	@SuppressWarnings("unchecked")
	private <T> T[] items(Class<T> type) {
		if (list == null || (!list.isEmpty() && !type.isInstance(list.get(0)))) {
			return null;
		}
		// Array.newInstance makes an array of the requested runtime class, so three GiftInPage
		// elements become a GiftInPage[3]. This is why the unchecked cast holds.
		return list.toArray((T[]) Array.newInstance(type, list.size()));
	}

	/** The old message centre's messages (MessageListPacket). */
	public com.um.ushow.message.MessageItem[] getMessages() {
		// getMessages, getUnreadCount and getServerTime all read the same MessageListPacket.
		MessageListPacket p = packet(MessageListPacket.class);
		return p == null ? null : p.messages;
	}

	public int getUnreadCount() {
		MessageListPacket p = packet(MessageListPacket.class);
		return p == null ? 0 : p.mInt;
	}

	/** The server's time (ms) of a message reply. */
	public long getServerTime() {
		MessageListPacket p = packet(MessageListPacket.class);
		// Falls back to the device clock rather than 0 when the reply is not a message list, so
		// callers always get a usable time.
		return p == null ? System.currentTimeMillis() : p.serverTime;
	}

	/** The packet's int result (a count, a balance, a role ...). */
	public int getDataInt() {
		// Unlike the typed getters, this reads mInt from whatever parser answered, so the meaning
		// of the value depends on that parser. It returns 0 only when there is no packet.
		return packet == null ? 0 : packet.mInt;
	}

	/** The packet's string result (a note, an explanation ...). */
	public String getStringData() {
		return packet == null ? null : packet.mString;
	}

	public UserInfo getUserInfo() {
		// Any subclass of BaseResultPacket also matches here.
		BaseResultPacket p = packet(BaseResultPacket.class);
		return p == null ? null : p.getUserInfo();
	}

	public UserInfo[] getUsers() {
		UserListPacket p = packet(UserListPacket.class);
		return p == null ? null : p.users;
	}

	public TimedKey[] getVips() {
		UserDetailPacket p = packet(UserDetailPacket.class);
		return p == null ? null : p.vipInfos;
	}

	public GlobalConfigParser getGlobalConfig() {
		return packet(GlobalConfigParser.class);
	}

	public SecSingCfgParser getSecSingConfig() {
		return packet(SecSingCfgParser.class);
	}

	public MainTabInfoParser getRawData() {
		return packet(MainTabInfoParser.class);
	}

	public ArrayList getTabInfos() {
		MainTabInfoParser p = packet(MainTabInfoParser.class);
		return p == null ? null : p.ti;
	}

	public TabInfodetailParser getTabInfoDetail() {
		return packet(TabInfodetailParser.class);
	}

	public WallListParser getPData() {
		return packet(WallListParser.class);
	}

	public ItemListParser getRData() {
		return packet(ItemListParser.class);
	}

	public Room[] getRooms() {
		// getRooms and getRoomFamilies read two arrays of the same RoomListPacket.
		RoomListPacket p = packet(RoomListPacket.class);
		return p == null ? null : p.rooms;
	}

	public Family[] getRoomFamilies() {
		RoomListPacket p = packet(RoomListPacket.class);
		return p == null ? null : p.families;
	}

	public LiveRoomInfo getRoomInfo() {
		RoomInfoPacket p = packet(RoomInfoPacket.class);
		return p == null ? null : p.room;
	}

	public RoomSeatInfo getRoomSeatInfo() {
		// Returns the packet object itself when it is a RoomSeatInfo, not a field of a wrapper
		// class.
		return packet(RoomSeatInfo.class);
	}

	public UppmsListParser getVData() {
		return packet(UppmsListParser.class);
	}

	public TrumpetInfo getTrumpetInfo() {
		return packet(TrumpetInfo.class);
	}

	public LuckyWinPacket getWinPacket() {
		return packet(LuckyWinPacket.class);
	}

	public HashMap getMap() {
		// Null both when another parser answered and when this parser left its map unset.
		GiftTypeParser p = packet(GiftTypeParser.class);
		return p == null ? null : p.giftTypes;
	}

	public GiftInPage[] getGiftPages() {
		return items(GiftInPage.class);
	}

	public GiftNotify[] getGiftNotifies() {
		return items(GiftNotify.class);
	}

	/** stars.php: the gift stars under "starinfo". */
	public GiftStarInfo[] getGiftStars() {
		return items(GiftStarInfo.class);
	}

	public GiftListPacket getAuData() {
		return packet(GiftListPacket.class);
	}

	public EmoticonInfo[] getEmoticons() {
		InfoListPacket p = packet(InfoListPacket.class);
		return p == null ? null : p.infos;
	}

	public Startlogo[] getStartlogos() {
		StartLogoPacket p = packet(StartLogoPacket.class);
		return p == null ? null : p.logos;
	}

	public TaskInfo[] getTasks() {
		TaskListPacket p = packet(TaskListPacket.class);
		return p == null ? null : p.tasks;
	}

	public CarInfo getFData() {
		CarPacket p = packet(CarPacket.class);
		return p == null ? null : p.car;
	}

	/** The new rich level after a purchase. */
	public int getResultSize() {
		// A reply that is not a WalletPacket also gives 0, and callers cannot tell that apart from
		// level 0.
		WalletPacket p = packet(WalletPacket.class);
		return p == null ? 0 : p.richLevel;
	}

	public Song[] getSongs() {
		// SongListPacket2 is tried first and SongListPacket second, so a reply from either request
		// yields its songs.
		SongListPacket2 list2 = packet(SongListPacket2.class);
		if (list2 != null) {
			return list2.songs;
		}
		SongListPacket p = packet(SongListPacket.class);
		return p == null ? null : p.songs;
	}

	public FilteredSongListPacket getSongListPacket() {
		return packet(FilteredSongListPacket.class);
	}

	public SingerListParser getSingerList() {
		return packet(SingerListParser.class);
	}

	public TopicListPacket getTopicListPacket() {
		return packet(TopicListPacket.class);
	}

	public RoomInfoPacket2 getSingDetail() {
		return packet(RoomInfoPacket2.class);
	}

	public HotNewListPacket getHotNewList() {
		return packet(HotNewListPacket.class);
	}

	public float getScore() {
		// Returns 0 as a float when the reply holds no ScorePacket.
		ScorePacket p = packet(ScorePacket.class);
		return p == null ? 0 : p.score;
	}

	public ScoreListPacket getScoreList() {
		return packet(ScoreListPacket.class);
	}

	public Feed getFeed() {
		// The Feed object is itself the parser here.
		return packet(Feed.class);
	}

	public ArrayList getFeeds() {
		FeedListParser p = packet(FeedListParser.class);
		return p == null ? null : p.feeds;
	}

	public FeedListPacket getFeedListPacket() {
		return packet(FeedListPacket.class);
	}

	public CommentPacket getCommentPacket() {
		return packet(CommentPacket.class);
	}

	public PhotoFeedParser getPhotoPacket() {
		return packet(PhotoFeedParser.class);
	}

	public SupportUsersParser getSupportUsersParser() {
		return packet(SupportUsersParser.class);
	}

	public RedDotParser getRedDotInfo() {
		return packet(RedDotParser.class);
	}

	public PhotoNode getPhotoNode() {
		PhotoPacket p = packet(PhotoPacket.class);
		return p == null ? null : p.photo;
	}

	public PhotoNode[] getPhotoNodes() {
		PhotoListPacket p = packet(PhotoListPacket.class);
		return p == null ? null : p.photos;
	}

	public Family getFamily() {
		FamilyParser p = packet(FamilyParser.class);
		return p == null ? null : p.family;
	}

	public FamilyMember[] getMembers() {
		FamilyListPacket p = packet(FamilyListPacket.class);
		return p == null ? null : p.members;
	}

	/** family/index.php: the user wears the family's badge (signstatus or issign 1). */
	public boolean hasBadge() {
		FamilyParser p = packet(FamilyParser.class);
		// False both without a FamilyParser and when signStatus is anything other than 1.
		return p != null && p.signStatus == 1;
	}

	/** family/ask.php: the user's rich level after the reply (newrich or richlevel). */
	public int getNewLevel() {
		RankFamilyParser p = packet(RankFamilyParser.class);
		return p == null ? 0 : p.richLevel;
	}

	/** inviteinfo.php: the invite text, download link and the user's invites. */
	public InviteInfo getInviteInfo() {
		return packet(InviteInfo.class);
	}

	/** sendinvite.php: one invite (with its code) per phone sent. */
	public InviteEntry[] getInviteEntries() {
		// Uses the same InviteInfo parser as getInviteInfo and reads its entries.
		InviteInfo p = packet(InviteInfo.class);
		return p == null ? null : p.getEntries();
	}

	public Family[] getFamilyList() {
		// getFamilyList and getFamilyPage read two fields of one FamilyListParser: the families
		// and the user's own family block.
		FamilyListParser p = packet(FamilyListParser.class);
		return p == null ? null : p.families;
	}

	public MyFamilyInfo getFamilyPage() {
		FamilyListParser p = packet(FamilyListParser.class);
		return p == null ? null : p.myFamily;
	}

	public GameListParser getGameList() {
		return packet(GameListParser.class);
	}

	public ProportionPacket getBpData() {
		return packet(ProportionPacket.class);
	}

	public IslandInfoParser getIslandGameData() {
		return packet(IslandInfoParser.class);
	}

	public IslandExchangePacket getDigResult() {
		return packet(IslandExchangePacket.class);
	}

	public RecordPage getRecordPage() {
		return packet(RecordPage.class);
	}

	public ChargeItem[] getChargeItems() {
		PayTypePacket p = packet(PayTypePacket.class);
		return p == null ? null : p.payTypes;
	}

	public PayItem[] getPayItems() {
		// getPayItems and getPayUrlPacket read the two fields of the same PayPacket.
		PayPacket p = packet(PayPacket.class);
		return p == null ? null : p.payItems;
	}

	public PayUrlPacket getPayUrlPacket() {
		PayPacket p = packet(PayPacket.class);
		return p == null ? null : p.urlInfo;
	}

	public CardOption[] getCardOptions() {
		ChargeTypeListPacket p = packet(ChargeTypeListPacket.class);
		return p == null ? null : p.types;
	}

	public AgentListPacket getAgentListPacket() {
		return packet(AgentListPacket.class);
	}

	public AlipayPacket getOrderData() {
		return packet(AlipayPacket.class);
	}

	public ThirdPayResultPacket getPayResult() {
		return packet(ThirdPayResultPacket.class);
	}

	public ReportItem[] getReportResults() {
		// Null when the reply was not an OrderRecallPacket; otherwise there is one status per
		// reported order.
		OrderRecallPacket p = packet(OrderRecallPacket.class);
		return p == null ? null : p.results;
	}
}
