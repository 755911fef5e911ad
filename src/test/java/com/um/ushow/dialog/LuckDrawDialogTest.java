package com.um.ushow.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.um.ushow.AppDriver;
import com.um.ushow.room.ChatRoomActivity;
import com.ys.youshow.R;

import java.io.File;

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

/**
 * The room lottery as its sponsor lives it: invited (room message 18), the sponsor pays the prize through
 * draw.php, the room hears it open (20), the sponsor joins, draws after the join time and sees the result (21).
 */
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
	public void sponsorPaysThePrizeJoinsAndDraws() throws Exception {
		// The 50 coins fall short of the 100-coin prize in the first invitation.
		State.User sponsor = DialogTests.login(server, "sponsor", 50);
		ChatRoomActivity room = DialogTests.room();

		// The operator invites the sponsor: the server sends room message 18, the invitation shows.
		DialogEndpoints.Draw refused = DialogEndpoints.of(server).openDraw(DialogTests.ROOM, sponsor.uid, 100);
		LuckDrawDialog invitation = lottery(1);
		// The room id is the anchor's uid, so the invitation opens with the anchor's nickname,
		// followed by the prize and its cost.
		assertEquals(server.state.user(DialogTests.ROOM).nickname + room.getString(R.string.invite_sponsor)
				+ room.getString(R.string.prize_cost_format, refused.prize, 100),
				((TextView) invitation.findViewById(R.id.dl_invite_tips)).getText().toString());
		// 50 coins don't pay a 100-coin prize: the server refuses and a top-up is offered.
		DialogTests.tap(R.id.gok);
		DialogTests.await(() -> AppDriver.dialog() instanceof PromptDialog);
		screen(AppDriver.dialog(), "topup");
		assertTrue(AppDriver.texts(AppDriver.dialog().getWindow().getDecorView()).contains(room.getString(R.string.enough_money)));
		DialogTests.tap(R.id.right_btn);
		// After the refusal the draw's state is 1. A paid draw reaches 2, and a drawn one reaches
		// 3, as checked below.
		assertEquals(1, refused.state);

		// Topped up, the sponsor is invited again and pays.
		sponsor.balance = 500;
		// The balance was set directly on the server: 500 - 100 prize = 400 once paid.
		DialogEndpoints.Draw draw = DialogEndpoints.of(server).openDraw(DialogTests.ROOM, sponsor.uid, 100);
		lottery(1);
		DialogTests.tap(R.id.gok);
		DialogTests.await(() -> room.getString(R.string.accept_sponsor_tip).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, draw.state);
		assertEquals(400, sponsor.balance);

		// The server tells the room the lottery is open (room message 20): the sponsor joins and waits.
		LuckDrawDialog dialog = lottery(2);
		DialogTests.tap(R.id.gok);
		DialogTests.await(() -> draw.joined.contains(sponsor.uid));
		lottery(3);
		assertTrue(AppDriver.withText(dialog.getWindow().getDecorView(), room.getString(R.string.close_join_luckydraw_tip)) != null);

		// After the join time the sponsor's dialog comes back with Draw; the server draws and tells the room (21).
		assertTrue(dialog == lottery(4));
		assertTrue(AppDriver.withText(dialog.getWindow().getDecorView(), room.getString(R.string.lottery)) != null);
		DialogTests.tap(R.id.gok);
		LuckDrawDialog result = lottery(5);
		assertEquals(3, draw.state);
		// The sponsor is the only one who joined, so the sponsor wins.
		assertEquals(sponsor.uid, draw.winnerUid);
		DialogTests.await(() -> result.mTimeoutText.isShown());
		screen(result, "5");
		assertEquals(room.getString(R.string.congratulations) + sponsor.nickname + room.getString(R.string.win_prize_title)
				+ draw.prize + "！", result.mTimeoutText.getText().toString());
	}

	/** The lottery dialog once it shows in this state, drawn to target/screens/lottery-<state>.png. */
	private static LuckDrawDialog lottery(int state) throws Exception {
		// Waits on the state field, because a single dialog moves through several states.
		DialogTests.await(() -> AppDriver.dialog() instanceof LuckDrawDialog && ((LuckDrawDialog) AppDriver.dialog()).mState == state);
		LuckDrawDialog dialog = (LuckDrawDialog) AppDriver.dialog();
		// The result is drawn to file only after its timeout text shows, so the capture is
		// complete.
		if (state != 5) {
			screen(dialog, "" + state);
		}
		return dialog;
	}

	private static void screen(Dialog dialog, String name) throws Exception {
		AppDriver.png(dialog.getWindow().getDecorView(), new File("target/screens/lottery-" + name + ".png"));
	}
}
