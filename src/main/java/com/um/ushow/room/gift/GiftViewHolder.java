/*
 * Caches one gift cell's child views, so getView looks them up only once per inflated cell.
 */
package com.um.ushow.room.gift;

import android.widget.ImageView;
import android.widget.TextView;

class GiftViewHolder {
	ImageView giftImage;
	TextView nameText;
	TextView coinsText;
	TextView countText;
	ImageView markImage;
	ImageView timeLimitImage;
	ImageView countLimitImage;
	ImageView endBuyImage;
}
