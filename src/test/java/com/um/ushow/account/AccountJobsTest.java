/*
 * Drives the app's account screens under Robolectric against one stub server shared by every test
 * in the class, and checks each outcome on the server's own state as well as on the screens. The
 * server and its accounts persist across the tests, so each test registers its own user under a
 * distinct name, except the reset test, which uses the seeded anchor1. Screens are opened by
 * intent and filled through type. Follow-up screens, dialogs and toasts are read back through
 * AppDriver.next, dialogSays and ShadowToast. SMS codes, bound phones and addresses come from the
 * SocialEndpoints data the server records.
 */
package com.um.ushow.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.um.sec.UMSec;
import com.um.ushow.AppDriver;
import com.um.ushow.SignedIn;
import com.um.ushow.UShowApp;
import com.um.ushow.base.BaseActivity;
import com.um.ushow.data.UserInfo;
import com.ys.youshow.R;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ChatClient;
import stubs.server.SocialEndpoints;
import stubs.server.State;
import stubs.server.StubServer;

/** The account screens against the server: password reset and change, phone binding, city, login name. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/**
	 * Shared by all tests of the class: every test adds users to the same server state, so
	 * usernames must not repeat between tests.
	 */
	private static StubServer server;
	/**
	 * As the tests read it, codes maps a phone number to the code sent to it, phones maps a uid to
	 * its bound number, and addresses maps a uid to its city text.
	 */
	private static SocialEndpoints.Data data;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start(0);
		data = SocialEndpoints.data(server);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/**
	 * Builds an explicit intent for the screen on the app instance and copies any given extras
	 * onto it; null starts the screen with no extras.
	 */
	private static Activity open(Class<? extends Activity> screen, Intent extras) throws Exception {
		Intent intent = new Intent(UShowApp.getInstance(), screen);
		if (extras != null) {
			intent.putExtras(extras);
		}
		return AppDriver.launch(intent);
	}

	/** Taps the field, as a user does before typing, and types the text. */
	private static void type(Activity screen, int field, String text) {
		// The tap comes before setText so the screen reacts to the field being touched, as it
		// would for a real user, and that path is not skipped.
		AppDriver.tap(screen.findViewById(field));
		((EditText) screen.findViewById(field)).setText(text);
	}

	/** Draws the screen to target/account/name.png (360x640), to look at. */
	private static void draw(Activity screen, String name) throws Exception {
		// Writes the whole decor view under target/screens; no assertion reads the file.
		AppDriver.png(screen.getWindow().getDecorView(), new File("target/screens", name + ".png"));
	}

	/**
	 * Polls through waitFor because the dialog may appear only after a request returns; false
	 * means no dialog with this text showed within waitFor's limit.
	 */
	private static boolean dialogSays(String text) {
		return AppDriver.waitFor(() -> AppDriver.dialog() != null
				&& AppDriver.texts(AppDriver.dialog().getWindow().getDecorView()).contains(text));
	}

	/**
	 * Asks the server state directly, without the app, whether this name and password now log in;
	 * the state refuses by throwing State.Refusal, which becomes false.
	 */
	private static boolean loginWorks(String name, String password) {
		try {
			server.state.login(name, password);
			return true;
		} catch (State.Refusal refusal) {
			return false;
		}
	}

	/** A bad number is refused on the phone; a wrong code gets the server's message; the sent code resets it. */
	@Test
	public void forgotPasswordIsResetWithTheSmsCode() throws Exception {
		Activity find = open(FindPwdActivity.class, null);
		// Seven digits are refused on the phone with a toast, read at once with no wait for a
		// request.
		type(find, R.id.phone_edit, "1380000");
		AppDriver.tap(find.findViewById(R.id.nextstep_btn));
		assertEquals(find.getString(R.string.input_error_phone), ShadowToast.getTextOfLatestToast());
		type(find, R.id.phone_edit, "13800000001");
		AppDriver.tap(find.findViewById(R.id.nextstep_btn));
		// The valid number leads to the reset screen, and the server has recorded a code for it in
		// data.codes.
		Activity reset = AppDriver.next();
		assertTrue(reset instanceof ResetPwdActivity);
		draw(reset, "resetpwd");
		// A code the server never sent, so the dialog shows the server's own message.
		type(reset, R.id.authcode_edit, "000000");
		type(reset, R.id.pwd_edit, "newpass1");
		AppDriver.tap(reset.findViewById(R.id.reset_btn));
		assertTrue(dialogSays("验证码错误"));
		// The code recorded for 13800000001; the final login shows this number belongs to anchor1.
		type(reset, R.id.authcode_edit, data.codes.get("13800000001"));
		AppDriver.tap(reset.findViewById(R.id.reset_btn));
		assertTrue(dialogSays(reset.getString(R.string.resetpwd_success)));
		assertTrue(loginWorks("anchor1", "newpass1"));
	}

	/** From the profile edit: the old password is checked on the phone, then the server changes it and the app keeps the new one. */
	@Test
	public void passwordIsChanged() throws Exception {
		// register takes the password already passed through UMSec.encrypt, while SignedIn.as logs
		// in with the plain text.
		server.state.register("fan_pwd", UMSec.encrypt("secret1", null), "改密", 0);
		Intent extras = new Intent();
		// The edit screen reads the signed-in user from the user extra; false leaves the chat
		// connection out, since nothing here needs it.
		extras.putExtra("user", SignedIn.as(server, "fan_pwd", "secret1", false));
		AppDriver.tap(open(PersonEditActivity.class, extras).getWindow().getDecorView(), R.id.modify_pwd);
		Activity modify = AppDriver.next();
		assertTrue(modify instanceof ModifyPwdActivity);
		draw(modify, "modifypwd");
		// The wrong old password is caught on the phone: the toast is checked right after the tap,
		// with no waitFor.
		type(modify, R.id.oldpwd_edit, "secret0");
		type(modify, R.id.newpwd_edit, "secret22");
		AppDriver.tap(modify.findViewById(R.id.modify_btn));
		assertEquals(modify.getString(R.string.input_error_oldpwd), ShadowToast.getTextOfLatestToast());
		type(modify, R.id.oldpwd_edit, "secret1");
		AppDriver.tap(modify.findViewById(R.id.modify_btn));
		// Finishing marks the change as done; waitFor covers the request in flight.
		assertTrue(AppDriver.waitFor(modify::isFinishing));
		assertTrue(loginWorks("fan_pwd", "secret22"));
		// The app keeps the new password in the form UMSec.b makes from the password and the
		// username.
		assertEquals(UMSec.b("secret22", "fan_pwd", null), UShowApp.getInstance().getPassword());
	}

	/** Binding and unbinding a phone each go through the code screen with the code the server sent. */
	@Test
	public void phoneIsBoundAndUnbound() throws Exception {
		server.state.register("fan_phone", UMSec.encrypt("secret1", null), "绑机", 0);
		UserInfo user = SignedIn.as(server, "fan_phone", "secret1", false);
		Activity bind = open(BindPhoneActivity.class, null);
		// Six digits are refused locally, as on the forgot-password screen.
		type(bind, R.id.phone_edit, "139000");
		AppDriver.tap(bind.findViewById(R.id.get_authcode_btn));
		assertEquals(bind.getString(R.string.input_error_phone), ShadowToast.getTextOfLatestToast());
		type(bind, R.id.phone_edit, "13900000002");
		AppDriver.tap(bind.findViewById(R.id.get_authcode_btn));
		// The code screen serves both binding and unbinding; the test types the code the server
		// recorded for the number.
		Activity code = AppDriver.next();
		type(code, R.id.authcode_edit, data.codes.get("13900000002"));
		AppDriver.tap(code.findViewById(R.id.nextstep_btn));
		assertTrue(dialogSays(code.getString(R.string.bindphone_success_tip)));
		assertEquals("13900000002", data.phones.get(user.getUid()));

		// The unbind screen takes the bound number from EXTRA_PHONE, and the check below shows it
		// is displayed.
		Intent phone = new Intent();
		phone.putExtra(BaseActivity.EXTRA_PHONE, "13900000002");
		Activity unbind = open(UnBindPhoneActivity.class, phone);
		draw(unbind, "unbindphone");
		assertTrue(AppDriver.texts(unbind.getWindow().getDecorView()).contains("13900000002"));
		AppDriver.tap(unbind.findViewById(R.id.unbind_btn));
		code = AppDriver.next();
		type(code, R.id.authcode_edit, data.codes.get("13900000002"));
		AppDriver.tap(code.findViewById(R.id.nextstep_btn));
		assertTrue(dialogSays(code.getString(R.string.unbindphone_success_tip)));
		// Unbinding removes the entry, so the lookup gives null.
		assertNull(data.phones.get(user.getUid()));
	}

	/**
	 * The profile edit: the nickname typed in its dialog reaches the server; a province with one city is taken at
	 * once, one with several lists them, the city reaches the server; log out leaves for the login screen.
	 */
	@Test
	public void profileIsEdited() throws Exception {
		// fan is the server's own record, so its nickname field shows what the server stored.
		State.User fan = server.state.register("fan_city", UMSec.encrypt("secret1", null), "城市", 0);
		UserInfo user = SignedIn.as(server, "fan_city", "secret1", false);
		Intent extras = new Intent();
		extras.putExtra("user", user);
		Activity edit = open(PersonEditActivity.class, extras);
		draw(edit, "personedit");
		AppDriver.tap(edit.findViewById(R.id.set_nickname));
		// The nickname dialog is read from the window AppDriver.dialog returns; the name reaches
		// the server after left_btn.
		View input = AppDriver.dialog().getWindow().getDecorView();
		AppDriver.tap(input, R.id.edit);
		((EditText) input.findViewById(R.id.edit)).setText("新名");
		AppDriver.tap(input, R.id.left_btn);
		// Waits on the server first, then on the edit screen showing the new name.
		assertTrue(AppDriver.waitFor(() -> "新名".equals(fan.nickname)));
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(edit.getWindow().getDecorView()).contains("新名")));

		AppDriver.tap(edit.findViewById(R.id.set_location));
		Activity select = AppDriver.next();
		ListView provinces = (ListView) select.findViewById(R.id.province_list_view);
		// Row 0 is a province with a single city, so the picker finishes at once with the province
		// and no city.
		AppDriver.tapRow(provinces, 0);
		assertTrue(select.isFinishing());
		assertEquals("北京", shadowOf(select).getResultIntent().getStringExtra(SelectCityActivity.provinceKey));
		assertNull(shadowOf(select).getResultIntent().getStringExtra(SelectCityActivity.cityKey));

		// The first picker has finished, so a second one is launched; row 2 lists several cities,
		// and row 1 of those is picked.
		select = AppDriver.launch(new Intent(edit, SelectCityActivity.class));
		AppDriver.tapRow((ListView) select.findViewById(R.id.province_list_view), 2);
		AppDriver.tapRow((ListView) select.findViewById(R.id.city_list_view), 1);
		// The picker was launched apart from the edit screen, so its result code and intent are
		// handed to the edit screen by hand; only then does the city go to the server.
		shadowOf(edit).receiveResult(new Intent(edit, SelectCityActivity.class), shadowOf(select).getResultCode(),
				shadowOf(select).getResultIntent());
		// The server stores the province and the city joined by one space.
		assertTrue(AppDriver.waitFor(() -> "广东 深圳".equals(data.addresses.get(user.getUid()))));

		AppDriver.tap(edit.getWindow().getDecorView(), R.id.logout_btn);
		assertTrue(AppDriver.next() instanceof LoginActivity);
		// Logging out also clears the kept password to an empty string.
		assertEquals("", UShowApp.getInstance().getPassword());
	}

	/** A visitor picks a login name: a short password is refused, then the server gives it the name. */
	@Test
	public void visitorSetsLoginName() throws Exception {
		UShowApp app = UShowApp.getInstance();
		// A visitor has a uid and a nickname but no username; a session is opened on the server
		// for it, so the set-name request runs as this visitor.
		State.User visitor = server.state.visitor();
		UserInfo user = new UserInfo();
		user.setUid(visitor.uid);
		user.setNickname(visitor.nickname);
		app.getPrefs().setCurrentUser(user);
		app.getPrefs().setSessionKey(server.state.openSession(visitor));
		Activity set = open(SetUserNameActivity.class, null);
		draw(set, "setusername");
		type(set, R.id.username_edit, "fan_named");
		// Three characters are too short and are refused with a toast before any request.
		type(set, R.id.pwd_edit, "abc");
		type(set, R.id.nickname_edit, "小粉");
		AppDriver.tap(set.findViewById(R.id.register_btn));
		assertEquals(set.getString(R.string.input_error_password), ShadowToast.getTextOfLatestToast());
		type(set, R.id.pwd_edit, "secret1");
		AppDriver.tap(set.findViewById(R.id.register_btn));
		assertTrue(AppDriver.waitFor(set::isFinishing));
		assertTrue(loginWorks("fan_named", "secret1"));
		assertEquals("fan_named", app.getUsername());
		assertFalse(app.isVisitor());
	}

	/** A second login of the account elsewhere brings up the prompt; logging in again there reopens the hall. */
	@Test
	public void loggedInElsewhereIsPrompted() throws Exception {
		server.state.register("fan_twice", UMSec.encrypt("secret1", null), "两处", 0);
		UserInfo user = SignedIn.as(server, "fan_twice", "secret1", true);
		// The app's chat session must be logged in on the server before the second login, or there
		// is no session for it to affect.
		assertTrue(AppDriver.waitFor(() -> server.tcp.sessions.stream().anyMatch(s -> s.uid == user.getUid())));
		// The second client's login alone brings up the prompt; the client is closed right away.
		new ChatClient(server, user.getUid(), "secret1").close();
		Activity prompt = AppDriver.next();
		assertTrue(prompt instanceof MultiLoginPromptActivity);
		draw(prompt, "multilogin_prompt");
		// While the prompt shows, the app counts as logged out until the user logs in again.
		assertFalse(UShowApp.getInstance().isLoggedIn());
		AppDriver.tap(prompt.findViewById(R.id.login_btn));
		assertTrue(AppDriver.next() instanceof com.um.ushow.main.UShow);
		assertTrue(UShowApp.getInstance().isLoggedIn());
	}

	/** After a wrong code the phone still waits for its code: the right one then binds it. */
	@Test
	public void wrongCodeLeavesThePhoneWaitingForTheRightOne() throws Exception {
		server.state.register("fan_code", UMSec.encrypt("secret1", null), "验证", 0);
		UserInfo user = SignedIn.as(server, "fan_code", "secret1", false);
		Activity bind = open(BindPhoneActivity.class, null);
		type(bind, R.id.phone_edit, "13900000003");
		AppDriver.tap(bind.getWindow().getDecorView(), R.id.get_authcode_btn);
		Activity code = AppDriver.next();
		// A code the server never sent.
		type(code, R.id.authcode_edit, "000000");
		AppDriver.tap(code.getWindow().getDecorView(), R.id.nextstep_btn);
		assertTrue(dialogSays("验证码错误"));
		// The error dialog is dismissed, as a user would do, before the second try.
		AppDriver.dialog().dismiss();
		type(code, R.id.authcode_edit, data.codes.get("13900000003"));
		AppDriver.tap(code.getWindow().getDecorView(), R.id.nextstep_btn);
		assertTrue(dialogSays(code.getString(R.string.bindphone_success_tip)));
		assertEquals("13900000003", data.phones.get(user.getUid()));
	}
}
