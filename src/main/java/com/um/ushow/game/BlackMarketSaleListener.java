/*
 * Turns a click on a sale-list button into a request for the item's giftId, records that id on the
 * activity and shows loading.
 */
package com.um.ushow.game;

import android.view.View;

import com.um.ushow.data.GoodsInfo;

class BlackMarketSaleListener implements OnSaleButtonClickListener {
	final BlackMarketRecordActivity activity;
	
	BlackMarketSaleListener(BlackMarketRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v, int position, GoodsInfo item) {
		// 发起请求(传入商品ID)
		activity.getItemId = item.giftId;
		// Unlike the take-back path, no tip dialog is shown first.
		activity.requester.requestSetIslandSale(activity, 4, 2, item.giftId);
		activity.showLoading();
	}
}
