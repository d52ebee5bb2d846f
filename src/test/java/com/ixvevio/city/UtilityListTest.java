/*
 * Opens UtilityList with an empty intent, checks its title and its four rows, then clicks each row
 * in turn and expects the tool screen at the same index of the tools array.
 */
package com.ixvevio.city;

import android.content.Intent;
import android.widget.ListView;

import com.ixvevio.city.calendar.CalendarActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.ixvevio.city.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** UtilityList, the tools menu: its rows open the offline guides, the compass, the calendar and the torch. */
@RunWith(RobolectricTestRunner.class)
public class UtilityListTest {
	@Test
	public void rowsOpenTheTools() {
		UtilityList u = Robolectric.buildActivity(UtilityList.class, new Intent()).setup().get();
		assertEquals("实用工具", text(u, R.id.txt_xcpllist_title));
		ListView list = (ListView) u.findViewById(R.id.lview_xcplist);
		// The count is checked first, so the loop below covers every row.
		assertEquals(4, list.getAdapter().getCount());
		Class<?>[] tools = { JDDYCityList.class, CompassActivity.class, CalendarActivity.class, LightLedActivity.class };
		for (int i = 0; i < tools.length; i++) {
			shadowOf(list).performItemClick(i);
			assertEquals(tools[i].getName(), shadowOf(u).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
