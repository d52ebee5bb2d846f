/*
 * Turns touch events into ZoomState changes: one finger pans and two fingers zoom. The setters
 * mark the state as changed, and then notifyObservers pushes each change out. setZoomState must be
 * called first; until then every event is declined by returning false.
 */
package com.ixvevio.city;

import android.view.MotionEvent;
import android.view.View;

/**
 * 图片触摸：单指拖动平移，双指缩放
 */
public class ZoomListener implements View.OnTouchListener {
	private ZoomState mState;
	private float mX; // 上次单指位置
	private float mY;
	/**
	 * Stays zero until a second finger lands; a move that would zoom is skipped while either
	 * spread is zero.
	 */
	private float mDist; // 上次双指距离

	public void setZoomState(ZoomState state) {
		mState = state;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (mState == null) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mX = event.getX();
			mY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			mDist = distance(event);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			//抬起一指后从剩下那一指继续拖动
			int rest = event.getActionIndex() == 0 ? 1 : 0;
			mX = event.getX(rest);
			mY = event.getY(rest);
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() >= 2) {
				float dist = distance(event);
				if (mDist > 0 && dist > 0) {
					// Scales by the ratio of finger spreads, e.g. zoom 1 with the spread going
					// from 100 to 150 px gives zoom 1.5.
					mState.setZoom(mState.getZoom() * dist / mDist);
					mState.notifyObservers();
				}
				mDist = dist;
			} else if (v.getWidth() > 0 && v.getHeight() > 0) {
				float dx = event.getX() - mX;
				float dy = event.getY() - mY;
				// The drag becomes a fraction of the view divided by zoom and is subtracted so
				// content follows the finger, e.g. width 400, zoom 2 and dx 80 lower panX by 0.1.
				mState.setPanX(mState.getPanX() - dx / (v.getWidth() * mState.getZoom()));
				mState.setPanY(mState.getPanY() - dy / (v.getHeight() * mState.getZoom()));
				mState.notifyObservers();
				mX = event.getX();
				mY = event.getY();
			}
			break;
		}
		return true;
	}

	private static float distance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
