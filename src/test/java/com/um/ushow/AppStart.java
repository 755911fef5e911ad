package com.um.ushow;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.um.ushow.data.Room;
import com.um.ushow.main.fragment.NativeTabFragment;
import com.ys.youshow.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.server.StubServer;

/**
 * The start command, left out of the normal test run: `mvn -B test -Dtest=AppStart`. It starts the
 * replacement server, then the app as Android does (the Application from the manifest, the
 * launcher activity, each activity that one starts) and prints each screen's activity and texts,
 * with a PNG of it under target/start/. Two starts, each a new Application: the first after
 * installing (tour, visitor, then a login with the server's account anchor1), and a later one that
 * logs in with the saved account by itself. The saved files (shared preferences) stay between them.
 * Each later walk (hall, room, pages, server) starts the app again with the saved account and taps
 * its way from the hall to the jobs, as a user does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AppStart {
	/**
	 * Screenshots and the saved preferences live under the build output.
	 */
	private static final File OUT = new File("target/start");
	private static final File SAVED = new File("target/start/saved_prefs");
	static StubServer server;
	/**
	 * Static, so PNG numbers keep counting across all the start tests.
	 */
	private static int shot;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the system choose a free port.
		server = StubServer.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/**
	 * Each start runs as a device with its storage mounted (the app caches pictures and gift effects
	 * there; GraphicsFirstOnMain keeps the decoding of those pictures on several threads safe).
	 */
	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Each start ends as the app's process does when the user leaves it: its screens close and its
	 * chat connection ends. (A later start's login would otherwise log this app out on the server,
	 * and its "logged in elsewhere" notice would reach the new app through the app's singletons.)
	 */
	@After
	public void leaveApp() {
		// No Application exists if a test failed before launching the app.
		if (UShowApp.getInstance() != null) {
			UShowApp.getInstance().setExitApp(true);
		}
	}

	/**
	 * Runs first by name: it writes SAVED, which every later start copies back. The other tests
	 * fail without it.
	 */
	@Test
	public void start1FirstStart() throws Exception {
		System.out.println("=== first start");
		show(AppDriver.launchApp());
		Activity tour = show(AppDriver.next());
		System.out.println("(the user pages to the last picture and taps its button)");
		ViewPager pager = (ViewPager) tour.findViewById(R.id.view_pager);
		// Page 2 is the tour's last picture. No animation, so its button is already in place after
		// settle().
		pager.setCurrentItem(2, false);
		settle();
		AppDriver.tap(pager, R.id.view_btn);
		show(AppDriver.next());
		System.out.println("(a visitor is asked to register; the user picks logging in with an account)");
		AppDriver.waitFor(() -> AppDriver.dialog() != null);
		Dialog dialog = AppDriver.dialog();
		show(dialog);
		// right_btn is the choice to log in with an account.
		AppDriver.tap(dialog.getWindow().getDecorView(), R.id.right_btn);
		Activity login = AppDriver.next();
		System.out.println("(the user types anchor1 and its password, taps the show-password box, then logs in)");
		EditText password = (EditText) login.findViewById(R.id.pwd_edit);
		((EditText) login.findViewById(R.id.username_edit)).setText("anchor1");
		password.setText("anchor1");
		// Tapped after typing, so the screenshot shows the password as plain text.
		AppDriver.tap(login.getWindow().getDecorView(), R.id.showpwd_checkbox);
		show(login);
		System.out.println("password shown as typed: " + !(password.getTransformationMethod() instanceof PasswordTransformationMethod));
		AppDriver.tap(login.getWindow().getDecorView(), R.id.login_btn);
		show(AppDriver.next());
		// The saved account lives in the shared preferences, copied out before the next test gets
		// a new Application.
		File prefs = new File(RuntimeEnvironment.getApplication().getDataDir(), "shared_prefs");
		SAVED.mkdirs();
		for (File file : prefs.listFiles()) {
			Files.copy(file.toPath(), new File(SAVED, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	@Test
	public void start2LaterStart() throws Exception {
		Activity main = laterStart();
		System.out.println("(the user opens the menu)");
		AppDriver.tap(main.getWindow().getDecorView(), R.id.btn_top_bar_menu);
		show(main);
	}

	@Test
	public void start3Hall() throws Exception {
		HallWalk.walk(laterStart());
	}

	@Test
	public void start4Room() throws Exception {
		RoomWalk.walk(laterStart());
	}

	@Test
	public void start5Pages() throws Exception {
		PagesWalk.walk(laterStart());
	}

	@Test
	public void start6FeedAndSms() throws Exception {
		FeedAndSmsWalk.walk(laterStart());
	}

	@Test
	public void start7ServerRooms() throws Exception {
		ServerRoomsWalk.walk(laterStart());
	}

	@Test
	public void start8ServerUsers() throws Exception {
		ServerUsersWalk.walk(laterStart());
	}

	/**
	 * A later start, as after the first: the saved files come back, the app starts from its
	 * launcher and logs in with the saved account by itself; gives back the hall it opens.
	 */
	public static Activity laterStart() throws Exception {
		System.out.println("=== later start (the saved account)");
		File prefs = new File(RuntimeEnvironment.getApplication().getDataDir(), "shared_prefs");
		// A new Application's data directory may not have shared_prefs yet.
		prefs.mkdirs();
		// SAVED is only filled by start1FirstStart; without it, listFiles() gives null.
		for (File file : SAVED.listFiles()) {
			Files.copy(file.toPath(), new File(prefs, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		show(AppDriver.launchApp());
		return show(AppDriver.next());
	}

	/** Taps the tile of the room of this name on the hall's page shown now, as a user does. */
	public static void tapRoom(Activity hall, String name) {
		ViewPager pager = (ViewPager) hall.findViewById(R.id.pager_fragments);
		NativeTabFragment tab = (NativeTabFragment) ((FragmentActivity) hall).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager_fragments + ":" + pager.getCurrentItem());
		AppDriver.waitFor(() -> !tab.rooms.isEmpty());
		Integer index = null;
		// The last room with this name wins. With no match, index stays null, no cell is found and
		// the AssertionError below reports the list's texts.
		for (int i = 0; i < tab.rooms.size(); i++) {
			if (name.equals(((Room) tab.rooms.get(i)).getName())) {
				index = i;
			}
		}
		ListView list = (ListView) tab.getView().findViewById(R.id.lv_roomlist);
		for (int position = 0; position < list.getCount(); position++) {
			// Room tiles carry their index in rooms as tag. Only the press overlay with that tag
			// is tapped.
			View cell = AppDriver.row(list, position).findViewWithTag(index);
			if (cell != null && cell.getId() == R.id.iv_room_photo_press) {
				AppDriver.tap(cell);
				return;
			}
		}
		throw new AssertionError("no room " + name + " in " + AppDriver.texts(list));
	}

	/** Lets the screen load (2 s of the app's clock), then prints its class and texts and draws it. */
	public static Activity show(Activity activity) throws Exception {
		// next() gives null when the app starts no further screen.
		if (activity == null) {
			System.out.println("(no further screen)");
			return null;
		}
		settle();
		String name = activity.getClass().getSimpleName();
		System.out.println("--- " + activity.getClass().getName());
		System.out.println("    " + AppDriver.texts(activity.getWindow().getDecorView()));
		// Two-digit numbers keep the PNGs in screen order.
		AppDriver.png(activity.getWindow().getDecorView(), new File(OUT, String.format("%02d-%s.png", ++shot, name)));
		return activity;
	}

	public static void show(Dialog dialog) throws Exception {
		settle();
		String name = dialog.getClass().getSimpleName();
		System.out.println("--- dialog " + dialog.getClass().getName());
		System.out.println("    " + AppDriver.texts(dialog.getWindow().getDecorView()));
		AppDriver.png(dialog.getWindow().getDecorView(), new File(OUT, String.format("%02d-%s.png", ++shot, name)));
	}

	public static void settle() {
		// waitFor checks before each round, so the 41st check ends it after 40 rounds of 50 ms: 2
		// s of the app's clock.
		int[] steps = {0};
		AppDriver.waitFor(() -> ++steps[0] > 40);
	}
}
