/*
 * Lays out the popup's menu entries as rows of four cells and turns a cell click into that entry's
 * action. Each list row maps to four consecutive entries of the popup's items list, and cells past
 * the end are hidden. A click reads the entry back from the cell's tag and dismisses the popup.
 * The entry's type then calls a chat-room method, opens the store or charge screen, or builds an
 * Intent that gets room extras before it is started.
 */
package com.um.ushow.room.treasure;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.um.ushow.UShowApp;
import com.um.ushow.base.BaseActivity;
import com.um.ushow.data.LiveRoomInfo;
import com.um.ushow.main.StoreActivity;
import com.um.ushow.statistics.StatisticsReporter;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

class TreasureMenuAdapter extends BaseAdapter implements View.OnClickListener {

	final TreasureMenuPopup popup;

	private LayoutInflater inflater;

	public TreasureMenuAdapter(TreasureMenuPopup popup) {
		this.popup = popup;
		this.inflater = (LayoutInflater) popup.chatRoom
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Ceiling division by four: 6 entries give (6+3)/4 = 2 rows, 10 give 13/4 = 3, and 0 give
		// 0.
		return (popup.items.size() + 4 - 1) / 4;
	}

	@Override
	public Object getItem(int position) {
		// A row holds up to four entries, so no single item stands for a position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row layout is expected to hold four cell children at indices 0 to 3, because
		// getChildAt(i) is used without checks.
		LinearLayout row = (LinearLayout) (null == convertView ? inflater
				.inflate(R.layout.include_treasure_row_layout, null)
				: convertView);
		for (int i = 0; i < 4; i++) {
			// For example, row 1, cell 2 reads entry 1*4+2 = 6, and any index at or past the size
			// yields no item.
			int realIndex = position * 4 + i;
			TreasureMenuItem item = realIndex < popup.items.size() ? (TreasureMenuItem) popup.items
					.get(realIndex) : null;
			View cellView = row.getChildAt(i);
			if (null != item) {
				// Visibility, image, label, tag and listener are all set on every bind, because a
				// recycled row may have shown other entries or hidden cells.
				cellView.setVisibility(View.VISIBLE);
				((ImageView) cellView.findViewById(R.id.icon_iv))
						.setImageResource(item.iconRes);
				((TextView) cellView.findViewById(R.id.text_tv))
						.setText(item.labelRes);
				View markerView = cellView.findViewById(R.id.new_icon_iv);
				// The new-entry marker is hidden on every bind.
				markerView.setVisibility(View.GONE);
				cellView.setTag(item);
				cellView.setOnClickListener(this);
			} else
				cellView.setVisibility(View.INVISIBLE);
		}
		return row;
	}

	/**
	 * Dismisses the popup and runs the action of the clicked menu entry.
	 */
	@Override
	public void onClick(View v) {
		// Clicks that arrive after the popup has closed, or on a cell with no entry tag, do
		// nothing.
		if (popup.isShowing()) {
			TreasureMenuItem item = (TreasureMenuItem) v.getTag();
			if (null != item) {
				popup.dismiss();
				Intent intent = null;
				LiveRoomInfo roomData = popup.chatRoom.getRoomInfo();

				// Case values match the popup's action constants. A type without a case only
				// dismisses the popup.
				switch (item.type) {
				case 0:// members
					popup.chatRoom.showMemberPopup();
					break;
				case 1:// fans ranking
					StatisticsReporter.logEvent75(4);
					intent = new Intent(popup.chatRoom,
							FansRankingActivity.class);
					break;
				case 2:// game
					popup.chatRoom.showRankPopup();
					break;
				case 3:// win star
					StatisticsReporter.logEvent75(5);
					intent = new Intent(popup.chatRoom, GiftStarActivity.class);
					break;
				case 4:// order song
					StatisticsReporter.logEvent75(6);
					// The host, found by comparing the app's uid with roomData.hostId, opens the
					// singing screen; anyone else opens the ordering screen.
					boolean isHost = UShowApp.getInstance().getUid() == roomData.hostId;
					if (isHost)
						intent = new Intent(popup.chatRoom,
								SongSingActivity.class);
					else
						intent = new Intent(popup.chatRoom,
								SongOrderActivity.class);
					break;
				case 5:// sofa
					popup.chatRoom.showGiftDialog(0);
					break;
				case 6:// parking
					popup.chatRoom.showGuessDialog(0);
					break;
				case 7:// shop coin
					StatisticsReporter.logEvent75(2);
					StoreActivity.start(popup.chatRoom, 1, -1, null, 1);
					break;
				case 8:// charge
					StatisticsReporter.logEvent75(1);
					UShowHelper.openChargeCategory(popup.chatRoom);
					break;
				case 9:// star weath ranking
					intent = new Intent(popup.chatRoom, StarWeathRankingActivity.class);
					break;
				case 10: // shop bean
					StatisticsReporter.logEvent75(2);
					StoreActivity.start(popup.chatRoom, 1, -1, null, 2);
					break;
				}
				// Only the cases that built an Intent get here. Each one receives the live flag,
				// start time, host id as room id and fans count.
				if (null != intent) {
					intent.putExtra("live", roomData.living);
					intent.putExtra(BaseActivity.EXTRA_START_TIME, roomData.startTime);
					intent.putExtra(BaseActivity.EXTRA_ROOM_ID, roomData.hostId);
					intent.putExtra(BaseActivity.EXTRA_FANS_COUNT, roomData.fansCount);
					popup.chatRoom.startActivity(intent);
				}

			}
		}
	}
}
