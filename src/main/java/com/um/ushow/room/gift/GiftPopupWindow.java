/*
 * Bottom popup for choosing a gift in a chat room and sending it. Gift tabs come from the app-wide
 * GiftState, and reloadGifts splits each tab into GridView pages of eight gifts that share one
 * ViewPager. The tab strip, pager and page indicator are kept in step by mapping between tab
 * indexes and pager page indexes. GiftState refresh results arrive as broadcasts, and
 * GiftDownLoadNotify answers them by rebuilding or patching the grids. The send button runs
 * sendGift, which checks target, stock and balance before handing off to GiftSendManager; the
 * receiver registered in the constructor stays until unregisterReceiver is called.
 */
package com.um.ushow.room.gift;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.um.ushow.UShowApp;
import com.um.ushow.api.PacketCallback;
import com.um.ushow.data.GiftInfo;
import com.um.ushow.data.GiftType;
import com.um.ushow.data.LiveRoomInfo;
import com.um.ushow.data.RoomMember;
import com.um.ushow.data.UserInfo;
import com.um.ushow.dialog.GiftNumDialog;
import com.um.ushow.dialog.SelectDialog;
import com.um.ushow.guide.GuideManager;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.room.ChatRoomActivity;
import com.um.ushow.room.catalog.GiftState;
import com.um.ushow.statistics.StatisticsReporter;
import com.um.ushow.util.AppUtil;
import com.um.ushow.util.UShowHelper;
import com.um.ushow.views.GiftTabLayout;
import com.um.ushow.views.IndicatorLayout;
import com.um.ushow.views.OnPageSelectedListener;
import com.ys.youshow.R;

import java.util.ArrayList;

public class GiftPopupWindow extends PopupWindow implements
		ViewPager.OnPageChangeListener, View.OnClickListener, PacketCallback {
	private View contentView;
	ChatRoomActivity activity;
	ViewPager giftPager;
	/**
	 * One entry per pager page, added in the same order as gridViews; selectPage and reloadGifts
	 * read x and y from it to drive the page indicator.
	 */
	private ArrayList pageInfos = new ArrayList();
	/**
	 * Zero until the content view is first measured in reloadGifts; it is never measured again
	 * after that.
	 */
	private int contentHeight = 0;
	private int pendingPage = 0;
	public ImageView selectedView = null;
	public GiftInfo selectedGift = null;
	/**
	 * -1 means no cell is selected; getSelectedGiftRect treats any negative value as having no
	 * rectangle.
	 */
	public int selectedPosition = -1;
	HorizontalScrollView tabScroll;
	GiftTabLayout tabLayout;
	private TextView coinsText;
	private TextView giftNumText = null;	
	private TextView sendToText;
	IndicatorLayout pageIndicator;
	TextView tipsText;
	ProgressBar loadingView;
	private GiftDownLoadNotify downloadReceiver = null;
	/**
	 * Holds the bag tab's page count from getBagTabCount, not a tab index; the broadcast receiver
	 * compares it with a fresh count to decide on a full rebuild.
	 */
	int bagTabIndex = 0;

	/**
	 * One GridView per pager page, so a pager item index is also an index into this list.
	 */
	final ArrayList gridViews = new ArrayList();
	/**
	 * False only when the last tab's category giftId is -999.
	 */
	boolean showBagTab;
	/**
	 * The tab saved before a refresh; reloadGifts reselects it when refreshing is set.
	 */
	int tabIndex;
	boolean refreshing;
	private GiftTipListener selectListener;

	/**
	 * If GiftState has no current tab yet, this starts a refresh and shows the spinner, and the
	 * pages are built later when the download broadcast reports result 1; otherwise the pages are
	 * built at once.
	 */
	public GiftPopupWindow(ChatRoomActivity activity) {
		super(activity);

		this.activity = activity;
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.layout_giftpop, null);
		// Inflated here but only exposed through the public field; nothing in this class attaches
		// it.
		emptyBagView = inflater.inflate(R.layout.empty_bag, null);

		giftPager = (ViewPager) contentView.findViewById(R.id.id_gift_layout);
		pageIndicator = (IndicatorLayout) contentView
				.findViewById(R.id.id_giftpage_indicator);
		tipsText = (TextView) contentView
				.findViewById(R.id.gift_tips);
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		setBackgroundDrawable(this.activity.getResources().getDrawable(
				R.drawable.transparent));

		loadingView = (ProgressBar) contentView.findViewById(R.id.id_loadingview);
		contentView.findViewById(R.id.id_gift_fresh).setOnClickListener(this);
		giftNumText = (TextView) contentView
				.findViewById(R.id.gift_num_edit);
		sendToText = (TextView) contentView.findViewById(R.id.send_to_edit);
		contentView.findViewById(R.id.id_btn_recharge).setOnClickListener(
				this);
		contentView.findViewById(R.id.send_gift_btn).setOnClickListener(this);
		giftNumText.setOnClickListener(this);
		sendToText.setOnClickListener(this);

		tabScroll = (HorizontalScrollView) contentView
				.findViewById(R.id.id_tab_scroll);
		tabLayout = (GiftTabLayout) contentView.findViewById(R.id.id_gift_tab);
		tabLayout.setListener(new OnPageSelectedListener() {
			public void onPageSelected(int position) {
				onTabSelected(position);
			}
		});
		coinsText = (TextView) contentView.findViewById(R.id.id_user_coins);
		contentView.findViewById(R.id.id_gift_close).setOnClickListener(this);
		refreshCoins();
		GiftState state = UShowApp.getInstance().getGiftState();

		// Listens for gift download results and user info updates; unregisterReceiver must be
		// called to detach it from the activity.
		downloadReceiver = new GiftDownLoadNotify(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("gift_download_callback");
		filter.addAction("action_update_userinfo");
		this.activity.registerReceiver(downloadReceiver, filter);
		refreshing = false;
		selectListener = new PopupTipUpdater(this);
		if (state.currentTab == null) {
			UShowApp.getInstance().getGiftState().refreshGifts();
			loadingView.setVisibility(View.VISIBLE);
		} else {
			loadingView.setVisibility(View.GONE);
			reloadGifts();
		}
		tipsText.setVisibility(View.GONE);
	}

	/**
	 * Posted so the scroll runs after pending layout, when the tab widths are known.
	 */
	final void scrollTabTo(final HorizontalScrollView tabScroll, final int x) {
		tabScroll.post(new Runnable() {

			@Override
			public void run() {
				tabScroll.smoothScrollTo(x, 0);
			}
		});
	}

	/**
	 * Checks run in a fixed order: a chat target must exist, then limited gifts need stock for
	 * count, then SMS-charged gifts are refused, then bag gifts are sent from the pack and store
	 * gifts are paid from the balance.
	 */
	private void sendGift(GiftInfo info, int count, Rect rect) {
		UserInfo user = UShowApp.getInstance().getUserInfo();
		if (activity.getChatTargetMember() == null) {
			UShowHelper.showToast("请选择送礼对象", 1000);
		} else {
			if (!info.mbagflag) {
				// Stock checks apply only to gifts not taken from the bag; asking for 5 when
				// getmLimitNum is 3 shows a toast and sends nothing.
				if (1 == info.getmGiftType() && info.getmLimitNum() < count) {
					UShowHelper.showToast(activity.getString(R.string.gift_none), 1000);
					return;
				}

				if (1 == info.getmIsCountlimit() && info.getmLimitNum() < count) {
					UShowHelper.showToast(activity.getString(R.string.gift_not_enough), 1000);
					return;
				}
			}

			LiveRoomInfo room = activity.getRoomInfo();
			if (room != null && user != null) {
				if (activity.getRoomInfo() != null) {
					if (info.getmSmsCharge() != null && info.getmSmsCharge().intValue() == 1) {
						UShowHelper.showToast(activity
								.getString(R.string.gift_not_support_device), 2000);
					} else {
						String paytype;
						long targetId;
						if (info.mbagflag) {
							if (info.getGiftCount() >= count) {
								GiftSendManager.getInstance().sendGift(activity, info, count,
										room.hostId, room.startTime, activity.getChatTargetMember().mUserId, "bag",
										rect);
							} else {
								Toast.makeText(activity, activity.getString(R.string.gift_not_enough_in_pack), 1000).show();
							}
						} else {
							// The product is computed as a long so a large count times price
							// cannot wrap around; 10 gifts at price 100 need a balance of at least
							// 1000.
							if (user.getBalance() <= 0L
									|| user.getBalance() < (long) count * info.getmPrice()
											.intValue()) {
								// The charge dialog is shown only when the guide tip was not shown
								// instead.
								if (!GuideManager.showCoinsNotEnoughTip(activity,
										(View) activity.getVideoMain().getParent())) {
									AppUtil.showSecondaryDialog(activity,
											activity.getString(R.string.friendlynotice),
											activity.getString(R.string.gotocharge),
											activity.getString(R.string.charge),
											activity.getString(R.string.global_return),
											new ConfirmClickListener(this),
											new CancelClickListener(this),
											new PopupDismissListener(this), false);
								}
								return;
							}
							// Pay type stays empty for plain gifts, is "29" when mGiftType is 1,
							// and is replaced by "redgift" for property 4, which also sends to
							// target 0 instead of the chosen member.
							paytype = "";
							targetId = activity.getChatTargetMember().mUserId;
							if (info.mGiftType == 1) {
								paytype = "29";
							}
							if (info.getmProperty() == 4) {
								paytype = "redgift";
								targetId = 0;
							}

							GiftSendManager.getInstance().sendGift(activity, info, count,
									room.hostId, room.startTime, targetId, paytype, rect);
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the pager pages a tab needs, ceil(size / 8) by adding 8 and dividing after
	 * subtracting 1: 17 gifts give (25 - 1) / 8 = 3 pages, 8 gifts give 1. Returns 0 for a
	 * missing, null or empty list.
	 */
	private int getPageCount(int position) {
		GiftState state = UShowApp.getInstance().getGiftState();
		if (state.tabs != null) {
			int tabcount = state.tabs.size();
			if (tabcount > 0 && tabcount > position) {
				GiftPage page = (GiftPage) state.tabs.get(position);
				if (page.gifts != null) {
					int itemsCount = page.gifts.size();
					if (itemsCount > 0) {
						itemsCount += 8; 
						return (itemsCount - 1) / 8;
					}
				}
			}
		}

		return 0;
	}

	/**
	 * Sums the pages of every tab before position to get that tab's first pager index; an empty
	 * but non-null list counts as one page here. With tabs of 17 and 5 gifts, position 1 gives 3.
	 */
	private int getFirstPageIndex(int position) {
		GiftState state = UShowApp.getInstance().getGiftState();
		int index = 0;
		if (state.tabs != null) {
			int tabCount = state.tabs.size();
			if (tabCount > 0 && tabCount > position) {
				int i = 0;
				while (true) {
					if (i >= position) {
						break;
					}

					GiftPage page = (GiftPage) state.tabs.get(i);
					if (page.gifts != null) {
						int itemsCount = page.gifts.size();
						if (itemsCount > 0) {
							itemsCount += 8; 
							int pageCount = (itemsCount - 1) / 8;
							index += pageCount;
						} else {
							// An empty tab still takes one slot so the offsets of later tabs stay
							// right.
							++index;
						}
					}

					++i;
				}
			}
		}

		return index;
	}

	/**
	 * Maps a pager page back to its tab by adding up page counts until the total passes pageIndex.
	 * With tabs of 17 and 5 gifts, page 2 ends inside tab 0 (total 3) and page 3 inside tab 1
	 * (total 4).
	 */
	private int getTabIndexForPage(int pageIndex) {
		int count = 0;
		// The last pager page always maps to the last tab in the tab layout, which can lie past
		// the GiftState tabs.
		if (pageIndex == giftPager.getAdapter().getCount() - 1) {
			count = tabLayout.getTabCount() - 1;
		} else {
			GiftState state = UShowApp.getInstance().getGiftState();
			if (state.tabs != null) {
				int tabCount = state.tabs.size();
				if (tabCount > 0) {
					int i = 0;
					while (true) {
						if (i >= tabCount) {
							break;
						}

						GiftPage page = (GiftPage) state.tabs.get(i);
						if (page.gifts != null) {
							int itemsCount = page.gifts.size();
							if (itemsCount > 0) {
								itemsCount += 8;
								count += (itemsCount - 1) / 8;
							} else {
								++count;
							}

							if (count > pageIndex) {
								count = i;
								break;
							}
						}

						++i;
					}
				}
			}
		}

		return count;
	}

	/**
	 * Saves the selected tab and sets refreshing so that reloadGifts, run when the download
	 * broadcast comes back, restores that tab.
	 */
	private void refreshGifts() {
		tabIndex = tabLayout.getSelectedIndex();
		refreshing = true;
		UShowApp.getInstance().getGiftState().refreshGifts();
		giftPager.setVisibility(View.INVISIBLE);
		pageIndicator.setVisibility(View.INVISIBLE);
		loadingView.setVisibility(View.VISIBLE);
	}

	/**
	 * Clears the selection, redraws the grid at the field tabIndex, then syncs the tab strip and
	 * page indicator with the new page.
	 */
	final void selectPage(int position) {
		selectedGift = null;
		tipsText.setVisibility(View.GONE);
		selectedPosition = -1;
		// This reads the field tabIndex; the local variable declared below shadows it from then
		// on.
		GridView gridView = (GridView) gridViews.get(tabIndex);
		GiftGridAdapter gridAdapter = (GiftGridAdapter) gridView.getAdapter();
		gridAdapter.notifyDataSetChanged();
		int tabIndex = getTabIndexForPage(position);
		// The tab strip is moved and the indicator resized only when the page crossed into another
		// tab.
		if (tabLayout.getSelectedIndex() != tabIndex) {
			tabLayout.selectTab(tabIndex);
			scrollTabForPage(tabIndex);
			int pageCount = getPageCount(tabIndex);
			pageIndicator.setPageCount(pageCount);
		}

		if (pageInfos != null && pageInfos.size() > position) {
			PositionInfo pageInfo = (PositionInfo) pageInfos.get(position);
			if (pageInfo.x > 1) {
				pageIndicator.setCurrentPage(pageInfo.y);
			}
		}

	}

	/**
	 * Returns the page count of the tab whose category giftId is 29, 1 if that tab's list is
	 * empty, or 0 if no such tab exists; with several matches the last one wins.
	 */
	final int getBagTabCount() {
		GiftState state = UShowApp.getInstance().getGiftState();
		int count = 0;
		if (state.tabs != null) {
			int tabCount = state.tabs.size();
			if (tabCount > 0) {
				int i = 0;

				while (true) {
					if (i >= tabCount) {
						return count;
					}

					GiftPage page = (GiftPage) state.tabs.get(i);
					if (page.category.giftId == 29 && page.gifts != null) {
						int itemCount = page.gifts.size();
						if (itemCount > 0) {
							itemCount += 8; 
							count = (itemCount - 1) / 8;
						} else {
							count = 1;
						}
					}

					++i;
				}
			}
		}

		return count;
	}

	/**
	 * Scrolls to the far end for the last two tabs, to 0 for the first three tabs, and in between
	 * to a share of the scroll range. With range 1000 - 400 = 600, 10 tabs and tab 5, integer math
	 * gives 600 / 10 * 5 = 300.
	 */
	private void scrollTabForPage(int tabIndex) {
		int scrollToX = tabLayout.getMeasuredWidth() - tabScroll.getWidth();
		if (tabIndex < tabLayout.getChildCount() - 2) {
			if (tabIndex <= 2) {
				scrollToX = 0;
			} else {
				scrollToX = scrollToX / tabLayout.getChildCount() * tabIndex;
			}
		}

		scrollTabTo(tabScroll, scrollToX);
	}

	private PagerAdapter createPageListener() {
		return new GiftPagerAdapter(this);
	}

	/**
	 * Looks up the gift by the id stored as the selected view's tag; property 4 marks a red gift.
	 */
	private boolean isSelectedRedGift() {
		if (selectedView != null) {
			int giftId = ((Integer) selectedView.getTag()).intValue();
			GiftState state = UShowApp.getInstance().getGiftState();
			GiftInfo info = state.findGiftById(giftId);
			if (info != null) {
				int property = info.getmProperty();
				if (property == 4) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Rebuilds every pager page from GiftState; nothing happens when tabs is null or empty.
	 * Selection is cleared and the old adapter is removed before the views, so the pager never
	 * shows stale grids.
	 */
	public void reloadGifts() {
		GiftState state = UShowApp.getInstance().getGiftState();
		if (state.tabs != null) {
			int count = state.tabs.size();
			if (count > 0) {
				pageInfos.clear();
				selectedView = null;
				selectedGift = null;
				giftPager.setCurrentItem(0, false);
				giftPager.setAdapter((PagerAdapter) null);
				giftPager.removeAllViews();
				// Recorded now so later broadcasts can tell whether the bag tab's page count
				// changed.
				bagTabIndex = getBagTabCount();
				int itemCount = 0;
				int height = 0;
				gridViews.clear();
				GiftType lastCategory = ((GiftPage) state.tabs.get(count - 1)).category;
				showBagTab = -999 != lastCategory.giftId;
				for (int i = 0; i < count; ++i) {
					GiftPage page = (GiftPage) state.tabs.get(i);
					if (page.gifts != null && (itemCount = page.gifts.size()) > 0) {
						// Each page holds 8 gifts, and each adapter is given its start offset j *
						// 8 into the tab's shared list.
						itemCount += 8; // 底行补齐
						int pageCount = (itemCount - 1) / 8;
						for (int j = 0; j < pageCount; ++j) {
							GridView gridView = (GridView) activity
									.getLayoutInflater().inflate(
											R.layout.gift_page, null);
							GiftGridAdapter gridAdapter = new GiftGridAdapter(
									activity, page.gifts, j * 8, gridView, this, selectListener);
							gridView.setAdapter(gridAdapter);
							// The pager height comes from the first cell of the very first page:
							// two cell heights plus 16 dp.
							if (j == 0 && i == 0) {
								View view = gridAdapter.getView(j, null, null);
								view.measure(View.MeasureSpec.UNSPECIFIED,
										View.MeasureSpec.UNSPECIFIED);
								height = view.getMeasuredHeight()
										* 2
										+ AppUtil.dp2px(activity, 16.0F);
							}
							pageInfos.add(new PositionInfo(this, pageCount, j));							
							gridViews.add(gridView);
						}
					} else if (page.category.giftId == 29 || page.category.giftId == -999) {						
						GridView gridView = (GridView) activity.getLayoutInflater()
								.inflate(R.layout.gift_page, null);		
						gridView.setAdapter(new GiftGridAdapter(activity, page.gifts, 0,gridView, this,selectListener));
						pageInfos.add(new PositionInfo(this, 1, 0));
						gridViews.add(gridView);
					}
				}

				// The pager starts on page 0, so the indicator is sized for the first tab.
				int pageCount = this.getPageCount(0);
				pageIndicator.setPageCount(pageCount);

				if (pageInfos != null && pageInfos.size() > 0) {
					PositionInfo pageInfo = (PositionInfo) pageInfos.get(0);
					if (pageInfo.x > 1) {
						pageIndicator.setCurrentPage(pageInfo.y);
					}
				}

				ViewGroup.LayoutParams params = giftPager.getLayoutParams();
				if (height > 0) {
					params.height = height;
					giftPager.setLayoutParams(params);
				}

				giftPager.setAdapter(createPageListener());
				giftPager.setOnPageChangeListener(this);
				// Measured once, after the first build, and kept for later reloads.
				if (contentHeight <= 0) {
					contentView.measure(View.MeasureSpec.UNSPECIFIED,
							View.MeasureSpec.UNSPECIFIED);
					contentHeight = contentView.getMeasuredHeight();
				}

				tabLayout.loadGifts(activity, showBagTab, refreshing);
				// A first load posts a delayed measure step; a refresh instead reselects the saved
				// tab and clears the flag.
				if (!refreshing) {
					Handler handler = new Handler();
					handler.postDelayed(new MeasureScrollRunnable(this), 20L);
				} else {
					tabLayout.selectTabAndNotify(tabIndex);
					refreshing = false;
				}
			}
		}
	}

	/**
	 * The page change is handled 50 ms later through a PageSelectRunnable rather than inside the
	 * callback.
	 */
	@Override
	public void onPageSelected(int position) {
		Handler handler = new Handler();
		handler.postDelayed(new PageSelectRunnable(this, position), 50L);
	}

	@Override
	public void onPageScrolled(int position, float arg1, int offset) {
	}

	@Override
	public void onStatus(int op, String data, int t1) {
	}

	/**
	 * Updates every page that holds the gift. removeSoldOutGifts is called first for each match,
	 * and the whole grid is redrawn when it returns true or the gift is time-limited or
	 * count-limited from the store; otherwise only that cell is refreshed.
	 */
	public void updateGiftCount(GiftInfo info) {
		if (gridViews != null && gridViews.size() > 0) {
			int viewCount = gridViews.size();
			for (int i = 0; i < viewCount; ++i) {
				GridView gridView = (GridView) gridViews.get(i);
				GiftGridAdapter gridAdapter = (GiftGridAdapter) gridView
						.getAdapter();
				if (gridAdapter != null) {
					int position = gridAdapter.findGiftPosition(info.getmId()
							.intValue(), info.mbagflag);
					if (position >= 0) {
						if (gridAdapter.removeSoldOutGifts()
								|| 1 == info.getmIsTimelimit()
								|| !info.mbagflag && 1 == info.getmIsCountlimit()) {
							gridView.invalidateViews();
						} else {
							gridAdapter.refreshItem(position, info);
						}
					}
				}
			}

		}
	}

	/**
	 * Copies the balance from a successful response into the app's user info and the coins label;
	 * visitors and failed responses change nothing.
	 */
	@Override
	public void onResponse(HttpResponse2 response, int messageId) {
		UserInfo user = UShowApp.getInstance().getUserInfo();
		if (!UShowApp.getInstance().isVisitor()) {
			if (response != null && response.isSuccess()) {
				user = response.getUserInfo();
				if (user != null) {
					UShowApp.getInstance().getUserInfo().setBalance(user.getBalance());
					if (coinsText != null) {
						coinsText.setText(activity
								.getString(R.string.mycoins)
								+ user.getBalance());
					}

				}
			}
		}
	}

	/**
	 * Clears the gift selection and sets the count back to 1.
	 */
	public void reset() {
		selectedView = null;
		selectedGift = null;
		selectedPosition = -1;
		setGiftNumText("1");
	}

	public void setGiftNumText(String num) {
		if (giftNumText != null) {
			giftNumText.setText(num);
		}

	}
	public View emptyBagView;		

	/**
	 * Gives the screen position of the first child inside the selected cell of the current page.
	 * Only left and top are set, so right and bottom stay 0; null when nothing valid is selected.
	 */
	public Rect getSelectedGiftRect() {
		Rect rect;
		label0: {
			int currentItem = giftPager.getCurrentItem();
			// The current pager item is used directly as an index into gridViews, since both are
			// filled in the same order.
			if (gridViews != null && currentItem < gridViews.size()) {
				GridView gridView = (GridView) gridViews.get(currentItem);
				int childCount = gridView.getChildCount();
				if (childCount > 0 && selectedPosition >= 0
						&& childCount > selectedPosition) {
					int[] location = new int[2];
					LinearLayout layout = (LinearLayout) gridView
							.getChildAt(this.selectedPosition);
					if (layout != null && layout.getChildCount() > 0) {
						layout.getChildAt(0).getLocationOnScreen(location);
						rect = new Rect(0, 0, 0, 0);
						rect.left = location[0];
						rect.top = location[1];
						break label0;
					}
				}
			}

			rect = null;
		}

		return rect;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	public void setSendToText(String target) {
		if (sendToText != null) {
			sendToText.setText(target);
		}
	}

	/**
	 * toString never returns null, so the null check never fires; Integer.parseInt throws
	 * NumberFormatException if the text is not a whole number.
	 */
	public int getGiftNum() {
		int giftNum = 1;
		String text = giftNumText.getText().toString();
		if (text != null) {
			giftNum = Integer.parseInt(text);
		}
		return giftNum;
	}

	/**
	 * Positions at or past the GiftState tab count belong to the extra tab at the end of the
	 * strip, which maps to the last pager page with an empty indicator. Any other tab jumps to its
	 * first page.
	 */
	public void onTabSelected(final int position) {
		final GiftState state = UShowApp.getInstance().getGiftState();
		if (position >= state.tabs.size()) {			
			final int index = giftPager.getAdapter().getCount()-1;
			giftPager.setCurrentItem(index,false);
			pageIndicator.setPageCount(0);
			scrollTabForPage(position);
			return;
		}

		int index = getFirstPageIndex(position);
		giftPager.setCurrentItem(index,false);
		int count = getPageCount(position);
		pageIndicator.setPageCount(count);
		scrollTabForPage(position);
	}

	public void refreshCoins() {
		UserInfo info = UShowApp.getInstance().getUserInfo();
		if (info != null) {
			coinsText.setText(activity.getString(R.string.mycoins)
					+ info.getBalance());
		}

	}

	/**
	 * Clears the tip and the selected cell index on every dismiss; the selected gift and view are
	 * kept.
	 */
	@Override
	public void dismiss() {
		tipsText.setVisibility(View.GONE);		
		selectedPosition = -1;
		super.dismiss();		
	}

	/**
	 * Requests user info with message id 11; the reply comes back through onResponse, which
	 * updates the balance.
	 */
	public void registerCoinListener() {
		UShowApp.getInstance()
				.getRequestManager()
				.requestUserAttention(UShowApp.getInstance().getUid(), this,
						11);
	}

	/**
	 * Safe to call more than once, since the field is cleared after the first unregister.
	 */
	public void unregisterReceiver() {
		if (downloadReceiver != null) {
			activity.unregisterReceiver(downloadReceiver);
			downloadReceiver = null;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.id_gift_fresh:
			refreshGifts();
			break;
		case R.id.id_btn_recharge:
			UShowApp.getInstance().getUserInfo();
			StatisticsReporter.logEvent18(3);
			UShowHelper.openChargeCategory(activity);
			dismiss();
			break;
		case R.id.id_gift_close:
			dismiss();
			break;
		case R.id.gift_num_edit:
			GiftInfo info = null;
			if (selectedView != null) {
				int giftId = ((Integer) selectedView.getTag()).intValue();
				GiftState state = UShowApp.getInstance().getGiftState();
				info = state.findGiftById(giftId);
				// Gifts charged by SMS have no count picker; the toast is shown instead.
				if (info != null && info.getmSmsCharge() != null && info.getmSmsCharge().intValue() == 1) {
					UShowHelper.showToast(activity
							.getString(R.string.directgifnotice),
							Toast.LENGTH_SHORT);
					return;
				}
			}
			// Without a selected gift the count dialog gets defaults of type 1 and display mode 0.
			if (info != null) {
				GiftNumDialog.giftType = info.getmProperty();
				GiftNumDialog.displayMode = info.getmGiftType();
			} else {
				GiftNumDialog.giftType = 1;
				GiftNumDialog.displayMode = 0;
			}
			// The dialog reads these static fields when it starts, so they must be set before
			// startActivityForResult; the result comes back to the activity with request code
			// 10013.
			GiftNumDialog.selectType = 10013;
			Intent intent = new Intent(activity,
					GiftNumDialog.class);
			activity.startActivityForResult(intent, 10013);
			break;
		case R.id.send_to_edit:
			// A red gift is always sent to target 0, so picking a receiver is refused.
			if (isSelectedRedGift()) {
				UShowHelper.showToast(activity
						.getString(R.string.redbagreceiver),
						Toast.LENGTH_SHORT);
			} else {
				// The static list is reused and refilled with the nicknames of online members
				// before the dialog opens.
				if (SelectDialog.userList == null) {
					SelectDialog.userList = new ArrayList();
				} else {
					SelectDialog.userList.clear();
				}
				ArrayList list = activity.getOnlineMembers();
				if (list != null) {
					int size = list.size();
					if (size > 0) {
						for (int i = 0; i < size; i++) {
							SelectDialog.userList
									.add(((RoomMember) list.get(i)).mNickName);
						}
					}
				}						
				// The picker opens only when there is at least one online member.
				if (SelectDialog.userList != null && SelectDialog.userList.size() > 0) {					
					SelectDialog.selectType = 10012;
					Intent selectIntent = new Intent(activity,
							SelectDialog.class);
					activity.startActivityForResult(selectIntent,
							10012);
				}				
			}
			break;
		case R.id.send_gift_btn:
			// Sending goes ahead only when showTipDialogRes returns false.
			if (!UShowHelper.showTipDialogRes(activity,R.string.visitor_dialog_tip2, Toast.LENGTH_SHORT)) {
				if ((selectedView != null) && (selectedGift != null)) {
					 // The count comes from the activity's getGiftCount, not from getGiftNum in
					 // this class.
					 int panel = activity.getGiftCount();
					 sendGift(selectedGift,panel,getSelectedGiftRect());
				} else {
					UShowHelper.showToast(activity.getString(R.string.selectgift),Toast.LENGTH_SHORT);
				}
			}
			
			break;
		default:
			break;
		}
	}		

	/**
	 * Keeps a reference to the popup and drives its refresh steps from broadcast results.
	 */
	public static class GiftDownLoadNotify extends BroadcastReceiver {
		final GiftPopupWindow window;

		public GiftDownLoadNotify(GiftPopupWindow window) {
			super();
			this.window = window;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Result 1 means the gift data is ready, so the pages are shown and rebuilt; result 2
			// patches counts in place; any other result asks GiftState to refresh again.
			if (action.equals("gift_download_callback")) {
				int result = intent.getIntExtra("result", 0);
				if (1 == result) {
					window.loadingView.setVisibility(View.GONE);
					window.giftPager.setVisibility(View.VISIBLE);
					window.pageIndicator.setVisibility(View.VISIBLE);
					window.reloadGifts();
				} else if (2 == result) {
					int count = intent.getIntExtra("limitnum", -1);
					int giftId = intent.getIntExtra("giftid", -1);
					int classify = intent.getIntExtra("classify", -1);
					// Both extras missing means no single gift was named, so every page drops
					// sold-out gifts and redraws.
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
									// The gift is looked up as a store gift, not a bag gift.
									int position = adapter
											.findGiftPosition(giftId, false);
									if (position >= 0) {
										// A count of zero or less removes sold-out gifts and
										// redraws the page; a positive count updates the cell only
										// for classify 29.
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
					// Any other result, including the default 0 when the extra is missing, starts
					// another GiftState refresh.
					UShowApp.getInstance().getGiftState().refreshGifts();
				}
			} else if (action.equals("action_update_userinfo")) {
				window.refreshCoins();
			}
		}
	}
}
