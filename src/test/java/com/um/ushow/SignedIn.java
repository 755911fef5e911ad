package com.um.ushow;

import static org.junit.Assert.assertTrue;

import com.um.sec.UMSec;
import com.um.ushow.data.UserInfo;

import stubs.server.StubServer;

/** Leaves the app as a finished password login leaves it, for one of the server's users. */
public final class SignedIn {

	private SignedIn() {
	}

	/** The user with its account saved; chat (TCP) logs in when online is set. */
	public static UserInfo as(StubServer server, String name, String password, boolean online) throws Exception {
		// The login throws if the server refuses the name or password. The uid is always the
		// server's.
		long uid = server.state.login(name, password).uid;
		UShowApp app = UShowApp.getInstance();
		UserInfo user = new UserInfo();
		user.setUid(uid);
		user.setUsername(name);
		user.setNickname(server.state.user(uid).nickname);
		user.setSettingFlag(1);
		user.setDefault(false);
		app.getPrefs().setCurrentUser(user);
		app.getPrefs().saveUser(user);
		app.saveAccount(name, uid, password);
		// When online is false, chat is left untouched. When true, chat is pointed at this
		// server's TCP port before it is marked logged in.
		if (online) {
			AppDriver.onWifi();
			app.getRoomClient().setChatServer(StubServer.HOST, server.tcpPort);
			app.setLoggedIn(true);
		}
		return user;
	}

	/** The app signed in as a new user (password secret1), with its chat connection logged in on the server. */
	public static UserInfo online(StubServer server, String name) throws Exception {
		server.state.register(name, UMSec.encrypt("secret1", null), name, 0);
		UserInfo me = as(server, name, "secret1", true);
		// Fails unless the server comes to hold a chat session for this uid.
		assertTrue(AppDriver.waitFor(() -> server.tcp.sessions.stream().anyMatch(s -> s.uid == me.getUid())));
		return me;
	}
}
