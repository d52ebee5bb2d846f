/*
 * Stand-in for the Baidu map SDK v2 (com.baidu.mapapi.map), which no registry serves: the map
 * view. It draws its overlays over a plain background (no map tiles), pans on a drag, and hands a
 * tap to the popup, the item under it or the map touch listener.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Drag, double-tap and zoom-box taps only change the controller's centre or zoom and repaint, and
 * the projection reads those two values back. Drawing and tap hit tests therefore follow each
 * change without any map engine, and destroy only drops the overlays, popup and touch listener
 * held here.
 */
public class MapView extends View {
	private final MapController controller = new MapController(this);
	private final Projection projection = new Projection(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final GestureDetector gestures;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private MKMapTouchListener touchListener;
	private boolean zoomControls;
	private boolean paused;
	PopupOverlay popup;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				controller.setCenter(projection.fromPixels((int) (getWidth() / 2 + dx), (int) (getHeight() / 2 + dy)));
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				tap(e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				controller.setZoom(controller.zoom + 1);
				if (touchListener != null) {
					touchListener.onMapDoubleClick(projection.fromPixels((int) e.getX(), (int) e.getY()));
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (touchListener != null) {
					touchListener.onMapLongClick(projection.fromPixels((int) e.getX(), (int) e.getY()));
				}
			}
		});
	}

	public MapController getController() {
		return controller;
	}

	public Projection getProjection() {
		return projection;
	}

	public GeoPoint getMapCenter() {
		return controller.center;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	/** Shows a "+" and a "-" box in the lower right corner that zoom in and out. */
	public void setBuiltInZoomControls(boolean on) {
		zoomControls = on;
		invalidate();
	}

	public void regMapTouchListner(MKMapTouchListener listener) {
		touchListener = listener;
	}

	public void refresh() {
		invalidate();
	}

	public void onPause() {
		paused = true;
	}

	public void onResume() {
		paused = false;
		invalidate();
	}

	public void destroy() {
		overlays.clear();
		popup = null;
		touchListener = null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestures.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xf2, 0xef, 0xe9));
		if (paused) {
			return;
		}
		for (Overlay o : overlays) {
			o.draw(canvas, this);
		}
		if (popup != null) {
			popup.draw(canvas);
		}
		if (zoomControls) {
			int s = zoomBox();
			paint.setColor(Color.WHITE);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(getWidth() - s, getHeight() - 2 * s, getWidth(), getHeight(), paint);
			paint.setColor(Color.DKGRAY);
			paint.setTextSize(s * 0.8f);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText("+", getWidth() - s / 2, getHeight() - 1.25f * s, paint);
			canvas.drawText("-", getWidth() - s / 2, getHeight() - 0.25f * s, paint);
		}
	}

	private int zoomBox() {
		return (int) (40 * getResources().getDisplayMetrics().density);
	}

	/** A tap goes to the first of: zoom box, popup, the top item under it, the map. */
	private void tap(float x, float y) {
		int s = zoomBox();
		if (zoomControls && x >= getWidth() - s && y >= getHeight() - 2 * s) {
			controller.setZoom(controller.zoom + (y < getHeight() - s ? 1 : -1));
			return;
		}
		if (!controller.clickable) {
			return;
		}
		if (popup != null && popup.tap(x, y)) {
			return;
		}
		List<Overlay> shown = new ArrayList<Overlay>(overlays);
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i) instanceof ItemizedOverlay) {
				ItemizedOverlay o = (ItemizedOverlay) shown.get(i);
				int index = o.hit(this, x, y);
				if (index >= 0) {
					o.onTap(index);
					return;
				}
			}
		}
		GeoPoint p = projection.fromPixels((int) x, (int) y);
		for (Overlay o : shown) {
			if (o instanceof ItemizedOverlay && ((ItemizedOverlay) o).onTap(p, this)) {
				return;
			}
		}
		if (touchListener != null) {
			touchListener.onMapClick(p);
		}
	}
}
