package com.um.ushow.room.gift;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.um.ushow.UShowApp;

public class GiftPopupWindow$GiftDownLoadNotify extends BroadcastReceiver {
	final GiftPopupWindow window;

	public GiftPopupWindow$GiftDownLoadNotify(GiftPopupWindow window) {
		super();
		this.window = window;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("gift_download_callback")) {
			int result = intent.getIntExtra("result", 0);
			if (1 == result) {
				window.loadingView.setVisibility(View.GONE);
				window.giftPager.setVisibility(0);
				window.pageIndicator.setVisibility(View.VISIBLE);
				window.reloadGifts();
			} else if (2 == result) {
				int count = intent.getIntExtra("limitnum", -1);
				int giftId = intent.getIntExtra("giftid", -1);
				int classify = intent.getIntExtra("classify", -1);
				// Both extras default to -1, so a broadcast without either refreshes every page.
				if (count == -1 && giftId == -1) {
					// no specific gift given: refresh every page
					if (window.gridViews != null) {
						int size = window.gridViews.size();
						if (size > 0) {
							for (int i = 0; i < size; i++) {
								GiftGridAdapter adapter = (GiftGridAdapter) ((GridView) window.gridViews
										.get(i)).getAdapter();
								if (adapter != null) {
									adapter.removeSoldOutGifts();
									adapter.notifyDataSetChanged();
								}
							}
						}
					}
				} else if (29 == classify && window.bagTabIndex != window.getBagTabCount()) {
					window.tabIndex = window.tabLayout.getSelectedIndex();
					window.refreshing = true;
					window.reloadGifts();
				} else if (window.gridViews != null) {
					int size = window.gridViews.size();
					if (size > 0) {
						int i = 0;

						while (true) {
							if (i >= size) {
								break;
							}

							GiftGridAdapter adapter = (GiftGridAdapter) ((GridView) window.gridViews
									.get(i)).getAdapter();
							if (adapter != null) {
								int position = adapter
										.findGiftPosition(giftId, false);
								if (position >= 0) {
									// A count of zero or less drops sold-out gifts and redraws the
									// grid. A positive count is applied only to bag items
									// (classify 29).
									if (count <= 0) {
										adapter.removeSoldOutGifts();
										((GridView) window.gridViews
												.get(i))
												.invalidateViews();
									} else if (29 == classify) {
										adapter.updateCount(position,
												count);
									}
								}
							}

							++i;
						}
					}
				}
			} else {
				UShowApp.getInstance().getGiftState().refreshGifts();
			}
		} else if (action.equals("action_update_userinfo")) {
			window.refreshCoins();
		}
	}
}
