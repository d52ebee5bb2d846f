/*
 * Draws a bitmap zoomed and panned by a ZoomState it observes: each state change triggers a
 * redraw, and onDraw maps the visible part of the bitmap onto the view.
 */
package com.ixvevio.city;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.Observable;
import java.util.Observer;

/**
 * 可缩放平移的图片，按 ZoomState 显示
 */
public class ImageZoomView extends View implements Observer {
	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Rect mRectSrc = new Rect();
	private final Rect mRectDst = new Rect();
	private Bitmap mBitmap;
	private ZoomState mState;

	public ImageZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImage(Bitmap bitmap) {
		mBitmap = bitmap;
		invalidate();
	}

	public void setZoomState(ZoomState state) {
		// Removing the old observer keeps a replaced state from triggering redraws.
		if (mState != null) {
			mState.deleteObserver(this);
		}
		mState = state;
		mState.addObserver(this);
		invalidate();
	}

	//释放图片
	public void RecycledImage() {
		// After this, state changes no longer redraw, and onDraw returns early because the bitmap
		// is gone.
		if (mState != null) {
			mState.deleteObserver(this);
		}
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
		}
		mBitmap = null;
	}

	public void update(Observable observable, Object data) {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap == null || mBitmap.isRecycled() || mState == null) {
			return;
		}
		int vw = getWidth();
		int vh = getHeight();
		int bw = mBitmap.getWidth();
		int bh = mBitmap.getHeight();
		// 缩放1时整图刚好放下
		float scale = Math.min((float) vw / bw, (float) vh / bh) * mState.getZoom();
		if (vw == 0 || vh == 0 || bw == 0 || bh == 0 || scale <= 0) {
			return;
		}
		// Pan values are fractions of the bitmap size marking the point shown at the view centre.
		float cx = mState.getPanX() * bw;
		float cy = mState.getPanY() * bh;
		float left = cx - vw / (2 * scale);
		float top = cy - vh / (2 * scale);
		float right = cx + vw / (2 * scale);
		float bottom = cy + vh / (2 * scale);
		mRectDst.set(0, 0, vw, vh);
		// 超出图片的部分不画
		if (left < 0) {
			mRectDst.left += (int) (-left * scale);
			left = 0;
		}
		if (top < 0) {
			mRectDst.top += (int) (-top * scale);
			top = 0;
		}
		if (right > bw) {
			mRectDst.right -= (int) ((right - bw) * scale);
			right = bw;
		}
		if (bottom > bh) {
			mRectDst.bottom -= (int) ((bottom - bh) * scale);
			bottom = bh;
		}
		mRectSrc.set((int) left, (int) top, (int) right, (int) bottom);
		canvas.drawBitmap(mBitmap, mRectSrc, mRectDst, mPaint);
	}
}
