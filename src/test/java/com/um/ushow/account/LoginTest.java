package com.um.ushow.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.um.ushow.AppDriver;
import com.um.ushow.UShowApp;
import com.um.ushow.main.UShow;
import com.ys.youshow.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

/** Password login and registering against the server's accounts, from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * One server serves the class. anchor3 logs in with a password equal to its name.
	 */
	private static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** The login screen as LoginActivity.start opens it when there is no usable account. */
	private static Activity loginScreen() throws Exception {
		// The toushow extra makes the screen open as it does when there is no usable account.
		return AppDriver.launch(new Intent(UShowApp.getInstance(), LoginActivity.class).putExtra("toushow", true));
	}

	private static void submit(Activity screen, int button, String name, String password) {
		((EditText) screen.findViewById(R.id.username_edit)).setText(name);
		((EditText) screen.findViewById(R.id.pwd_edit)).setText(password);
		AppDriver.tap(screen.findViewById(button));
	}

	/** A too short password is refused before asking; the right one saves the account and opens the hall. */
	@Test
	public void loginWithNameAndPassword() throws Exception {
		UShowApp app = UShowApp.getInstance();
		Activity login = loginScreen();
		// "anc" is too short and is refused on the phone before any request.
		submit(login, R.id.login_btn, "anchor3", "anc");
		assertEquals(login.getString(R.string.input_error_password), ShadowToast.getTextOfLatestToast());
		submit(login, R.id.login_btn, "anchor3", "anchor3");
		assertTrue(AppDriver.next() instanceof UShow);
		// Logging in on the server directly gives the uid the app should now hold.
		assertEquals(server.state.login("anchor3", "anchor3").uid, app.getUid());
		assertEquals("anchor3", app.getUsername());
		assertTrue(app.isLoggedIn());
		assertFalse(app.isVisitor());
	}

	/** A wrong password shows the server's message, and nobody is logged in. */
	@Test
	public void wrongPasswordShowsServerMessage() throws Exception {
		Activity login = loginScreen();
		submit(login, R.id.login_btn, "anchor1", "wrong-password");
		// The server's reply arrives later, so the toast is waited for.
		assertTrue(AppDriver.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(UShowApp.getInstance().isLoggedIn());
		assertFalse(login.isFinishing());
	}

	/** A taken name gets the server's message; a new one is created on the server and logged in. */
	@Test
	public void registerNewAccount() throws Exception {
		UShowApp app = UShowApp.getInstance();
		AppDriver.tap(loginScreen().findViewById(R.id.register_btn));
		Activity register = AppDriver.next();
		assertTrue(register instanceof RegisterActivity);
		((EditText) register.findViewById(R.id.nickname_edit)).setText("新人");
		// anchor1 already exists on the server, so the name is taken.
		submit(register, R.id.register_btn, "anchor1", "secret1");
		assertTrue(AppDriver.waitFor(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast())));
		submit(register, R.id.register_btn, "newfan1", "secret1");
		assertTrue(AppDriver.waitFor(register::isFinishing));
		// newfan1 now exists on this class's server, so registering it again here would be
		// refused.
		assertEquals(server.state.login("newfan1", "secret1").uid, app.getUid());
		assertEquals("新人", app.getUserInfo().getNickname());
		assertTrue(app.isLoggedIn());
	}
}
