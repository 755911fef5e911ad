/*
 * A visitor session is built by hand from the stub server's visitor, and the main screen is
 * launched with it. The registration dialog is then submitted twice. A name the server already
 * holds is refused with a toast and leaves the app in visitor mode. A free name ends visitor mode
 * and renames the same user on the server.
 */
package com.um.ushow.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.um.ushow.AppDriver;
import com.um.ushow.UShowApp;
import com.um.ushow.data.UserInfo;
import com.um.ushow.main.UShow;
import com.ys.youshow.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.State;
import stubs.server.StubServer;

/** A visitor in the main screen takes a user name of its own; a taken name is refused. */
@RunWith(RobolectricTestRunner.class)
public class RegisterWithInviteCodeDialogTest {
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
	public void visitorTakesAFreeUserName() throws Exception {
		State.User visitor = server.state.visitor();
		UserInfo info = new UserInfo();
		info.setUid(visitor.uid);
		info.setNickname(visitor.nickname);
		// openSession's return value is stored both as the user's timestamp and as the session key
		// below.
		info.timestamp = server.state.openSession(visitor);
		UShowApp app = UShowApp.getInstance();
		// The user is saved, made current and given the session key before launch, so the main
		// screen starts as this visitor.
		app.getPrefs().saveUser(info);
		app.getPrefs().setCurrentUser(info);
		app.getPrefs().setSessionKey(info.timestamp);
		UShow main = (UShow) AppDriver.launch(new Intent(app, UShow.class));

		RegisterWithInviteCodeDialog dialog = new RegisterWithInviteCodeDialog(main);
		dialog.show();
		// anchor1 already exists on the stub server, so this attempt must be refused.
		register(dialog, "anchor1");
		DialogTests.await(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal the app is still a visitor.
		assertTrue(app.isVisitor());

		register(dialog, "newfan1");
		DialogTests.await(() -> !app.isVisitor());
		assertEquals("newfan1", app.getUsername());
		// The server's visitor record itself now carries the new user name, rather than some new
		// user.
		assertEquals("newfan1", visitor.username);
	}

	/**
	 * Fills both fields of the same dialog and presses its left button. The dialog is reused for
	 * both attempts.
	 */
	private static void register(RegisterWithInviteCodeDialog dialog, String username) {
		((EditText) dialog.findViewById(R.id.username_edit)).setText(username);
		((EditText) dialog.findViewById(R.id.pwd_edit)).setText("secret1");
		AppDriver.tap(dialog.getWindow().getDecorView(), R.id.left_btn);
	}
}
