/*
 * Shows one feed post or one photo with its paged comments, praise (like) state and share and
 * delete actions. A non-zero photo_id extra puts every step into photo mode: loads, deletes and
 * new comments use request ids 6, 8 and 9 and go through handlePhotoResponse. Otherwise they use
 * ids 1, 2, 3 and 5 and go through handleFeedResponse. onCreate reads the ids, builds the list
 * header, binds the adapter to the shared comments list and starts the first refresh; each
 * successful page bumps pageIndex, and page 1 replaces feed and rebinds the header. The activity
 * registers with FeedDispatcher in onCreate and unregisters on destroy or after deleting its feed.
 */
package com.um.ushow.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.um.ushow.UShowApp;
import com.um.ushow.base.BaseActivity;
import com.um.ushow.data.UserInfo;
import com.um.ushow.dialog.DeleteConfirmDialog;
import com.um.ushow.dialog.ShareDialog;
import com.um.ushow.family.FamilyActivity;
import com.um.ushow.httppacket.CommentPacket;
import com.um.ushow.httppacket.Feed;
import com.um.ushow.httppacket.GlobalConfigParser;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.httppacket.UserInfoPacket;
import com.um.ushow.main.PersonHomeActivity;
import com.um.ushow.main.photoview.ImagePagerActivity;
import com.um.ushow.main.pulltorefresh.PullToRefreshListView;
import com.um.ushow.secsing.SingDetailsActivity;
import com.um.ushow.statistics.StatisticsReporter;
import com.um.ushow.util.AppUtil;
import com.um.ushow.util.ImageWorker;
import com.um.ushow.util.LogUtil;
import com.um.ushow.util.UShowHelper;
import com.um.ushow.views.RoundPhotoView;
import com.ys.youshow.R;

import java.util.ArrayList;

public class FeedDetailActivity extends BaseActivity
    implements FeedOperations, FeedActionListener,
        ResultCallback {

    /**
     * Application singleton captured when the activity is constructed; it supplies the request
     * manager and the current uid.
     */
    private UShowApp app = UShowApp.getInstance();
    /**
     * Static running total of praise changes confirmed in onResult: plus one per praise, minus one
     * per cancel. It is shared by every instance and never reset in this class.
     */
    public static int sPraiseDelta = 0;
    /**
     * Static, so the most recent onCreate overwrites it for every instance still alive. The
     * praise-member screen reads it cast to int.
     */
    public static long feedId=0;
    /**
     * Intent extra key under which both launch helpers store the caller's origin code.
     */
    private static final String FROM = "from";
    //Data
    public Feed feed;
    /**
     * Shared list: the adapter is built over this same object in onCreate and feed.comments is
     * pointed back at it after each page. It must be changed in place (clear, addAll, remove),
     * because replacing it would detach the adapter.
     */
    public ArrayList comments = new ArrayList();
    /**
     * Number of pages loaded successfully; 0 means nothing has loaded yet. Requests ask for
     * pageIndex + 1, and the response handlers increment it before testing for page 1.
     */
    int pageIndex = 0;
    /**
     * Non-zero value selects photo mode for titles, requests, response routing and sharing.
     */
    long photoId;
    /**
     * Owner id taken from the intent; it is sent with the feed load request and substituted for %r
     * in the share link.
     */
    private long userId;

    //View
    private ImageWorker imageLoader;
    PullToRefreshListView listView;
    ImageButton shareButton;
    private View loadFailedView;
    private TextView failedText;
    private View retryButton;

    private View headerView;
    private RoundPhotoView headPhoto;
    private TextView nameView;
    private TextView contentView;
    public FeedPhotosView photosView;
    public View singView;
    public ImageView singCover;
    public TextView singDesc;
    public TextView singScore;
    private TextView timeView;
    private View familyIcon;
    public View checkingIcon;//等待审核图标
    public View recommendIcon;//实评官方推荐图标
    private TextView commentButton;
    private TextView noCommentView;
    private View deleteButton;
    private CommentInputView commentInput;

    public CommentAdapter adapter;
    /**
     * Comment whose delete request is in flight; set by deleteComment, read when the delete
     * response arrives, then cleared.
     */
    private Feed.Comment selectedComment;
    /**
     * Created on the first praise tap and reused afterwards; its result comes back through
     * onResult.
     */
    private FeedRequestTracker praiseRequester;
    /**
     * Blocks a second praise or cancel request until onResult reports the first one.
     */
    private boolean praiseInProgress;

    /**
     * 启动详情页, 并监听评论结果
     */
    public static void launchForResult(Activity activity, long userId, long feedId, long photoId, int from) {
        // Starts with request code 1 and includes photo_id, so only this entry point can open
        // photo mode. In photo mode the caller gets back the comment count under result_comment.
        Intent intent = new Intent(activity, FeedDetailActivity.class);
        intent.putExtra(FROM, from);
        intent.putExtra("user_id", userId);
        intent.putExtra("feed_id", feedId);
        intent.putExtra("photo_id", photoId);
        activity.startActivityForResult(intent, 1);
    }

    public static void launch(Context context, long userId, long feedId, int from) {
        // No photo_id extra is put, so onCreate reads photoId as 0 and the screen runs in feed
        // mode.
        Intent intent = new Intent(context, FeedDetailActivity.class);
        intent.putExtra(FROM, from);
        intent.putExtra("user_id", userId);
        intent.putExtra("feed_id", feedId);
        context.startActivity(intent);
    }

    /**
     * Swaps the list for the failure panel whenever a load failed or nothing has loaded yet; every
     * caller in this class passes failed = true. An errId of -1 selects the no-network text, and
     * any other code shows the server-busy text.
     */
    private void showLoadFailed(boolean failed, int errId, String error) {
        if (failed || pageIndex == 0) {
            listView.setVisibility(View.GONE);
            loadFailedView.setVisibility(View.VISIBLE);
            if (failed && errId == -1) {
                failedText.setText(getString(R.string.is_no_net));
            } else {
                failedText.setText(getString(R.string.is_server_busy));
            }
        }
    }

    /**
     * Handles feed-mode responses by request id: 1 is a comment page load, 2 a feed delete, 3 a
     * comment delete and 5 a new comment or reply.
     */
    private void handleFeedResponse(HttpResponse2 resp, int reqId) {
        if (reqId == 1) {
            // Both indicators are stopped because the same request id serves both pull-to-refresh
            // and load-more.
            listView.onRefreshComplete();
            listView.onLoadMoreComplete();

            if (resp.isSuccess()) {
                // Incremented before the test, so the first successful response yields 1 and takes
                // the replace-and-rebind branch.
                pageIndex++;
                Feed f = resp.getFeed();
                adapter.setServerTime(f.serverTime);
                // Only page 1 replaces feed and rebinds the header. It clears the shared list
                // before this page is added, so the first page never stacks on stale rows.
                if (pageIndex == 1) {
                    feed = f;
                    bindFeedDetail();
                    comments.clear();
                    adapter.notifyDataSetChanged();
                }

                ArrayList data = f.comments;
                if ((data != null) && (data.size() > 0)) {
                    comments.addAll(data);
                    adapter.notifyDataSetChanged();
                }

                // A full page equals the requested size of 20, so it may have a successor. For
                // example, 20 rows keep load-more on, while 7 rows or a null list turn it off.
                if ((data == null) || (data.size() < 20)) {
                    listView.setHasMore(false);
                } else {
                    listView.setHasMore(true);
                }

                // From later pages only serverTime and the comments are used from the new Feed.
                // Re-pointing feed.comments keeps feed exposing the accumulated list.
                feed.comments = comments;
                refreshPraiseView();
            } else {
                showLoadFailed(true, resp.resultCode, resp.resultDesc);
                UShowHelper.showToast(resp.resultDesc, Toast.LENGTH_SHORT);
            }
        } else if (reqId == 2) {
            if (resp.isSuccess()) {
                // The listener is dropped first, so whatever publishFeed sends to registered
                // listeners does not come back into this finishing activity.
                FeedDispatcher.removeListener(this);
                finish();
                FeedDispatcher.publishFeed(feed);
                UShowHelper.showToast(getString(R.string.delete_success), Toast.LENGTH_SHORT);
            } else {
                UShowHelper.showToast(resp.resultDesc, Toast.LENGTH_SHORT);
            }
        } else if (reqId == 3) {
            if (resp.isSuccess()) {
                // In feed mode the deletion is announced through FeedDispatcher, not applied
                // locally. selectedComment must still hold the comment captured by deleteComment.
                FeedDispatcher.publishCommentUpdate(feed, selectedComment.commentId);
                selectedComment = null;
                UShowHelper.showToast(getString(R.string.delete_success), Toast.LENGTH_SHORT);
            } else {
                UShowHelper.showToast(resp.resultDesc, Toast.LENGTH_SHORT);
            }
        } else if (reqId == 5) {
            if (resp.isSuccess()) {
                // The reply target is read before setReplyComment(null) clears it, because it is
                // needed for both the dispatch and the statistics.
                Feed.Comment target = commentInput.getReplyComment();
                CommentPacket packet = resp.getCommentPacket();
                FeedDispatcher.publishNewComment(feed, target, packet.commentId, packet.content, packet.ntime);
                commentInput.setReplyComment(null);
                commentInput.setText("");
                UShowHelper.showToast(getString(R.string.send_comment_success), Toast.LENGTH_SHORT);

                // Statistics values: comment type 1 for a top-level comment and 2 for a reply;
                // target type 2 when the feed has photos, else 1.
                int commentType = target == null ? 1 : 2;
                int targetType = (feed.photos != null && feed.photos.size() > 0) ? 2 : 1;
                StatisticsReporter.logEvent106(commentType, targetType, 5);
            } else {
                String errorInfo = resp.resultDesc;
                UShowHelper.showToast(TextUtils.isEmpty(errorInfo) ?
                        getString(R.string.send_comment_failed) : errorInfo,
                        Toast.LENGTH_SHORT);
            }
        }

    }

    /**
     * Handles photo-mode responses: 6 is a page load, 8 a comment delete and 9 a new comment.
     * Paging matches the feed path. Each success also sets result_comment to the current
     * commentNum, so a launchForResult caller always gets the latest count.
     */
    private void handlePhotoResponse(HttpResponse2 resp, int reqId) {
        if (reqId == 6) {
            listView.onRefreshComplete();
            listView.onLoadMoreComplete();

            if (resp.isSuccess()) {
                pageIndex++;

                // The photo packet is converted into a Feed, so binding, paging and praise code
                // are shared with feed mode.
                Feed f = FeedDispatcher.fromPacket(resp.getPhotoPacket());
                adapter.setServerTime(f.serverTime);
                if (pageIndex == 1) {
                    feed = f;
                    bindFeedDetail();
                    comments.clear();
                    adapter.notifyDataSetChanged();

                    //上报评论总数
                    Intent commentIntent = new Intent();
                    commentIntent.putExtra("result_comment", feed.commentNum);
                    setResult(Activity.RESULT_OK, commentIntent);
                }
                ArrayList data = f.comments;
                if ((data != null) && (data.size() > 0)) {
                    comments.addAll(data);
                    adapter.notifyDataSetChanged();
                }

                if ((data == null) || (data.size() < 20)) {
                    listView.setHasMore(false);
                } else {
                    listView.setHasMore(true);
                }
                feed.comments = comments;
                refreshPraiseView();
            } else {
                showLoadFailed(true, resp.resultCode, resp.resultDesc);
                UShowHelper.showToast(resp.resultDesc, Toast.LENGTH_SHORT);
            }
        } else if (reqId == 8) {
            if (resp.isSuccess()) {
                // Photo mode applies the deletion locally. removeComment decrements commentNum
                // before the result intent reads it.
                removeComment(feed, selectedComment);
                selectedComment = null;
                UShowHelper.showToast(getString(R.string.delete_success), Toast.LENGTH_SHORT);

                //上报评论总数
                Intent commentIntent = new Intent();
                commentIntent.putExtra("result_comment", feed.commentNum);
                setResult(Activity.RESULT_OK, commentIntent);
            } else {
                UShowHelper.showToast(resp.resultDesc, Toast.LENGTH_SHORT);
            }
        } else if (reqId == 9) {
            if (resp.isSuccess()) {
                // Computed before replyToComment and before the reply target is cleared two steps
                // later.
                int commentType = (commentInput.getReplyComment() != null) ? 2 : 1;
                StatisticsReporter.logEvent106(commentType, 2, 6);

                CommentPacket packet = resp.getCommentPacket();
                // Updates the count and the list locally, then the reply target and text are
                // cleared for the next comment.
                replyToComment(feed, commentInput.getReplyComment(), packet.commentId, packet.content, packet.ntime);

                commentInput.setReplyComment(null);
                commentInput.setText("");
                UShowHelper.showToast(getString(R.string.send_comment_success), Toast.LENGTH_SHORT);

                //上报评论总数
                Intent commentIntent = new Intent();
                commentIntent.putExtra("result_comment", feed.commentNum);
                setResult(Activity.RESULT_OK, commentIntent);
            } else {
                String errorInfo = resp.resultDesc;
                UShowHelper.showToast(TextUtils.isEmpty(errorInfo) ?
                        getString(R.string.send_comment_failed) : errorInfo,
                        Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * 更新点赞用户列表
     */
    private void updatePraiseUsers() {
        // Runs after onResult has flipped feed.supported. When it is now 1, the current user is
        // put first in feed.users unless already present. Otherwise the first entry with the
        // user's uid is removed.
        UserInfo user = UShowApp.getInstance().getUserInfo();
        if (1 == feed.supported) {
            boolean exist = false;
            if (null == feed.users) {
                feed.users = new ArrayList<UserInfoPacket>();
            }
            int num = feed.users.size();
            for (int i = 0; i < num; i++) {
                UserInfoPacket info = (UserInfoPacket) feed.users.get(i);
                if (info.uid == user.getUid()) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                UserInfoPacket info = new UserInfoPacket();
                info.uid = user.getUid();
                info.headUrl = user.getHeadUrl();
                info.nickname = user.getNickname();
                // Copy, clear and re-add put the new entry at index 0, so the newest liker leads
                // the avatar row.
                ArrayList copy = new ArrayList();
                copy.addAll(feed.users);
                feed.users.clear();
                feed.users.add(info);
                feed.users.addAll(copy);
            }
        } else {
            if (feed.users != null) {
                int num = feed.users.size();
                for (int i = 0; i < num; i++) {
                    UserInfoPacket info = (UserInfoPacket) feed.users.get(i);
                    if (info.uid == user.getUid()) {
                        // Breaking right after the removal keeps the loop from reading past the
                        // now shorter list.
                        feed.users.remove(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Sets the praise button label to the praised or unpraised text plus the count in parentheses,
     * shows the avatar row only when there are likers, and fills up to five avatar slots in list
     * order.
     */
    private void refreshPraiseView() {
        ArrayList data = null;
        if (null != feed) {
            data = feed.users;
            if (1 == feed.supported) {
                ((TextView) headerView.findViewById(R.id.praise_btn)).setText(getString(R.string.praised) + "(" + feed.praise + ")");
            } else {
                ((TextView) headerView.findViewById(R.id.praise_btn)).setText(getString(R.string.praise) + "(" + feed.praise + ")");
            }
        }
        //赞头像layout
        RelativeLayout praiseLayout = (RelativeLayout) headerView.findViewById(R.id.id_praise_item);

        int praiseCount = 0;
        if (null != data) {
            praiseCount = data.size();
            if (praiseCount > 0) {
                praiseLayout.setVisibility(View.VISIBLE);
                headerView.findViewById(R.id.id_praise_line).setVisibility(View.VISIBLE);
            } else {
                praiseLayout.setVisibility(View.GONE);
                headerView.findViewById(R.id.id_praise_line).setVisibility(View.GONE);
            }
        } else {
            praiseLayout.setVisibility(View.GONE);
            headerView.findViewById(R.id.id_praise_line).setVisibility(View.GONE);
        }
        //根据图片个数显示
        LinearLayout iconlayout = (LinearLayout) praiseLayout.findViewById(R.id.head_layout);
        // Caps the avatars at five. For example, 8 likers and 6 slots give slots 0 to 4 loaded and
        // slot 5 hidden. head_layout must hold at least picNum RoundPhotoView children.
        int picNum = Math.min(praiseCount, 5);

        int i;

        int childCount = iconlayout.getChildCount();
        for (i = 0; i < picNum; i++) {
            RoundPhotoView rpv = (RoundPhotoView) iconlayout.getChildAt(i);
            String icon = ((UserInfoPacket) data.get(i)).headUrl;
            imageLoader.loadImage(icon, new ColorDrawable(0x00000000), rpv);
            rpv.setVisibility(View.VISIBLE);
        }

        // Continues from picNum to hide every leftover slot. When data is null, praiseCount is 0,
        // so data.get is never reached.
        for (; i < childCount; i++) {
            RoundPhotoView rpv = (RoundPhotoView) iconlayout.getChildAt(i);
            rpv.setVisibility(View.GONE);
        }
    }

    /**
     * Visitors get a tip dialog instead of a request. Otherwise the action flag is 0 (cancel) when
     * the feed is already praised and 1 (praise) when it is not. pictype is 1 when the feed has
     * photos, and the feed id is sent cast to int.
     */
    private void submitPraise() {
        boolean needTipDialog = UShowHelper.showTipDialogRes(FeedDetailActivity.this, R.string.visitor_dialog_tip2, 3);
        if (!needTipDialog) {
            if (null == feed) {
                return;
            }

            if (null == praiseRequester) {
                praiseRequester = new FeedRequestTracker();
            }
            int pictype = 0;
            if (feed.photos != null && feed.photos.size() > 0) {
                pictype = 1;
            }

            if (praiseInProgress) {
                UShowHelper.showToast(getString(R.string.praise_submit_waiting), 1000);
            } else {
                praiseInProgress = true;
                if (1 == feed.supported) {
                    praiseRequester.sendRequest((int) feed.feedId, pictype, 0, this);
                } else {
                    praiseRequester.sendRequest((int) feed.feedId, pictype, 1, this);
                }
            }
        }
    }

    @Override
    public Feed getFeed(long familyId, long feedId, long uid) {
        if (feed != null && familyId == feed.familyid
                && uid == feed.uid
                && feedId == feed.feedId) {
            return feed;
        }
        return null;
    }

    @Override
    protected void initViews() {
        super.initViews();
        if (photoId != 0L) {
            titleView.setText(getString(R.string.photo));
        } else if (feedId != 0L) {
            titleView.setText(getString(R.string.feed_detail));
        }
    }

    @Override
    public void onStatus(int errCode, String err, int reqid) {
        super.onStatus(errCode, err, reqid);

        requestId = null;
        listView.onRefreshComplete();
        listView.onLoadMoreComplete();
        String errTip = getString(R.string.net_not_found);
        if (reqid == 6 || reqid == 1) {
            showLoadFailed(true, errCode, errTip);
        } else {
            UShowHelper.showToast(getString(R.string.net_not_found), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onPhotoClick(FeedPhotosView view, int position,
                             Feed.Photo photo, boolean isDelPic) {
        if (!isDelPic) {
            UserInfo info = new UserInfo();
            info.setUid(userId);
            ImagePagerActivity.start(this, info,
                    FeedDispatcher.toPhotoNodes(feed.photos),
                    position, 2, 1);
        }
    }

    /**
     * A null replyComment opens a comment on the feed itself, and a non-null one opens a reply to
     * that comment.
     */
    public void showCommentInput(Feed.Comment replyComment) {
        commentInput.setFeed(feed);
        commentInput.setReplyComment(replyComment);
        commentInput.showInput();
    }

    @Override
    public void refreshFeed(Feed f) {
        finish();
    }

    @Override
    public void removeComment(Feed f, Feed.Comment comment) {
        if (feed == null) {
            return;
        }
        feed.commentNum--;
        comments.remove(comment);
        commentButton.setText(String.format(getString(R.string.comment_btn_format), AppUtil.formatCount(feed.commentNum)));

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        if (feed.commentNum == 0) {
            listView.setHasMore(false);
            noCommentView.setVisibility(View.GONE);
        }
    }

    @Override
    public void replyToComment(Feed f, Feed.Comment replyComment,
                               long userId, String nickName, long time) {
        if (feed == null) {
            return;
        }
        if (feed.commentNum == 0) {
            noCommentView.setVisibility(View.GONE);
        }
        feed.commentNum++;
        commentButton.setText(String.format(getString(R.string.comment_btn_format), AppUtil.formatCount(feed.commentNum)));

        if (!listView.hasMore()) {
            feed.addComment(replyComment, userId, nickName, time);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public synchronized void onResponse(HttpResponse2 resp, int reqId) {
        super.onResponse(resp, reqId);

        requestId = null;
        shareButton.setVisibility(View.VISIBLE);

        if (photoId != 0L) {
            handlePhotoResponse(resp, reqId);
        } else {
            handleFeedResponse(resp, reqId);
        }

    }

    /**
     * A Feed hint opens the dialog as type 2 and anything else, such as a comment, as type 1. The
     * same hint goes to FeedDeleteClickListener.
     */
    public void confirmDelete(Object hint) {
        int type = hint instanceof Feed ? 2 : 1;
        DeleteConfirmDialog dialog = new DeleteConfirmDialog(this, type,
                new FeedDeleteClickListener(this, hint));
        dialog.show();
    }

    @Override
    public void onResult(boolean sucess) {
        praiseInProgress = false;
        if (!sucess) {
            UShowHelper.showToast(getString(R.string.praise_failed_net_error), 1000);
        } else {
            if (1 == feed.supported) {
                //取消点赞
                feed.supported = 0;
                feed.praise--;
                feed.supported = 0;
                sPraiseDelta--;
                ((TextView) headerView.findViewById(R.id.praise_btn)).setText(getString(
                        R.string.praise) + "(" + feed.praise + ")");
            } else {
                feed.supported = 1;
                feed.praise++;
                sPraiseDelta++;
                ((TextView) headerView.findViewById(R.id.praise_btn)).setText(getString(
                        R.string.praised) + "(" + feed.praise + ")");
            }
            updatePraiseUsers();
            refreshPraiseView();
        }
    }

    @Override
    public void setLoadingState(boolean loadingMore, boolean has) {

    }

    /**
     * Returns the install link from the global config, or null while the config has not loaded.
     */
    public String getDownloadUrl() {
        GlobalConfigParser parser = UShowApp.getInstance().getGiftState().getGlobalConfig();
        LogUtil.log("jump", "getDownloadUrl parser = " + parser);
        if (parser != null) {
            LogUtil.log("jump", "mInstallUrl = " + parser.installUrl);
            return parser.installUrl;
        }
        return null;
    }

    /**
     * Photo mode fills the picUrl template, replacing %p with photoId and %r with userId. Feed
     * mode fills feedUrl, replacing %f and %r. For example, with feedId 42 and userId 7,
     * "...f=%f&u=%r" becomes "...f=42&u=7". An empty template comes back unchanged, and a missing
     * config gives null.
     */
    public String buildJumpUrl() {
        GlobalConfigParser parser = UShowApp.getInstance().getGiftState().getGlobalConfig();
        LogUtil.log("jump", "getJumpUrl parser = " + parser);
        if (parser != null) {
            LogUtil.log("jump", "mFeedUrl = " + parser.feedUrl + " mPicUrl="+ parser.picUrl);
            String jumpUrl = parser.feedUrl;
            //照片详情
            if(photoId!=0){
                jumpUrl=parser.picUrl;
                if(!TextUtils.isEmpty(jumpUrl)){
                    jumpUrl=jumpUrl.replaceAll("%p", photoId+"").replaceAll("%r", userId+"");
                }
                LogUtil.log("jump", "jumpUrl = " + jumpUrl);
            }else{
                if(!TextUtils.isEmpty(jumpUrl)){
                    jumpUrl=jumpUrl.replaceAll("%f", feedId +"").replaceAll("%r", userId +"");
                }
                LogUtil.log("jump", "jumpUrl = " + jumpUrl);
            }
            return jumpUrl;
        }
        return null;
    }

    /**
     * Returns the locally cached file path of the first photo's spicUrl, falling back to its
     * mpicUrl. It is null when there are no photos or neither image is cached.
     */
    public String getFirstPhotoUrl() {
        String picUrl = null;
        if (feed != null && feed.photos != null && feed.photos.size() > 0) {
            picUrl = ImageWorker.getInstance().findCachedFilePath(((Feed.Photo) feed.photos.get(0)).spicUrl);
            if(TextUtils.isEmpty(picUrl)){
            picUrl = ImageWorker.getInstance().findCachedFilePath(((Feed.Photo) feed.photos.get(0)).mpicUrl);
            }
        }
        return picUrl;
    }

    /**
     * Returns a list with the first photo's spicUrl, or an empty list when there are no photos.
     */
    public ArrayList getShareImageList() {
        ArrayList picUrls = new ArrayList();
        if (feed != null && feed.photos != null && feed.photos.size() > 0) {
            picUrls.add(((Feed.Photo) feed.photos.get(0)).spicUrl);
        }
        return picUrls;
    }

    /**
     * Requests the next page of 20 with request id 6. The size must stay in step with the "fewer
     * than 20" last-page test.
     */
    public void loadPhotoComments() {
        app.getRequestManager().requestFeedPicList(this, 6, photoId, pageIndex + 1, 20);
    }

    /**
     * Feed-mode counterpart: id 1, sending the owner userId and the static feedId for the next
     * page of 20.
     */
    public void loadFeedComments() {
        app.getRequestManager().requestFeedInfo(this, 1, userId, feedId, pageIndex + 1, 20);
    }

    /**
     * Returns in photo mode. Otherwise it shows a wait dialog and sends request id 2 with type
     * argument 1 for feed.feedId.
     */
    public void deleteFeed() {
        if (photoId != 0) {
            return;
        }
        if (feedId != 0L) {
            showLoading(getString(R.string.delete_wait));
            requestId = app.getRequestManager().requestDelFeed(this, 2, 1, feed.feedId);
        }
    }

    /**
     * Requires feed mode, and either the current user owns the feed or the feed belongs to a
     * family whose familytype is 1 or 2. It dereferences feed, so it must run after feed is set.
     */
    public boolean canDelete() {
        return photoId == 0 && (feed.uid == app.getUid()
                || (feed.familyid != 0 &&
                (feed.familytype == 1 || feed.familytype == 2)));
    }

    /**
     * Keeps the comment for the response handler. Photo mode sends id 8 with type 3, and feed mode
     * sends id 3 with type 2.
     */
    public void deleteComment(Feed.Comment comment) {
        selectedComment = comment;
        if (photoId != 0L) {
            showLoading(getString(R.string.delete_wait));
            requestId = app.getRequestManager().requestDelFeed(this, 8, 3, comment.commentId);
        } else if (feedId != 0L) {
            showLoading(getString(R.string.delete_wait));
            requestId = app.getRequestManager().requestDelFeed(this, 3, 2, comment.commentId);
        }
    }

    /**
     * Visitors get a tip dialog. Blank input after trimming only shows a hint. A top-level comment
     * is addressed to the feed owner with reply id 0, and a reply uses the replied comment's id
     * and cUid. Photo mode sends id 9 with flag 1, and feed mode sends id 5 with flag 0.
     */
    public void sendComment() {
        boolean needTipDialog = UShowHelper.showTipDialogRes(this, R.string.visitor_dialog_tip1, 0);
        if (!needTipDialog) {
            if (feed == null) {
                return;
            }
            String comment = commentInput.getText().trim();
            if (TextUtils.isEmpty(comment)) {
                UShowHelper.showToast(getString(R.string.comment_input_null_tip), Toast.LENGTH_SHORT);
                return;
            }
            String mentionText = commentInput.getMentionText();
            Feed.Comment replyedComment = commentInput.getReplyComment();
            long replyId = 0;
            long byId = feed.uid;
            if (replyedComment != null) {
                replyId = replyedComment.commentId;
                byId = replyedComment.cUid;
            }
            if (photoId != 0L) {
                showLoading(getString(R.string.send_comment_wait));
                requestId = app.getRequestManager().requestAddComment(this, 9, feed.feedId,
                        replyId, comment,
                        byId, 1,
                        mentionText);
            } else if (feedId != 0L) {
                showLoading(getString(R.string.send_comment_wait));
                requestId = app.getRequestManager().requestAddComment(this, 5, feed.feedId,
                        replyId, comment,
                        byId, 0,
                        mentionText);
            }
        }
    }

    /**
     * Fills the header from feed and reveals the header and input bar, which onCreate hid. It runs
     * on each page-1 response.
     */
    public void bindFeedDetail() {
        if (feed == null) {
            return;
        }

        if (feed.familyid != 0) {
            familyIcon.setVisibility(View.VISIBLE);
        } else {
            familyIcon.setVisibility(View.GONE);
        }

        headerView.setVisibility(View.VISIBLE);
        commentInput.setVisibility(View.VISIBLE);
        nameView.setText(feed.nickname);
        imageLoader.loadImage(feed.headUrl, new ColorDrawable(0x00000000), headPhoto);
        if (photoId != 0L) {
            contentView.setVisibility(View.GONE);
        } else if (feedId != 0L) {
            if (!TextUtils.isEmpty(feed.feedInfo)) {
                CommentText.setPlainHtml(contentView, feed.feedInfo);
            } else {
                contentView.setVisibility(View.GONE);
            }
        }
        timeView = (TextView) findViewById(R.id.time_tv);
        timeView.setText(AppUtil.formatDate(feed.feedTime, feed.serverTime));
        commentButton.setText(String.format(getString(R.string.comment_btn_format), AppUtil.formatCount(feed.commentNum)));
        // Sing content with states -1 shows the deleted placeholder in the photo view. Other sing
        // content shows the sing card with poster, name and total score. Without sing info, the
        // photos are shown and flagged deleted when isDelPic is 1.
        if (feed.mSingInfo != null) {
            if (feed.mSingInfo.states == -1) {
                photosView.setVisibility(View.VISIBLE);
                singView.setVisibility(View.GONE);
                photosView.setData(null, true,
                        R.drawable.feed_secsing_deleted_icon);
            } else {
                photosView.setVisibility(View.GONE);
                singView.setVisibility(View.VISIBLE);
                imageLoader.loadImage(feed.mSingInfo.poster, new ColorDrawable(0x00000000), singCover);
                singDesc.setText(feed.mSingInfo.mname);
                singScore.setText(feed.mSingInfo.scoretotal + "分");
            }
        } else {
            photosView.setVisibility(View.VISIBLE);
            singView.setVisibility(View.GONE);
            photosView.setData(feed.photos,
                    feed.isDelPic == 1,
                    R.drawable.feed_photo_deleted_icon);
        }

        if (canDelete()) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }

        // The empty-state text is shown only at zero comments, with wording chosen by mode.
        if (feed.commentNum == 0) {
            noCommentView.setVisibility(View.VISIBLE);
            if (photoId != 0L) {
                noCommentView.setText(getString(R.string.photo_no_comments));
            } else {
                noCommentView.setText(getString(R.string.feed_no_comments));
            }
        } else {
            noCommentView.setVisibility(View.GONE);
        }

        // Pending-review state is 0, and recommend value 1 shows the recommended badge.
        if (feed.states == 0) {
            checkingIcon.setVisibility(View.VISIBLE);
        } else {
            checkingIcon.setVisibility(View.GONE);
        }

        if (feed.recommend == 1) {
            recommendIcon.setVisibility(View.VISIBLE);
        } else {
            recommendIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        Feed.Comment comment = commentInput.getReplyComment();
        if (comment != null) {
            commentInput.setReplyComment(null);
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.right_btn: {
                // The share dialog always opens, but its content is filled only once the feed has
                // loaded.
                ShareDialog shareDialog = new ShareDialog(this);
                String content = getString(R.string.share_photo_title);
                String title = getString(R.string.share_title);
                if (feed != null) {
                    content = feed.feedInfo;
                    // compareTo equal to 0 means the text is exactly one space, which is treated
                    // like an empty description.
                    if (TextUtils.isEmpty(content) || content.compareTo(" ") == 0) {
                        content = getString(R.string.share_photo_title);
                    }
                    shareDialog.setShareContent(title, content,
                            buildJumpUrl(), getDownloadUrl(),
                            getFirstPhotoUrl(), getShareImageList());
                }
                shareDialog.show();
            }
            break;
            case R.id.headphoto_rpv:
            case R.id.name_tv: {
                UserInfo info = new UserInfo();
                info.setUid(feed.uid);
                PersonHomeActivity.startWithFlag(this, info, 1);
            }
            break;
            case R.id.cation_retry: {
                // Restores the list before refreshing, because showLoadFailed hid it.
                listView.setVisibility(View.VISIBLE);
                loadFailedView.setVisibility(View.GONE);
                listView.startRefresh();
            }
            break;
            case R.id.sendcomment_btn: {
                sendComment();
            }
            break;
            case R.id.del_btn: {
                confirmDelete(feed);
            }
            break;
            case R.id.family_icon_iv:{
                if(feed!=null) {
                    if (feed.familyid != 0) {
                    FamilyActivity.start(this, feed.familyid);
                    }
                }
            }
            break;
            case R.id.comment_btn: {
                showCommentInput(null);
            }
            break;
            case R.id.praise_btn: {
                submitPraise();
            }
            break;
            case R.id.id_praise_item: {
                Intent intent = new Intent(this, PraiseMemberActivity.class);
                // Passes the static feedId cast to int, plus the current praise count.
                intent.putExtra("feedid", (int)feedId);
                intent.putExtra("praisecount", feed.praise);
                startActivity(intent);
            }
            break;
            case R.id.feed_sing_view:{
                SingDetailsActivity.start(this,feed.mSingInfo.ssid);
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: ids are read before initViews, which picks the title from them. The
        // header is added before setAdapter, and startRefresh comes after the adapter is set so
        // the first page has somewhere to go.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feeddetail);
        Intent intent = getIntent();
        userId = intent.getLongExtra("user_id", 0);
        photoId = intent.getLongExtra("photo_id", 0);
        feedId = intent.getLongExtra("feed_id", 0);
        imageLoader = new ImageWorker(this, null, true);
        initViews();
        shareButton = (ImageButton) findViewById(R.id.right_btn);
        shareButton.setBackgroundResource(R.drawable.btn_share);

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) shareButton.getLayoutParams();
        // Resizes the share button to a 24dp square with a 6.8dp right margin.
        layoutParams.width = AppUtil.dp2px(this, 24);
        layoutParams.height = layoutParams.width;
        layoutParams.setMargins(0, 0, AppUtil.dp2px(this, 6.8f), 0);
        shareButton.setOnClickListener(this);

        loadFailedView = findViewById(R.id.load_failed);
        failedText = (TextView) findViewById(R.id.failed_txt);
        retryButton = findViewById(R.id.cation_retry);
        retryButton.setOnClickListener(this);

        commentInput = (CommentInputView) findViewById(R.id.comment_input_view);
        // The input bar starts empty, unbound and hidden; bindFeedDetail shows it after the first
        // page.
        commentInput.setReplyComment(null);
        commentInput.setFeed(null);
        commentInput.setVisibility(View.GONE);
        commentInput.setClickListener(this);

        listView = (PullToRefreshListView) findViewById(R.id.list_view);
        // 头
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        headerView = li.inflate(R.layout.include_feed_detail_head, null);
        headPhoto = (RoundPhotoView) headerView.findViewById(R.id.headphoto_rpv);
        headPhoto.setOnClickListener(this);
        nameView = (TextView) headerView.findViewById(R.id.name_tv);
        nameView.setOnClickListener(this);
        contentView = (TextView) headerView.findViewById(R.id.content_tv);
        noCommentView = (TextView) headerView.findViewById(R.id.comment_none_tv);
        noCommentView.setVisibility(View.GONE);
        photosView = (FeedPhotosView) headerView.findViewById(R.id.photos_tpv);
        photosView.setPhotoClickListener(this);
        singView = headerView.findViewById(R.id.feed_sing_view);
        singView.setOnClickListener(this);
        singCover = (ImageView) singView.findViewById(R.id.sing_cover_iv);
        singDesc = (TextView) singView.findViewById(R.id.sing_desc_tv);
        singScore = (TextView) singView.findViewById(R.id.sing_score_view);
        singView.setVisibility(View.GONE);
        commentButton = (TextView) headerView.findViewById(R.id.comment_btn);
        commentButton.setOnClickListener(this);
        headerView.findViewById(R.id.praise_btn).setOnClickListener(this);
        headerView.findViewById(R.id.id_praise_item).setOnClickListener(this);
        // Photos have no praise controls, so the button and the avatar row are hidden.
        if (photoId > 0) {
            headerView.findViewById(R.id.praise_btn).setVisibility(View.GONE);
            headerView.findViewById(R.id.id_praise_item).setVisibility(View.GONE);
        }
        deleteButton = headerView.findViewById(R.id.del_btn);
        deleteButton.setOnClickListener(this);
        familyIcon = headerView.findViewById(R.id.family_icon_iv);
        familyIcon.setOnClickListener(this);
        checkingIcon = headerView.findViewById(R.id.checking_icon_iv);
        recommendIcon = headerView.findViewById(R.id.recommend_icon_iv);
        // The header stays hidden until bindFeedDetail has content for it.
        headerView.setVisibility(View.GONE);
        listView.addHeaderView(headerView);

        adapter = new CommentAdapter(this, comments);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new FeedDetailRefreshListener(this));
        listView.startRefresh();
        FeedDispatcher.addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so that FeedDispatcher holds no reference to a destroyed activity.
        FeedDispatcher.removeListener(this);
    }
}
