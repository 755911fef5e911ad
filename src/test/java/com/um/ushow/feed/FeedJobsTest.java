package com.um.ushow.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.um.ushow.AppConfig;
import com.um.ushow.AppDriver;
import com.um.ushow.Configured;
import com.um.ushow.SignedIn;
import com.um.ushow.UShowApp;
import com.um.ushow.dialog.PhotoPickDialog;
import com.um.ushow.httppacket.Feed;
import com.ys.youshow.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;

import stubs.server.SingEndpoints;
import stubs.server.StubServer;

/** The feed: a user's list (praise, comment, delete), posting with a photo, and details, related items and counts. */
@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest {
	private static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static long signIn(String name) throws Exception {
		Configured.load();
		return SignedIn.as(server, name, name, false).getUid();
	}

	/** The shown list row of this feed (its praise button carries the feed). */
	private static View row(ViewGroup list, long feedId) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View praise = list.getChildAt(i).findViewById(R.id.praise_btn);
			if (praise != null && praise.getTag() instanceof Feed && ((Feed) praise.getTag()).feedId == feedId) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** The items a list shows, its headers and footers left out. */
	private static int items(ListView list) {
		ListAdapter adapter = list.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter == null ? 0 : adapter.getCount();
	}

	private static SingEndpoints.Feed feedOf(long uid) {
		// the server adds feeds under the data's lock while the test polls
		synchronized (SingEndpoints.data(server)) {
			for (SingEndpoints.Feed feed : SingEndpoints.data(server).feeds.values()) {
				if (feed.uid == uid) {
					return feed;
				}
			}
		}
		return null;
	}

	@Test
	public void userFeedPraiseCommentAndDelete() throws Exception {
		long uid = signIn("anchor2");
		long owner = server.state.userNamed("anchor1").uid;
		SingEndpoints.Feed served = feedOf(owner);
		SingEndpoints.Feed other = new SingEndpoints.Feed(900003L, owner, "第二条", served.time + 1);
		synchronized (SingEndpoints.data(server)) {
			SingEndpoints.data(server).feeds.put(other.id, other);
		}
		FeedListActivity activity = (FeedListActivity) AppDriver.launch(new Intent(UShowApp.getInstance(),
				FeedListActivity.class).putExtra("user_id", owner));
		FeedHost host = (FeedHost) activity.getSupportFragmentManager().findFragmentById(R.id.feedlist_fragment);
		ViewGroup list = (ViewGroup) host.getView().findViewById(R.id.list_view);
		assertTrue(AppDriver.waitFor(() -> row(list, served.id) != null));

		// a tap on the row opens the feed's detail
		AppDriver.tap(row(list, served.id));
		assertEquals(FeedDetailActivity.class.getName(),
				org.robolectric.Shadows.shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
		AppDriver.tap(row(list, served.id).findViewById(R.id.praise_btn));
		// a second row's praise tapped while the first is on its way waits; the answer marks the first row
		AppDriver.tap(row(list, other.id).findViewById(R.id.praise_btn));
		assertTrue(AppDriver.waitFor(() -> served.praised.contains(uid)));
		TextView praise = (TextView) row(list, served.id).findViewById(R.id.praise_btn);
		assertTrue(AppDriver.waitFor(() -> praise.getText().toString().startsWith(activity.getString(R.string.praised))));
		assertEquals(activity.getString(R.string.praise) + "(0)",
				((TextView) row(list, other.id).findViewById(R.id.praise_btn)).getText().toString());

		AppDriver.tap(row(list, served.id).findViewById(R.id.comment_btn));
		CommentInputView input = host.adapter.commentInputDialog.inputView;
		AppDriver.tap(input.findViewById(R.id.sendcomment_btn));
		input.inputEdit.setText("沙发");
		AppDriver.tap(input.findViewById(R.id.sendcomment_btn));
		assertTrue(AppDriver.waitFor(() -> served.comments.size() == 1));
		assertEquals("沙发", served.comments.get(0).content);
		assertTrue(AppDriver.waitFor(() -> row(list, served.id).findViewById(R.id.comment_1_tv).isShown()));

		row(list, served.id).findViewById(R.id.comment_1_tv).performLongClick();
		AppDriver.tap(AppDriver.dialog().findViewById(R.id.delete_btn));
		assertTrue(AppDriver.waitFor(() -> served.comments.isEmpty()));
	}

	/** A picked photo (not a text file) is uploaded and posted with the text. */
	@Test
	public void postTextWithPhoto() throws Exception {
		long uid = signIn("anchor3");
		DynamicsPublishActivity publish = (DynamicsPublishActivity) AppDriver.launch(
				new Intent(UShowApp.getInstance(), DynamicsPublishActivity.class));
		File text = new File(AppConfig.imageDir, "note.txt");
		text.getParentFile().mkdirs();
		Files.write(text.toPath(), new byte[] {1});
		PhotoPickDialog.photoPath = text.getPath();
		publish.onActivityResult(1, Activity.RESULT_OK, null);
		assertEquals(0, publish.photoNodes.size());

		File photo = new File(AppConfig.imageDir, "pick.jpg");
		Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		PhotoPickDialog.photoPath = photo.getPath();
		publish.onActivityResult(1, Activity.RESULT_OK, null);
		// the picked photo opens in the viewer, counted and without a comment line
		AppDriver.tap(publish.findViewById(R.id.picture_1));
		Activity viewer = AppDriver.next();
		assertEquals("1 / 1", ((TextView) viewer.findViewById(R.id.title)).getText().toString());
		assertEquals(View.GONE, viewer.findViewById(R.id.tv_photo_comment).getVisibility());
		viewer.finish();
		((EditText) publish.findViewById(R.id.edit)).setText("今天的照片");
		AppDriver.tap(publish.findViewById(R.id.id_send));

		assertTrue(AppDriver.waitFor(() -> feedOf(uid) != null));
		SingEndpoints.Feed feed = feedOf(uid);
		assertEquals("今天的照片", feed.text);
		assertEquals(1, feed.photos.size());
		byte[] uploaded = new URL("http://127.0.0.1:" + server.httpPort + "/files/" + feed.photos.get(0) + ".jpg")
				.openStream().readAllBytes();
		assertTrue(uploaded.length > 0);
	}

	/** Another user's comment shows in the owner's unread count and related list, the detail and the praisers. */
	@Test
	public void commentReachesOwnerCountsAndRelatedList() throws Exception {
		long owner = server.state.userNamed("anchor2").uid;
		SingEndpoints.Feed served = feedOf(owner);
		long fan = signIn("anchor5");
		FeedDetailActivity detail = (FeedDetailActivity) AppDriver.launch(new Intent(UShowApp.getInstance(),
				FeedDetailActivity.class).putExtra("user_id", owner).putExtra("feed_id", served.id));
		assertTrue(AppDriver.waitFor(() -> detail.feed != null));
		AppDriver.tap(detail.findViewById(R.id.praise_btn));
		((EditText) detail.findViewById(R.id.input_edit)).setText("好听");
		AppDriver.tap(detail.findViewById(R.id.sendcomment_btn));
		assertTrue(AppDriver.waitFor(() -> served.comments.size() == 1 && served.praised.contains(fan)));
		assertTrue(AppDriver.waitFor(() -> detail.comments.size() == 1));

		signIn("anchor2");
		// the counter of this run of the app (the one an earlier test's app made holds that app)
		java.lang.reflect.Field instance = FeedCountManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		FeedCountManager.getInstance().refreshCounts();
		assertTrue(AppDriver.waitFor(() -> FeedCountManager.getSecondCount() == 1));
		RelateFeedActivity related = (RelateFeedActivity) AppDriver.launch(
				new Intent(UShowApp.getInstance(), RelateFeedActivity.class));
		assertTrue(AppDriver.waitFor(() -> items((ListView) related.findViewById(R.id.comment_lv)) == 1));
		FeedCountManager.getInstance().refreshCounts();
		assertTrue(AppDriver.waitFor(() -> FeedCountManager.getSecondCount() == 0));

		PraiseMemberActivity praisers = (PraiseMemberActivity) AppDriver.launch(new Intent(UShowApp.getInstance(),
				PraiseMemberActivity.class).putExtra("feedid", (int) served.id).putExtra("praisecount", 1));
		assertTrue(AppDriver.waitFor(() -> items((ListView) praisers.findViewById(R.id.list_view)) == 1));
	}

	/** A mention " @uid " in a post becomes the server's link to the user; the detail shows it and the earlier praisers. */
	@Test
	public void mentionLinksTheUserAndDetailShowsThePraisers() throws Exception {
		long uid = signIn("anchor4");
		stubs.server.State.User named = server.state.userNamed("anchor1");
		DynamicsPublishActivity publish = (DynamicsPublishActivity) AppDriver.launch(
				new Intent(UShowApp.getInstance(), DynamicsPublishActivity.class));
		// a picked friend stands in the text as " @uid " under a picture of the name
		((EditText) publish.findViewById(R.id.edit)).setText("今晚和 @" + named.uid + " 唱歌");
		AppDriver.tap(publish.getWindow().getDecorView(), R.id.id_send);
		assertTrue(AppDriver.waitFor(() -> feedOf(uid) != null));
		SingEndpoints.Feed feed = feedOf(uid);
		assertEquals("今晚和 <a href=\"ushow_jump:userinfo{" + named.uid + "}\">@" + named.nickname + "</a> 唱歌", feed.text);
		synchronized (SingEndpoints.data(server)) {
			feed.praised.add(server.state.userNamed("anchor5").uid);
			feed.praised.add(server.state.userNamed("anchor6").uid);
		}

		FeedDetailActivity detail = (FeedDetailActivity) AppDriver.launch(new Intent(UShowApp.getInstance(),
				FeedDetailActivity.class).putExtra("user_id", uid).putExtra("feed_id", feed.id));
		assertTrue(AppDriver.waitFor(() -> detail.feed != null));
		android.widget.TextView content = (android.widget.TextView) detail.findViewById(R.id.content_tv);
		assertEquals("今晚和 @" + named.nickname + " 唱歌", content.getText().toString().trim());
		android.text.style.URLSpan[] links = ((android.text.Spanned) content.getText()).getSpans(0, content.length(),
				android.text.style.URLSpan.class);
		assertEquals("ushow_jump:userinfo{" + named.uid + "}", links[0].getURL());
		assertTrue(detail.findViewById(R.id.id_praise_item).isShown());
		assertEquals(2, detail.feed.users.size());
	}

	/** A feed shared by WeChat carries the config's install link; its own link (feedurl) opens the sharer's feed page. */
	@Test
	public void sharedFeedCarriesTheServersLinks() throws Exception {
		long owner = server.state.userNamed("anchor1").uid;
		SingEndpoints.Feed served = feedOf(owner);
		signIn("anchor4");
		android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
		weChat.packageName = "com.tencent.mm";
		org.robolectric.Shadows.shadowOf(UShowApp.getInstance().getPackageManager()).installPackage(weChat);
		FeedDetailActivity detail = (FeedDetailActivity) AppDriver.launch(new Intent(UShowApp.getInstance(),
				FeedDetailActivity.class).putExtra("user_id", owner).putExtra("feed_id", served.id));
		assertTrue(AppDriver.waitFor(() -> detail.feed != null));
		AppDriver.tap(detail.getWindow().getDecorView(), R.id.right_btn);
		org.robolectric.shadows.ShadowToast.reset();
		AppDriver.tap(AppDriver.dialog().getWindow().getDecorView(), R.id.id_share_weixin_friend);
		assertEquals(null, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		String page = new String(new java.net.URL(detail.buildJumpUrl()).openStream().readAllBytes(),
				java.nio.charset.StandardCharsets.UTF_8);
		assertTrue(page, page.contains("小鱼的动态 " + served.id));
	}

	/** The hall asks for the feed counts by itself: another user's new comment counts with no feed screen opened. */
	@Test
	public void hallFetchesTheFeedCounts() throws Exception {
		Configured.load();
		long uid = SignedIn.as(server, "anchor6", "anchor6", true).getUid();
		long fan = server.state.userNamed("anchor4").uid;
		long now = System.currentTimeMillis() / 1000;
		SingEndpoints.Feed post = new SingEndpoints.Feed(900001L, uid, "新歌", now);
		post.comments.add(new SingEndpoints.Comment(900002L, post.id, fan, 0L, "好听", now, false));
		synchronized (SingEndpoints.data(server)) {
			SingEndpoints.data(server).feeds.put(post.id, post);
		}
		// the counter of this run of the app (the one an earlier test's app made holds that app)
		java.lang.reflect.Field instance = FeedCountManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		android.app.Activity hall = AppDriver.launch(new Intent(UShowApp.getInstance(), com.um.ushow.main.UShow.class));
		assertTrue(AppDriver.waitFor(() -> FeedCountManager.getSecondCount() == 1));
		// the next poll, five minutes on, finds the hall's tabs: the feed tab shows the count right of its title
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(5));
		android.view.View tabs = hall.findViewById(R.id.tab_indicator);
		assertTrue(AppDriver.waitFor(() -> AppDriver.withText(tabs, "1") != null));
		int[] title = new int[2];
		int[] badge = new int[2];
		AppDriver.withText(tabs, "动态").getLocationInWindow(title);
		AppDriver.withText(tabs, "1").getLocationInWindow(badge);
		assertTrue(title[0] + AppDriver.withText(tabs, "动态").getWidth() <= badge[0]);
		assertTrue(badge[0] + AppDriver.withText(tabs, "1").getWidth() <= tabs.getWidth());
		AppDriver.png(hall.getWindow().getDecorView(), new java.io.File("target/screens/hall-feed-badge.png"));
	}
}
