package com.um.ushow.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.um.ushow.AppDriver;
import com.ys.youshow.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The room-member picker of the chat bar (10011) and the gift window (10012): the row comes back as the result code. */
@RunWith(RobolectricTestRunner.class)
public class SelectDialogTest {

	@Test
	public void returnsTheChosenMember() {
		// The callers fill the list with the members' nicknames.
		List<String> names = new ArrayList<String>();
		names.add("all");
		names.add("anchor");
		names.add("fan");
		// The picker reads these static fields when it is built, so they must be set before it is
		// built.
		SelectDialog.userList = names;
		SelectDialog.selectType = 10012;
		SelectDialog dialog = Robolectric.buildActivity(SelectDialog.class).setup().get();
		ListView list = (ListView) dialog.findViewById(R.id.room_userlist);
		assertEquals(3, list.getAdapter().getCount());
		AppDriver.tapRow(list, 2);
		assertTrue(dialog.isFinishing());
		// The tapped row's position is the result code, and "all" is row 0.
		assertEquals(2, shadowOf(dialog).getResultCode());
		assertEquals(10012, shadowOf(dialog).getResultIntent().getIntExtra("select_type", 0));
	}
}
