/*
 * Shows a user's profile page. onCreateView reads the user from the fragment arguments, builds the
 * static layout, and starts a request whose tag-0 response replaces userInfo and fills the page
 * through bindUserInfo. Requests report back through onResponse or onStatus, keyed by request tag:
 * 0 is the profile load, 2 a follow and 3 an unfollow. When the profile belongs to the signed-in
 * user, the page shows owner-only controls and listens to FeedCountManager for a badge count; for
 * other users it offers follow and message actions. A RefreshReceiver registered here reloads the
 * page on broadcast until onDestroy unregisters it.
 */
package com.um.ushow.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.um.ushow.UShowApp;
import com.um.ushow.account.PersonEditActivity;
import com.um.ushow.data.PhotoNode;
import com.um.ushow.data.UserInfo;
import com.um.ushow.dialog.PromptDialog;
import com.um.ushow.dialog.SetUserNameDialog;
import com.um.ushow.feed.CountsListener;
import com.um.ushow.feed.DynamicsPublishActivity;
import com.um.ushow.feed.FeedCountManager;
import com.um.ushow.feed.FeedHost;
import com.um.ushow.feed.FeedListActivity;
import com.um.ushow.feed.RelateFeedActivity;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.im.msg.ChatMsgActivity;
import com.um.ushow.main.AttentionActivity;
import com.um.ushow.main.PersonDetailActivity;
import com.um.ushow.main.PhotoListActivity;
import com.um.ushow.main.SecSingListActivity;
import com.um.ushow.main.SignActivity;
import com.um.ushow.main.photoview.ImagePagerActivity;
import com.um.ushow.main.pulltorefresh.webview.PullToRefreshScrollView;
import com.um.ushow.api.PacketCallback;
import com.um.ushow.room.ChatRoomActivity;
import com.um.ushow.util.AppUtil;
import com.um.ushow.util.ImageLoadCallback;
import com.um.ushow.util.ImageWorker;
import com.um.ushow.util.UShowHelper;
import com.um.ushow.views.HeadPhotoView;
import com.um.ushow.views.RoundPhotoView;
import com.ys.youshow.R;

import java.util.ArrayList;

/**
 * Acts as its own click, request, count and image-load callback, so the listeners set here route
 * back into onClick, onResponse or onStatus, onCountsChanged and onImageLoaded.
 */
public class PersonHomeFragment extends Fragment implements
		View.OnClickListener, PacketCallback, CountsListener, ImageLoadCallback {
	/**
	 * Holds the feed list fragment placed into ly_person_feed; showFeedFragment sets it on each
	 * call and hideFeedFragment uses it to remove the fragment.
	 */
	FeedHost personFeedFragment;
	/**
	 * Profile being shown; it is package-visible so RefreshReceiver can compare its uid with the
	 * signed-in user.
	 */
	UserInfo userInfo;
	/**
	 * Read from the "vistor" argument; when true, tapping the live-room row only shows a toast
	 * instead of joining.
	 */
	private boolean isVisitor;
	/**
	 * True when the signed-in uid equals the profile uid; it decides the owner-only views, count
	 * listening and what the right button does.
	 */
	private boolean isSelf;
	/**
	 * Stays -1 until a follow or unfollow response arrives, then becomes 1 after a response where
	 * hasAttention is true and 0 otherwise.
	 */
	private int attentionState = -1;

	public int getAttentionState() {
		return attentionState;
	}

	private ProgressBar loadingView;
	private LinearLayout loadFailedView;
	private TextView failedText;
	private TextView retryText;
	private PullToRefreshScrollView refreshScrollView;
	private ImageWorker headImageLoader;
	/**
	 * Color.alpha(255) takes the top byte of 0x000000FF, which is 0, so this placeholder is a
	 * fully transparent color.
	 */
	private Drawable placeholderDrawable = new ColorDrawable(Color.alpha(255));
	private ImageWorker imageLoader;
	/**
	 * Set in onDestroyView; request callbacks check it so they do not touch views after the view
	 * is gone.
	 */
	private boolean paused;
	private ImageView liveIcon;
	private View sendButton;
	private PromptDialog attentionDialog;
	private TextView albumCountText;
	private TextView feedCountText;
	private TextView photoCountText;
	/**
	 * The four thumbnail slots; onCreateView sizes each one as a square and updateAlbums fills up
	 * to four of them.
	 */
	private static final int[] albumIds = new int[] { R.id.album_1,
			R.id.album_2, R.id.album_3, R.id.album_4 };
	private RefreshReceiver refreshReceiver = new RefreshReceiver(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Its callback is this fragment, so image loads through this loader end in onImageLoaded.
		imageLoader = new ImageWorker(getActivity(), null, false);
		imageLoader.setLoadCallback(this);
		isVisitor = false;
		paused = false;
		View view = inflater.inflate(R.layout.fragment_personhome, container,
				false);
		// Must run before the isSelf and userInfo checks below, which read the values it sets.
		readArguments(view);

		loadingView = (ProgressBar) view.findViewById(R.id.loading_view);
		// The spinner stays visible until the first response or status callback hides it.
		loadingView.setVisibility(View.VISIBLE);
		loadFailedView = (LinearLayout) view.findViewById(R.id.load_failed);
		failedText = (TextView) view.findViewById(R.id.failed_txt);
		retryText = (TextView) view.findViewById(R.id.cation_retry);
		retryText.setOnClickListener(this);

		((TextView) findViewSafe(view, R.id.title))
				.setText(R.string.person_home_title);
		ImageButton moreButton = (ImageButton) findViewSafe(view,
				R.id.right_btn);
		moreButton.setBackgroundResource(R.drawable.person_btn_edit_selector);
		sendButton = findViewSafe(view, R.id.send_btn);
		sendButton.setOnClickListener(this);
		sendButton.setVisibility(View.GONE);

		// 绑定点击事件
		bindClickListener(view, R.id.ly_person_info); // 详细资料
		bindClickListener(view, R.id.ly_person_photo); // 相册
		bindClickListener(view, R.id.ly_person_secsong); // 秘密歌
		bindClickListener(view, R.id.ly_person_fans);// 粉丝
		bindClickListener(view, R.id.iv_person_head); // 头像
		bindClickListener(view, R.id.ly_person_live); // 直播
		bindClickListener(view, R.id.bt_person_photo_more); // 更多相册
		bindClickListener(view, R.id.bt_person_feed_more); // 更多动态
		bindClickListener(view, R.id.iv_person_attention); // 关注
		bindClickListener(view, R.id.iv_sign_btn); // 签到
		bindClickListener(view, R.id.back); // 返回

		liveIcon = (ImageView) findViewSafe(view, R.id.iv_person_live);

		Resources resources = getActivity().getResources();
		// Splits the screen width into four equal squares after the row's left and right padding
		// and eight 2dp gaps. For example, a 1080px screen with 20px padding, where dp2px gives 6,
		// yields (1080 - 40 - 48) / 4 = 248px per side.
		int width = (resources.getDisplayMetrics().widthPixels - 2
				* findViewSafe(view, R.id.album_list_1).getPaddingLeft() - 8
				* AppUtil.dp2px(getActivity(), 2.0F)) / 4;

		for (int id : albumIds) {
			ImageView album = (ImageView) findViewSafe(view, id);
			album.setOnClickListener(this);

			ViewGroup.LayoutParams layout = album.getLayoutParams();
			layout.width = width;
			layout.height = width;
			album.setLayoutParams(layout);
		}

		// The thumbnail row stays hidden until updateAlbums finds photos to show.
		findViewSafe(view, R.id.album_list_1).setVisibility(View.GONE);

		// 显示签到
		updateSignVisibility(view);

		// Only the owner gets count updates; the listener is removed in onDestroyView().
		if (isSelf) {
			FeedCountManager.addListener(this);

			// Owner-only entries: related feeds, publishing, and the edit button.
			bindClickListener(view, R.id.ly_person_about_me);
			bindClickListener(view, R.id.ly_person_send);
			bindClickListener(view, R.id.right_btn);

			showView(view, R.id.right_btn);
			showView(view, R.id.ly_person_my_banner);
			hideView(view, R.id.iv_person_attention);

		} else {
			bindClickListener(view, R.id.iv_person_attention);
			hideView(view, R.id.right_btn);
			hideView(view, R.id.ly_person_my_banner);
			showView(view, R.id.iv_person_attention);
		}

		// 直播状态
		TextView playText = (TextView) findViewSafe(view, R.id.tv_person_live);
		// Live status is drawn from the argument data before the full profile arrives;
		// bindUserInfo redraws it later.
		if (userInfo.isLive()) {
			playText.setText(R.string.playing);
			liveIcon.setBackgroundResource(R.drawable.img_live);
		} else {
			playText.setText(R.string.play_status);
			liveIcon.setBackgroundResource(R.drawable.img_live_disabled);
		}

		albumCountText = (TextView) findViewSafe(view, R.id.tv_person_albums);
		photoCountText = (TextView) findViewSafe(view,
				R.id.tv_person_photo_count);
		// The photo count starts at 0 until the loaded profile supplies its album list.
		photoCountText.setText(String.format(
				getString(R.string.person_photo_count), 0));

		feedCountText = (TextView) findViewSafe(view, R.id.tv_person_feed_count);
		feedCountText.setText(String.format(
				getString(R.string.person_feed_count),
				userInfo.getFeedCount()));

		refreshScrollView = (PullToRefreshScrollView) findViewSafe(view,
				R.id.pull_refresh_scrollview);
		// Content stays hidden behind the spinner until a tag-0 response succeeds.
		refreshScrollView.setVisibility(View.GONE);
		refreshScrollView
				.setOnRefreshListener(new PersonHomeRefreshListener(this));

		// Registered on the host activity; onDestroy unregisters it.
		registerRefreshReceiver();

		// Starts the profile load; its answer comes back through onResponse or onStatus with tag
		// 0.
		requestData();

		return view;
	}

	/**
	 * Listens for both refresh actions; RefreshReceiver decides which of them reload this page.
	 */
	private void registerRefreshReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("beceiver_refresh");
		filter.addAction("beceiver_refresh_feed");
		getActivity().registerReceiver(refreshReceiver, filter);
	}

	private void bindClickListener(View view, int id) {
		findViewSafe(view, id).setOnClickListener(this);
	}

	/**
	 * Fills the related-feed badge with the sum of new and personal counts, capping the text at
	 * 99+. For example, 60 + 45 = 105 shows "99+", 3 + 0 shows "3", and a sum of 0 hides the
	 * badge.
	 */
	@Override
	public void onCountsChanged(int oldCount, int newCount, int atCount,
			int personalCount) {
		
		// getView() can be null once the view is destroyed; findViewSafe then catches the
		// exception and returns null, which the check below handles.
		TextView textView = (TextView) findViewSafe(getView(), 
				R.id.about_me_num_tv);
		int count = newCount + personalCount;
		if (textView != null) {
			if (count > 0) {
				textView.setVisibility(View.VISIBLE);
				String retVal = "";
				if (count > 99) {
					retVal += "99+";
				} else {
					retVal += count;
				}
				textView.setText(retVal);
			} else {
				textView.setVisibility(View.GONE);
			}
		}
	}

	final UShowApp getApp() {
		return (UShowApp) getActivity().getApplication();
	}

	/**
	 * 从传入的参数取出个人资料
	 */
	private void readArguments(View view) {
		// Both calls read getArguments() directly, so the fragment must be created with arguments
		// that hold the user data and the "vistor" flag.
		UserInfo info = UserInfo.fromBundle(getArguments());
		isVisitor = getArguments().getBoolean("vistor");

		long uid = getApp().getUid();
		isSelf = (uid == info.getUid());
		// Keeps an already loaded profile when the arguments name the same uid, so a recreated
		// view does not replace it with the argument copy.
		if (userInfo == null || userInfo.getUid() != info.getUid()) {
			userInfo = info;
		}
	}

	/**
	 * Any exception from the lookup, including one from a null view, yields null; callers that
	 * dereference the result without a check rely on the id existing in the layout.
	 */
	private View findViewSafe(View view, int id) {
		View tmp = null;
		try {
			tmp = view.findViewById(id);
		} catch (Exception ignore) {

		}

		return tmp;
	}

	/**
	 * Redraws every profile part from userInfo after a successful load; onResponse calls it with
	 * the fragment's current view.
	 */
	private void bindUserInfo(View view) {
		String name;
		String pronoun; // 区分男女的
		((TextView) findViewSafe(view, R.id.tv_person_name)).setText(userInfo
				.getNickname());
		((TextView) findViewSafe(view, R.id.tv_person_secsong)).setText(""
				+ userInfo.signDays);

		updateSignVisibility(view);

		// Album counts are written here only when a list exists; updateAlbums below sets them
		// again in either case.
		if (userInfo.getUserList() != null) {
			albumCountText.setText("" + userInfo.getPicCount());
			photoCountText.setText(String.format(
					getString(R.string.person_photo_count),
					userInfo.getPicCount()));
		}

		feedCountText.setText(String.format(
				getString(R.string.person_feed_count), userInfo
								.getFeedCount()));
		
		// A positive feed count puts a fresh feed fragment in place; otherwise any earlier feed
		// fragment is removed.
		if(userInfo.getFeedCount() > 0) {
			showFeedFragment();
		} else {
			hideFeedFragment();
		}
		
		// Sex 0 picks the "he" string and any other value picks "she"; on the owner's page "you"
		// replaces either.
		if (userInfo.getSex() == 0) {
			name = getString(R.string.he);
		} else {
			name = getString(R.string.she);
		}
		pronoun = name;

		if (isSelf) {
			pronoun = getString(R.string.you);
		}
		

		// 直播
		TextView playText = (TextView) findViewSafe(view, R.id.tv_person_live);
		if (userInfo.isLive()) {
			playText.setText(R.string.playing);
			liveIcon.setBackgroundResource(R.drawable.img_live);
		} else {
			playText.setText(R.string.play_status);
			liveIcon.setBackgroundResource(R.drawable.img_live_disabled);
		}

		// 等级相关
		((ImageView) findViewSafe(view, R.id.iv_person_star))
				.setImageDrawable(UserInfo.getAnchorLevelDrawable(userInfo.getAnchorGrade()));
		((ImageView) findViewSafe(view, R.id.iv_person_fuhao))
				.setImageDrawable(UserInfo.getRichLevelDrawable(userInfo.getRichGrade()));

		ImageView family = (ImageView) findViewSafe(view, R.id.iv_person_family);
		// The family badge loads only when a family with a name exists; onImageLoaded scales it
		// because of its view id.
		if (userInfo.getFamily() != null && userInfo.getFamily().getName() != null) {
			imageLoader.loadImageAsync(userInfo.getFamily().getBadgeUrl(),
					family);
		}
		
		// Any positive VIP type shows the user's VIP icon; a type of 0 or below hides it.
		if (userInfo.getVipType() > 0) {
			ImageView vipImageView = (ImageView) findViewSafe(view,
					R.id.iv_person_vip);
			int vipIcon = userInfo.getUserVipIcon();
			vipImageView.setImageResource(vipIcon);
			vipImageView.setVisibility(View.VISIBLE);
		}
		else {
			findViewSafe(view, R.id.iv_person_vip).setVisibility(View.GONE);
		}

		// 头像
		if (headImageLoader == null) {
			headImageLoader = ImageWorker.getInstance();
		}
		RoundPhotoView roundImage = (RoundPhotoView) findViewSafe(view,
				R.id.iv_person_head);

		if (userInfo.getSex() == 0) {
			roundImage.setDrawableResource(R.drawable.icon_login_boy);
		} else {
			roundImage.setDrawableResource(R.drawable.icon_login_girl);
		}
		
		String headUrl = userInfo.getHeadUrl();
		
		roundImage.setOnClickListener(this);

		// A cached head image is applied at once through onImageLoaded. On a cache miss, the
		// default head for the user's sex is shown while the async load runs.
		if (!TextUtils.isEmpty(headUrl)) {
			BitmapDrawable cachedDrawable = imageLoader.loadDrawable(
					userInfo.getHeadUrl(), 0, 0);
			if (cachedDrawable != null) {
				onImageLoaded(cachedDrawable, roundImage);
			} else {
				roundImage.setImageResource(UserInfo.getDefaultHeadRes(userInfo.getSex()));
				imageLoader.loadImageAsyncSized(
						userInfo.getHeadUrl(), roundImage, 0, 0);
			}
		} else {
			roundImage.setImageResource(UserInfo.getDefaultHeadRes(userInfo.getSex()));
		}

		if (userInfo.getFeedCount() > 0) {
			showView(view, R.id.bt_person_feed_more);
			hideView(view, R.id.tv_person_feed_nothing);
		} else {
			hideView(view, R.id.bt_person_feed_more);
			showView(view, R.id.tv_person_feed_nothing);
		}

		updateAlbums(view, pronoun);
		if (!isSelf) {// 如果是看别人的主页,而不是自己的主页
			// The attention button's image reflects the follow state in the loaded profile.
			if (userInfo.hasAttention()) {
				findViewSafe(view, R.id.iv_person_attention)
						.setBackgroundResource(R.drawable.btn_attention_yes);
			}
			else {
				findViewSafe(view, R.id.iv_person_attention)
						.setBackgroundResource(R.drawable.btn_attention_no);
			}
		}
	}

	/**
	 * Shows up to four thumbnails from the album list and hides the unused slots; with no photos
	 * it hides the row and the More button and shows the empty text. For example, 2 photos fill
	 * album_1 and album_2 and hide album_3 and album_4.
	 */
	private void updateAlbums(View view, String pronoun) {
		ArrayList<PhotoNode> userList = userInfo.getUserList();
		if (userList == null || userList.size() == 0) { // 用户列表为空
			albumCountText = (TextView) findViewSafe(view,
					R.id.tv_person_albums);
			photoCountText = (TextView) findViewSafe(view,
					R.id.tv_person_photo_count);
			albumCountText.setText(0 + "");
			photoCountText.setText(String.format(
					getString(R.string.person_photo_count), 0));
			hideView(view, R.id.photo_line_iv);
			hideView(view, R.id.album_list_1);
			hideView(view, R.id.bt_person_photo_more);
			showView(view, R.id.tv_person_photo_nothing);

		} else {
			albumCountText = (TextView) findViewSafe(view,
					R.id.tv_person_albums);
			photoCountText = (TextView) findViewSafe(view,
					R.id.tv_person_photo_count);
			albumCountText.setText("" + userInfo.getPicCount());
			photoCountText.setText(String.format(
					getString(R.string.person_photo_count),
					userInfo.getPicCount()));
			int showCount = Math.min(userList.size(), 4);

			showView(view, R.id.photo_line_iv);
			showView(view, R.id.album_list_1);
			showView(view, R.id.bt_person_photo_more);
			hideView(view, R.id.tv_person_photo_nothing);
			int[] resIds = new int[] { R.id.album_1, R.id.album_2,
					R.id.album_3, R.id.album_4 };
			for (int i = 0; i < showCount; i++) {
				HeadPhotoView photo = (HeadPhotoView) findViewSafe(view,
						resIds[i]);
				photo.setVisibility(View.VISIBLE);
				// The tag holds the slot index, which the default branch of onClick reads as the
				// image index to open.
				photo.setTag(i);
				photo.setBackgroundResource(R.drawable.img_default);
				photo.setMainDrawableResource(R.drawable.selector_album_item);
				photo.setFocusable(Boolean.TRUE);
				headImageLoader.loadImage(
						((PhotoNode) userList.get(i)).url,
						placeholderDrawable, photo);
			}

			for (int i = showCount; i < resIds.length; i++) {
				ImageView photo = (ImageView) findViewSafe(view,
						resIds[i]);
				photo.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Builds a new FeedHost for this uid on each call and replaces whatever is in ly_person_feed.
	 * commitAllowingStateLoss lets the commit go through even if it runs after the activity has
	 * saved its state, which can happen when called from an async response.
	 */
	private void showFeedFragment() {
		personFeedFragment = new FeedHost();
		personFeedFragment.setArguments(FeedHost.newArguments(
				userInfo.getUid(), true));

		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

		transaction.replace(R.id.ly_person_feed, personFeedFragment);
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Removes only a fragment this instance added; if none was shown, nothing happens.
	 */
	private void hideFeedFragment() {
		if (personFeedFragment != null) {
			FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
			transaction.remove(personFeedFragment);
			transaction.commitAllowingStateLoss();
		}
	}

	/**
	 * Redraws the owner's badge from the counts FeedCountManager currently holds, passed in the
	 * same order that onCountsChanged takes them.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(isSelf) {
			onCountsChanged(FeedCountManager.getFirstCount(), 
					FeedCountManager.getSecondCount(), 
					FeedCountManager.getThirdCount(), 
					FeedCountManager.getFourthCount());
		}
	}
	
	
	/**
	 * Sends the profile request with tag 0, which onResponse treats as the user-info load; for the
	 * owner it also asks the count manager to refresh. It is called at creation, on retry, after
	 * edit or photo results, and from RefreshReceiver.
	 */
	final void requestData() {
		UShowApp app = getApp();
		getApp().getRequestManager().requestUserGift(app.getUid(),
				userInfo.getUid(), this, 0);
		if(isSelf)
			FeedCountManager.getInstance().refreshCounts();
	}

	/**
	 * Merges the owner's freshly loaded profile with the app-wide user. Phone and username flow
	 * into the loaded copy, while balance, head URL and a non-null album list flow out to the
	 * app's copy.
	 */
	private void syncSelfInfo() {
		UShowApp app = getApp();
		long sid = app.getUid();
		userInfo.setUid(sid);
		userInfo.setPhone(app.getUserInfo().getPhone());
		UserInfo info = app.getUserInfo();
		info.setBalance(userInfo.getBalance());
		info.setHeadUrl(userInfo.getHeadUrl());
		userInfo.setUsername(info.getUsername());
		// 同步专辑信息
		if(userInfo.getUserList() != null)
			info.setUserList(userInfo.getUserList());
	}

	/**
	 * 关注弹窗提示
	 */
	private void showAttentionDialog() {
		// Shown when a user who does not follow this profile taps send; the left button's listener
		// is a PersonHomeDialogListener.
		attentionDialog = new PromptDialog(getActivity(),
				getString(R.string.attention_tip), true);
		attentionDialog.setButtonTexts(getString(R.string.add_attention),
				getString(R.string.return_back));
		attentionDialog.setLeftListener(new PersonHomeDialogListener(this));
		attentionDialog.setCancelable(true);
		attentionDialog.show();
	}

	/**
	 * Request 1010 is the profile editor and request 1011 is the photo list or image pager. A
	 * result of 101 from the editor, or 1 from the photo screens, reloads the profile; any other
	 * result is ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 1010) {
		switch (resultCode) {
		case 101:
			requestData();
			break;
			default:
				break;
		}
		}
		else if(requestCode == 1011) {
			switch (resultCode) {
			case 1:
				requestData();
				break;
				default:
					break;
			}
		
		}
	}

	/**
	 * Opens the photo list for the user with request 1011, so a result of 1 reloads this page.
	 */
	public void startPhotoList(Activity context, UserInfo user, int position) {
		Intent intent = new Intent();
		intent.setClass(context, PhotoListActivity.class);
		intent.putExtra("user", user);

		startActivityForResult(intent, 1011);
	}

	@Override
	public void onClick(View view) {
		// Single handler for every view this fragment registers; ids that match no case fall to
		// the default branch, which treats the view as an album thumbnail.
		switch (view.getId()) {
		case R.id.back: // 返回
			getActivity().onBackPressed();
			break;
		case R.id.ly_person_info: // 详细资料
			PersonDetailActivity.start(getActivity(), userInfo);
			break;
		case R.id.ly_person_photo: // 相册
			// A missing or empty album list shows a toast instead of opening the list.
			if (userInfo == null || userInfo.getUserList() == null
					|| userInfo.getUserList().size() <= 0) {
				showToast(getString(R.string.nophoto));
			} else {
				startPhotoList(getActivity(), userInfo, 0);
			}
			break;
		case R.id.ly_person_secsong: // 秘密歌
			SecSingListActivity.start(getActivity(),
					userInfo);
			break;
		case R.id.ly_person_fans: // 粉丝
			AttentionActivity.start(getActivity(), userInfo);
			break;
		case R.id.iv_person_head: // 头像
			if (userInfo != null) {
				String headUrl = userInfo.getHeadUrl();
				ArrayList<PhotoNode> photoList = new ArrayList<PhotoNode>();
				photoList.add(new PhotoNode(0, headUrl, headUrl, false, 0,
						null));
				// The pager opens only when a head URL exists.
				if (!TextUtils.isEmpty(headUrl)) {
					ImagePagerActivity.start(getActivity(),
							userInfo, photoList,
							0,
							3,
							1);
				}
			}
			break;
		case R.id.ly_person_live: // 进入聊天室
			if (isVisitor) {// 游客
				UShowHelper.showToast(
						getString(R.string.cannotenterroom),
						2000);
			} else {
				long uid = userInfo.getUid();
				UShowHelper.joinRoom(getActivity(), uid, 0);
			}

			break;
		case R.id.iv_person_attention: // 关注
			// When showTipDialogRes returns false, the follow toggle proceeds. The request asks
			// for the opposite of the current state and is tagged 2 to follow or 3 to unfollow,
			// matching the cases in onResponse.
			if (!UShowHelper.showTipDialogRes(
					getActivity(), R.string.visitor_dialog_tip1, 0)) {
				UShowApp app = getApp();
				app.getRequestManager().requestEditAttention(app.getUid(),
						userInfo.getUid(), !userInfo.hasAttention(), this,
						!userInfo.hasAttention() ? 2 : 3);
			}
			break;
		case R.id.bt_person_feed_more: // 多条动态
			FeedListActivity.start(getActivity(), userInfo.getUid(), 0);
			break;
		case R.id.bt_person_photo_more: // 多个图片
			startPhotoList(getActivity(), userInfo, 0);
			break;
		case R.id.iv_sign_btn: { // 签到
			SignActivity.start(getActivity());
		}
			break;
		case R.id.send_btn:
			if (!UShowHelper.showTipDialogRes(
					getActivity(), R.string.visitor_dialog_tip1, 0)) {
				// Messaging needs a follow first; without one, the prompt dialog offers to follow.
				if (!userInfo.hasAttention()) {
					showAttentionDialog();
				} else {
					ChatMsgActivity.start(getActivity(), userInfo);
				}

			}
			break;
		// Retry hides the failure panel and the content, shows the spinner again and repeats the
		// load.
		case R.id.cation_retry:
			refreshScrollView.setVisibility(View.GONE);
			loadFailedView.setVisibility(View.GONE);
			retryText.setVisibility(View.GONE);

			loadingView.setVisibility(View.VISIBLE);

			requestData();
			break;
		case R.id.right_btn:
			// On the owner's page this opens the editor with request 1010. For others, the button
			// toggles follow after the visitor tip and a username check, and is disabled before
			// the request is sent.
			if (isSelf) {
				Intent intent = new Intent(getActivity(), PersonEditActivity.class);
				intent.putExtra("user", userInfo);
				startActivityForResult(intent, 1010);
			} else {
				if(!UShowHelper.showTipDialogRes(getActivity(), R.string.visitor_dialog_tip1, 0)) {
					if(UShowApp.getInstance().needSetUserName()) {
						SetUserNameDialog dialog = new SetUserNameDialog(4, 
								getActivity(), getString(R.string.setusername_tip_attention), 
									null, null, false);
						dialog.show();
					}
					else {
						view.setEnabled(Boolean.FALSE);
						//关注/取消关注
						UShowApp app = getApp();
						app.getRequestManager().requestEditAttention(app.getUid(),
								userInfo.getUid(),
								!userInfo.hasAttention(), this,
								!userInfo.hasAttention() ? 2 : 3);
					}
				}
			}

			break;
		case R.id.ly_person_send: // 发表动态
			Intent intent = new Intent(getActivity(),
					DynamicsPublishActivity.class);
			startActivity(intent);
			break;
		case R.id.ly_person_about_me:
			Intent relateIntent = new Intent(getActivity(),
					RelateFeedActivity.class);
			startActivity(relateIntent);
			break;
		default: // 相册
			// Album thumbnails carry their slot index as the tag. A view without a tag gives
			// "null", whose parse throws and is caught, so the click does nothing.
			Object obj = view.getTag();
			try {
				int position = Integer.valueOf(String.valueOf(obj));
				Intent intentTemp = new Intent();
				intentTemp.setClass(getActivity(),
						ImagePagerActivity.class);

				if (position >= 0 && userInfo.getUserList() != null
						&& userInfo.getUserList().size() > 0) {
					if (userInfo.getUserList() != null
							&& userInfo.getUserList().size() > 0) {
						intentTemp.putExtra("edit_type", 0);
						intentTemp.putExtra("image_index",
								position);
						intentTemp.putExtra("image_page", 0);
						intentTemp.putExtra("user", userInfo);
						startActivityForResult(intentTemp,
								1011);
					}
				}
			} catch (Exception e) {

			}
			break;
		}
	}

	/**
	 * Reports a failure for the given tag with the network-failure text and hides the spinner,
	 * unless the fragment is being removed or its view is gone.
	 */
	@Override
	public void onStatus(int resultCode, String desc, int requestTag) {
		if (!isRemoving() && !paused) {
			loadingView.setVisibility(View.GONE);
			showRequestError(resultCode, requestTag,
					getString(R.string.fail_net_work));
		}
	}

	/**
	 * A tag-0 failure replaces the page with the failure panel and retry link, with text picked by
	 * code: -1000 for no network, -10 for missing user info, and anything else for server busy.
	 * Other tags only toast the message wrapped in fail_do_it, using unknow_error when the message
	 * is empty.
	 */
	public void showRequestError(int resultCode, int requestTag,
			String message) {

		String showMsg = message;
		if (TextUtils.isEmpty(showMsg)) {
			showMsg = getString(R.string.unknow_error);
		}

		String msg = String.format(getString(R.string.fail_do_it), showMsg);
		if (requestTag == 0) { // 获取信息错误
			refreshScrollView.onRefreshComplete();
			refreshScrollView.setVisibility(View.GONE);
			loadFailedView.setVisibility(View.VISIBLE);
			retryText.setVisibility(View.VISIBLE);

			if (resultCode == -1000) {
				failedText.setText(getString(R.string.is_no_net));
			} else if (resultCode == -10) {
				failedText.setText(getString(R.string.get_info_err));
			} else {
				failedText.setText(getString(R.string.is_server_busy));
			}
		} else {
			showToast(msg);
		}
	}

	@Override
	public void onResponse(HttpResponse2 httpResponse,
			int requestTag) {

		if (!isRemoving() && !paused) {
			loadingView.setVisibility(View.GONE);
			// Unsuccessful responses pass code 0, so a failed profile load shows the server-busy
			// text.
			if (!httpResponse.isSuccess()) {
				showRequestError(0, requestTag, httpResponse
						.resultDesc);
				return;
			}
			View view = getView();
			switch (requestTag) {
			case 0: {
				refreshScrollView.onRefreshComplete();
				UserInfo info = httpResponse.getUserInfo();
				if (info == null) {
					showRequestError(-10,
							requestTag, null);
					return;
				}
				refreshScrollView.setVisibility(View.VISIBLE);
				loadFailedView.setVisibility(View.GONE);
				retryText.setVisibility(View.GONE);

				if (info != null) {
					// The loaded object replaces userInfo but keeps the uid the page was opened
					// with.
					long baseInfo = userInfo.getUid();
					userInfo = info;
					userInfo.setUid(baseInfo);
				}
				if (isSelf) {
					syncSelfInfo();
				} else {
					// The send button appears only on other users' pages, once their profile has
					// loaded.
					sendButton.setVisibility(View.VISIBLE);
				}

				bindUserInfo(view);
			}
				break;
			case 2: {
				TextView fanView = (TextView) findViewSafe(view,
						R.id.tv_person_fan);
				// Follow succeeded: the fan count goes up by one and the follow state is set, so
				// the button shows the followed image and attentionState becomes 1.
				userInfo.setFansNum(userInfo.getFansNum()+1);
				userInfo.setAttentionState(Boolean.TRUE);
				if (!isSelf) {
					if (userInfo.hasAttention()) {
						findViewSafe(view,
								R.id.iv_person_attention)
								.setBackgroundResource(
										R.drawable.btn_attention_yes);
						attentionState = 1;
					}
					else {
						findViewSafe(view,
								R.id.iv_person_attention)
								.setBackgroundResource(
										R.drawable.btn_attention_no);
						attentionState = 0;
					}
				}
				updateChatRoomFlag(Boolean.TRUE);

				showToastRes(R.string.attention_succ);
			}
				break;
			case 3: {
				TextView fanView = (TextView) findViewSafe(view, R.id.tv_person_fan);
				// Unfollow succeeded: the fan count drops by one but never below zero, so 0 stays
				// 0, and attentionState becomes 0.
				userInfo.setFansNum(Math.max(0, userInfo.getFansNum()-1));
				userInfo.setAttentionState(Boolean.FALSE);
				if (!isSelf) {
					if (userInfo.hasAttention()) {
						findViewSafe(view,
								R.id.iv_person_attention)
								.setBackgroundResource(
										R.drawable.btn_attention_yes);
						attentionState = 1;
					}
					else {
						findViewSafe(view,
								R.id.iv_person_attention)
								.setBackgroundResource(
										R.drawable.btn_attention_no);
						attentionState = 0;
					}
				}

				updateChatRoomFlag(Boolean.FALSE);

				showToastRes(R.string.attention_cancel);
			}
				break;
			}
		}
	}

	/**
	 * Changes the chat room flag only when the currently open room belongs to this profile's uid.
	 */
	private void updateChatRoomFlag(boolean att) {
		if (ChatRoomActivity.currentRoomId == userInfo.getUid()) {
			ChatRoomActivity.anchorAttention = att;
		}
	}

	private void showToastRes(int msgId) {
		Toast.makeText(getActivity(), msgId, Toast.LENGTH_SHORT).show();
	}

	private void showToast(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

	private void showView(View view, int id) {
		View v = findViewSafe(view, id);
		if (v != null) {
			v.setVisibility(View.VISIBLE);
		}
	}

	private void hideView(View view, int id) {
		View v = findViewSafe(view, id);
		if (v != null) {
			v.setVisibility(View.GONE);
		}
	}

	/**
	 * First hides the live row. It then shows the row with the signed mark when isSigned is true;
	 * when not signed, it shows the row and the sign button only on the owner's page. For example,
	 * an unsigned user viewed by someone else keeps the row hidden.
	 */
	private void updateSignVisibility(View view) {

		hideView(view, R.id.ly_person_live);
		hideView(view, R.id.person_live_line);
		// 如果签到了
		if (userInfo.isSigned()) {
			showView(view, R.id.iv_sign);

			showView(view, R.id.ly_person_live);
			showView(view, R.id.person_live_line);
			hideView(view, R.id.iv_sign_btn);

		} else {
			hideView(view, R.id.iv_sign);

			if (isSelf) {
				showView(view, R.id.ly_person_live);
				showView(view, R.id.person_live_line);
				showView(view, R.id.iv_sign_btn);
			}
		}
	}

	/**
	 * Marks the view as gone for request callbacks and drops the owner's count listener added in
	 * onCreateView.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		paused = true;
		if(isSelf) {
			FeedCountManager.removeListener(this);
		}
	}

	/**
	 * Ignores null results. Family and star badges are scaled before display, and an
	 * OutOfMemoryError while setting the image is caught so the page keeps running.
	 */
	@Override
	public void onImageLoaded(BitmapDrawable imageDrawable, Object userData) {
		if (imageDrawable == null || userData == null) {
			return;
		}

		ImageView roundImage = (ImageView) userData;
		try {
			if (roundImage.getId() == R.id.iv_person_family
					|| roundImage.getId() == R.id.iv_person_star) {
				imageDrawable = UShowHelper.scaleBadgeDrawable(getActivity(),
						imageDrawable);
			}
			roundImage.setImageDrawable(imageDrawable);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}
	
    /**
     * Unregisters the receiver registered in onCreateView, on the same activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        getActivity().unregisterReceiver(refreshReceiver);
    }
}
