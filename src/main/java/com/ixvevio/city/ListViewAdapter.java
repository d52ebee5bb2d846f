/*
 * Extends SimpleAdapter so that image values starting with 'http' load through AsyncImageLoader,
 * while other values use SimpleAdapter's own handling.
 */
package com.ixvevio.city;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * 列表适配器：img 为网络图片地址时用 AsyncImageLoader 异步加载，为 Integer 时是本地图片
 */
public class ListViewAdapter extends SimpleAdapter {
	private ListView mListView;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

	public ListViewAdapter(Context context, ListView listView, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		mListView = listView;
	}

	@Override
	public void setViewImage(ImageView v, String value) {
		if (!value.startsWith("http")) {
			super.setViewImage(v, value);
			return;
		}
		// 用地址做标记，图片下载完后按标记找到对应的ImageView
		v.setTag(value);
		Drawable cached = asyncImageLoader.loadDrawable(value, new AsyncImageLoader.ImageCallback() {
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				// Views are looked up by tag in the list, so a row recycled for another address no
				// longer matches and is left alone.
				ImageView iv = (ImageView) mListView.findViewWithTag(imageUrl);
				if (iv != null && imageDrawable != null) {
					iv.setImageDrawable(imageDrawable);
				}
			}
		});
		// Whatever loadDrawable returns at once is set now; the callback sets the image later when
		// loading finishes.
		v.setImageDrawable(cached);
	}
}
