/*
 * showTipDialogRes puts the visitor gate up over a bare Activity and reports true. The login
 * button then starts LoginActivity and the register button starts RegisterActivity, each read from
 * the activity's started-intent queue.
 */
package com.um.ushow.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.um.ushow.account.LoginActivity;
import com.um.ushow.account.RegisterActivity;
import com.um.ushow.util.UShowHelper;
import com.um.ushow.AppDriver;
import com.ys.youshow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The visitor gate in front of the room's paid actions: a visitor is sent to login or register. */
@RunWith(RobolectricTestRunner.class)
public class TipDialog2Test {

	@Test
	public void visitorsAreOfferedLoginAndRegister() throws Exception {
		Activity room = Robolectric.buildActivity(Activity.class).setup().get();
		assertTrue(UShowHelper.showTipDialogRes(room, R.string.visitor_dialog_tip1, 0));
		// The gate is the latest dialog the shadow saw. Its login button is tapped through its own
		// decor view.
		TipDialog2 gate = (TipDialog2) ShadowDialog.getLatestDialog();
		AppDriver.tap(gate.getWindow().getDecorView(), R.id.login_btn);
		// peekNextStartedActivity only waits for the intent; getNextStartedActivity then consumes
		// it. The second check therefore sees only the register intent.
		DialogTests.await(() -> shadowOf(room).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());

		assertTrue(UShowHelper.showTipDialogRes(room, R.string.visitor_dialog_tip2, 2));
		DialogTests.tap(R.id.register_btn);
		DialogTests.await(() -> shadowOf(room).peekNextStartedActivity() != null);
		assertEquals(RegisterActivity.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());
	}
}
