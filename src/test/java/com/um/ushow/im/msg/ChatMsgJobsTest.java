/*
 * Drives the chat screens end to end against one stub server that is started before the tests and
 * stopped after them. A second `ChatClient` logs in as an anchor and reads what the app sends, and
 * it sends packets back. Each test signs a user in, opens a chat activity, works its views through
 * `AppDriver`, then checks the packets the peer receives and the entries in the activity's
 * `messages` list. The helpers `say`, `receive` and `shows` are the send, the peer's read and the
 * app's display.
 */
package com.um.ushow.im.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.um.ushow.AppDriver;
import com.um.ushow.SignedIn;
import com.um.ushow.UShowApp;
import com.um.ushow.data.EmoticonInfo;
import com.um.ushow.data.Family;
import com.um.ushow.data.RoomInfo;
import com.um.ushow.data.UserInfo;
import com.um.ushow.room.EmoticonUtil;
import com.um.ushow.util.ImageWorker;
import com.ys.youshow.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ChatClient;
import stubs.server.StubServer;

/** One-to-one and family chat with a second client through the server, and the picture viewer. */
@RunWith(RobolectricTestRunner.class)
public class ChatMsgJobsTest {
	/**
	 * Shared by every test of the class; accounts such as anchor2 are looked up in its `state`.
	 */
	private static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** The next packet of the command the client gets, while the app's main thread runs. */
	private static ChatClient.Packet receive(ChatClient client, int command) {
		// A one-element array lets the lambda store the polled packet, since a lambda can only
		// capture effectively final locals.
		ChatClient.Packet[] got = new ChatClient.Packet[1];
		// The assert fails the test if no packet of that command arrives while `waitFor` runs.
		assertTrue(AppDriver.waitFor(() -> (got[0] = client.poll(command)) != null));
		return got[0];
	}

	/**
	 * Builds a body with msgtype 1, locmsgid 1 and a msg array holding one object of objtype 1
	 * with the text. The text is spliced into the JSON source as is, so it must hold no quote or
	 * backslash; the callers pass plain words.
	 */
	private static JsonObject text(String text) {
		JsonObject body = new JsonObject();
		body.addProperty("msgtype", 1);
		body.addProperty("locmsgid", 1);
		body.add("msg", JsonParser.parseString("[{\"objtype\":1,\"data\":{\"txttype\":1,\"txt\":\"" + text + "\"}}]"));
		return body;
	}

	private static void say(Activity chat, String text) {
		((EditText) chat.findViewById(R.id.input_edit)).setText(text);
		// The tap goes through the decor view, so the send button must be found in the shown
		// window.
		AppDriver.tap(chat.getWindow().getDecorView(), R.id.send_btn);
	}

	private static boolean shows(ChatMsgActivity chat, String text) {
		// Compares the text with each message's cover; every entry is cast to `RoomInfo`.
		return AppDriver.waitFor(() -> chat.messages.stream().anyMatch(m -> text.equals(((RoomInfo) m).getCover())));
	}

	/** Text, an emoticon and a picture reach the peer; the server's ack marks them sent; the peer's answer shows. */
	@Test
	public void oneToOneChat() throws Exception {
		UserInfo me = SignedIn.online(server, "fan_chat");
		// The peer is closed by try-with-resources when the test ends.
		try (ChatClient peer = new ChatClient(server, server.state.userNamed("anchor2").uid, "anchor2")) {
			UserInfo anchor = new UserInfo();
			anchor.setUid(server.state.userNamed("anchor2").uid);
			anchor.setNickname("阿星");
			ChatMsgActivity.start(UShowApp.getInstance(), anchor);
			// `AppDriver.next` gives the activity that `start` launched.
			ChatMsgActivity chat = (ChatMsgActivity) AppDriver.next();

			say(chat, "你好");
			ChatClient.Packet got = receive(peer, 770);
			// The packet's source is the signed-in user's uid.
			assertEquals(me.getUid(), got.source);
			assertTrue(got.body.get("msg").toString().contains("你好"));
			// Waits until the last entry of the list has type 11.
			assertTrue(AppDriver.waitFor(() -> ((RoomInfo) chat.messages.get(chat.messages.size() - 1)).getType() == 11));

			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			String face = "http://127.0.0.1/wx.png";
			// A single emoticon with id 1 and code /wx, so the sent message must carry /wx.
			EmoticonUtil.emoticons = new EmoticonInfo[] {new EmoticonInfo(1, "/wx", face)};
			// A 4×4 PNG is written at the cache path `ImageWorker` builds for the emoticon's URL,
			// so a cached file exists for it. The parent directories are created first because
			// they may not exist yet.
			File cached = new File(ImageWorker.getInstance().buildCachePath(face));
			cached.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(cached)) {
				Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			View screen = chat.getWindow().getDecorView();
			AppDriver.tap(screen, R.id.face_btn);
			GridView faces = (GridView) chat.findViewById(R.id.face_view);
			// Waits for the emoticon grid to show before tapping its first cell.
			assertTrue(AppDriver.waitFor(faces::isShown));
			AppDriver.tapRow(faces, 0);
			AppDriver.tap(screen, R.id.send_btn);
			assertTrue(receive(peer, 770).body.get("msg").toString().contains("/wx"));

			// a photo from the camera: the camera writes it where the chat asked
			AppDriver.tap(screen, R.id.extend_btn);
			AppDriver.tap(screen, R.id.extend_image_btn);
			AppDriver.tap(AppDriver.dialog().getWindow().getDecorView(), R.id.take_photo);
			// The chat starts the camera for a result; the `EXTRA_OUTPUT` URI in that intent is
			// the file the test then fills.
			Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
			File picture = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
			Files.write(picture.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
			// Delivers RESULT_OK with no data, so the chat has only the file at the path it asked
			// for.
			shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
			got = receive(peer, 770);
			// A picture goes out with msgtype 2, and its msg holds a path under /files/.
			assertEquals(2, got.body.get("msgtype").getAsInt());
			assertTrue(got.body.get("msg").toString().contains("/files/"));

			// The peer sends command 768 to the user's uid with a text body.
			peer.send(768, me.getUid(), text("早上好"));
			assertTrue(shows(chat, "早上好"));
		}
	}

	/** A non-member is told so; a member's message reaches the other member online, whose answer shows. */
	@Test
	public void familyChat() throws Exception {
		UserInfo me = SignedIn.online(server, "fan_family");
		Family family = new Family();
		// 1001 is the key under which the server's social data holds the family, and it is the
		// source of family packets.
		family.setTimestamp(1001);
		family.setName("星光家族");
		ChatFamilyMsgActivity.start(UShowApp.getInstance(), family);
		ChatFamilyMsgActivity chat = (ChatFamilyMsgActivity) AppDriver.next();
		say(chat, "大家好");
		// The user is not yet a member, so sending only shows the tip toast.
		assertEquals(chat.getString(R.string.notfamily_member_tip), ShadowToast.getTextOfLatestToast());
		chat.finish();

		// Role 0 in the server's family data makes the user a member; the local user info below
		// must carry the family too.
		stubs.server.SocialEndpoints.data(server).families.get(1001L).roles.put(me.getUid(), 0);
		UShowApp.getInstance().getUserInfo().setFamily(family);
		try (ChatClient leader = new ChatClient(server, server.state.userNamed("anchor1").uid, "anchor1")) {
			ChatFamilyMsgActivity.start(UShowApp.getInstance(), family);
			chat = (ChatFamilyMsgActivity) AppDriver.next();
			say(chat, "大家好");
			ChatClient.Packet got = receive(leader, 802);
			// A family message reaches the other member with the family, not the user, as its
			// source.
			assertEquals(1001, got.source);
			assertTrue(got.body.get("msg").toString().contains("大家好"));
			leader.send(800, 1001, text("欢迎"));
			assertTrue(shows(chat, "欢迎"));
		}
	}

	/** The pictures of a chat open in the viewer at the one tapped: the picture the user sent shows. */
	@Test
	public void pictureViewerShowsTheChatPictures() throws Exception {
		SignedIn.online(server, "fan_viewer");
		UserInfo anchor = new UserInfo();
		anchor.setUid(server.state.userNamed("anchor3").uid);
		ChatMsgActivity.start(UShowApp.getInstance(), anchor);
		ChatMsgActivity chat = (ChatMsgActivity) AppDriver.next();
		// the user sends a photo from the camera, then a second picture comes
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		View screen = chat.getWindow().getDecorView();
		AppDriver.tap(screen, R.id.extend_btn);
		AppDriver.tap(screen, R.id.extend_image_btn);
		AppDriver.tap(AppDriver.dialog().getWindow().getDecorView(), R.id.take_photo);
		Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
		// The photo is 320 pixels wide; the viewer check below uses that width to tell it from the
		// other picture.
		Bitmap photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.rgb(200, 80, 40));
		try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
		// Taken right after the result and before the second picture is added, so it is the
		// photo's message.
		RoomInfo first = (RoomInfo) chat.messages.get(chat.messages.size() - 1);
		picture(chat, "http://127.0.0.1/2.jpg");
		// the user taps the sent picture
		ListView list = (ListView) chat.findViewById(R.id.list_view);
		for (int i = 0; i < list.getCount(); i++) {
			View picture = AppDriver.row(list, i).findViewById(R.id.content_iv);
			// Compares by identity: the row whose picture view is tagged with that very message
			// object.
			if (picture != null && picture.getTag() == first) {
				AppDriver.tap(picture);
				break;
			}
		}
		Activity viewer = AppDriver.next();
		assertTrue(viewer instanceof ChatImagePagerActivity);
		// Both chat pictures are in the pager, which opens at index 0, the tapped one.
		assertEquals(2, ((ChatImagePagerActivity) viewer).pager.getAdapter().getCount());
		assertEquals(0, ((ChatImagePagerActivity) viewer).pager.getCurrentItem());
		assertTrue(AppDriver.waitFor(() -> AppDriver.find(viewer.getWindow().getDecorView(), v -> v.getId() == R.id.image && v.isShown()
				&& ((ImageView) v).getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap().getWidth() == 320) != null));
		// Saves a screenshot of the viewer under target/screens.
		AppDriver.png(viewer.getWindow().getDecorView(), new File("target/screens/chat-picture-viewer.png"));
		AppDriver.tap(viewer.getWindow().getDecorView(), R.id.back);
		assertTrue(viewer.isFinishing());
	}

	/**
	 * Adds a picture message to the chat: level 2, the URL in both tag and title, and a start time
	 * in seconds (milliseconds / 1000).
	 */
	private static RoomInfo picture(ChatMsgActivity chat, String url) {
		RoomInfo message = new RoomInfo();
		message.setLevel(2);
		message.setTag(url);
		message.setTitle(url);
		message.setStartTime(System.currentTimeMillis() / 1000);
		chat.addMessageAfter(message);
		return message;
	}
}
