/*
 * Keeps four counts in static fields that every instance shares, and pushes them to the registered
 * CountsListeners on each change. The counts change through the static setters, or when a request
 * sent by refreshCounts comes back successfully. startPolling posts a PollRunnable that keeps
 * rescheduling itself on the handler. stopPolling removes that task and lets go of any request
 * still in flight.
 */
package com.um.ushow.feed;

import android.os.Handler;

import com.um.ushow.UShowApp;
import com.um.ushow.api.ApiRequester;
import com.um.ushow.api.PacketCallback;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.httppacket.RedDotParser;

import java.util.ArrayList;

public class FeedCountManager implements PacketCallback {

	private static int firstCount = 0;
	private static int secondCount = 0;
	private static int thirdCount = 0;
	private static int fourthCount = 0;

	private final int pollIntervalMs = 300000;  // Five minutes
	
	/**
	 * Only moves forward, through raiseLastUpdateTime, and is sent as the time argument of every
	 * count request.
	 */
	private long lastUpdateTime;
	private ApiRequester api;
	/**
	 * A value of -1 means no request is in flight. refreshCounts sends only then, and both
	 * callbacks reset it to -1.
	 */
	private int pollRequestId = -1;

	private static FeedCountManager instance;
	Handler handler;

	/**
	 * Raw list; notifyListeners casts each element to CountsListener.
	 */
	private static ArrayList listeners = new ArrayList();

	public static FeedCountManager getInstance() {
		if (instance == null)
			instance = new FeedCountManager();
		
		return instance;
	}
	
	/**
	 * Each construction sets the shared static counts back to zero.
	 */
	public FeedCountManager() {
		super();
		
		firstCount = 0;
		secondCount = 0;
		thirdCount = 0;
		fourthCount = 0;
		api = UShowApp.getInstance().getRequestManager();
	}

	public static void setFirstCount(int c) {
		firstCount = c;
		notifyListeners();
	}

	public static int getFirstCount() {
		return firstCount;
	}

	public static void setSecondCount(int c) {
		secondCount = c;
		notifyListeners();
	}

	public static int getSecondCount() {
		return secondCount;
	}

	public static void setThirdCount(int c) {
		thirdCount = c;
		notifyListeners();
	}

	public static int getThirdCount() {
		return thirdCount;
	}

	public static void setFourthCount(int c) {
		fourthCount = c;
		notifyListeners();
	}

	public static int getFourthCount() {
		return fourthCount;
	}

	private static void notifyListeners() {
		try {
			if (listeners != null) {
				// An exception from one listener ends the loop, so the listeners after it miss
				// this update.
				for (int i = 0, total = listeners.size(); i < total; i++) {
					CountsListener listener = (CountsListener) listeners.get(i);
					listener.onCountsChanged(firstCount, secondCount, thirdCount, fourthCount);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void addListener(CountsListener listener) {
		if (listeners == null)
			listeners = new ArrayList();
		
		// Adding the same listener twice has no effect, so each listener is notified once per
		// change.
		if (listeners != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public static void removeListener(CountsListener listener) {
		if (listeners != null && listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}

	@Override
	public void onStatus(int errorCode, String tips, int requestId) {
		pollRequestId = -1;
	}
	
	public void raiseLastUpdateTime(long ts) {
		if (ts > lastUpdateTime)
			lastUpdateTime = ts;
	}

	@Override
	public void onResponse(HttpResponse2 data, int requestId) {
		pollRequestId = -1;
		
		if (data.isSuccess()) {
			RedDotParser counts = data.getRedDotInfo();
			if (counts != null) {
				// Takes total, aboutCount, imageCount and noticeCount in that order, and sends one
				// notification after all four are set.
				firstCount = counts.total;
				secondCount = counts.aboutCount;
				thirdCount = counts.imageCount;
				fourthCount = counts.noticeCount;
				
				notifyListeners();
			}
		}
	}

	public void startPolling() {
		// A non-null handler means polling is already running, so a second call does nothing.
		if (handler == null) {
			handler = new Handler();
			handler.post(new PollRunnable(this));
		}
	}
	
	public void stopPolling() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		
		if (pollRequestId != -1) {
			// Passes the pending id to the requester's isEnabled with true, then clears it so a
			// later refreshCounts can send again.
			api.isEnabled(pollRequestId, true);
			pollRequestId = -1;
		}
	}
	
	public void refreshCounts() {
		if (pollRequestId == -1)
			pollRequestId = api.requestFeedCount(this, 0, lastUpdateTime);
	}
}
