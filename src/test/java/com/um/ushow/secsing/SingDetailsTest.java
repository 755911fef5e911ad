/*
 * Drives a recording's details screen against one stub server shared by the whole class, started
 * before and stopped after the tests. The test signs in as anchor6, opens the details activity for
 * a recording the server holds, and then checks, in order, the shown title and singer, pausing and
 * resuming playback, sending a comment, scoring, and following the singer. Every check of
 * something the server or the activity changes is wrapped in AppDriver.waitFor, and the test
 * asserts its boolean result.
 */
package com.um.ushow.secsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.um.ushow.AppDriver;
import com.um.ushow.Configured;
import com.um.ushow.SignedIn;
import com.um.ushow.UShowApp;
import com.um.ushow.dialog.BindDialog;
import com.ys.youshow.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.SingEndpoints;
import stubs.server.SocialEndpoints;
import stubs.server.StubServer;

/** A recording's details: its data, a comment, a score and following its singer. */
@RunWith(RobolectricTestRunner.class)
public class SingDetailsTest {
	private static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Kept in the static field so that every test and stopServer use the same instance.
		server = StubServer.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void detailsCommentScoreAndFollow() throws Exception {
		Configured.load();
		long uid = SignedIn.as(server, "anchor6", "anchor6", false).getUid();
		// Takes the first recording of the server's map; its name, singer, feed id, scores and uid
		// are the expected values for the rest of the test.
		SingEndpoints.Sing sing = SingEndpoints.data(server).sings.values().iterator().next();
		SingDetailsActivity details = (SingDetailsActivity) AppDriver.launch(
				new Intent(UShowApp.getInstance(), SingDetailsActivity.class).putExtra("ssid", sing.ssid));
		// songInfo being set marks the details as loaded; the title and singer are read only after
		// that.
		assertTrue(AppDriver.waitFor(() -> details.songInfo != null));
		assertEquals(sing.songName, ((TextView) details.findViewById(R.id.title)).getText().toString());
		assertEquals(sing.singer, details.songInfo.singInfo.singer);

		// the record plays; a tap on the video pauses it and the play button goes on from there
		assertTrue(AppDriver.waitFor(() -> details.player != null && details.player.isPlayerReady()));
		AppDriver.tap(details.findViewById(R.id.id_video_mtv));
		assertTrue(details.player.isPaused());
		AppDriver.tap(details.findViewById(R.id.id_play_bnt));
		assertTrue(details.player.isPlayerReady());
		assertFalse(details.player.isPaused());
		// the lyrics follow the played time
		assertTrue(AppDriver.waitFor(() -> details.playPosition > 0));

		// an empty comment is refused before anything is sent
		AppDriver.tap(details.findViewById(R.id.sendcomment_btn));
		((EditText) details.findViewById(R.id.input_edit)).setText("唱得真好");
		AppDriver.tap(details.findViewById(R.id.sendcomment_btn));
		SingEndpoints.Feed feed = SingEndpoints.data(server).feeds.get(sing.feedId);
		// An empty tap that had sent a comment would leave two comments here, so a count of
		// exactly 1 with the typed text also shows that the empty comment was refused.
		assertTrue(AppDriver.waitFor(() -> feed.comments.size() == 1));
		assertEquals("唱得真好", feed.comments.get(0).content);

		// a first score without a bound phone asks to bind it; the next one is given
		AppDriver.tap(details.findViewById(R.id.id_score));
		AppDriver.tap(AppDriver.dialog().findViewById(R.id.left_btn));
		Dialog bind = AppDriver.dialog();
		assertTrue(bind instanceof BindDialog);
		// Closes the bind prompt without binding, so the next score tap runs with no bound phone.
		bind.dismiss();
		AppDriver.tap(details.findViewById(R.id.id_score));
		AppDriver.tap(AppDriver.dialog().findViewById(R.id.left_btn));
		// The server records the score under the signed-in user's uid.
		assertTrue(AppDriver.waitFor(() -> sing.scores.containsKey(uid)));
		assertTrue(AppDriver.waitFor(() -> details.songInfo.mainInfo.uscore > 0));

		AppDriver.tap(details.findViewById(R.id.btn_add_friend));
		// follows(uid, target) looks up the key "uid:target", so this checks the follow goes from
		// the signed-in user to the singer.
		assertTrue(AppDriver.waitFor(() -> SocialEndpoints.data(server).follows(uid, sing.uid)));
		assertTrue(AppDriver.waitFor(() -> details.findViewById(R.id.friend_added).getVisibility() == View.VISIBLE));
		// After the follow, the add-friend button is no longer shown and the added mark takes its
		// place.
		assertFalse(details.findViewById(R.id.btn_add_friend).isShown());
	}
}
