package com.um.ushow;



import com.um.ushow.api.PacketCallback;
import com.um.ushow.httppacket.GlobalConfigParser;
import com.um.ushow.httppacket.HttpResponse2;


/** Leaves the app with the server's configs as WelcomeActivity's start leaves it. */
public final class Configured {

	private Configured() {
	}

	/** The global config (with its apihost) and the secsing config, fetched and kept by the app. */
	public static void load() {
		final HttpResponse2[] reply = new HttpResponse2[1];
		PacketCallback callback = new PacketCallback() {
			@Override
			public void onResponse(HttpResponse2 response, int tag) {
				reply[0] = response;
			}

			@Override
			public void onStatus(int status, String message, int tag) {
			}
		};
		UShowApp app = UShowApp.getInstance();
		// on wifi, as AppDriver.launch leaves the device
		AppDriver.onWifi();
		// One callback serves both requests. reply is reset before the second request, so its wait
		// cannot see the first reply.
		app.getRequestManager().requestGlobalConfig(callback, 1);
		// With no reply in time, reply[0] stays null and the next line fails.
		AppDriver.waitFor(() -> reply[0] != null);
		GlobalConfigParser global = reply[0].getGlobalConfig();
		app.getGiftState().setGlobalConfig(global);
		// apiHost is set from the global config before the secsing request is made.
		AppConfig.apiHost = global.apiHost;
		reply[0] = null;
		app.getRequestManager().requestSecSingCfg(callback, 2);
		AppDriver.waitFor(() -> reply[0] != null);
		app.getGiftState().setSecSingConfig(reply[0].getSecSingConfig());
	}
}
