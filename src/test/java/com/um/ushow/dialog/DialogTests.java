package com.um.ushow.dialog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.um.sec.UMSec;
import com.um.ushow.UShowApp;
import com.um.ushow.data.UserInfo;
import com.um.ushow.room.ChatRoomActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.server.State;
import stubs.server.StubServer;

/** What the dialog tests share: a user logged in as LoginActivity does it, a room, waiting for replies. */
final class DialogTests {

	/** anchor1's room: the room id is the anchor's uid. */
	static final long ROOM = 10001;

	private DialogTests() {
	}

	/** Registers name on the server with coins, then stores the login the way LoginActivity does. */
	static State.User login(StubServer server, String name, long coins) throws Exception {
		State.User user = server.state.register(name, UMSec.encrypt(name, null), name, 0);
		user.balance = coins;
		UserInfo info = new UserInfo();
		info.setUid(user.uid);
		info.setUsername(name);
		info.setNickname(name);
		info.timestamp = server.state.openSession(user);
		UShowApp app = UShowApp.getInstance();
		app.getPrefs().saveUser(info);
		app.getPrefs().setCurrentUser(info);
		app.saveAccount(name, user.uid, name);
		app.setLoggedIn(true);
		return user;
	}

	/** The live room as ChatRoomActivity.start opens it. */
	static ChatRoomActivity room() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatRoomActivity.class);
		intent.putExtra("roomid", ROOM);
		return Robolectric.buildActivity(ChatRoomActivity.class, intent).setup().get();
	}

	/**
	 * Runs the main looper, 10 ms of its clock a turn, until done holds (the replies of the
	 * replacement server and the dialogs' delayed steps come in on it).
	 */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		assertTrue(done.getAsBoolean());
	}
}
