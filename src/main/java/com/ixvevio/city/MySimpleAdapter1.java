/*
 * Same adapter as MySimpleAdapter, with an identical constructor and the same header-row handling.
 */
package com.ixvevio.city;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * 商业区域及周边景点列表适配器，标题行同 MySimpleAdapter
 */
public class MySimpleAdapter1 extends MySimpleAdapter {

	public MySimpleAdapter1(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}
}
