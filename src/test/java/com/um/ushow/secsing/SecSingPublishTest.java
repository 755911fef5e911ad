/*
 * Drives the sing recording screens under Robolectric against one in-process stub server, which is
 * started once for the class and stopped after all tests. Each test signs in its own user, writes
 * the files the publish flow reads (video and cover), and drives screens through AppDriver. It
 * then polls the server's sing data until a work owned by that uid shows up. The first test
 * publishes from the make screen with an @mention. The second starts a publish whose video is
 * missing, then relaunches the intent saved in the resulting notification.
 */
package com.um.ushow.secsing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.um.ushow.AppConfig;
import com.um.ushow.AppDriver;
import com.um.ushow.Configured;
import com.um.ushow.SignedIn;
import com.um.ushow.UShowApp;
import com.um.ushow.feed.FriendSelectActivity;
import com.ys.youshow.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;

import stubs.server.SingEndpoints;
import stubs.server.SocialEndpoints;
import stubs.server.StubServer;

/** Making and publishing a recording: the make screen's publish, and a failed upload retried from its notification. */
@RunWith(RobolectricTestRunner.class)
public class SecSingPublishTest {
	/**
	 * Shared by both tests, so each test tells its own work apart by the signed-in uid rather than
	 * by a fresh server.
	 */
	private static StubServer server;
	/**
	 * Set by signIn, and matched by published(). The tests sign in under different names, so one
	 * test's work is not picked up by the other.
	 */
	private long uid;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private void signIn(String name) throws Exception {
		Configured.load();
		uid = SignedIn.as(server, name, name, false).getUid();
	}

	/**
	 * Makes the parent directories first so the write succeeds in an empty sandbox, and overwrites
	 * any existing file.
	 */
	private static File file(String path, byte[] bytes) throws Exception {
		File file = new File(path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), bytes);
		return file;
	}

	/**
	 * Writes a 300x300 solid blue JPEG at quality 90 to the cover path. FileOutputStream does not
	 * create directories, hence the mkdirs.
	 */
	private static void cover() throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		new File(SecSingData.getCoverPath()).getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(SecSingData.getCoverPath())) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/**
	 * Returns the first stored work whose uid matches, or null while the server has stored none
	 * yet.
	 */
	private SingEndpoints.Sing published() {
		// the server adds works under the data's lock while the test polls
		synchronized (SingEndpoints.data(server)) {
			for (SingEndpoints.Sing sing : SingEndpoints.data(server).sings.values()) {
				if (sing.uid == uid) {
					return sing;
				}
			}
		}
		return null;
	}

	/** The recording, its cover, description and @friend go to the server as a new work on the song and topic, and to the feed. */
	@Test
	public void makeScreenPublishesTheRecording() throws Exception {
		signIn("anchor4");
		// A fixed fill of 1024 bytes set to 7, so the download at the end can be compared byte for
		// byte.
		byte[] video = new byte[1024];
		java.util.Arrays.fill(video, (byte) 7);
		SecSingData data = new SecSingData();
		data.mode = 2;
		data.musicId = 2;
		data.songName = "甜蜜蜜";
		data.singer = "邓丽君";
		data.videoPath = file(AppConfig.VIDEO_PATH + "/make.mp4", video).getPath();
		data.startTime = 5000;
		data.recordDuration = 30000;
		data.topicName = "经典老歌";
		data.sceneSongId = 1;
		cover();
		SecSingMakeActivity make = (SecSingMakeActivity) AppDriver.launch(
				new Intent(UShowApp.getInstance(), SecSingMakeActivity.class).putExtra("secsing_data", data));
		((EditText) make.findViewById(R.id.desc_input_edit)).setText("第一次唱");

		// @ a followed user picked in the friend picker
		long friend = server.state.userNamed("anchor1").uid;
		// The follow is stored as a "uid:friend" string, so the attention tab lists this friend.
		SocialEndpoints.data(server).follows.add(uid + ":" + friend);
		AppDriver.tap(make.findViewById(R.id.btn_add));
		ShadowActivity.IntentForResult pick = shadowOf(make).getNextStartedActivityForResult();
		FriendSelectActivity friends = (FriendSelectActivity) AppDriver.launch(pick.intent);
		AppDriver.tap(friends.findViewById(R.id.attention_tab));
		ListView list = (ListView) friends.findViewById(R.id.list_view);
		// Waits for at least one row beyond headers and footers. The first data row then sits at
		// index getHeaderViewsCount().
		assertTrue(AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount()
				+ list.getFooterViewsCount()));
		int position = list.getHeaderViewsCount();
		AppDriver.tapRow(list, position);
		AppDriver.tap(friends.findViewById(R.id.rightbnt));
		// Hands RESULT_OK back to the make screen with the same intent that started the picker.
		shadowOf(make).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
		// the friend is now a recent one: a pull on the recent tab ends (its list is kept on the phone)
		AppDriver.tap(make.findViewById(R.id.btn_add));
		FriendSelectActivity again = (FriendSelectActivity) AppDriver.launch(shadowOf(make).getNextStartedActivityForResult().intent);
		ListView recent = (ListView) again.findViewById(R.id.list_view);
		// Exactly one recent friend: the total count minus headers and footers.
		assertEquals(1, recent.getCount() - recent.getHeaderViewsCount() - recent.getFooterViewsCount());
		long now = SystemClock.uptimeMillis();
		// A drag at x=50 from y=10 down to y=300 (290 px), with every event carrying the same down
		// and event time.
		for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}}) {
			MotionEvent event = MotionEvent.obtain(now, now, step[0], 50, step[1], 0);
			recent.dispatchTouchEvent(event);
			event.recycle();
		}
		// The pull finishing is seen through the pull label text reappearing in the list.
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(recent).contains(again.getString(R.string.ptr_pull))));
		AppDriver.tap(again.findViewById(R.id.back));

		AppDriver.tap(make.findViewById(R.id.publish_btn));

		assertTrue(AppDriver.waitFor(() -> published() != null));
		SingEndpoints.Sing sing = published();
		assertEquals("甜蜜蜜", sing.songName);
		assertEquals("经典老歌", sing.topic);
		assertEquals(1, sing.workId);
		assertEquals(5000, sing.startTime);
		// A mention is carried as " @<uid> " inside the description and as a "<uid>#@" prefix of
		// userIds.
		assertTrue(sing.desc.contains("第一次唱") && sing.desc.contains(" @" + friend + " "));
		assertTrue(sing.userIds.startsWith(friend + "#@"));
		// its feed links the friend as a post's mention does
		assertTrue(SingEndpoints.data(server).feeds.get(sing.feedId).text.contains("<a href=\"ushow_jump:userinfo{"
				+ friend + "}\">@" + server.state.user(friend).nickname + "</a>"));
		// The URL the server stored serves back exactly the bytes that were uploaded.
		assertArrayEquals(video, new URL(sing.video).openStream().readAllBytes());
	}

	/** An upload that fails leaves a tap-to-retry notification; tapping it publishes the recording. */
	@Test
	public void failedPublishIsRetriedFromItsNotification() throws Exception {
		signIn("anchor5");
		cover();
		String videoPath = AppConfig.VIDEO_PATH + "/later.mp4";
		// With no video on disk, the upload started next cannot succeed.
		new File(videoPath).delete();
		SingPublishActivity.publish(1, "", 3, "后来", videoPath, SecSingData.getCoverPath(), "刘若英",
				0, 0, 20000, 0, null, 0, "");
		// Assumes publish advanced nextNotifyId by one, so this is the id it just posted under.
		int id = SingPublishActivity.nextNotifyId - 1;
		// the manager the screen's statics took when the class was first used
		java.lang.reflect.Field field = SingPublishActivity.class.getDeclaredField("notificationManager");
		field.setAccessible(true);
		NotificationManager manager = (NotificationManager) field.get(null);
		// Waits until the notification under that id carries FLAG_AUTO_CANCEL, which the test
		// takes as its failed, tap-to-retry state.
		assertTrue(AppDriver.waitFor(() -> manager.getActiveNotifications().length > 0
				&& (shadowOf(manager).getNotification(id).flags & Notification.FLAG_AUTO_CANCEL) != 0));
		// The failed attempt stored nothing on the server.
		assertEquals(null, published());

		// The video must exist before the retry runs, or it would fail again.
		file(videoPath, "late video".getBytes("UTF-8"));
		// Pulls the intent saved inside the notification's PendingIntent and launches it as a tap
		// would.
		Intent retry = shadowOf(shadowOf(manager).getNotification(id).contentIntent).getSavedIntent();
		AppDriver.launch(retry);
		assertTrue(AppDriver.waitFor(() -> published() != null));
		assertEquals("后来", published().songName);
	}
}
