package com.um.ushow.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ys.youshow.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/** An anchor's weekly gifts (the room's star panel): two to a row; a room the server doesn't know shows none. */
@RunWith(RobolectricTestRunner.class)
public class WeekGiftDialogTest {
	private static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void listsTheWeeksGiftsTwoToARow() throws Exception {
		Activity room = DialogTests.screen();
		// Room 1 is one the server doesn't know, so its dialog must stay empty.
		WeekGiftDialog unknown = new WeekGiftDialog(room, 1);
		unknown.show();
		WeekGiftDialog gifts = new WeekGiftDialog(room, DialogTests.ROOM);
		gifts.show();
		ViewGroup rows = (ViewGroup) gifts.findViewById(R.id.lly_anchor_gift_list);
		// Two rows, with two gifts to a row.
		DialogTests.await(() -> rows.getChildCount() == 2);
		assertEquals("小鱼的本周礼物", ((TextView) gifts.findViewById(R.id.text_view)).getText().toString());
		// This is checked only after the known room's rows have arrived, so a zero here is less
		// likely to mean the list is still loading.
		assertEquals(0, ((ViewGroup) unknown.findViewById(R.id.lly_anchor_gift_list)).getChildCount());
	}

	/** In a room whose anchor is a week star, the star shows once the anchor's info hides; a tap opens the week's gifts. */
	@Test
	public void weekStarOfTheRoomOpensItsGifts() throws Exception {
		DialogTests.login(server, "star_viewer", 0);
		android.content.Intent intent = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
				com.um.ushow.room.ChatRoomActivity.class).putExtra("roomid", server.state.userNamed("anchor2").uid);
		org.robolectric.android.controller.ActivityController<com.um.ushow.room.ChatRoomActivity> room = org.robolectric.Robolectric
				.buildActivity(com.um.ushow.room.ChatRoomActivity.class, intent).setup();
		try {
			// A one-element array lets the lambda hand out the popup it finds, since a local a
			// lambda captures must be effectively final.
			android.widget.PopupWindow[] star = new android.widget.PopupWindow[1];
			// The popup must be showing and hold an image first, so that some other popup is not
			// taken for the star.
			DialogTests.await(() -> (star[0] = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
					.getLatestPopupWindow()) != null && star[0].isShowing()
					&& ((ViewGroup) star[0].getContentView()).getChildAt(0) instanceof android.widget.ImageView);
			com.um.ushow.AppDriver.tap(((ViewGroup) star[0].getContentView()).getChildAt(0));
			DialogTests.await(() -> com.um.ushow.AppDriver.dialog() instanceof WeekGiftDialog && "阿星的本周礼物".equals(
					((TextView) com.um.ushow.AppDriver.dialog().findViewById(R.id.text_view)).getText().toString()));
		} finally {
			// the room is left, so no later test finds it still open
			room.pause().stop().destroy();
		}
	}
}
