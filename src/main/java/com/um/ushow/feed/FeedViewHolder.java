/*
 * Caches the child views of one feed row so FeedListAdapter.bindView looks them up once per
 * inflated row. It also holds the Feed last bound there for the row click, and its five comment
 * slots hold comment_1_tv to comment_5_tv.
 */
package com.um.ushow.feed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.ushow.httppacket.Feed;
import com.um.ushow.views.RoundPhotoView;

class FeedViewHolder {

	public Feed feed;
	public FeedPhotosView photosView;
	public View deleteButton;
	public RoundPhotoView headPhoto;
	public TextView nameView;
	public TextView timeView;
	public TextView contentView;
	public TextView commentButton;
	public TextView praiseButton;
	public View familyIcon;
	public View seeAllButton;
	public View commentLayout;
	public CommentTextView[] commentViews = new CommentTextView[5];
	public View checkingIcon;
	public View recommendIcon;

	public View singView;
	public ImageView singCover;
	public TextView singDesc;
	public TextView singScore;
}
