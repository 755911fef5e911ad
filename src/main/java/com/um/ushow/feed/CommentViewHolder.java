/*
 * Caches the views of one comment row and the Comment last bound to it; CommentAdapter builds it
 * once per row view and stores it as that view's tag.
 */
package com.um.ushow.feed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.ushow.httppacket.Feed.Comment;
import com.um.ushow.views.RoundPhotoView;

/**
 * 查看含有关联动态的评论列表项view holder
 */
class CommentViewHolder {
    public RoundPhotoView avatarView;
    public TextView nickNameText;
    public View replyButton;
    public View deleteButton;
    public TextView commentText;
    public TextView commentTimeText;
    public TextView bottomTimeText;
    public ImageView tagIcon;
    public Comment comment;
}
