/*
 * Scales a bitmap uniformly so it fits inside a width-by-height box and keeps its aspect ratio.
 */
package com.sylarix.nb25.utils;

import android.graphics.Bitmap;

public class BitmapUtil {

	/**
	 * 按比例缩放图片，使其刚好放进width*height
	 */
	public static Bitmap getBitmap(Bitmap bitmap, int width, int height) {
		// The smaller ratio wins. For example, 400x200 into 100x100 gives a scale of 0.25 and a
		// 100x50 result. Math.max keeps each side at least 1 pixel.
		float scale = Math.min((float) width / bitmap.getWidth(),
				(float) height / bitmap.getHeight());
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
				Math.max(1, (int) (bitmap.getHeight() * scale)), true);
	}
}
