/*
 * Checks that a receiver for CONNECTIVITY_ACTION is registered, then broadcasts twice: once with
 * no active network and once with a connected Wi-Fi network. Each time it reads NetEvent's static
 * connection flag after the main looper has run the receiver.
 */
package com.um.ushow.eventreceiver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.um.ushow.UShowApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The connectivity receiver of the manifest keeps the app's network state. */
@RunWith(RobolectricTestRunner.class)
public class NetEventTest {

	@Test
	public void followsConnectivityBroadcasts() {
		UShowApp app = UShowApp.getInstance();
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		// hasReceiverForIntent proves a receiver is registered for this action without anything
		// being sent.
		assertTrue(shadowOf(app).hasReceiverForIntent(change));

		shadowOf(connectivity).setActiveNetworkInfo(null);
		app.sendBroadcast(change);
		// Broadcasts are delivered on the main looper, so without idling the assertion would read
		// the flag before the receiver ran.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(NetEvent.isNetConnected());

		// A connected, available Wi-Fi network with subtype 0.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(change);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(NetEvent.isNetConnected());
	}
}
