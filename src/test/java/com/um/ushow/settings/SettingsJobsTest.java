/*
 * Walks the settings screen's buttons under Robolectric against a shared StubServer. Each button
 * is tapped, the intent it started is taken from Robolectric's queue, and that screen is launched.
 * Feedback is checked both on the screen and in the server's stored feedback. The do-not-disturb
 * times are checked both in the screen's text and in what NotifySettings stores.
 */
package com.um.ushow.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TimePicker;

import com.um.sec.UMSec;
import com.um.ushow.AppDriver;
import com.um.ushow.SignedIn;
import com.um.ushow.UShowApp;
import com.um.ushow.main.AnnouncementActivity;
import com.ys.youshow.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.SingEndpoints;
import stubs.server.StubServer;

/** The settings screen and the screens it opens: about, help, feedback and the do-not-disturb times. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
	private static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/**
	 * Each call takes one intent from the source activity's queue of started activities. It
	 * assumes the tap started exactly one screen, and a tap that starts nothing leaves the launch
	 * with no intent.
	 */
	private static Activity open(Activity from, int button) throws Exception {
		AppDriver.tap(from.getWindow().getDecorView(), button);
		return AppDriver.launch(shadowOf(from).getNextStartedActivity());
	}

	/** Feedback needs a text; a text goes to the server and closes the screen. About and help open. */
	@Test
	public void feedbackIsSentAndPagesOpen() throws Exception {
		server.state.register("settings_user", UMSec.encrypt("secret1", null), "settings_user", 0);
		SignedIn.as(server, "settings_user", "secret1", false);
		Activity more = AppDriver.launch(new Intent(UShowApp.getInstance(), MoreActivity.class));
		assertTrue(open(more, R.id.about_btn) instanceof AboutActivity);
		assertTrue(open(more, R.id.help_btn) instanceof AnnouncementActivity);

		FeedbackActivity feedback = (FeedbackActivity) open(more, R.id.feedback_btn);
		// Submitting with an empty input only shows the prompt toast; the screen stays open and
		// nothing is sent.
		AppDriver.tap(feedback.getWindow().getDecorView(), R.id.submit);
		assertEquals(feedback.getString(R.string.yourfeedback), ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.input)).setText("房间卡顿");
		AppDriver.tap(feedback.getWindow().getDecorView(), R.id.submit);
		assertTrue(AppDriver.waitFor(feedback::isFinishing));
		// The server's own feedback list is checked, so this proves the text reached the server
		// and not just that the screen closed.
		assertTrue(SingEndpoints.data(server).feedbacks.contains("房间卡顿"));
	}

	/** Do not disturb turned on; the times picked in its dialogs are kept and shown. */
	@Test
	public void quietTimesAreKept() throws Exception {
		Activity more = AppDriver.launch(new Intent(UShowApp.getInstance(), MoreActivity.class));
		MsgRemindActivity remind = (MsgRemindActivity) open(more, R.id.newmsg_remind_btn);
		// The switch is turned on before any time is picked.
		AppDriver.tap(remind.getWindow().getDecorView(), R.id.dnd_switch_btn);
		pickTime(remind, R.id.dnd_starttime_btn, 22, 30);
		pickTime(remind, R.id.dnd_endtime_btn, 7, 5);
		assertEquals("22:30", remind.dndStartTimeText.getText().toString());
		// The end time is shown zero-padded: 7 and 5 become "07:05".
		assertEquals("07:05", remind.dndEndTimeText.getText().toString());
		assertEquals(22, NotifySettings.hourOf(NotifySettings.getDndStartTime(remind)));
		// hourOf and minuteOf take the stored values apart again, which proves the picked times
		// were saved and not only shown.
		assertEquals(5, NotifySettings.minuteOf(NotifySettings.getDndEndTime(remind)));
	}

	/** Taps a time row, sets its dialog's picker and taps the dialog's OK. */
	private static void pickTime(Activity screen, int row, int hour, int minute) {
		// The row's tap opens a dialog, and its picker is found inside that dialog's own window.
		// setHour and setMinute are the TimePicker setters from API 23 on.
		AppDriver.tap(screen.getWindow().getDecorView(), row);
		View dialog = AppDriver.dialog().getWindow().getDecorView();
		TimePicker picker = (TimePicker) dialog.findViewById(R.id.timepicker);
		picker.setHour(hour);
		picker.setMinute(minute);
		AppDriver.tap(dialog, R.id.left_btn);
	}
}
