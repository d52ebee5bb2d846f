/*
 * Adds no behaviour: the constructor hands every argument to MySimpleAdapter, so rows bind as
 * there.
 */
package com.ixvevio.city;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * 费用分类列表适配器，标题行同 MySimpleAdapter
 */
public class simpleadapter_sort extends MySimpleAdapter {

	public simpleadapter_sort(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}
}
