/*
 * Stand-in for the Baidu map SDK v2 (com.baidu.mapapi.map), which no registry serves: text
 * labels drawn at map points (font size in pixels, black when no colour is given).
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

public class TextOverlay extends Overlay {
	private final List<TextItem> items = new ArrayList<TextItem>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TextOverlay(MapView mapView) {
	}

	public void addText(TextItem item) {
		items.add(item);
	}

	public void removeAll() {
		items.clear();
	}

	@Override
	void draw(Canvas canvas, MapView view) {
		Point p = new Point();
		for (TextItem item : items) {
			view.getProjection().toPixels(item.pt, p);
			Symbol.Color c = item.fontColor;
			paint.setColor(c == null ? Color.BLACK : Color.argb(c.alpha, c.red, c.green, c.blue));
			paint.setTextSize(item.fontSize);
			paint.setTextAlign(item.align == 0 ? Paint.Align.CENTER : Paint.Align.LEFT);
			canvas.drawText(item.text, p.x, p.y, paint);
		}
	}
}
