package com.um.ushow.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.um.sec.UMSec;
import com.um.ushow.AppDriver;
import com.um.ushow.UShowApp;
import com.um.ushow.data.TaskInfo;
import com.um.ushow.dialog.LoginTaskDialog;
import com.um.ushow.guide.GuideManager;
import com.um.ushow.main.TaskActivity;
import com.um.ushow.main.UShow;
import com.ys.youshow.R;

import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.SocialEndpoints;
import stubs.server.State;
import stubs.server.StubServer;

/** The task list opened from the hall's floating menu, and claiming a task's reward. */
@RunWith(RobolectricTestRunner.class)
public class TaskJobsTest {
	private static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Starts the app as a later start does (saved account), then opens the tasks from the floating menu. */
	private static TaskFragment tasks(String name) throws Exception {
		server.state.register(name, UMSec.encrypt("secret1", null), name, 0);
		UShowApp app = UShowApp.getInstance();
		// Counting a start makes this a later start, so the saved account logs in and the hall
		// opens instead of the tour.
		GuideManager.incrementStartAppCount(app);
		app.saveAccount(name, 0, "secret1");
		AppDriver.launchApp();
		UShow main = (UShow) AppDriver.next();
		// hallView is static and set once the hall exists. The floating menu's buttons are only
		// there after that.
		assertTrue(AppDriver.waitFor(() -> LiveHallFragment.hallView != null));
		AppDriver.tap(main.getWindow().getDecorView(), R.id.btn_task_box);
		AppDriver.tap(main.getWindow().getDecorView(), R.id.rly_task);
		TaskActivity screen = (TaskActivity) AppDriver.next();
		TaskFragment fragment = (TaskFragment) ((FragmentActivity) screen).getSupportFragmentManager()
				.findFragmentById(android.R.id.content);
		ListView list = (ListView) fragment.getView().findViewById(R.id.lv_task);
		// The server gives four tasks. Positions 0 to 3 are used by the tests below.
		assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() == 4));
		return fragment;
	}

	private static TaskInfo task(TaskFragment fragment, int position) {
		return (TaskInfo) ((ListView) fragment.getView().findViewById(R.id.lv_task)).getAdapter().getItem(position);
	}

	/** Taps the button of the task's row. */
	private static void tapTask(TaskFragment fragment, int position) {
		AppDriver.tap(AppDriver.row((ListView) fragment.getView().findViewById(R.id.lv_task), position)
				.findViewById(R.id.btn_finish));
	}

	/** A done task pays its coins once; a second claim is refused and a task still to do pays nothing. */
	@Test
	public void rewardIsPaidOnce() throws Exception {
		TaskFragment fragment = tasks("task_user1");
		State.User user = server.state.userNamed("task_user1");
		TaskInfo login = task(fragment, 0);
		tapTask(fragment, 0);
		// The claim answers asynchronously, so the balances are checked only after the task reads
		// as received.
		assertTrue(AppDriver.waitFor(() -> login.isReceived()));
		// The login task pays 100 coins, on the server and in the app's copy of the user alike.
		assertEquals(100, user.balance);
		assertEquals(100, UShowApp.getInstance().getUserInfo().getBalance());

		String refused = fragment.getString(R.string.get_reward_fail);
		tapTask(fragment, 0);
		assertTrue(AppDriver.waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast())));
		// Cleared so the next wait cannot pass on the toast left by the second claim.
		ShadowToast.reset();
		// Task 2 is not done yet, so its claim is refused as well.
		tapTask(fragment, 2);
		assertTrue(AppDriver.waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast())));
		// Still 100: neither refused claim paid anything.
		assertEquals(100, user.balance);
	}

	/** With a cheating tool of the server's list running, no reward is asked for. */
	@Test
	public void cheatingToolBlocksReward() throws Exception {
		// preventNames is shared server state, so the finally block empties it again for later
		// tests.
		server.state.preventNames.add("speedhack");
		try {
			ActivityManager.RunningAppProcessInfo tool = new ActivityManager.RunningAppProcessInfo();
			// The listed name "speedhack" is found inside "com.speedhack.tool", so a name part is
			// enough to match.
			tool.processName = "com.speedhack.tool";
			shadowOf((ActivityManager) UShowApp.getInstance().getSystemService(Context.ACTIVITY_SERVICE))
					.setProcesses(Collections.singletonList(tool));
			TaskFragment fragment = tasks("task_user2");
			tapTask(fragment, 0);
			// Checked without waiting: the tool is found on the device before any reward request.
			// The balance stays 0.
			assertEquals(fragment.getString(R.string.cheat), ShadowToast.getTextOfLatestToast());
			assertEquals(0, server.state.userNamed("task_user2").balance);
		} finally {
			server.state.preventNames.clear();
		}
	}

	/** Done marks follow what the user did: logged in today; the profile's city once the user has put one in. */
	@Test
	public void doneMarksFollowWhatTheUserDid() throws Exception {
		TaskFragment fragment = tasks("task_user3");
		assertTrue(task(fragment, 0).isComplete());
		assertFalse(task(fragment, 1).isComplete());
		// The city goes into the social data that the app's profile reads. A fresh start below
		// reloads the task list with it.
		SocialEndpoints.data(server).addresses.put(server.state.userNamed("task_user3").uid, "广东 深圳");
		assertTrue(task(fromHall("task_user3"), 1).isComplete());
	}

	/** Task 3 opens the login days: one who logged in yesterday too takes the second day's coins, not the third's. */
	@Test
	public void task3OpensTheLoginDaysThatPayTheDaysLoggedIn() throws Exception {
		// Logged in yesterday with a run of one day, so today's login makes the second day in a
		// row.
		State.User user = server.state.register("task_user4", UMSec.encrypt("secret1", null), "task_user4", 0);
		user.loginDay = State.today() - 1;
		user.loginDays = 1;
		TaskFragment fragment = fromHall("task_user4");
		assertEquals(3, task(fragment, 3).taskId);
		AppDriver.tap(AppDriver.row((ListView) fragment.getView().findViewById(R.id.lv_task), 3), R.id.btn_finish);
		LoginTaskDialog dialog = fragment.taskDialog;
		assertTrue(dialog.isShowing());
		android.view.ViewGroup days = (android.view.ViewGroup) dialog.findViewById(R.id.lly_task_item);
		// The third day is tapped first and must pay nothing. The second day's tap then brings the
		// balance from 0 to 30.
		AppDriver.tap(days.getChildAt(2), R.id.task_login_icon);
		AppDriver.tap(days.getChildAt(1), R.id.task_login_icon);
		assertTrue(AppDriver.waitFor(() -> user.balance == 30));
		assertFalse(((TaskInfo) fragment.specialTasks.get(2)).isComplete());
		// Still 30 after the wait, so the earlier tap on the third day paid nothing later either.
		assertEquals(30, user.balance);
	}

	/** A start of the app with the user's account saved, then the tasks from the hall's floating menu. */
	private static TaskFragment fromHall(String name) throws Exception {
		// Unlike tasks(), nothing is registered here, so the user must already exist on the
		// server.
		GuideManager.incrementStartAppCount(UShowApp.getInstance());
		UShowApp.getInstance().saveAccount(name, 0, "secret1");
		AppDriver.launchApp();
		UShow main = (UShow) AppDriver.next();
		assertTrue(AppDriver.waitFor(() -> LiveHallFragment.hallView != null));
		AppDriver.tap(main.getWindow().getDecorView(), R.id.btn_task_box);
		AppDriver.tap(main.getWindow().getDecorView(), R.id.rly_task);
		TaskFragment fragment = (TaskFragment) ((FragmentActivity) AppDriver.next()).getSupportFragmentManager()
				.findFragmentById(android.R.id.content);
		ListView list = (ListView) fragment.getView().findViewById(R.id.lv_task);
		assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() == 4));
		return fragment;
	}
}
