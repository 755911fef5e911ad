/*
 * Records four analytics entries through AnalyticsManager, then reads the rows back from
 * RecordStore in their stored order to check how repeated records and timed records are merged.
 */
package com.um.analytics;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.um.analytics.model.Record;
import com.um.analytics.storage.RecordStore;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsManagerTest {

	private static Record record(int type, int time) {
		Record r = new Record();
		r.setControlType(type);
		r.setControlTime(time);
		return r;
	}

	/** Clicks of one control add up in one row; a timed record always gets a row of its own. */
	@Test
	public void countsClicksAndKeepsTimedRecords() {
		Context context = RuntimeEnvironment.getApplication();
		AnalyticsManager.record(context, record(7, 0));
		AnalyticsManager.record(context, record(7, 0));
		AnalyticsManager.record(context, record(8, 0));
		// Type 7 with a time of 30 must not merge into the untimed type-7 row.
		AnalyticsManager.record(context, record(7, 30));

		RecordStore store = new RecordStore(context);
		List rows = store.loadRecords();
		store.close();
		assertEquals(3, rows.size());
		assertEquals(7, ((Record) rows.get(0)).getControlType());
		// Two untimed type-7 records give a count of 1 and one type-8 record gives 0, so the count
		// holds the repeats beyond the first.
		assertEquals(1, ((Record) rows.get(0)).getCount());
		assertEquals(0, ((Record) rows.get(1)).getCount());
		assertEquals(30, ((Record) rows.get(2)).getControlTime());
	}
}
