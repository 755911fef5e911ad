package com.um.ushow;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.um.ushow.data.UserInfo;

import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.server.StubServer;

/** Leaves the app as a finished password login leaves it, for one of the server's users. */
public final class SignedIn {

	private SignedIn() {
	}

	/** On wifi, as AppDriver.launch leaves the device (the app's request parameters read the network type). */
	public static void onWifi() {
		ConnectivityManager connectivity = (ConnectivityManager) UShowApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** The user with its account saved; chat (TCP) logs in when online is set. */
	public static UserInfo as(StubServer server, String name, String password, boolean online) throws Exception {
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
		if (online) {
			onWifi();
			app.getRoomClient().setChatServer(StubServer.HOST, server.tcpPort);
			app.setLoggedIn(true);
		}
		return user;
	}
}
