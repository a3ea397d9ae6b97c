package com.sylarix.nb25.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 搜索输入框 (SearchActivity); behaves as a plain EditText.
 */
public class AutoClearEditText extends EditText {

	/**
	 * Only the XML constructor exists, so the view is inflated from a layout.
	 */
	public AutoClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
