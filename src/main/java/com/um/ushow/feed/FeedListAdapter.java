/*
 * Binds a list of Feed objects to list rows and turns taps on them into actions: opening details,
 * profiles, photos and sing pages, writing comments, toggling praise, and deleting feeds or
 * comments. getView inflates or reuses a row and bindView fills it, tagging each clickable child
 * with its Feed, Comment or holder so the single onClick and onLongClick can recover the data.
 * Comment and delete requests set requestId and show one wait dialog. The callback classes clear
 * both and report back through openComment, relayFeed and sendReply, which update either the host
 * directly or every listener through FeedDispatcher. Praise uses its own tracker and the praising
 * flag instead of requestId.
 */
package com.um.ushow.feed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.um.ushow.UShowApp;
import com.um.ushow.data.UserInfo;
import com.um.ushow.dialog.DeleteConfirmDialog;
import com.um.ushow.dialog.LoadingDialog;
import com.um.ushow.httppacket.Feed;
import com.um.ushow.httppacket.Feed.Comment;
import com.um.ushow.httppacket.Feed.Photo;
import com.um.ushow.main.PersonHomeActivity;
import com.um.ushow.main.photoview.ImagePagerActivity;
import com.um.ushow.secsing.SingDetailsActivity;
import com.um.ushow.util.AppUtil;
import com.um.ushow.util.ImageWorker;
import com.um.ushow.util.UShowHelper;
import com.um.ushow.views.RoundPhotoView;
import com.ys.youshow.R;

import java.util.ArrayList;

public class FeedListAdapter extends BaseAdapter implements View.OnClickListener,
		View.OnLongClickListener, FeedActionListener, ResultCallback, CommentSendListener, CommentClickListener {
	protected UShowApp app = UShowApp.getInstance();
	/**
	 * Id of the comment or delete request in flight, or null when none. It is set by onSend,
	 * deleteComment and deleteFeed, and cleared by the callbacks and by cancelPendingRequest.
	 */
	protected Integer requestId = null;
	/**
	 * Created on the first comment tap and reused for every later one.
	 */
	protected CommentInputPopup commentInputDialog;
	protected LayoutInflater inflater;
	/**
	 * Raw list held by reference; entries are cast to Feed when bound.
	 */
	protected ArrayList feeds;
	protected Activity activity;
	protected ImageWorker imageLoader;
	/**
	 * Null when built with the Activity constructor. Several methods then fall back to
	 * FeedDispatcher or skip host-only screen checks.
	 */
	FeedHost host;
	protected LoadingDialog waitDialog;

	private FeedRequestTracker praiseHelper;
	/**
	 * True from sending a praise request until onResult runs; while it is set, further praise taps
	 * only show a waiting toast.
	 */
	private boolean praising;
	/**
	 * Feed of the praise request in flight, read by onResult to update the count and the label of
	 * praiseView.
	 */
	private Feed praiseFeed;
	private TextView praiseView;

	public FeedListAdapter(Activity activity, ArrayList feeds) {
		this.activity = activity;
		this.feeds = feeds;
		inflater = (LayoutInflater) this.activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// One ImageWorker shared by every row for head photos and sing covers.
		imageLoader = new ImageWorker(this.activity, null, true);
	}

	/**
	 * Takes the activity from the host, then keeps the host for routing updates and for screen
	 * checks.
	 */
	public FeedListAdapter(FeedHost host, ArrayList feeds) {
		this(host.getActivity(), feeds);
		this.host = host;
	}

	/**
	 * Fills a row for feeds[position]. Child lookups and listeners are set up only when the row
	 * has no holder yet. Because rows are reused, every visible property is set again on each
	 * bind, and each branch below sets both its shown and hidden states.
	 */
	private void bindView(View view, int position) {
		Feed feed = (Feed) feeds.get(position);

		FeedViewHolder holder = (FeedViewHolder) view.getTag();
		if (holder == null) {
			holder = new FeedViewHolder();
			holder.photosView = (FeedPhotosView) view.findViewById(R.id.photos_tpv);
			holder.deleteButton = view.findViewById(R.id.del_btn);
			holder.headPhoto = (RoundPhotoView) view.findViewById(R.id.headphoto_rpv);
			holder.nameView = (TextView) view.findViewById(R.id.name_tv);
			holder.timeView = (TextView) view.findViewById(R.id.time_tv);
			holder.contentView = (TextView) view.findViewById(R.id.content_tv);
			holder.commentButton = (TextView) view.findViewById(R.id.comment_btn);
			holder.praiseButton = (TextView) view.findViewById(R.id.praise_btn);
			holder.familyIcon = view.findViewById(R.id.family_icon_iv);
			holder.checkingIcon = view.findViewById(R.id.checking_icon_iv);
			holder.recommendIcon = view.findViewById(R.id.recommend_icon_iv);
			holder.commentLayout = view.findViewById(R.id.comment_layout);
			holder.commentViews[0] = (CommentTextView) holder.commentLayout.findViewById(R.id.comment_1_tv);
			holder.commentViews[1] = (CommentTextView) holder.commentLayout.findViewById(R.id.comment_2_tv);
			holder.commentViews[2] = (CommentTextView) holder.commentLayout.findViewById(R.id.comment_3_tv);
			holder.commentViews[3] = (CommentTextView) holder.commentLayout.findViewById(R.id.comment_4_tv);
			holder.commentViews[4] = (CommentTextView) holder.commentLayout.findViewById(R.id.comment_5_tv);
			holder.seeAllButton = holder.commentLayout.findViewById(R.id.see_all_btn);
			holder.singView = view.findViewById(R.id.feed_sing_view);
			holder.singCover = (ImageView) holder.singView.findViewById(R.id.sing_cover_iv);
			holder.singDesc = (TextView) holder.singView.findViewById(R.id.sing_desc_tv);
			holder.singScore = (TextView) holder.singView.findViewById(R.id.sing_score_view);

			view.setTag(holder);
			view.setOnClickListener(this);
			holder.deleteButton.setOnClickListener(this);
			holder.contentView.setOnClickListener(this);
			holder.photosView.setPhotoClickListener(this);
			holder.headPhoto.setOnClickListener(this);
			holder.nameView.setOnClickListener(this);
			holder.commentButton.setOnClickListener(this);
			holder.praiseButton.setOnClickListener(this);
			holder.commentLayout.setOnClickListener(this);
			holder.commentViews[0].setOnClickListener(this);
			holder.commentViews[1].setOnClickListener(this);
			holder.commentViews[2].setOnClickListener(this);
			holder.commentViews[3].setOnClickListener(this);
			holder.commentViews[4].setOnClickListener(this);
			holder.singView.setOnClickListener(this);
		}

		holder.feed = feed;
		// states 0 shows the checking icon; any other value hides it.
		if (feed.states == 0){
			holder.checkingIcon.setVisibility(View.VISIBLE);
		}else{
			holder.checkingIcon.setVisibility(View.GONE);
		}
		
		// Recommended feeds get a compact layout, with at most 4 photos in a forced grid and one
		// ellipsized line of text; other feeds allow 8 photos and multi-line text.
		if (feed.recommend == 1) {
			holder.recommendIcon.setVisibility(View.VISIBLE);
			holder.photosView.setMaxPhotos(4);
			holder.photosView.setForceGrid(true);
			holder.contentView.setSingleLine(true);
			holder.contentView.setEllipsize(TextUtils.TruncateAt.END);
		} else {
			holder.recommendIcon.setVisibility(View.GONE);
			holder.photosView.setMaxPhotos(8);
			holder.photosView.setForceGrid(false);
			holder.contentView.setSingleLine(false);
		}
		// Tagged even when hidden so a click on the sing view can read the feed.
		holder.singView.setTag(feed);
		if (feed.mSingInfo != null) {
			// A sing with states -1 shows the deleted-sing placeholder in the photo area instead
			// of the sing view.
			if (feed.mSingInfo.states == -1) {
				holder.photosView.setVisibility(View.VISIBLE);
				holder.singView.setVisibility(View.GONE);
				holder.photosView.setData(null, true, R.drawable.feed_secsing_deleted_icon);
				holder.photosView.setFeedId(feed.uid);
			} else {
				holder.photosView.setVisibility(View.GONE);
				holder.singView.setVisibility(View.VISIBLE);
				imageLoader.loadImage(feed.mSingInfo.poster, new ColorDrawable(Color.TRANSPARENT), holder.singCover);
				holder.singDesc.setText(feed.mSingInfo.mname);
				holder.singScore.setText(feed.mSingInfo.scoretotal + "分");
			}
		} else {
			holder.photosView.setVisibility(View.VISIBLE);
			holder.singView.setVisibility(View.GONE);
			// isDelPic 1 marks the photos as deleted, and they are drawn with the deleted-photo
			// icon.
			holder.photosView.setData(feed.photos, feed.isDelPic == 1, R.drawable.feed_photo_deleted_icon);
			holder.photosView.setFeedId(feed.uid);
		}

		holder.deleteButton.setTag(feed);
		if (canDelete(feed)) {
			holder.deleteButton.setVisibility(View.VISIBLE);
		} else {
			holder.deleteButton.setVisibility(View.GONE);
		}

		holder.headPhoto.setTag(feed);
		imageLoader.loadImageFromResource(feed.headUrl, R.drawable.img_head_boy_default, holder.headPhoto);
		holder.nameView.setText(feed.nickname);
		holder.nameView.setTag(feed);

		// Formatted against the server time sent with the feed.
		holder.timeView.setText(AppUtil.formatDate(feed.feedTime, feed.serverTime));

		holder.commentButton.setTag(feed);
		holder.praiseButton.setTag(feed);

		holder.commentButton.setText(String.format(activity.getString(R.string.comment_btn_format),
				AppUtil.formatCount(feed.commentNum)));
		// supported 1 means the current user has praised. The label is praised or praise with the
		// count in brackets, the same format onResult writes.
		if (1 == feed.supported) {
			holder.praiseButton.setText(activity.getString(R.string.praised) + "(" + feed.praise + ")");
		} else {
			holder.praiseButton.setText(activity.getString(R.string.praise) + "(" + feed.praise + ")");
		}

		if (!TextUtils.isEmpty(feed.feedInfo)) {
			holder.contentView.setTag(feed);
			holder.contentView.setVisibility(View.VISIBLE);
			CommentText.setContent(holder.contentView, feed.feedInfo);
		} else {
			holder.contentView.setVisibility(View.GONE);
		}

		if (feed.familyid != 0) {
			holder.familyIcon.setVisibility(View.VISIBLE);
		} else {
			holder.familyIcon.setVisibility(View.GONE);
		}

		// Recommended feeds and embedded hosts show no inline comments
		if (feed.recommend == 1 || (host != null && host.isPersonHomePage())) {
			holder.commentLayout.setVisibility(View.GONE);
		} else {
			holder.commentLayout.setVisibility(View.VISIBLE);
			// All five slots are hidden first so a reused row keeps no comments from its previous
			// feed.
			holder.commentViews[0].setVisibility(View.GONE);
			holder.commentViews[1].setVisibility(View.GONE);
			holder.commentViews[2].setVisibility(View.GONE);
			holder.commentViews[3].setVisibility(View.GONE);
			holder.commentViews[4].setVisibility(View.GONE);
			int n = 0;
			if (feed.comments != null && feed.comments.size() > 0) {
				n = feed.comments.size();
				Feed.Comment comment;
				// At most five comments are shown, and null entries leave their slot hidden. Each
				// shown slot is tagged with its Comment for onClick and onLongClick.
				for (int i = 0; i < 5; i++) {
					if (i >= feed.comments.size()) {
						break;
					}
					comment = (Feed.Comment) feed.comments.get(i);
					if (comment != null) {
						holder.commentViews[i].setVisibility(View.VISIBLE);
						holder.commentViews[i].setOnLongClickListener(this);
						holder.commentViews[i].setTag(comment);
						CommentText.bindComment(holder.commentViews[i], comment, this);
					}
				}
			}

			// See-all shows when commentNum exceeds five or exceeds the loaded count; e.g.
			// commentNum 3 with 2 loaded shows it. With nothing loaded and nothing more to see,
			// the whole comment area is hidden.
			if (feed.commentNum > 5 || feed.commentNum > n) {
				holder.seeAllButton.setVisibility(View.VISIBLE);
				holder.seeAllButton.setTag(feed);
				holder.seeAllButton.setOnClickListener(this);
			} else {
				holder.seeAllButton.setVisibility(View.GONE);
				if (n == 0) {
					holder.commentLayout.setVisibility(View.GONE);
				}
			}
		}

	}

	/**
	 * Does nothing when showTipDialogRes shows the visitor tip instead and returns true. Otherwise
	 * the shared popup is retargeted at the feed and, for a reply, at the comment, then anchored
	 * to the tapped view's root.
	 */
	private void showCommentInput(View anchor, Feed feed, Feed.Comment comment) {
		if (!UShowHelper.showTipDialogRes(activity, R.string.visitor_dialog_tip1, 0)) {
			if (commentInputDialog == null) {
				commentInputDialog = new CommentInputPopup(activity, this);
			}
			commentInputDialog.setFeed(feed);
			commentInputDialog.setComment(comment);
			commentInputDialog.show(anchor.getRootView());
		}
	}

	/**
	 * Closes any earlier wait dialog first, so the adapter holds at most one.
	 */
	private void showWaitDialog(String text) {
		dismissWaitDialog();
		waitDialog = LoadingDialog.showLoading(activity, text);
	}

	final void dismissWaitDialog() {
		if (waitDialog != null) {
			waitDialog.dismiss();
			waitDialog = null;
		}
	}

	/**
	 * Hands the pending request id to the request manager and forgets it; does nothing when no
	 * request is pending.
	 */
	public void cancelPendingRequest() {
		if (requestId != null) {
			app.getRequestManager().isEnabled(requestId.intValue(), true);
			requestId = null;
		}
	}

	@Override
	public void onCommentClick(View anchor, Feed.Comment comment, int flag) {
		if (flag == 1) {
			UserInfo user = new UserInfo();
			user.setUid(comment.cUid);
			PersonHomeActivity.startWithFlag(activity, user, 1);
		} else if (flag == 2) {
			UserInfo user = new UserInfo();
			user.setUid(comment.pUid);
			PersonHomeActivity.startWithFlag(activity, user, 1);
		}
	}

	@Override
	public void onPhotoClick(FeedPhotosView photosView, int index, Feed.Photo photo, boolean deleted) {
		if (!deleted) {
			UserInfo user = new UserInfo();
			user.setUid(photo.getFeed().uid);
			ImagePagerActivity.start(activity, user, FeedDispatcher.toPhotoNodes(photo.getFeed().photos), index,
					2, 1);
		}
	}

	/**
	 * Called after a comment delete succeeds. When a host exists and FeedDispatcher has exactly
	 * one listener, the host is updated directly; otherwise the change is published so every
	 * listener applies it.
	 */
	public void openComment(Feed.Comment comment) {
		if (host != null && FeedDispatcher.getListenerCount() == 1) {
			host.removeComment(comment.getFeed(), comment);
		} else {
			FeedDispatcher.publishCommentUpdate(comment.getFeed(), comment.commentId);
		}
	}

	/**
	 * Called after a feed delete succeeds. It routes like openComment, except that a personal home
	 * page host always goes through FeedDispatcher.
	 */
	public void relayFeed(final Feed feed) {
		if (host != null && !host.isPersonHomePage() && FeedDispatcher.getListenerCount() == 1) {
			host.refreshFeed(feed);
		} else {
			FeedDispatcher.publishFeed(feed);
		}
	}

	/**
	 * Called after a comment is added, with the same routing rule as openComment.
	 */
	public void sendReply(Feed feed, Feed.Comment comment, long commentId, String time, long newCount) {
		if (host != null && FeedDispatcher.getListenerCount() == 1) {
			host.replyToComment(feed, comment, commentId, time, newCount);
		} else {
			FeedDispatcher.publishNewComment(feed, comment, commentId, time, newCount);
		}
	}

	@Override
	public void onSend(final Feed feed, Feed.Comment comment, String content, String desc) {
		if (feed != null) {
			if (TextUtils.isEmpty(content)) {
				UShowHelper.showToast(activity.getString(R.string.comment_input_null_tip), Toast.LENGTH_SHORT);
				return;
			}
			CommentSendCallback callback = new CommentSendCallback(FeedListAdapter.this, feed, comment);

			long commentId = 0L;
			long userId = feed.uid;
			if (comment != null) {
				commentId = comment.commentId;
				userId = comment.cUid;
			}

			showWaitDialog(activity.getString(R.string.send_comment_wait));
			requestId = app.getRequestManager().requestAddComment(callback, 0, feed.feedId, commentId, content, userId, 0, desc);
		}
	}

	/**
	 * Message 2 asks about a feed; message 1 is used for a comment or any other object.
	 */
	public void confirmDelete(Object object) {
		int msgId = 1;
		if (object instanceof Feed) {
			msgId = 2;
		}

		new DeleteConfirmDialog(activity, msgId, new FeedDeleteListener(this, object)).show();
	}

	@Override
	public void onResult(boolean success) {
		praising = false;
		if (!success) {
			UShowHelper.showToast(activity.getString(R.string.praise_failed_net_error), 1000);
		} else if (praiseFeed != null && praiseView != null) {
			// This is a toggle based on the local supported flag, which flips only on success.
			// praiseFeed and praiseView hold the row that sent this request.
			if (1 == praiseFeed.supported) {
				praiseFeed.supported = 0;
				praiseFeed.praise -= 1;
				praiseFeed.supported = 0;
				praiseView.setText(activity.getString(R.string.praise) + "(" + praiseFeed.praise + ")");
			} else {
				praiseFeed.supported = 1;
				praiseFeed.praise += 1;
				praiseView.setText(activity.getString(R.string.praised) + "(" + praiseFeed.praise + ")");
			}
		}
	}

	/**
	 * Sends delete type 2 with the comment id, while deleteFeed sends type 1 with the feed id.
	 * Both overwrite requestId.
	 */
	public void deleteComment(Feed.Comment comment) {
		CommentDeleteCallback callback = new CommentDeleteCallback(this, comment);
		showWaitDialog(activity.getString(R.string.delete_wait));
		requestId = app.getRequestManager().requestDelFeed(callback, 0, 2, comment.commentId);
	}

	/**
	 * True when the feed's uid is the logged-in user's, or when familyid is non-zero and
	 * familytype is 1 or 2.
	 */
	public boolean canDelete(Feed feed) {
		return feed.uid == app.getUid() || (feed.familyid != 0 && (feed.familytype == 1 || feed.familytype == 2));
	}

	public void deleteFeed(Feed feed) {
		FeedDeleteCallback callback = new FeedDeleteCallback(this, feed);
		showWaitDialog(activity.getString(R.string.delete_wait));
		requestId = app.getRequestManager().requestDelFeed(callback, 0, 1, feed.feedId);
	}

	@Override
	public int getCount() {
		return feeds != null ? feeds.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end return null.
		return (feeds != null && position < feeds.size()) ? feeds.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so they change when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent; bindView adds the holder and listeners on the first bind.
			convertView = inflater.inflate(R.layout.include_feed_list_item, null);
		}
		bindView(convertView, position);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Every child view shares this listener. The view id picks the action, and the view's tag
		// carries its Feed, Comment or holder.
		switch (v.getId()) {
		case R.id.content_tv:
		case R.id.see_all_btn:
			Feed feed = (Feed) v.getTag();
			FeedDetailActivity.launchForResult(activity, feed.uid, feed.feedId, 0, 0);
			break;
		case R.id.name_tv:
		case R.id.headphoto_rpv:
			feed = (Feed) v.getTag();
			UserInfo user = new UserInfo();
			user.setUid(feed.uid);
			PersonHomeActivity.startWithFlag(activity, user, 1);
			break;
		case R.id.del_btn:
			confirmDelete(v.getTag());
			break;
		case R.id.comment_btn:
			showCommentInput(v, (Feed) v.getTag(), null);
			break;
		case R.id.praise_btn:
			// A tap while a request is in flight leaves praiseFeed and praiseView on the row that
			// sent it, so its answer toggles that row.
			if (!UShowHelper.showTipDialogRes(activity, R.string.visitor_dialog_tip2, 3)) {
				if (!praising) {
					praiseFeed = (Feed) v.getTag();
					praiseView = (TextView) v;
				}
				if (praiseFeed != null) {
					if (praiseHelper == null) {
						praiseHelper = new FeedRequestTracker();
					}
					// pic is true when the feed has any photo, and it is sent as 1 or 0.
					boolean pic = false;
					if (praiseFeed.photos != null && praiseFeed.photos.size() > 0) {
						pic = true;
					}
					if (praising) {
						UShowHelper.showToast(activity.getString(R.string.praise_submit_waiting), 1000);
					} else {
						praising = true;
						// The third argument is the action: 0 when the feed is already praised, 1
						// otherwise.
						if (1 == praiseFeed.supported) {
							praiseHelper.sendRequest((int) praiseFeed.feedId, pic ? 1 : 0, 0, this);
						} else {
							praiseHelper.sendRequest((int) praiseFeed.feedId, pic ? 1 : 0, 1, this);
						}
					}
				}
			}
			break;
		case R.id.feedlist_item_view:
			// The row itself is tagged with its FeedViewHolder, not with a Feed.
			FeedViewHolder holder = (FeedViewHolder) v.getTag();
			FeedDetailActivity.launchForResult(activity, holder.feed.uid, holder.feed.feedId, 0, 0);
			break;
		case R.id.comment_1_tv:
		case R.id.comment_2_tv:
		case R.id.comment_3_tv:
		case R.id.comment_4_tv:
		case R.id.comment_5_tv:
			Feed.Comment comment = (Feed.Comment) v.getTag();
			showCommentInput(v, comment.getFeed(), comment);
			break;
		case R.id.feed_sing_view:
			feed = (Feed) v.getTag();
			SingDetailsActivity.start(activity, feed.mSingInfo.ssid);
			break;
		}

	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.comment_1_tv:
		case R.id.comment_2_tv:
		case R.id.comment_3_tv:
		case R.id.comment_4_tv:
		case R.id.comment_5_tv:
			Feed.Comment comment = (Feed.Comment) v.getTag();
			if (canDelete(comment.getFeed()) || comment.cUid == app.getUid()) {
				confirmDelete(comment);
			}
			break;

		default:
			break;
		}
		return true;
	}

}
