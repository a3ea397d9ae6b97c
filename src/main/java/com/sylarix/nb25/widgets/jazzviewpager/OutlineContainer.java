package com.sylarix.nb25.widgets.jazzviewpager;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Frame around one page of a JazzyViewPager; the page is its first child.
 */
public class OutlineContainer extends FrameLayout {

	/**
	 * The only constructor takes a Context, so this is built in code, not inflated from XML.
	 */
	public OutlineContainer(Context context) {
		super(context);
	}
}
