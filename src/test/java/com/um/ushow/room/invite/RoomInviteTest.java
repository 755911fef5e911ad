/*
 * Robolectric tests drive the app's room-invite screens against a stub server that is started once
 * and shared by both tests. The first test registers an inviter with two followers and connects a
 * chat client as one of them. It then signs the inviter in, picks that follower on the invite
 * screen and checks that the received chat message carries the room jump tag. The second test
 * opens a chat room and marks WeChat as installed, then taps each share button in the invitation
 * dialog, expecting no toast.
 */
package com.um.ushow.room.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.um.sec.UMSec;
import com.um.ushow.AppDriver;
import com.um.ushow.SignedIn;
import com.um.ushow.base.BaseActivity;
import com.um.ushow.data.UserInfo;
import com.ys.youshow.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ChatClient;
import stubs.server.SocialEndpoints;
import stubs.server.StubServer;

/** Inviting fans to the room: the chosen ones get the room link in a chat message. */
@RunWith(RobolectricTestRunner.class)
public class RoomInviteTest {
	/**
	 * Shared across tests, so accounts registered in one test remain for the other; each test uses
	 * distinct user names.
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

	/**
	 * Registers a user whose display name matches the login name, then records a follow edge in
	 * the form "follower:followed", so the new user follows the given uid.
	 */
	private static long fan(String name, long of) throws Exception {
		long uid = server.state.register(name, UMSec.encrypt("secret1", null), name, 0).uid;
		SocialEndpoints.data(server).follows.add(uid + ":" + of);
		return uid;
	}

	@Test
	public void invitesGoToTheChosenFans() throws Exception {
		long me = server.state.register("inviter", UMSec.encrypt("secret1", null), "inviter", 0).uid;
		long chosen = fan("fan_a", me);
		fan("fan_b", me);
		long room = server.state.userNamed("anchor1").uid;
		try (ChatClient peer = new ChatClient(server, chosen, "secret1")) {
			UserInfo user = SignedIn.as(server, "inviter", "secret1", true);
			// Waits until the server holds a TCP session for the inviter, so the invite can be
			// delivered over chat.
			assertTrue(AppDriver.waitFor(() -> server.tcp.sessions.stream().anyMatch(s -> s.uid == user.getUid())));
			ImInviteActivity screen = (ImInviteActivity) AppDriver.launch(new Intent(RuntimeEnvironment.getApplication(),
					ImInviteActivity.class).putExtra(BaseActivity.EXTRA_ROOM_ID, room).putExtra("weburl", "小鱼的房间"));
			// Both registered fans must load; their order is unknown, so the loop below finds the
			// chosen one by uid.
			assertTrue(AppDriver.waitFor(() -> screen.currentList.size() == 2));
			android.widget.ListView list = (android.widget.ListView) screen.findViewById(R.id.list_view);
			for (int i = 0; i < 2; i++) {
				if (((UserInfo) screen.currentList.get(i)).getUid() == chosen) {
					// The list's row positions run one past the data indexes, so item i is tapped
					// at row i + 1.
					AppDriver.tapRow(list, i + 1);
				}
			}
			AppDriver.tap(screen.getWindow().getDecorView(), R.id.ok_btn);
			assertTrue(peer.expect(770).body.get("msg").toString().contains("ushow_jump:room{" + room + "}"));
		}
	}

	/** The room's invites by QQ and WeChat go through their apps' stand-ins; WeChat only where it is installed. */
	@Test
	public void roomInvitesGoByQqAndWeChat() throws Exception {
		SignedIn.online(server, "share_inviter");
		org.robolectric.android.controller.ActivityController<com.um.ushow.room.ChatRoomActivity> opened = org.robolectric.Robolectric
				.buildActivity(com.um.ushow.room.ChatRoomActivity.class, new Intent(RuntimeEnvironment.getApplication(),
						com.um.ushow.room.ChatRoomActivity.class).putExtra("roomid", server.state.userNamed("anchor1").uid)).setup();
		com.um.ushow.room.ChatRoomActivity room = opened.get();
		// Share info must arrive before the dialog is opened.
		assertTrue(AppDriver.waitFor(() -> room.getRoomInfo().shareInfos != null));
		android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
		weChat.packageName = "com.tencent.mm";
		// With WeChat registered in the package manager, its button takes the installed path.
		org.robolectric.Shadows.shadowOf(room.getPackageManager()).installPackage(weChat);
		AppDriver.tap(room.getWindow().getDecorView(), R.id.id_invitation);
		android.app.Dialog dialog = AppDriver.dialog();
		for (int button : new int[] {R.id.weixin_btn, R.id.qq_btn}) {
			// Clearing toasts on each pass keeps an earlier button's toast from being counted.
			org.robolectric.shadows.ShadowToast.reset();
			AppDriver.tap(dialog.getWindow().getDecorView(), button);
			assertEquals(null, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		}
		opened.pause().stop().destroy();
	}
}
