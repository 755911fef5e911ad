package com.um.ushow.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.um.ushow.AppDriver;
import com.um.ushow.data.ActivityNode;
import com.um.ushow.data.PropNode;
import com.um.ushow.data.RoomMember;
import com.um.ushow.data.RoomMsg;
import com.um.ushow.room.ChatRoomActivity;
import com.ys.youshow.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.DialogEndpoints;
import stubs.server.State;
import stubs.server.StubServer;

/** The room lottery (room messages 18 and 20): sponsoring pays the prize through draw.php, the room hears it open, members join. */
@RunWith(RobolectricTestRunner.class)
public class LuckDrawDialogTest {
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
	public void sponsorPaysThePrizeAndJoins() throws Exception {
		State.User sponsor = DialogTests.login(server, "sponsor", 50);
		DialogEndpoints.Draw draw = DialogEndpoints.of(server).openDraw(DialogTests.ROOM, sponsor.uid, 100);
		RoomMsg message = lottery(sponsor.uid, draw.id);
		ChatRoomActivity room = DialogTests.room();

		// 50 coins don't pay a 100-coin prize: the server refuses and a top-up is offered.
		room.showMessageDialog(1, message);
		DialogTests.tap(R.id.gok);
		DialogTests.await(() -> ShadowDialog.getLatestDialog() instanceof PromptDialog);
		assertEquals(1, draw.state);

		sponsor.balance = 500;
		room.showMessageDialog(1, message);
		DialogTests.tap(R.id.gok);
		DialogTests.await(() -> room.getString(R.string.accept_sponsor_tip).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, draw.state);
		assertEquals(400, sponsor.balance);

		// The server tells the room the lottery is open (room message 20): the join dialog shows.
		DialogTests.await(() -> ShadowDialog.getLatestDialog() instanceof LuckDrawDialog
				&& ((LuckDrawDialog) ShadowDialog.getLatestDialog()).mState == 2 && ShadowDialog.getLatestDialog().isShowing());
		LuckDrawDialog dialog = (LuckDrawDialog) ShadowDialog.getLatestDialog();
		DialogTests.tap(R.id.gok);
		DialogTests.await(() -> draw.joined.contains(sponsor.uid));
		assertTrue(LuckDrawDialog.sJoinedSponsor);
		// The server's answer opens the waiting screen (state 3).
		DialogTests.await(() -> dialog.isShowing() && dialog.mState == 3);
		assertTrue(AppDriver.withText(dialog.getWindow().getDecorView(), room.getString(R.string.close_join_luckydraw_tip)) != null);
	}

	/** The room message of a lottery: its sponsor, the prize and the activity (the draw). */
	private static RoomMsg lottery(long sponsorUid, int drawId) {
		RoomMsg message = new RoomMsg();
		RoomMember member = new RoomMember();
		member.mUserId = sponsorUid;
		member.mNickName = "sponsor";
		message.addUser(member);
		PropNode prize = new PropNode();
		prize.name = "prize";
		prize.price = 100;
		message.items.add(prize);
		ActivityNode activity = new ActivityNode();
		activity.id = drawId;
		activity.roomId = (int) DialogTests.ROOM;
		activity.type = 1;
		message.items.add(activity);
		return message;
	}
}
