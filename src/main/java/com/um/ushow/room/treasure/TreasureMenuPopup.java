/*
 * Builds the menu entries once, from the room's info, at construction. It then inflates the list
 * layout and attaches a TreasureMenuAdapter that reads items and chatRoom through package-visible
 * fields. The window is sized to the visible screen height minus the video's height. Clicks are
 * turned into actions by the adapter, which switches on the type codes declared here.
 */
package com.um.ushow.room.treasure;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.um.ushow.data.LiveRoomInfo;
import com.um.ushow.room.ChatRoomActivity;
import com.ys.youshow.R;

import java.util.ArrayList;

/**
 * Popup listing the treasure menu entries of a chat room, four entries per
 * row. The entries shown depend on the room type.
 */
public class TreasureMenuPopup extends PopupWindow {

	/**
	 * Type codes stored in each TreasureMenuItem; they have to stay equal to the literal case
	 * values in TreasureMenuAdapter.onClick.
	 */
	public final int membersAction = 0;
	public final int fansRankingAction = 1;
	public final int gameAction = 2;
	public final int winStarAction = 3;
	public final int orderSongAction = 4;
	public final int sofaAction = 5;
	public final int parkingAction = 6;
	public final int shopCoinAction = 7;
	public final int chargeAction = 8;
	public final int starWeathRankingAction = 9;
	public final int shopBeanAction = 10;

	private final int columnCount = 4;

	ChatRoomActivity chatRoom;

	/**
	 * Untyped list of TreasureMenuItem that only buildItems fills; the adapter casts each element
	 * back.
	 */
	final ArrayList items = new ArrayList();

	public TreasureMenuPopup(ChatRoomActivity chatRoom) {
		super(chatRoom);
		this.chatRoom = chatRoom;
		// Items are built before the adapter is attached, because the adapter takes its row count
		// from this list.
		buildItems();
		View anchor = LayoutInflater.from(this.chatRoom).inflate(
				R.layout.layout_treasure, null);
		ListView listView = (ListView) anchor.findViewById(R.id.list_view);
		listView.setAdapter(new TreasureMenuAdapter(this));
		setContentView(anchor);
		Rect frame = new Rect();
		chatRoom.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// Height is the visible frame height minus the video height: a frame from top 50 to bottom
		// 1920 with a 600 video gives 1870 - 600 = 1270.
		setHeight(frame.bottom - frame.top - this.chatRoom.getVideoHeight());
		setWidth(LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		// With the window focusable, a non-null background lets the back key and outside touches
		// dismiss the popup on older platform versions; transparent leaves the layout's own look.
		ColorDrawable drawable = new ColorDrawable(Color.TRANSPARENT);
		setBackgroundDrawable(drawable);
	}

	private void buildItems() {
		LiveRoomInfo roomData = chatRoom.getRoomInfo();
		// A fansCount of 3 selects a six-entry menu, which makes two rows with two empty cells.
		// Any other value gets the longer list.
		if (roomData.fansCount == 3) {
			items.add(new TreasureMenuItem(shopCoinAction,
					R.drawable.icon_treasure_shop, R.string.shop_coin));
			items.add(new TreasureMenuItem(shopBeanAction,
					R.drawable.icon_treasure_shop_bean_selector,
					R.string.shop_bean));
			items.add(new TreasureMenuItem(gameAction,
					R.drawable.icon_treasure_game, R.string.game));
			items.add(new TreasureMenuItem(membersAction,
					R.drawable.icon_treasure_members, R.string.treasure_members));
			items.add(new TreasureMenuItem(starWeathRankingAction,
					R.drawable.icon_treasure_rankinglist,
					R.string.star_weath_ranking));
			items.add(new TreasureMenuItem(chargeAction,
					R.drawable.icon_treasure_charge, R.string.charge));
		} else {
			items.add(new TreasureMenuItem(sofaAction,
					R.drawable.icon_treasure_sofa, R.string.snatch_sofa));
			items.add(new TreasureMenuItem(parkingAction,
					R.drawable.icon_treasure_parking, R.string.snatch_parking));
			// Landscape rooms leave out order-song, so they get 9 entries instead of 10; both
			// counts still fill three rows.
			if (!roomData.isLandscape()) {
				items.add(new TreasureMenuItem(orderSongAction,
						R.drawable.icon_treasure_song, R.string.order_song));
			}
			items.add(new TreasureMenuItem(winStarAction,
					R.drawable.icon_treasure_star, R.string.win_star));
			items.add(new TreasureMenuItem(shopCoinAction,
					R.drawable.icon_treasure_shop, R.string.shop_coin));
			items.add(new TreasureMenuItem(shopBeanAction,
					R.drawable.icon_treasure_shop_bean_selector,
					R.string.shop_bean));
			items.add(new TreasureMenuItem(membersAction,
					R.drawable.icon_treasure_members, R.string.treasure_members));
			items.add(new TreasureMenuItem(fansRankingAction,
					R.drawable.icon_treasure_rankinglist, R.string.fans_ranking));
			items.add(new TreasureMenuItem(gameAction,
					R.drawable.icon_treasure_game, R.string.game));
			items.add(new TreasureMenuItem(chargeAction,
					R.drawable.icon_treasure_charge, R.string.charge));
		}
	}
}
