package com.um.ushow.feed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.um.ushow.httppacket.Feed;
import com.um.ushow.util.AppUtil;
import com.um.ushow.util.ImageLoadCallback;
import com.um.ushow.util.ImageWorker;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

import java.util.ArrayList;

/**
 * Displays photos as thumbs. Those photos will load into
 * <code>ImageViews</code> with ids from 1 to the number of shown photos.
 * These <code>ImageViews</code> also get click listeners. Call
 * <code>setData</code> to bind photos to the <code>View</code>.
 */
public class FeedPhotosView extends RelativeLayout implements
		View.OnClickListener, View.OnLongClickListener, ImageLoadCallback {

	private ArrayList photos = null;
	private boolean showDeleted = false;
	private int deletedIconRes = R.drawable.feed_photo_deleted_icon;
	private FeedActionListener photoClickListener;
	private long feedId;
	private int itemSize;
	private int maxPhotos = 8;
	private boolean forceGrid;

	private ImageWorker imageLoader;

	public FeedPhotosView(Context context) {
		super(context);
	}

	public FeedPhotosView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FeedPhotosView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Rebuilds all children from scratch on each call. Until the view has a width, the work is
	 * deferred to a pre-draw listener, so the photos are laid out only once the width is nonzero.
	 */
	final void layoutPhotos() {
		// Reset first so that onImageLoaded ignores loads that finish while there is no valid
		// single-photo layout.
		itemSize = 0;
		removeAllViews();
		int w = getRight() - getLeft() - getPaddingLeft() - getPaddingRight();
		// This method may first be called before the View gets formatted, so
		// here we add a pre-draw listener to perform the real layout.
		if (w == 0) {
			getViewTreeObserver().addOnPreDrawListener(
					new PhotosPreDrawListener(this));
		} else {
			// The single-photo size comes from the screen width, not the view width, and is then
			// capped to the view width.
			int screenWidth = UShowHelper.getScreenSize(getContext()).x;
			if (photos != null && photos.size() > 0) {
				if (imageLoader == null) {
					imageLoader = new ImageWorker(getContext(), null, false);
				} else {
					// A reused loader must drop the callback from an earlier single-photo layout,
					// or a stale load could resize a new view.
					imageLoader.setLoadCallback(null);
				}

				// If only one photo is present and the grid is not forced,
				// scale it according to the width of the screen. Otherwise
				// arrange thumbs in grid according to the width of the parent
				// element.

				// Another thing to note is that thumbs are drawn with at most 4
				// items per row, at most maxPhotos items.

				if (!forceGrid && photos.size() == 1) {
					// For example, on a 1080 px screen the size is 667 px, capped to the available
					// width.
					itemSize = (int) (screenWidth * 0.618); // Golden Ratio
					if (itemSize > w)
						itemSize = w;

					ImageView iv = new ImageView(getContext());
					iv.setId(1);
					iv.setOnClickListener(this);

					Feed.Photo firstPhoto = (Feed.Photo) photos.get(0);

					if (firstPhoto.photoheight > 0 && firstPhoto.photowidth > 0) {
						// If there's dimensions specified, keep image ratio.

						int viewHeight = itemSize;

						// Landscape photos keep the full width and shrink the height. Portrait or
						// square photos keep the height and shrink the width. For example, 800x400
						// at size 600 becomes 600x300, and 400x800 becomes 300x600.
						if (firstPhoto.photowidth > firstPhoto.photoheight) {
							float r = (float) firstPhoto.photoheight
									/ (float) firstPhoto.photowidth;
							viewHeight = (int) (itemSize * r);
						} else {
							float r = (float) firstPhoto.photowidth
									/ (float) firstPhoto.photoheight;
							itemSize = (int) (viewHeight * r);
						}

						LayoutParams lp = new LayoutParams(itemSize, viewHeight);
						lp.addRule(ALIGN_PARENT_TOP);
						lp.addRule(ALIGN_PARENT_LEFT);

						iv.setScaleType(ScaleType.FIT_XY);
						addView(iv, lp);

						imageLoader.loadImageSized(firstPhoto.mpicUrl,
								new ColorDrawable(Color.TRANSPARENT), iv,
								itemSize, viewHeight);
					} else {
						LayoutParams lp = new LayoutParams(itemSize, itemSize);
						lp.addRule(ALIGN_PARENT_TOP);
						lp.addRule(ALIGN_PARENT_LEFT);

						iv.setScaleType(ScaleType.FIT_CENTER);
						addView(iv, lp);

						// Without known dimensions, this FeedPhotosView
						// will listen to the ImageLoadCallback to adjust
						// the width.
						imageLoader.setLoadCallback(this);
						// Uses picUrl here, whereas the sized branch above uses mpicUrl.
						imageLoader.loadImageSized(
								((Feed.Photo) photos.get(0)).picUrl, new ColorDrawable(Color.TRANSPARENT), iv,
								itemSize, itemSize);
					}
				} else {
					final int PADDING = AppUtil.dp2px(getContext(), 3.5f);
					// Four columns with three gaps between them. For example, w=400 and PADDING=10
					// gives items of 92 px.
					itemSize = (w - PADDING * 3) / 4;

					// Ids run from 1 and double as the photo index plus 1, which onClick relies
					// on. Photos beyond maxPhotos are not shown.
					for (int i = 1; i <= photos.size() && i <= maxPhotos; i++) {
						int row = (i - 1) / 4 + 1;

						ImageView iv = new ImageView(getContext());
						iv.setScaleType(ScaleType.CENTER_CROP);
						iv.setId(i);
						iv.setOnClickListener(this);
						iv.setOnLongClickListener(this);

						imageLoader.loadImageSized(
								((Feed.Photo) photos.get(i - 1)).spicUrl,
								new ColorDrawable(Color.TRANSPARENT), iv,
								itemSize, itemSize);

						LayoutParams lp = new LayoutParams(itemSize, itemSize);

						// The first item of each row (1, 5, 9, ...) is anchored to the left, below
						// the first item of the previous row. The other items sit right of their
						// neighbour and align to the top of their row's first item.
						if (i == row * 4 - 3) {
							lp.addRule(ALIGN_PARENT_LEFT);

							if (i == 1) {
								lp.setMargins(0, 0, 0, 0);
								lp.addRule(ALIGN_PARENT_TOP);
							} else {
								lp.setMargins(0, PADDING, 0, 0);
								lp.addRule(BELOW, (row - 1) * 4 - 3);
							}
						} else if (i <= row * 4) {
							lp.setMargins(PADDING, 0, 0, 0);
							lp.addRule(RIGHT_OF, i - 1);
							lp.addRule(ALIGN_TOP, row * 4 - 3);
						}

						addView(iv, lp);
					}
				}

			} else {
				// Show deleted photo icon
				if (showDeleted) {
					// When there are no photos, this icon only appears if showDeleted is set. It
					// is not clickable, so onClick never indexes into an empty list.
					ImageView iv = new ImageView(getContext());
					iv.setScaleType(ScaleType.FIT_XY);
					iv.setId(1);
					iv.setClickable(false);
					iv.setImageResource(deletedIconRes);

					LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					lp.addRule(ALIGN_PARENT_TOP);
					lp.addRule(ALIGN_PARENT_LEFT);

					addView(iv, lp);
				}
			}
		}
	}

	public long getFeedId() {
		return this.feedId;
	}

	public void setMaxPhotos(int maxPhotoNum) {
		maxPhotos = maxPhotoNum;
	}

	public void setFeedId(long feedId) {
		this.feedId = feedId;
	}

	@Override
	public void onImageLoaded(BitmapDrawable drawable, Object target) {
		// Adjust photo view width if there is only one thumb.
		if (drawable == null || target == null || photos == null
				|| photos.size() != 1 || itemSize <= 0)
			return;

		ImageView iv = (ImageView) target;

		int width = drawable.getBitmap().getWidth();
		int height = drawable.getBitmap().getHeight();
		float ratio = itemSize / (float) width;

		if (width < height) {
			ratio = itemSize / (float) height;
			iv.getLayoutParams().width = (int) (width * ratio);
		}

		iv.setImageDrawable(drawable);
	}

	public void setPhotoClickListener(FeedActionListener listener) {
		photoClickListener = listener;
	}

	/**
	 * Takes {@code photos} and draw them in the <code>View</code>.
	 * 
	 * @param photos
	 *            The <code>arraylist</code> that contains information of photo.
	 * @param showDeletedPic
	 *            Whether to show a "deleted picture" icon when executing layout.
	 * @param deleteResId
	 *            Resource id to be showed in the situation stated above.
	 */
	public void setData(ArrayList photos, boolean showDeletedPic,
			int deleteResId) {
		this.photos = photos;
		showDeleted = showDeletedPic;
		deletedIconRes = deleteResId;
		layoutPhotos();
	}

	public void setForceGrid(boolean forceGrid) {
		this.forceGrid = forceGrid;
	}

	@Override
	public void onClick(View v) {
		// The view id is the photo index plus 1, as set in layoutPhotos.
		final int photoIndex = v.getId() - 1;
		if (photoClickListener != null)
			photoClickListener.onPhotoClick(FeedPhotosView.this, photoIndex,
					(Feed.Photo) photos.get(photoIndex), false);
	}

	@Override
	public boolean onLongClick(View v) {
		final int photoIndex = v.getId() - 1;

		if (photoClickListener != null) {
			photoClickListener.onPhotoClick(FeedPhotosView.this, photoIndex,
					(Feed.Photo) photos.get(photoIndex), true);
			return true;
		}
		return false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
