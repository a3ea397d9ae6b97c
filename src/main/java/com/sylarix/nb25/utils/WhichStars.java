/*
 * Sets a 0 to 5 star drawable on the given ImageView from a score string: the score is rounded to
 * the nearest whole star, and bad input shows zero stars.
 */
package com.sylarix.nb25.utils;

import android.content.Context;
import android.widget.ImageView;

import com.sylarix.nb25.R;

/**
 * 按分数（0-5）显示星级图片
 */
public class WhichStars {
	private static final int[] STARS = { R.drawable.star0, R.drawable.star1,
			R.drawable.star2, R.drawable.star3, R.drawable.star4, R.drawable.star5 };

	private String score;
	private ImageView img;

	public WhichStars(Context context, String score, ImageView img) {
		this.score = score;
		this.img = img;
	}

	/**
	 * 四舍五入到整星，非数字按0星
	 */
	public void addStars() {
		int n = 0;
		try {
			// A null or non-numeric score throws here; the exception is caught and n stays 0.
			n = Math.round(Float.parseFloat(score.trim()));
		} catch (Exception e) {
		}
		// Clamping keeps the index in 0..5, so 7.2 rounds to 7 and shows star5, and -1 shows
		// star0.
		img.setImageResource(STARS[Math.max(0, Math.min(5, n))]);
	}
}
