/*
 * Two tests drive the invite sheet and the mobile-data warning on a bare Activity, with no stub
 * server. They tap views by id through AppDriver and read the outcome from Robolectric shadows:
 * the next started intent, the latest toast, or whether the dialog is still showing.
 */
package com.um.ushow.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.um.ushow.AppDriver;
import com.um.ushow.data.ShareInfo;
import com.um.ushow.room.invite.ImInviteActivity;
import com.ys.youshow.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The room's invite sheet and its mobile-data warning. */
@RunWith(RobolectricTestRunner.class)
public class InviteDialogTest {

	@Test
	public void inviteOpensTheInAppInviteAndAMissingShareFails() {
		Activity room = Robolectric.buildActivity(Activity.class).setup().get();
		// The share with a URL is the one the in-app invite passes on as "weburl". Neither share
		// is a QQ entry, which is what makes the later QQ tap fail.
		ShareInfo web = new ShareInfo();
		web.type = 2;
		web.url = "http://127.0.0.1/invite";
		ShareInfo wechat = new ShareInfo();
		wechat.type = 1;
		InviteDialog dialog = new InviteDialog(room, DialogTests.ROOM, 0, null, new ShareInfo[] {web, wechat});
		dialog.show();

		AppDriver.tap(dialog.getWindow().getDecorView(), R.id.youshow_btn);
		// getNextStartedActivity removes the intent from the shadow's queue, so each started
		// activity is checked once.
		Intent invite = shadowOf(room).getNextStartedActivity();
		assertEquals(ImInviteActivity.class.getName(), invite.getComponent().getClassName());
		assertEquals("http://127.0.0.1/invite", invite.getStringExtra("weburl"));

		// No QQ entry among the shares: the invite fails with a toast.
		AppDriver.tap(dialog.getWindow().getDecorView(), R.id.qq_btn);
		assertEquals(room.getString(R.string.invite_failed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void gprsTipReportsOkWithTheCheckboxAndCancelOnlyCloses() {
		Activity room = Robolectric.buildActivity(Activity.class).setup().get();
		List<Boolean> oks = new ArrayList<Boolean>();
		GprsTipDialog tip = new GprsTipDialog(room);
		// The listener records the checkbox state at the moment OK is pressed. The same list is
		// shared with the second dialog below.
		tip.setOkClickListener(v -> oks.add(tip.isCheckboxChecked()));
		tip.show();
		// The checkbox is tapped before OK, so the single recorded value is true.
		AppDriver.tap(tip.getWindow().getDecorView(), R.id.gcheck);
		AppDriver.tap(tip.getWindow().getDecorView(), R.id.gok);
		assertEquals(1, oks.size());
		assertTrue(oks.get(0));
		assertFalse(tip.isShowing());

		GprsTipDialog again = new GprsTipDialog(room);
		again.setOkClickListener(v -> oks.add(again.isCheckboxChecked()));
		again.show();
		AppDriver.tap(again.getWindow().getDecorView(), R.id.gcancel);
		// The size is still 1 because the second dialog's OK listener would add to the same list,
		// and Cancel never called it.
		assertEquals(1, oks.size());
		assertFalse(again.isShowing());
	}
}
