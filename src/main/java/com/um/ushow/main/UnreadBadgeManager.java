package com.um.ushow.main;

import android.view.View;
import android.widget.TextView;

import com.um.ushow.UShowApp;
import com.um.ushow.feed.CountsListener;
import com.um.ushow.feed.FeedCountManager;
import com.um.ushow.im.ChatMessageManager;
import com.um.ushow.im.MessageChangeListener;
import com.um.ushow.im.UnreadCounts;

import java.util.LinkedList;

/**
 * Keeps the unread-count badges of all attached views in sync.
 */
public class UnreadBadgeManager implements CountsListener, MessageChangeListener {

    private int feedCount;
    private int pendingCount;
    private UnreadCounts imCounts;
    
    private LinkedList<TextView> badgeViews;

    private static UnreadBadgeManager instance;
    
    public UnreadBadgeManager() {
        badgeViews = new LinkedList<TextView>();
        imCounts = new UnreadCounts();
    }
    
    /**
     * Badge total is pendingCount plus IM unread, plus family unread only if the account has a
     * family. feedCount is not counted. Example: 42 gives "42", 150 gives "99+", and 0 or less
     * gives null.
     */
    private String computeBadgeText() {
        int total = 0;
        total += pendingCount;
        total += imCounts.totalUnread;
        if (UShowApp.getInstance().getUserInfo().getFamily() != null) {
            total += imCounts.familyUnread;
        }

        String text = null;
        if (total > 99) {
            text = "99+";
        } else if (total > 0) {
            text = String.valueOf(total);
        }
        return text;
    }
    
    /**
     * The shared instance is created on the first attach and registers with both managers. Guests
     * get no initial counts and a hidden badge.
     */
    public static void attachBadge(TextView view) {
        if (instance == null) {
            instance = new UnreadBadgeManager();
            FeedCountManager.addListener(instance);
            ChatMessageManager.addListener(instance);
            if (!UShowApp.getInstance().isVisitor()) {
                instance.imCounts = ChatMessageManager.getUnreadCounts();
                instance.feedCount = FeedCountManager.getFirstCount();
                instance.pendingCount = FeedCountManager.getSecondCount();
            }
        }
        // Every attached view shares the same text, recomputed on each count change.
        instance.badgeViews.add(view);
        if (!UShowApp.getInstance().isVisitor()) {
            String text = instance.computeBadgeText();
            instance.applyBadgeText(view, text);
        } else {
            view.setVisibility(View.GONE);
        }
    }
    
    private void applyBadgeText(TextView view, String text) {
        // Null text hides the badge. Visibility is only set when it differs from the current
        // value.
        if (text == null) {
            if (view.getVisibility() != View.GONE) {
                view.setVisibility(View.GONE);
            }
        } else {
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
            view.setText(String.valueOf(text));
        }
    }
    
    private void refreshBadges() {
        // For guests the badges are left as they are.
        if (!UShowApp.getInstance().isVisitor()) {
            String text = computeBadgeText();
            for (TextView view : badgeViews) {
               applyBadgeText(view, text);
            }
        }
    }
    
    /**
     * The last detach unregisters both listeners and drops the instance, so the next attach
     * re-reads the counts.
     */
    public static void detachBadge(TextView view) {
        if (instance != null) {
            instance.badgeViews.remove(view);
            if (instance.badgeViews.size() == 0) {
                FeedCountManager.removeListener(instance);
                ChatMessageManager.removeListener(instance);
                instance = null;
            }
        }
    }
    
    @Override
    public void onCountsChanged(int feedNew, int messageNew, int noticeNew, int requestNew) {
        feedCount = feedNew;
        // Only messages and requests feed the badge. feedNew is stored but not shown, and
        // noticeNew is ignored.
        pendingCount = messageNew + requestNew;
        refreshBadges();
    }

    @Override
    public void onMessageChanged(int operation, long uid, boolean hasUnread) {
        // IM counts are re-read only when hasUnread is true.
        if (hasUnread) {
            imCounts = ChatMessageManager.getUnreadCounts();
            refreshBadges();
        }
    }
}
