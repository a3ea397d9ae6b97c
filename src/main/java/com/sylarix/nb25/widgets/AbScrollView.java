package com.sylarix.nb25.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 首页的 ScrollView (IndexActivity scrolls it back to the top).
 */
public class AbScrollView extends ScrollView {

	/**
	 * Only the XML constructor exists, so the view is inflated from a layout.
	 */
	public AbScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
