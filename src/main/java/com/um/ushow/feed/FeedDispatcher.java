/*
 * Sends feed and comment changes to the registered FeedOperations listeners. Each publish method
 * except publishRefresh starts a new Thread whose task calls a package-private dispatch method.
 * That method walks a locked snapshot of the listeners and asks each one for its own copy of the
 * feed by family id, feed id and uid. It posts a notify task to mainHandler only when that copy
 * exists. Static helpers also build a Feed from a PhotoFeedParser and search feed and comment
 * lists.
 */
package com.um.ushow.feed;

import android.content.Intent;
import android.os.Handler;

import com.um.ushow.UShowApp;
import com.um.ushow.data.PhotoNode;
import com.um.ushow.httppacket.Feed;
import com.um.ushow.httppacket.PhotoFeedParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public class FeedDispatcher {

	/**
	 * Built when the class initializes, so the no-argument constructor binds it to that thread's
	 * Looper; every notify task posted here runs on that thread.
	 */
	private static Handler mainHandler = new Handler();
	/**
	 * Guarded by its own lock in add/removeListener; dispatches iterate over a snapshot taken
	 * under that lock.
	 */
	private static LinkedList listeners = new LinkedList();;

	
	public static int getListenerCount()
	{
		return FeedDispatcher.listeners.size();
	}
	
	/**
	 * Returns the first comment whose commentId matches. A null list, an empty list or no match
	 * gives null, and each element must be a Feed.Comment or the cast throws.
	 */
	public static Feed.Comment findComment(ArrayList comments, long commentId){
		if(comments != null && comments.size()>0){
			Iterator iterator = comments.iterator();
		    while (iterator.hasNext())
		    {
		    	Feed.Comment comment = (Feed.Comment) iterator.next();
		    	if(comment.commentId == commentId){
		    		return comment;
		    	}
		    }
		}
		return null;
	}
	
	/**
	 * Copies the parser's fields and wraps its one photo in a single-element photos list, with
	 * picId used as both feedId and the photo's picId. familyid is not assigned here, yet findFeed
	 * and the dispatch lookups match on it; comments shares the parser's list object.
	 */
	public static Feed fromPacket(PhotoFeedParser pfp) {
		Feed feed = new Feed();
		feed.serverTime = pfp.time;
		feed.feedTime = pfp.picTime;
		feed.feedId = pfp.picId;
		feed.uid = pfp.userId;
		feed.nickname = pfp.nickname;
		feed.headUrl = pfp.headUrl;
		feed.commentNum = pfp.commentCount;
		feed.comments = pfp.comments;
		
		feed.photos = new ArrayList(); 
		Feed.Photo photo = feed.new Photo(); 
		photo.picId = pfp.picId;
		photo.picUrl = pfp.photoUrl;
		photo.spicUrl = pfp.smallPhotoUrl;
		photo.mpicUrl = pfp.mediumPhotoUrl;
		feed.photos.add(photo); 

		return feed;
	}
	
	/**
	 * Returns the first feed whose familyid, uid and feedId all match; a null or empty list gives
	 * null.
	 */
	public static Feed findFeed(ArrayList objects, long familyId, long feedId, long clickUid){
		if(objects != null){
			if(objects.size()>0){
				Iterator iterator = objects.iterator();
			    while (iterator.hasNext())
			    {
			    	Feed feed = (Feed) iterator.next();
			    	if(feed.familyid == familyId
			    			&& feed.uid == clickUid
			    			&& feed.feedId == feedId){
			    		return feed;
			    	}
			    }
			}
		}
		return null;
	}
	
	public static ArrayList toPhotoNodes(ArrayList photos) {
		ArrayList nodes = new ArrayList();
		Iterator iterator = photos.iterator();
	    while (iterator.hasNext())
	    {
	    	Feed.Photo photo = (Feed.Photo) iterator.next();
	    	PhotoNode p = new PhotoNode(photo.picId, photo.picUrl, photo.spicUrl, false);
	    	nodes.add(p);
	    }
		return nodes;
	}
	

	/**
	 * LinkedList accepts duplicates, so a listener added twice is notified twice per dispatch.
	 */
	public static void addListener(FeedOperations listener){
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	
	/**
	 * Dispatch runs on a fresh thread, and the broadcast is sent at once without waiting for any
	 * listener to be notified.
	 */
	public static void publishFeed(Feed feed){
		new Thread(new FeedUpdateTask(feed)).start();
		UShowApp.getInstance().sendBroadcast(new Intent("beceiver_refresh_feed"));
	}
	
	public static void publishCommentUpdate(Feed feed, long comment_id){
		new Thread(new CommentRemoveTask(feed, comment_id)).start();
	}


	public static void publishNewComment(Feed feed, Feed.Comment comment, long replyMark, 
			String comment_content, long live_id) {
		new Thread(new NewCommentTask(feed, comment, replyMark, comment_content, live_id)).start();
	}

	/**
	 * Unlike the other publish methods, this one iterates on the caller's thread, posting one
	 * RefreshNotifyTask per listener before sending the same broadcast as publishFeed.
	 */
	public static void publishRefresh(boolean enablePull, boolean enablePush){
		Iterator i = snapshotListeners().iterator();

        while (i.hasNext())
        {
			FeedOperations listener = (FeedOperations) i.next();
			mainHandler.post(new RefreshNotifyTask(listener, enablePull, enablePush));
		}
		UShowApp.getInstance().sendBroadcast(new Intent("beceiver_refresh_feed"));
	}
	

	public static void removeListener(FeedOperations listener){
		synchronized (listeners) {
			FeedDispatcher.listeners.remove(listener);
		}
	}

	/**
	 * Copying under the lock lets dispatch loops run without holding it, so listeners added or
	 * removed meanwhile affect only later dispatches.
	 */
	private static ArrayList snapshotListeners() {
		synchronized (listeners) {
			return new ArrayList(listeners);
		}
	}

	static void dispatchFeedUpdate(Feed feed){  
        Iterator i = snapshotListeners().iterator();
        while (i.hasNext())
        {
        	FeedOperations listener = (FeedOperations) i.next();
			// getFeed runs on the dispatch thread, not the handler's thread, and the listener's
			// own copy, not the published feed, is what gets notified.
			Feed realfeed = listener.getFeed(feed.familyid, feed.feedId, feed.uid);
			if(realfeed != null){
				mainHandler.post(new FeedUpdateNotifyTask(listener, realfeed));
			}
		}
    }
	
	static void dispatchCommentUpdate(Feed feed, long commentId){
        Iterator i = snapshotListeners().iterator();
        while (i.hasNext())
        {
        	FeedOperations listener = (FeedOperations) i.next();
			Feed realfeed = listener.getFeed(feed.familyid, feed.feedId, feed.uid);
			if(realfeed != null){
				// Both the feed copy and the comment inside it must exist; a listener holding the
				// feed but not commentId 42 is skipped.
				Feed.Comment comment = FeedDispatcher.findComment(realfeed.comments, commentId);
				if(comment != null){
					mainHandler.post(new CommentUpdateNotifyTask(listener, realfeed, comment));
				}
			}
		}
    }


	static void dispatchNewComment(Feed feed, Feed.Comment comment, long replyMark,
			String comment_content, long live_id) {
        Iterator i = snapshotListeners().iterator();
        while (i.hasNext())
        {
        	FeedOperations listener = (FeedOperations) i.next();
			Feed realfeed = listener.getFeed(feed.familyid, feed.feedId, feed.uid);
			if(realfeed != null){
				mainHandler.post(new NewCommentNotifyTask(listener, realfeed, comment, replyMark, 
						comment_content, live_id));
			}
		}
	}



}
