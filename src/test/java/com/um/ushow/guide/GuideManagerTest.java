/*
 * Checks under Robolectric that the coins-short tip pops up on a launched screen, closes and opens
 * the task screen when its button is tapped, and is refused when asked for again.
 */
package com.um.ushow.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;

import com.um.ushow.AppDriver;
import com.um.ushow.UShowApp;
import com.um.ushow.main.TaskActivity;
import com.um.ushow.settings.AboutActivity;
import com.ys.youshow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A first-use tip shows once; its task button opens the tasks. */
@RunWith(RobolectricTestRunner.class)
public class GuideManagerTest {

	@Test
	public void coinsTipShowsOnceAndLeadsToTasks() throws Exception {
		Activity activity = AppDriver.launch(new Intent(UShowApp.getInstance(), AboutActivity.class));
		android.view.View anchor = activity.getWindow().getDecorView();
		// The call returns whether the tip was shown; it is true here because this is the first
		// request in the test.
		assertTrue(GuideManager.showCoinsNotEnoughTip(activity, anchor));
		// The application's shadow records the latest popup window, which gives the test the tip's
		// views.
		PopupWindow popup = shadowOf(UShowApp.getInstance()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		AppDriver.tap(popup.getContentView().findViewById(R.id.btn_gotask));
		assertFalse(popup.isShowing());
		assertEquals(TaskActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// A second request returns false, so the tip shows only once.
		assertFalse(GuideManager.showCoinsNotEnoughTip(activity, anchor));
	}
}
