package com.um.ushow.grabgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.um.sec.UMSec;
import com.um.ushow.AppDriver;
import com.um.ushow.SignedIn;
import com.um.ushow.UShowApp;
import com.ys.youshow.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.SocialEndpoints;
import stubs.server.StubServer;

/** The red envelope game: the hits go to the server, the room's result broadcast shows the coins. */
@RunWith(RobolectricTestRunner.class)
public class GrabJobsTest {
	private static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static GrabActivity grab(int activityId) throws Exception {
		Intent intent = new Intent(UShowApp.getInstance(), GrabActivity.class);
		intent.putExtra("sponsor", "小鱼");
		intent.putExtra("roomid", 10001);
		intent.putExtra("activityid", activityId);
		return (GrabActivity) AppDriver.launch(intent);
	}

	/** Hits are submitted and the coins shown; no hits submit nothing; a finished envelope shows none left. */
	@Test
	public void redEnvelopeIsGrabbed() throws Exception {
		server.state.register("fan_grab", UMSec.encrypt("secret1", null), "抢红包", 0);
		SignedIn.as(server, "fan_grab", "secret1", false);
		GrabActivity game = grab(1);
		game.onValue(5);
		assertTrue(AppDriver.waitFor(() -> SocialEndpoints.data(server).redEnvelopes.get(1) == 2));
		Intent result = new Intent("grab_result_notify");
		result.putExtra("activityid", 1);
		result.putExtra("money", 5);
		game.sendBroadcast(result);
		TextView desc = (TextView) game.findViewById(R.id.text_desc);
		assertTrue(AppDriver.waitFor(() -> desc.getText().toString().equals(5 + game.getString(R.string.coins))));
		AppDriver.tap(game.getWindow().getDecorView(), R.id.btn_close);
		assertTrue(game.isFinishing());

		GrabActivity none = grab(1);
		none.onValue(0);
		assertEquals(2, SocialEndpoints.data(server).redEnvelopes.get(1).intValue());
		// the game's Close leaves at once, while a result still shows
		AppDriver.tap(none.getWindow().getDecorView(), R.id.id_close);
		assertTrue(none.isFinishing());

		GrabActivity late = grab(9);
		late.onValue(3);
		assertTrue(AppDriver.waitFor(() -> late.findViewById(R.id.tip_view).getVisibility() == View.VISIBLE
				&& late.findViewById(R.id.text_desc).getVisibility() == View.GONE));

		// the game goes to the background and comes back: the bags keep falling and the result shows
		GrabActivity played = grab(2);
		ViewGroup layout = (ViewGroup) played.findViewById(R.id.id_game_layout);
		assertTrue(AppDriver.waitFor(() -> layout.getChildCount() == 1));
		RedBagView bags = (RedBagView) layout.getChildAt(0);
		bags.surfaceCreated(bags.getHolder());
		bags.surfaceDestroyed(bags.getHolder());
		bags.drawThread.join();
		bags.surfaceCreated(bags.getHolder());
		assertTrue(AppDriver.waitFor(() -> played.findViewById(R.id.tip_view).getVisibility() == View.VISIBLE));
	}
}
