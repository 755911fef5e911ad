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
		WeekGiftDialog unknown = new WeekGiftDialog(room, 1);
		unknown.show();
		WeekGiftDialog gifts = new WeekGiftDialog(room, DialogTests.ROOM);
		gifts.show();
		ViewGroup rows = (ViewGroup) gifts.findViewById(R.id.lly_anchor_gift_list);
		DialogTests.await(() -> rows.getChildCount() == 2);
		assertEquals("小鱼的本周礼物", ((TextView) gifts.findViewById(R.id.text_view)).getText().toString());
		assertEquals(0, ((ViewGroup) unknown.findViewById(R.id.lly_anchor_gift_list)).getChildCount());
	}
}
