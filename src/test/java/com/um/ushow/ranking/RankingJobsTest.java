/*
 * Opens RankingActivity against a StubServer and checks the order of the users' ranking. It then
 * opens the families' ranking through the title's menu, saves a screenshot and leaves with Back.
 * Fragments are looked up by their tags, which are the entries of the rank_names string array.
 */
package com.um.ushow.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.um.ushow.AppDriver;
import com.um.ushow.UShowApp;
import com.um.ushow.data.Family;
import com.um.ushow.data.UserInfo;
import com.ys.youshow.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/** The rankings screen: the first ranking on opening, and the families' ranking from the menu. */
@RunWith(RobolectricTestRunner.class)
public class RankingJobsTest {
	private static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Users come richest first; families come by score, the best first. */
	@Test
	public void rankingsListServerUsersAndFamilies() throws Exception {
		// Raising these balances to 5000 and 300 is expected to put anchor5's nickname 可乐 first
		// and anchor2's 阿星 second.
		server.state.userNamed("anchor5").balance = 5000;
		server.state.userNamed("anchor2").balance = 300;
		RankingActivity ranking = (RankingActivity) AppDriver.launch(new Intent(UShowApp.getInstance(), RankingActivity.class));
		String[] names = ranking.getResources().getStringArray(R.array.rank_names);
		RankingStarFragment stars = (RankingStarFragment) ranking.getSupportFragmentManager().findFragmentByTag(names[0]);
		// Waits until at least six users have loaded before checking the first two.
		assertTrue(AppDriver.waitFor(() -> stars.rankingUsers.size() >= 6));
		assertEquals("可乐", ((UserInfo) stars.rankingUsers.get(0)).getNickname());
		assertEquals("阿星", ((UserInfo) stars.rankingUsers.get(1)).getNickname());

		// the title opens the rankings menu
		AppDriver.tap(ranking.getWindow().getDecorView(), R.id.title);
		// Menu row 2 opens the fragment tagged names[2], the families' ranking.
		AppDriver.tapRow((android.widget.ListView) ranking.findViewById(R.id.menu_list_view), 2);
		AppDriver.waitFor(() -> ranking.getSupportFragmentManager().findFragmentByTag(names[2]) != null);
		FamilyRankingFragment families = (FamilyRankingFragment) ranking.getSupportFragmentManager().findFragmentByTag(names[2]);
		// The server is expected to list exactly two families, with the best score first.
		assertTrue(AppDriver.waitFor(() -> families.families.size() == 2));
		assertEquals("星光家族", ((Family) families.families.get(0)).getName());
		// Writes the screen as a PNG under target/screens.
		AppDriver.png(ranking.getWindow().getDecorView(), new java.io.File("target/screens/ranking.png"));
		AppDriver.tap(ranking.getWindow().getDecorView(), R.id.back);
		assertTrue(ranking.isFinishing());
	}
}
