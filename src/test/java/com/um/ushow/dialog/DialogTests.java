package com.um.ushow.dialog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.um.sec.UMSec;
import com.um.ushow.AppDriver;
import com.um.ushow.SignedIn;
import com.um.ushow.room.ChatRoomActivity;
import com.ys.youshow.R;

import java.util.ArrayList;
import java.util.List;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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
		// The stored password is what UMSec.encrypt gives for "secret1". The sign-in below sends
		// "secret1", so the two must stay the same.
		State.User user = server.state.register(name, UMSec.encrypt("secret1", null), name, 0);
		user.balance = coins;
		SignedIn.as(server, name, "secret1", true);
		// Waits until the server holds a chat session for this uid, so that room messages sent
		// later reach the app.
		await(() -> server.tcp.sessions.stream().anyMatch(s -> s.uid == user.uid));
		return user;
	}

	/** anchor1's room as ChatRoomActivity.start opens it, once its info has come. */
	static ChatRoomActivity room() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatRoomActivity.class).putExtra("roomid", ROOM);
		ChatRoomActivity room = (ChatRoomActivity) AppDriver.launch(intent);
		// Tests act on the room only once its info has arrived and input is no longer blocked.
		await(() -> room.getRoomInfo().roomName != null && !room.isInputBlocked());
		return room;
	}

	/** A plain screen to open a dialog over, on wifi. */
	static Activity screen() throws Exception {
		return AppDriver.launch(new Intent(RuntimeEnvironment.getApplication(), Activity.class));
	}

	/** Taps the view with this id in the dialog shown last. */
	static void tap(int id) {
		// Only the latest dialog is searched. An earlier dialog that is still open is ignored.
		AppDriver.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), id);
	}

	/** Opens the room's More menu and taps its entry with this label. */
	static void treasure(ChatRoomActivity room, int label) {
		AppDriver.tap(room.getWindow().getDecorView(), R.id.room_tab_treasure);
		// The menu is a popup window outside the activity's view tree, so it is found through the
		// application's shadow.
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The entries fill in after the popup shows, so the search waits for at least one label.
		AppDriver.waitFor(() -> !cells(menu).isEmpty());
		for (TextView text : cells(menu)) {
			if (room.getString(label).equals(text.getText().toString())) {
				// The clickable entry is the label's parent, not the label itself.
				AppDriver.tap((View) text.getParent());
				return;
			}
		}
		throw new AssertionError("no entry " + room.getString(label));
	}

	/**
	 * Collects every text_tv view depth first, in layout order. The search does not descend into a
	 * matching view.
	 */
	private static List<TextView> cells(View view) {
		List<TextView> found = new ArrayList<TextView>();
		if (view.getId() == R.id.text_tv) {
			found.add((TextView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				found.addAll(cells(((ViewGroup) view).getChildAt(i)));
			}
		}
		return found;
	}

	/**
	 * Fails the test if the condition does not hold within AppDriver's wait, rather than going on
	 * quietly.
	 */
	static void await(BooleanSupplier done) {
		assertTrue(AppDriver.waitFor(done));
	}
}
