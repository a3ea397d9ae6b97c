package com.sylarix.nb25.widgets;

import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindow base: the subclass looks its views up in the content view with findViewById;
 * initViews, initEvents and init run, in that order, from this constructor.
 */
public abstract class BasePopupWindow extends PopupWindow {

	protected View mContentView;

	/**
	 * The hooks run inside this constructor, before a subclass's own constructor body and field
	 * initializers, so subclass fields are still unset in them.
	 */
	public BasePopupWindow(View contentView, int width, int height) {
		super(contentView, width, height);
		// This must be set before initViews, which finds its views through it.
		mContentView = contentView;
		initViews();
		initEvents();
		init();
	}

	public abstract void initViews();

	public abstract void initEvents();

	public abstract void init();

	public View findViewById(int id) {
		return mContentView.findViewById(id);
	}
}
