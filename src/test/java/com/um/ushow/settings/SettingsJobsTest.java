package com.um.ushow.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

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

	private static Activity open(Activity from, int button) throws Exception {
		from.findViewById(button).performClick();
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
		feedback.findViewById(R.id.submit).performClick();
		assertEquals(feedback.getString(R.string.yourfeedback), ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.input)).setText("房间卡顿");
		feedback.findViewById(R.id.submit).performClick();
		assertTrue(AppDriver.waitFor(feedback::isFinishing));
		assertTrue(SingEndpoints.data(server).feedbacks.contains("房间卡顿"));
	}

	/** The do-not-disturb times picked are kept and shown. */
	@Test
	public void quietTimesAreKept() throws Exception {
		Activity more = AppDriver.launch(new Intent(UShowApp.getInstance(), MoreActivity.class));
		MsgRemindActivity remind = (MsgRemindActivity) open(more, R.id.newmsg_remind_btn);
		new StartTimeListener(remind).onTimeSet(null, 22, 30);
		new EndTimeListener(remind).onTimeSet(null, 7, 5);
		assertEquals("22:30", remind.dndStartTimeText.getText().toString());
		assertEquals("07:05", remind.dndEndTimeText.getText().toString());
		assertEquals(22, NotifySettings.hourOf(NotifySettings.getDndStartTime(remind)));
		assertEquals(5, NotifySettings.minuteOf(NotifySettings.getDndEndTime(remind)));
	}
}
