/*
 * Shows one month as a seven-column grid: the first seven cells are the weekday header, then
 * blanks up to the weekday of day 1, then the day numbers. c_cur_month stays pinned to day 1. The
 * previous and next buttons shift it by one month and rebuild the grid through showmonth, which
 * also marks today's cell when it falls in the shown month.
 */
package com.ixvevio.city.calendar;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ixvevio.city.R;
import com.ixvevio.city.pubapplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

//万年历：按月显示的日历，可翻到上月、下月，今天加底色
public class CalendarActivity extends Activity {
	private static final String[] WEEKS = { "日", "一", "二", "三", "四", "五", "六" };
	private Calendar c_cur_month = Calendar.getInstance(); //显示的月份，定在该月1日
	private TextView cal_calendarmain_toptext;
	private GridView gridView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendarmain);
		pubapplication.getInstance().addActivity(this);

		// Pinning to day 1 makes DAY_OF_WEEK in showmonth give the weekday the month starts on,
		// and keeps month steps from clamping the day, as Jan 31 plus one month would land on the
		// last day of February.
		c_cur_month.set(Calendar.DAY_OF_MONTH, 1);
		cal_calendarmain_toptext = (TextView) findViewById(R.id.cal_calendarmain_toptext);
		gridView = new GridView(this);
		gridView.setNumColumns(7);
		((ViewFlipper) findViewById(R.id.cal_calendarmain_flipper)).addView(gridView);

		//返回
		Button btn_calendarmain_return = (Button) findViewById(R.id.btn_calendarmain_return);
		btn_calendarmain_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		//上月
		Button btn_calendarmain_prev = (Button) findViewById(R.id.btn_calendarmain_prev);
		btn_calendarmain_prev.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				c_cur_month.add(Calendar.MONTH, -1);
				showmonth();
			}
		});
		//下月
		Button btn_calendarmain_next = (Button) findViewById(R.id.btn_calendarmain_next);
		btn_calendarmain_next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				c_cur_month.add(Calendar.MONTH, 1);
				showmonth();
			}
		});

		showmonth();
	}

	//显示一个月：星期表头，1日之前的空格，再是各日
	private void showmonth() {
		cal_calendarmain_toptext.setText(getString(R.string.cal_title,
				c_cur_month.get(Calendar.YEAR), c_cur_month.get(Calendar.MONTH) + 1));
		List<String> cells = new ArrayList<String>(Arrays.asList(WEEKS));
		// Number of leading blanks, counted from Sunday to match the header: a month starting on
		// Sunday gives 0, one starting on Saturday gives 6.
		int blank = c_cur_month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		for (int i = 0; i < blank; i++) {
			cells.add("");
		}
		int days = c_cur_month.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 1; i <= days; i++) {
			cells.add(String.valueOf(i));
		}
		//今天所在的格子，不是本月时为-1
		Calendar today = Calendar.getInstance();
		// Cell index counts the header, then the blanks, then the day offset; e.g. a month
		// starting on Wednesday has 3 blanks, so the 10th sits at 7+3+10-1=19.
		final int todaypos = today.get(Calendar.YEAR) == c_cur_month.get(Calendar.YEAR)
				&& today.get(Calendar.MONTH) == c_cur_month.get(Calendar.MONTH)
				? WEEKS.length + blank + today.get(Calendar.DAY_OF_MONTH) - 1 : -1;

		gridView.setAdapter(new ArrayAdapter<String>(this, R.layout.calendar, R.id.calendar_tvtext, cells) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				// Cells may be reused views, so every branch sets a background, including 0 to
				// clear it on blank cells.
				if (position < WEEKS.length) {
					view.setBackgroundResource(R.drawable.calendar_week_top);
				} else if (position == todaypos) {
					view.setBackgroundResource(R.drawable.calendar_day_bgc);
				} else if (getItem(position).length() > 0) {
					view.setBackgroundResource(R.drawable.calendar_item);
				} else {
					view.setBackgroundResource(0);
				}
				return view;
			}
		});
	}
}
