/*
 * Shows a popup whose content view is inflated from a grid layout and passed with the given size
 * to the base popup, then locates the GridView inside that content. It also stores a search-bar
 * listener set by the caller.
 */
package com.sylarix.nb25.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.sylarix.nb25.R;

public class GridviewPopupWindow extends BasePopupWindow implements
		View.OnClickListener {

	private GridView choosetype_GridView;
	private onSearchBarItemClickListener mOnSearchBarItemClickListener;

	public GridviewPopupWindow(Context context, int width, int height) {
		// The layout is inflated with no parent, so the popup's size comes from the width and
		// height arguments.
		super(LayoutInflater.from(context).inflate(R.layout.activity_productionlist_gv, null), width, height);
	
	}

	@Override
	public void initViews() {
		// Looks up the grid by id within the content view inflated in the constructor.
		choosetype_GridView = (GridView) findViewById(R.id.productinonlist_choosetype_gridview);
	}

	@Override
	public void initEvents() {

	}

	@Override
	public void init() {

	}

	public void setOnSearchBarItemClickListener(
			onSearchBarItemClickListener itemClickListener) {
		this.mOnSearchBarItemClickListener = itemClickListener;
	}

	public interface onSearchBarItemClickListener {

	}

	@Override
	public void onClick(View v) {
		
	}

}
