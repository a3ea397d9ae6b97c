/*
 * Shows a list of plain strings, one per row in the update dialog item layout, reusing rows
 * through a ViewHolder kept in the view tag.
 */
package com.sylarix.nb25.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylarix.nb25.R;

import java.util.ArrayList;

public class UpdateDialogAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Holds the caller's list itself; the one-argument constructor leaves it null, so getCount
	 * needs a list supplied first.
	 */
	private ArrayList<String> ADModelList;
	// 自定义控件集合
	ViewHolder holder;
	// 提供试图的实例化
	private LayoutInflater layoutInflater;

	public UpdateDialogAdapter(Context context) {
		this.context = context;
		// 根据context上下文加载布局
		this.layoutInflater = LayoutInflater.from(context);
	}

	public UpdateDialogAdapter(Context context,
			ArrayList<String> data) {
		this.context = context;
		this.ADModelList = data;
		this.layoutInflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return this.ADModelList.size();
	}

	@Override
	public Object getItem(int position) {
		return ADModelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder = null;
		if (null == convertView) {
			holder = new ViewHolder();
			// 根据自定义View布局加载成View
			convertView = layoutInflater.inflate(
					R.layout.activity_updatedialog_item, null);

			holder.content = (TextView) convertView
					.findViewById(R.id.pop_content);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each row shows the string at its position unchanged, in the list's own order.
		String m = ADModelList.get(position);

		holder.content.setText(m);

		return convertView;
	}

	public static class ViewHolder {

		TextView content;
	}
}
