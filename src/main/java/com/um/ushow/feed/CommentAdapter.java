/*
 * Supplies the comment rows of a comment list and routes their taps and long presses to whichever
 * screen hosts the adapter. getView inflates one of two layouts depending on the host activity.
 * bindView fills a cached CommentViewHolder, stores the Comment as a tag on each clickable view
 * and wires this adapter as their listener, so onClick and onLongClick read the Comment back from
 * the tag. Replies from a RelateFeedActivity host go through a lazily built CommentInputPopup that
 * calls onSend. onSend shows a loading dialog and starts an add-comment request, and its
 * SendCommentCallback later clears pendingRequestId and the dialog. setServerTime supplies the
 * reference time that every row's timestamp is formatted against.
 */
package com.um.ushow.feed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.um.ushow.UShowApp;
import com.um.ushow.data.UserInfo;
import com.um.ushow.dialog.LoadingDialog;
import com.um.ushow.httppacket.Feed;
import com.um.ushow.httppacket.Feed.Comment;
import com.um.ushow.main.PersonHomeActivity;
import com.um.ushow.secsing.SingDetailsActivity;
import com.um.ushow.util.AppUtil;
import com.um.ushow.util.UShowHelper;
import com.um.ushow.views.RoundPhotoView;
import com.ys.youshow.R;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter implements OnClickListener,
		OnLongClickListener, CommentSendListener, CommentClickListener {
	/**
	 * Created on the first reply from a RelateFeedActivity host and reused afterwards;
	 * SendCommentCallback dismisses it and clears its text after a successful send.
	 */
	CommentInputPopup replyPanel;
	Activity activity;
	private LayoutInflater inflater;
	private UShowApp app = UShowApp.getInstance();
	private com.um.ushow.util.ImageWorker imageLoader;
	private ArrayList comments;
	/**
	 * View passed to the most recent onCommentClick; onClick compares against it so a tap already
	 * handled by onCommentClick does not also open the feed detail, then resets it to null.
	 */
	private View pressedView;

	/**
	 * Reference time handed to AppUtil.formatDate for every row; set through setServerTime.
	 */
	private Long serverTime;

	private LoadingDialog loadingDialog;

	/**
	 * Id returned by requestAddComment while a send is in flight; SendCommentCallback sets it back
	 * to null on both success and failure.
	 */
	Integer pendingRequestId = null;

	/**
	 * Read only when getView inflates a new row, so enableGrayBackground affects only rows created
	 * after it is called.
	 */
	private boolean grayBackground;

	public CommentAdapter(Activity activity, ArrayList comments) {
		this.activity = activity;
		this.comments = comments;
		this.inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageLoader = new com.um.ushow.util.ImageWorker(this.activity,
				null, true);
	}
	
	/**
	 * Fills a row for comments[position]; a null entry returns early and leaves the row showing
	 * whatever it last showed. The holder is built and listeners attached only the first time a
	 * view is seen. Every field below is rewritten on each call because the list recycles rows.
	 */
	private void bindView(View convertView, int position) {

		Comment comment = (Comment) comments.get(position);
		if (comment == null) {
			return;
		}

		CommentViewHolder holder = (CommentViewHolder) convertView.getTag();

		if (holder == null) {
			holder = new CommentViewHolder();
			holder.avatarView = (RoundPhotoView) convertView
					.findViewById(R.id.comment_rpv);
			holder.commentTimeText = (TextView) convertView
					.findViewById(R.id.comment_time_tv);
			holder.bottomTimeText = (TextView) convertView
					.findViewById(R.id.bottom_time_tv);
			holder.commentText = (TextView) convertView
					.findViewById(R.id.comment_tv);
			holder.nickNameText = (TextView) convertView
					.findViewById(R.id.nick_name);
			holder.replyButton = convertView.findViewById(R.id.comment_reply_btn);
			holder.deleteButton = convertView.findViewById(R.id.comment_delete_btn);
			holder.tagIcon = (ImageView) convertView.findViewById(R.id.tag_iv);
			convertView.setTag(holder);

			convertView.setOnLongClickListener(this);
			convertView.setOnClickListener(this);
			holder.avatarView.setOnClickListener(this);
			
			// Outside RelateFeedActivity the avatar is forced to 40dp square with 4dp padding on
			// every side, editing the existing LayoutParams object in place.
			if(!(activity instanceof RelateFeedActivity)){
				int pd = AppUtil.dp2px(activity, 4);
				holder.avatarView.setPadding(pd, pd, pd, pd);
				LayoutParams lp = holder.avatarView.getLayoutParams();
				lp.width = AppUtil.dp2px(activity, 40);
				lp.height = lp.width;
			}

			holder.replyButton.setOnClickListener(this);
			holder.deleteButton.setOnClickListener(this);

			holder.commentText.setOnClickListener(this);
			holder.commentText.setOnLongClickListener(this);
		}

		// isNew equal to 1 shows the tag icon; onClick sets isNew to 0 when the row is opened from
		// RelateFeedActivity.
		if (comment.isNew == 1) {
			holder.tagIcon.setVisibility(View.VISIBLE);
		} else {
			holder.tagIcon.setVisibility(View.GONE);
		}

		holder.comment = comment;

		// The Comment is stored under the comment_tv key on the avatar, reply button, row and
		// text, and under the comment_delete_btn key on the delete button; onClick and onLongClick
		// read it back with the same keys.
		holder.avatarView.setTag(R.id.comment_tv, comment);
		holder.deleteButton.setTag(R.id.comment_delete_btn, comment);

		// 评论头像
		imageLoader.loadImage(comment.cHeadUrl, new ColorDrawable(
				Color.TRANSPARENT), holder.avatarView);

		holder.replyButton.setTag(R.id.comment_tv, comment);

		// 评论时间
		String commentTime = AppUtil.formatDate(comment.commentTime,
				serverTime);

		// 修改标签
		if (comment.type == 1) {
			// Types 1 to 6 append a label after two spaces, for example type 2 gives the formatted
			// time followed by the comment_your_photo string. Types 3 and 4 share comment_you, 5
			// and 6 share mention_you, and any other type leaves the time alone.
			commentTime += "  "
					+ activity.getString(R.string.comment_your_feed);
		} else if (comment.type == 2) {
			commentTime += "  "
					+ activity.getString(R.string.comment_your_photo);
		} else if (comment.type == 3) {
			commentTime += "  " + activity.getString(R.string.comment_you);
		} else if (comment.type == 4) {
			commentTime += "  " + activity.getString(R.string.comment_you);
		} else if (comment.type == 5 || comment.type == 6) {
			commentTime = commentTime + "  "
					+ activity.getString(R.string.mention_you);
		}

		// RelateFeedActivity rows show the time in the bottom text view and hide the top one;
		// other hosts do the reverse.
		if (activity instanceof RelateFeedActivity) {
			holder.bottomTimeText.setText(commentTime);
			holder.bottomTimeText.setVisibility(View.VISIBLE);
			holder.commentTimeText.setVisibility(View.GONE);
		} else {
			holder.commentTimeText.setText(commentTime);
			holder.commentTimeText.setVisibility(View.VISIBLE);
			holder.bottomTimeText.setVisibility(View.GONE);
		}

		convertView.setTag(R.id.comment_tv, comment);
		holder.commentText.setTag(R.id.comment_tv, comment);
		CommentText.setCommentText(holder.commentText, comment, this);

		// A null nickname falls back to the uid, so cUid 123 shows as "123". When pNickname is
		// non-empty, the reply_format2 string is filled with cNickname and pNickname instead.
		String cNickname = comment.cNickname;
		if (cNickname == null) {
			cNickname = "" + comment.cUid;
		}

		String nickNameText = cNickname;

		if (!TextUtils.isEmpty(comment.pNickname)) {
			nickNameText = String.format(
					UShowApp.getInstance().getString(R.string.reply_format2),
					comment.cNickname, comment.pNickname);
		}

		holder.nickNameText.setText(nickNameText);

		holder.replyButton.setOnClickListener(this);
		holder.deleteButton.setOnClickListener(this);

		// 本人评论，回复按钮变成删除按钮
		if (comment.cUid == UShowApp.getInstance().getUid()) {
			// Both visibilities are set in each branch so a recycled row never keeps the other
			// owner's button state.
			holder.replyButton.setVisibility(View.GONE);
			holder.deleteButton.setVisibility(View.VISIBLE);
		}else{
			holder.deleteButton.setVisibility(View.GONE);
			holder.replyButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns early when showTipDialogRes with visitor_dialog_tip1 returns true. Otherwise it
	 * points the shared panel at the given feed and comment and shows it over the view's root.
	 */
	private void showReplyPanel(View view, Feed feed, Comment comment) {
		if (UShowHelper.showTipDialogRes(activity,
				R.string.visitor_dialog_tip1, 0)) {
			return;
		}
		if (replyPanel == null) {
			replyPanel = new CommentInputPopup(activity, this);
		}
		replyPanel.setFeed(feed);
		replyPanel.setComment(comment);
		replyPanel.show(view.getRootView());
	}

	/**
	 * Closes any open dialog first so at most one loading dialog is referenced at a time.
	 */
	private void showLoadingDialog(String message) {
		dismissLoadingDialog();
		loadingDialog = LoadingDialog.showLoading(activity, message);
	}

	/**
	 * Package-private so SendCommentCallback can close the dialog; does nothing when no dialog is
	 * open.
	 */
	final void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * Always inflates the detail layout, whatever the host activity, and never applies the gray
	 * background.
	 */
	public View createItemView(int position) {
		View convertView = LayoutInflater.from(activity).inflate(
				R.layout.include_feed_detail_item, null);
		bindView(convertView, position);
		return convertView;
	}

	public void enableGrayBackground() {
		this.grayBackground = true;
	}

	public void setServerTime(long st) {
		serverTime = st;
	}

	@Override
	public void onCommentClick(View view, Comment comment, int where) {
		pressedView = view;
		switch (where) {
		case 1:
			UserInfo u = new UserInfo();
			u.setUid(comment.cUid);
			PersonHomeActivity.startWithFlag(activity, u, 1);
			break;
		case 2:
			UserInfo v = new UserInfo();
			v.setUid(comment.pUid);
			PersonHomeActivity.startWithFlag(activity, v, 1);
			break;

		default:
			break;
		}
	}

	@Override
	public void onSend(Feed feed, Comment target, String text,
			String audioPath) {
		if (UShowHelper.showTipDialogRes(activity,
				R.string.visitor_dialog_tip1, 0)) {
			return;
		}

		if (feed == null) {
			return;
		}
		if (TextUtils.isEmpty(text)) {
			UShowHelper.showToast(
					activity.getString(R.string.comment_input_null_tip),
					Toast.LENGTH_SHORT);
			return;
		}

		SendCommentCallback cb = new SendCommentCallback(this, feed, target);
		// 点评的是动态
		long targetUid = feed.uid;
		// A top-level comment sends pCommentId 0 with the feed owner as target, while a reply
		// sends the parent's id and author. Example: replying to comment 57 by uid 900 with type 2
		// gives pCommentId 57, targetUid 900 and type 1.
		long pCommentId = 0;
		int type = 0;
		if (target != null) {
			pCommentId = target.commentId;
			// 点评的是评论
			targetUid = target.cUid;
		}

		showLoadingDialog(activity.getString(R.string.send_comment_wait));

		// type becomes 1 only when the parent comment has type 2 or 4; top-level comments and
		// other parents keep 0.
		if (target != null && (target.type == 2 || target.type == 4)) {
			type = 1;
		}

		pendingRequestId = app.getRequestManager().requestAddComment(cb, 0, feed.feedId,
				pCommentId, text, targetUid, type, audioPath);
	}

	@Override
	public int getCount() {
		if (comments != null) {
			return comments.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end yield null instead of throwing.
		if (comments != null && position < comments.size()) {
			return comments.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes when the list is reordered.
		return position;
	}

	/**
	 * 获取显示View
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Only a fresh inflate picks the layout and background; a recycled convertView keeps the
		// ones it was created with.
		if (null == convertView) {
			if (activity instanceof RelateFeedActivity) {
				convertView = inflater.inflate(
						R.layout.include_feed_relation_item, null);
			} else {
				convertView = inflater.inflate(
						R.layout.include_feed_detail_item, null);
			}

			if (grayBackground) {
				View layout = convertView.findViewById(R.id.commnet_item_layout);
				layout.setBackgroundColor(Color.parseColor("#f5f5f5"));
			}
		}
		bindView(convertView, position);
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

		// Avatar tap opens the commenter's home page with flag 1.
		case R.id.comment_rpv: {
			Comment comment = (Comment) view.getTag(R.id.comment_tv);
			UserInfo u = new UserInfo();
			u.setUid(comment.cUid);
			PersonHomeActivity.startWithFlag(activity, u, 1);
		}
			break;
		case R.id.comment_reply_btn: {

			// Reply handling depends on the host: FeedDetailActivity and SingDetailsActivity show
			// their own input, RelateFeedActivity uses the popup with the feed taken from the
			// comment, and other hosts do nothing.
			if (activity instanceof FeedDetailActivity) {
				FeedDetailActivity feedActivity = (FeedDetailActivity) activity;
				Comment comment = (Comment) view.getTag(R.id.comment_tv);
				feedActivity.showCommentInput(comment);
			} else if (activity instanceof RelateFeedActivity) {
				Comment comment = (Comment) view.getTag(R.id.comment_tv);
				showReplyPanel(view, comment.getFeed(), comment);
			} else if (activity instanceof SingDetailsActivity) {
				Comment comment = (Comment) view.getTag(R.id.comment_tv);
				((SingDetailsActivity) activity).replyComment(comment);
			}
		}
			break;

		case R.id.comment_delete_btn: {

			// Deletion is forwarded only when the stored comment belongs to the current user,
			// matching the button visibility rule in bindView.
			if (activity instanceof FeedDetailActivity) {
				FeedDetailActivity feedActivity = (FeedDetailActivity) activity;
				Comment comment = (Comment) view
						.getTag(R.id.comment_delete_btn);

				// 删除评论按钮
				if (comment.cUid == app.getUid()) {
					feedActivity.deleteComment(comment);
				}
			} else if (activity instanceof SingDetailsActivity) {
				SingDetailsActivity singActivity = (SingDetailsActivity) activity;
				Comment comment = (Comment) view
						.getTag(R.id.comment_delete_btn);

				// 删除评论按钮
				if (comment.cUid == app.getUid()) {
					singActivity.deleteComment(comment);
				}
			}

		}
			break;

		case R.id.commnet_item_layout:
		case R.id.comment_tv:
			// 不是看详情页面的话就查看关联评论
			if (!(activity instanceof FeedDetailActivity)) {
				if (activity instanceof RelateFeedActivity) {
					// Skips opening when onCommentClick just handled this same view, then clears
					// pressedView so the next plain tap works. Opening clears isNew. Types 2, 4
					// and 6 pass feedId as the fourth argument with 0 as the third; other types
					// pass it as the third.
					if (pressedView != view) {
						Comment comment = (Comment) view
								.getTag(R.id.comment_tv);
						comment.isNew = 0;
						if (comment.type == 2 || comment.type == 4
								|| comment.type == 6) {
							FeedDetailActivity.launchForResult(activity,
									comment.cUid, 0, comment.getFeed().feedId,
									0);
						} else {
							FeedDetailActivity.launchForResult(activity,
									comment.cUid, comment.getFeed().feedId, 0,
									0);
						}
					}
					pressedView = null;
				}
			}
			break;

		}
	}

	@Override
	public boolean onLongClick(View view) {
		int id = view.getId();
		if (id == R.id.commnet_item_layout || id == R.id.comment_tv) {
			if (activity instanceof FeedDetailActivity) {
				FeedDetailActivity feedActivity = (FeedDetailActivity) activity;
				Comment comment = (Comment) view.getTag(R.id.comment_tv);
				if (feedActivity.canDelete() || comment.cUid == app.getUid()) {
					feedActivity.confirmDelete(comment);
				}
				return true;
			} else if (activity instanceof SingDetailsActivity) {
				SingDetailsActivity singActivity = (SingDetailsActivity) activity;
				Comment comment = (Comment) view.getTag(R.id.comment_tv);
				if (comment.cUid == app.getUid()) {
					singActivity.confirmDelete(comment);
				}
				return true;
			}
		}
		return false;
	}
}
