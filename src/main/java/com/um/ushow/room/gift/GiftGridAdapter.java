/*
 * Fills one page of the gift picker grid and handles taps on its cells. Each adapter shows up to 8
 * gifts from a list it shares with the other pages, starting at pageOffset. getView binds a cell's
 * name, price or stock, badges and images; images load in the background through GiftImageCallback
 * and GiftMarkCallback, which find their cell again by view tag. A tap shows the gift's tip and,
 * unless the gift is expired or sold out, records it as the popup's selection. Gifts whose count
 * or stock reaches zero are removed from the shared list, which also clears the popup's selection
 * if they were selected.
 */
package com.um.ushow.room.gift;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.um.ushow.data.GiftInfo;
import com.um.ushow.room.ChatRoomActivity;
import com.um.ushow.room.catalog.ImageLoadListener;
import com.um.ushow.room.catalog.ImageLoader;
import com.um.ushow.util.AppUtil;
import com.um.ushow.util.LogUtil;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

import java.util.ArrayList;

public class GiftGridAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {

	/**
	 * Called when a gift image load ends; it caches the drawable on the GiftInfo and fades it into
	 * the cell tagged with the gift id.
	 */
	ImageLoadListener imageCallback = new GiftImageCallback(this);

	/**
	 * Called when a corner mark icon load ends; it finds its cell through the tag "mark" plus the
	 * gift id.
	 */
	ImageLoadListener markCallback = new GiftMarkCallback(this);

	private ChatRoomActivity activity;
	private LayoutInflater inflater;

	/**
	 * Shared with the other pages. removeSoldOutGifts deletes from it in place, which moves the
	 * gifts that follow onto earlier indices.
	 */
	private ArrayList gifts;

	/**
	 * Index in gifts of this page's first cell; the page covers pageOffset to pageOffset + 7.
	 */
	private int pageOffset = 0;

	GridView gridView;

	private ImageLoader imageLoader;

	private GiftPopupWindow popupWindow;
	
	GiftTipListener tipListener;

	public GiftGridAdapter(ChatRoomActivity activity, ArrayList gifts,
			int pageOffset, GridView view, GiftPopupWindow popup,GiftTipListener tipListener) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);

		this.gifts = gifts;
		this.pageOffset = pageOffset;

		this.gridView = view;
		this.gridView.setOnItemClickListener(this);
		this.imageLoader = new ImageLoader();

		this.popupWindow = popup;
		this.tipListener = tipListener;
		
		// Sold-out gifts are pruned before the grid first asks for its count.
		removeSoldOutGifts();
		
	}

	/**
	 * 淡入淡出设置图像
	 * 
	 * @param view
	 * @param drawable
	 */
	void fadeInDrawable(ImageView view, Drawable drawable) {
		// The fade runs from transparent to the new image over 200 ms. The old image is moved to
		// the background so it stays visible under the fade.
		TransitionDrawable transd = new TransitionDrawable(new Drawable[] {
				new ColorDrawable(android.R.color.transparent), drawable });

		if (view.getDrawable() != null) {
			view.setBackgroundDrawable(view.getDrawable());
		}

		view.setImageDrawable(transd);
		transd.startTransition(200);
	}

	private void selectGift(ImageView view, GiftInfo gift, int position) {
		// 礼物是否过期
		if (1 == gift.getmIsTimelimit() && 1 == gift.getmIstimeout()) {
			UShowHelper
					.showToast(activity.getString(R.string.gift_buy_over), 1000);
			return;
		}

		// 礼物是否卖完
		if (1 == gift.getmIsCountlimit() && gift.getmLimitNum() <= 0) {
			UShowHelper
					.showToast(activity.getString(R.string.gift_buy_over), 1000);
			return;
		}

		// Selected and unselected cells both get the same 3 dp padding, so the highlight does not
		// shift the image.
		int padding = AppUtil.dp2px(activity, 3);

		if (null != view) {

			// Removes the highlight from the cell that was selected before.
			if (null != popupWindow.selectedView) {
				popupWindow.selectedView.setBackgroundDrawable(null);
				popupWindow.selectedView.setPadding(padding, padding, padding, padding);
			}

			view.setBackgroundResource(R.drawable.gift_selected);
			view.setPadding(padding, padding, padding, padding);

			popupWindow.selectedView = view;
			// The tag is the gift id, the same key onItemClick and GiftImageCallback pass to
			// findViewWithTag.
			popupWindow.selectedView.setTag(gift.getmId());
			popupWindow.selectedPosition = position;

			// Moves the mIsSelected flag from the previous gift to this one; removeSoldOutGifts
			// reads this flag to drop a removed gift's selection.
			if (null != popupWindow.selectedGift) {
				popupWindow.selectedGift.mIsSelected = false;
			}

			popupWindow.selectedGift = gift;
			gift.mIsSelected = true;

			// A gift paid by SMS always has its quantity reset to 1.
			if (null != gift && null != gift.getmSmsCharge()
					&& 1 == gift.getmSmsCharge().intValue()) {
				popupWindow.setGiftNumText("1");
			}
			// Gifts with property 4 go to all members. Any other gift goes to the current chat
			// target, or shows a placeholder text when there is none.
			if (null != gift && 4 == gift.getmProperty()) {// 全麦公告
				popupWindow.setSendToText(activity.getString(R.string.allmember));
			} else {// 正常公告
				if (null != activity.getChatTargetMember()) {
					popupWindow.setSendToText(activity.getChatTargetMember().mNickName);
				} else {
					popupWindow.setSendToText("无最近送礼对象");
				}

			}

		}

	}

	/**
	 * 根据礼物id找到位置
	 * 
	 * @param giftId
	 * @return
	 */
	public int findGiftPosition(int giftId, boolean bagflag) {

		// Last index on this page; for example, pageOffset 16 gives indices 16 to 23.
		int endPositon = pageOffset + 8 - 1;

		if (null == gifts) {
			return -1;
		}

		int size = gifts.size();

		if (size <= pageOffset) {
			return -1;
		}

		// The id and the bag flag must both match, so a bag entry is told apart from a store entry
		// with the same id. The result is the position within the page: a match at index 18 on the
		// page at 16 returns 2.
		for (int i = pageOffset; i < size && i <= endPositon; i++) {
			if (((GiftInfo) gifts.get(i)).getmId() == giftId
					&& bagflag == ((GiftInfo) gifts.get(i)).mbagflag) {
				return i - pageOffset;
			}
		}

		return -1;
	}

	/**
	 * 根据礼物id找到礼物
	 * 
	 * @param giftId
	 * @return
	 */
	public GiftInfo findGiftById(int giftId) {

		if (null == gifts) {
			return null;
		}

		int size = gifts.size();

		if (size <= 0) {
			return null;
		}

		// Searches the whole shared list, not just this page, and returns the first gift with that
		// id whatever its bag flag.
		for (int i = 0; i < size; i++) {
			if (((GiftInfo) gifts.get(i)).getmId() == giftId) {
				return (GiftInfo) gifts.get(i);
			}
		}

		return null;
	}

	/**
	 * 更新背包中礼物数量
	 * 
	 * @param itemPosition
	 * @param count
	 */
	public void updateCount(int itemPosition, int count) {
		// itemPosition is an index among the grid's child views, as from findGiftPosition; a
		// position beyond those children is ignored.
		if (gridView.getChildCount() <= itemPosition) {
			return;
		}

		LinearLayout item = (LinearLayout) gridView
				.getChildAt(itemPosition);

		if (null != item) {
			TextView countText = (TextView) item
					.findViewById(R.id.id_gift_count);

			// A count of zero or less leaves the old text as it is.
			if (count > 0) {
				countText.setText(count + activity.getString(R.string.unit_ge));
			}
		}
	}

	public void refreshItem(int itemPosition, GiftInfo info) {
		if (gridView.getChildCount() <= itemPosition) {
			return;
		}

		LinearLayout item = (LinearLayout) gridView
				.getChildAt(itemPosition);

		if (null != item) {

			// For a bag gift the coins line shows how many are held. For a store gift of type 1
			// the count line shows the remaining stock, or the gift is pruned and the grid redrawn
			// once the stock reaches 0.
			if (info.mbagflag) {
				TextView textView = (TextView) item
						.findViewById(R.id.id_gift_coins);

				if (null != textView) {
					textView.setText(info.getGiftCount() + "个");
				}
			} else {

				if (info.getmGiftType() == 1) {
					TextView countText = (TextView) item
							.findViewById(R.id.id_gift_count);
					if (info.getmLimitNum() > 0) {
						countText.setText(info.getmLimitNum() + "个");
					} else {
						// 刷新礼物商店
						removeSoldOutGifts();
						gridView.invalidateViews();
					}

				}
			}
		}
	}

	public boolean removeSoldOutGifts() {
		boolean isChange = false;
		if (null == gifts) {
			return isChange;
		}

		int size = gifts.size();
		if (size <= 0) {
			return isChange;
		}

		for (int i = 0; i < size; i++) {

			GiftInfo info = (GiftInfo) gifts.get(i);

			// A bag gift with no count left, or a store gift of type 1 with no stock left, is
			// removed.
			if ((info.mbagflag && info.getGiftCount() <= 0)
					|| (!info.mbagflag && info.getmGiftType() == 1 && info
							.getmLimitNum() <= 0)) {
				// Removing the selected gift also clears the popup's selected view, gift and
				// position.
				if (info.mIsSelected) {
					popupWindow.selectedView = null;
					popupWindow.selectedGift = null;
					popupWindow.selectedPosition = -1;
				}
				// size and i both step back after a removal so the element that moved into slot i
				// is checked next; in [A, B, C] with B sold out, C is checked after B is removed.
				size--;
				isChange = true;
				gifts.remove(i);
				i--;
			}
		}

		// True when at least one gift was removed.
		return isChange;
	}

	/**
	 * 判断手机SIM卡是否就绪
	 */
	public boolean hasSimCard() {

		boolean ret;

		try {
			// The string "phone" is the name of the telephony system service. Any exception counts
			// as having no ready SIM.
			TelephonyManager tm = (TelephonyManager) activity
					.getSystemService("phone");
			ret = TelephonyManager.SIM_STATE_READY == tm.getSimState();
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}

		return ret;
	}

	@Override
	public int getCount() {
		if (null == gifts) {
			return 0;
		}

		int size = gifts.size();

		// A full page is 8 cells. A shorter tail page gets the rest: 19 gifts at offset 16 give 3.
		int offset = 8;
		if (pageOffset + offset <= size) {
			return offset;
		}

		return size - pageOffset;
	}

	@Override
	public Object getItem(int paramInt) {
		// Always null and 0; the adapter reads gifts itself, using pageOffset plus the position.
		return null;
	}

	@Override
	public long getItemId(int id) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A position past the end of the list gives a null view.
		if (null != gifts && gifts.size() > pageOffset + position) {
			GiftInfo gift = (GiftInfo) gifts.get(pageOffset + position);

			GiftViewHolder holder;

			// A new cell is inflated once and its child views are cached in a GiftViewHolder
			// stored as the view's tag; a recycled cell reuses that holder.
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.layout_gift_item, null);

				holder = new GiftViewHolder();
				holder.giftImage = (ImageView) convertView
						.findViewById(R.id.id_gift_img);
				holder.countText = (TextView) convertView
						.findViewById(R.id.id_gift_count);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.id_gift_name);
				holder.coinsText = (TextView) convertView
						.findViewById(R.id.id_gift_coins);
				holder.markImage = (ImageView) convertView
						.findViewById(R.id.id_gift_mark);
				holder.timeLimitImage = (ImageView) convertView
						.findViewById(R.id.id_gift_time_limit);
				holder.endBuyImage = (ImageView) convertView
						.findViewById(R.id.id_gift_endbuy);
				holder.countLimitImage = (ImageView) convertView
						.findViewById(R.id.id_gift_count_limit);
				convertView.setTag(holder);
			} else {
				holder = (GiftViewHolder) convertView.getTag();
			}

			// The count line is hidden first and shown again only for gifts with stock left,
			// because a recycled cell may still show a previous gift's stock.
			holder.countText.setVisibility(View.GONE);
			holder.nameText.setText(gift.getmName());

			if (gift.mbagflag) {
				holder.coinsText.setText(gift.getGiftCount() + "个");
			} else {
				
				// The coin price is shown unless the gift is paid by SMS and a SIM is ready; in
				// that case the SMS price is shown instead.
				if (null==gift.getmSmsCharge() || 1 != gift.getmSmsCharge().intValue() || !hasSimCard() ) {
					if (gift.getmGiftType() == 1) {
						if (gift.getmLimitNum() > 0) {
							// Stock above 9999 is shown as "9999+个".
							if (gift.getmLimitNum() > 9999) {
								holder.countText.setText("9999+个");
							} else {
								holder.countText.setText(gift.getmLimitNum()
										+ "个");
							}
							holder.countText.setVisibility(View.VISIBLE);
						} else {
							// A gift of type 1 with no stock left is pruned while the grid is
							// drawing, and the grid is told to redraw.
							removeSoldOutGifts();
							gridView.invalidateViews();
						}
					} else {
						holder.countText.setVisibility(View.GONE);
					}

					// Clears the SMS flag on the gift itself, so selectGift will not later force a
					// quantity of 1 for it.
					gift.setmSmsCharge(0);
					holder.coinsText.setText(gift.getmPrice()
							+ activity.getString(R.string.task_gold));
				} else {
					holder.coinsText.setText(gift.getmSmsChargePrice()
							+ activity.getString(R.string.directbuy));
				}

			}

			// These tags are how the load callbacks find this cell again: the gift id for the
			// image and "mark" plus the id for the mark icon.
			holder.giftImage.setTag(gift.getmId());

			holder.giftImage.setBackgroundDrawable(null);

			holder.markImage.setTag("mark" + gift.getmId());

			if (null != gift.mDrawable) {
				holder.giftImage.setImageDrawable(gift.mDrawable.mutate());
			} else {
				String url = gift.getmImageUrl();

				// A recycled cell's old image is cleared while loading. mIsLoading stops a second
				// load request for the same gift until a callback resets it.
				holder.giftImage.setImageDrawable(null);

				if (!gift.mIsLoading) {
					LogUtil.log("Gift", "gift image url = " + url);
					imageLoader.load(gift.getmId(), url, imageCallback);
					gift.mIsLoading = true;
				}
			}

			// A mark icon is shown only when the gift has a non-empty icon URL. The icon is loaded
			// once, and the view becomes visible once it is cached.
			if (gift.getmLeftTopIconUrl() != null
					&& gift.getmLeftTopIconUrl().length() > 0) {

				if (null != gift.mLeftMarkDrawable) {
					holder.markImage.setBackgroundDrawable(gift.mLeftMarkDrawable);
					holder.markImage.setVisibility(View.VISIBLE);
				} else if (!gift.mIsMarkLoading) {
					imageLoader.load(gift.getmId(),
							gift.getmLeftTopIconUrl(), markCallback);
					gift.mIsMarkLoading = true;
				}
			} else {
				holder.markImage.setVisibility(View.GONE);
			}

			if (1 == gift.getmIsTimelimit()) {
				holder.timeLimitImage.setVisibility(View.VISIBLE);
			} else {
				holder.timeLimitImage.setVisibility(View.GONE);
			}

			if (1 == gift.getmIsCountlimit()) {
				holder.countLimitImage.setVisibility(View.VISIBLE);
			} else {
				holder.countLimitImage.setVisibility(View.GONE);
			}
			// A gift that is sold out or expired shows the end badge and hides its limit badges
			// and mark icon.
			if ((1 == gift.getmIsCountlimit() && gift.getmLimitNum() <= 0)
					|| (1 == gift.getmIsTimelimit() && 1 == gift.getmIstimeout())) {
				holder.endBuyImage.setVisibility(View.VISIBLE);
				if ((1 == gift.getmIsCountlimit() && gift.getmLimitNum() <= 0)
						|| (1 == gift.getmIsTimelimit() && 1 == gift
								.getmIstimeout())) {
					holder.countLimitImage.setVisibility(View.GONE);
					holder.timeLimitImage.setVisibility(View.GONE);
				}

				holder.markImage.setVisibility(View.GONE);
			} else {
				holder.endBuyImage.setVisibility(View.GONE);
			}
		} else {
			convertView = null;
		}

		return convertView;
	}

	@Override
	public void onItemClick(AdapterView paramAdapterView, View view,
			int position, long paramLong) {

		// Converts the position within the page into an index in the shared list.
		final int index = pageOffset + position;

		if (null != gifts && gifts.size() > index) {

			GiftInfo gift = (GiftInfo) gifts.get(index);
			
			tipListener.showTip(gift.getmTips());
			
				// Looks up the image by its gift id tag. If no cell has that tag, selectGift still
				// runs its expiry and stock checks but changes no selection.
				ImageView gv = (ImageView) gridView
						.findViewWithTag(gift.getmId());
				selectGift(gv, gift, position);

		}
	}
}
