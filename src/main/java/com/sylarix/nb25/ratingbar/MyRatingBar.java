package com.sylarix.nb25.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.sylarix.nb25.R;

/**
 * 星级评分: wraps the RatingBar of view_myratingbar. The listener is set on the inner
 * ratingBar, so callers can tell the bars apart by comparing it.
 */
public class MyRatingBar extends LinearLayout {

	/**
	 * Public so listeners can compare the RatingBar they receive against this field and tell
	 * several bars apart.
	 */
	public RatingBar ratingBar;

	public MyRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflated into this layout, so the bar becomes a child and the findViewById below can
		// reach it.
		LayoutInflater.from(context).inflate(R.layout.view_myratingbar, this);
		ratingBar = (RatingBar) findViewById(R.id.myRatingBar);
	}

	public void setRating(int num) {
		ratingBar.setRating(num);
	}

	/** 当前星数 */
	public int getNum() {
		// The cast truncates: a rating of 3.5 returns 3.
		return (int) ratingBar.getRating();
	}

	public void setOnRatingBarChangeListener(RatingBar.OnRatingBarChangeListener l) {
		ratingBar.setOnRatingBarChangeListener(l);
	}
}
