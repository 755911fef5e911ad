/*
 * Checks the gift-count picker activity, which is set up through its static fields before it
 * starts, the way its callers set them. pick builds the activity, taps one item of its grid and
 * returns its shadow; the result code is the chosen index. A touch far outside the window closes
 * the picker with no result intent.
 */
package com.um.ushow.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.um.ushow.AppDriver;
import com.ys.youshow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The gift-count picker, started for a result from the gift window (10013) and the guess panel
 * (10014): the chosen index comes back as the result code.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftNumDialogTest {

	@Test
	public void returnsTheChosenCountAndATapOutsideReturnsNothing() {
		// These static fields stay set across the three pickers built here, so the order of
		// assignment matters.
		GiftNumDialog.giftType = 1;
		GiftNumDialog.displayMode = 0;
		GiftNumDialog.selectType = 10013;
		ShadowActivity gift = pick(4);
		assertEquals(4, gift.getResultCode());
		assertEquals(10013, gift.getResultIntent().getIntExtra("select_type", 0));
		assertEquals("50", GiftNumDialog.giftNums.get(4));

		// displayMode -1 with selectType 10014 is the guess panel's setup, and the guess id comes
		// back in the result.
		GiftNumDialog.displayMode = -1;
		GiftNumDialog.selectType = 10014;
		GiftNumDialog.guessId = 7;
		ShadowActivity guess = pick(11);
		assertEquals(11, guess.getResultCode());
		assertEquals(7, guess.getResultIntent().getIntExtra("guessid", 0));
		assertEquals("3344", GiftNumDialog.giftNums.get(11));

		GiftNumDialog outside = Robolectric.buildActivity(GiftNumDialog.class).setup().get();
		long now = SystemClock.uptimeMillis();
		// The point (5000, 5000) lies outside the dialog's window, so it counts as a tap outside.
		outside.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5000, 5000, 0));
		assertTrue(outside.isFinishing());
		assertNull(shadowOf(outside).getResultIntent());
	}

	/** Opens the picker as its callers do and taps the item with that index. */
	private static ShadowActivity pick(int index) {
		GiftNumDialog dialog = Robolectric.buildActivity(GiftNumDialog.class).setup().get();
		ViewGroup group = (ViewGroup) dialog.findViewById(R.id.group_layout);
		// Items sit three to a row: index 4 is row 1, item_2, and index 11 is row 3, item_3.
		View row = group.getChildAt(index / 3);
		AppDriver.tap(row.findViewById(new int[] {R.id.item_1, R.id.item_2, R.id.item_3}[index % 3]));
		assertTrue(dialog.isFinishing());
		return shadowOf(dialog);
	}
}
