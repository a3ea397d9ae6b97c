/*
 * A ListView that measures tall enough for every row, so it can sit inside a scrolling parent
 * without scrolling on its own.
 */
package com.sylarix.nb25.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 显示全部行的ListView，用于嵌套在ScrollView或列表项中
 */
public class MyListView extends ListView {

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The mode takes the top two bits of a MeasureSpec, so the size is shifted right to fit
		// the remaining bits. AT_MOST with this large bound makes the list measure the full height
		// of all its rows.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
