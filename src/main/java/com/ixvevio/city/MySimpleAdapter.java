/*
 * Extends SimpleAdapter so that rows whose db_b value is an empty string become header rows. A
 * header row shows db_a in city_list_item_3; every other row uses the normal SimpleAdapter
 * binding.
 */
package com.ixvevio.city;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * 列表适配器：db_b 为空的是分组标题行，用 city_list_item_3 显示
 */
public class MySimpleAdapter extends SimpleAdapter {
	private List<? extends Map<String, ?>> mData; // 调用者的列表，刷新后直接显示
	private LayoutInflater mInflater;

	public MySimpleAdapter(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		mData = data;
		mInflater = LayoutInflater.from(context);
	}

	//是否标题行
	private boolean isHead(int position) {
		// A row with no db_b key is not a header, because "".equals(null) is false.
		return "".equals(mData.get(position).get("db_b"));
	}

	@Override
	public int getViewTypeCount() {
		// Two view types keep recycled header views and normal row views apart, so getView
		// receives a convertView of the row's own kind.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return isHead(position) ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (!isHead(position)) {
			return super.getView(position, convertView, parent);
		}
		View v = convertView != null ? convertView : mInflater.inflate(R.layout.city_list_item_3, parent, false);
		((TextView) v.findViewById(R.id.txt_list_item_3)).setText(String.valueOf(mData.get(position).get("db_a")));
		return v;
	}
}
