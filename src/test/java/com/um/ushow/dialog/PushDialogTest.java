/*
 * Two push notices are queued on the stub server and the hall is started twice. Each start waits
 * for a PushDialog and returns its text, and PushDao's records are checked after each showing.
 * Notice 7 is built with 1 and notice 8 with 2. Because the second start shows notice 8, notice 7
 * is no longer offered after one display.
 */
package com.um.ushow.dialog;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.um.ushow.AppDriver;
import com.um.ushow.SignedIn;
import com.um.ushow.UShowApp;
import com.um.ushow.database.PushDao;
import com.um.ushow.database.RecordHolder;
import com.um.ushow.main.UShow;
import com.um.ushow.util.DateUtil;
import com.ys.youshow.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.State;
import stubs.server.StubServer;

/** The hall asks for a push notice at start: it shows and is recorded; one shown its allowed times gives way to the next. */
@RunWith(RobolectricTestRunner.class)
public class PushDialogTest {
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
	public void hallShowsEachNoticeItsAllowedTimes() throws Exception {
		server.state.notices.add(new State.Notice(7, 1, "周末活动", "今晚八点开播"));
		server.state.notices.add(new State.Notice(8, 2, "新人福利", "注册送金币"));
		SignedIn.as(server, "anchor3", "anchor3", false);
		UShowApp app = UShowApp.getInstance();

		assertEquals("今晚八点开播", startHall(app));
		// getLatest returns the record of the notice just shown, with its display count.
		RecordHolder last = PushDao.getInstance(app).getLatest();
		assertEquals(7, last.pushId);
		assertEquals(1, last.dispNum);
		// The first notice is closed before the hall starts again.
		DialogTests.tap(R.id.dialog_close_iv);

		assertEquals("注册送金币", startHall(app));
		assertEquals(8, PushDao.getInstance(app).getLatest().pushId);
		// The count is taken for today's date string: one display of notice 7 plus one of notice 8
		// gives 2.
		assertEquals(2, PushDao.getInstance(app).countDispNum(DateUtil.formatNow("yyyy-MM-dd")));
	}

	/** Starts the hall and returns the text of the push notice it shows. */
	private static String startHall(UShowApp app) throws Exception {
		AppDriver.launch(new Intent(app, UShow.class));
		// The notice arrives asynchronously after launch, so the test waits for the dialog before
		// reading content_tv.
		DialogTests.await(() -> AppDriver.dialog() instanceof PushDialog);
		return ((TextView) AppDriver.dialog().findViewById(R.id.content_tv)).getText().toString();
	}
}
