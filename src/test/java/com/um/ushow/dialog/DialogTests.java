package com.um.ushow.dialog;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.um.sec.UMSec;
import com.um.ushow.AppDriver;
import com.um.ushow.SignedIn;
import com.um.ushow.room.ChatRoomActivity;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import stubs.server.State;
import stubs.server.StubServer;

/** What the dialog tests share: a signed-in user with coins, the screens that open the dialogs. */
final class DialogTests {

	/** anchor1's room: the room id is the anchor's uid. */
	static final long ROOM = 10001;

	private DialogTests() {
	}

	/** A new user of the server with coins, signed in and online (on wifi, as the chat login reads it). */
	static State.User login(StubServer server, String name, long coins) throws Exception {
		State.User user = server.state.register(name, UMSec.encrypt("secret1", null), name, 0);
		user.balance = coins;
		SignedIn.as(server, name, "secret1", true);
		await(() -> server.tcp.sessions.stream().anyMatch(s -> s.uid == user.uid));
		return user;
	}

	/** anchor1's room as ChatRoomActivity.start opens it, once its info has come. */
	static ChatRoomActivity room() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatRoomActivity.class).putExtra("roomid", ROOM);
		ChatRoomActivity room = (ChatRoomActivity) AppDriver.launch(intent);
		await(() -> room.getRoomInfo().roomName != null && !room.isInputBlocked());
		return room;
	}

	/** A plain screen to open a dialog over, on wifi. */
	static Activity screen() throws Exception {
		return AppDriver.launch(new Intent(RuntimeEnvironment.getApplication(), Activity.class));
	}

	static void await(BooleanSupplier done) {
		assertTrue(AppDriver.waitFor(done));
	}
}
