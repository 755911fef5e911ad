/*
 * Runs two jobs from a hall that is already open. First it listens to FeedCountManager while the
 * app's clock runs, so each feed count the hall fetches prints as it arrives, and then it reads
 * the counts the manager holds. Next it fills the phone book, starts InviteListActivity directly,
 * ticks two contacts, sends, and reads what the shadow SmsManager last sent. Robolectric does not
 * hand an activity's result back by itself, so the send screen's result is given to the contact
 * list by hand before the next screen shows.
 */
package com.um.ushow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.ListView;

import com.um.ushow.feed.CountsListener;
import com.um.ushow.feed.FeedCountManager;
import com.um.ushow.smsinvite.InviteListActivity;
import com.um.ushow.smsinvite.SmsInviteTest;
import com.ys.youshow.R;

import org.robolectric.shadows.ShadowSmsManager;

/** Part of the start command (AppStart): the feed counts the hall fetches, and an SMS invite. */
final class FeedAndSmsWalk {
	private FeedAndSmsWalk() {
	}

	static void walk(Activity hall) throws Exception {
		System.out.println("(the hall fetches the feed counts by itself; each change prints as it arrives)");
		CountsListener print = (news, related, pictures, notices) -> System.out.println("    feed counts arrive: new "
				+ news + ", related " + related + ", pictures " + pictures + ", notices " + notices);
		// The listener lives for one settle only, about 2 s of the app's clock, so only changes
		// that arrive in that window print; removing it keeps it from outliving this walk.
		FeedCountManager.addListener(print);
		AppStart.settle();
		FeedCountManager.removeListener(print);
		System.out.println("    the hall holds feed counts " + FeedCountManager.getFirstCount() + "/"
				+ FeedCountManager.getSecondCount() + "/" + FeedCountManager.getThirdCount() + "/"
				+ FeedCountManager.getFourthCount());

		System.out.println("(nothing in the app opens the SMS invite list: it starts as its own screen, on a phone"
				+ " with a SIM and two contacts)");
		SmsInviteTest.phoneBook("小明", "136 0000 0001", "小红", "136-0000-0002");
		Activity contacts = AppStart.show(AppDriver.launch(new Intent(hall, InviteListActivity.class)));
		ListView list = (ListView) contacts.findViewById(R.id.list_view);
		System.out.println("(the user ticks both contacts and taps invite)");
		// row scrolls the list until the row is a child view; the tap then finds the checkbox
		// inside that row only.
		AppDriver.tap(AppDriver.row(list, 0), R.id.contact_cb);
		AppDriver.tap(AppDriver.row(list, 1), R.id.contact_cb);
		AppDriver.tap(contacts.getWindow().getDecorView(), R.id.sms_invite_btn);
		Activity send = AppStart.show(AppDriver.next());
		System.out.println("(the user taps send)");
		AppDriver.tap(send.getWindow().getDecorView(), R.id.send_btn);
		// The texts are read only after the send screen finishes, so the shadow SmsManager has
		// recorded them by then.
		AppDriver.waitFor(send::isFinishing);
		// Only the last multipart send is read here, so one destination and its parts print.
		ShadowSmsManager.TextMultipartParams sms = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
		System.out.println("    the phone sent the texts; the last to " + sms.getDestinationAddress() + ": " + sms.getParts());
		// Passes the send screen's result code back to the contact list, as Android does on
		// finish; the result intent goes as null.
		shadowOf(contacts).receiveResult(send.getIntent(), shadowOf(send).getResultCode(), null);
		AppStart.show(AppDriver.next());
	}
}
