/*
 * Feed list adapter for the family screen that routes comment, relay and reply actions to
 * FeedDispatcher publish calls. It can also switch to an empty mode, where the list shows a single
 * row holding a message text instead of the feed items.
 */
package com.um.ushow.family;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.um.ushow.feed.FeedDispatcher;
import com.um.ushow.httppacket.Feed;
import com.ys.youshow.R;

import java.util.ArrayList;

public class FamilyFeedAdapter extends com.um.ushow.feed.FeedListAdapter {

    /**
     * When true, getCount reports one row and getView shows emptyText instead of feeds.
     */
    private boolean emptyMode = false;
    private String emptyText;

    public FamilyFeedAdapter(FamilyActivity context, ArrayList list,
            boolean empty, String msg) {
        super(context, list);
        emptyMode = empty;
        emptyText = msg;
    }

    @Override
    public void openComment(Feed.Comment comment) {
        FeedDispatcher.publishCommentUpdate(comment.getFeed(),
                comment.commentId);

    }

    @Override
    public void relayFeed(Feed feed) {
        FeedDispatcher.publishFeed(feed);

    }

    @Override
    public void sendReply(Feed feed, Feed.Comment comment, long mid, String nickname, long targetId) {
        FeedDispatcher.publishNewComment(feed, comment,mid, nickname, targetId);
    }
    
    public void setEmptyText(String msg) {
        emptyText = msg;
    }

    public void setEmptyMode(boolean empty) {
        emptyMode = empty;
    }

    /**
     * In empty mode this is always 1, even if the feed list holds items, so exactly one
     * placeholder row is drawn.
     */
    @Override
    public int getCount() {
        if (emptyMode) {
            return 1;
        } else {
            return super.getCount();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (emptyMode) {
            // A new TextView is inflated on every call in empty mode; convertView is not reused,
            // and the inflater comes from the parent adapter.
            TextView tv = (TextView) inflater.inflate(
                    R.layout.include_family_feed_none, null);
            view = tv;
            tv.setText(emptyText);
        } else
            view = super.getView(position, convertView, parent);

        return view;
    }
}
