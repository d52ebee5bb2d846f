/*
 * Builds and shows a full-width dialog at the bottom of the screen. It lists an optional title
 * row, the given items, an optional exit row and a final cancel row, and reports taps as indexes
 * counted from the first item.
 */
package com.ixvevio.city;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 底部弹出的选择菜单：标题、选项、取消
 */
public final class MMAlert {

	public interface OnAlertSelectId {
		void onClick(int whichButton);
	}

	private MMAlert() {
	}

	/**
	 * 显示菜单，点击第几个选项回调 onClick(第几个)，点击取消只关闭
	 */
	public static Dialog showAlert(final Context context, final String title, final String[] items,
			final String exit, final OnAlertSelectId alertDo) {
		final Dialog dlg = new Dialog(context, R.style.MMTheme_DataSheet);
		final LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.alert_dialog_menu_layout, null);
		ListView list = (ListView) layout.findViewById(R.id.content_list);
		final int head = (title != null && title.length() > 0) ? 1 : 0; // 有标题时第一行是标题
		// With title 'T', two items and exit 'X', count is 1+2+1+1=5: row 0 is the title, rows 1–2
		// the items, row 3 exit and row 4 cancel.
		final int count = head + items.length + (exit != null ? 1 : 0) + 1; // 最后一行是取消
		list.setAdapter(new BaseAdapter() {
			public int getCount() {
				return count;
			}

			public Object getItem(int position) {
				return null;
			}

			public long getItemId(int position) {
				return position;
			}

			@Override
			public boolean isEnabled(int position) {
				// The title row can't be tapped.
				return position >= head;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				int res = R.layout.alert_dialog_menu_list_layout;
				String text;
				// Rows are chosen by position in this order: title, cancel (always last), the
				// items, then exit for any row left.
				if (position < head) {
					res = R.layout.alert_dialog_menu_list_layout_title;
					text = title;
				} else if (position == count - 1) {
					res = R.layout.alert_dialog_menu_list_layout_cancel;
					text = context.getString(R.string.quxiao_btn);
				} else if (position - head < items.length) {
					text = items[position - head];
				} else {
					res = R.layout.alert_dialog_menu_list_layout_special;
					text = exit;
				}
				View v = inflater.inflate(res, parent, false);
				((TextView) v.findViewById(R.id.popup_text)).setText(text);
				return v;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dlg.dismiss();
				// Every tap closes the dialog. Cancel gives no callback, and the exit row reports
				// index items.length, which is 2 in the example above.
				if (position < count - 1 && alertDo != null) {
					alertDo.onClick(position - head);
				}
			}
		});
		dlg.setContentView(layout);
		dlg.getWindow().setGravity(Gravity.BOTTOM);
		dlg.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Touching outside closes the dialog without a callback.
		dlg.setCanceledOnTouchOutside(true);
		dlg.show();
		return dlg;
	}
}
