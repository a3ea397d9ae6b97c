/*
 * An ImageView drawn through its own Matrix: one finger pans, two fingers pinch-zoom, and a tap
 * that never moved finishes mActivity. Each gesture step edits matrix, then fix centres or clamps
 * it against screen_W and screen_H. Both sizes must be set above zero before any clamping happens.
 */
package com.sylarix.nb25.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 可双指缩放、单指拖动的图片，图片保持在给定的屏幕范围内；单击关闭所在Activity
 */
public class DragImageView extends ImageView {
	private Activity mActivity;
	private int screen_W, screen_H;
	private Matrix matrix = new Matrix();
	private float lastX, lastY, oldDist;
	private boolean moved;

	public DragImageView(Context context) {
		this(context, null);
	}

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The MATRIX scale type makes the view draw with the matrix passed to setImageMatrix.
		setScaleType(ScaleType.MATRIX);
	}

	public void setmActivity(Activity mActivity) {
		this.mActivity = mActivity;
	}

	public void setScreen_W(int screen_W) {
		this.screen_W = screen_W;
		fix();
	}

	public void setScreen_H(int screen_H) {
		this.screen_H = screen_H;
		fix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = e.getX();
			lastY = e.getY();
			moved = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(e);
			// A second finger marks the gesture as moved, so lifting afterwards does not count as
			// a tap.
			moved = true;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// 剩下的手指继续拖动
			int i = e.getActionIndex() == 0 ? 1 : 0;
			lastX = e.getX(i);
			lastY = e.getY(i);
			break;
		case MotionEvent.ACTION_MOVE:
			if (e.getPointerCount() > 1) {
				float d = spacing(e);
				// Spacings of 10 pixels or less are skipped, which avoids a huge ratio from
				// fingers that are almost touching.
				if (oldDist > 10f && d > 10f) {
					float[] v = new float[9];
					matrix.getValues(v);
					// 缩放倍数限制在1到4倍之间
					float s = Math.max(1f, Math.min(4f, v[Matrix.MSCALE_X] * d / oldDist))
							/ v[Matrix.MSCALE_X];
					// s is the factor needed to reach the clamped target scale. Example: at scale
					// 2, spacing growing from 100 to 300 asks for 6, which is clamped to 4, so s
					// is 2. It is applied around the midpoint of the two fingers.
					matrix.postScale(s, s, (e.getX(0) + e.getX(1)) / 2,
							(e.getY(0) + e.getY(1)) / 2);
				}
				oldDist = d;
			} else {
				float dx = e.getX() - lastX, dy = e.getY() - lastY;
				// One-finger movement under 10 pixels from the press is ignored, so a small wobble
				// still counts as a tap.
				if (!moved && Math.hypot(dx, dy) < 10) {
					break;
				}
				moved = true;
				matrix.postTranslate(dx, dy);
				lastX = e.getX();
				lastY = e.getY();
			}
			fix();
			break;
		case MotionEvent.ACTION_UP:
			if (!moved && mActivity != null) {
				mActivity.finish();
			}
			break;
		}
		return true;
	}

	private float spacing(MotionEvent e) {
		return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
	}

	/**
	 * 小于屏幕时居中，大于屏幕时不留空边
	 */
	private void fix() {
		Drawable d = getDrawable();
		// Without a drawable or a screen size, the matrix is applied without clamping.
		if (d != null && screen_W > 0 && screen_H > 0) {
			RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			matrix.mapRect(r);
			matrix.postTranslate(offset(r.left, r.right, screen_W),
					offset(r.top, r.bottom, screen_H));
		}
		setImageMatrix(matrix);
	}

	/**
	 * Returns the shift along one axis. It centres the image when it fits, and otherwise pulls
	 * back an edge that has moved inside the screen. Example: width 300 at start 0 on a 500 screen
	 * shifts by 100; width 800 at start 20 shifts by -20.
	 */
	private float offset(float start, float end, int size) {
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		}
		return start > 0 ? -start : end < size ? size - end : 0;
	}
}
