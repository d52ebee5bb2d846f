/*
 * Checks the calendar against java.util.Calendar for the current month: the title, the grid size
 * and where day 1 and today fall, then the title and size after turning forward once and back
 * twice. The grid is the flipper's first child, read once; after the turn the test reads its
 * adapter again, so it relies on the activity keeping that GridView.
 */
package com.ixvevio.city;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ixvevio.city.calendar.CalendarActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The calendar (MoreList, UtilityList: no extras) opens on this month with today marked and turns to the next and previous month. */
@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {
	@Test
	public void showsThisMonthAndTurns() {
		CalendarActivity a = Robolectric.buildActivity(CalendarActivity.class, new Intent()).setup().get();
		Calendar month = Calendar.getInstance();
		int today = month.get(Calendar.DAY_OF_MONTH);
		month.set(Calendar.DAY_OF_MONTH, 1);
		// DAY_OF_WEEK is 1 for Sunday, so a month starting on Wednesday (4) gets 3 blank cells.
		int blank = month.get(Calendar.DAY_OF_WEEK) - 1;
		assertEquals(title(month), top(a));
		GridView grid = (GridView) ((ViewGroup) a.findViewById(R.id.cal_calendarmain_flipper)).getChildAt(0);
		ListAdapter days = grid.getAdapter();
		assertEquals("日", days.getItem(0));
		// Seven weekday headers, the blanks, then one cell per day: 7 + 3 + 31 = 41 for a 31-day
		// month starting on Wednesday.
		assertEquals(7 + blank + month.getActualMaximum(Calendar.DAY_OF_MONTH), days.getCount());
		assertEquals("1", days.getItem(7 + blank));
		// Today's cell index is 7 + blank + today - 1; only its background resource is checked.
		assertEquals(R.drawable.calendar_day_bgc,
				shadowOf(days.getView(7 + blank + today - 1, null, grid).getBackground()).getCreatedFromResId());

		a.findViewById(R.id.btn_calendarmain_next).performClick();
		month.add(Calendar.MONTH, 1);
		assertEquals(title(month), top(a));
		// month still holds day 1 after add, so DAY_OF_WEEK gives the new month's first weekday.
		assertEquals(7 + month.get(Calendar.DAY_OF_WEEK) - 1 + month.getActualMaximum(Calendar.DAY_OF_MONTH), grid.getAdapter().getCount());
		a.findViewById(R.id.btn_calendarmain_prev).performClick();
		a.findViewById(R.id.btn_calendarmain_prev).performClick();
		// Two prev taps from next month land on the month before the current one.
		month.add(Calendar.MONTH, -2);
		assertEquals(title(month), top(a));
	}

	private static String title(Calendar month) {
		return month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月";
	}

	private static String top(CalendarActivity a) {
		return ((TextView) a.findViewById(R.id.cal_calendarmain_toptext)).getText().toString();
	}
}
