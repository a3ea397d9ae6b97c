/*
 * Shows one category name per cell from CategoryModel items, recycling cells through a ViewHolder
 * kept in the view tag.
 */
package com.sylarix.nb25.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylarix.nb25.R;
import com.sylarix.nb25.entity.CategoryModel;

import java.util.ArrayList;

public class ProductionListGVAdapter extends BaseAdapter {
	private Context context;

	/**
	 * Starts as an empty list so the one-argument constructor gives zero items instead of a null
	 * list; the two-argument constructor replaces it with the caller's list itself.
	 */
	private ArrayList<CategoryModel> CategoryModelList = new ArrayList<CategoryModel>();

	private LayoutInflater layoutInflater;

	public ProductionListGVAdapter(Context context) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
	}

	public ProductionListGVAdapter(Context context,
			ArrayList<CategoryModel> data) {
		this.context = context;
		this.CategoryModelList = data;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return this.CategoryModelList.size();
	}

	@Override
	public Object getItem(int position) {
		return CategoryModelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// For a recycled view this new holder is discarded in favour of the tagged one, so only a
		// freshly inflated cell runs findViewById.
		ViewHolder holder = new ViewHolder();

		if (null == convertView) {
			// 根据自定义布局创建view对象
			convertView = layoutInflater.inflate(
					R.layout.activity_productionlist_gvitem, null);

			holder.title = (TextView) convertView
					.findViewById(R.id.txt_ctype_gv_title);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CategoryModel cm = CategoryModelList.get(position);
		
		// The cell text is the category's get_gc_name value, taken at this position in the
		// caller's list.
		String itemText = cm.get_gc_name();
		holder.title.setText(itemText);

		return convertView;
	}

	public static class ViewHolder {
		TextView title;
	}

}
