/*
 * Stand-in for the Baidu map SDK v2 (com.baidu.mapapi.map), which no registry serves: a popup of
 * bitmaps side by side, centred above a map point. The newest popup of a MapView is the one it
 * shows; a tap on a bitmap goes to the listener with its index.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay {
	private final MapView view;
	private final PopupClickListener listener;
	private Bitmap[] bitmaps;
	private GeoPoint point;
	private int yOffset;

	public PopupOverlay(MapView view, PopupClickListener listener) {
		this.view = view;
		this.listener = listener;
		view.popup = this;
	}

	public void showPopup(Bitmap bitmap, GeoPoint point, int yOffset) {
		showPopup(new Bitmap[] { bitmap }, point, yOffset);
	}

	public void showPopup(Bitmap[] bitmaps, GeoPoint point, int yOffset) {
		this.bitmaps = bitmaps;
		this.point = point;
		this.yOffset = yOffset;
		view.invalidate();
	}

	public void hidePop() {
		bitmaps = null;
		view.invalidate();
	}

	void draw(Canvas canvas) {
		if (bitmaps == null) {
			return;
		}
		Point p = origin();
		for (Bitmap b : bitmaps) {
			canvas.drawBitmap(b, p.x, p.y - b.getHeight(), null);
			p.x += b.getWidth();
		}
	}

	/** True when the view point is on a shown bitmap, whose index then goes to the listener. */
	boolean tap(float x, float y) {
		if (bitmaps == null) {
			return false;
		}
		Point p = origin();
		for (int i = 0; i < bitmaps.length; i++) {
			if (x >= p.x && x < p.x + bitmaps[i].getWidth() && y >= p.y - bitmaps[i].getHeight() && y < p.y) {
				if (listener != null) {
					listener.onClickedPopup(i);
				}
				return true;
			}
			p.x += bitmaps[i].getWidth();
		}
		return false;
	}

	/** The lower left corner of the first bitmap. */
	private Point origin() {
		Point p = view.getProjection().toPixels(point, new Point());
		int width = 0;
		for (Bitmap b : bitmaps) {
			width += b.getWidth();
		}
		p.x -= width / 2;
		p.y -= yOffset;
		return p;
	}
}
