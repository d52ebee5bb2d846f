/*
 * Stand-in for the Baidu map SDK v2 (com.baidu.mapapi.map), which no registry serves: an overlay
 * of marked points. It draws each item's marker (or its default one, or a dot) at the item's
 * point; MapView hands a tap on a marker to onTap(index) and a tap elsewhere to onTap(point, view).
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay extends Overlay {
	private final Drawable defaultMarker;
	private final List<OverlayItem> items = new ArrayList<OverlayItem>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** Route overlays join their items with a line. */
	boolean linked;

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		this.defaultMarker = defaultMarker;
	}

	public void addItem(OverlayItem item) {
		items.add(item);
	}

	public void removeAll() {
		items.clear();
	}

	public OverlayItem getItem(int index) {
		return items.get(index);
	}

	public List<OverlayItem> getAllItem() {
		return items;
	}

	protected boolean onTap(int index) {
		return false;
	}

	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}

	public int getLatSpanE6() {
		int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
		for (OverlayItem item : items) {
			min = Math.min(min, item.getPoint().getLatitudeE6());
			max = Math.max(max, item.getPoint().getLatitudeE6());
		}
		return items.isEmpty() ? 0 : max - min;
	}

	public int getLonSpanE6() {
		int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
		for (OverlayItem item : items) {
			min = Math.min(min, item.getPoint().getLongitudeE6());
			max = Math.max(max, item.getPoint().getLongitudeE6());
		}
		return items.isEmpty() ? 0 : max - min;
	}

	@Override
	void draw(Canvas canvas, MapView view) {
		Point p = new Point();
		if (linked && items.size() > 1) {
			Path path = new Path();
			for (int i = 0; i < items.size(); i++) {
				view.getProjection().toPixels(items.get(i).getPoint(), p);
				if (i == 0) {
					path.moveTo(p.x, p.y);
				} else {
					path.lineTo(p.x, p.y);
				}
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(6);
			paint.setColor(Color.rgb(0x30, 0x70, 0xe0));
			canvas.drawPath(path, paint);
		}
		for (OverlayItem item : items) {
			Rect r = bounds(view, item, p);
			Drawable marker = item.marker != null ? item.marker : defaultMarker;
			if (marker != null) {
				marker.setBounds(r);
				marker.draw(canvas);
			} else {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(Color.rgb(0x30, 0x70, 0xe0));
				canvas.drawCircle(r.exactCenterX(), r.exactCenterY(), r.width() / 3f, paint);
			}
		}
	}

	/** The index of the top item whose marker holds the view point, or -1. */
	int hit(MapView view, float x, float y) {
		Point p = new Point();
		for (int i = items.size() - 1; i >= 0; i--) {
			if (bounds(view, items.get(i), p).contains((int) x, (int) y)) {
				return i;
			}
		}
		return -1;
	}

	private Rect bounds(MapView view, OverlayItem item, Point p) {
		view.getProjection().toPixels(item.getPoint(), p);
		Drawable marker = item.marker != null ? item.marker : defaultMarker;
		int w = marker != null && marker.getIntrinsicWidth() > 0 ? marker.getIntrinsicWidth() : 24;
		int h = marker != null && marker.getIntrinsicHeight() > 0 ? marker.getIntrinsicHeight() : 24;
		int left = p.x - (int) (item.anchorX * w);
		int top = p.y - (int) (item.anchorY * h);
		return new Rect(left, top, left + w, top + h);
	}
}
