/*
 * Lays out rooms as a grid inside a list: each list row holds two or three room cells, and with
 * the banner on, one banner row sits at position 0. setData must run before grid rows are drawn,
 * since it fixes the column count and cell sizes; notifyDataSetChanged then recomputes the row
 * count from the rooms list. bindRoom fills one cell from a room, cell taps go through
 * RoomClickListener to the registered OnRoomClickListener, and the banner calls back into this
 * adapter for images, touches and link taps.
 */
package com.um.ushow.main.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.um.ushow.data.Room;
import com.um.ushow.data.UserInfo;
import com.um.ushow.httppacket.TabInfodetailParser;
import com.um.ushow.main.UShow;
import com.um.ushow.main.pulltorefresh.PullToRefreshListView;
import com.um.ushow.util.BitmapUtil;
import com.um.ushow.util.DateUtil;
import com.um.ushow.util.ImageLoadCallback;
import com.um.ushow.util.ImageWorker;
import com.um.ushow.util.UShowHelper;
import com.um.ushow.views.BannerItem;
import com.um.ushow.views.BannerListener;
import com.um.ushow.views.ScrollBanner;
import com.ys.youshow.R;

import java.util.ArrayList;
import java.util.List;

public class RoomAdapter extends BaseAdapter implements ImageLoadCallback, BannerListener {

	private Context context;

	/**
	 * Shared with RoomClickListener, which looks rooms up by the index tagged on each cell.
	 */
	ArrayList rooms;
	public TabInfodetailParser.BannerInfo[] banners;
	/**
	 * 1 adds a banner row at list position 0 and shifts every grid row down by one.
	 */
	public int showBanner;
	public int type;
	public String signIcon;
	/**
	 * Number of list rows, cached by refreshCount; getCount returns this rather than the rooms
	 * size.
	 */
	private int count = 0;
	/**
	 * Cells per row, 2 or 3 after setData; it stays 0 until then, which leaves no grid rows in the
	 * count.
	 */
	private int columns;
	private int screenWidth;
	/**
	 * Width, height and leftover pixels from computeItemSizes; null until setData runs, so grid
	 * rows need setData first.
	 */
	private int[] itemSizes;
	private PullToRefreshListView listView;
	private LayoutInflater inflater;
	private ScrollBanner banner;
	private RelativeLayout bannerLayout;

	/**
	 * imageLoader fills poster photos with a placeholder; signLoader reports back through
	 * onImageLoaded so family sign images can be resized.
	 */
	private ImageWorker imageLoader, signLoader;

	/**
	 * Cached display density; a value of zero or below means it has not been read yet.
	 */
	private float density = -1;
	OnRoomClickListener listener;

	public RoomAdapter(Context context, PullToRefreshListView listView,
			ArrayList rooms) {
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.rooms = rooms;
		DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		// rooms must be non-null here, since the row count reads its size.
		refreshCount();

		this.listView = listView;
		imageLoader = new ImageWorker(this.context, null, true);
		imageLoader.setPlaceholderResId(R.drawable.imagewall_default);

		signLoader = new ImageWorker(this.context, null, true);
		signLoader.setLoadCallback(this);

	}

	/**
	 * Skips null or empty URLs and missing views, then loads through the shared ImageWorker
	 * instance rather than this adapter's own loaders.
	 */
	private void loadImageInto(String url, ImageView img) {
		if (url != null && url.length() > 0 && img != null) {
			ImageWorker.getInstance().loadImage(url, null, img);
		}
	}

	/**
	 * Same checks as loadImageInto, but asks the shared loader for an image of the given pixel
	 * size.
	 */
	private void loadImageSized(String url, ImageView img, int width,
			int height) {
		if (url != null && url.length() > 0 && img != null) {
			ImageWorker.getInstance().loadImageSized(url, null, img, width,
					height);
		}
	}

	/**
	 * Splits the screen width into equal cells with a 2dp gap between neighbours and a 3:4
	 * height-to-width ratio. For example at 720 px wide, density 2 and 3 columns, the gap is 4dp =
	 * 8 px, width is 712 / 3 = 237, height is 237 / 1.3333334 = 177 after truncation, and the
	 * remainder 1 is returned so getView can give it to the right cell.
	 */
	private int[] computeItemSizes(int column) {
		int gapTotal = 4;

		if (column > 0) {
			gapTotal = (column - 1) * 2;
		}

		int width = (screenWidth - dpToPx(context, gapTotal)) / column;
		int height = (int) (width / 1.3333334F);
		int remainder = (screenWidth - dpToPx(context, gapTotal)) % column;

		return new int[] { width, height, remainder };
	}

	/**
	 * Rounds up so a partial last row still gets a list row: 5 rooms in 2 columns give 2 full rows
	 * plus 1, and the banner adds one more, for 4.
	 */
	private int computeRowCount() {
		int count = 0;
		if (rooms.size() > 0 && columns > 0) {

			count = rooms.size() / columns;

			int reminder = rooms.size() % columns;
			if (reminder != 0) {
				count = count + 1;
			}
		}

		if (showBanner == 1) {
			count++;
		}

		return count;
	}

	/**
	 * Reads the density once and caches it; the +0.5 rounds to the nearest pixel, so 2dp at
	 * density 1.5 becomes 3.
	 */
	public int dpToPx(Context context, float dp) {
		if (density <= 0) {
			density = context.getResources().getDisplayMetrics().density;
		}
		return (int) (dp * density + 0.5f);
	}

	/**
	 * Looks up every view of a cell once so recycled rows skip findViewById.
	 */
	public RoomViewHolder createHolder(RelativeLayout root) {
		RoomViewHolder holder = new RoomViewHolder();
		holder.root = root;
		holder.photoShadow = (ImageView) root
				.findViewById(R.id.iv_room_photo_shadow);
		holder.photo = (ImageView) root.findViewById(R.id.iv_room_photo);
		holder.tagImage = (ImageView) root.findViewById(R.id.iv_room_tag);
		holder.rankText = (TextView) root.findViewById(R.id.tv_room_rank);
		holder.liveImage = (ImageView) root.findViewById(R.id.iv_live);
		holder.photoPress = (ImageView) root
				.findViewById(R.id.iv_room_photo_press);
		holder.gradeImage = (ImageView) root.findViewById(R.id.iv_grade_num);
		holder.anchorName = (TextView) root.findViewById(R.id.tv_anchor_name);
		holder.rankLeftIcon = (ImageView) root
				.findViewById(R.id.iv_room_rank_left);
		holder.rankLeftText = (TextView) root
				.findViewById(R.id.tv_room_rank_left);
		return holder;
	}

	/**
	 * Must run after the rooms list or showBanner changes; notifyDataSetChanged already calls it.
	 */
	public void refreshCount() {
		count = computeRowCount();
	}

	@Override
	public void onImageLoaded(BitmapDrawable d, Object tag) {
		if (d != null && tag != null) {
			ImageView imageView = (ImageView) tag;
			if (imageView.getId() == R.id.iv_grade_num) {
				Bitmap bitmap = d.getBitmap();
				int nHeight = context.getResources().getDimensionPixelSize(
						R.dimen.family_badge_height);
				int nWidth = (nHeight * bitmap.getWidth()) / bitmap.getHeight();
				BitmapDrawable bd = new BitmapDrawable(context.getResources(),
						BitmapUtil.resize(bitmap, nWidth, nHeight));
				bd.setBounds(0, 0, nWidth, nHeight);
				imageView.setImageDrawable(bd);
			}
		}
	}

	@Override
	public void onTouch(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP
				|| ev.getAction() == MotionEvent.ACTION_CANCEL) {
			if (context instanceof UShow) {
				((UShow) context).refreshCurrentFragment();
			}
		} else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (context instanceof UShow) {
				((UShow) context).setMenuScrollable(false, false);
			}
		}
	}

	/**
	 * One listener serves every cell; the cell's room index comes from the view tag.
	 */
	View.OnClickListener itemClickListener = new RoomClickListener(this);

	@Override
	public void loadImage(ImageView img, String url) {
		img.setBackgroundResource(R.drawable.img_banner_default);
		loadImageInto(url, img);
	}

	/**
	 * Column counts outside 2 to 3 fall back to 2 and cell sizes are computed at once; call
	 * notifyDataSetChanged afterwards so the row count follows the new columns. A null tab leaves
	 * everything unchanged.
	 */
	public void setData(TabInfodetailParser tab) {
		if (tab != null) {

			columns = tab.stype;

			if (columns < 2 || columns > 3) {
				columns = 2;
			}

			itemSizes = computeItemSizes(columns);

			this.showBanner = tab.isShowBanner;
			// 总是显示横幅
			this.showBanner = 1;

			// Keeps the raw stype, even when columns was clamped.
			this.type = tab.stype;

			this.signIcon = tab.signIcon;

			this.banners = tab.banners;
		}
	}

	/**
	 * Cells past the end of rooms are made INVISIBLE rather than GONE so the last row keeps its
	 * column widths. The index is stored on the press overlay for RoomClickListener.
	 */
	public void bindRoom(RoomViewHolder holder, int index) {

		if (rooms.size() > index) {
			holder.root.setVisibility(View.VISIBLE);
			Room room = (Room) rooms.get(index);
			if (room != null) {
				holder.photoPress.setOnClickListener(itemClickListener);
				holder.photoPress.setTag(new Integer(index));
				if (!TextUtils.isEmpty(room.getName())) {
					holder.anchorName.setText(room.getName());
				}

				android.widget.RelativeLayout.LayoutParams paramsGrade = (android.widget.RelativeLayout.LayoutParams) holder.gradeImage
						.getLayoutParams();

				// Rooms with a positive family id show the family sign image, resized in
				// onImageLoaded; others show the anchor level drawable at its natural size.
				if (room.mFamilyId > 0) {
					signLoader.loadImageAsync(room.mSignUrl, holder.gradeImage);
				} else {
					paramsGrade.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
					paramsGrade.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
					holder.gradeImage
							.setImageDrawable(UserInfo.getAnchorLevelDrawable(room.getLv()));
				}

				// The viewer count and live badge appear only for rooms that are live; rtype 2
				// selects the multi-person badge.
				if (room.isLiving()) {
					holder.rankText
							.setText(String.valueOf(room.getUserCount()));
					if (2 == room.rtype) {// 多人房间
						holder.liveImage
								.setImageResource(R.drawable.multiple_live);
					} else {
						holder.liveImage.setImageResource(R.drawable.img_live);
					}
					holder.liveImage.setVisibility(View.VISIBLE);
				} else {
					holder.rankText.setText("");
					holder.liveImage.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(room.GetIconUrl())) {
					holder.tagImage.setVisibility(View.VISIBLE);
					loadImageInto(room.GetIconUrl(), holder.tagImage);
				} else {
					holder.tagImage.setVisibility(View.INVISIBLE);
				}
				imageLoader.loadImage(room.getPosterPicUrl(), null,
						holder.photo);
				// The sign counter and its 20dp icon are shown only when the tab supplied a
				// signIcon.
				if (!TextUtils.isEmpty(signIcon)) {

					holder.rankLeftText.setVisibility(View.VISIBLE);
					holder.rankLeftIcon.setVisibility(View.VISIBLE);

					if (!TextUtils.isEmpty(room.getSignNum())) {
						holder.rankLeftText.setText(room.getSignNum());
					}

					loadImageSized(signIcon, holder.rankLeftIcon,
							DateUtil.dpToPx(context, 20),
							DateUtil.dpToPx(context, 20));
				} else {
					holder.rankLeftText.setVisibility(View.GONE);
					holder.rankLeftIcon.setVisibility(View.GONE);
				}
			}
		} else {
			holder.root.setVisibility(View.INVISIBLE);
		}
	}

	public void setOnRoomClickListener(OnRoomClickListener l) {
		this.listener = l;
	}

	public void startBanner() {
		if (banner != null) {
			banner.pauseScroll();
		}
	}

	public void stopBanner() {
		if (banner != null) {
			banner.resumeScroll();
		}
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return rooms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// With the banner on, position 0 is the banner and every later position is shifted down by
		// one so grid rows start at row 0.
		if (showBanner == 1) {
			if (position == 0) {
				bannerLayout = (RelativeLayout) inflater.inflate(
						R.layout.imageview_advert, null);
				// Marks the banner view so it is never reused as a grid row below.
				bannerLayout.setTag("1");
				banner = (ScrollBanner) bannerLayout.findViewById(R.id.vp);
				// Each banner entry becomes a BannerItem with its picture and jump URL; with no
				// banners the pager is hidden but the row stays.
				if (banners != null && banners.length > 0) {
					banner.setImageLoader(this);
					banner.setBannerSize(
							UShowHelper.getScreenSize(context).x, -1);
					List<BannerItem> data = new ArrayList<BannerItem>();
					if (null != banners && banners.length >= 1) {
						for (int i = 0; i < banners.length; i++) {
							BannerItem item = new BannerItem();
							item.imageUrl = banners[i].mPicUrl;
							item.linkUrl = banners[i].mJumpUrl;
							data.add(item);
						}
					}
					banner.setItems(data);
				} else {
					banner.setVisibility(View.GONE);
				}
				return bannerLayout;
			} else {
				position -= 1;
			}
		}

		ViewGroup view = null;
		RoomViewHolder holderLeft = null;
		RoomViewHolder holderMid = null;
		RoomViewHolder holderRight = null;

		// Grid rows keep their three holders in the row's tag; a new row is inflated when there is
		// nothing to recycle or the recycled view is the banner.
		if (convertView == null || "1".equals(convertView.getTag())) {
			view = (LinearLayout) inflater.inflate(R.layout.item_three_room,
					null);
			RelativeLayout child0 = (RelativeLayout) ((ViewGroup) view)
					.getChildAt(0);
			RelativeLayout child1 = (RelativeLayout) ((ViewGroup) view)
					.getChildAt(1);
			RelativeLayout child2 = (RelativeLayout) ((ViewGroup) view)
					.getChildAt(2);
			holderLeft = createHolder(child0);
			holderMid = createHolder(child1);
			holderRight = createHolder(child2);
			ArrayList holders = new ArrayList();
			holders.add(holderLeft);
			holders.add(holderMid);
			holders.add(holderRight);
			((LinearLayout) view).setTag(holders);
		} else {
			view = (LinearLayout) convertView;
			ArrayList holders = (ArrayList) view.getTag();
			holderLeft = (RoomViewHolder) holders.get(0);
			holderMid = (RoomViewHolder) holders.get(1);
			holderRight = (RoomViewHolder) holders.get(2);
		}

		// Left and middle cells get the computed size on every bind, since setData can change the
		// sizes between binds.
		holderLeft.photoShadow.getLayoutParams().width = itemSizes[0];
		holderLeft.photoShadow.getLayoutParams().height = itemSizes[1];

		holderMid.photoShadow.getLayoutParams().width = itemSizes[0];
		holderMid.photoShadow.getLayoutParams().height = itemSizes[1];

		// Cell indices follow from the row: with 3 columns, row 1 shows rooms 3, 4 and 5.
		int leftIndex = columns * position;
		int midIndex = columns * position + 1;

		bindRoom(holderLeft, leftIndex);
		bindRoom(holderMid, midIndex);

		// In three columns the right cell also takes the leftover pixels so the cells fill the
		// screen width; in two columns it is removed from the layout.
		if (columns == 3) {
			holderRight.root.setVisibility(View.VISIBLE);
			holderRight.photoShadow.getLayoutParams().width = itemSizes[0]
					+ itemSizes[2];
			holderRight.photoShadow.getLayoutParams().height = itemSizes[1];

			int rightIndex = columns * position + 2;
			bindRoom(holderRight, rightIndex);
		} else {
			holderRight.root.setVisibility(View.GONE);
		}

		return view;
	}

	@Override
	public void notifyDataSetChanged() {
		refreshCount();
		super.notifyDataSetChanged();
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	@Override
	public void onItemClick(String jumpUrl) {
		boolean jumpedHappened = UShowHelper.handleJumpUrl(context, jumpUrl,
				-1L);
		if (!jumpedHappened) {
			UShowHelper.openUrl(context, jumpUrl, null);
		}
	}
}
